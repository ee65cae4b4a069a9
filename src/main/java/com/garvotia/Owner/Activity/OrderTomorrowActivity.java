/*
 * Uses the same tab-and-container switching for the tomorrow order screen, with its own layout.
 * Here the first fragment is FragmentTomorrowPei rather than the dish list. The visit tab uses
 * FragmentTomorrowShang, and the dishes tab reuses FragmentDish under its shared tag. Tag lookup
 * before creation keeps one instance of each fragment, and hidden fragments keep their state. The
 * Tomorrow content fragments report their counts as ints through OnOne and OnTwo, and these fill
 * the nine number views.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.Owner.Fragment.FragmentDish;
import com.garvotia.Owner.Fragment.FragmentTomorrowPei;
import com.garvotia.Owner.Fragment.FragmentTomorrowPeiContent;
import com.garvotia.Owner.Fragment.FragmentTomorrowShang;
import com.garvotia.Owner.Fragment.FragmentTomorrowShangContent;
import com.garvotia.Owner.R;

public class OrderTomorrowActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,FragmentTomorrowPeiContent.OnOne,FragmentTomorrowShangContent.OnTwo,View.OnClickListener{
	private RadioGroup mRadioGroup;
	private FragmentManager fm;
	/**
	 * oldFragment tracks what is visible now; preFragment holds the tab just selected and is
	 * copied into oldFragment once the transaction is committed.
	 */
	private Fragment preFragment, oldFragment;
	private RadioButton rb_todaydispatching,rb_todaydodishes;
	private ImageView iv_ordertodayback;
	private TextView tv_num_one,tv_num_two,tv_num_three,tv_num_four,tv_num_five;
	private TextView tv_num_six,tv_num_seven,tv_num_eight,tv_num_nine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		initView();
		setUpView();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_pei_shang_yao);
		mRadioGroup.setOnCheckedChangeListener(this);
		rb_todaydispatching=(RadioButton) this.findViewById(R.id.rb_todaydispatching);
		rb_todaydodishes=(RadioButton) this.findViewById(R.id.rb_todaydodishes);
		iv_ordertodayback=(ImageView) this.findViewById(R.id.iv_ordertodayback);
		iv_ordertodayback.setOnClickListener(this);
	
	}

	/**
	 * Sets fm, which onCheckedChanged relies on, so it has to run before the first radio change.
	 */
	private void setUpView() {
		FragmentTransaction ft;
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// 重建时碎片已恢复，不再添加
		this.oldFragment = fm.findFragmentByTag(FragmentTomorrowPei.TAG);
		if (oldFragment == null) {
			this.oldFragment = new FragmentTomorrowPei();
			ft.add(R.id.container, oldFragment, FragmentTomorrowPei.TAG);
		}
		ft.commit();
	}

	/**
	 * Example: starting on dispatching, picking visit hides FragmentTomorrowPei and adds
	 * FragmentTomorrowShang. Picking dispatching again finds FragmentTomorrowPei by its tag and
	 * shows it, with no second instance created.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = fm.beginTransaction();
		switch (checkedId) {
		case R.id.rb_todaydispatching:
			if (oldFragment != null) {
				ft.hide(oldFragment);
			}
			preFragment = fm.findFragmentByTag(FragmentTomorrowPei.TAG);
			if (preFragment == null) {
				preFragment = new FragmentTomorrowPei();
				ft.add(R.id.container, preFragment, FragmentTomorrowPei.TAG);
			} else {
				ft.show(preFragment);
			}
			break;
		case R.id.rb_todayvisit:
			if (oldFragment != null) {
				ft.hide(oldFragment);
			}
			preFragment = fm.findFragmentByTag(FragmentTomorrowShang.TAG);
			if (preFragment == null) {
				preFragment = new FragmentTomorrowShang();
				ft.add(R.id.container, preFragment, FragmentTomorrowShang.TAG);
			} else {
				ft.show(preFragment);
			}
			break;
		case R.id.rb_todaydodishes:
			if (oldFragment != null) {
				ft.hide(oldFragment);
			}
			preFragment = fm.findFragmentByTag(FragmentDish.TAG);
			if (preFragment == null) {
				preFragment = new FragmentDish();
				ft.add(R.id.container, preFragment, FragmentDish.TAG);
			} else {
				ft.show(preFragment);
			}
			break;
		}
		ft.commit();
		// The fragment shown last becomes the one hidden by the next change; an unmatched
		// checkedId leaves preFragment unchanged.
		oldFragment = preFragment;
	}
	/**
	 * Finishes on back and returns false; every other key does nothing here.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		 case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		
		}
		return false;
	}
	/**
	 * Unlike the today screen, these counts arrive as ints; the five views are looked up again on
	 * each call before their text is set.
	 */
	@Override
	public void sendValue(int one, int two, int three, int four,
			int five) {
		tv_num_one=(TextView) findViewById(R.id.tv_num_one);
		tv_num_two=(TextView) findViewById(R.id.tv_num_two);
		tv_num_three=(TextView) findViewById(R.id.tv_num_three);
		tv_num_four=(TextView) findViewById(R.id.tv_num_four);
		tv_num_five=(TextView) findViewById(R.id.tv_num_five);
		tv_num_one.setText(one+"");
		tv_num_two.setText(two+"");
		tv_num_three.setText(three+"");
		tv_num_four.setText(four+"");
		tv_num_five.setText(five+"");
	}
	/**
	 * Fills the remaining four number views, looking them up each time it is called.
	 */
	@Override
	public void sendValue2(int six, int seven, int eight, int nine) {
		tv_num_six=(TextView) findViewById(R.id.tv_num_six);
		tv_num_seven=(TextView) findViewById(R.id.tv_num_seven);
		tv_num_eight=(TextView) findViewById(R.id.tv_num_eight);
		tv_num_nine=(TextView) findViewById(R.id.tv_num_nine);
		tv_num_six.setText(six+"");
		tv_num_seven.setText(seven+"");
		tv_num_eight.setText(eight+"");
		tv_num_nine.setText(nine+"");
	}
	/**
	 * The back image is the only view wired to this listener, so a click always finishes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
