/*
 * Loads the owner's messages from the server and lists each one with its creation time and
 * content. The user id and token come from the "id" shared preferences and are posted with page
 * number 1 through MyHttpClient. The success callback parses the JSON into MessageBeen and passes
 * it to handler. On result 0, the handler stores the data list and refreshes the adapter. Only the
 * first page is requested, and failures are only logged.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.MessageBeen;
import com.garvotia.Owner.Been.MessageDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MessageActivity extends BaseActivity {
	protected static final String tag = "MessageActivity";
	private TextView tv_center;
	private ListView lv_messageactivity;
	private String userld;
	private String token;
	private MessageBeen messageBeen;
	private List<MessageDataBeen> data;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("消息");
		back();
		lv_messageactivity = (ListView) findViewById(R.id.lv_messageactivity);
		// Missing values come back as empty strings, and the request is still sent with them.
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
		userld = sp.getString("userid", "");
		token = sp.getString("token", "");
		getMessage();
	}

	private void getMessage() {
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		json.put("pn", 1);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/message/getOwner.htm", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						messageBeen = JSONObject.parseObject(jsonString,
								MessageBeen.class);
						// what = 1 must match the case in handler; Message.obtain takes a message
						// from the shared pool instead of allocating one.
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = messageBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where the ListView may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				messageBeen = (MessageBeen) msg.obj;
				// Only result 0 replaces data; any other result logs the server message and leaves
				// the list as it was.
				if (messageBeen.getResult() == 0) {
					data = messageBeen.getData();
					refreshUI();
				} else {
					Log.v(tag, messageBeen.getMsg());
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The adapter reads the data field directly, so the first call only attaches it and later
	 * calls only notify it of changes.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_messageactivity.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null or empty list gives zero rows, so the list shows nothing until data arrives.
			return (data != null && data.size() != 0) ? data.size() : 0;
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
			View view = View.inflate(mContent, R.layout.lv_message, null);
			TextView tv_data_messageactivity = (TextView) view.findViewById(R.id.tv_data_messageactivity);
			TextView tv_messag_messageactivity = (TextView) view.findViewById(R.id.tv_messag_messageactivity);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// createTime is read as milliseconds since the epoch and shown in the same pattern
			// that BaseActivity.getTime uses.
			tv_data_messageactivity.setText(formatter.format(new Date(data.get(position).getCreateTime())));
			tv_messag_messageactivity.setText(data.get(position).getContent());
			return view;
		}
	}
}
