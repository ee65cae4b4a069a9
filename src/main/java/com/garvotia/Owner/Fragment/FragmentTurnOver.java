/*
 * Shows the owner's orders for a single day (yesterday, today or tomorrow, picked by the "date"
 * argument) and reports the day totals to the host activity. onCreateView loads the stored
 * credentials, and init picks the day and one of three request methods. Each response is parsed
 * and posted to the handler with a code of 1, 2 or 3. The handler stores the orders in data, which
 * MyAdapter reads, saves that day's total in the shared MyApplication, and refreshes the list. It
 * then passes all three totals kept in MyApplication to the host through OnTurnListener.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.BaseActivity;
import com.garvotia.Owner.Been.AllOrderBeen;
import com.garvotia.Owner.Been.AllOrderDataBeen;
import com.garvotia.Owner.Been.AllOrderDataOrdersBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.Imagelooder;
import com.garvotia.Owner.Utils.MyApplication;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragmentTurnOver extends Fragment {

	/**
	 * Read from the "id" preferences in onCreateView and sent as userId with every request; empty
	 * when nothing is stored.
	 */
	private String userld;
	private AllOrderDataBeen data1;
	private AllOrderBeen allOrderBeen;
	/**
	 * Order list shown by MyAdapter; it stays null until a successful response arrives.
	 */
	private List<AllOrderDataOrdersBeen> data;
	private String yesdate;
	private String tomdate;
	private ListView lv_turnover;
	private String str;
	private MyAdapter adapter;
	private String date;
	private String token;
	private int yestag = 0;
	private int todtag = 0;
	private int tomtag = 0;

	MyApplication application;
	/**
	 * Set after the first successful response for each day, so that the total is published and the
	 * list is refreshed only once per day.
	 */
	private boolean bYes = false;
	private boolean bTod = false;
	private boolean bTom = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend, null);
		application = (MyApplication) getActivity().getApplication();
		new Imagelooder().imageCache(getActivity());
		// Both credentials default to an empty string, and the request is still sent with them.
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("id", getActivity().MODE_PRIVATE);
		userld = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		init(view);
		return view;
	}

	private void init(View v) {
		lv_turnover = (ListView) v.findViewById(R.id.lv_friendevaluation);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前系统时间
		Date curDate = new Date(System.currentTimeMillis());
		// 将获得的当前时间赋值给字符串
		str = formatter.format(curDate);
		// 将当前时间的前一天赋值给字符串
		yesdate = BaseActivity.getDateStr(str, -1);
		// 将当前时间的后一天赋值给字符串
		tomdate = BaseActivity.getDateStr(str, 1);

		// The arguments come from newInstance, and a "date" value other than "0", "1" or "2" sends
		// no request, leaving the list empty.
		date = getArguments().getString("date");
		if ("0".equals(date)) {
			allOrder(yesdate);
		}else if("1".equals(date)){
			allOrder2(str);
		}else if("2".equals(date)){
			allOrder3(tomdate);
		}
	}

	/**
	 * Requests page 1 of orders for yesterday. It differs from allOrder2 and allOrder3 only in the
	 * message code 1 that tells the handler which day's total to set.
	 */
	private void allOrder(String startDate) {
		JSONObject json = new JSONObject();
		json.put("pn", 1);
		json.put("startDate", startDate);
		json.put("status", new int[] { 1, 2, 4, 5, 8, 9 });
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"http://203.0.113.1/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v("tag",jsonString);
						allOrderBeen = JSONObject.parseObject(jsonString,
								AllOrderBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = allOrderBeen;
						// The callback only posts the parsed result, so the list and totals change
						// on the thread that created the handler; a failed request posts nothing.
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(String faileInfo) {
						Log.v("tag",faileInfo);
					}
				});
	}

	/**
	 * Same request for today, posted with code 2.
	 */
	private void allOrder2(String startDate) {
		JSONObject json = new JSONObject();
		json.put("pn", 1);
		json.put("startDate", startDate);
		json.put("status", new int[] { 1, 2, 4, 5, 8, 9 });
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"http://203.0.113.1/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v("tag",jsonString);
						allOrderBeen = JSONObject.parseObject(jsonString,
								AllOrderBeen.class);
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = allOrderBeen;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(String faileInfo) {
						Log.v("tag",faileInfo);
					}
				});
	}

	/**
	 * Same request for tomorrow, posted with code 3.
	 */
	private void allOrder3(String startDate) {
		JSONObject json = new JSONObject();
		json.put("pn", 1);
		json.put("startDate", startDate);
		json.put("status", new int[] { 1, 2, 4, 5, 8, 9 });
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"http://203.0.113.1/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v("tag",jsonString);
						allOrderBeen = JSONObject.parseObject(jsonString,
								AllOrderBeen.class);
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = allOrderBeen;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(String faileInfo) {
						Log.v("tag",faileInfo);					}
				});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			// A null list before any response counts as zero rows, so the adapter can be attached
			// safely.
			if (data == null || data.size() == 0) {
				count = 0;
			} else {
				count = data.size();
			}
			return count;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, and convertView is never reused.
			View view = View.inflate(getActivity(), R.layout.lv_turnover, null);

			TextView tv_name_lv_turnover = (TextView) view
					.findViewById(R.id.tv_name_lv_turnover);
			TextView tv_data_lv_turnover = (TextView) view
					.findViewById(R.id.tv_data_lv_turnover);
			TextView tv_price_lv_turnover = (TextView) view
					.findViewById(R.id.tv_price_lv_turnover);
			ImageView iv_turnover = (ImageView) view
					.findViewById(R.id.iv_turnover);
			ImageLoader.getInstance().displayImage(
					data.get(position).getUser().getImage(), iv_turnover);
			tv_name_lv_turnover.setText(data.get(position).getUser().getName());
			// 求总价
			int deliveryPrice = data.get(position).getDeliveryPrice();
			String totalPrice = String.valueOf(data.get(position).getMenuPrice() + deliveryPrice);
			tv_price_lv_turnover.setText(totalPrice + "");
			// 求时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			//获取毫秒数
			long diningTime = data.get(position).getDiningTime();
			// 用餐时间
			Date curDate = new Date(diningTime);
			// 将用餐时间格式化为字符串
			str = formatter.format(curDate);
			tv_data_lv_turnover.setText(str);
			return view;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				allOrderBeen = (AllOrderBeen) msg.obj;
				// Only a result of 0 is treated as success; any other result leaves data and the
				// totals unchanged.
				if (allOrderBeen.getResult() == 0) {
					data1 = allOrderBeen.getData();
					data = data1.getOrders();
					if (!bYes) {
						// The day total is the summary's delivery price plus its menu price, for
						// example 20 + 180 gives 200. It is stored in MyApplication so other
						// instances of this fragment can read it.
						yestag = data1.getDeliveryPrice() + data1.getMenuPrice();
						application.setYestag(yestag);
						bYes = true;

						refreshUI();
					}
				}
				break;
			case 2:
				allOrderBeen = (AllOrderBeen) msg.obj;
				if (allOrderBeen.getResult() == 0) {
					data1 = allOrderBeen.getData();
					data = data1.getOrders();
					if (!bTod) {
						todtag = data1.getDeliveryPrice() + data1.getMenuPrice();
						application.setTodtag(todtag);
						bTod = true;
						refreshUI();
					}
				}
				break;
			case 3:
				allOrderBeen = (AllOrderBeen) msg.obj;
				if (allOrderBeen.getResult() == 0) {
					data1 = allOrderBeen.getData();
					data = data1.getOrders();
					if (!bTom) {
						tomtag = data1.getDeliveryPrice() + data1.getMenuPrice();
						application.setTomtag(tomtag);
						bTom = true;
						refreshUI();
					}
				}
				break;
			}
			// 从全局读取三天的总额并回传给宿主
			yestag = application.getYestag();
			tomtag = application.getTomtag();
			todtag = application.getTodtag();
			Log.e("tagg","tomtag="+ tomtag + "todtag=" + todtag + "yestag=" + yestag);
			// turn is only set in onAttach when the host implements OnTurnListener.
			turn.sendValue(yestag,todtag,tomtag);
			super.handleMessage(msg);
		}
	};

	/**
	 * The first call creates the adapter and attaches it to the list; later calls only notify it
	 * that data changed.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_turnover.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The only place the arguments are set. The Bundle must carry "date" as "0", "1" or "2".
	 */
	public static FragmentTurnOver newInstance(Bundle args) {
		FragmentTurnOver f = new FragmentTurnOver();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the cast exception is caught and
			// printed, and turn stays null.
			turn = (OnTurnListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	OnTurnListener turn;
	/**
	 * The three sums are given in order as yesterday, today and tomorrow, the same order the
	 * handler uses.
	 */
	public interface OnTurnListener {
		public void sendValue(int sumYes, int sumTod, int sumTom);
	}

}
