/*
 * Shows a withdrawal confirmation screen for the amount passed in as "canExtract", loads the
 * user's bank cards from the server and submits a withdrawal for one card. onCreate reads the user
 * id and token from the "id" preferences and then calls getBankCard. Both network calls parse the
 * reply with fastjson and send it to the shared handler: what 1 fills in the default card, and
 * what 2 closes the screen once the withdrawal succeeds. A card picked in MyBankCardActivity comes
 * back through onNewIntent and takes priority over the default card when withdraw builds its
 * request.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.ConfirmationBeen;
import com.garvotia.Owner.Been.MyBankCardBeen;
import com.garvotia.Owner.Been.MyBankCardDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.util.Iterator;
import java.util.List;

/**
 * 提现
 * */
@SuppressLint("HandlerLeak")
public class ConfirmationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Log tag used by every Log.v call in this class.
	 */
	protected static final String tag = "ConfirmationActivity";
	//编辑银行卡
	private LinearLayout ll_bankcard_confirmation;
	//银行卡名
	private TextView tv_cardname_lv_mybankcard;
	//银行卡号
	private TextView tv_cardnum_lv_mybankcard;
	//用户id
	private String userld;
	//用户token
	private String token;
	//银行卡
	private MyBankCardBeen myBankCardBeen;
	//数据
	private List<MyBankCardDataBeen> data;
	//接收传过来的银行卡
	private String banknametag;
	//银行卡号
	private String banknumtag;
	//绑定的银行卡
	private String bankname;
	//银行卡号
	private String backcardNo;
	//底部提现的金额
	private TextView tv_money_confirmation;
	//可提现的金额
	private String canExtract;
	//已有绑定的银行卡
	private TextView tv_hint_confirmation;
	//显示最后4位银行卡号
	private TextView tv_endnum_confirmation;
	//确认提现
	private TextView tv_Confirmation_Confirmation;
	/**
	 * Goes from 0 to 1 once a server card has been shown, so only the first card in the list fills
	 * the default fields.
	 */
	private int confirmtag;
	//提现成功
	private ConfirmationBeen confirmation;
	//标题
	private TextView tv_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		back();
		// Reset before getBankCard runs so the first card of the coming reply is shown.
		confirmtag = 0;
		//接收可提现的金额
		canExtract = this.getIntent().getStringExtra("canExtract");
		//获取到userld,token
		SharedPreferences sharedPreferences = this.getSharedPreferences("id", Context.MODE_PRIVATE);
		// Missing values fall back to empty strings, which are then sent as-is in both request
		// bodies.
		userld = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		initview();
		getBankCard();
	}
	private void initview() {
		//标题
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("编辑银行卡");
		//银行卡名称
		tv_cardname_lv_mybankcard = (TextView) findViewById(R.id.tv_cardname_confirmation);
		//银行卡号
		tv_cardnum_lv_mybankcard = (TextView) findViewById(R.id.tv_cardnum_confirmation);
		//底部提现的金额
		tv_money_confirmation = (TextView) findViewById(R.id.tv_money_confirmation);
		// Shows the amount string exactly as received; it is null if the launching Intent had no
		// "canExtract" extra.
		tv_money_confirmation.setText(canExtract);
		//跳转到编辑银行卡
		ll_bankcard_confirmation = (LinearLayout) findViewById(R.id.ll_bankcard_confirmation);
		ll_bankcard_confirmation.setOnClickListener(this);
		//显示提现银行卡尾几位
		tv_endnum_confirmation = (TextView) findViewById(R.id.tv_endnum_confirmation);
		//完善银行卡
		tv_hint_confirmation = (TextView) findViewById(R.id.tv_hint_confirmation);
		//确认提现
		tv_Confirmation_Confirmation = (TextView) findViewById(R.id.tv_Confirmation_Confirmation);
		tv_Confirmation_Confirmation.setOnClickListener(this);
	}
	
	/**
	 * 接收MyBankCard传递过来的值
	 * */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//将传递过来的值进行设置，这个重要
		setIntent(intent);
		// Without the setIntent call above, getIntent would still return the original launch
		// Intent and these reads would miss the chosen card.
		banknametag = getIntent().getStringExtra("bankname");
		banknumtag = getIntent().getStringExtra("banknum");
		tv_cardname_lv_mybankcard.setText(banknametag);
		// Shows only the last four characters, e.g. "123456789" becomes "6789". The "banknum"
		// extra must be present and at least four characters long, or the substring call throws.
		tv_cardnum_lv_mybankcard.setText(banknumtag.substring(banknumtag.length()-4, banknumtag.length()));
	}
	
	/**
	 * 获取银行卡
	 * */
	private void getBankCard() {
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.10/proxy/ocard/getOwner.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						// 返回内容含卡号、身份证号和姓名，不写进日志
						Log.v(tag, "bank card list received");
						//json解析
						myBankCardBeen = JSONObject.parseObject(jsonString, MyBankCardBeen.class);
						//将解析后的数据传给handler
						Message msg = Message.obtain();
						// 1 routes this reply to the card-list branch of handleMessage.
						msg.what = 1;
						msg.obj = myBankCardBeen;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(String faileInfo) {
						// A failed request is only logged, so the card fields keep their layout
						// defaults.
						Log.v(tag, faileInfo);
					}
				});
	}
	/**
	 * Receives parsed replies from both requests so the view updates run in handleMessage;
	 * msg.what selects which reply it is.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//获取银行卡
			case 1:
				myBankCardBeen = (MyBankCardBeen) msg.obj;
				//获取成功
				if (myBankCardBeen.getResult() == 0) {
					//msg
					Log.v(tag, myBankCardBeen.getMsg());
					data = myBankCardBeen.getData();
					//没有上传过银行卡
					if (data == null || data.size() == 0) {
						tv_cardname_lv_mybankcard.setVisibility(View.GONE);
						tv_endnum_confirmation.setVisibility(View.GONE);
						tv_cardnum_lv_mybankcard.setVisibility(View.GONE);
						tv_hint_confirmation.setVisibility(View.VISIBLE);
						tv_hint_confirmation.setText("请添加银行卡~");
						break;
					}
					Iterator<MyBankCardDataBeen> iter = data.iterator();  
			        while (iter.hasNext()) {  
			        	MyBankCardDataBeen card = iter.next();  
			        	// Every card is iterated, but after the first card confirmtag is 1, so the
			        	// rest are skipped; bankname and backcardNo always hold the first card's
			        	// values.
			        	if (confirmtag == 0) {
			        		bankname = card.getBank();
			        		backcardNo = card.getCardNo();
			        		tv_cardname_lv_mybankcard.setText(bankname);
							// Same four-digit tail as in onNewIntent; a server card number shorter
							// than four characters would throw here.
							tv_cardnum_lv_mybankcard.setText(backcardNo.substring(backcardNo.length()-4, backcardNo.length()));
							confirmtag = 1;
						}
			        }
				} else {
					//失败
					Log.v(tag, myBankCardBeen.getMsg());
				}
				break;
			//点击确认提现
			case 2:
				confirmation = (ConfirmationBeen) msg.obj;
				// Only result 0 shows the message and finishes; any other result leaves the screen
				// open with no feedback.
				if (confirmation.getResult() == 0) {
					//提现成功
					ShowToast.show(mContent, confirmation.getMsg());
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击跳转到编辑银行卡
		case R.id.ll_bankcard_confirmation:
			//标识
			Intent intent = new Intent(mContent, MyBankCardActivity.class);
			//跳转标识，1代表跳转到confirmation
			intent.putExtra("confirmation", 1);
			startActivity(intent);
			break;
		//确认提现
		case R.id.tv_Confirmation_Confirmation:
			//判断今天是否可以提现
			String stringData = StringData();
			if (stringData == "1" || stringData == "5") {
				// Runs the withdrawal request; the reply arrives asynchronously through the
				// handler.
				withdraw();
			} else {
				ShowToast.show(mContent, "今天不可以提现~");
			}
			break;
		}
	}
	
	/**
	 * 提现
	 * */
	private void withdraw() {
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		// Prefers the card chosen through onNewIntent and otherwise uses the first server card. If
		// neither is set, cardNo is null.
		if (banknumtag == null || banknumtag.equals("")) {
			json.put("cardNo", backcardNo);
		} else {
			json.put("cardNo", banknumtag);
		}
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.10/proxy/owner/withdraw.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						//json解析
						confirmation = JSONObject.parseObject(jsonString, ConfirmationBeen.class);
						//将解析后的数据传给handler
						Message msg = Message.obtain();
						// 2 routes this reply to the withdrawal-result branch of handleMessage.
						msg.what = 2;
						msg.obj = confirmation;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}
}
