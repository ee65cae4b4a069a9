/*
 * Shows the entries returned for today's date in two lists, split by dining hour into before-noon
 * and from-noon rows. onCreateView shows a progress dialog, then init reads the user id, token and
 * location from shared preferences, formats today's date and calls getcookmenus. That request's
 * success callback parses the reply into a DoDoeshesbeen and hands it to handler as message 1. The
 * handler fills listAm and listPm, then binds or refreshes the two adapters. Tapping a row opens
 * OrderDetailsActivity for that row's order id.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.OrderDetailsActivity;
import com.garvotia.Owner.Been.DoDoeshesDatabeen;
import com.garvotia.Owner.Been.DoDoeshesbeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FragmentDish extends Fragment {

	public static final String TAG = FragmentDish.class.getSimpleName();
	/**
	 * At most one dialog at a time: showProgressDialog replaces any dialog that is showing, and
	 * disMissDialog sets this to null after dismissing it.
	 */
	private Dialog progressDialog;
	/**
	 * Filled once in init from shared preferences and today's date; a missing preference key
	 * leaves an empty string.
	 */
	private String token, userld, diningDate,lon,lat;
	private DoDoeshesbeen doDoeshesbeen;
	private MyAdapterAm adapteram;
	private MyAdapterPm adapterpm;
	private ListView lv_dodishes_ordertodayam, lv_dodishes_ordertodaypm;
	private List<DoDoeshesDatabeen> dodoesdata;
	/**
	 * Replaced on every successful reply. The adapters read these fields directly, so they must be
	 * assigned before refreshUiAm and refreshUiPm run.
	 */
	private ArrayList<DoDoeshesDatabeen> listAm, listPm;
	private Iterator<DoDoeshesDatabeen> iter;
	/**
	 * After each add the list's new size is appended, so this gets 1, 2, 3 and so on in arrival
	 * order. It is created with the fragment and is not reset in handleMessage.
	 */
	private List<Integer> listAmI = new ArrayList<Integer>();
	private List<Integer> listPmI = new ArrayList<Integer>();
	/**
	 * Created on the thread that builds the fragment, so messages posted from the HTTP callback
	 * are handled on that thread's Looper.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries the parsed DoDoeshesbeen. A result of 0 is taken as success; any
			// other result dismisses the dialog and shows the reply's msg as a toast.
			case 1:
				doDoeshesbeen = (DoDoeshesbeen) msg.obj;
				if (doDoeshesbeen.getResult() == 0) {
					Log.v(TAG, doDoeshesbeen.getMsg());
					dodoesdata = doDoeshesbeen.getData();
					// New lists are made for each reply, so rows from an earlier reply are not
					// carried over.
					listAm = new ArrayList<DoDoeshesDatabeen>();
					listPm = new ArrayList<DoDoeshesDatabeen>();
					iter = dodoesdata.iterator();
					// Split the dishes into morning and afternoon by dining hour
					while (iter.hasNext()) {
						DoDoeshesDatabeen item = iter.next();
						// The dining time is read as epoch milliseconds and formatted in the
						// device's default time zone, and only the two-digit hour is parsed. For
						// example, 11:59:59 gives 11 and goes to listAm, while 12:00:00 gives 12
						// and goes to listPm.
						long timeam = item.getDiningTime();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"HH:mm:ss");
						Date curDateam = new Date(timeam);
						String ddam = formatter.format(curDateam);
						if (Integer.parseInt(ddam.substring(0, 2)) < 12) {
							listAm.add(item);
							listAmI.add(listAm.size());

						} else {
							listPm.add(item);
							listPmI.add(listPm.size());

						}
					}
					
					// Both refresh methods call disMissDialog; the second call finds no dialog
					// showing and does nothing.
					refreshUiAm();
					refreshUiPm();
					Log.v(TAG, listAm.size() + "");
				} else {
					disMissDialog();
					ShowToast.show(getActivity(), doDoeshesbeen.getMsg());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog is shown before init so it is already on screen when the request started in init
	 * finishes and dismisses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_three, container, false);
		showDialog();
		init(view);
		return view;
	}

	/**
	 * Reads the "id" preferences (userid, token) and the "Location" preferences (long, lat),
	 * records today's date, looks up both list views and then starts the request. The views must
	 * be found before getcookmenus, because the reply's refresh step sets adapters on them.
	 */
	private void init(View v) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("id", getActivity().MODE_PRIVATE);
		userld = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		SharedPreferences sharedPreferenceslt = getActivity()
				.getSharedPreferences("Location", getActivity().MODE_PRIVATE);
		lon = sharedPreferenceslt.getString("long", "");
		lat = sharedPreferenceslt.getString("lat", "");
		// Today's date in year-month-day form in the default time zone, sent as diningDate so the
		// request asks only for today.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		diningDate = formatter.format(curDate);
		lv_dodishes_ordertodayam = (ListView) v
				.findViewById(R.id.lv_dodishes_ordertodayam);
		lv_dodishes_ordertodaypm = (ListView) v
				.findViewById(R.id.lv_dodishes_ordertodaypm);
		getcookmenus();
	}

	/**
	 * Posts page 1 with the user id, date and token. On success the callback only parses the reply
	 * and forwards it to handler, which does the list work. On failure it dismisses the dialog and
	 * shows the failure text.
	 */
	private void getcookmenus() {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("pn", "1");
		json.put("userId", userld);
		json.put("diningDate", diningDate);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"http://203.0.113.10/proxy/order/getCookMenus.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						doDoeshesbeen = JSONObject.parseObject(jsonString,
								DoDoeshesbeen.class);
						// Message.obtain takes a message from the pool. what = 1 matches the only
						// case handleMessage acts on.
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = doDoeshesbeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						disMissDialog();
						ShowToast.show(getActivity(), faileInfo);
					}
				});
	}

	/**
	 * Reads listAm from the fragment on every call, so notifyDataSetChanged after listAm is
	 * replaced shows the new list.
	 */
	class MyAdapterAm extends BaseAdapter {

		@Override
		public int getCount() {
			// listAm is null until the first successful reply, so the count is 0 until then.
			if (listAm == null || listAm.size() == 0) {
				return 0;
			} else {
				return listAm.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return listAm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call, and the recycled view passed in is not used.
			View extView = View.inflate(getActivity(),
					R.layout.lv_ordertodayam, null);
			TextView tv_name_ordertoderam = (TextView) extView
					.findViewById(R.id.tv_name_ordertoderam);
			tv_name_ordertoderam.setText(listAm.get(position).getName());
			TextView tv_diningtime_lv_ordertoday = (TextView) extView
					.findViewById(R.id.tv_diningtime_lv_ordertoday);
			tv_diningtime_lv_ordertoday.setText(listAm.get(position)
					.getAmount() + "份");
			// The list's item click listener is set again each time a row is bound. The last one
			// set handles every tap and reads listAm at the moment of the tap.
			lv_dodishes_ordertodayam
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parentView,
								View itemView, int itemPosition, long id) {

							Intent intent = new Intent(getActivity(),
									OrderDetailsActivity.class);
							intent.putExtra("orderid", listAm.get(itemPosition)
									.getOrderId());
							intent.putExtra("orderdatailstype", 1);
							// index is 1-based: the third row, at position 2, sends 3.
							intent.putExtra("index", itemPosition + 1);
							intent.putExtra("xiaBiao", 1);
							startActivity(intent);
						}
					});

			return extView;
		}
	};

	/**
	 * Works like MyAdapterAm but reads listPm, uses its own row layout and attaches to the
	 * afternoon list view.
	 */
	class MyAdapterPm extends BaseAdapter {

		@Override
		public int getCount() {
			if (listPm == null || listPm.size() == 0) {
				return 0;
			} else {
				return listPm.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return listPm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View extView = View.inflate(getActivity(),
					R.layout.lv_dodoshespm, null);
			TextView tv_name_lv_dodoshespm = (TextView) extView
					.findViewById(R.id.tv_name_lv_dodoshespm);
			tv_name_lv_dodoshespm.setText(listPm.get(position).getName());
			TextView tv_diningtime_lv_dodoshespm = (TextView) extView
					.findViewById(R.id.tv_diningtime_lv_dodoshespm);
			tv_diningtime_lv_dodoshespm.setText(listPm.get(position)
					.getAmount() + "份");
			lv_dodishes_ordertodaypm
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parentView,
								View itemView, int itemPosition, long id) {

							Intent intent = new Intent(getActivity(),
									OrderDetailsActivity.class);
							// Unlike the morning list, no orderdatailstype extra is added here.
							intent.putExtra("orderid", listPm.get(itemPosition)
									.getOrderId());
							intent.putExtra("index", itemPosition + 1);
							intent.putExtra("xiaBiao", 1);
							startActivity(intent);
						}
					});

			return extView;
		}
	};

	/**
	 * The first reply creates the adapter and attaches it. Later replies only notify it, since it
	 * reads listAm directly.
	 */
	private void refreshUiAm() {
		if (adapteram == null) {
			adapteram = new MyAdapterAm();
			lv_dodishes_ordertodayam.setAdapter(adapteram);
		} else {
			adapteram.notifyDataSetChanged();
		}
		disMissDialog();
	}

	private void refreshUiPm() {
		if (adapterpm == null) {
			adapterpm = new MyAdapterPm();
			lv_dodishes_ordertodaypm.setAdapter(adapterpm);
		} else {
			adapterpm.notifyDataSetChanged();
		}
		disMissDialog();
	}

	@SuppressLint("InlinedApi")
	public void showProgressDialog(String msg) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(getActivity(),
				AlertDialog.THEME_HOLO_DARK);
		((AlertDialog) progressDialog).setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no dialog is showing, so repeat calls, such as refreshUiAm followed by
	 * refreshUiPm, have no further effect. Any exception from dismiss is caught and printed.
	 */
	public void disMissDialog() {
		try {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog with a loading message while the request runs.
	 */
	public void showDialog() {
		showProgressDialog("加载中。。");
	}
}
