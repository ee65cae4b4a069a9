/*
 * Shows a kitchen's hobby text and story text, opens a separate editor for each, and returns both
 * texts to the caller on save. Text arrives in two ways: detailhobbies and detailnote in the
 * intent, read on every onStart, and Hobby and contentstory delivered through onNewIntent and kept
 * in fields. onStart applies the intent values first and the kept fields last, so edited text
 * wins.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.Owner.R;

/**
 * 我的厨房
 * 
 */
public class KitchenStoryActivity extends BaseActivity implements
		View.OnClickListener {

	private Button bt_hobbies; // 厨房信息button
	private Button bt_story; // 厨房故事button
	private TextView tv_hobby_kitchenstory; // 厨房信息的textview
	private TextView tv_content_kitchenstory; // 我的故事的textview
	private TextView tv_right; // 保存
	private String hobby;
	private String contentstory;
	private String detailnote;
	private String detailhobbies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kitchenstory);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls, including those in onStart, read
		// the new extras.
		this.setIntent(intent);

		// An empty or missing extra leaves the earlier value in place, so a blank return does not
		// clear text.
		if (getIntent().getStringExtra("Hobby") != null) {
			if (!"".equals(getIntent().getStringExtra("Hobby"))) {
				hobby = getIntent().getStringExtra("Hobby");
			}
		}

		if (getIntent().getStringExtra("contentstory") != null) {
			if (!"".equals(getIntent().getStringExtra("contentstory"))) {
				contentstory = getIntent().getStringExtra("contentstory");
			}
		}

	}

	@Override
	protected void onStart() {

		// Views are looked up again on each start, and they must be found before any setText
		// below.
		initview();
		back(); // 标题栏

		if (getIntent().getStringExtra("detailnote") != null) {
			if (!"".equals(getIntent().getStringExtra("detailnote"))) {
				detailnote = getIntent().getStringExtra("detailnote");
				tv_content_kitchenstory.setText(detailnote);
			}
		}
		if (getIntent().getStringExtra("detailhobbies") != null) {
			if (!"".equals(getIntent().getStringExtra("detailhobbies"))) {
				detailhobbies = getIntent().getStringExtra("detailhobbies");
				tv_hobby_kitchenstory.setText(detailhobbies);
			}
		}
		// Runs after the intent values so that hobby and contentstory, once set, override
		// detailhobbies and detailnote.
		initdata();
		super.onStart();
	}

	private void initdata() {
		if (hobby != null && !"".equals(hobby)) {
			tv_hobby_kitchenstory.setText(hobby);
		}

		// An empty story leaves the view as it is.
		if (contentstory != null) {
			if ("".equals(contentstory)) {
			} else {
				tv_content_kitchenstory.setText(contentstory);
			}
		}
	}

	private void initview() {
		bt_hobbies = (Button) findViewById(R.id.bt_hobbies);
		bt_hobbies.setOnClickListener(this);
		bt_story = (Button) findViewById(R.id.bt_story);
		bt_story.setOnClickListener(this);
		tv_hobby_kitchenstory = (TextView) findViewById(R.id.tv_hobby_kitchenstory);
		tv_content_kitchenstory = (TextView) findViewById(R.id.tv_content_kitchenstory);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_hobbies:
			startActivity(EditHobbyActivity.class);
			break;
		case R.id.bt_story:
			startActivity(EditKitchenStoryActivity.class);
			break;
		// 保存按钮
		case R.id.tv_right:
			Intent intent = new Intent();
			// Sends whatever the views show now, which may be empty, under the keys hobby3 and
			// contentstory3.
			String hobby3 = tv_hobby_kitchenstory.getText().toString();
			intent.putExtra("hobby3", hobby3);
			String contentstory3 = tv_content_kitchenstory.getText().toString();
			intent.putExtra("contentstory3", contentstory3);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
