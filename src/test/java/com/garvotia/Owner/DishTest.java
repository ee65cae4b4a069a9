/*
 * Checks dish management end to end. It seeds owners, kitchens and dishes through the backend,
 * logs in through the UI and waits until the main screen has stored the kitchen id. From there it
 * opens the dish screen and the stock screen and checks list contents, on-sale labels, photos,
 * failed saves and the two stock counts. Photos are marked by their bitmap width, so a row's image
 * shows which photo the app loaded for it. Lists fill after network replies, so every check of
 * rows first awaits the expected row counts.
 */
package com.garvotia.Owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.Owner.Activity.AddSpecialtyActivity;
import com.garvotia.Owner.Activity.FoodStocksActivity;
import com.garvotia.Owner.Activity.MainActivity;
import com.garvotia.Owner.Activity.ManagementDishesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class DishTest extends AppCase {

	/** A registered owner with an open kitchen. */
	private static int kitchen(String mobile) {
		// The last argument of addKitchen is passed as 1 in every test; the returned kitchen id is
		// what the main screen later stores as "kitchenid".
		return backend.addKitchen(backend.register(mobile, "secret"), "小厨", "一路1号", 1);
	}

	/** Logs the owner in: the home screen that opens, once it knows the owner's kitchen (0: none). */
	private static MainActivity home(String mobile, int kitchen) throws Exception {
		// logIn clears the preferences first, so kitchenid reads 0 until the main screen fetches
		// and saves it; with kitchen 0, the await is met at once.
		MainActivity main = (MainActivity) follow(logIn(mobile, "secret"));
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE);
		await(() -> saved.getInt("kitchenid", 0) == kitchen);
		assertEquals(kitchen, saved.getInt("kitchenid", 0));
		return main;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The shown row of the list whose view nameId reads name, or null. */
	private static View row(ListView list, int nameId, String name) {
		// Only looks at the rows that are laid out, so callers wait for the lists to fill before
		// using it.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), nameId).equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps a view inside a row; the toasts shown before are forgotten. */
	private static void tap(View row, int id) {
		ShadowToast.reset();
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the photo screen the way TakePhotoActivity does, with a real image of the given width. */
	private static void takePhoto(Activity add, int width) throws Exception {
		click(add, R.id.iv_addpic);
		// The test never runs the photo activity: it takes the intent the tap started and answers
		// it at once with RESULT_OK and the photo extras.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, photo(width));
	}

	/** TakePhotoActivity's answer: a real image of the given width. */
	private static Intent photo(int width) throws Exception {
		File photo = File.createTempFile("dish", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A width by 5 PNG; only the width matters, as the marker that photoWidth later reads
			// back from a list row.
			Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().putExtra("type", "take_photo").putExtra("take_path", photo.getPath());
	}

	private static int photoWidth(View row, int id) {
		ImageView image = (ImageView) row.findViewById(id);
		// Returns -1 while the row shows anything other than a decoded bitmap, for example before
		// the image loader has finished.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** Fills the dish form (photo aside) and saves it. */
	private static void save(Activity add, String name, String price) throws Exception {
		// Returns once the form has closed, or after await's time runs out; callers assert
		// isFinishing when it matters.
		fill(add, name, price);
		click(add, R.id.tv_right);
		await(add::isFinishing);
	}

	private static void fill(Activity add, String name, String price) {
		type(add, R.id.et_name, name);
		type(add, R.id.et_note, "家常做法");
		type(add, R.id.et_price, price);
		type(add, R.id.et_stocknum, "10");
		type(add, R.id.et_featureone_addspecialty, "少油");
		// Also taps the spicy option, so a saved dish carries this choice as well.
		click(add, R.id.tv_spicy);
	}

	/** Saves, the server's paths missing (gone) or not: the failure's text shows, its dialog goes, the screen stays. */
	private static void saveFails(Activity screen, boolean gone, String shown) throws Exception {
		// With gone set, serverUrl turns each path into backend.url() + "/gone" + path, which the
		// backend answers with "Not Found". The property is restored right after the click,
		// because the tap has already built its URL, so later requests reach the real paths.
		System.setProperty("owner.server", backend.url() + (gone ? "/gone" : ""));
		try {
			click(screen, R.id.tv_right);
		} finally {
			System.setProperty("owner.server", backend.url());
		}
		await(() -> toast() != null);
		assertEquals(shown, toast());
		// A failed save must also dismiss the progress dialog that the tap opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	/** 菜品管理 opened from home, once its lists show. */
	private static ManagementDishesActivity dishes(MainActivity main, int specialties, int others) throws Exception {
		click(main, R.id.ll_managementdishes);
		ManagementDishesActivity screen = (ManagementDishesActivity) follow(main);
		await(() -> list(screen, R.id.lv_disher).getChildCount() == specialties
				&& list(screen, R.id.lv_otherdisher).getChildCount() == others);
		return screen;
	}

	/** 库存 opened from 菜品管理, once its lists show. */
	private static FoodStocksActivity stocks(MainActivity main, int specialties, int others) throws Exception {
		ManagementDishesActivity dishes = dishes(main, specialties, others);
		// The right-hand title button of the dish screen opens the stock screen.
		click(dishes, R.id.tv_right);
		FoodStocksActivity screen = (FoodStocksActivity) follow(dishes);
		await(() -> list(screen, R.id.lv_Specialty_foodstocks).getChildCount() == specialties
				&& list(screen, R.id.lv_other_foodstocks).getChildCount() == others);
		return screen;
	}

	/** Taps + or - on the named dish's row, specialty or other, that many times. */
	private static void step(FoodStocksActivity screen, String name, boolean plus, int times) {
		for (int i = 0; i < times; i++) {
			// The row is looked up again before every tap, because the list can be rebuilt after
			// each change.
			View row = row(list(screen, R.id.lv_Specialty_foodstocks), R.id.tv_name_lv_foodstocks, name);
			if (row != null) {
				// Specialty and other rows use different view ids, so the specialty list is tried
				// first and the other list second.
				tap(row, plus ? R.id.tv_add_lv_foodstocks : R.id.tv_minus_lv_foodstocks);
			} else {
				tap(row(list(screen, R.id.lv_other_foodstocks), R.id.tv_name_lvother_foodstocks, name),
						plus ? R.id.tv_add_lvother_foodstocks : R.id.tv_minus_lvother_foodstocks);
			}
		}
	}

	private static String count(FoodStocksActivity screen, String name) {
		View row = row(list(screen, R.id.lv_Specialty_foodstocks), R.id.tv_name_lv_foodstocks, name);
		return row != null ? text(row, R.id.tv_num_lv_foodstocks)
				: text(row(list(screen, R.id.lv_other_foodstocks), R.id.tv_name_lvother_foodstocks, name), R.id.tv_num_lvother_foodstocks);
	}

	private static void saveStocks(FoodStocksActivity screen) throws Exception {
		click(screen, R.id.tv_right);
		// The dialog closing is the sign that the save request has been answered.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static int color(View view) {
		// Requires a ColorDrawable background, and throws a ClassCastException otherwise.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void homeOpensDishManagementWithTabsAndStock() throws Exception {
		// The owner is signed in without a kitchen, and the main screen is started directly with
		// the extras that login would pass.
		int owner = signIn("13900000001");
		MainActivity main = start(MainActivity.class, owner(owner));
		click(main, R.id.ll_managementdishes);
		ManagementDishesActivity screen = (ManagementDishesActivity) follow(main);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertNotNull(screen.findViewById(R.id.lv_disher));
		assertNotNull(screen.findViewById(R.id.lv_otherdisher));

		// Tapping a tab moves the pager and turns that tab's underline red and the other grey;
		// swiping with setCurrentItem must swap the colors in the same way.
		click(screen, R.id.rt_otherdisher);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xFFFF0000, color(screen.findViewById(R.id.view2_managemanet)));
		assertEquals(0xFFCCCCCC, color(screen.findViewById(R.id.view1_managemanet)));
		pager.setCurrentItem(0);
		assertEquals(0xFFFF0000, color(screen.findViewById(R.id.view1_managemanet)));
		assertEquals(0xFFCCCCCC, color(screen.findViewById(R.id.view2_managemanet)));
		click(screen, R.id.rt_otherdisher);
		click(screen, R.id.rt_Specialty);
		assertEquals(0, pager.getCurrentItem());

		assertEquals("库存", ((TextView) screen.findViewById(R.id.tv_right)).getText().toString());
		click(screen, R.id.tv_right);
		assertTrue(follow(screen) instanceof FoodStocksActivity);
		click(screen, R.id.iv_left);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void listsSplitSpecialtiesFromOtherDishes() throws Exception {
		int kitchen = kitchen("13900000002");
		// A third argument of 1 puts the dish in the specialty list and 0 in the other list; the
		// fourth is the shown price and the fifth the stock count.
		backend.addDish(kitchen, "红烧肉", 1, 30, 10);
		backend.addDish(kitchen, "米饭", 0, 2, 50);
		backend.addDish(kitchen, "糖醋鱼", 1, 40, 5);
		// A dish in another owner's kitchen must not appear in this owner's lists.
		backend.addDish(backend.addKitchen(backend.register("13900000003", "x"), "别家", "二路2号", 1), "别家菜", 1, 9, 9);

		ManagementDishesActivity screen = dishes(home("13900000002", kitchen), 2, 1);
		View pork = row(list(screen, R.id.lv_disher), R.id.tv_name_lv_specialty, "红烧肉");
		assertEquals("30", text(pork, R.id.tv_price_lv_specialty));
		// Seeded dishes are on sale, so their button reads "下架", the action a tap would take.
		assertEquals("下架", text(pork, R.id.tv_valid_lv_specialty));
		assertEquals("40", text(row(list(screen, R.id.lv_disher), R.id.tv_name_lv_specialty, "糖醋鱼"), R.id.tv_price_lv_specialty));
		assertEquals("2", text(row(list(screen, R.id.lv_otherdisher), R.id.name_lv_other, "米饭"), R.id.price_lv_other));
	}

	@Test
	public void onAndOffSaleWithAtMostThreeSpecialties() throws Exception {
		int kitchen = kitchen("13900000004");
		for (String name : new String[] { "红烧肉", "糖醋鱼", "狮子头", "东坡肉" }) {
			backend.addDish(kitchen, name, 1, 30, 10);
		}
		backend.addDish(kitchen, "米饭", 0, 2, 50);
		MainActivity main = home("13900000004", kitchen);
		ManagementDishesActivity screen = dishes(main, 4, 1);
		ListView specialties = list(screen, R.id.lv_disher);
		ListView others = list(screen, R.id.lv_otherdisher);

		// Taking 东坡肉 off sale leaves three specialties on sale, so putting it back makes four and
		// is refused with a toast.
		tap(row(specialties, R.id.tv_name_lv_specialty, "东坡肉"), R.id.tv_valid_lv_specialty);
		await(() -> text(row(specialties, R.id.tv_name_lv_specialty, "东坡肉"), R.id.tv_valid_lv_specialty).equals("上架"));
		tap(row(specialties, R.id.tv_name_lv_specialty, "东坡肉"), R.id.tv_valid_lv_specialty);
		assertEquals("最多上架三个拿手菜~", toast());

		// Once 红烧肉 is off sale, only two are on, so 东坡肉 can go back on.
		tap(row(specialties, R.id.tv_name_lv_specialty, "红烧肉"), R.id.tv_valid_lv_specialty);
		await(() -> text(row(specialties, R.id.tv_name_lv_specialty, "红烧肉"), R.id.tv_valid_lv_specialty).equals("上架"));
		tap(row(specialties, R.id.tv_name_lv_specialty, "东坡肉"), R.id.tv_valid_lv_specialty);
		await(() -> text(row(specialties, R.id.tv_name_lv_specialty, "东坡肉"), R.id.tv_valid_lv_specialty).equals("下架"));

		// Other dishes have no limit; each tap flips the label and toasts the action just done.
		tap(row(others, R.id.name_lv_other, "米饭"), R.id.grounding_lv_other);
		await(() -> text(row(others, R.id.name_lv_other, "米饭"), R.id.grounding_lv_other).equals("上架"));
		assertEquals("下架成功", toast());
		tap(row(others, R.id.name_lv_other, "米饭"), R.id.grounding_lv_other);
		await(() -> text(row(others, R.id.name_lv_other, "米饭"), R.id.grounding_lv_other).equals("下架"));
		assertEquals("上架成功", toast());

		// Reopening the screen reloads from the server, which shows the sale states were saved
		// there.
		ManagementDishesActivity again = dishes(main, 4, 1);
		assertEquals("上架", text(row(list(again, R.id.lv_disher), R.id.tv_name_lv_specialty, "红烧肉"), R.id.tv_valid_lv_specialty));
		assertEquals("下架", text(row(list(again, R.id.lv_disher), R.id.tv_name_lv_specialty, "东坡肉"), R.id.tv_valid_lv_specialty));
	}

	@Test
	public void addDishWithPhotoToEitherList() throws Exception {
		backend.register("13900000005", "secret");
		// An owner with no kitchen can still open the add form, but it toasts that a kitchen must
		// be added first.
		ManagementDishesActivity screen = dishes(home("13900000005", 0), 0, 0);
		// The add button on the specialty tab adds to the specialty list, and iv_addpic adds to
		// the other list, as the counts of 1 and 1 below confirm.
		click(screen, R.id.iv_addimag_fragment);
		assertTrue(follow(screen) instanceof AddSpecialtyActivity);
		assertEquals("请添加厨房~", toast());

		MainActivity main = home("13900000006", kitchen("13900000006"));
		screen = dishes(main, 0, 0);
		click(screen, R.id.iv_addimag_fragment);
		Activity add = follow(screen);
		assertEquals("添加菜品", ((TextView) add.findViewById(R.id.tv_center)).getText().toString());
		// The form checks the photo first, then the name, then the description; the price check
		// shows in the edit test.
		click(add, R.id.tv_right);
		assertEquals("请添加图片~", toast());
		takePhoto(add, 7);
		click(add, R.id.tv_right);
		assertEquals("请输入菜品名称~", toast());
		type(add, R.id.et_name, "红烧肉");
		click(add, R.id.tv_right);
		assertEquals("请输入菜品描述~", toast());
		save(add, "红烧肉", "30");
		assertTrue(add.isFinishing());

		click(screen, R.id.iv_addpic);
		add = follow(screen);
		takePhoto(add, 9);
		save(add, "米饭", "2");
		assertTrue(add.isFinishing());

		ManagementDishesActivity again = dishes(main, 1, 1);
		View pork = row(list(again, R.id.lv_disher), R.id.tv_name_lv_specialty, "红烧肉");
		assertEquals("30", text(pork, R.id.tv_price_lv_specialty));
		// A dish added through the form shows "上架", unlike the seeded dishes.
		assertEquals("上架", text(pork, R.id.tv_valid_lv_specialty));
		View rice = row(list(again, R.id.lv_otherdisher), R.id.name_lv_other, "米饭");
		assertEquals("2", text(rice, R.id.price_lv_other));
		// Widths 7 and 9 tell the two uploaded photos apart, so each row is checked to show its
		// own image once loading ends.
		await(() -> photoWidth(pork, R.id.iv_Dishes_lv_specialtyfragment) == 7 && photoWidth(rice, R.id.iv_dishes_lv_otherfragment) == 9);
		assertEquals(7, photoWidth(pork, R.id.iv_Dishes_lv_specialtyfragment));
		assertEquals(9, photoWidth(rice, R.id.iv_dishes_lv_otherfragment));
	}

	@Test
	public void editDishKeepsOrReplacesItsPhoto() throws Exception {
		MainActivity main = home("13900000007", kitchen("13900000007"));
		ManagementDishesActivity screen = dishes(main, 0, 0);
		click(screen, R.id.iv_addpic);
		Activity add = follow(screen);
		takePhoto(add, 7);
		save(add, "米饭", "2");

		screen = dishes(main, 0, 1);
		tap(row(list(screen, R.id.lv_otherdisher), R.id.name_lv_other, "米饭"), R.id.edit_lv_other);
		Activity edit = follow(screen);
		assertEquals("修改菜品", ((TextView) edit.findViewById(R.id.tv_center)).getText().toString());
		assertEquals("米饭", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		assertEquals("2", ((EditText) edit.findViewById(R.id.et_price)).getText().toString());
		// The edit form is filled with the saved values, including the stock of 10 and the feature
		// text that fill typed.
		assertEquals("10", ((EditText) edit.findViewById(R.id.et_stocknum)).getText().toString());
		assertEquals("家常做法", ((EditText) edit.findViewById(R.id.et_note)).getText().toString());
		assertEquals("少油", ((EditText) edit.findViewById(R.id.et_featureone_addspecialty)).getText().toString());
		// An emptied price stops the save with its own toast.
		type(edit, R.id.et_price, "");
		click(edit, R.id.tv_right);
		assertEquals("请输入菜品价格~", toast());
		save(edit, "蛋炒饭", "8");

		screen = dishes(main, 0, 1);
		View rice = row(list(screen, R.id.lv_otherdisher), R.id.name_lv_other, "蛋炒饭");
		assertEquals("8", text(rice, R.id.price_lv_other));
		// Editing without a new photo keeps the width 7 image from before.
		await(() -> photoWidth(rice, R.id.iv_dishes_lv_otherfragment) == 7);
		assertEquals(7, photoWidth(rice, R.id.iv_dishes_lv_otherfragment));

		tap(rice, R.id.edit_lv_other);
		edit = follow(screen);
		// A new photo of width 11 replaces the old one in the list.
		takePhoto(edit, 11);
		save(edit, "蛋炒饭", "8");
		View changed = row(list(dishes(main, 0, 1), R.id.lv_otherdisher), R.id.name_lv_other, "蛋炒饭");
		await(() -> photoWidth(changed, R.id.iv_dishes_lv_otherfragment) == 11);
		assertEquals(11, photoWidth(changed, R.id.iv_dishes_lv_otherfragment));
	}

	@Test
	public void dishSaveThatFailsKeepsTheForm() throws Exception {
		MainActivity main = home("13900000009", kitchen("13900000009"));
		ManagementDishesActivity screen = dishes(main, 0, 0);
		click(screen, R.id.iv_addpic);
		AddSpecialtyActivity add = (AddSpecialtyActivity) follow(screen);
		// The result arrives without this screen having asked for it, and the save below still
		// toasts that a photo is missing, so that photo is not kept.
		add.onActivityResult(1, Activity.RESULT_OK, photo(7)); // as to a screen made again while the camera was in front
		fill(add, "米饭", "2");
		click(add, R.id.tv_right);
		assertEquals("请添加图片~", toast());
		takePhoto(add, 7);
		// The failed upload keeps the form open and filled, so the next save succeeds with the
		// same fields.
		saveFails(add, true, "Not Found");
		save(add, "米饭", "2");

		screen = dishes(main, 0, 1);
		tap(row(list(screen, R.id.lv_otherdisher), R.id.name_lv_other, "米饭"), R.id.edit_lv_other);
		Activity edit = follow(screen);
		saveFails(edit, true, "Not Found");
		// Logging the owner in again on the backend leaves the app's token outdated, which the
		// expected toast about an expired login shows.
		backend.logIn(backend.ownerId("13900000009"));
		saveFails(edit, false, "登录已过期，请重新登录");
		// The add form is opened again from the dish screen, which is still open, to check that a
		// new dish meets the same expired-login failure.
		click(screen, R.id.iv_addpic);
		add = (AddSpecialtyActivity) follow(screen);
		takePhoto(add, 7);
		fill(add, "面条", "5");
		saveFails(add, false, "登录已过期，请重新登录");
	}

	@Test
	public void stockScreenWithoutItsListsOrWithManyDishes() throws Exception {
		backend.register("13900000012", "secret");
		home("13900000012", 0);
		// Started with no extras and no kitchen, switching to the fixed-stock tab and saving must
		// still close the dialog.
		FoodStocksActivity empty = start(FoodStocksActivity.class, new Intent());
		click(empty, R.id.ll_fixedinventory_foodstocks);
		saveStocks(empty);

		int kitchen = kitchen("13900000010");
		// A dish with stock 0 cannot go lower: minus is refused and the count stays 0.
		backend.addDish(kitchen, "凉菜", 1, 9, 0);
		// Twenty-one other dishes, whose stock equals their number, so all rows must be laid out
		// and 菜21 reads 21.
		for (int i = 1; i <= 21; i++) {
			backend.addDish(kitchen, "菜" + i, 0, 5, i);
		}
		home("13900000010", kitchen);
		FoodStocksActivity screen = start(FoodStocksActivity.class, new Intent());
		await(() -> list(screen, R.id.lv_other_foodstocks).getChildCount() == 21);
		assertEquals("21", count(screen, "菜21"));
		step(screen, "凉菜", false, 1);
		assertEquals("不可以小于壹~", toast());
		assertEquals("0", count(screen, "凉菜"));
	}

	@Test
	public void stockSaveThatFailsIsShown() throws Exception {
		int kitchen = kitchen("13900000011");
		backend.addDish(kitchen, "米饭", 0, 2, 50);
		FoodStocksActivity screen = stocks(home("13900000011", kitchen), 0, 1);
		step(screen, "米饭", true, 1);
		// A changed count and a failed save show the failure text and leave the screen open.
		saveFails(screen, true, "Not Found");
		click(screen, R.id.ll_fixedinventory_foodstocks);
		saveFails(screen, true, "Not Found");
		// Both tabs must report the expired login in the same way.
		backend.logIn(backend.ownerId("13900000011"));
		saveFails(screen, false, "登录已过期，请重新登录");
		click(screen, R.id.ll_todaymargin_foodstocks);
		saveFails(screen, false, "登录已过期，请重新登录");
	}

	@Test
	public void stockRemainderAndFixedStockAreSaved() throws Exception {
		int kitchen = kitchen("13900000008");
		backend.addDish(kitchen, "红烧肉", 1, 30, 2);
		backend.addDish(kitchen, "米饭", 0, 2, 50);
		backend.addDish(kitchen, "青菜", 0, 6, 8);
		MainActivity main = home("13900000008", kitchen);
		FoodStocksActivity screen = stocks(main, 1, 2);
		assertEquals("菜品库存", ((TextView) screen.findViewById(R.id.tv_center)).getText().toString());
		assertEquals("2", count(screen, "红烧肉"));
		assertEquals("50", count(screen, "米饭"));
		// The count 2 drops to 1, and then minus is refused at 1.
		step(screen, "红烧肉", false, 1);
		assertEquals("1", count(screen, "红烧肉"));
		step(screen, "红烧肉", false, 1);
		assertEquals("不可以小于壹~", toast());
		assertEquals("1", count(screen, "红烧肉"));
		step(screen, "米饭", true, 2);
		// Counts of 50 + 2 = 52 and 8 - 3 = 5.
		step(screen, "青菜", false, 3);
		assertEquals("52", count(screen, "米饭"));

		// The fixed-stock tab still shows the untouched values, because the taps so far changed
		// only today's remainder; going back shows the 5 kept.
		click(screen, R.id.ll_fixedinventory_foodstocks);
		assertTrue(shown(screen.findViewById(R.id.view_fixedinventory_foodstocks)));
		assertEquals("2", count(screen, "红烧肉"));
		assertEquals("50", count(screen, "米饭"));
		assertEquals("8", count(screen, "青菜"));
		click(screen, R.id.ll_todaymargin_foodstocks);
		assertEquals("5", count(screen, "青菜"));
		// One save stores both the remainder and the fixed stock.
		saveStocks(screen);

		screen = stocks(main, 1, 2);
		assertEquals("1", count(screen, "红烧肉"));
		assertEquals("52", count(screen, "米饭"));
		assertEquals("5", count(screen, "青菜"));
		click(screen, R.id.ll_fixedinventory_foodstocks);
		// Fixed stock becomes 2 + 3 = 5 and 8 - 1 = 7, while 米饭 stays at 50.
		step(screen, "红烧肉", true, 3);
		step(screen, "青菜", false, 1);
		saveStocks(screen);

		screen = stocks(main, 1, 2);
		click(screen, R.id.ll_fixedinventory_foodstocks);
		assertEquals("5", count(screen, "红烧肉"));
		assertEquals("50", count(screen, "米饭"));
		assertEquals("7", count(screen, "青菜"));
		click(screen, R.id.ll_todaymargin_foodstocks);
		// Saving the fixed stock leaves the saved remainder of 1 unchanged.
		assertEquals("1", count(screen, "红烧肉"));
	}
}
