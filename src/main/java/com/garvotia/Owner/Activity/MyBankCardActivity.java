/*
 * Shows the signed-in user's bank cards in a list fetched from the server, and lets a tapped card
 * be either picked for a withdrawal confirmation or opened for editing. The user id and token are
 * read from the "id" preferences in onCreate, and every onStart posts them to the server. The
 * parsed reply goes through the handler to the main thread, which stores the card list in data and
 * refreshes the adapter. The "confirmation" extra picks the mode: 1 hides the add-card row and
 * sends taps to ConfirmationActivity, and any other value sends them to AddBankCardActivity with
 * the card's details.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.MyBankCardBeen;
import com.garvotia.Owner.Been.MyBankCardDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;

import java.util.List;

@SuppressLint("HandlerLeak")
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {
	protected static final String tag = "MyBankCardActivity";
	private TextView tv_center;
	private LinearLayout ll_addbankcard;
	private String token;
	private String userld;
	private MyBankCardBeen myBankCardBeen;
	/**
	 * Card list from the last reply with a zero result; it is null until then and keeps its
	 * contents when a later reply reports a non-zero result.
	 */
	private List<MyBankCardDataBeen> data;
	private ListView lv_mybankcard;
	/**
	 * Value of the "confirmation" extra, 0 when the extra is absent; only 1 switches the screen to
	 * pick mode.
	 */
	private int confirmationtag;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybankcard);
		back();
		initview();
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
		userld = sp.getString("userid", "");
		token = sp.getString("token", "");
		Intent intent = this.getIntent();
		confirmationtag = intent.getIntExtra("confirmation", 0);
		if (confirmationtag == 1) {
			ll_addbankcard.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		// Runs on every visit, including a return from an activity this one started, so the views
		// are looked up again and the list is fetched again, showing any cards added or changed
		// there.
		initview();
		getBankCard();
		super.onStart();
	}

	private void initview() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("我的银行卡");
		ll_addbankcard = (LinearLayout) findViewById(R.id.ll_addbankcard);
		ll_addbankcard.setOnClickListener(this);
		lv_mybankcard = (ListView) findViewById(R.id.lv_mybankcard);

	}

	/**
	 * Posts userId and userToken as JSON. A reply is parsed in onSuccess and handed to the handler
	 * as message 1, while a failure is only logged and leaves the list as it was.
	 */
	private void getBankCard() {
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/ocard/getOwner.htm", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						// 返回内容含卡号、身份证号和姓名，不写进日志
						Log.v(tag, "bank card list received");
						myBankCardBeen = JSONObject.parseObject(jsonString,
								MyBankCardBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = myBankCardBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}

				});
	}

	/**
	 * Created on the first reply and reused afterwards, so later replies only call
	 * notifyDataSetChanged.
	 */
	private MyAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// refreshUI runs for both outcomes; after a non-zero result, data keeps its earlier
			// cards or stays null, and in that case the list shows no rows.
			case 1:
				myBankCardBeen = (MyBankCardBeen) msg.obj;
				if (myBankCardBeen.getResult() == 0) {
					Log.v(tag, myBankCardBeen.getMsg());
					data = myBankCardBeen.getData();

				} else {
					Log.v(tag, myBankCardBeen.getMsg());
				}
				refreshUI();
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void refreshUI() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_mybankcard.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list gives 0 rows, which covers a first reply that carried no data.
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is never reused.
			View view = View.inflate(mContent, R.layout.lv_mybankcard, null);
			TextView tv_cardname_lv_mybankcard = (TextView) view
					.findViewById(R.id.tv_cardname_lv_mybankcard);
			TextView tv_cardnum_lv_mybankcard = (TextView) view
					.findViewById(R.id.tv_cardnum_lv_mybankcard);
			TextView tv_cardtype_lv_mybankcard = (TextView) view
					.findViewById(R.id.tv_cardtype_lv_mybankcard);
			String bank = data.get(position).getBank();
			tv_cardname_lv_mybankcard.setText(bank);
			// Shows only the last four characters of the card number, so a 19-digit number ending
			// in 3445 shows 3445; the number needs at least four characters.
			tv_cardnum_lv_mybankcard.setText(data.get(position).getCardNo()
					.substring(data.get(position).getCardNo().length() - 4,
							data.get(position).getCardNo().length()));
			// 16-digit card numbers are shown as credit cards, others as debit cards
			if (data.get(position).getCardNo().length() == 16) {
				tv_cardtype_lv_mybankcard.setText("信用卡");
			} else {
				tv_cardtype_lv_mybankcard.setText("储蓄卡");
			}
			// Each getView call registers this listener on the whole ListView again, replacing the
			// previous one. The copies all act the same way because they read the tapped row from
			// onItemClick's own position.
			lv_mybankcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					if (confirmationtag == 1) {
						Intent confirmationIntent = new Intent(mContent,
								ConfirmationActivity.class);
						// Pick mode passes only the bank name and the card number.
						confirmationIntent.putExtra("bankname", data.get(position)
								.getBank());
						confirmationIntent.putExtra("banknum", data.get(position)
								.getCardNo()
								+ "");
						startActivity(confirmationIntent);
					} else {
						// Edit mode passes the card's bank, city, deposit, number, owner name and
						// owner ID number so AddBankCardActivity can show them.
						Intent intent = new Intent(
								mContent, AddBankCardActivity.class);
						intent.putExtra("bankname", data.get(
								position).getBank());
						intent
								.putExtra("city", data.get(position).getCity());
						intent.putExtra("deposit",
								data.get(position).getDeposit());
						intent.putExtra("banknum",
								data.get(position).getCardNo());
						intent.putExtra("ownername",
								data.get(position).getOwnerName());
						intent.putExtra("owneridcard",
								data.get(position).getOwnerIdcard());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_addbankcard:
			startActivity(AddBankCardActivity.class);
			break;
		}
	}

}
