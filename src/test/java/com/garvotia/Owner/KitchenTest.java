/*
 * Robolectric tests of setting up a kitchen: the shop guide, the edit hub, the personal and
 * kitchen forms, photo picking, the hometown picker, map search, kitchen pictures and the hobby
 * and story screens, run against the AppCase backend. Robolectric records rather than launches
 * screens started for result, so tests read the recorded IntentForResult, start the target with
 * its intent, drive it, and hand its result code and intent back with answer(). Screens brought
 * back with startActivity are replayed with bringBack, and forms are awaited until their server
 * data has loaded. The "id" preferences hold kitchenid and kitchenstatus, which tests read or
 * pre-set to steer the screens.
 */
package com.garvotia.Owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.EditHobbyActivity;
import com.garvotia.Owner.Activity.EditKitchenInfoActivity;
import com.garvotia.Owner.Activity.EditKitchenStoryActivity;
import com.garvotia.Owner.Activity.EditPersonalInfoActivity;
import com.garvotia.Owner.Activity.EditkitchenActivity;
import com.garvotia.Owner.Activity.GetAddressInfoActivity;
import com.garvotia.Owner.Activity.KitchenPictureActivity;
import com.garvotia.Owner.Activity.KitchenStoryActivity;
import com.garvotia.Owner.Activity.MainActivity;
import com.garvotia.Owner.Activity.MapActivity;
import com.garvotia.Owner.Activity.ShopCourseActivity;
import com.garvotia.Owner.Activity.TakePhotoActivity;
import com.garvotia.Owner.Utils.EventBusUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

public class KitchenTest extends AppCase {

	@Before
	public void sdCard() {
		// Pictures are written to external storage, so every test starts with it reported as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE);
	}

	/** Width of the picture an ImageView shows. */
	private static int width(Activity activity, int id) {
		Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
		// Anything but a bitmap counts as width 0, so polling on a width does not throw before a
		// picture loads; tests pick sizes 31, 41 and 51 so a width tells which pick landed in
		// which view.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
	}

	/** Taps the list's row whose text starts with the given one. */
	private static void tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched by the start of their toString, so an empty text matches the first
			// row.
			if (list.getAdapter().getItem(i).toString().startsWith(text)) {
				// The row view is built fresh from the adapter, and idling the main looper lets
				// work the click posts finish before the caller checks results.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail(text + " is not listed");
	}

	/** Writes a square picture where the intent asks a camera, gallery or crop app to put it. */
	private static File picture(Intent intent, int size) throws Exception {
		// The picture goes where EXTRA_OUTPUT points, the path the screen later reads; the parent
		// folder may not exist yet on the emulated storage.
		File file = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		// A size-by-size black JPEG is enough, since tests only tell pictures apart by width.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Hands the result of a screen started for result back to the screen that started it. */
	private static void answer(Activity caller, IntentForResult opened, Activity answered) {
		// The request code comes from the caller's recorded start, so the caller matches the
		// answer to what it asked for.
		shadowOf(caller).callOnActivityResult(opened.requestCode, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
	}

	/** The photo screen the caller just opened: a picture of the given size picked in the gallery's crop. */
	private static void pickPhoto(Activity caller, int size) throws Exception {
		// Advancing the main looper a second runs anything the caller has posted with a delay
		// before its recorded start is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
		TakePhotoActivity photo = start(TakePhotoActivity.class, opened.intent);
		click(photo, R.id.btn_pick_photo);
		IntentForResult gallery = shadowOf(photo).getNextStartedActivityForResult();
		picture(gallery.intent, size);
		// The gallery result carries an empty intent, since the picture already sits at the path
		// the screen asked for.
		shadowOf(photo).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		answer(caller, opened, photo);
	}

	/** Picks a row of the pop-up list the row opens. */
	private static void choose(Activity activity, int row, String item) {
		click(activity, row);
		// The pop-up's list is found through the application's latest popup window, so choose must
		// run right after the row is clicked.
		tap((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv), item);
	}

	/** A screen that the given one brought back with startActivity: singleTask gives it the intent, then it starts again. */
	private static void bringBack(ActivityController<?> back, Activity from) {
		// getNextStartedActivity consumes the recorded intent, so each call replays only the
		// latest start; the screen gets it as a new intent before it restarts and resumes.
		back.pause().stop().newIntent(shadowOf(from).getNextStartedActivity()).restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<EditKitchenInfoActivity> kitchenInfo(int id) throws Exception {
		ActivityController<EditKitchenInfoActivity> controller = Robolectric.buildActivity(EditKitchenInfoActivity.class, owner(id)).setup();
		// The form is only usable once its private dataDetail is set from the server, or typed
		// values could be overwritten by the loaded ones.
		await(() -> ReflectionHelpers.getField(controller.get(), "dataDetail") != null);
		return controller;
	}

	/** The street searched on the map, the first place found picked. */
	private static void pickOnMap(EditKitchenInfoActivity kitchen, String keyword) throws Exception {
		click(kitchen, R.id.et_village);
		IntentForResult opened = shadowOf(kitchen).getNextStartedActivityForResult();
		MapActivity map = start(MapActivity.class, opened.intent);
		type(map, R.id.keyWord, keyword);
		click(map, R.id.searchButton3);
		// An empty prefix taps the first place found; for "望京" that gives the "望京SOHO" street and
		// latitude "39.9965" checked later.
		tap((ListView) map.findViewById(R.id.lv), "");
		answer(kitchen, opened, map);
	}

	/** Fills what the form requires but the street. */
	private static void fill(EditKitchenInfoActivity kitchen, String name) throws Exception {
		type(kitchen, R.id.et_kitname, name);
		type(kitchen, R.id.et_kitchenfeaturesone, "家常菜");
		type(kitchen, R.id.et_kitchenfeaturestwo, "少油少盐");
		choose(kitchen, R.id.rl_city, "北京市");
		type(kitchen, R.id.et_housenum, "3号楼2单元101");
		// Turning on pickup satisfies the rule that at least one dining way is chosen, and later
		// shows as iv_Pickupfoodtrue.
		click(kitchen, R.id.iv_Pickupfoodfalse);
	}

	/** 保存 on a form of an owner with no kitchen yet: the kitchen is created. */
	private static void create(EditKitchenInfoActivity kitchen) throws Exception {
		click(kitchen, R.id.tv_right);
		await(kitchen::isFinishing);
		assertEquals("创建成功", toast());
		assertTrue(kitchen.isFinishing());
	}

	/** The owner's kitchen as the stand-in answers kitchen/ownerDetail.htm. */
	private static JSONObject kitchenOf(int id) throws Exception {
		// The kitchen is read straight from the backend with the owner's current token, so checks
		// see what the server stored, not what the app shows.
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/proxy/kitchen/ownerDetail.htm").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			// userId is sent as a string, as it appears in the JSON.
			out.write(("{\"userId\":\"" + id + "\",\"userToken\":\"" + backend.token(id) + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Only the first element of the data array is used.
		return JSON.parseObject(answer).getJSONArray("data").getJSONObject(0);
	}

	/** Stands for the home screen, which takes the guide's event. */
	public static class Home {
		/**
		 * -1 means no event has arrived yet.
		 */
		int status = -1;

		/**
		 * The bus finds this handler by its public name, so its name and signature must stay as
		 * written; it runs on the main thread.
		 */
		public void onEventMainThread(EventBusUtils event) {
			status = event.getKitchenstatus();
		}
	}

	@Test
	public void shopGuideSendsTheKitchenForReview() throws Exception {
		int id = signIn("13900000001");
		ShopCourseActivity guide = start(ShopCourseActivity.class, new Intent());
		click(guide, R.id.tv_setupshop_shopcourse);
		// Submitting before any information is filled only gives a toast.
		assertEquals("请完善信息~", toast());
		for (int step : new int[] {R.id.ll_personinfo_shopcourse, R.id.ll_cookinfo_shopcourse}) {
			click(guide, step);
			Activity hub = follow(guide);
			// Both the personal and the cooking steps open the same edit hub, each passing the
			// owner's id as "userid".
			assertTrue(hub instanceof EditkitchenActivity);
			assertEquals(id + "", hub.getIntent().getStringExtra("userid"));
		}

		EditKitchenInfoActivity kitchen = kitchenInfo(id).get();
		fill(kitchen, "小王厨房");
		pickOnMap(kitchen, "望京");
		create(kitchen);
		// Reloading the form stores the new kitchen's status; 100 is a default no stored status
		// could give, so 0 proves it was written.
		kitchenInfo(id);
		assertEquals(0, saved().getInt("kitchenstatus", 100));

		Home home = new Home();
		EventBus.getDefault().register(home);
		try {
			ShopCourseActivity again = start(ShopCourseActivity.class, new Intent());
			click(again, R.id.tv_setupshop_shopcourse);
			// Submitting posts an event with status 3 and the server's kitchen moves to 3, under
			// review.
			await(() -> home.status == 3);
			assertEquals(3, home.status);
			assertEquals(3, kitchenOf(id).getIntValue("status"));
			click(again, R.id.tv_setupshop_shopcourse);
			// A second tap is answered locally with the under-review toast.
			assertEquals("您提交的厨房正在审核中~", toast());
		} finally {
			EventBus.getDefault().unregister(home);
		}
		ShopCourseActivity later = start(ShopCourseActivity.class, new Intent());
		await(() -> text(later, R.id.tv_setupshop_shopcourse).equals("审核中~"));

		// After approval the kitchen form refuses to save.
		backend.approve(kitchenOf(id).getIntValue("id"));
		EditKitchenInfoActivity open = kitchenInfo(id).get();
		click(open, R.id.tv_right);
		assertEquals("暂时不能编辑厨房", toast());
	}

	@Test
	public void refusedSubmissionIsShownAndTriedAgain() throws Exception {
		int id = signIn("13900000010");
		// The preferences are pre-set as a created kitchen would leave them, so the guide submits
		// right away.
		saved().edit().putInt("kitchenid", backend.addKitchen(id, "小王厨房", "望京SOHO,101", 0)).putInt("kitchenstatus", 0).commit();
		backend.logIn(id); // the owner logs in on another phone
		ShopCourseActivity guide = start(ShopCourseActivity.class, new Intent());
		// Loading already ends in a toast, which is awaited here so it is not mistaken for a tap's
		// answer.
		await(() -> toast() != null);
		// Each tap sends again and meets the same refusal, so a refused submission does not lock
		// the button.
		for (int tap = 0; tap < 2; tap++) {
			click(guide, R.id.tv_setupshop_shopcourse);
			await(() -> toast() != null);
			assertEquals("登录已过期，请重新登录", toast());
		}
	}

	@Test
	public void editHubOpensPersonalAndKitchenInfo() throws Exception {
		int id = signIn("13900000002");
		EditkitchenActivity hub = start(EditkitchenActivity.class, owner(id));
		click(hub, R.id.tv_editpersonalinfo);
		Activity info = follow(hub);
		assertTrue(info instanceof EditPersonalInfoActivity);
		// The hub passes the owner's token on to the personal form.
		assertEquals(backend.token(id), info.getIntent().getStringExtra("token"));
		click(hub, R.id.rl_editkitcheninfo);
		assertTrue(follow(hub) instanceof EditKitchenInfoActivity);
	}

	@Test
	public void personalInfoIsSavedAndShownOnTheNextOpening() throws Exception {
		int id = signIn("13900000003");
		EditPersonalInfoActivity info = start(EditPersonalInfoActivity.class, owner(id));
		await(() -> ReflectionHelpers.getField(info, "data") != null);
		int[] photos = {R.id.iv_cookhearpic, R.id.iv_idcard, R.id.iv_healthcard};
		for (int i = 0; i < photos.length; i++) {
			click(info, photos[i]);
			// Sizes 31, 41 and 51 go to the head, ID card and health card photos in that order.
			pickPhoto(info, 31 + 10 * i);
		}
		type(info, R.id.et_name, "王");
		click(info, R.id.rb_sex_nan);
		click(info, R.id.tv_old);
		// The age dialog's row sets the label directly.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_ageeight).performClick();
		assertEquals("80后", text(info, R.id.tv_old));
		click(info, R.id.rl_home_editpersonalinfo);
		IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
		GetAddressInfoActivity address = start(GetAddressInfoActivity.class, opened.intent);
		tap((ListView) address.findViewById(R.id.listview), "浙江");
		tap((ListView) address.findViewById(R.id.listview), "杭州");
		answer(info, opened, address);
		// The form joins province and city in this one field.
		assertEquals("浙江省,杭州市人", text(info, R.id.et_home));
		click(info, R.id.tv_right);
		await(() -> "更新成功~".equals(toast()));
		assertTrue(info.isFinishing());

		EditPersonalInfoActivity next = start(EditPersonalInfoActivity.class, owner(id));
		await(() -> text(next, R.id.et_name).equals("王"));
		assertEquals("80后", text(next, R.id.tv_old));
		assertEquals("浙江省,杭州市人", text(next, R.id.et_home));
		assertTrue(((RadioButton) next.findViewById(R.id.rb_sex_nan)).isChecked());
		// The three pictures load asynchronously from the server, so their widths are awaited
		// before the check.
		await(() -> width(next, R.id.iv_cookhearpic) == 31 && width(next, R.id.iv_idcard) == 41 && width(next, R.id.iv_healthcard) == 51);
		assertEquals(41, width(next, R.id.iv_idcard));
		backend.logIn(id); // the owner logs in on another phone
		click(next, R.id.tv_right);
		await(() -> toast() != null);
		assertEquals("登录已过期，请重新登录", toast());
		// A refused save keeps the form open with its entries.
		assertFalse(next.isFinishing());
	}

	/** The device's media store as far as a camera intent needs it: it scans the file and gives back its URI. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining operations hold no data and return null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void photoComesFromTheCameraThroughCropOrFromTheGallery() throws Exception {
		// The provider is registered under the media store's authority so the screen's calls to it
		// reach this class.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		TakePhotoActivity photo = start(TakePhotoActivity.class, new Intent());
		click(photo, R.id.btn_take_photo);
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A cancelled camera leaves the screen open for another try.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertFalse(photo.isFinishing());
		click(photo, R.id.btn_take_photo);
		camera = shadowOf(photo).getNextStartedActivityForResult();
		File taken = picture(camera.intent, 30);
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// A camera result with no data starts a crop of the file the camera wrote.
		IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(taken.getPath(), crop.intent.getData().getPath());
		File cropped = picture(crop.intent, 20);
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// After the crop the screen finishes with RESULT_OK and the cropped file's path under
		// "take_path".
		assertTrue(photo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		assertEquals(cropped.getAbsolutePath(), shadowOf(photo).getResultIntent().getStringExtra("take_path"));

		TakePhotoActivity pick = start(TakePhotoActivity.class, new Intent());
		click(pick, R.id.btn_pick_photo);
		IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		File picked = picture(gallery.intent, 20);
		shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		// A gallery pick answers with type "take_photo" and the picked file's path.
		assertEquals("take_photo", shadowOf(pick).getResultIntent().getStringExtra("type"));
		assertEquals(picked.getAbsolutePath(), shadowOf(pick).getResultIntent().getStringExtra("take_path"));

		TakePhotoActivity cancel = start(TakePhotoActivity.class, new Intent());
		click(cancel, R.id.btn_cancel);
		assertTrue(cancel.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
	}

	@Test
	public void photoIsPickedAfterACancelledCameraOrTakenWithNoCropApp() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		TakePhotoActivity pick = start(TakePhotoActivity.class, new Intent());
		click(pick, R.id.btn_take_photo);
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(pick, R.id.btn_pick_photo);
		IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
		File picked = picture(gallery.intent, 20);
		shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		assertEquals(picked.getAbsolutePath(), shadowOf(pick).getResultIntent().getStringExtra("take_path"));

		TakePhotoActivity photo = start(TakePhotoActivity.class, new Intent());
		click(photo, R.id.btn_take_photo);
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		File taken = picture(camera.intent, 30);
		// Robolectric now refuses intents no activity resolves, so the crop intent fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on the device crops pictures
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(photo.isFinishing());
		// Without a crop app the uncropped camera file is returned.
		assertEquals(taken.getAbsolutePath(), shadowOf(photo).getResultIntent().getStringExtra("take_path"));
	}

	@Test
	public void hometownIsAProvinceThenOneOfItsCities() throws Exception {
		GetAddressInfoActivity address = start(GetAddressInfoActivity.class, new Intent());
		ListView list = (ListView) address.findViewById(R.id.listview);
		// The first level lists 34 provinces; tapping one swaps in its cities and keeps the screen
		// open.
		assertEquals(34, list.getAdapter().getCount());
		tap(list, "浙江");
		assertFalse(address.isFinishing());
		assertEquals("杭州", list.getAdapter().getItem(0));
		tap(list, "宁波");
		Intent result = shadowOf(address).getResultIntent();
		assertEquals("浙江", result.getStringExtra("province"));
		assertEquals("宁波", result.getStringExtra("city"));
		// The result carries province, city and the city's code.
		assertEquals("330200", result.getStringExtra("code"));

		GetAddressInfoActivity city = start(GetAddressInfoActivity.class, new Intent());
		// This entry has no city level: one tap finishes with no city and its own code.
		tap((ListView) city.findViewById(R.id.listview), "上海");
		assertTrue(city.isFinishing());
		assertNull(shadowOf(city).getResultIntent().getStringExtra("city"));
		assertEquals("310000", shadowOf(city).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void kitchenIsCreatedThenUpdated() throws Exception {
		int id = signIn("13900000004");
		EditKitchenInfoActivity kitchen = kitchenInfo(id).get();
		fill(kitchen, "小王厨房");
		pickOnMap(kitchen, "望京");
		create(kitchen);

		EditKitchenInfoActivity next = kitchenInfo(id).get();
		assertEquals("小王厨房", text(next, R.id.et_kitname));
		assertEquals("少油少盐", text(next, R.id.et_kitchenfeaturestwo));
		assertEquals("北京市", text(next, R.id.tv_city));
		// The street is the name of the place picked on the map.
		assertEquals("望京SOHO", text(next, R.id.et_village));
		assertEquals("3号楼2单元101", text(next, R.id.et_housenum));
		assertTrue(shown(next.findViewById(R.id.iv_Pickupfoodtrue)));
		// The latitude stored is that of the picked place.
		assertEquals("39.9965", kitchenOf(id).getString("lat"));
		assertEquals(kitchenOf(id).getIntValue("id"), saved().getInt("kitchenid", 0));

		type(next, R.id.et_kitname, "老王厨房");
		click(next, R.id.iv_Providedeliveryfalse);
		// Turning on delivery reveals the ll_gone options, which then show as visible with the
		// one-kilometre radius.
		click(next, R.id.tvp2);
		choose(next, R.id.ll_endhours, "21:00");
		click(next, R.id.tv_right);
		await(() -> "更新厨房成功~".equals(toast()));
		assertTrue(next.isFinishing());

		EditKitchenInfoActivity last = kitchenInfo(id).get();
		assertEquals("老王厨房", text(last, R.id.et_kitname));
		assertTrue(shown(last.findViewById(R.id.ll_gone)));
		assertTrue(((RadioButton) last.findViewById(R.id.rb_distanceonekm)).isChecked());
		assertEquals("21:00", text(last, R.id.tv_endtime));
	}

	@Test
	public void kitchenSavedIsClosedOnlyWhenTheServerTakesIt() throws Exception {
		int id = signIn("13900000009");
		EditKitchenInfoActivity kitchen = kitchenInfo(id).get();
		fill(kitchen, "小王厨房");
		pickOnMap(kitchen, "望京");
		create(kitchen);
		EditKitchenInfoActivity loaded = kitchenInfo(id).get();
		// The new token makes both the form loaded before it and the one opened after it hold a
		// refused token.
		backend.logIn(id); // the owner logs in on another phone
		EditKitchenInfoActivity refused = start(EditKitchenInfoActivity.class, owner(id));
		await(() -> "登录已过期，请重新登录".equals(toast()));
		fill(refused, "老王厨房");
		// The refused form never loaded, so the street is typed by hand.
		type(refused, R.id.et_village, "望京SOHO");
		for (EditKitchenInfoActivity form : new EditKitchenInfoActivity[] {loaded, refused}) {
			click(form, R.id.tv_right);
			await(() -> toast() != null);
			assertEquals("登录已过期，请重新登录", toast());
			assertFalse(form.isFinishing());
		}
		// Neither save changed the server's kitchen.
		assertEquals("小王厨房", kitchenOf(id).getString("name"));
	}

	@Test
	public void unfilledFieldsAreRefused() throws Exception {
		int id = signIn("13900000005");
		EditKitchenInfoActivity kitchen = kitchenInfo(id).get();
		// Each tap names the first missing field, in the order the form checks them.
		click(kitchen, R.id.tv_right);
		assertEquals("请输入厨房名称", toast());
		type(kitchen, R.id.et_kitname, "小王厨房");
		type(kitchen, R.id.et_kitchenfeaturesone, "家常菜");
		click(kitchen, R.id.tv_right);
		assertEquals("请输入厨房特色", toast());
		type(kitchen, R.id.et_kitchenfeaturestwo, "少油少盐");
		click(kitchen, R.id.tv_right);
		assertEquals("请输入城市", toast());
		choose(kitchen, R.id.rl_city, "北京市");
		click(kitchen, R.id.tv_right);
		assertEquals("请输入城市地址", toast());
		type(kitchen, R.id.et_village, "望京SOHO");
		click(kitchen, R.id.tv_right);
		assertEquals("请输入详细地址", toast());
		type(kitchen, R.id.et_housenum, "101");
		click(kitchen, R.id.tv_right);
		assertEquals("至少选择一种就餐方式", toast());
		// A start hour of 20:00 is refused and the start time stays at 10:00.
		choose(kitchen, R.id.ll_starthours, "20:00");
		assertEquals("请选择正确的营业时间", toast());
		assertEquals("10:00", text(kitchen, R.id.tv_starttime));
		assertFalse(kitchen.isFinishing());

		EditPersonalInfoActivity info = start(EditPersonalInfoActivity.class, owner(id));
		await(() -> ReflectionHelpers.getField(info, "data") != null);
		click(info, R.id.tv_right);
		// The personal form checks name, then age, then hometown.
		assertEquals("请填写姓氏~", toast());
		type(info, R.id.et_name, "王");
		click(info, R.id.tv_right);
		assertEquals("请选择年龄~", toast());
		click(info, R.id.layout_age);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_agenight).performClick();
		click(info, R.id.tv_right);
		assertEquals("请选择家乡~", toast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void kitchenIsPlacedWhereTheDeviceIs() throws Exception {
		int id = signIn("13900000006");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2397);
		here.setLongitude(121.4998);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The home screen stores the device position in "Location"; its "long" key marks it as
		// written.
		start(MainActivity.class, owner(id));
		SharedPreferences location = RuntimeEnvironment.getApplication().getSharedPreferences("Location", Context.MODE_PRIVATE);
		await(() -> location.contains("long"));

		EditKitchenInfoActivity kitchen = kitchenInfo(id).get();
		fill(kitchen, "小王厨房");
		// The street is typed rather than picked on the map, so the kitchen takes the stored
		// device position.
		type(kitchen, R.id.et_village, "陆家嘴环路1000号");
		create(kitchen);
		assertEquals("31.2397", kitchenOf(id).getString("lat"));
		assertEquals("121.4998", kitchenOf(id).getString("lon"));
	}

	@Test
	public void mapFindsPlacesAndHandsThePickedOneBack() throws Exception {
		MapActivity map = start(MapActivity.class, new Intent().putExtra("city", "上海市"));
		// The city the caller passes fills the city field.
		assertEquals("上海市", text(map, R.id.city));
		click(map, R.id.searchButton3);
		assertEquals("请输入搜索关键字", toast());
		ListView found = (ListView) map.findViewById(R.id.lv);
		type(map, R.id.keyWord, "步行街");
		click(map, R.id.searchButton3);
		// With the city set the search finds one place; clearing the city widens it to two.
		assertEquals(1, found.getAdapter().getCount());
		type(map, R.id.city, "");
		click(map, R.id.searchButton3);
		assertEquals(2, found.getAdapter().getCount());
		type(map, R.id.keyWord, "火星");
		click(map, R.id.searchButton3);
		assertEquals("没有搜索到相关地点", toast());
		// A search that finds nothing empties the list as well as showing a toast.
		assertEquals(0, found.getAdapter().getCount());

		type(map, R.id.keyWord, "北京路");
		click(map, R.id.searchButton3);
		tap(found, "北京路步行街");
		assertTrue(map.isFinishing());
		Intent picked = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("北京路步行街", picked.getStringExtra("name"));
		// The picked place's coordinates come back as strings.
		assertEquals("23.1256", picked.getStringExtra("lat"));
		assertEquals("113.2697", picked.getStringExtra("lon"));
	}

	@Test
	public void kitchenPicturesAreUploadedWithTheKitchen() throws Exception {
		int id = signIn("13900000007");
		ActivityController<EditKitchenInfoActivity> form = kitchenInfo(id);
		fill(form.get(), "小王厨房");
		pickOnMap(form.get(), "望京");
		click(form.get(), R.id.rl_kitchenpic);
		KitchenPictureActivity pictures = (KitchenPictureActivity) follow(form.get());
		// A second slot stays hidden until the first holds a picture, and a third appears after
		// two.
		assertFalse(shown(pictures.findViewById(R.id.iv_addpicshowtwo_kitchenpicture)));
		click(pictures, R.id.iv_addpicshowone_kitchenpicture);
		pickPhoto(pictures, 31);
		click(pictures, R.id.iv_addpicshowtwo_kitchenpicture);
		pickPhoto(pictures, 41);
		assertTrue(shown(pictures.findViewById(R.id.iv_addpicshowthree_kitchenpicture)));
		click(pictures, R.id.tv_right);
		shadowOf(pictures).getNextStartedActivity(); // 保存 tapped again hands the same two pictures
		click(pictures, R.id.tv_right);
		bringBack(form, pictures);
		create(form.get());
		// The two pictures are stored as one comma-separated image field.
		assertEquals(2, kitchenOf(id).getString("image").split(",").length);

		ActivityController<EditKitchenInfoActivity> next = kitchenInfo(id);
		click(next.get(), R.id.rl_kitchenpic);
		KitchenPictureActivity shown = (KitchenPictureActivity) follow(next.get());
		assertTrue(shown(shown.findViewById(R.id.iv_addpictwo_kitchenpicture)));
		assertFalse(shown(shown.findViewById(R.id.iv_addpicthree_kitchenpicture)));
		// Saved pictures load asynchronously from the server, so their widths are awaited.
		await(() -> width(shown, R.id.iv_addpicone_kitchenpicture) == 31 && width(shown, R.id.iv_addpictwo_kitchenpicture) == 41);
		assertEquals(41, width(shown, R.id.iv_addpictwo_kitchenpicture));
		click(shown, R.id.iv_addpicshowone_kitchenpicture);
		pickPhoto(shown, 51);
		click(shown, R.id.tv_right);
		bringBack(next, shown);
		click(next.get(), R.id.tv_right);
		await(() -> "更新厨房成功~".equals(toast()));
		String[] images = kitchenOf(id).getString("image").split(",");
		assertEquals(3, images.length);
		// After replacing the first picture the field holds three entries, the last one a URL on
		// the backend.
		assertTrue(images[2].startsWith(backend.url()));
	}

	@Test
	public void hobbiesAndStoryAreHandedBackToTheKitchen() throws Exception {
		int id = signIn("13900000008");
		EditKitchenInfoActivity kitchen = kitchenInfo(id).get();
		fill(kitchen, "小王厨房");
		pickOnMap(kitchen, "望京");
		click(kitchen, R.id.rl_kitchenstory);
		IntentForResult opened = shadowOf(kitchen).getNextStartedActivityForResult();
		ActivityController<KitchenStoryActivity> story = Robolectric.buildActivity(KitchenStoryActivity.class, opened.intent).setup();
		click(story.get(), R.id.bt_hobbies);
		EditHobbyActivity hobby = (EditHobbyActivity) follow(story.get());
		type(hobby, R.id.et_hobby, "喜欢做饭");
		// The counter shows what is left: 300 less the 4 characters typed gives 296.
		assertEquals("296", text(hobby, R.id.tv_num));
		click(hobby, R.id.tv_right);
		assertTrue(hobby.isFinishing());
		bringBack(story, hobby);
		assertEquals("喜欢做饭", text(story.get(), R.id.tv_hobby_kitchenstory));
		click(story.get(), R.id.bt_story);
		EditKitchenStoryActivity edit = (EditKitchenStoryActivity) follow(story.get());
		type(edit, R.id.et_contentstory, "从小跟外婆学做菜");
		click(edit, R.id.tv_right);
		bringBack(story, edit);
		assertEquals("从小跟外婆学做菜", text(story.get(), R.id.tv_content_kitchenstory));
		click(story.get(), R.id.tv_right);
		// The story screen's result goes back to the kitchen form, which sends the hobbies with
		// the kitchen.
		answer(kitchen, opened, story.get());
		create(kitchen);
		assertEquals("喜欢做饭", kitchenOf(id).getString("hobbies"));

		for (String edits : new String[] {"hobby1", "story1"}) { // the owner on another phone
			// With local drafts cleared, the story screen must show hobbies and story loaded from
			// the server.
			RuntimeEnvironment.getApplication().getSharedPreferences(edits, Context.MODE_PRIVATE).edit().clear().commit();
		}
		EditKitchenInfoActivity next = kitchenInfo(id).get();
		click(next, R.id.rl_kitchenstory);
		Activity shown = follow(next);
		assertEquals("喜欢做饭", text(shown, R.id.tv_hobby_kitchenstory));
		assertEquals("从小跟外婆学做菜", text(shown, R.id.tv_content_kitchenstory));
		click(next, R.id.tv_right);
		await(() -> "更新厨房成功~".equals(toast()));
		// Saving again sends the story as the kitchen's note.
		assertEquals("从小跟外婆学做菜", kitchenOf(id).getString("note"));
	}
}
