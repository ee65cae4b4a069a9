/*
 * Shows a cook's orders for the current day in three modes chosen by radio buttons: a menu view
 * that splits today's booked dishes into morning and afternoon lists, and two order lists filtered
 * by delivery type and status. onCreate reads the user id, token and last stored location from
 * shared preferences, then sends two asynchronous requests: one for the dish bookings and one for
 * all of today's orders, whose per-status counts fill nine number badges. Each HTTP callback
 * parses the JSON with fastjson and posts the result to the Handler, which stores it in fields and
 * refreshes the matching adapter on the main thread. Radio changes store the current status
 * filter, delivery filter and buttonType in fields. The row buttons reuse those fields to reload
 * the list after an order is accepted, rejected or dispatched.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.AcceptOrder;
import com.garvotia.Owner.Been.AllOrderBeen;
import com.garvotia.Owner.Been.AllOrderDataDetailsBeen;
import com.garvotia.Owner.Been.AllOrderDataOrdersBeen;
import com.garvotia.Owner.Been.DeliveryBeen;
import com.garvotia.Owner.Been.DoDoeshesDatabeen;
import com.garvotia.Owner.Been.DoDoeshesbeen;
import com.garvotia.Owner.Been.RejectionOrder;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The lint suppression covers the anonymous Handler below, which holds an implicit reference to
 * this activity for as long as its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class DoDishesActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Log tag shared by every Log.v call in this class, including those in the inner adapters and
	 * callbacks.
	 */
	protected static final String tag = "DoDishesActivity";
	private RadioGroup rg_shang;
	private RadioGroup rg_peiShangYao;
	private RadioGroup rg_pei;
	private TextView tv_num_title_one;
	private TextView tv_num_title_two;
	private TextView tv_num_title_three;
	private TextView tv_num_title_four;
	private TextView tv_num_title_five;
	private TextView tv_num_title_six;
	private TextView tv_num_title_seven;
	private TextView tv_num_title_eight;
	private TextView tv_num_title_night;
	private ListView lv_dodishes;
	/**
	 * Both coordinates come from the "Location" preferences and stay empty strings when nothing
	 * was stored; MyAdapter checks for that and then leaves the distance label blank.
	 */
	private String lat;
	private String lon;
	private String token;
	/**
	 * Set only by the two top tabs: 0 for the dispatching tab and 1 for the visit tab. With
	 * buttonType 1, the left row button sends this value as the delivery type, so the sub-tabs
	 * keep whatever the last top tab chose.
	 */
	private int deliveryType1;
	/**
	 * Formatted once in onCreate as yyyy-MM-dd and reused as the date for every request, so it is
	 * never recomputed while the activity stays alive.
	 */
	private String todaydate;
	private TextView tv_am_dodishes;
	private TextView tv_pm_dodishes;
	private RelativeLayout ll_dispatching;
	private RelativeLayout ll_visit;
	/**
	 * Raw booking list from the cook-menu response; the handler splits it into listAm and listPm
	 * and never reads it again.
	 */
	private List<DoDoeshesDatabeen> dodoesdata;
	/**
	 * Selects which buttons or status label each order row shows and what the row buttons do.
	 * Values 0 to 6 are assigned in onCheckedChanged; it starts at 0.
	 */
	private int buttonType;
	private String userld;
	private DoDoeshesbeen doDoeshesbeen;
	private ListView lv_dodishesam;
	private ListView lv_dodishespm;
	/**
	 * Orders shown in lv_dodishes. The handler replaces the reference on each what = 1 message,
	 * and MyAdapter always reads through this field.
	 */
	private List<AllOrderDataOrdersBeen> data;
	/**
	 * Count buckets, one per badge, rebuilt from scratch on every what = 3 message; only their
	 * sizes are used.
	 */
	private ArrayList<AllOrderDataOrdersBeen> one;
	private ArrayList<AllOrderDataOrdersBeen> two;
	private ArrayList<AllOrderDataOrdersBeen> three;
	private ArrayList<AllOrderDataOrdersBeen> four;
	private ArrayList<AllOrderDataOrdersBeen> five;
	private ArrayList<AllOrderDataOrdersBeen> six;
	/**
	 * The last status and delivery-type filters passed to getOwner, kept so accept, reject and
	 * delivery callbacks can reload the same list. Both are null until a tab that loads orders is
	 * chosen.
	 */
	private int[] orderstatus;
	private int[] deliveryType;
	private ArrayList<AllOrderDataOrdersBeen> seven;
	private ArrayList<AllOrderDataOrdersBeen> eight;
	private ArrayList<AllOrderDataOrdersBeen> night;
	private int allmoney;

	private ArrayList<DoDoeshesDatabeen> listAm;
	private ArrayList<DoDoeshesDatabeen> listPm;

	/**
	 * Shared by the count request and the list request, so it holds whichever response arrived
	 * last; the handler reads its message object, not this field.
	 */
	private AllOrderBeen allOrderBeen;
	private Date curDate;
	/**
	 * Created lazily by the refresh methods when the first result arrives; later results only
	 * trigger notifyDataSetChanged.
	 */
	private MyAdapter adapter;
	private MyAdapterAm adapterAm;
	private MyAdapterPm adapterPm;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dodishes);
		// The pattern yields strings such as 2024-03-05 in the device's default time zone, which
		// is the form sent as startDate and diningDate.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		curDate = new Date(System.currentTimeMillis());// 获取当前时间
		todaydate = formatter.format(curDate);
		// Missing keys fall back to empty strings, which are then sent as userId and userToken
		// unchanged.
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
		userld = sp.getString("userid", "");
		token = sp.getString("token", "");
		SharedPreferences sf = getSharedPreferences("Location", MODE_PRIVATE);
		lon = sf.getString("long", "");
		lat = sf.getString("lat", "");
		// initview must run before the requests are sent, because the handler writes into the
		// views and list views it looks up.
		initview();
		getcookmenus();
		gettitlenum();
		ImageView iv_orderdodback = (ImageView) findViewById(R.id.iv_orderdodback);
		iv_orderdodback.setOnClickListener(this);
	}

	// 上部数字数量
	private void gettitlenum() {
		// Requests every order of today across statuses 1 to 9 and delivery types 0 to 2,
		// independent of the selected tab, so the handler (what = 3) can count them per badge.
		int pn = 1;
		String sartdate = todaydate;
		int[] status = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		int[] deliveryType = { 0, 1, 2 };
		JSONObject json = new JSONObject();
		json.put("pn", pn);
		json.put("startDate", sartdate);
		json.put("status", status);
		json.put("userId", userld);
		json.put("userToken", token);
		json.put("deliveryType", deliveryType);
		// The callback only parses the response and forwards it as a message, so all view updates
		// happen on the handler's thread; a failure is logged and leaves the badges as they were.
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/order/getOwner.htm", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						allOrderBeen = JSON.parseObject(jsonString,
								AllOrderBeen.class);
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = allOrderBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * Looks up all views and registers this activity as the listener of all three radio groups.
	 * Both order panels start hidden, so the screen opens in the menu mode.
	 */
	private void initview() {
		rg_peiShangYao = (RadioGroup) findViewById(R.id.rg_pei_shang_yao);
		rg_peiShangYao.setOnCheckedChangeListener(this);
		rg_pei = (RadioGroup) findViewById(R.id.rg_pei);
		rg_pei.setOnCheckedChangeListener(this);
		rg_shang = (RadioGroup) findViewById(R.id.rg_shang);
		rg_shang.setOnCheckedChangeListener(this);
		tv_num_title_one = (TextView) findViewById(R.id.tv_num_title_one);
		tv_num_title_two = (TextView) findViewById(R.id.tv_num_title_two);
		tv_num_title_three = (TextView) findViewById(R.id.tv_num_title_three);
		tv_num_title_four = (TextView) findViewById(R.id.tv_num_title_four);
		tv_num_title_five = (TextView) findViewById(R.id.tv_num_title_five);
		tv_num_title_six = (TextView) findViewById(R.id.tv_num_title_six);
		tv_num_title_seven = (TextView) findViewById(R.id.tv_num_title_seven);
		tv_num_title_eight = (TextView) findViewById(R.id.tv_num_title_eight);
		tv_num_title_night = (TextView) findViewById(R.id.tv_num_title_nine);
		ll_dispatching = (RelativeLayout) findViewById(R.id.ll_dispatching);
		ll_visit = (RelativeLayout) findViewById(R.id.ll_visit);
		ll_dispatching.setVisibility(View.GONE);
		ll_visit.setVisibility(View.GONE);
		tv_am_dodishes = (TextView) findViewById(R.id.tv_am_dodishes);
		tv_pm_dodishes = (TextView) findViewById(R.id.tv_pm_dodishes);
		lv_dodishes = (ListView) findViewById(R.id.lv_dodishes);
		lv_dodishesam = (ListView) findViewById(R.id.lv_dodishesam);
		lv_dodishespm = (ListView) findViewById(R.id.lv_dodishespm);
	}

	/**
	 * Routes parsed responses by what: 1 is the filtered order list from getOwner, 2 the dish
	 * bookings from getcookmenus, and 3 the unfiltered order snapshot used for the badge counts.
	 * In every case a result other than 0 only logs the message and changes nothing on screen.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 获取刷新数据
				allOrderBeen = (AllOrderBeen) msg.obj;
				// A result of 0 is the only case in which the orders are read; data then replaces
				// the previous list before the adapter is refreshed.
				if (allOrderBeen.getResult() == 0) {
					Log.v(tag, allOrderBeen.getMsg());
					data = allOrderBeen.getData().getOrders();
					refreshUI();
				} else {
					Log.v(tag, allOrderBeen.getMsg());
				}

				break;
			case 2:// 刷新预定
				doDoeshesbeen = (DoDoeshesbeen) msg.obj;
				if (doDoeshesbeen.getResult() == 0) {
					Log.v(tag, doDoeshesbeen.getMsg());
					dodoesdata = doDoeshesbeen.getData();
					// Fresh lists replace the old ones. The AM/PM adapters read these fields on
					// every call, so notifyDataSetChanged picks up the new contents.
					listAm = new ArrayList<DoDoeshesDatabeen>();
					listPm = new ArrayList<DoDoeshesDatabeen>();
					Iterator<DoDoeshesDatabeen> iter = dodoesdata.iterator();
					while (iter.hasNext()) {
						DoDoeshesDatabeen s = iter.next();
						long timeam = s.getDiningTime();
						// Only the hour is needed. Formatting with HH gives a two-digit 24-hour
						// value in the default time zone, and substring(0, 2) extracts it.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"HH:mm:ss");
						Date curDateam = new Date(timeam);
						String stram = formatter.format(curDateam);
						// Noon counts as morning: a dining time of 12:30 gives "12", and 12 <= 12
						// puts it in listAm, while 13:05 gives 13 and goes to listPm. The two
						// tests are complementary, so each booking lands in exactly one list.
						if (Integer.parseInt(stram.substring(0, 2)) <= 12) {
							listAm.add(s);
							Log.v(tag, listAm.size() + "");
						}
						if (Integer.parseInt(stram.substring(0, 2)) > 12) {
							listPm.add(s);
							Log.v(tag, listPm.size() + "");
						}
					}
					// Both lists are refreshed even when one of them is empty, so a list from an
					// earlier load is cleared on screen.
					refreshUiAm();
					refreshUiPm();
				} else {
					Log.v(tag, doDoeshesbeen.getMsg());
				}
				break;
			case 3:// 获取数字
				allOrderBeen = (AllOrderBeen) msg.obj;
				if (allOrderBeen.getResult() == 0) {
					// the counts' orders stay apart from the orders the list shows
					List<AllOrderDataOrdersBeen> data = allOrderBeen.getData().getOrders();
					// Buckets are recreated on every count response, so repeated refreshes after
					// an accept or reject never add to old counts.
					one = new ArrayList<AllOrderDataOrdersBeen>();
					two = new ArrayList<AllOrderDataOrdersBeen>();
					three = new ArrayList<AllOrderDataOrdersBeen>();
					four = new ArrayList<AllOrderDataOrdersBeen>();
					five = new ArrayList<AllOrderDataOrdersBeen>();
					six = new ArrayList<AllOrderDataOrdersBeen>();
					seven = new ArrayList<AllOrderDataOrdersBeen>();
					eight = new ArrayList<AllOrderDataOrdersBeen>();
					night = new ArrayList<AllOrderDataOrdersBeen>();
					Iterator<AllOrderDataOrdersBeen> iter = data.iterator();
					while (iter.hasNext()) {
						// Each order is tested against every status/type pair. Statuses 3, 6, 7
						// and 9 and delivery type 2 are requested but match no pair, so they reach
						// no badge.
						AllOrderDataOrdersBeen order = iter.next();
						// 外卖
						if (order.getStatus() == 1 && order.getDeliveryType() == 0) {
							one.add(order);
						}
						if (order.getStatus() == 2 && order.getDeliveryType() == 0) {
							two.add(order);
						}
						if (order.getStatus() == 4 && order.getDeliveryType() == 0) {
							three.add(order);
						}
						if (order.getStatus() == 5 && order.getDeliveryType() == 0) {
							four.add(order);
						}
						if (order.getStatus() == 8 && order.getDeliveryType() == 0) {
							five.add(order);
						}
						// Buckets six to nine repeat the pattern for delivery type 1, which has no
						// bucket for status 4.
						if (order.getStatus() == 1 && order.getDeliveryType() == 1) {
							six.add(order);
						}
						if (order.getStatus() == 2 && order.getDeliveryType() == 1) {
							seven.add(order);
						}
						if (order.getStatus() == 5 && order.getDeliveryType() == 1) {
							eight.add(order);
						}
						if (order.getStatus() == 8 && order.getDeliveryType() == 1) {
							night.add(order);
						}
					}
					showview();
				} else {
					Log.v(tag, allOrderBeen.getMsg());
				}
				break;
			}
			super.handleMessage(msg);
		}

		// Writes each bucket size to its badge. The ninth badge is written only when its count is
		// non-zero; a zero leaves whatever text the view already had.
		private void showview() {
			tv_num_title_one.setText(one.size() + "");
			tv_num_title_two.setText(two.size() + "");
			tv_num_title_three.setText(three.size() + "");
			tv_num_title_four.setText(four.size() + "");
			tv_num_title_five.setText(five.size() + "");
			tv_num_title_six.setText(six.size() + "");
			tv_num_title_seven.setText(seven.size() + "");
			tv_num_title_eight.setText(eight.size() + "");
			// For example, zero matching orders leave the ninth badge with its layout text or with
			// the last non-zero count shown.
			if (night.size() != 0) {
				tv_num_title_night.setText(night.size() + "");
			}
			Log.v(tag, one.size() + "");
		}

	};

	/**
	 * The adapter is attached on the first result. After that, only a notify is needed, because
	 * MyAdapter reads the data field directly.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_dodishes.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same lazy pattern for the morning list, which reads listAm.
	 */
	private void refreshUiAm() {
		if (adapterAm == null) {
			adapterAm = new MyAdapterAm();
			lv_dodishesam.setAdapter(adapterAm);
		} else {
			adapterAm.notifyDataSetChanged();
		}
	}

	/**
	 * Same lazy pattern for the afternoon list, which reads listPm.
	 */
	private void refreshUiPm() {
		if (adapterPm == null) {
			adapterPm = new MyAdapterPm();
			lv_dodishespm.setAdapter(adapterPm);
		} else {
			adapterPm.notifyDataSetChanged();
		}
	}

	/**
	 * Asks the cook-menu endpoint for today's bookings, sending the pn value "1" as a string. The
	 * parsed response arrives at the handler as what = 2.
	 */
	private void getcookmenus() {
		String pn = "1";
		JSONObject json = new JSONObject();
		json.put("pn", pn);
		json.put("userId", userld);
		json.put("diningDate", todaydate);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/order/getCookMenus.htm", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						doDoeshesbeen = JSON.parseObject(jsonString,
								DoDoeshesbeen.class);
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = doDoeshesbeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * Requests today's orders filtered by the given delivery types and statuses, with an empty end
	 * date; the handler turns the response into a new data list (what = 1). The buttonType
	 * argument is not part of the request; rows read the buttonType field instead.
	 */
	private void getOwner(int[] deliveryType, String starttime,
			int[] orderstatus, int buttonType) {
		String sartdate = starttime;
		String enddate = "";
		JSONObject json = new JSONObject();
		json.put("deliveryType", deliveryType);
		json.put("pn", 1);
		json.put("startDate", sartdate);
		json.put("endDate", enddate);
		json.put("status", orderstatus);
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/order/getOwner.htm", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						allOrderBeen = JSON.parseObject(jsonString,
								AllOrderBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = allOrderBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * Caches the row views of the lv_dodoshes layout on the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		RelativeLayout ll_dodoshes_lv_dodoshes;
		TextView tv_address_lv_dispatchingorvisit;
		TextView tv_kitchenrange_lv_dispatchingorvisit;
		TextView tv_diningtime_lv_dispatchingorvisit;
		TextView tv_phone_lv_dispatchingorvisit;
		Button bt_left_lv_dispatchingorvisit;
		Button bt_right_lv_dispatchingorvisit;
		TextView tv_allmoney_lv_dodoshes;
		TextView tv_instruction_dodoshes;
		TextView tv_round;
	}

	/**
	 * Renders the data orders. It reads buttonType, lon and lat at bind time, so a tab switch
	 * affects rows only after the next refresh or redraw.
	 */
	class MyAdapter extends BaseAdapter {
		private TextView tv_round;

		@Override
		public int getCount() {
			// data stays null until the first getOwner response and is emptied when the menu tab
			// is chosen; both cases show an empty list.
			if (data == null || data.size() == 0) {
				return 0;
			}
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContent, R.layout.lv_dodoshes, null);
				holder.ll_dodoshes_lv_dodoshes = (RelativeLayout) convertView
						.findViewById(R.id.ll_dodoshes_lv_dodoshes);
				holder.tv_phone_lv_dispatchingorvisit = (TextView) convertView
						.findViewById(R.id.tv_phone_lv_dispatchingorvisit);
				holder.tv_diningtime_lv_dispatchingorvisit = (TextView) convertView
						.findViewById(R.id.tv_diningtime_lv_dispatchingorvisit);
				holder.tv_kitchenrange_lv_dispatchingorvisit = (TextView) convertView
						.findViewById(R.id.tv_kitchenrange_lv_dispatchingorvisit);
				holder.tv_address_lv_dispatchingorvisit = (TextView) convertView
						.findViewById(R.id.tv_address_lv_dispatchingorvisit);
				holder.tv_instruction_dodoshes = (TextView) convertView
						.findViewById(R.id.tv_instruction_dodoshes);
				holder.bt_left_lv_dispatchingorvisit = (Button) convertView
						.findViewById(R.id.bt_left__lv_dispatchingorvisit);
				holder.bt_right_lv_dispatchingorvisit = (Button) convertView
						.findViewById(R.id.bt_right__lv_dispatchingorvisit);
				holder.tv_allmoney_lv_dodoshes = (TextView) convertView
						.findViewById(R.id.tv_allmoney_lv_dodoshes);
				holder.tv_round = (TextView) convertView.findViewById(R.id.tv_round);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A missing location falls back to 0, so Double.valueOf never sees an empty string;
			// the label below is blanked in that case anyway.
			Double doulon = lon.isEmpty() ? 0 : Double.valueOf(lon);
			Double doulat = lat.isEmpty() ? 0 : Double.valueOf(lat);
			Double doulon1 = data.get(position).getLon();
			Double doulat1 = data.get(position).getLat();
			// The distance text is split at the decimal point and only the integer part is kept,
			// e.g. "1532.78" is shown as 1532.
			String distancestr = getDistance(doulon, doulat, doulon1, doulat1)
					+ "";
			String[] distancestr1 = distancestr.split("\\.");
			// 还没有定位，不显示距离
			holder.tv_kitchenrange_lv_dispatchingorvisit.setText(lon.isEmpty() || lat.isEmpty() ? "" : "距离您还有"
					+ distancestr1[0] + "米");
			// Row numbers start at 1, so position 0 shows "1".
			holder.tv_round.setText((position + 1) + "");
			holder.tv_phone_lv_dispatchingorvisit.setText(data.get(position)
					.getUser().getMobile());
			long diningTime = data.get(position).getDiningTime();
			// A new formatter is made per bind; the dining time is shown in local time as date
			// plus hours and minutes.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(diningTime);
			String time = formatter.format(curDate);
			holder.tv_diningtime_lv_dispatchingorvisit.setText(time + "");
			Iterator<AllOrderDataDetailsBeen> iter = data.get(position)
					.getDetails().iterator();
			// Sums getPrice over the order's details. The total text is written inside the loop,
			// so it changes only when the order has at least one detail.
			int money = 0;
			while (iter.hasNext()) {
				AllOrderDataDetailsBeen detail = iter.next();
				money = money + detail.getPrice();
				holder.tv_allmoney_lv_dodoshes.setText(money + "");
			}
			holder.tv_address_lv_dispatchingorvisit.setText(data.get(position)
					.getAddress());
			// buttonType 0 offers accept and reject, and 1 offers the two delivery choices. Values
			// 2 to 6 hide both buttons and show a fixed status label; 4 is shared by both refund
			// sub-tabs.
			if (buttonType == 0) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.VISIBLE);
				holder.bt_right_lv_dispatchingorvisit
						.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setVisibility(View.GONE);
				holder.bt_left_lv_dispatchingorvisit.setText("接单");
				holder.bt_right_lv_dispatchingorvisit.setText("拒单");
			} else if (buttonType == 1) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.VISIBLE);
				holder.bt_right_lv_dispatchingorvisit
						.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setVisibility(View.GONE);
				holder.bt_left_lv_dispatchingorvisit.setText("配送");
				holder.bt_right_lv_dispatchingorvisit.setText("自取");
			} else if (buttonType == 2) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.bt_right_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.tv_instruction_dodoshes.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setText("配送中");
			} else if (buttonType == 3) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.bt_right_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.tv_instruction_dodoshes.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setText("已配送");
			} else if (buttonType == 4) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.bt_right_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.tv_instruction_dodoshes.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setText("退款");
			} else if (buttonType == 5) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.bt_right_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.tv_instruction_dodoshes.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setText("已接单");
			} else if (buttonType == 6) {
				holder.bt_left_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.bt_right_lv_dispatchingorvisit.setVisibility(View.GONE);
				holder.tv_instruction_dodoshes.setVisibility(View.VISIBLE);
				holder.tv_instruction_dodoshes.setText("已完成");
			}

			// Listeners are re-created on every bind because a recycled row may now show a
			// different position; each one captures the position of the current bind.
			holder.bt_right_lv_dispatchingorvisit
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int orderid = data.get(position).getId();
							// buttonType 0 rejects the order. buttonType 1 dispatches it with
							// delivery type 2 and the order's own mobile number; other values do
							// nothing.
							if (buttonType == 0) {
								rejectionOrder(orderid);
							} else if (buttonType == 1) {// 自取：自己配送
								delivery(orderid, data.get(position).getMobile(), 2);
							}
						}

						// Sends an empty chef note. On success it shows the server message and
						// reloads both the counts and the current list using the stored filter
						// fields.
						private void rejectionOrder(int orderid) {
							String chefNote = "";
							JSONObject json = new JSONObject();
							json.put("userId", userld);
							json.put("userToken", token);
							json.put("orderId", orderid);
							json.put("chefNote", chefNote);

							MyHttpClient.getInstance().postAsyncHttpClient(
									mContent, "http://203.0.113.10/proxy/order/reject.htm", json,
									new MyAsyncHttpResponseHandler() {

										@Override
										public void onSuccess(String jsonString) {
											Log.v(tag, jsonString);
											RejectionOrder rejectionOrder = JSON
													.parseObject(jsonString,
															RejectionOrder.class);
											if (rejectionOrder.getResult() == 0) {
												ShowToast.show(mContent,
														rejectionOrder.getMsg());
												// Both reloads run asynchronously and independently,
												// so the badges and the list may update in either
												// order.
												gettitlenum();
												getOwner(deliveryType, todaydate,
														orderstatus, buttonType);
											} else {
												ShowToast.show(mContent,
														rejectionOrder.getMsg());
											}
										}

										@Override
										public void onFailure(
												String faileInfo) {
											Log.v(tag, faileInfo);
										}
									});

						}
					});
			holder.bt_left_lv_dispatchingorvisit
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int orderid = data.get(position).getId();
							String mobile = data.get(position).getMobile();
							// buttonType 0 accepts the order. For buttonType 1 the delivery type
							// comes from deliveryType1, so the same button sends 0 under the
							// dispatching tab and 1 under the visit tab.
							if (buttonType == 0) {
								acceptorder(orderid);
							} else if (buttonType == 1) {
								// The comments name the branch by the top tab that set
								// deliveryType1, not by the sub-tab currently checked.
								if (deliveryType1 == 0) {// 配送
									int delivery = 0;
									delivery(orderid, mobile, delivery);
								} else if (deliveryType1 == 1) {// 自取
									int delivery = 1;
									delivery(orderid, mobile, delivery);
								}
							}
						}

						// Mirrors rejectionOrder but posts to the accept endpoint. On success it
						// shows the message and reloads counts and list.
						private void acceptorder(int orderid) {
							String chefNote = "";
							JSONObject json = new JSONObject();
							json.put("userId", userld);
							json.put("userToken", token);
							json.put("orderId", orderid);
							json.put("chefNote", chefNote);

							MyHttpClient.getInstance().postAsyncHttpClient(
									mContent, "http://203.0.113.10/proxy/order/accept.htm", json,
									new MyAsyncHttpResponseHandler() {

										@Override
										public void onSuccess(String jsonString) {
											Log.v(tag, jsonString);
											AcceptOrder acceptOrder = JSON
													.parseObject(jsonString,
															AcceptOrder.class);
											if (acceptOrder.getResult() == 0) {
												ShowToast.show(mContent,
														acceptOrder.getMsg());
												gettitlenum();
												getOwner(deliveryType, todaydate,
														orderstatus, buttonType);
											} else {
												ShowToast.show(mContent,
														acceptOrder.getMsg());
											}
										}

										@Override
										public void onFailure(
												String faileInfo) {
											Log.v(tag, faileInfo);
										}
									});
						}
					});
			holder.ll_dodoshes_lv_dodoshes
					.setOnClickListener(new View.OnClickListener() {
						// The details are captured when the listener is built. Since a new
						// listener is built on every bind, they always belong to the order the row
						// shows.
						private final List<AllOrderDataDetailsBeen> details = data.get(position).getDetails();

						@Override
						public void onClick(View v) {
							View contentView = LayoutInflater.from(mContent)
									.inflate(R.layout.popur_dodoshes, null);
							ListView lv_popur_dodoshes = (ListView) contentView
									.findViewById(R.id.lv_popur_dodoshes);
							lv_popur_dodoshes.setAdapter(new PopurAdapter());
							TextView tv_num_popur_dodoshes = (TextView) contentView
									.findViewById(R.id.tv_num_popur_dodoshes);
							tv_num_popur_dodoshes.setText(details.size() + "");
							// A focusable popup at full width, shown under the tapped row.
							// Together with the background drawable set below, this lets a touch
							// outside the popup dismiss it.
							PopupWindow popupWindow = new PopupWindow(
									contentView, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT, true);
							popupWindow.setTouchable(true);
							popupWindow
									.setTouchInterceptor(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											return false;
										}
									});

							// The interceptor returns false, so touches are never consumed here
							// and reach the popup normally.
							popupWindow.setBackgroundDrawable(getResources()
									.getDrawable(R.color.grey));
							popupWindow.showAsDropDown(v);
						}

						// Lists one line per captured detail with its name, amount and price. It
						// inflates a new view for each row and ignores convertView.
						class PopurAdapter extends BaseAdapter {
							private AllOrderDataDetailsBeen detail;

							@Override
							public int getCount() {
								return details.size();
							}

							@Override
							public Object getItem(int position) {
								return details.get(position);
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public View getView(int position, View convertView,
									ViewGroup parent) {
								View view1 = View.inflate(mContent,
										R.layout.lv_popur_dodoshes, null);
								TextView name_lv_popur_dodoshes = (TextView) view1
										.findViewById(R.id.name_lv_popur_dodoshes);
								TextView num_lv_popur_dodoshes = (TextView) view1
										.findViewById(R.id.num_lv_popur_dodoshes);
								TextView money_lv_popur_dodoshes = (TextView) view1
										.findViewById(R.id.money_lv_popur_dodoshes);

								detail = details.get(position);
								name_lv_popur_dodoshes.setText(detail.getName());
								num_lv_popur_dodoshes.setText(detail.getAmount()
										+ "");
								money_lv_popur_dodoshes.setText(detail.getPrice()
										+ "");

								return view1;
							}

						}
					});

			return convertView;
		}

		/**
		 * Posts the order id, mobile number and delivery type. Inside the callback, deliveryType
		 * refers to the activity's int[] filter field, not this method's parameter, which is named
		 * delivery.
		 */
		private void delivery(int orderid, String mobile,
				int delivery) {
			JSONObject json = new JSONObject();
			json.put("userId", userld);
			json.put("userToken", token);
			json.put("orderId", orderid);
			json.put("deliveryMobile", mobile);
			json.put("deliveryType", delivery);
			MyHttpClient.getInstance().postAsyncHttpClient(
					mContent, "http://203.0.113.10/proxy/order/delivery.htm", json,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String jsonString) {
							Log.v(tag, jsonString);
							DeliveryBeen deliveryBeen = JSON
									.parseObject(jsonString,
											DeliveryBeen.class);
							if (deliveryBeen.getResult() == 0) {
								ShowToast.show(mContent,
										deliveryBeen.getMsg());
								gettitlenum();
								// Reloads the badges and the list that is currently shown with the
								// same filters, so the dispatched order leaves the list if its
								// status changed.
								getOwner(deliveryType, todaydate,
										orderstatus, buttonType);
							} else {
								ShowToast.show(mContent,
										deliveryBeen.getMsg());
							}

						}

						@Override
						public void onFailure(
								String faileInfo) {
							Log.v(tag, faileInfo);
						}
					});

		}
	}

	// 上午
	class MyAdapterAm extends BaseAdapter {

		/**
		 * Morning bookings split off by the handler; this list stays null until the first
		 * cook-menu response arrives.
		 */
		@Override
		public int getCount() {
			if (listAm == null || listAm.size() == 0) {
				return 0;
			}
			return listAm.size();
		}

		@Override
		public Object getItem(int position) {
			return listAm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View viewam, ViewGroup parent) {
			// The recycled view is reused, but its text views are still looked up on every bind
			// because no holder is kept.
			if (viewam == null) {
				viewam = View.inflate(mContent, R.layout.lv_dodoshesam, null);
			}
			TextView tv_diningtime_lv_dodoshesam = (TextView) viewam
					.findViewById(R.id.tv_diningtime_lv_dodoshesam);
			TextView tv_name_lv_dodoshesam = (TextView) viewam
					.findViewById(R.id.tv_name_lv_dodoshesam);
			tv_name_lv_dodoshesam.setText(listAm.get(position).getName());
			tv_diningtime_lv_dodoshesam.setText(listAm.get(position)
					.getAmount() + "");
			// The click listener is reattached to the whole list on every bind. It reads listAm
			// with the clicked index, not the bound position, and opens OrderDetailsActivity with
			// the booking's order id and detail type 1.
			lv_dodishesam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int itemPosition, long id) {
					Intent intent = new Intent(mContent,
							OrderDetailsActivity.class);
					intent.putExtra("orderid", listAm.get(itemPosition)
							.getOrderId());
					intent.putExtra("orderdatailstype", 1);
					startActivity(intent);
				}
			});
			return viewam;
		}
	}

	// 下午
	class MyAdapterPm extends BaseAdapter {

		@Override
		public int getCount() {
			if (listPm == null || listPm.size() == 0) {
				return 0;
			}
			return listPm.size();
		}

		@Override
		public Object getItem(int position) {
			return listPm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Unlike the morning adapter, a new row is inflated on every bind and the recycled
			// view is ignored.
			View view1 = View.inflate(mContent, R.layout.lv_dodoshespm, null);
			TextView tv_name_lv_dodoshespm = (TextView) view1
					.findViewById(R.id.tv_name_lv_dodoshespm);
			tv_name_lv_dodoshespm.setText(listPm.get(position).getName());
			TextView tv_diningtime_lv_dodoshespm = (TextView) view1
					.findViewById(R.id.tv_diningtime_lv_dodoshespm);
			tv_diningtime_lv_dodoshespm.setText(listPm.get(position)
					.getAmount() + "");
			// Same as the morning list: the clicked index is looked up in listPm at click time.
			lv_dodishespm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int itemPosition, long id) {
					Intent intent = new Intent(mContent,
							OrderDetailsActivity.class);
					intent
							.putExtra("orderid", listPm.get(itemPosition).getOrderId());
					intent.putExtra("orderdatailstype", 1);
					startActivity(intent);
				}
			});
			return view1;
		}
	}

	/**
	 * The back image is the only view registered here, and it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_orderdodback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * All three radio groups share this listener, so the cases are told apart by the checked
	 * button's id. A checkedId of -1, which a cleared group reports, matches no case.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// The menu mode clears data in place. The order adapter shares that list object, so its
		// next redraw shows no rows.
		case R.id.rb_todaydodishes:
			tv_am_dodishes.setVisibility(View.VISIBLE);
			tv_pm_dodishes.setVisibility(View.VISIBLE);
			if (data != null) {
				data.clear();
			}
			ll_dispatching.setVisibility(View.GONE);
			ll_visit.setVisibility(View.GONE);
			getcookmenus();
			break;
		case R.id.rb_todaydispatching:
			tv_am_dodishes.setVisibility(View.GONE);
			tv_pm_dodishes.setVisibility(View.GONE);
			ll_dispatching.setVisibility(View.VISIBLE);
			ll_visit.setVisibility(View.GONE);
			// The dispatching tab always starts on status 1 with delivery type 0 and accept/reject
			// buttons. It also sets deliveryType1, which later sub-tabs leave unchanged.
			deliveryType1 = 0;
			buttonType = 0;
			orderstatus = new int[] { 1 };
			deliveryType = new int[] { 0 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			if (listAm != null) {
				listAm.clear();
			}
			if (listPm != null) {
				listPm.clear();
			}
			break;
		case R.id.rb_todayvisit:
			tv_am_dodishes.setVisibility(View.GONE);
			tv_pm_dodishes.setVisibility(View.GONE);
			if (listAm != null) {
				listAm.clear();
			}
			if (listPm != null) {
				listPm.clear();
			}
			ll_dispatching.setVisibility(View.GONE);
			ll_visit.setVisibility(View.VISIBLE);
			deliveryType1 = 1;
			buttonType = 0;
			deliveryType = new int[] { 1 };
			orderstatus = new int[] { 1 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		// 分类
		case R.id.rb_one:// 待审核
			// Sub-tabs one to five keep delivery type 0 and change only the status and the row
			// mode. Each choice reloads the list at once with the new filters.
			buttonType = 0;
			orderstatus = new int[] { 1 };
			deliveryType = new int[] { 0 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		case R.id.rb_two:// 待配送
			buttonType = 1;
			orderstatus = new int[] { 2 };
			deliveryType = new int[] { 0 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		case R.id.rb_three:// 配送中
			buttonType = 2;
			orderstatus = new int[] { 4 };
			deliveryType = new int[] { 0 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		case R.id.rb_four:// 已配送
			buttonType = 3;
			orderstatus = new int[] { 5 };
			deliveryType = new int[] { 0 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		case R.id.rb_five:// 退款
			buttonType = 4;
			orderstatus = new int[] { 8 };
			deliveryType = new int[] { 0 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;

		// Sub-tabs six to nine repeat the pattern for delivery type 1. rb_six reuses the
		// accept/reject mode, while rb_seven and rb_eight show status labels only.
		case R.id.rb_six:// 待审核
			buttonType = 0;
			deliveryType = new int[] { 1 };
			orderstatus = new int[] { 1 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		case R.id.rb_seven:
			buttonType = 5;
			deliveryType = new int[] { 1 };
			orderstatus = new int[] { 2 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		case R.id.rb_eight:
			buttonType = 6;
			deliveryType = new int[] { 1 };
			orderstatus = new int[] { 5 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		// Shares buttonType 4 with rb_five, so both refund sub-tabs show the same label and differ
		// only in delivery type.
		case R.id.rb_nine:// 退款
			buttonType = 4;
			deliveryType = new int[] { 1 };
			orderstatus = new int[] { 8 };
			getOwner(deliveryType, todaydate, orderstatus, buttonType);
			break;
		}
	}
}
