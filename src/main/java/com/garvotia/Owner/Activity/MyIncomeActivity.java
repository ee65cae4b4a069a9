/*
 * Loads the user's income figures from the server once in onCreate and shows them in six text
 * fields, with a loading dialog over the screen until the request ends. The reply is parsed in the
 * HTTP callback and passed to the handler as message 1. A zero result fills the fields and records
 * the withdrawable amount in canExtract, while a failure or a non-zero result dismisses the dialog
 * and shows the message as a toast. Tapping the bank-card text opens ConfirmationActivity only
 * when that amount is positive.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.GetRecenueBeen;
import com.garvotia.Owner.Been.GetRecenueDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

@SuppressLint("HandlerLeak")
public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
	protected static final String tag = "MyIncomeActivity";
	private String token;
	private String userld;
	private GetRecenueBeen getRecenueBeen;
	private GetRecenueDataBeen data;
	private TextView tv_cashwithdrawal;
	private TextView tv_recordedincome;
	private TextView tv_totalturnover;
	private TextView tv_logisticsexpense;
	private TextView tv_totalcurrent;
	private TextView tv_logisticsincome;
	private TextView tv_tempted_mycardbank;
	private TextView tv_center;
	/**
	 * Withdrawable amount from the last successful reply; it stays 0 until one arrives, which
	 * keeps the withdraw tap blocked.
	 */
	private double canExtract;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		// Shown before the views are set up; each outcome of the request below dismisses it.
		showDialog();
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
		userld = sp.getString("userid", "");
		token = sp.getString("token", "");
		initview();
		// The request needs userld and token, so the preferences are read first, and initview has
		// to run before any reply can fill the views.
		getrecenue();
		back();
	}

	private void initview() {
		tv_cashwithdrawal = (TextView) findViewById(R.id.tv_cashwithdrawal);
		tv_recordedincome = (TextView) findViewById(R.id.tv_recordedincome);
		tv_totalturnover = (TextView) findViewById(R.id.tv_totalturnover);
		tv_logisticsexpense = (TextView) findViewById(R.id.tv_logisticsexpense);
		tv_totalcurrent = (TextView) findViewById(R.id.tv_totalcurrent);
		tv_logisticsincome = (TextView) findViewById(R.id.tv_logisticsincome);
		tv_tempted_mycardbank = (TextView) findViewById(R.id.tv_tempted_mycardbank);
		tv_tempted_mycardbank.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("我的收入");
	}

	private void getrecenue() {
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/owner/getRevenue.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						getRecenueBeen = JSONObject.parseObject(jsonString,
								GetRecenueBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = getRecenueBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
						disMissDialog();
						ShowToast.show(mContent, faileInfo);
					}

				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getRecenueBeen = (GetRecenueBeen) msg.obj;
				if (getRecenueBeen.getResult() == 0) {
					Log.v(tag, getRecenueBeen.getMsg());
					data = getRecenueBeen.getData();
					canExtract = data.getCanExtract();
					showview();
				} else {
					Log.v(tag, getRecenueBeen.getMsg());
					disMissDialog();
					ShowToast.show(mContent, getRecenueBeen.getMsg());
				}
				break;
			}
		};

		// Declared inside the anonymous Handler, so only handleMessage can call it. Each amount is
		// turned into text by appending an empty string, and then the loading dialog is closed.
		private void showview() {
			tv_cashwithdrawal.setText(data.getCanExtract() + "");
			tv_recordedincome.setText(data.getWaitSettle() + "");
			tv_totalturnover.setText(data.getTotalTurnover() + "");
			tv_logisticsexpense.setText(data.getLogisticsOut() + "");
			tv_totalcurrent.setText(data.getTotalWithdraw() + "");
			tv_logisticsincome.setText(data.getLogisticsIn() + "");
			disMissDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tempted_mycardbank:
			// A zero or negative amount shows a toast instead. The amount is passed as text, so
			// 120.5 becomes "120.5".
			if (canExtract > 0) {
				Intent confirmationIntent = new Intent(mContent,
						ConfirmationActivity.class);
				confirmationIntent.putExtra("canExtract", canExtract + "");
				startActivity(confirmationIntent);
			} else {
				ShowToast.show(mContent, "不符合提现要求~");
			}
			break;
		}

	}
}
