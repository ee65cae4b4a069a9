/*
 * Handles both account registration and password reset for an owner, then logs in automatically
 * and stores the session. Tapping the code label checks the phone number, starts a 60-second
 * countdown and requests an SMS code. Tapping the main button checks the four fields and,
 * depending on the button's label, calls getregist or setPwd. Either call, on result 0, passes the
 * same credentials to login, whose parsed response goes to handler2. On result 0, handler2 saves
 * the user id, token, mobile and password in the id preferences and opens MainActivity.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_account;
	private EditText et_password;
	private EditText et_identifyingcode;
	private EditText et_identifyingcodenext;
	private Button bt_regist;
	protected static final String tag = "RegisterActivity";
	private String account;
	private String valiCode;
	private String password;
	private String passwordAgain;
	private LoginBeen loginBeen;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private TextView tv_identifyingcode;
	private TextView tv_identifyingcode2;
	/**
	 * Push registration id, sent with both the register and the login requests.
	 */
	private String device_token;
	/**
	 * Created during field initialisation on the main thread, so the runnables that the countdown
	 * thread posts here update views on the UI thread.
	 */
	private Handler handler = new Handler();
	private String quit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 友盟推送设备号
		device_token = UmengRegistrar.getRegistrationId(mContent);

		// 保存登录信息的SharedPreferences
		sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
		// Any non-empty quit extra overwrites the stored account and password with empty strings
		// before the form is set up.
		quit = getIntent().getStringExtra("quit");
		if (quit != null && !quit.equals("")) {
			editor = sharedPreferences.edit();
			editor.putString("account", "").commit();
			editor.putString("password", "").commit();
		}

		initview();
		// 返回按钮
		back();
	}

	private void initview() {
		tv_identifyingcode = (TextView) findViewById(R.id.tv_identifyingcode);
		tv_identifyingcode2 = (TextView) findViewById(R.id.tv_identifyingcode2);
		tv_identifyingcode.setOnClickListener(this);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_regist.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		et_identifyingcode = (EditText) findViewById(R.id.et_identifyingcode);
		et_identifyingcodenext = (EditText) findViewById(R.id.et_identifyingcodenext);
		// 取出传过来的值
		Intent intent = getIntent();
		// When present, the text extra replaces the button label, and that label later decides in
		// onClick whether the form registers or resets the password.
		if (intent.getStringExtra("text") != null) {
			String text = intent.getStringExtra("text");
			bt_regist.setText(text);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 验证码
		case R.id.tv_identifyingcode:
			account = et_account.getText().toString().trim();

			if (account.equals("")) {
				ShowToast.show(mContent, "请输入手机号~");
			} else if (account.length() < 11) {
				ShowToast.show(mContent, "请输入正确的手机号~");
			} else {
				// The countdown starts before the request is sent and runs whatever the request's
				// outcome.
				initTime();
				getValiCode(account);
			}
			break;
		// 注册或修改密码
		case R.id.bt_regist:

			account = et_account.getText().toString().trim();
			valiCode = et_password.getText().toString().trim();
			password = et_identifyingcode.getText().toString().trim();
			passwordAgain = et_identifyingcodenext.getText().toString()
					.trim();

			// et_password holds the SMS code, the two identifyingcode fields hold the password
			if (account.equals("")) {
				ShowToast.show(mContent, "请输入手机号~");
			} else if (valiCode.equals("")) {
				ShowToast.show(mContent, "请输入验证码~");
			} else if (password.equals("")) {
				ShowToast.show(mContent, "请输入密码~");
			} else if (passwordAgain.equals("")) {
				ShowToast.show(mContent, "请输入密码~");
			} else if (!password.equals(passwordAgain)) {
				ShowToast.show(mContent, "密码不一致~");
			} else if("确认".equals(bt_regist.getText().toString())){
				getregist();
			}else {
				setPwd();
			}
			break;
		}
	}

	// 验证码时间
	private void initTime() {
		tv_identifyingcode.setVisibility(View.GONE);
		tv_identifyingcode2.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Counts from 60 down to 0 inclusive, posting 61 updates one second apart. The
				// post with j equal to 0 shows the request label again as a resend option and
				// hides the counter. The request label stays gone for the whole run, so it cannot
				// be tapped again until then.
				for (int i = 60; i > -1; i--) {
					final int j = i;
					handler.post(new Runnable() {
						@Override
						public void run() {
							tv_identifyingcode2.setText("剩余" + j + "s");
							if (j < 1) {
								tv_identifyingcode
										.setVisibility(View.VISIBLE);
								tv_identifyingcode.setText("重新获取");
								tv_identifyingcode2.setVisibility(View.INVISIBLE);
							}
						}
					});
					// An interrupt only prints the stack trace; the loop goes on to the next
					// second.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Nests mobile, password and deviceToken under owner, with valiCode beside it. The server
	 * message is toasted whatever the result, and only result 0 reuses the same account and
	 * password to log in.
	 */
	private void getregist() {
		JSONObject jsonObject = new JSONObject();
		Log.v("tagg", "注册：" + device_token);
		jsonObject.put("deviceToken", device_token);
		jsonObject.put("mobile", account);
		jsonObject.put("password", password);

		JSONObject object = new JSONObject();
		object.put("owner", jsonObject);
		object.put("valiCode", valiCode);

		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.1/proxy/owner/regist.htm", object, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						loginBeen = JSONObject.parseObject(jsonString,
								LoginBeen.class);
						ShowToast.show(mContent, loginBeen.getMsg());
						if (loginBeen.getResult() == 0) {
							login(account, password);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						ShowToast.show(mContent, faileInfo);
					}
				}

		);
	}

	// 修改密码
	private void setPwd() {
		// Unlike registration, the reset body is flat and carries no device token; on result 0 it
		// follows with the same login.
		JSONObject json = new JSONObject();
		json.put("mobile", account);
		json.put("password", password);
		json.put("valiCode", valiCode);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.1/proxy/owner/updatePwd.htm?p=Android", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						loginBeen = JSONObject.parseObject(jsonString,
								LoginBeen.class);
						ShowToast.show(mContent, loginBeen.getMsg());
						if (loginBeen.getResult() == 0) {
							login(account, password);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						ShowToast.show(mContent, faileInfo);
					}
				});
	}

	/**
	 * Both callers pass values already checked as non-empty, so the request is sent. The parsed
	 * response goes to handler2 as what 1 rather than being handled inside the callback.
	 */
	private void login(String account, String password) {
		if (account.equals("")) {
			ShowToast.show(mContent, "请输入手机号~");
		} else if (password.equals("")) {
			ShowToast.show(mContent, "请输入密码~");
		} else {
			JSONObject json = new JSONObject();
			json.put("mobile", account);
			json.put("password", password);
			Log.v("tagg", "登录：" + device_token);
			json.put("deviceToken", device_token);
			MyHttpClient.getInstance().postAsyncHttpClient(mContent,
					"http://203.0.113.1/proxy/owner/login.htm?p=Android", json,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String jsonString) {
							loginBeen = JSONObject.parseObject(jsonString,
									LoginBeen.class);
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = loginBeen;
							handler2.sendMessage(msg);

						}

						@Override
						public void onFailure(String faileInfo) {
							ShowToast.show(mContent, faileInfo);
						}
					});
		}
	}

	/**
	 * Result 6 only shows the message. Result 0 saves the session, committing each value
	 * separately, passes userid and token to MainActivity and finishes this screen. Other results
	 * show nothing.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loginBeen = (LoginBeen) msg.obj;
				if (loginBeen.getResult() == 6) {
					ShowToast.show(mContent, loginBeen.getMsg());
				}

				if (loginBeen.getResult() == 0) {
					ShowToast.show(mContent, loginBeen.getMsg());
					editor = sharedPreferences.edit();
					editor.putString("userid", loginBeen.getData().getId() + "")
							.commit();
					editor.putString("token", loginBeen.getData().getToken())
							.commit();
					editor.putString("account", loginBeen.getData().getMobile())
							.commit();
					editor.putString("password",
							loginBeen.getData().getPassword()).commit();

					Intent intent = new Intent(mContent,
							MainActivity.class);
					intent.putExtra("userid", loginBeen.getData().getId()
							+ "");
					intent.putExtra("token", loginBeen.getData()
							.getToken());
					startActivity(intent);
					finish();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The response is only logged and a failure is ignored, so the user gets no sign of whether
	 * the SMS was sent.
	 */
	private void getValiCode(String account) {
		JSONObject json = new JSONObject();
		json.put("p", "Android");
		json.put("tele", account);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.1/proxy/sms/regist/getValiCode.htm?p=Android", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});
	}
}
