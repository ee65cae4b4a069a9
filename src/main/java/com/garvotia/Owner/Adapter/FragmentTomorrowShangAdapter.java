/*
 * Supplies four FragmentTomorrowShangContent pages with the same Bundles as FragmentShangAdapter:
 * deliveryType 1, and positions 0 to 3 passing orderstatus 1, 2, 5 and 8 with titletype 0, 7, 6
 * and 4.
 */
package com.garvotia.Owner.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garvotia.Owner.Fragment.FragmentTomorrowShangContent;

public class FragmentTomorrowShangAdapter  extends FragmentStatePagerAdapter{

	public FragmentTomorrowShangAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 3 fall to the default branch and return null; a getCount of 4
		// keeps the pager from asking for them, so both must change together.
		switch (position) {
		case 0:
			Bundle args1 = new Bundle();
			args1.putInt("orderstatus",1);
			args1.putInt("titletype",0);
			args1.putInt("deliveryType",1);
			return FragmentTomorrowShangContent.newInstance(args1);
		case 1:
			Bundle args2 = new Bundle();
			args2.putInt("orderstatus",2);
			args2.putInt("titletype",7);
			args2.putInt("deliveryType",1);
			return FragmentTomorrowShangContent.newInstance(args2);
		case 2:
			Bundle args3 = new Bundle();
			args3.putInt("orderstatus",5);
			args3.putInt("titletype",6);
			args3.putInt("deliveryType",1);
			return FragmentTomorrowShangContent.newInstance(args3);
		case 3:
			Bundle args5 = new Bundle();
			args5.putInt("orderstatus",8);
			args5.putInt("titletype",4);
			args5.putInt("deliveryType",1);
			return FragmentTomorrowShangContent.newInstance(args5);
		default:
			break;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
