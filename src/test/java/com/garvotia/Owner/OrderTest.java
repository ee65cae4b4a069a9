/*
 * Robolectric tests for the owner's order screens: today's and tomorrow's orders, dishes to cook,
 * all orders and order details. They drive the app against a backend that the tests seed with
 * orders, and check lists, counters and toasts. Each test first calls owner(String) to create a
 * kitchen with two dishes, places orders through order(), opens a screen, then taps rows and
 * awaits reloads. Because order() reads the kitchen and dish ids that owner() stores in static
 * fields, owner() must run before any order() call in the same test.
 */
package com.garvotia.Owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garvotia.Owner.Activity.AllOrderActivity;
import com.garvotia.Owner.Activity.DoDishesActivity;
import com.garvotia.Owner.Activity.MainActivity;
import com.garvotia.Owner.Activity.OrderActivity;
import com.garvotia.Owner.Activity.OrderDetailsActivity;
import com.garvotia.Owner.Activity.OrderDishActivity;
import com.garvotia.Owner.Activity.OrderTomorrowActivity;
import com.garvotia.Owner.Been.AllOrderDataDetailsBeen;
import com.garvotia.Owner.Been.AllOrderDataOrdersBeen;
import com.garvotia.Owner.Been.DoDoeshesDatabeen;
import com.garvotia.Owner.Fragment.FragmentDish;
import com.garvotia.Owner.Fragment.FragmentPei;
import com.garvotia.Owner.Fragment.FragmentShang;
import com.garvotia.Owner.Fragment.FragmentTomorrowPei;
import com.garvotia.Owner.Fragment.FragmentTomorrowShang;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Every test signs in with its own mobile number, so no two tests share an owner, kitchen or
 * orders.
 */
public class OrderTest extends AppCase {

	/**
	 * Ids set by owner(String) and read by order(); they hold the values from the last owner
	 * created, so every order goes to that kitchen.
	 */
	private static int kitchen, pork, rice;

	/** A signed-in owner with an open kitchen and two dishes, at the position MainActivity saved. */
	private static int owner(String mobile) throws InterruptedException {
		// times a few minutes from now must fall on today
		while (!String.format("%tF", at(0, -3)).equals(String.format("%tF", at(0, 3)))) {
			Thread.sleep(1000);
		}
		int id = signIn(mobile);
		kitchen = backend.addKitchen(id, "小厨", "幸福路1号", 1);
		pork = backend.addDish(kitchen, "红烧肉", 1, 30, 10);
		rice = backend.addDish(kitchen, "米饭", 0, 2, 50);
		// The kitchen's own position. The distance on delivery rows is measured from it to the
		// diner's 39.91, 116.41, which gives the 1403 m checked later;
		// ordersListedBeforeAnyLocationIsSaved clears it again.
		RuntimeEnvironment.getApplication().getSharedPreferences("Location", Context.MODE_PRIVATE).edit()
				.putString("long", "116.40").putString("lat", "39.90").commit();
		return id;
	}

	/** Now moved by days and minutes. */
	private static long at(int days, int minutes) {
		Calendar time = Calendar.getInstance();
		// Days are added before minutes, so at(1, 0) is the same clock time tomorrow.
		time.add(Calendar.DAY_OF_MONTH, days);
		time.add(Calendar.MINUTE, minutes);
		return time.getTimeInMillis();
	}

	/** Today at the hour. */
	private static long today(int hour) {
		Calendar time = Calendar.getInstance();
		// Only the hour is set; minutes and seconds stay as now, so at 14:37 today(11) gives 11:37
		// today, which may already be past.
		time.set(Calendar.HOUR_OF_DAY, hour);
		return time.getTimeInMillis();
	}

	/** A diner orders two pork and three rice, delivered (0) or picked up (1). */
	private static int order(long diningTime, int deliveryType) {
		// A pick-up order (type 1) has no address. Pork costs 30 and rice 2, so the dishes total
		// 2*30 + 3*2 = 66; delivery screens show 71 for the same order.
		return backend.placeOrder(kitchen, "饭友", "13912345678", deliveryType == 1 ? null : "幸福路9号", 39.91, 116.41,
				diningTime, deliveryType, pork, 2, rice, 3);
	}

	private static Activity open(int owner, int tile) throws Exception {
		// The int overload from the base class builds the launch Intent for that owner; the
		// returned screen is the activity MainActivity started after the tile click.
		MainActivity main = start(MainActivity.class, owner(owner));
		click(main, tile);
		return follow(main);
	}

	private static Fragment fragment(FragmentActivity screen, String tag) {
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The list of the status page in the fragment that the tag names. */
	private static ListView list(FragmentActivity screen, String tag, int status) {
		// getFragments() can hold null slots, and a page's view exists only once the pager has
		// created it. This returns null until the wanted page is built, so callers await a
		// non-null list before using it.
		for (Fragment page : screen.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments()) {
			if (page != null && page.getView() != null && page.getArguments().getInt("orderstatus") == status) {
				return (ListView) page.getView().findViewById(R.id.lv_dodishes_ordertoday);
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// A list with no adapter yet counts as empty, so await() can poll before the first load
		// finishes.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Taps a button of the row at the position. */
	private static void tap(ListView list, int position, int id) {
		// Toasts are cleared first, so toast() afterwards reports only what this tap caused.
		// getChildAt counts drawn rows, not adapter positions.
		ShadowToast.reset();
		list.getChildAt(position).findViewById(id).performClick();
	}

	/** Taps the dishes of a row: the pop-up shows how many dishes, and the name, amount and price of the one at the position. */
	private static void assertDishes(View row, int id, String count, int position, String name, String amount, String price) {
		row.findViewById(id).performClick();
		// The dishes button opens a popup window; its adapter builds the row at the position
		// directly, so the row need not be drawn.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(count, text(popup, R.id.tv_num_popur_dodoshes));
		ListView dishes = popup.findViewById(R.id.lv_popur_dodoshes);
		View dish = dishes.getAdapter().getView(position, null, dishes);
		assertEquals(name, text(dish, R.id.name_lv_popur_dodoshes));
		assertEquals(amount, text(dish, R.id.num_lv_popur_dodoshes));
		assertEquals(price, text(dish, R.id.money_lv_popur_dodoshes));
	}

	@Test
	public void todaysOrdersByStateWithCountsAndTabs() throws Exception {
		int owner = owner("13700000001");
		// Two delivery orders and one pick-up order for today, plus one delivery for tomorrow.
		// Only the two delivery orders for today are counted as new delivery orders.
		order(at(0, 1), 0);
		order(at(0, 1), 0);
		order(at(0, 1), 1);
		order(at(1, 0), 0);
		OrderActivity screen = (OrderActivity) open(owner, R.id.ll_ordertoder);
		ListView list = list(screen, FragmentPei.TAG, 1);
		await(() -> "2".equals(text(screen, R.id.tv_num_one)) && rows(list) == 2);
		assertEquals("0", text(screen, R.id.tv_num_two));
		// Rows show the distance from the saved kitchen position to the diner, and the right
		// button accepts a new order.
		assertEquals("距离您还有1403米", text(list.getChildAt(0), R.id.tv_kitchenrange_lv_ordertoday));
		assertEquals("接单", text(list.getChildAt(0), R.id.bt_right_lv_ordertoday));

		click(screen, R.id.rb_title_two);
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager_one)).getCurrentItem());
		click(screen, R.id.rb_todayvisit);
		await(() -> "1".equals(text(screen, R.id.tv_num_six)) && rows(list(screen, FragmentShang.TAG, 1)) == 1);
		// The pick-up row shows the plain dish total of 66.
		assertEquals("66)", text(list(screen, FragmentShang.TAG, 1).getChildAt(0), R.id.tv_allmoney_lv_ordertoday));
		// The tab buttons swap fragments by hiding and showing them, not by removing them.
		assertTrue(fragment(screen, FragmentPei.TAG).isHidden());
		click(screen, R.id.rb_todaydodishes);
		assertTrue(fragment(screen, FragmentShang.TAG).isHidden());
		assertTrue(fragment(screen, FragmentDish.TAG).isVisible());
		click(screen, R.id.rb_todaydispatching);
		assertTrue(fragment(screen, FragmentPei.TAG).isVisible());
	}

	@Test
	public void acceptAndRejectReloadTheListAndCounts() throws Exception {
		int owner = owner("13700000002");
		order(at(0, 1), 0);
		order(at(0, 1), 0);
		OrderActivity screen = (OrderActivity) open(owner, R.id.ll_ordertoder);
		ListView list = list(screen, FragmentPei.TAG, 1);
		await(() -> "2".equals(text(screen, R.id.tv_num_one)) && rows(list) == 2);
		tap(list, 0, R.id.bt_right_lv_ordertoday);
		// A second click on the same row while it reloads hits an order that is already accepted.
		// Since tap() reset toasts only before the first click, both the success toast and the
		// already-handled toast can be awaited.
		list.getChildAt(0).findViewById(R.id.bt_right_lv_ordertoday).performClick();
		await(() -> "1".equals(text(screen, R.id.tv_num_two)) && rows(list) == 1 && ShadowToast.showedToast("该订单已处理"));
		assertTrue(ShadowToast.showedToast("接单成功"));
		assertEquals("1", text(screen, R.id.tv_num_one));
		// Rejecting the remaining new order moves it to the rejected counter, tv_num_five, and
		// leaves the accepted count at 1.
		tap(list, 0, R.id.bt_left__lv_ordertoday);
		await(() -> "1".equals(text(screen, R.id.tv_num_five)) && rows(list) == 0);
		assertEquals("已拒单", toast());
		assertEquals("0", text(screen, R.id.tv_num_one));
		assertEquals("1", text(screen, R.id.tv_num_two));
	}

	@Test
	public void deliverOnlyWhileTheDiningTimeIsAhead() throws Exception {
		int owner = owner("13700000003");
		int first = order(at(0, 2), 0);
		int second = order(at(0, 2), 0);
		// The third order's dining time is two minutes past, so it can still be accepted but not
		// sent out.
		order(at(0, -2), 0);
		OrderActivity screen = (OrderActivity) open(owner, R.id.ll_ordertoder);
		ListView fresh = list(screen, FragmentPei.TAG, 1);
		await(() -> rows(fresh) == 3);
		// Each pass accepts the top row; rows is an effectively final copy of left for the lambda.
		for (int left = 2; left >= 0; left--) {
			tap(fresh, 0, R.id.bt_right_lv_ordertoday);
			int rows = left;
			await(() -> rows(fresh) == rows);
		}
		click(screen, R.id.rb_title_two);
		ListView accepted = list(screen, FragmentPei.TAG, 2);
		await(() -> rows(accepted) == 3);
		// In the accepted list the left button hands an order to the platform and the right button
		// sends it with the owner's own courier. Both move the order to the delivering count,
		// tv_num_three.
		tap(accepted, 0, R.id.bt_left__lv_ordertoday);
		await(() -> "1".equals(text(screen, R.id.tv_num_three)) && rows(accepted) == 2);
		assertEquals("已交给平台配送", toast());
		tap(accepted, 0, R.id.bt_right_lv_ordertoday);
		await(() -> "2".equals(text(screen, R.id.tv_num_three)) && rows(accepted) == 1);
		assertEquals("请您亲自配送", toast());
		tap(accepted, 0, R.id.bt_left__lv_ordertoday);
		assertEquals("已过就餐时间，不能配送", toast());
		tap(accepted, 0, R.id.bt_right_lv_ordertoday);
		// The sleep and empty await let any late reload run, so the check below proves that no
		// other toast replaced the refusal and the past order stayed accepted.
		Thread.sleep(500);
		await(() -> true);
		assertEquals("已过就餐时间，不能配送", toast());
		assertEquals("1", text(screen, R.id.tv_num_two));

		// Only the two orders that went out are finished, so the finished page (status 5) of a
		// fresh screen lists exactly two.
		backend.finish(first);
		backend.finish(second);
		OrderActivity again = (OrderActivity) open(owner, R.id.ll_ordertoder);
		click(again, R.id.rb_title_four);
		ListView delivered = list(again, FragmentPei.TAG, 5);
		await(() -> "2".equals(text(again, R.id.tv_num_four)) && rows(delivered) == 2);
		assertEquals("2", text(again, R.id.tv_num_four));
	}

	@Test
	public void dishesOfAnOrderInAPopup() throws Exception {
		int owner = owner("13700000004");
		order(at(0, 1), 0);
		OrderActivity screen = (OrderActivity) open(owner, R.id.ll_ordertoder);
		ListView list = list(screen, FragmentPei.TAG, 1);
		await(() -> rows(list) == 1);
		// The popup counts 2 distinct dishes. Row 1 is rice with 3 portions priced 3*2 = 6.
		assertDishes(list.getChildAt(0), R.id.ll_dodoshes_lv_ordertoday, "2", 1, "米饭", "3", "6");
	}

	@Test
	public void dishesToCookSplitByDiningTimeAndOpenTheirOrder() throws Exception {
		int owner = owner("13700000005");
		order(today(11), 0);
		order(today(19), 0);
		// The pick-up order is never accepted here, so only the two delivery orders reach the
		// dishes to cook.
		order(at(0, 1), 1);
		MainActivity main = start(MainActivity.class, owner(owner));
		click(main, R.id.ll_ordertoder);
		OrderActivity orders = (OrderActivity) follow(main);
		ListView fresh = list(orders, FragmentPei.TAG, 1);
		await(() -> rows(fresh) == 2);
		tap(fresh, 0, R.id.bt_right_lv_ordertoday);
		await(() -> rows(fresh) == 1);
		tap(fresh, 0, R.id.bt_right_lv_ordertoday);
		await(() -> rows(fresh) == 0);

		click(main, R.id.ll_dodishes);
		OrderDishActivity dishes = (OrderDishActivity) follow(main);
		// Dishes are split by dining time into a lunch list (the 11 o'clock order) and a dinner
		// list (the 19 o'clock order), each with one row per dish.
		ListView lunch = dishes.findViewById(R.id.lv_dodishes_ordertodayam);
		ListView dinner = dishes.findViewById(R.id.lv_dodishes_ordertodaypm);
		await(() -> rows(lunch) == 2 && rows(dinner) == 2);
		assertEquals("红烧肉", text(lunch.getChildAt(0), R.id.tv_name_ordertoderam));
		View pork = dinner.getChildAt(0);
		assertEquals("红烧肉", text(pork, R.id.tv_name_lv_dodoshespm));
		assertEquals("2份", text(pork, R.id.tv_diningtime_lv_dodoshespm));
		// Tapping a dish opens the details of its order: 71 for this delivery order, with the
		// title bar hidden when opened this way.
		dinner.performItemClick(pork, 0, 0);
		OrderDetailsActivity details = (OrderDetailsActivity) follow(dishes);
		await(() -> !text(details, R.id.tv_allprice).isEmpty());
		assertEquals("71", text(details, R.id.tv_allprice));
		assertFalse(shown(details.findViewById(R.id.ll_title_orderdetails)));
	}

	@Test
	public void tomorrowsOrdersWaitForTomorrow() throws Exception {
		int owner = owner("13700000006");
		order(at(0, 1), 0);
		// The order for today is left out of tomorrow's screen, so only one new delivery order
		// counts.
		order(at(1, 0), 0);
		order(at(1, 0), 1);
		OrderTomorrowActivity screen = (OrderTomorrowActivity) open(owner, R.id.ll_tomorroworder);
		ListView fresh = list(screen, FragmentTomorrowPei.TAG, 1);
		await(() -> "1".equals(text(screen, R.id.tv_num_one)) && rows(fresh) == 1);
		tap(fresh, 0, R.id.bt_right_lv_ordertoday);
		await(() -> "1".equals(text(screen, R.id.tv_num_two)) && rows(fresh) == 0);
		assertEquals("接单成功", toast());
		click(screen, R.id.rb_title_two);
		ListView accepted = list(screen, FragmentTomorrowPei.TAG, 2);
		await(() -> rows(accepted) == 1);
		tap(accepted, 0, R.id.bt_left__lv_ordertoday);
		// Neither delivery button sends an order that is due tomorrow; both give the same refusal
		// toast.
		assertEquals("明天再送吧", toast());
		tap(accepted, 0, R.id.bt_right_lv_ordertoday);
		assertEquals("明天再送吧", toast());
		click(screen, R.id.rb_todayvisit);
		await(() -> "1".equals(text(screen, R.id.tv_num_six)) && rows(list(screen, FragmentTomorrowShang.TAG, 1)) == 1);
		assertEquals("66)", text(list(screen, FragmentTomorrowShang.TAG, 1).getChildAt(0), R.id.tv_allmoney_lv_ordertoday));
	}

	@Test
	public void allOrdersByGroupOfEveryDay() throws Exception {
		int owner = owner("13700000007");
		// Yesterday's, today's and tomorrow's orders all appear, all counted in tv_wei with none
		// refunded.
		order(at(-1, 0), 0);
		order(at(0, 0), 0);
		order(at(1, 0), 1);
		AllOrderActivity all = (AllOrderActivity) open(owner, R.id.ll_allorder_activitymain);
		ListView list = all.findViewById(R.id.lv_allorder);
		await(() -> rows(list) == 3);
		assertEquals("3", text(all, R.id.tv_wei));
		assertEquals("0", text(all, R.id.tv_yitui));
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderDetailsActivity details = (OrderDetailsActivity) follow(all);
		await(() -> shown(details.findViewById(R.id.tv_left_ordertype_orderdetails)));
		// Rejecting from the details screen updates the bottom status at once; the toast follows
		// after the request.
		click(details, R.id.tv_left_ordertype_orderdetails);
		assertEquals("已拒单", text(details, R.id.tv_buttom_ordertype_orderdetails));
		await(() -> "已拒单".equals(toast()));

		// A fresh screen shows the rejected order moved from tv_wei to tv_yitui. The ll_yituikuan
		// filter then lists only that order, which is a delivery order.
		AllOrderActivity again = (AllOrderActivity) open(owner, R.id.ll_allorder_activitymain);
		await(() -> "2".equals(text(again, R.id.tv_wei)));
		assertEquals("1", text(again, R.id.tv_yitui));
		assertEquals("0", text(again, R.id.tv_yi));
		click(again, R.id.ll_yituikuan);
		ListView refunded = again.findViewById(R.id.lv_allorder);
		await(() -> rows(refunded) == 1);
		assertEquals("配送", text(refunded.getChildAt(0), R.id.tv_delivery_lv_allorder));
	}

	@Test
	public void orderDetailsShowAnOrderAndStepThroughTheList() throws Exception {
		int owner = owner("13700000008");
		long dining = at(1, 0);
		// The note is attached to the delivery order, which lists first, so details open on it.
		backend.noteOrder(order(dining, 0), "少放辣");
		order(at(1, 0), 1);
		AllOrderActivity all = (AllOrderActivity) open(owner, R.id.ll_allorder_activitymain);
		ListView list = all.findViewById(R.id.lv_allorder);
		await(() -> rows(list) == 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderDetailsActivity details = (OrderDetailsActivity) follow(all);
		await(() -> !text(details, R.id.tv_allprice).isEmpty());
		// tv_round_ordertoda is the 1-based position in the list. The delivery order has 2 dish
		// rows and a total of 71.
		assertEquals("1", text(details, R.id.tv_round_ordertoda));
		assertEquals(2, rows(details.findViewById(R.id.lv_orderdetails)));
		assertEquals("71", text(details, R.id.tv_allprice));
		// Dining time is shown to the minute in the device's time zone, matching this
		// SimpleDateFormat.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dining)), text(details, R.id.tv_diningtime));
		assertEquals("幸福路9号", text(details, R.id.tv_address));
		assertEquals("配送", text(details, R.id.tv_delivery));
		assertEquals("少放辣", text(details, R.id.tv_note));

		// Going back from the first order or forward from the last shows a toast and does not
		// move.
		click(details, R.id.tv_onsingle_orderdetails);
		assertEquals("现在是第一单~", toast());
		click(details, R.id.tv_nextsingle_orderdetails);
		await(() -> "自取".equals(text(details, R.id.tv_delivery)));
		assertEquals("2", text(details, R.id.tv_round_ordertoda));
		assertEquals("66", text(details, R.id.tv_allprice));
		// A pick-up order shows the kitchen's address, not the diner's, and the plain total of 66.
		assertEquals("幸福路1号", text(details, R.id.tv_address));
		click(details, R.id.tv_nextsingle_orderdetails);
		assertEquals("现在是最后一单~", toast());
		click(details, R.id.tv_onsingle_orderdetails);
		await(() -> "配送".equals(text(details, R.id.tv_delivery)));

		// The phone number asks for confirmation first; only the positive button starts an
		// ACTION_CALL intent with a tel: URI.
		click(details, R.id.tv_tel);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13912345678", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the button posts before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
	}

	@Test
	public void orderDetailsAcceptAndDeliverWhileTheDiningTimeIsAhead() throws Exception {
		int owner = owner("13700000010");
		order(at(0, 2), 0);
		order(at(0, -2), 0);
		OrderActivity orders = (OrderActivity) open(owner, R.id.ll_ordertoder);
		ListView list = list(orders, FragmentPei.TAG, 1);
		await(() -> rows(list) == 2);
		// layout_click is the part of the row that opens the order details.
		list.getChildAt(0).findViewById(R.id.layout_click).performClick();
		OrderDetailsActivity details = (OrderDetailsActivity) follow(orders);
		await(() -> shown(details.findViewById(R.id.tv_right_ordertype_orderdetails)));
		click(details, R.id.tv_right_ordertype_orderdetails);
		// The bottom status changes at once on the click; the right button's label switches to
		// self-delivery once the accept call returns.
		assertEquals("已接单", text(details, R.id.tv_buttom_ordertype_orderdetails));
		await(() -> "自己".equals(text(details, R.id.tv_right_ordertype_orderdetails)));
		assertEquals("接单成功", toast());
		click(details, R.id.tv_right_ordertype_orderdetails);
		await(() -> "配送中".equals(text(details, R.id.tv_buttom_ordertype_orderdetails)));
		assertEquals("请您亲自配送", toast());

		click(details, R.id.tv_nextsingle_orderdetails);
		// The next order is the one whose dining time has passed. It still shows reject on the
		// left until it is accepted, after which the left button offers delivery.
		await(() -> "拒单".equals(text(details, R.id.tv_left_ordertype_orderdetails)) && shown(details.findViewById(R.id.tv_left_ordertype_orderdetails)));
		click(details, R.id.tv_right_ordertype_orderdetails);
		await(() -> "配送".equals(text(details, R.id.tv_left_ordertype_orderdetails)));
		click(details, R.id.tv_left_ordertype_orderdetails);
		// Both delivery choices are refused for an order whose dining time is past, as in the list
		// screen.
		assertEquals("已过就餐时间，不能配送", toast());
		click(details, R.id.tv_right_ordertype_orderdetails);
		assertEquals("已过就餐时间，不能配送", toast());
	}

	@Test
	public void doDishesActivityWhenAndroidStartsIt() throws Exception {
		owner("13700000009");
		order(today(11), 0);
		order(today(19), 0);
		order(today(12), 0);
		order(today(20), 0);
		order(today(12), 1);
		// A finished order stays out of the new list but is counted as finished.
		backend.finish(order(today(13), 0));
		// The screen starts with an empty Intent, so it depends only on the signed-in owner saved
		// by signIn.
		DoDishesActivity screen = start(DoDishesActivity.class, new Intent());
		// Four delivery orders at 11, 12, 19 and 20 are new; the one pick-up order is counted in
		// tv_num_title_six.
		await(() -> "4".equals(text(screen, R.id.tv_num_title_one)));
		assertEquals("1", text(screen, R.id.tv_num_title_six));
		click(screen, R.id.rb_todaydispatching);
		ListView list = screen.findViewById(R.id.lv_dodishes);
		await(() -> rows(list) == 4);
		// In this list the dishes popup of the first row shows pork with 2 portions at 2*30 = 60.
		assertDishes(list.getChildAt(0), R.id.ll_dodoshes_lv_dodoshes, "2", 0, "红烧肉", "2", "60");
		for (int left = 3; left > 0; left--) {
			// Here the left row button accepts and the right button rejects, the reverse of
			// OrderActivity's new-order rows.
			tap(list, 0, R.id.bt_left__lv_dispatchingorvisit);
			int rows = left;
			await(() -> rows(list) == rows);
		}
		assertEquals("3", text(screen, R.id.tv_num_title_two));
		tap(list, 0, R.id.bt_right__lv_dispatchingorvisit);
		await(() -> "1".equals(text(screen, R.id.tv_num_title_five)) && rows(list) == 0);
		assertEquals("已拒单", toast());
		click(screen, R.id.rb_two);
		await(() -> rows(list) == 3);
		tap(list, 0, R.id.bt_left__lv_dispatchingorvisit);
		await(() -> "1".equals(text(screen, R.id.tv_num_title_three)) && rows(list) == 2);
		assertEquals("已交给平台配送", toast());
		// The finished page holds only the order finished at the start.
		click(screen, R.id.rb_four);
		await(() -> rows(list) == 1);
		assertEquals(1, rows(list));
		assertEquals("1", text(screen, R.id.tv_num_title_four));

		click(screen, R.id.rb_todaydodishes);
		ListView pm = screen.findViewById(R.id.lv_dodishespm);
		// Dishes to cook are grouped per dish across orders, so two orders with the same two
		// dishes still give two rows.
		await(() -> rows(pm) == 2);
		assertEquals(2, rows(screen.findViewById(R.id.lv_dodishesam)));
		assertEquals("红烧肉", text(pm.getChildAt(0), R.id.tv_name_lv_dodoshespm));
	}

	@Test
	public void ordersListedBeforeAnyLocationIsSaved() throws Exception {
		owner("13700000011");
		// With no saved kitchen position, rows must still be drawn, but without any distance.
		RuntimeEnvironment.getApplication().getSharedPreferences("Location", Context.MODE_PRIVATE).edit().clear().commit();
		order(at(0, 1), 0);
		order(at(0, 1), 1);
		order(at(1, 0), 0);
		order(at(1, 0), 1);
		noLocation(start(OrderActivity.class, new Intent()), FragmentPei.TAG, FragmentShang.TAG);
		noLocation(start(OrderTomorrowActivity.class, new Intent()), FragmentTomorrowPei.TAG, FragmentTomorrowShang.TAG);
		DoDishesActivity dishes = start(DoDishesActivity.class, new Intent());
		click(dishes, R.id.rb_todaydispatching);
		await(() -> rows(dishes.findViewById(R.id.lv_dodishes)) == 1);
		// text() is read from the whole list view, which finds the first row's distance field; it
		// is empty when no position is saved.
		assertEquals("", text(dishes.findViewById(R.id.lv_dodishes), R.id.tv_kitchenrange_lv_dispatchingorvisit));
	}

	/** The first row of the delivery list is drawn with no distance, then the pick-up one. */
	private static void noLocation(FragmentActivity screen, String delivery, String pickUp) throws Exception {
		// The delivery page already exists when the screen opens; the pick-up page is built only
		// after its tab is chosen, hence the null check in the next wait.
		await(() -> list(screen, delivery, 1).getChildCount() == 1);
		assertFalse(shown(list(screen, delivery, 1).getChildAt(0).findViewById(R.id.layout_kitchenrange)));
		click(screen, R.id.rb_todayvisit);
		await(() -> list(screen, pickUp, 1) != null && list(screen, pickUp, 1).getChildCount() == 1);
		assertEquals("66)", text(list(screen, pickUp, 1).getChildAt(0), R.id.tv_allmoney_lv_ordertoday));
	}

	@Test
	public void refundedPickUpCountFollowsTheOrders() throws Exception {
		owner("13700000012");
		int today = order(at(0, 1), 1);
		order(at(0, 1), 1);
		int tomorrow = order(at(1, 0), 1);
		order(at(1, 0), 1);
		// The same flow runs on today's screen with today's pick-up orders and on tomorrow's
		// screen with tomorrow's.
		refundedThenClosed(start(OrderActivity.class, new Intent()), FragmentShang.TAG, today);
		refundedThenClosed(start(OrderTomorrowActivity.class, new Intent()), FragmentTomorrowShang.TAG, tomorrow);
	}

	/** The first new pick-up order is rejected and the platform then closes it; accepting the second reloads the counts. */
	private static void refundedThenClosed(FragmentActivity screen, String tag, int first) throws Exception {
		click(screen, R.id.rb_todayvisit);
		await(() -> list(screen, tag, 1) != null && list(screen, tag, 1).getChildCount() == 2);
		ListView list = list(screen, tag, 1);
		// Rejecting a pick-up order counts it in tv_num_nine.
		tap(list, 0, R.id.bt_left__lv_ordertoday);
		await(() -> "1".equals(text(screen, R.id.tv_num_nine)) && rows(list) == 1);
		// After the platform finishes the rejected order, accepting the other one reloads all
		// counts: the finished one moves from tv_num_nine to tv_num_eight.
		backend.finish(first);
		tap(list, 0, R.id.bt_right_lv_ordertoday);
		await(() -> "1".equals(text(screen, R.id.tv_num_seven)));
		assertEquals("1", text(screen, R.id.tv_num_eight));
		assertEquals("0", text(screen, R.id.tv_num_nine));
	}

	@Test
	public void doDishesListsHandOutTheirRowsAndTheRightButtonDeliversItself() throws Exception {
		owner("13700000021");
		int late = order(today(20), 0);
		order(today(11), 0);
		order(today(19), 0);
		DoDishesActivity screen = start(DoDishesActivity.class, new Intent());
		click(screen, R.id.rb_todaydispatching);
		ListView list = screen.findViewById(R.id.lv_dodishes);
		await(() -> rows(list) == 3);
		// The list orders the 20 o'clock order before the 11 and 19 o'clock ones; row items are
		// AllOrderDataOrdersBeen.
		assertEquals(late, ((AllOrderDataOrdersBeen) list.getItemAtPosition(0)).getId());
		list.getChildAt(0).findViewById(R.id.ll_dodoshes_lv_dodoshes).performClick();
		ListView dishes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popur_dodoshes);
		assertEquals("米饭", ((AllOrderDataDetailsBeen) dishes.getItemAtPosition(1)).getName());
		// The left button accepts each top row until the new list is empty.
		for (int left = 2; left >= 0; left--) {
			tap(list, 0, R.id.bt_left__lv_dispatchingorvisit);
			int rows = left;
			await(() -> rows(list) == rows);
		}
		click(screen, R.id.rb_two);
		await(() -> rows(list) == 3);
		// In the accepted list the right button gives the self-delivery toast and removes that
		// row.
		tap(list, 0, R.id.bt_right__lv_dispatchingorvisit);
		await(() -> rows(list) == 2 && toast() != null);
		assertEquals("请您亲自配送", toast());
		click(screen, R.id.rb_todaydodishes);
		ListView am = screen.findViewById(R.id.lv_dodishesam), pm = screen.findViewById(R.id.lv_dodishespm);
		await(() -> rows(am) == 2 && rows(pm) == 2);
		// Lunch holds the 11 o'clock order and dinner the 19 and 20 o'clock ones; rows are
		// DoDoeshesDatabeen items, rice second at lunch and pork first at dinner.
		assertEquals("米饭", ((DoDoeshesDatabeen) am.getItemAtPosition(1)).getName());
		assertEquals("红烧肉", ((DoDoeshesDatabeen) pm.getItemAtPosition(0)).getName());
	}

	@Test
	public void orderScreensRecreatedKeepTheirRestoredFragments() throws Exception {
		int owner = owner("13700000022");
		order(at(0, 1), 1);
		order(at(1, 0), 1);
		// Each screen is built, switched to its pick-up tab, recreated and switched to another
		// tab.
		for (Class<? extends Activity> type : Arrays.asList(OrderDishActivity.class, OrderActivity.class, OrderTomorrowActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, owner(owner)).setup();
			click(controller.get(), R.id.rb_todayvisit);
			await(() -> "1".equals(text(controller.get(), R.id.tv_num_six)));
			FragmentActivity screen = (FragmentActivity) controller.recreate().get();
			click(screen, type == OrderDishActivity.class ? R.id.rb_todaydodishes : R.id.rb_todaydispatching);
			int added = 0, visible = 0;
			for (Fragment each : screen.getSupportFragmentManager().getFragments()) {
				// Null slots in getFragments() are skipped. Two added fragments with one visible
				// means the recreated screen reuses the restored fragments and adds none of its
				// own.
				added += each == null ? 0 : 1;
				visible += each != null && each.isVisible() ? 1 : 0;
			}
			assertEquals(type.getSimpleName(), 2, added);
			assertEquals(type.getSimpleName(), 1, visible);
		}
	}

	@Test
	public void aRefusedOrFailedLoadClosesTheDialogAndSaysWhy() throws Exception {
		signIn("13700000013");
		// Replacing the saved token with a stale one makes every load refused, as in an expired
		// session.
		RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit().putString("token", "old").commit();
		for (Class<? extends Activity> type : Arrays.asList(AllOrderActivity.class, OrderDishActivity.class)) {
			ShadowToast.reset();
			start(type, new Intent());
			await(() -> toast() != null);
			assertEquals("登录已过期，请重新登录", toast());
			// On a refused load the loading dialog must be dismissed, not left open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// The server address is read from this system property; the /down path makes loads fail
		// with the server's 404 reason phrase.
		System.setProperty("owner.server", backend.url() + "/down");
		ShadowToast.reset();
		start(AllOrderActivity.class, new Intent());
		await(() -> toast() != null);
		// The address is restored before the assertions, so a failing check cannot leave later
		// tests pointed at the failing path.
		System.setProperty("owner.server", backend.url());
		assertEquals("Not Found", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
