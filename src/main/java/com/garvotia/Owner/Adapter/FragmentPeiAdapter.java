/*
 * Supplies five FragmentPeiContent pages, each created by newInstance from a Bundle of three ints.
 * Positions 0 to 4 pass orderstatus 1, 2, 4, 5 and 8 with titletype 0 to 4, while deliveryType is
 * 0 on every page.
 */
package com.garvotia.Owner.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garvotia.Owner.Fragment.FragmentPeiContent;

public class FragmentPeiAdapter  extends FragmentStatePagerAdapter{

	public FragmentPeiAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// As a FragmentStatePagerAdapter it may destroy off-screen fragments and call getItem
		// again for the same position, so each call builds a fresh Bundle and the page gets the
		// same arguments every time.
		switch (position) {
		case 0:
			Bundle args1 = new Bundle();
			args1.putInt("orderstatus",1);
			args1.putInt("titletype",0);
			args1.putInt("deliveryType",0);
			return FragmentPeiContent.newInstance(args1);
		case 1:
			Bundle args2 = new Bundle();
			args2.putInt("orderstatus",2);
			args2.putInt("titletype",1);
			args2.putInt("deliveryType",0);
			return FragmentPeiContent.newInstance(args2);
		case 2:
			Bundle args3 = new Bundle();
			args3.putInt("orderstatus",4);
			args3.putInt("titletype",2);
			args3.putInt("deliveryType",0);
			return FragmentPeiContent.newInstance(args3);
		case 3:
			Bundle args4 = new Bundle();
			args4.putInt("orderstatus",5);
			args4.putInt("titletype",3);
			args4.putInt("deliveryType",0);
			return FragmentPeiContent.newInstance(args4);
		case 4:
			Bundle args5 = new Bundle();
			args5.putInt("orderstatus",8);
			args5.putInt("titletype",4);
			args5.putInt("deliveryType",0);
			return FragmentPeiContent.newInstance(args5);
		default:
			break;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 5;
	}
}
