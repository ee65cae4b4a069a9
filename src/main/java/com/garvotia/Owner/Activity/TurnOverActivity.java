/*
 * Shows turnover counts for yesterday, today and tomorrow as three swipeable pages under a row of
 * three radio buttons. initView wires a pager fed by FragmentTurnOverAdapter and keeps it in step
 * with the radio group both ways: a swipe checks the matching button, and checking a button moves
 * the pager. Each page's fragment reports three counts through sendValue, which writes them into
 * the number views; the back layout closes the activity.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.Owner.Adapter.FragmentTurnOverAdapter;
import com.garvotia.Owner.Fragment.FragmentTurnOver;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyViewPager;

/**
 * 营业额Activity
 */
@SuppressLint("HandlerLeak")
public class TurnOverActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,FragmentTurnOver.OnTurnListener,View.OnClickListener{
	protected static final String tag = "TurnOverActivity" ;
	/**
	 * Pager positions; they must match the page order in FragmentTurnOverAdapter, where position 0
	 * carries date "0", 1 carries "1" and 2 carries "2".
	 */
	public static final int YSTERDAY = 0 ;		//昨天的数据
	public static final int TODAY = 1 ;			//今天的数据
	public static final int TOMORROW = 2 ; 		//明天的数据
	private RadioGroup mRadioGroup;
	private MyViewPager viewPagerOne;
	private TextView tv_center;
	private RadioButton rb_title_one,rb_title_two,rb_title_three;
	private TextView tv_num_one,tv_num_two,tv_num_three;
	private RelativeLayout layout_back;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_turnover);
		initView();
	}

	private void initView() {
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("营业额");
		
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_pei);
		mRadioGroup.setOnCheckedChangeListener(this);
		rb_title_one = (RadioButton) findViewById(R.id.rb_title_one);
		rb_title_two = (RadioButton) findViewById(R.id.rb_title_two);
		rb_title_three = (RadioButton) findViewById(R.id.rb_title_three);
		
		viewPagerOne = (MyViewPager) findViewById(R.id.viewPager_one);

		FragmentTurnOverAdapter adapter = new FragmentTurnOverAdapter(getSupportFragmentManager());
		viewPagerOne.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every page's fragment alive, so swiping back to a
		// page does not rebuild it.
		viewPagerOne.setOffscreenPageLimit(3);
		viewPagerOne.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
			}
			@Override
			public void onPageSelected(int position) {
				if(position == YSTERDAY){
					rb_title_one.setChecked(true);
				}else if(position == TODAY){
					rb_title_two.setChecked(true);
				}else if(position == TOMORROW){
					rb_title_three.setChecked(true);
				}
			}
		});
		// Opens on today's page rather than on position 0.
		viewPagerOne.setCurrentItem(TODAY);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id to its pager position; an id other than the three buttons
		// leaves the pager where it is.
		switch(checkedId){
		case R.id.rb_title_one:
			viewPagerOne.setCurrentItem(YSTERDAY);
			break;
		case R.id.rb_title_two:
			viewPagerOne.setCurrentItem(TODAY);
			break;
		case R.id.rb_title_three:
			viewPagerOne.setCurrentItem(TOMORROW);
			break;
		}	
	}

	//在各个界面接口发送来的的返回的值
	@Override
	public void sendValue( int knums, int qnums, int snums) {
		// 初始化控件
		tv_num_one = (TextView) findViewById(R.id.tv_num_one);
		// Counts are shown as decimal text; the views are looked up again on every call, so these
		// fields are set by whichever page reports first.
		tv_num_one.setText(knums + "");
		tv_num_two = (TextView) findViewById(R.id.tv_num_two);
		tv_num_two.setText(qnums + "");
		tv_num_three = (TextView) findViewById(R.id.tv_num_three);
		tv_num_three.setText(snums + "");
	}
	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener, so any click here closes the screen.
		finish();
	}

}
