/*
 * Edits the text of the user's kitchen story. On save, it stores the trimmed text under "story2"
 * in the "story1" preferences and opens KitchenStoryActivity with that text and the path field as
 * extras.
 */
package com.garvotia.Owner.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.Owner.R;

/**
 * 编辑我的厨房故事
 * */
public class EditKitchenStoryActivity extends BaseActivity implements View.OnClickListener{
	
	//标题
	private TextView tv_center;
	//内容
	private EditText et_contentstory;
	//图片路径
	private String path;
	/**
	 * Opened in onCreate; the editor below writes the saved story.
	 */
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editkitchenstory);
		preference = getSharedPreferences("story1", Context.MODE_PRIVATE);
		editor = preference.edit();
		initview();
		//返回
		back();
	}

	private void initview() {
		//内容
		et_contentstory = (EditText) findViewById(R.id.et_contentstory);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		//显示编辑我的故事
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("编辑我的厨房故事");
		//保存
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//保存
		case R.id.tv_right:
			String contentstory = et_contentstory.getText().toString().trim();
			// Overwrites any earlier story saved under the same key.
			editor.putString("story2", contentstory);
			// commit writes synchronously, so KitchenStoryActivity can read the saved value right
			// away.
			editor.commit();
			Intent intent = new Intent(mContent, KitchenStoryActivity.class);
			intent.putExtra("contentstory", contentstory);
			intent.putExtra("path", path);
			// Unlike the hobby editor, this screen does not call finish, so it stays on the back
			// stack after saving.
			startActivity(intent);
			break;

		}
	}
}
