/*
 * Turns the support fragment's user-visible hint into onVisible and onInvisible calls and keeps
 * the latest state in isVisible. Subclasses implement lazyLoad, which onVisible runs only once
 * both the activity and the view exist. The time and distance helpers forward to BaseActivity's
 * static methods, so they return exactly what BaseActivity returns.
 */
package com.garvotia.Owner.Fragment;

import android.support.v4.app.Fragment;

import com.garvotia.Owner.Activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

	/**
	 * Mirrors the last hint passed to setUserVisibleHint; it stays false until the first such
	 * call.
	 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back after super has stored it, so isVisible and the callbacks follow the
		// stored value.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	// 视图建好之前不加载，首次加载由子类在 initView 中完成
	protected void onVisible() {
		if (getActivity() != null && getView() != null) {
			lazyLoad();
		}
	}

	protected void onInvisible() {
	}

	protected abstract void lazyLoad();

	/**
	 * Delegates to BaseActivity.getTime, so fragments format times the same way as activities.
	 */
	public String getTime() {
		return BaseActivity.getTime();
	}

	public String compare(String time, String nowTime) {
		return BaseActivity.compare(time, nowTime);
	}

	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		return BaseActivity.getDistance(lon1, lat1, lon2, lat2);
	}

	public static String getDateStr(String day, int num) {
		return BaseActivity.getDateStr(day, num);
	}
}
