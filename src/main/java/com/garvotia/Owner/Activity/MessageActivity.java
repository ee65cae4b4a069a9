package com.garvotia.Owner.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garvotia.Owner.R;

public class MessageActivity extends BaseActivity {

	private TextView tv_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("消息");
		back();
	}
}
