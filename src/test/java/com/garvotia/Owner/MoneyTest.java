/*
 * Robolectric tests that drive the owner's money screens (income figures, withdrawal confirmation,
 * bank-card list and form, reviews and turnover) against a test backend with its orders, cards and
 * comments. Each test signs in an owner, seeds data through the backend, opens a screen, and
 * follows the intents it starts into the next screens with open(). Answers arrive asynchronously,
 * so checks wait with await() before reading views. weekday() changes the JVM default time zone,
 * and restoreZone() puts it back after every test.
 */
package com.garvotia.Owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.Owner.Activity.AddBankCardActivity;
import com.garvotia.Owner.Activity.ConfirmationActivity;
import com.garvotia.Owner.Activity.FriendEvaluationActivity;
import com.garvotia.Owner.Activity.MainActivity;
import com.garvotia.Owner.Activity.MyBankCardActivity;
import com.garvotia.Owner.Activity.MyIncomeActivity;
import com.garvotia.Owner.Activity.SettingActivity;
import com.garvotia.Owner.Activity.TurnOverActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MoneyTest extends AppCase {

	/**
	 * The default zone as it was when the class loaded, so that the weekday shifts made by one
	 * test never reach the next.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	/**
	 * The device's local date moved to a weekday (1 Monday .. 7 Sunday): StringData() reads
	 * Calendar.getInstance(), whose clock a test cannot set, so the default time zone is moved by whole days.
	 */
	private static void weekday(int day) {
		// Reads today's weekday in UTC, because the shift below is an offset from UTC.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Sunday gives (1+5)%7+1 = 7
		// and Monday gives (2+5)%7+1 = 1.
		int today = (utc.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// Shifts by 0 to 6 whole days of 86400000 ms each. For example, on a UTC Wednesday (3),
		// asking for Friday (5) gives (5-3+7)%7 = 2 days, an offset of 172800000.
		TimeZone.setDefault(new SimpleTimeZone((day - today + 7) % 7 * 86400000, "weekday" + day));
	}

	/** The screen that the given one started, with its controller. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Takes the intent the screen started, so each started screen can be opened only once, and
		// checks that it targets the expected class before building that screen from the same
		// intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** A dish at the price, and a diner's order of one of it, done (the diner has it) or left open. */
	private static void order(int kitchen, int price, int deliveryType, boolean done) {
		// One dish at the given price, then an order of quantity one placed at the current time.
		// finish() marks the order as done, which moves its money from waiting to settled in the
		// income figures.
		int dish = backend.addDish(kitchen, "红烧肉", 1, price, 10);
		int order = backend.placeOrder(kitchen, "小王", "13900000000", "中山路1号", 30.0, 120.0,
				System.currentTimeMillis(), deliveryType, dish, 1);
		if (done) {
			backend.finish(order);
		}
	}

	/** The six figures of a fresh income screen, in the order of its rows. */
	private static String figures(MyIncomeActivity income) throws Exception {
		// A freshly opened screen shows all zeros until its answer arrives, so this waits for any
		// other value before reading the figures.
		await(() -> !"0.0|0.0|0.0|0.0|0.0|0.0".equals(figuresNow(income)));
		return figuresNow(income);
	}

	private static String figuresNow(Activity income) {
		return text(income, R.id.tv_cashwithdrawal) + "|" + text(income, R.id.tv_recordedincome) + "|"
				+ text(income, R.id.tv_totalturnover) + "|" + text(income, R.id.tv_logisticsexpense) + "|"
				+ text(income, R.id.tv_logisticsincome) + "|" + text(income, R.id.tv_totalcurrent);
	}

	/** Picks an entry from the pop-up list that the row opens. */
	private static void pick(Activity form, int row, String entry) {
		click(form, row);
		// The row opens a pop-up window whose content holds the list with id lv, and the latest
		// window is the one this click opened.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		for (int i = 0; i < list.getCount(); i++) {
			if (entry.equals(list.getItemAtPosition(i))) {
				// Builds a fresh row view for the item and passes the position as both the
				// position and the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// The entry is not in the list, and the assertion message names it.
		throw new AssertionError(entry);
	}

	/**
	 * Sets every field the form checks, in the order it checks them, so that a send passes
	 * validation. The province, holder and id number are always the same.
	 */
	private static void fill(Activity form, String bank, String deposit, String number) {
		pick(form, R.id.rl_banklist, bank);
		pick(form, R.id.rl_locationlist, "浙江省");
		type(form, R.id.et_depositbank, deposit);
		type(form, R.id.et_bankcardnum, number);
		type(form, R.id.rt_cardholdername, "王大厨");
		type(form, R.id.et_idcardnum, "330102198001010011");
	}

	private static ActivityController<MyBankCardActivity> cards() {
		// Built straight from an empty intent, so the add-card row is available, unlike the
		// picking mode that the confirmation screen opens.
		return Robolectric.buildActivity(MyBankCardActivity.class, new Intent()).setup();
	}

	/** Fills the form that My bank cards opens, with the given number, and sends it. */
	private static AddBankCardActivity addCard(ActivityController<MyBankCardActivity> screen, String bank, String number) {
		click(screen.get(), R.id.ll_addbankcard);
		AddBankCardActivity form = open(screen.get(), AddBankCardActivity.class).get();
		fill(form, bank, "西湖支行", number);
		click(form, R.id.tv_right);
		return form;
	}

	/** Adds a card through the form and comes back to My bank cards. */
	private static void addCardAndBack(ActivityController<MyBankCardActivity> screen, String bank, String number) throws Exception {
		AddBankCardActivity form = addCard(screen, bank, number);
		// The form closes only when the backend accepts the card, so a refusal would leave this
		// wait unmet.
		await(form::isFinishing);
		back(screen);
	}

	/** What the card form shows: bank, province, branch, number, holder, id number. */
	private static String card(Activity form) {
		return text(form, R.id.tv_bankname) + "|" + text(form, R.id.tv_locationname) + "|" + text(form, R.id.et_depositbank) + "|"
				+ text(form, R.id.et_bankcardnum) + "|" + text(form, R.id.rt_cardholdername) + "|" + text(form, R.id.et_idcardnum);
	}

	/** The list's row views once it holds that many rows. */
	private static View[] rows(ListView list, int count) throws Exception {
		// The adapter is set or refreshed only when the list's answer arrives, so this waits for
		// both the adapter and the count.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		assertEquals(count, list.getAdapter().getCount());
		View[] rows = new View[count];
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter inflate a new row, so the views returned are
			// not the ones on screen.
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		return rows;
	}

	/** Lets an answer that changes nothing on the screen arrive. */
	private static void settle() throws Exception {
		// Half a second of wall-clock time, long enough for a reply that leaves the screen
		// unchanged to arrive before the test checks that nothing happened.
		long end = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Comes back to a screen when the one it opened closes. */
	private static void back(ActivityController<?> controller) {
		// Replays the lifecycle a screen goes through when it comes back to the front, so its
		// restart and resume steps reload its list.
		controller.pause().stop().restart().resume();
	}

	@Test
	public void incomeShowsTheFiguresComputedFromOrdersAndWithdrawals() throws Exception {
		int id = signIn("13800000070");
		int kitchen = backend.addKitchen(id, "王家厨房", "中山路2号", 1);
		order(kitchen, 40, 0, true);
		order(kitchen, 20, 2, true);
		order(kitchen, 20, 1, false);

		MainActivity main = start(MainActivity.class, owner(id));
		click(main, R.id.ll_myincome);
		MyIncomeActivity income = open(main, MyIncomeActivity.class).get();
		// settled 40 + 20 + 5 (the owner delivered), waiting 20, paid 45 + 25 + 20, platform's delivery 5, owner's 5
		assertEquals("65.0|20.0|90.0|5.0|5.0|0.0", figures(income));
		click(income, R.id.tv_tempted_mycardbank);
		Activity confirmation = follow(income);
		assertTrue(confirmation instanceof ConfirmationActivity);
		assertEquals("65.0", text(confirmation, R.id.tv_money_confirmation));

		int other = signIn("13800000071");
		// The second owner's only order is of type 0 and still open: 20 is waiting, 20 + 5
		// delivery is paid, 5 is the platform's delivery, and nothing is settled, so there is
		// nothing to withdraw.
		order(backend.addKitchen(other, "隔壁厨房", "中山路3号", 1), 20, 0, false);
		MyIncomeActivity nothing = start(MyIncomeActivity.class, new Intent());
		assertEquals("0.0|20.0|25.0|5.0|0.0|0.0", figures(nothing));
		click(nothing, R.id.tv_tempted_mycardbank);
		assertEquals("不符合提现要求~", toast());
		// The refusal starts no screen.
		assertNull(shadowOf(nothing).getNextStartedActivity());
	}

	@Test
	public void withdrawToThePickedCardOnWithdrawalDays() throws Exception {
		int id = signIn("13800000073");
		// An order of type 1 adds no delivery, so exactly 30 is settled and can be withdrawn.
		order(backend.addKitchen(id, "李家厨房", "中山路4号", 1), 30, 1, true);
		ActivityController<MyBankCardActivity> screen = cards();
		addCardAndBack(screen, "中国银行", "6216610100001111");
		addCardAndBack(screen, "招商银行", "6225880100002223333");

		MyIncomeActivity income = start(MyIncomeActivity.class, new Intent());
		figures(income);
		click(income, R.id.tv_tempted_mycardbank);
		ActivityController<ConfirmationActivity> withdrawal = open(income, ConfirmationActivity.class);
		ConfirmationActivity confirmation = withdrawal.get();
		await(() -> text(confirmation, R.id.tv_cardnum_confirmation).length() > 0);
		assertEquals("30.0", text(confirmation, R.id.tv_money_confirmation));
		assertEquals("中国银行", text(confirmation, R.id.tv_cardname_confirmation));
		// The first card added is preselected, and only its last four digits are shown.
		assertEquals("1111", text(confirmation, R.id.tv_cardnum_confirmation));

		click(confirmation, R.id.ll_bankcard_confirmation);
		MyBankCardActivity cards = open(confirmation, MyBankCardActivity.class).get();
		// Opened from the confirmation screen, the card list only lets the owner pick a card, so
		// the add row is hidden.
		assertFalse(shown(cards.findViewById(R.id.ll_addbankcard)));
		ListView list = (ListView) cards.findViewById(R.id.lv_mybankcard);
		View[] rows = rows(list, 2);
		// Picks the second card, at position 1.
		list.performItemClick(rows[1], 1, 1);
		Intent picked = shadowOf(cards).getNextStartedActivity();
		// the manifest makes the screen singleTask: the system hands the pick to the one already open
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				cards.getPackageManager().getActivityInfo(picked.getComponent(), 0).launchMode);
		// Delivers the pick to the confirmation screen already open, as a singleTask launch would,
		// rather than building a new one.
		withdrawal.newIntent(picked);
		assertEquals("招商银行", text(confirmation, R.id.tv_cardname_confirmation));
		assertEquals("3333", text(confirmation, R.id.tv_cardnum_confirmation));

		// Tuesday is a day the screen refuses: it shows a toast and stays open.
		weekday(2);
		click(confirmation, R.id.tv_Confirmation_Confirmation);
		assertEquals("今天不可以提现~", toast());
		assertFalse(confirmation.isFinishing());
		// On Friday the withdrawal goes through, and the toast names the card picked above.
		weekday(5);
		click(confirmation, R.id.tv_Confirmation_Confirmation);
		await(confirmation::isFinishing);
		assertEquals("已提现30.0元到招商银行尾号3333", toast());
		// Settled drops from 30 to 0 and the last figure rises by the 30 withdrawn, while the 30
		// total paid stays.
		assertEquals("0.0|0.0|30.0|0.0|0.0|30.0", figures(start(MyIncomeActivity.class, new Intent())));

		// the income screen left open still offers the old amount: the stand-in refuses it
		weekday(1);
		click(income, R.id.tv_tempted_mycardbank);
		ConfirmationActivity again = open(income, ConfirmationActivity.class).get();
		await(() -> text(again, R.id.tv_cardnum_confirmation).length() > 0);
		// Confirms the 30 that was offered before the earlier withdrawal, with the settled amount
		// now 0. The screen must stay open and show no toast.
		click(again, R.id.tv_Confirmation_Confirmation);
		settle();
		assertFalse(again.isFinishing());
		assertNull(toast());
	}

	@Test
	public void withoutACardNothingIsWithdrawn() throws Exception {
		int id = signIn("13800000074");
		order(backend.addKitchen(id, "赵家厨房", "中山路5号", 1), 30, 1, true);
		MyIncomeActivity income = start(MyIncomeActivity.class, new Intent());
		figures(income);
		click(income, R.id.tv_tempted_mycardbank);
		ConfirmationActivity confirmation = open(income, ConfirmationActivity.class).get();
		TextView hint = (TextView) confirmation.findViewById(R.id.tv_hint_confirmation);
		// The hint appears only after the list of cards comes back empty, so the test waits for
		// it.
		await(() -> shown(hint));
		assertEquals("请添加银行卡~", hint.getText().toString());
		assertFalse(shown(confirmation.findViewById(R.id.tv_cardnum_confirmation)));

		weekday(1);
		click(confirmation, R.id.tv_Confirmation_Confirmation);
		settle();
		assertFalse(confirmation.isFinishing());
		// The settled 30 is still there, showing that nothing was withdrawn.
		assertEquals("30.0|0.0|30.0|0.0|0.0|0.0", figures(start(MyIncomeActivity.class, new Intent())));
	}

	@Test
	public void bankCardsAreListedAndAddedThroughTheForm() throws Exception {
		signIn("13800000075");
		SettingActivity setting = start(SettingActivity.class, new Intent());
		click(setting, R.id.rl_mybankcard);
		ActivityController<MyBankCardActivity> screen = open(setting, MyBankCardActivity.class);
		MyBankCardActivity cards = screen.get();
		ListView list = (ListView) cards.findViewById(R.id.lv_mybankcard);
		rows(list, 0);

		click(cards, R.id.ll_addbankcard);
		AddBankCardActivity form = open(cards, AddBankCardActivity.class).get();
		assertEquals("绑定", text(form, R.id.tv_right));
		assertFalse(shown(form.findViewById(R.id.tv_delete_addbankcard)));
		// Each message names the first field still missing. The card number appears twice because
		// the 14-digit number is refused with the same message as an empty one, and only the
		// 15-digit number passes.
		String[] checks = { "请填写银行名称~", "请填写银行所在地~", "请填写您的开户行~", "请填写您的银行卡号~", "请填写您的银行卡号~",
				"请填写持卡人姓名~", "请填写您的身份证号码或者护照号码~" };
		Runnable[] steps = { () -> pick(form, R.id.rl_banklist, "中国工商银行"), () -> pick(form, R.id.rl_locationlist, "浙江省"),
				() -> type(form, R.id.et_depositbank, "西湖支行"), () -> type(form, R.id.et_bankcardnum, "62220202000012"),
				() -> type(form, R.id.et_bankcardnum, "622202020000123"), () -> type(form, R.id.rt_cardholdername, "王大厨"),
				() -> type(form, R.id.et_idcardnum, "330102198001010011") };
		for (int i = 0; i < checks.length; i++) {
			// Sends before each step, so each toast checks the one field the step then fills.
			click(form, R.id.tv_right);
			assertEquals(checks[i], toast());
			steps[i].run();
		}
		assertEquals("中国工商银行", text(form, R.id.tv_bankname));
		assertEquals("浙江省", text(form, R.id.tv_locationname));
		click(form, R.id.tv_right);
		await(form::isFinishing);

		back(screen);
		addCardAndBack(screen, "中国银行", "6216610100004444");
		View[] rows = rows(list, 2);
		assertEquals("中国工商银行", text(rows[0], R.id.tv_cardname_lv_mybankcard));
		// Only the last four digits of the 15-digit number are shown.
		assertEquals("0123", text(rows[0], R.id.tv_cardnum_lv_mybankcard));
		assertEquals("储蓄卡", text(rows[0], R.id.tv_cardtype_lv_mybankcard));
		assertEquals("4444", text(rows[1], R.id.tv_cardnum_lv_mybankcard));
		// Each row shows its own type label: the first card reads 储蓄卡 and the second 信用卡.
		assertEquals("信用卡", text(rows[1], R.id.tv_cardtype_lv_mybankcard));

		// the same number again is refused
		AddBankCardActivity twice = addCard(screen, "中国银行", "6216610100004444");
		await(() -> toast() != null);
		assertEquals("添加失败", toast());
		assertFalse(twice.isFinishing());
	}

	@Test
	public void aCardIsEditedAndDeletedFromItsRow() throws Exception {
		signIn("13800000076");
		ActivityController<MyBankCardActivity> screen = cards();
		addCardAndBack(screen, "中国农业银行", "6228480400005555");
		ListView list = (ListView) screen.get().findViewById(R.id.lv_mybankcard);
		list.performItemClick(rows(list, 1)[0], 0, 0);
		AddBankCardActivity form = open(screen.get(), AddBankCardActivity.class).get();
		// Opened from a row, the form is in edit mode: the button reads 更新 and every field is
		// filled from the card.
		assertEquals("更新", text(form, R.id.tv_right));
		assertEquals("中国农业银行|浙江省|西湖支行|6228480400005555|王大厨|330102198001010011", card(form));
		// a changed number names none of the owner's cards: the refusal is shown and the form stays
		type(form, R.id.et_bankcardnum, "6228480400009999");
		click(form, R.id.tv_right);
		await(() -> toast() != null);
		assertEquals("没有这张银行卡", toast());
		assertFalse(form.isFinishing());
		type(form, R.id.et_bankcardnum, "6228480400005555");
		pick(form, R.id.rl_banklist, "中国银行");
		type(form, R.id.et_depositbank, "滨江支行");
		click(form, R.id.tv_right);
		await(form::isFinishing);
		back(screen);
		// The list reloads after the resume, so the test waits until the first row shows the new
		// bank.
		await(() -> "中国银行".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_cardname_lv_mybankcard)));

		list.performItemClick(rows(list, 1)[0], 0, 0);
		AddBankCardActivity again = open(screen.get(), AddBankCardActivity.class).get();
		assertEquals("中国银行|浙江省|滨江支行|6228480400005555|王大厨|330102198001010011", card(again));
		// The delete button is shown only in edit mode, and it was hidden on the add form.
		assertTrue(shown(again.findViewById(R.id.tv_delete_addbankcard)));
		click(again, R.id.tv_delete_addbankcard);
		await(again::isFinishing);
		back(screen);
		await(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void cardListsWriteNoCardDataToTheLog() throws Exception {
		signIn("13800000081");
		ActivityController<MyBankCardActivity> screen = cards();
		addCardAndBack(screen, "中国银行", "6216610100006666");
		rows((ListView) screen.get().findViewById(R.id.lv_mybankcard), 1);
		ConfirmationActivity confirmation = start(ConfirmationActivity.class, new Intent());
		await(() -> text(confirmation, R.id.tv_cardnum_confirmation).length() > 0);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// (?s) lets . also match line breaks, so a value anywhere in a message that spans
			// several lines is caught. The message itself is the failure text.
			assertFalse(item.msg, item.msg.matches("(?s).*(6216610100006666|330102198001010011|王大厨).*"));
		}
	}

	@Test
	public void incomeThatFailsToLoadLeavesNoSpinner() throws Exception {
		// Logging the same account in again through the backend makes the app's session answer as
		// expired.
		backend.logIn(signIn("13800000082"));
		start(MyIncomeActivity.class, new Intent());
		await(() -> toast() != null);
		assertEquals("登录已过期，请重新登录", toast());
		// The loading dialog must be dismissed on that error path too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Points the app at a path the backend does not serve, so the load fails another way. The
		// finally block restores the address so that later tests still reach the backend.
		System.setProperty("owner.server", backend.url() + "/gone");
		try {
			start(MyIncomeActivity.class, new Intent());
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("owner.server", backend.url());
		}
	}

	@Test
	public void reviewsAreListedByType() throws Exception {
		int id = signIn("13800000077");
		int kitchen = backend.addKitchen(id, "钱家厨房", "中山路6号", 1);
		// The dates are taken before and after adding the comments, because the minute can change
		// in between, so either minute is accepted.
		long before = System.currentTimeMillis();
		backend.addComment(kitchen, 1, "小李", "味道很好");
		backend.addComment(kitchen, 2, "小赵", "一般");
		backend.addComment(kitchen, 3, "小钱", "太咸了");
		long after = System.currentTimeMillis();
		int other = backend.register("13800000078", "secret");
		// A comment from another owner's kitchen, which must not show up: each page below must
		// hold exactly one row.
		backend.addComment(backend.addKitchen(other, "孙家厨房", "中山路7号", 1), 3, "小孙", "别家的");

		MainActivity main = start(MainActivity.class, owner(id));
		click(main, R.id.ll_friendevaluation);
		FriendEvaluationActivity reviews = (FriendEvaluationActivity) follow(main);
		String[] expected = { "小李|味道很好", "小赵|一般", "小钱|太咸了" };
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < 3; i++) {
			// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
			// page i holds the comments of type i+1.
			View page = reviews.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_friend + ":" + i).getView();
			View row = rows((ListView) page.findViewById(R.id.lv_friendevaluation), 1)[0];
			assertEquals(expected[i], text(row, R.id.tv_name_lv_comment) + "|" + text(row, R.id.tv_note_lv_comment));
			String date = text(row, R.id.tv_data_lv_comment);
			assertTrue(date, date.equals(format.format(new Date(before))) || date.equals(format.format(new Date(after))));
		}
		click(reviews, R.id.rb_cha);
		// rb_cha moves the pager to the third page, the one with type-3 comments.
		assertEquals(2, ((ViewPager) reviews.findViewById(R.id.viewpager_friend)).getCurrentItem());
	}

	@Test
	public void turnoverListsYesterdayTodayAndTomorrowWithTheirSums() throws Exception {
		int id = signIn("13800000079");
		int kitchen = backend.addKitchen(id, "周家厨房", "中山路8号", 1);
		int fish = backend.addDish(kitchen, "鱼", 1, 20, 10);
		long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
		backend.placeOrder(kitchen, "小昨", "13900000001", "中山路1号", 30.0, 120.0, now - day, 0, fish, 1);
		backend.placeOrder(kitchen, "小今", "13900000002", "中山路2号", 30.0, 120.0, now, 0, fish, 2);
		backend.placeOrder(kitchen, "小取", "13900000003", "中山路3号", 30.0, 120.0, now, 1, fish, 1);
		backend.placeOrder(kitchen, "小明", "13900000004", "中山路4号", 30.0, 120.0, now + day, 0, fish, 4);
		// An order for another owner's kitchen on the same day, which must not count toward
		// today's 65.
		backend.placeOrder(backend.addKitchen(backend.register("13800000080", "secret"), "别家", "中山路9号", 1),
				"小别", "13900000005", "中山路5号", 30.0, 120.0, now, 0, fish, 1);

		MainActivity main = start(MainActivity.class, owner(id));
		click(main, R.id.ll_turnover);
		TurnOverActivity turnover = (TurnOverActivity) follow(main);
		// each day's dishes and delivery (5 a delivered order): yesterday 20+5, today 40+5 and 20, tomorrow 80+5
		await(() -> "25".equals(text(turnover, R.id.tv_num_one)) && "65".equals(text(turnover, R.id.tv_num_two))
				&& "85".equals(text(turnover, R.id.tv_num_three)));
		ViewPager pager = (ViewPager) turnover.findViewById(R.id.viewPager_one);
		// The pager opens on the middle page, today.
		assertEquals(1, pager.getCurrentItem());
		Set<String> pages = new HashSet<String>();
		// The pager's child order need not follow page positions, so the pages are gathered into a
		// set.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lv_friendevaluation);
			StringBuilder page = new StringBuilder();
			// Waits for each page's list to hold the count its adapter reports, then reads every
			// row.
			for (View row : rows(list, list.getAdapter().getCount())) {
				page.append(text(row, R.id.tv_name_lv_turnover)).append(' ').append(text(row, R.id.tv_price_lv_turnover)).append(' ')
						.append(text(row, R.id.tv_data_lv_turnover)).append(';');
			}
			pages.add(page.toString());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Each row shows an order's dishes plus its delivery, for example 4 × 20 + 5 = 85 for
		// tomorrow. The pick-up order has no delivery, so it shows 20.
		assertEquals(new HashSet<String>(Arrays.asList(
				"小昨 25 " + format.format(new Date(now - day)) + ";",
				"小今 45 " + format.format(new Date(now)) + ";小取 20 " + format.format(new Date(now)) + ";",
				"小明 85 " + format.format(new Date(now + day)) + ";")), pages);
	}
}
