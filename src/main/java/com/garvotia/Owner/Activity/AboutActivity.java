/*
 * Shows a static about screen: it inflates the layout, sets the title text to "关于我们" and makes the
 * back area close the activity.
 */
package com.garvotia.Owner.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.Owner.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout layout_back;
	private ImageView iv_left;
	private TextView tv_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {

		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("关于我们");
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back area is the only view registered to this listener, so any click simply ends the
		// activity without checking which view fired it.
		finish();
	}

}
