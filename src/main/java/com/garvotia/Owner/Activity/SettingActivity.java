/*
 * Settings screen that shows the installed version name and opens the bank card, disclaimer and
 * about screens. It logs out by reopening the login screen. On creation it binds views, writes the
 * local version into tv_v2, and then asks the server for its version. The HTTP callback parses the
 * reply and sends it to the handler as a message with what == 1. The handler stores it in
 * versiondata and copies the Android version string into upVersion.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.Versiondata;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;

/**
 * Description：设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_about;
	private RelativeLayout rl_mybankcard;
	private RelativeLayout rl_disclaimer_setting;
	
	private TextView tv_center;
	private TextView tv_v2;
	private String version;
	private Versiondata versiondata;
	private String upVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// initview must run before getVersion, because getVersion writes into tv_v2, which stays
		// null until initview looks it up.
		initview();
		
		back();
		
		getVersion();
		
		getHttpVersion();
	}
	
	/**
	 * @decription：得到当前版本号
	 */
	private void getVersion() {
		version = getVersionName();
		tv_v2.setText(version);
	}
	
	/**
	 * Called only from the handler, after versiondata has been set from the message.
	 */
	private void refreshUI() {
		upVersion = versiondata.getData().getAndroid_version();
	}
	
	/**
	 * 获取服务器的版本号
	 */
	private void getHttpVersion() {
		// The request body is an empty JSON object.
		JSONObject json = new JSONObject();
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,"http://203.0.113.1/proxy/app/version.htm", json, new MyAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String jsonString) {
				Log.v("tagg", jsonString);
					versiondata = JSON.parseObject(jsonString, Versiondata.class);
					// The parsed reply is passed through the handler so that refreshUI runs on the
					// thread that created the handler, not in the HTTP callback.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = versiondata;
					handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v("tagg", faileInfo);
				
			}
		});
	}

	private void initview() {
	
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);

		tv_v2 = (TextView) findViewById(R.id.tv_v2);
		
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("设置");
		
		rl_mybankcard = (RelativeLayout) findViewById(R.id.rl_mybankcard);
		rl_mybankcard.setOnClickListener(this);
		
		rl_disclaimer_setting = (RelativeLayout) findViewById(R.id.rl_disclaimer_setting);
		rl_disclaimer_setting.setOnClickListener(this);
		
		TextView tv_quit = (TextView) findViewById(R.id.tv_quit);
		tv_quit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mybankcard:
			startActivity(MyBankCardActivity.class);
			break;
		case R.id.rl_disclaimer_setting:
			startActivity(DisclaimerActivity.class);
			break;
		case R.id.rl_about:
			Intent about = new Intent();
			about.setClass(mContent, AboutActivity.class);
			startActivity(about);
			break;
		// Logging out opens LoginActivity with the extra "quit" and finishes this screen, so back
		// does not return to it.
		case R.id.tv_quit:
		Intent intent = new Intent(mContent, LoginActivity.class);
		intent.putExtra("quit", "quit");
		startActivity(intent);
		finish();
			break;
		
			default:
				break;
		}
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread's looper; any what other than 1 is ignored.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				versiondata = (Versiondata) msg.obj;
				refreshUI();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
