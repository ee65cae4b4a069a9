/*
 * Robolectric tests of the owner app's home screen and the screens it opens, run against the
 * backend that AppCase provides and that each test seeds with owners, kitchens, dishes, orders,
 * messages or a published version. Each test signs an owner in, starts a screen with owner(id),
 * then polls with await until the asynchronous server answer has been handled before it asserts on
 * views, toasts, dialogs, preferences or started intents. The SharedPreferences files "Add" and
 * "Location", the system property "owner.server" and the default EventBus outlive a single screen,
 * so tests that depend on them clear or restore them.
 */
package com.garvotia.Owner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.Owner.Activity.AboutActivity;
import com.garvotia.Owner.Activity.DisclaimerActivity;
import com.garvotia.Owner.Activity.MainActivity;
import com.garvotia.Owner.Activity.MessageActivity;
import com.garvotia.Owner.Activity.MyBankCardActivity;
import com.garvotia.Owner.Activity.SettingActivity;
import com.garvotia.Owner.Activity.ShopCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;

import de.greenrobot.event.EventBus;

public class HomeTest extends AppCase {

	/**
	 * Epoch milliseconds of 12:00 local time, plusDays days from today, so orders and messages
	 * fall inside a day and never on its edge; noon(0) is today, noon(1) tomorrow and noon(-1)
	 * yesterday, and the messages test expects the "12:00" that this fixes.
	 */
	private static long noon(int plusDays) {
		return LocalDate.now().plusDays(plusDays).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** A field of an object that neither the app nor the stand-in hands out. */
	private static Object field(Object object, String name) {
		try {
			// getDeclaredField only searches the runtime class itself, so the field has to be
			// declared on the concrete class and not on a superclass.
			java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			// Wrapping the reflective failure as an AssertionError makes a missing field fail the
			// test without every caller declaring checked exceptions.
			throw new AssertionError(e);
		}
	}

	/** The home screen once it has the owner's kitchen, which is at the given address. */
	private static MainActivity home(int id, String address) throws Exception {
		MainActivity main = start(MainActivity.class, owner(id));
		// "Add" persists between starts, so a caller must pass an address that no earlier owner in
		// the same test used, or the await below would pass at once on the old value.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("Add", Context.MODE_PRIVATE);
		await(() -> address.equals(saved.getString("Add", null)));
		return main;
	}

	/** The update dialog when it is up, else null. */
	private static AlertDialog updateOffer() {
		// Robolectric keeps every dialog ever shown, dismissed ones included, so isShowing filters
		// out an offer from an earlier start; String.valueOf turns a null title into "null", which
		// never matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && "有新版本可以更新".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void homeShowsFiguresOfTheOwnersDishesAndOrders() throws Exception {
		// Another owner's kitchen and order come first, so the figures below must count only the
		// signed-in owner's kitchen.
		int other = backend.addKitchen(signIn("13900000002"), "小馆", "幸福路2号", 1);
		backend.placeOrder(other, "张三", "13700000001", "花园路2号", 30.1, 120.1, noon(0), 0, backend.addDish(other, "面", 0, 9, 9), 1);
		int id = signIn("13900000001");
		int kitchen = backend.addKitchen(id, "家常菜", "幸福路1号", 1);
		int rice = backend.addDish(kitchen, "米饭", 0, 2, 50);
		int fish = backend.addDish(kitchen, "红烧鱼", 1, 30, 5);
		backend.placeOrder(kitchen, "张三", "13700000001", "花园路2号", 30.1, 120.1, noon(0), 0, fish, 1, rice, 2);
		// The empty address with 1 in the following argument is the picked-up order that the price
		// comment below counts without a delivery fee.
		backend.placeOrder(kitchen, "李四", "13700000002", "", 30.1, 120.1, noon(0), 1, rice, 1);
		backend.placeOrder(kitchen, "王五", "13700000003", "花园路3号", 30.1, 120.1, noon(1), 0, fish, 2);
		// Yesterday's order is counted in no figure: two orders are today, one is tomorrow.
		backend.placeOrder(kitchen, "赵六", "13700000004", "花园路4号", 30.1, 120.1, noon(-1), 0, fish, 3);

		MainActivity main = start(MainActivity.class, owner(id));
		// The dish count starts at "0", so leaving it marks the answer as handled; two dishes give
		// "2".
		await(() -> !text(main, R.id.tv_dodishes_home).equals("0"));
		assertEquals("2", text(main, R.id.tv_dodishes_home));
		assertEquals("2", text(main, R.id.tv_todayorder_home));
		assertEquals("1", text(main, R.id.tv_tomorrow_home));
		// today: fish 30 + rice 2×2 + delivery 5, and rice 2 picked up
		assertEquals("41.0", text(main, R.id.tv_todayprice_home));
	}

	@Test
	public void kitchenStateShowsSetUpReviewOrSwitch() throws Exception {
		// Status 0 shows the set-up link and hides the open/closed switch, status 3 shows the
		// review label, and statuses 1 and 2 show only the switch.
		int fresh = signIn("13900000011");
		backend.addKitchen(fresh, "新厨房", "幸福路5号", 0);
		MainActivity main = home(fresh, "幸福路5号");
		assertTrue(shown(main.findViewById(R.id.tv_setupshop_main)));
		assertFalse(shown(main.findViewById(R.id.rg_kaiguan)));
		click(main, R.id.tv_setupshop_main);
		// The set-up link leads to the shop guide.
		assertTrue(follow(main) instanceof ShopCourseActivity);

		int waiting = signIn("13900000012");
		backend.addKitchen(waiting, "待审厨房", "幸福路6号", 3);
		main = home(waiting, "幸福路6号");
		assertEquals("审核中~", text(main, R.id.tv_setupshop_main));
		assertFalse(shown(main.findViewById(R.id.rg_kaiguan)));

		for (int status = 1; status <= 2; status++) {
			// Building the phone from status gives a distinct owner per pass, and the distinct
			// address keeps home() from seeing the previous pass's value in "Add".
			int open = signIn("1390000002" + status);
			backend.addKitchen(open, "厨房", "幸福路7-" + status, status);
			main = home(open, "幸福路7-" + status);
			assertFalse(shown(main.findViewById(R.id.tv_setupshop_main)));
			assertTrue(shown(main.findViewById(R.id.rg_kaiguan)));
		}
	}

	@Test
	public void submittedKitchenShowsUnderReviewAtHome() throws Exception {
		int id = signIn("13900000031");
		int kitchen = backend.addKitchen(id, "新厨房", "幸福路8号", 0);
		// A controller is kept, unlike start(), so the screen can be destroyed at the end.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, owner(id)).setup();
		MainActivity main = home.get();
		await(() -> "幸福路8号".equals(main.getSharedPreferences("Add", Context.MODE_PRIVATE).getString("Add", null)));
		click(main, R.id.tv_setupshop_main);
		Activity course = follow(main);
		click(course, R.id.tv_setupshop_shopcourse);
		// The label changes without a reload, so the guide's submit reaches the still-running home
		// screen; it reads without the "~" that a freshly loaded status-3 kitchen shows.
		await(() -> "审核中".equals(text(main, R.id.tv_setupshop_main)));
		assertEquals("审核中", text(main, R.id.tv_setupshop_main));
		assertEquals(3, backend.kitchenStatus(kitchen));
		home.destroy();
		// Destroying must unregister the screen from the default bus, or later events would still
		// reach a dead activity.
		assertFalse(EventBus.getDefault().isRegistered(main));
	}

	@Test
	public void switchOpensAndClosesTheShop() throws Exception {
		int id = signIn("13900000041");
		int kitchen = backend.addKitchen(id, "家常菜", "幸福路9号", 1);
		MainActivity main = home(id, "幸福路9号");
		// Closing sets the kitchen to status 2 and opening back to 1 on the server, each confirmed
		// by a toast.
		click(main, R.id.rb_guan);
		await(() -> toast() != null);
		assertEquals("关店成功", toast());
		assertEquals(2, backend.kitchenStatus(kitchen));
		click(main, R.id.rb_kai);
		await(() -> toast() != null);
		assertEquals("开店成功", toast());
		assertEquals(1, backend.kitchenStatus(kitchen));
		// logged in on another phone: this session's token is refused and the shop stays open
		backend.logIn(id);
		click(main, R.id.rb_guan);
		await(() -> toast() != null);
		assertEquals("登录已过期，请重新登录", toast());
		assertEquals(1, backend.kitchenStatus(kitchen));
	}

	@Test
	public void homeWithoutNetworkClosesItsLoadingDialog() throws Exception {
		int id = signIn("13900000042");
		// Port 1 on the loopback address refuses connections; the finally block points the app
		// back at the backend so later tests can reach it.
		System.setProperty("owner.server", "http://127.0.0.1:1");
		try {
			start(MainActivity.class, owner(id));
			// The latest dialog right after start is the loading dialog, which must close even
			// though the request fails.
			Dialog loading = ShadowDialog.getLatestDialog();
			await(() -> !loading.isShowing());
			assertFalse(loading.isShowing());
			assertTrue(toast().contains("Connect"));
		} finally {
			System.setProperty("owner.server", backend.url());
		}
	}

	@Test
	public void ownPositionIsSavedAndShownOnTheMap() throws Exception {
		SharedPreferences location = RuntimeEnvironment.getApplication().getSharedPreferences("Location", Context.MODE_PRIVATE);
		// Clearing first stops a position saved by an earlier test from satisfying the checks
		// below.
		location.edit().clear().commit();
		int id = signIn("13900000051");
		MainActivity without = start(MainActivity.class, owner(id));
		// With no GPS fix the location client logs a failure under "AmapErr" and stores nothing.
		await(() -> !ShadowLog.getLogsForTag("AmapErr").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("AmapErr").get(0).msg.startsWith("定位失败,"));
		assertNull(location.getString("lat", null));

		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.5);
		// The second start finds an enabled GPS provider with a last known fix, and stores it as
		// the strings "30.25" and "120.5".
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = start(MainActivity.class, owner(id));
		await(() -> location.getString("lat", null) != null);
		assertEquals("30.25", location.getString("lat", null));
		assertEquals("120.5", location.getString("long", null));
		// The map only holds its own position in a private field, read here by reflection.
		Location onMap = (Location) field(((com.amap.api.maps2d.MapView) main.findViewById(R.id.map)).getMap(), "myLocation");
		assertEquals(30.25, onMap.getLatitude(), 0);
		assertEquals(120.5, onMap.getLongitude(), 0);
	}

	@Test
	public void onlyANewerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
		int id = signIn("13900000061");
		start(MainActivity.class, owner(id));
		// A "tagg" log line marks the version check as finished, so the missing offer is a real
		// answer rather than one still pending.
		await(() -> !ShadowLog.getLogsForTag("tagg").isEmpty());
		assertNull(updateOffer());

		byte[] apk = "apk of version 2.0".getBytes("UTF-8");
		// The app reports version "1.0", so publishing "2.0" makes the next start offer the
		// update.
		backend.publish("2.0", apk);
		MainActivity main = start(MainActivity.class, owner(id));
		await(() -> updateOffer() != null);
		updateOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download goes to Owner.apk at the external storage root, and the install intent must
		// name that exact file with the package-archive type.
		File file = new File(Environment.getExternalStorageDirectory(), "Owner.apk");
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// storage refuses the file: the progress closes and the failure is shown
		assertTrue(file.delete() && file.mkdir());
		MainActivity failing = start(MainActivity.class, owner(id));
		await(() -> updateOffer() != null);
		AlertDialog offer = updateOffer();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The offer stays the latest dialog until the download's progress dialog appears.
		await(() -> ShadowDialog.getLatestDialog() != offer);
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
		assertTrue(toast().contains("Owner.apk"));
		assertNull(shadowOf(failing).getNextStartedActivity());
	}

	@Test
	public void messagesShowNewestFirst() throws Exception {
		// Another owner's message must not appear in this owner's list.
		backend.sendMessage(signIn("13900000072"), "别人的消息", noon(0));
		int id = signIn("13900000071");
		backend.sendMessage(id, "您的厨房已通过审核", noon(-2));
		backend.sendMessage(id, "今天有新订单", noon(0));
		MainActivity main = start(MainActivity.class, owner(id));
		click(main, R.id.tv_message_main);
		MessageActivity messages = (MessageActivity) follow(main);
		ListView list = (ListView) messages.findViewById(R.id.lv_messageactivity);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("今天有新订单", ((TextView) first.findViewById(R.id.tv_messag_messageactivity)).getText().toString());
		// LocalDate's ISO form plus the fixed noon time gives the date line the list shows, for
		// example "2024-05-01 12:00" style.
		assertEquals(LocalDate.now() + " 12:00", ((TextView) first.findViewById(R.id.tv_data_messageactivity)).getText().toString());
		android.view.View second = list.getAdapter().getView(1, null, list);
		assertEquals("您的厨房已通过审核", ((TextView) second.findViewById(R.id.tv_messag_messageactivity)).getText().toString());
		// The back button finishes the screen rather than starting another.
		click(messages, R.id.layout_back);
		assertTrue(messages.isFinishing());
	}

	@Test
	public void settingsShowVersionAndOpenTheirScreens() throws Exception {
		MainActivity main = start(MainActivity.class, owner(signIn("13900000081")));
		click(main, R.id.ll_setting);
		SettingActivity setting = (SettingActivity) follow(main);
		// The settings screen shows the app's version, "1.0".
		assertEquals("1.0", text(setting, R.id.tv_v2));
		click(setting, R.id.rl_mybankcard);
		// Only the started intent's class is checked; the bank card screen itself is not driven
		// here.
		assertEquals(MyBankCardActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		click(setting, R.id.rl_about);
		Activity about = follow(setting);
		assertTrue(about instanceof AboutActivity);
		assertEquals("关于我们", text(about, R.id.tv_center));
		click(about, R.id.layout_back);
		assertTrue(about.isFinishing());
		click(setting, R.id.rl_disclaimer_setting);
		assertTrue(follow(setting) instanceof DisclaimerActivity);
	}

	@Test
	public void disclaimerShowsItsPage() throws Exception {
		DisclaimerActivity disclaimer = start(DisclaimerActivity.class, new Intent());
		assertEquals("免责声明", text(disclaimer, R.id.tv_center));
		// The page is a bundled asset loaded by file URL, so it needs no network.
		String url = shadowOf((WebView) disclaimer.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals("file:///android_asset/disclaimer.html", url);
		assertTrue(new String(disclaimer.getAssets().open("disclaimer.html").readAllBytes(), "UTF-8").contains("免责声明"));
		click(disclaimer, R.id.layout_back);
		assertTrue(disclaimer.isFinishing());
	}
}
