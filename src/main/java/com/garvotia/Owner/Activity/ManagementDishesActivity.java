/*
 * Dish management screen with two pages in a ViewPager, switched by swiping or by tapping the two
 * tab labels. Each page change recolours the matching label and its indicator bar. The right title
 * button opens FoodStocksActivity. The class extends FragmentActivity to get
 * getSupportFragmentManager for the adapter, so it has none of BaseActivity's helpers and handles
 * its own left button to finish.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.Owner.Adapter.FragmentAdapter;
import com.garvotia.Owner.R;

/*
 * 菜品管理：拿手菜 / 其他菜品，右上角进入库存
 */
public class ManagementDishesActivity extends FragmentActivity implements View.OnClickListener {

	private TextView tv_center;
	private TextView tv_right;
	private ImageView iv_left;
	private TextView rt_Specialty;
	private TextView rt_otherdisher;
	private View view1_managemanet;
	private View view2_managemanet;
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managementdishes);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("菜品管理");
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("库存");
		tv_right.setOnClickListener(this);
		rt_Specialty = (TextView) findViewById(R.id.rt_Specialty);
		rt_Specialty.setOnClickListener(this);
		rt_otherdisher = (TextView) findViewById(R.id.rt_otherdisher);
		rt_otherdisher.setOnClickListener(this);
		view1_managemanet = findViewById(R.id.view1_managemanet);
		view2_managemanet = findViewById(R.id.view2_managemanet);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// FragmentAdapter sets how many pages exist; the listener below only recolours for
		// positions 0 and 1.
		viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		// 滑动监听,移动指示条
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Runs both after a swipe and after setCurrentItem from a tab tap, so this one place
			// keeps labels and bars in step. Red marks the selected tab; the other gets a grey bar
			// and black text.
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					view1_managemanet.setBackgroundColor(Color.parseColor("#FF0000"));
					view2_managemanet.setBackgroundColor(Color.parseColor("#cccccc"));
					rt_Specialty.setTextColor(Color.parseColor("#FF0000"));
					rt_otherdisher.setTextColor(Color.parseColor("#000000"));
				} else if (position == 1) {
					view1_managemanet.setBackgroundColor(Color.parseColor("#cccccc"));
					view2_managemanet.setBackgroundColor(Color.parseColor("#FF0000"));
					rt_Specialty.setTextColor(Color.parseColor("#000000"));
					rt_otherdisher.setTextColor(Color.parseColor("#FF0000"));
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// A tab tap only moves the pager; the colour change then comes from onPageSelected above.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:// 库存
			startActivity(new Intent(this, FoodStocksActivity.class));
			break;
		case R.id.rt_Specialty:
			viewpager.setCurrentItem(0);
			break;
		case R.id.rt_otherdisher:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
