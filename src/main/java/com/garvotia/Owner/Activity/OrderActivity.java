/*
 * Hosts three order tabs in one container and switches between their fragments by hiding the
 * current one and then showing or adding the chosen one, which is found by its tag. Values that
 * arrive through the FragmentPeiContent.OnOne and FragmentShangContent.OnTwo callbacks are written
 * into the count text views. A loading dialog is opened in onCreate and closed when sendValue
 * delivers values.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.Owner.Fragment.FragmentDish;
import com.garvotia.Owner.Fragment.FragmentPei;
import com.garvotia.Owner.Fragment.FragmentPeiContent;
import com.garvotia.Owner.Fragment.FragmentShang;
import com.garvotia.Owner.Fragment.FragmentShangContent;
import com.garvotia.Owner.R;

public class OrderActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, FragmentPeiContent.OnOne,
		FragmentShangContent.OnTwo, View.OnClickListener {
	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		showDialog();
		initView();
		setUpView();
	}

	private RadioButton rb_todaydispatching;
	private RadioButton rb_todaydodishes;

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_pei_shang_yao);
		mRadioGroup.setOnCheckedChangeListener(this);
		rb_todaydispatching = (RadioButton) findViewById(R.id.rb_todaydispatching);
		rb_todaydodishes = (RadioButton) findViewById(R.id.rb_todaydodishes);
		iv_ordertodayback = (ImageView) findViewById(R.id.iv_ordertodayback);
		iv_ordertodayback.setOnClickListener(this);
	}

	private void setUpView() {
		fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 重建时碎片已恢复，不再添加
		oldFragment = fm.findFragmentByTag(FragmentPei.TAG);
		if (oldFragment == null) {
			oldFragment = new FragmentPei();
			transaction.add(R.id.container, oldFragment, FragmentPei.TAG);
		}
		transaction.commit();
	}

	private FragmentManager fm;
	/**
	 * Fragment currently shown; it is hidden at the start of the next tab switch.
	 */
	private Fragment oldFragment;
	/**
	 * Fragment chosen by the latest switch; it is copied into oldFragment after the transaction is
	 * committed.
	 */
	private Fragment preFragment;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab looks up its fragment by tag, adds it on first use and only shows it
		// afterwards, so a fragment keeps its state across switches. For example, going from
		// dispatching to visit hides FragmentPei, adds FragmentShang on the first switch and shows
		// it on later ones.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (checkedId) {
		case R.id.rb_todaydispatching:
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
			preFragment = fm.findFragmentByTag(FragmentPei.TAG);
			if (preFragment == null) {
				preFragment = new FragmentPei();
				transaction.add(R.id.container, preFragment, FragmentPei.TAG);
			} else {
				transaction.show(preFragment);
			}
			break;
		case R.id.rb_todayvisit:
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
			preFragment = fm.findFragmentByTag(FragmentShang.TAG);
			if (preFragment == null) {
				preFragment = new FragmentShang();
				transaction.add(R.id.container, preFragment, FragmentShang.TAG);
			} else {
				transaction.show(preFragment);
			}
			break;
		case R.id.rb_todaydodishes:
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
			preFragment = fm.findFragmentByTag(FragmentDish.TAG);
			if (preFragment == null) {
				preFragment = new FragmentDish();
				transaction.add(R.id.container, preFragment, FragmentDish.TAG);
			} else {
				transaction.show(preFragment);
			}
			break;
		// An unknown id adds no steps, so an empty transaction is committed and oldFragment takes
		// preFragment's earlier value.
		default:
			break;
		}
		transaction.commit();
		oldFragment = preFragment;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

	private Dialog progressDialog;

	@Override
	public void sendValue(String one, String two, String three, String four,
			String five) {
		tv_num_one = (TextView) findViewById(R.id.tv_num_one);
		tv_num_two = (TextView) findViewById(R.id.tv_num_two);
		tv_num_three = (TextView) findViewById(R.id.tv_num_three);
		tv_num_four = (TextView) findViewById(R.id.tv_num_four);
		tv_num_five = (TextView) findViewById(R.id.tv_num_five);
		// Appending an empty string turns a null argument into "null", so only empty strings skip
		// their view, and a skipped view keeps its earlier text.
		String ontStr = one + "";
		String twoStr = two + "";
		String threeStr = three + "";
		String fourStr = four + "";
		String fiveStr = five + "";
		if(!"".equals(ontStr)){
			tv_num_one.setText(ontStr);	
		}
		if(!"".equals(twoStr)){
			tv_num_two.setText(twoStr);	
		}
		if(!"".equals(threeStr)){
			tv_num_three.setText(threeStr);	
		}
		if(!"".equals(fourStr)){
			tv_num_four.setText(fourStr);	
		}
		if(!"".equals(fiveStr)){
			tv_num_five.setText(fiveStr);	
		}

		// Closes the dialog opened in onCreate on the first delivery; later calls find no dialog
		// and do nothing.
		disMissDialog();
	}
	private TextView tv_num_six;
	private TextView tv_num_seven;
	private TextView tv_num_eight;
	private TextView tv_num_nine;
	@Override
	public void sendValue2(int six, int seven, int eight, int nine) {
		tv_num_six = (TextView) findViewById(R.id.tv_num_six);
		tv_num_seven = (TextView) findViewById(R.id.tv_num_seven);
		tv_num_eight = (TextView) findViewById(R.id.tv_num_eight);
		tv_num_nine = (TextView) findViewById(R.id.tv_num_nine);
		// An int always becomes non-empty text, so every check below passes and all four views are
		// set; each of the checks tests sixStr.
		String sixStr = six + "";
		String sevenStr=seven+"";
		String eightStr=eight+"";
		String nineStr=nine+"";
		if(!"".equals(sixStr)){
			tv_num_six.setText(sixStr);	
		}
		if(!"".equals(sixStr)){
			tv_num_seven.setText(sevenStr);	
		}
		if(!"".equals(sixStr)){
			tv_num_eight.setText(eightStr);	
		}
		if(!"".equals(sixStr)){
			tv_num_nine.setText(nineStr);	
		}
	}

	/**
	 * Any dialog still showing is dismissed first, so at most one is open. The new one can be
	 * cancelled with back but not by touching outside it.
	 */
	@SuppressLint("InlinedApi")
	public void showProgressDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
		((AlertDialog) progressDialog).setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		// If the window cannot take the dialog, the BadTokenException is printed and
		// progressDialog stays set but not showing.
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Dismisses the dialog only while it is showing and then clears the field; any exception from
	 * dismiss is printed and swallowed.
	 */
	public void disMissDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog() {
		showProgressDialog("加载中。。");
	}

	private TextView tv_num_one;
	private TextView tv_num_two;
	private TextView tv_num_three;
	private TextView tv_num_four;
	private TextView tv_num_five;
	private ImageView iv_ordertodayback;

	// only the back arrow is registered with this listener
	@Override
	public void onClick(View v) {
		finish();
	}
}
