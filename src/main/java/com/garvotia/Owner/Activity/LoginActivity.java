/*
 * Signs the owner in with credentials from the two input fields or, at start-up, from the saved
 * "account" and "password" preferences, posting them as JSON with the push registration id. The
 * network callback parses the reply into a LoginBeen and passes it to the handler as message 1. On
 * result 0 the handler saves the id, token, mobile and password and opens MainActivity. A
 * non-empty "quit" extra blanks the saved credentials before initview runs, so automatic sign-in
 * is skipped.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.LoginBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;
import com.umeng.message.UmengRegistrar;

@SuppressLint("HandlerLeak") public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_login;
	private EditText et_account_login;
	private EditText et_password_login;
	private String account_login;
	private String password_login;
	private String device_token;
	private LoginBeen loginBeen;
	protected static final String tag = "LoginActivity";
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private String quit;

	
	/**
	 * Handles the reply posted by onSuccess: result 0 means success, result 6 shows the server's
	 * own message, and any other code shows a fixed failure toast.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				loginBeen = (LoginBeen) msg.obj;
				if (loginBeen.getResult() == 0) {
					ShowToast.show(mContent, loginBeen.getMsg());

					editor = sharedPreferences.edit();
					// The numeric id becomes text by appending an empty string. These saved values
					// drive the automatic login in initview on the next launch.
					editor.putString("userid", loginBeen.getData().getId() + "").commit();
					editor.putString("token", loginBeen.getData().getToken()).commit();
					editor.putString("account", loginBeen.getData().getMobile()).commit();
					editor.putString("password", loginBeen.getData().getPassword()).commit();
					Intent intent = new Intent(mContent, MainActivity.class);
					intent.putExtra("userid", loginBeen.getData().getId() + "");
					intent.putExtra("token", loginBeen.getData().getToken());
					startActivity(intent);
					finish();
				} else if (loginBeen.getResult() == 6) {
					ShowToast.show(mContent, loginBeen.getMsg());
				} else {

					ShowToast.show(mContent, "登录失败！");
				}
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Read once here and sent as deviceToken with every login request.
		device_token = UmengRegistrar.getRegistrationId(mContent);
		// Must be loaded before initview, which reads the saved account to decide on automatic
		// login.
		sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
		quit = getIntent().getStringExtra("quit");
		// An empty "quit" value counts the same as a missing one; only non-empty text clears the
		// credentials.
		if (quit != null && !quit.equals("")) {
			editor = sharedPreferences.edit();
			editor.putString("account", "").commit();
			editor.putString("password", "").commit();
		}
		initview();
	}

	private void initview() {
		TextView tv_register = (TextView) findViewById(R.id.tv_register);
		TextView tv_register2 = (TextView) findViewById(R.id.tv_register2);
		tv_register.setOnClickListener(this);
		tv_register2.setOnClickListener(this);

		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		et_account_login = (EditText) findViewById(R.id.et_account_login);
		et_password_login = (EditText) findViewById(R.id.et_password_login);
		// A saved account starts a login with no tap. If the saved password is empty, login only
		// shows a prompt.
		if (!sharedPreferences.getString("account", "").equals("")) {
			login(sharedPreferences.getString("account", ""), sharedPreferences.getString("password", ""));
		}

	}

	/**
	 * 登录
	 */
	private void login(String account, String password) {
		// Checked again here because the automatic path from initview does not go through the
		// onClick checks.
		if (account.equals("")) {
			ShowToast.show(mContent, "请输入手机号~");
		} else if (password.equals("")) {
			ShowToast.show(mContent, "请输入密码~");
		}else
		{
			JSONObject json = new JSONObject();
			json.put("mobile", account);
			json.put("password", password);
			json.put("deviceToken", device_token);

			// 发送请求
			MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.10/proxy/owner/login.htm?p=Android", json, new MyAsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String jsonString) {

					// 解析json
					loginBeen = JSONObject.parseObject(jsonString, LoginBeen.class);
					// The response carries the password and token, so its body is not logged
					Log.v(tag, "login response received");
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = loginBeen;
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String faileInfo) {

					ShowToast.show(mContent, faileInfo);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.tv_register:

			startActivity(RegisterActivity.class);
			break;
		// 忘记密码
		case R.id.tv_register2:
			// Opens the same screen as the registration tap and differs only by the "text" extra.
			Intent intent = new Intent();
			intent.setClass(mContent, RegisterActivity.class);
			intent.putExtra("text", "确认修改");
			startActivity(intent);
			break;

		// 登录
		case R.id.bt_login:
			// Input is trimmed, so text made only of spaces counts as empty.
			account_login = et_account_login.getText().toString().trim();
			password_login = et_password_login.getText().toString().trim();
			if (account_login.equals("")) {
				ShowToast.show(mContent, "请输入手机号~");
			} else if (password_login.equals("")) {
				ShowToast.show(mContent, "请输入密码~");
			}else
			{
				login(account_login, password_login);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			finish();
			// Back closes this screen and returns false, so super never sees the event.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
