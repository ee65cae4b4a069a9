/*
 * Welcome screen that waits SPLASH_LENGTH, 2000 ms, on a main-thread handler, then opens
 * LoginActivity and finishes so back does not return here.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.garvotia.Owner.R;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity {

	final private long SPLASH_LENGTH = 2000;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContent, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, SPLASH_LENGTH);
	}
	
}
