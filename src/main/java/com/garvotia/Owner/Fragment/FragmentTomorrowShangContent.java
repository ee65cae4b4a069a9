/*
 * Shows one page of tomorrow's orders for a single status and delivery type in a list, and reports
 * four per-status order counts to the host activity. init reads the arguments and computes
 * tomorrowDate, initView reads the stored credentials and location, and initData then sends two
 * order requests whose replies come back through handler. The counts reply (message 3) is split
 * into four lists whose sizes go to the activity through OnTwo. The list reply (message 2)
 * replaces alldata and listI, which MyAdapter reads directly. Accepting or rejecting a row
 * re-sends both requests, so the list and the counts stay in step.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.OrderDetailsActivity;
import com.garvotia.Owner.Been.AcceptOrder;
import com.garvotia.Owner.Been.AllOrderBeen;
import com.garvotia.Owner.Been.AllOrderDataDetailsBeen;
import com.garvotia.Owner.Been.AllOrderDataOrdersBeen;
import com.garvotia.Owner.Been.RejectionOrder;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyApplication;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FragmentTomorrowShangContent extends BaseFragment {

	private String lat;
	private String lon;
	private ListView lv_dodishes_ordertoday;
	private int deliveryType1;
	private int orderstatus1;
	/**
	 * One-element arrays because the request body sends "status" and "deliveryType" as arrays;
	 * init fills slot 0 from the arguments.
	 */
	private int[] orderstatus = new int[1];
	private int[] deliveryType = new int[1];
	private int titletype;
	private String userld;
	private String token;
	/**
	 * Orders from the counts request; only the handler's message 3 branch reads this list, to
	 * build the four lists.
	 */
	private List<AllOrderDataOrdersBeen> data;
	private AllOrderBeen allOrderBeen;
	/**
	 * Rows of the visible list, replaced whole by each message 2 reply; MyAdapter and the click
	 * listeners index into it by position.
	 */
	private List<AllOrderDataOrdersBeen> alldata;
	OnTwo onTwo;
	private int sixSize;
	private int sevenSize;
	private int nineSize;
	private int eightSize;
	/**
	 * Orders of delivery type 1 split by status 1, 2, 5 and 8, rebuilt on every counts reply.
	 */
	private ArrayList<AllOrderDataOrdersBeen> six;
	private ArrayList<AllOrderDataOrdersBeen> seven;
	private ArrayList<AllOrderDataOrdersBeen> eight;
	private ArrayList<AllOrderDataOrdersBeen> night;
	private String dateStr;
	private String tomorrowDate;
	/**
	 * Order ids in the same order as alldata, so entry i is the id of row i when it is passed to
	 * OrderDetailsActivity.
	 */
	private List<Integer> listI;
	public static final String TAG = FragmentTomorrowShangContent.class.getSimpleName();
	MyApplication application;
	private int Refresh = 0;

	/**
	 * The bundle must carry the int keys deliveryType, orderstatus and titletype; Bundle.getInt
	 * returns 0 for any missing key.
	 */
	public static FragmentTomorrowShangContent newInstance(Bundle bundle) {
		FragmentTomorrowShangContent f = new FragmentTomorrowShangContent();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// A nonzero refresh value from the application sends both requests during onCreate, in
		// addition to the pair that initView sends.
		Refresh = application.getRefresh();
		if (Refresh != 0) {
			initData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_four, container, false);
		// init must run before initView, because initView ends in initData, which reads
		// tomorrowDate and orderstatus as set by init.
		init(view);
		initView(view);
		return view;
	}

	/**
	 * Asks for page 1 of tomorrow's orders across delivery types 0–2 and statuses 1–9, so the
	 * handler can count subsets locally.
	 */
	private void gettitlenum() {
		int[] deliveryType2 = {0, 1, 2};
		int[] orderstatus2 = {1, 2, 3, 4, 5, 6, 7, 8, 9};
		JSONObject json = new JSONObject();
		json.put("pn", 1);
		json.put("startDate", tomorrowDate);
		json.put("status", orderstatus2);
		json.put("userId", userld);
		json.put("userToken", token);
		json.put("deliveryType", deliveryType2);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.10/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Log.v(TAG, jsonString);
				allOrderBeen = JSONObject.parseObject(jsonString, AllOrderBeen.class);
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = allOrderBeen;
				// The parsed reply is posted to handler with what 3 rather than handled in the
				// callback, so the counting runs in handleMessage.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(TAG, faileInfo);
			}
		});
	}

	/**
	 * Fetches the list rows for the given delivery types and statuses from starttime, with an
	 * empty endDate; the reply is posted with what 2.
	 */
	private void getOwner(int[] deliveryType, String starttime, int[] orderstatus) {
		JSONObject json = new JSONObject();
		json.put("deliveryType", deliveryType);
		json.put("pn", 1);
		json.put("startDate", starttime);
		json.put("endDate", "");
		json.put("status", orderstatus);
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.10/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Log.v(TAG, jsonString);
				allOrderBeen = JSONObject.parseObject(jsonString, AllOrderBeen.class);
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = allOrderBeen;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(TAG, faileInfo);
			}
		});
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the fragment,
	 * so both replies are handled there in the order they were posted.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					allOrderBeen = (AllOrderBeen) msg.obj;
					// A result other than 0 is only logged, and alldata keeps its previous rows.
					if (allOrderBeen.getResult() == 0) {
						Log.v(TAG, allOrderBeen.getMsg());
						alldata = allOrderBeen.getData().getOrders();
						// listI is rebuilt in step with alldata, e.g. orders with ids 41 and 57
						// give [41, 57], and row 1 then opens details with position 1.
						listI = new ArrayList<>();
						for (int i = 0; i < alldata.size(); i++) {
							listI.add(alldata.get(i).getId());
							Log.e("tagg", listI.get(i) + "");
						}
						refreshUI();
					} else {
						Log.v(TAG, allOrderBeen.getMsg());
					}
					break;
				case 3:
					allOrderBeen = (AllOrderBeen) msg.obj;
					if (allOrderBeen.getResult() == 0) {
						data = allOrderBeen.getData().getOrders();
						six = new ArrayList<>();
						seven = new ArrayList<>();
						eight = new ArrayList<>();
						night = new ArrayList<>();
						// Each order falls into at most one list because the four status tests are
						// exclusive; orders of any other status or delivery type are not counted.
						Iterator<AllOrderDataOrdersBeen> iter = data.iterator();
						while (iter.hasNext()) {
							AllOrderDataOrdersBeen order = iter.next();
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
						Log.v(TAG, allOrderBeen.getMsg());
					}
					break;
			}
			super.handleMessage(msg);
		}

		private void showview() {
			// The four sizes are passed to OnTwo in the order six, seven, eight, night.
			sixSize = six.size();
			sevenSize = seven.size();
			eightSize = eight.size();
			nineSize = night.size();
			// 界面重建后，旧页面迟到的回答不再交给已销毁的界面
			if (isAdded()) {
				onTwo.sendValue2(sixSize, sevenSize, eightSize, nineSize);
			}
		}

	};

	/**
	 * The adapter is created on the first list reply only; later replies just notify it, since it
	 * reads alldata directly.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_dodishes_ordertoday.setAdapter(adapter);
		} else {
			// 刷新界面
			adapter.notifyDataSetChanged();
		}
	}

	private void initView(View v) {
		// Missing stored values become empty strings; empty lon or lat means no location, which
		// getView checks before showing a distance.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
		userld = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		SharedPreferences sharedPreferenceslt = getActivity().getSharedPreferences("Location", Context.MODE_PRIVATE);
		lon = sharedPreferenceslt.getString("long", "");
		lat = sharedPreferenceslt.getString("lat", "");
		lv_dodishes_ordertoday = (ListView) v.findViewById(R.id.lv_dodishes_ordertoday);
		initData();
	}

	/**
	 * The counts request always covers every status, while the list request here always uses
	 * delivery type 1; the refresh after accept or reject uses the deliveryType array from the
	 * arguments instead.
	 */
	private void initData() {
		gettitlenum();
		int[] deliveryType2 = {1};
		getOwner(deliveryType2, tomorrowDate, orderstatus);
	}

	private void init(View v) {
		// getArguments must not be null, which holds when the fragment is made through
		// newInstance.
		Bundle bundle = getArguments();
		deliveryType1 = bundle.getInt("deliveryType");
		orderstatus1 = bundle.getInt("orderstatus");
		titletype = bundle.getInt("titletype");
		deliveryType[0] = deliveryType1;
		orderstatus[0] = orderstatus1;
		// Today's date as yyyy-MM-dd is passed to getDateStr with an offset of 1, and the result
		// is sent as startDate in every request.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		dateStr = formatter.format(curDate);
		tomorrowDate = getDateStr(dateStr, 1);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnTwo; otherwise the ClassCastException is caught
			// and printed, and onTwo stays null.
			onTwo = (OnTwo) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnTwo {
		void sendValue2(int sixSize, int sevenSize, int eightSize, int nineSize);
	}

	@Override
	protected void lazyLoad() {
		// Sends both requests again each time BaseFragment calls lazyLoad.
		initData();
	}

	/**
	 * Builds each row from alldata, and wires per-row buttons that accept or reject the order and
	 * a popup that lists its dishes.
	 */
	class MyAdapter extends BaseAdapter {
		private List<AllOrderDataDetailsBeen> detailsdata;
		private int orderid;
		private String mobile;

		@Override
		public int getCount() {
			int num = 0;
			// Returns 0 while no list reply has arrived, since alldata is null until then.
			if (alldata != null && alldata.size() != 0) {
				num = alldata.size();
			}
			return num;
		}

		@Override
		public Object getItem(int position) {
			return alldata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so each row's
			// listeners are always built for its own position.
			View view = View.inflate(getActivity(), R.layout.lv_ordertoday, null);
			detailsdata = alldata.get(position).getDetails();
			TextView tv_phone_lv_ordertoday = (TextView) view.findViewById(R.id.tv_phone_lv_ordertoday);
			RelativeLayout ll_dodoshes_lv_ordertoday = (RelativeLayout) view.findViewById(R.id.ll_dodoshes_lv_ordertoday);
			TextView tv_diningtime_lv_ordertoday = (TextView) view.findViewById(R.id.tv_diningtime_lv_ordertoday);
			TextView tv_kitchenrange_lv_ordertoday = (TextView) view.findViewById(R.id.tv_kitchenrange_lv_ordertoday);
			TextView tv_address_lv_ordertoday = (TextView) view.findViewById(R.id.tv_address_lv_ordertoday);
			TextView tv_instruction_ordertoday = (TextView) view.findViewById(R.id.tv_instruction_ordertoday);
			TextView tv_allmoney_lv_ordertoday = (TextView) view.findViewById(R.id.tv_allmoney_lv_ordertoday);
			LinearLayout layout_address = (LinearLayout) view.findViewById(R.id.layout_address);
			LinearLayout layout_kitchenrange = (LinearLayout) view.findViewById(R.id.layout_kitchenrange);
			LinearLayout layout_click = (LinearLayout) view.findViewById(R.id.layout_click);
			layout_click.setTag(position);
			layout_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the zero-based position, and index is that position plus one,
					// e.g. row 0 opens with position 0 and index 1; the whole id list goes along.
					int orderId = alldata.get((Integer) v.getTag()).getId();
					Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
					intent.putExtra("orderid", orderId);
					intent.putExtra("listDetails", ((Serializable) listI));
					intent.putExtra("position", (Integer) v.getTag());
					intent.putExtra("index", ((Integer) v.getTag()) + 1);
					startActivity(intent);
				}
			});
			// Empty stored coordinates become 0 so getDistance always gets numbers; the integer
			// part before the decimal point is kept, e.g. 1234.56 shows 1234.
			Double doulon = lon.isEmpty() ? 0 : Double.valueOf(lon);
			Double doulat = lat.isEmpty() ? 0 : Double.valueOf(lat);
			Double doulon1 = alldata.get(position).getLon();
			Double doulat1 = alldata.get(position).getLat();
			double distance = getDistance(doulon, doulat, doulon1, doulat1);
			String distancestr = String.valueOf(distance);
			String[] distancestr2 = distancestr.split("\\.");                //距离
			// Delivery type 1 hides both the distance and the address rows; for other types the
			// distance row is hidden only while no location is stored.
			if (deliveryType1 == 1) {
				layout_kitchenrange.setVisibility(View.GONE);
				layout_address.setVisibility(View.GONE);
			} else if (lon.isEmpty() || lat.isEmpty()) {
				// 还没有定位，不显示距离
				layout_kitchenrange.setVisibility(View.GONE);
			} else {
				tv_kitchenrange_lv_ordertoday.setText("距离您还有" + distancestr2[0] + "米");
			}

			// The total is the sum of detail prices, starting from 0 for delivery type 1 and from
			// 2 otherwise; e.g. prices 15 and 20 show "35)" or "37)". The text is set inside the
			// loop, so with no details it keeps its layout value.
			List<AllOrderDataDetailsBeen> details = alldata.get(position).getDetails();Iterator<AllOrderDataDetailsBeen> iter = details.iterator();
			if (deliveryType1 == 1) {
				int money = 0;
				while (iter.hasNext()) {
					AllOrderDataDetailsBeen detail = iter.next();
					money = money + detail.getPrice();
					tv_allmoney_lv_ordertoday.setText(money + ")");
				}
			} else {
				int money = 2;
				while (iter.hasNext()) {
					AllOrderDataDetailsBeen detail = iter.next();
					money = money + detail.getPrice();
					tv_allmoney_lv_ordertoday.setText(money + ")");
				}
			}
			Button bt_left__lv_ordertoday = (Button) view.findViewById(R.id.bt_left__lv_ordertoday);
			Button bt_right_lv_ordertoday = (Button) view.findViewById(R.id.bt_right_lv_ordertoday);
			TextView tv_round_ordertoday = (TextView) view.findViewById(R.id.tv_round_ordertoday);
			// One-based row number, e.g. position 0 shows "1".
			tv_round_ordertoday.setText(position + 1 + "");
			tv_phone_lv_ordertoday.setText(alldata.get(position).getUser().getMobile() + "");
			long diningTime = alldata.get(position).getDiningTime();
			// diningTime is read as epoch milliseconds and formatted in the device's default time
			// zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(diningTime);
			String time = formatter.format(curDate);
			tv_diningtime_lv_ordertoday.setText(time);
			tv_address_lv_ordertoday.setText(alldata.get(position).getAddress());
			// titletype picks the row's buttons and status text; values with no branch here leave
			// the layout's defaults.
			if (titletype == 0) {
				bt_left__lv_ordertoday.setVisibility(View.VISIBLE);
				bt_right_lv_ordertoday.setVisibility(View.VISIBLE);
				bt_left__lv_ordertoday.setText("拒单");
				bt_right_lv_ordertoday.setText("接单");
			} else if (titletype == 1) {
				bt_left__lv_ordertoday.setVisibility(View.VISIBLE);
				bt_right_lv_ordertoday.setVisibility(View.VISIBLE);
				tv_instruction_ordertoday.setVisibility(View.GONE);
				bt_left__lv_ordertoday.setText("平台配送");
				bt_right_lv_ordertoday.setText("自己配送");
			} else if (titletype == 4) {
				bt_left__lv_ordertoday.setVisibility(View.GONE);
				bt_right_lv_ordertoday.setVisibility(View.GONE);
				tv_instruction_ordertoday.setVisibility(View.VISIBLE);
				tv_instruction_ordertoday.setText("退款");
			} else if (titletype == 5) {
				bt_left__lv_ordertoday.setVisibility(View.GONE);
				bt_right_lv_ordertoday.setVisibility(View.GONE);
				tv_instruction_ordertoday.setVisibility(View.VISIBLE);
				tv_instruction_ordertoday.setText("已接单");
			} else if (titletype == 6) {
				bt_left__lv_ordertoday.setVisibility(View.GONE);
				bt_right_lv_ordertoday.setVisibility(View.GONE);
				tv_instruction_ordertoday.setVisibility(View.VISIBLE);
				tv_instruction_ordertoday.setText("已完成");
			} else if (titletype == 7) {
				bt_left__lv_ordertoday.setVisibility(View.GONE);
				bt_right_lv_ordertoday.setVisibility(View.GONE);
				tv_instruction_ordertoday.setVisibility(View.VISIBLE);
				tv_instruction_ordertoday.setText("等待饭友上门取餐");
			}
			orderid = alldata.get(position).getId();
			mobile = alldata.get(position).getMobile();
			// the buttons act on this row's order, not on the last row drawn
			final int rowOrderId = orderid;
			// Clicks do something only when titletype is 0; for any other value both buttons
			// ignore clicks.
			bt_right_lv_ordertoday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (titletype == 0) {
						acceptorder(rowOrderId);
					}
				}

				// On result 0 the server message is shown and both requests are re-sent, so the
				// counts and the list reload; other results only show the message, and a request
				// failure is only logged.
				private void acceptorder(int orderid) {
					JSONObject json = new JSONObject();
					json.put("userId", userld);
					json.put("userToken", token);
					json.put("orderId", orderid);
					json.put("chefNote", "");
					MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.10/proxy/order/accept.htm", json, new MyAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String jsonString) {
							Log.v(TAG, jsonString);
							AcceptOrder acceptOrder = JSONObject.parseObject(jsonString, AcceptOrder.class);
							if (acceptOrder.getResult() == 0) {
								ShowToast.show(getActivity(), acceptOrder.getMsg());
								gettitlenum();
								getOwner(deliveryType, tomorrowDate, orderstatus);
							} else {
								ShowToast.show(getActivity(), acceptOrder.getMsg());
							}
						}

						@Override
						public void onFailure(String faileInfo) {
							Log.v(TAG, faileInfo);
						}
					});
				}
			});
			bt_left__lv_ordertoday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (titletype == 0) {
						rejectionOrder(rowOrderId);
					}
				}

				// Same flow as acceptorder, but against the reject endpoint.
				private void rejectionOrder(int orderid) {
					JSONObject json = new JSONObject();
					json.put("userId", userld);
					json.put("userToken", token);
					json.put("orderId", orderid);
					json.put("chefNote", "");
					MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.10/proxy/order/reject.htm", json, new MyAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String jsonString) {
							Log.v(TAG, jsonString);
							RejectionOrder rejectionOrder = JSONObject.parseObject(jsonString, RejectionOrder.class);
							if (rejectionOrder.getResult() == 0) {
								ShowToast.show(getActivity(), rejectionOrder.getMsg());
								gettitlenum();
								getOwner(deliveryType, tomorrowDate, orderstatus);
							} else {
								ShowToast.show(getActivity(), rejectionOrder.getMsg());
							}
						}

						@Override
						public void onFailure(String faileInfo) {
							Log.v(TAG, faileInfo);
						}
					});
				}
			});
			ll_dodoshes_lv_ordertoday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// detailsdata is re-read for this position, because the adapter field is
					// shared by all rows and holds whichever row was drawn last.
					detailsdata = alldata.get(position).getDetails();
					View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popur_dodoshes, null);
					ListView lv_popur_dodoshes = (ListView) contentView.findViewById(R.id.lv_popur_dodoshes);
					lv_popur_dodoshes.setAdapter(new PopurAdapter());
					TextView tv_num_popur_dodoshes = (TextView) contentView.findViewById(R.id.tv_num_popur_dodoshes);
					tv_num_popur_dodoshes.setText(detailsdata.size() + "");
					// The popup is focusable, so it takes input while shown; the dish count is the
					// number of detail entries.
					PopupWindow popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setTouchable(true);
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Returning false lets every touch go on to the popup's normal
							// handling.
							return false;
						}
					});
					//这个方法是把颜色Drawable当成一个背景设置进去  这里的R.color.grey 设置一个淡淡的灰色背景
					Drawable backgroundDrawable = getResources().getDrawable(R.color.grey);
					popupWindow.setBackgroundDrawable(backgroundDrawable);
					popupWindow.showAsDropDown(v);
				}

				// Reads MyAdapter's detailsdata each time it is called, so it shows the details
				// set by the click that opened the popup.
				class PopurAdapter extends BaseAdapter {
					private AllOrderDataDetailsBeen detail;

					@Override
					public int getCount() {
						return detailsdata.size();
					}

					@Override
					public Object getItem(int position) {
						return detailsdata.get(position);
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = View.inflate(getActivity(), R.layout.lv_popur_dodoshes, null);
						TextView name_lv_popur_dodoshes = (TextView) view.findViewById(R.id.name_lv_popur_dodoshes);
						TextView num_lv_popur_dodoshes = (TextView) view.findViewById(R.id.num_lv_popur_dodoshes);
						TextView money_lv_popur_dodoshes = (TextView) view.findViewById(R.id.money_lv_popur_dodoshes);
						detail = detailsdata.get(position);
						name_lv_popur_dodoshes.setText(detail.getName());
						num_lv_popur_dodoshes.setText(detail.getAmount() + "");
						money_lv_popur_dodoshes.setText(detail.getPrice() + "");
						return view;
					}
				}
			});
			return view;
		}
	}

	/**
	 * Stays null until the first list reply reaches refreshUI.
	 */
	private MyAdapter adapter;

}
