/*
 * Supplies the three FragmentTurnOver pages of TurnOverActivity, passing a "date" string equal to
 * the position: "0" at YSTERDAY, "1" at TODAY and "2" at TOMORROW. The activity's radio buttons
 * and its starting page assume this position order.
 */
package com.garvotia.Owner.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garvotia.Owner.Fragment.FragmentTurnOver;

public class FragmentTurnOverAdapter  extends FragmentStatePagerAdapter{

	public FragmentTurnOverAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			Bundle args1 = new Bundle();
			args1.putString("date","0");
			return FragmentTurnOver.newInstance(args1);
		case 1:
			Bundle args2 = new Bundle();
			args2.putString("date","1");
			return FragmentTurnOver.newInstance(args2);
		case 2:
			Bundle args3 = new Bundle();
			args3.putString("date","2");
			return FragmentTurnOver.newInstance(args3);
		default:
			break;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
