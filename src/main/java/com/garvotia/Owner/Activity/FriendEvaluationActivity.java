/*
 * Shows three tabbed pages of evaluations in a MyViewPager, with a RadioGroup of three buttons as
 * the tab bar and three thin views, v1 to v3, as the highlight under it. The two stay in step both
 * ways: a page change checks the matching radio button and paints its indicator, and a radio check
 * moves the pager to the matching page. HAO, ZHONG and CHA are the shared page indexes that tie
 * each button, indicator and page together.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.Owner.Adapter.FragmentFriendAdapter;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyViewPager;

@SuppressLint("HandlerLeak")
public class FriendEvaluationActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioButton rb_hao;
	private RadioButton rb_zhong;
	private RadioButton rb_cha;
	private ImageView iv_left;
	private RadioGroup rg;
	private MyViewPager viewpager_friend;

	/**
	 * Used both as pager positions and as the keys the two listeners map between, so changing one
	 * value moves that tab to another page.
	 */
	public static final int HAO = 0;
	public static final int ZHONG = 1;
	public static final int CHA = 2;
	private View v1;
	private View v2;
	private View v3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friendevaluation);
		initview();
	}

	private void initview() {
		TextView tv_center = new TextView(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("饭友评价");

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rb_hao = (RadioButton) findViewById(R.id.rb_hao);
		rb_zhong = (RadioButton) findViewById(R.id.rb_zhong);
		rb_cha = (RadioButton) findViewById(R.id.rb_cha);
		rg = (RadioGroup) findViewById(R.id.rg);
		// onPageSelected calls setChecked, which feeds back into this listener and asks the pager
		// for the page it is already on.
		rg.setOnCheckedChangeListener(this);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		viewpager_friend = (MyViewPager) findViewById(R.id.viewpager_friend);
		FragmentFriendAdapter adapter = new FragmentFriendAdapter(
				getSupportFragmentManager());
		viewpager_friend.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one alive, so switching among the
		// tabs does not rebuild their fragments.
		viewpager_friend.setOffscreenPageLimit(3); // 预加载缓存
		// 滑动监听,驱动radiogroup改变
		viewpager_friend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The indicator colors change only here, so a radio click recolors them through
				// the page change it causes. A position outside 0 to 2 changes nothing.
				if (position == HAO) {
					v1.setBackgroundColor(Color.parseColor("#FF0000"));
					v2.setBackgroundColor(Color.parseColor("#cccccc"));
					v3.setBackgroundColor(Color.parseColor("#cccccc"));
					rb_hao.setChecked(true);
				} else if (position == ZHONG) {
					v1.setBackgroundColor(Color.parseColor("#cccccc"));
					v2.setBackgroundColor(Color.parseColor("#FF0000"));
					v3.setBackgroundColor(Color.parseColor("#cccccc"));
					rb_zhong.setChecked(true);
				} else if (position == CHA) {
					v1.setBackgroundColor(Color.parseColor("#cccccc"));
					v2.setBackgroundColor(Color.parseColor("#cccccc"));
					v3.setBackgroundColor(Color.parseColor("#FF0000"));
					rb_cha.setChecked(true);
				}
			}

		});
	}

	// 驱动
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id to a page index; an unknown id leaves the pager where it is.
		switch (checkedId) {
		case R.id.rb_hao:
			viewpager_friend.setCurrentItem(HAO);
			break;
		case R.id.rb_zhong:
			viewpager_friend.setCurrentItem(ZHONG);
			break;
		case R.id.rb_cha:
			viewpager_friend.setCurrentItem(CHA);
			break;

		default:
			break;
		}
	}

}
