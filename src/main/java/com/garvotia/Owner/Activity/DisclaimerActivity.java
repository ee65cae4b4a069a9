/*
 * Shows a disclaimer page bundled in the app's assets inside a WebView, under a titled header
 * whose back button closes the screen.
 */
package com.garvotia.Owner.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotia.Owner.R;

public class DisclaimerActivity extends BaseActivity {

	private TextView tv_center;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("免责声明");
		// Must follow setContentView, because back() finds the back layout in the inflated view.
		back();
		web = (WebView) findViewById(R.id.web);
		web.loadUrl("file:///android_asset/disclaimer.html");
	}
}
