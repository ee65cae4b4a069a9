/*
 * Menu screen for editing: it reads userid and token from its launching Intent and, when one of
 * its two rows is tapped, starts EditPersonalInfoActivity or EditKitchenInfoActivity with the same
 * two extras.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.Owner.R;

public class EditkitchenActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout tv_editpersonalinfo,rl_editkitcheninfo;
	private TextView tv_center;
	private String userid,token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editkitchen);
		userid = getIntent().getStringExtra("userid");
		token = getIntent().getStringExtra("token");
		initview();
		back();
	}

	private void initview() {
		tv_editpersonalinfo = (RelativeLayout) findViewById(R.id.tv_editpersonalinfo);
		tv_editpersonalinfo.setOnClickListener(this);
		rl_editkitcheninfo = (RelativeLayout) findViewById(R.id.rl_editkitcheninfo);
		rl_editkitcheninfo.setOnClickListener(this);
		tv_center=(TextView) findViewById(R.id.tv_center);
		tv_center.setText("编辑厨房");
		tv_center.setTextSize(15);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_editpersonalinfo:
			Intent personalInfoIntent = new Intent(mContent,EditPersonalInfoActivity.class);
			 // The keys "userid" and "token" must match those EditPersonalInfoActivity reads in
			 // onCreate, or it posts null credentials to the server.
			 personalInfoIntent.putExtra("userid", userid);
			 personalInfoIntent.putExtra("token", token);
			startActivity(personalInfoIntent);
			break;
		case R.id.rl_editkitcheninfo:
			Intent kitchenInfoIntent = new Intent(mContent,EditKitchenInfoActivity.class);
			 kitchenInfoIntent.putExtra("userid", userid);
			 kitchenInfoIntent.putExtra("token", token);
			startActivity(kitchenInfoIntent);
			break;
		default:
			break;
		}
	}

}
