/*
 * Lets the user edit a hobby text of up to 300 characters while a counter shows how many remain.
 * On save, the trimmed text is stored under "hobby2" in the "hobby1" preferences and passed to
 * KitchenStoryActivity, and then this screen closes.
 */
package com.garvotia.Owner.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.Owner.R;

/**
 * 本人爱好
 * */
public class EditHobbyActivity extends BaseActivity implements View.OnClickListener{
	
	//显示保存
	private TextView tv_right;
	/**
	 * Shows the remaining character count, updated by the TextWatcher.
	 */
	private TextView tv_num;
	
	//输入框
	private EditText et_hobby;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edithobby);
		//存值
		preferences = getSharedPreferences("hobby1", Context.MODE_PRIVATE);
		editor = preferences.edit();
		initview();
		//点击返回
		back();
		//动态监听字符数量
		et_hobby.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			// Runs before each edit, so it computes the length after the edit as s.length() -
			// count + after. For example, replacing 2 of 10 characters with 5 gives 13, and the
			// counter shows 287.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//随着输入逐渐减少
				tv_num.setText(new StringBuilder(String.valueOf(300 - (s.length() - count + after))).toString());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initview() {
		//数量
		tv_num = (TextView) findViewById(R.id.tv_num);
		
		//显示保存
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);
		//输入框
		et_hobby = (EditText) findViewById(R.id.et_hobby);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//保存
		case R.id.tv_right:
			// Trimmed, so leading and trailing spaces are neither stored nor passed on.
			String hobby = et_hobby.getText().toString().trim();
			editor.putString("hobby2", hobby);
			// commit writes synchronously, so the value is saved before the next screen starts.
			editor.commit();
			Intent intent = new Intent(mContent, KitchenStoryActivity.class);
			intent.putExtra("Hobby", hobby);
			// Passes id "2" to KitchenStoryActivity along with the hobby text.
			intent.putExtra("id", "2");
			startActivity(intent);
			// Closes the editor so Back from the next screen does not return here.
			finish();
			break;

		}
	}
	
}
