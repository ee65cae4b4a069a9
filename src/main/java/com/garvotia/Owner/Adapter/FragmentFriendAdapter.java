/*
 * Supplies three FragmentFriend pages, each built by newInstance from a Bundle whose "commenttype"
 * string is "1", "2" or "3" for positions 0, 1 and 2. A getCount of 3 keeps the pager inside the
 * switch, so the null fallback is not reached.
 */
package com.garvotia.Owner.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvotia.Owner.Fragment.FragmentFriend;

/**
 * 最新评价的Adapter
 */
public class FragmentFriendAdapter  extends FragmentPagerAdapter{

	public FragmentFriendAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0 :
			Bundle args = new Bundle();
			args.putString("commenttype", "1");
			return FragmentFriend.newInstance(args);
		case 1:
			Bundle args1 = new Bundle();
			args1.putString("commenttype", "2");
			return FragmentFriend.newInstance(args1);
		case 2:
			Bundle args2 = new Bundle();
			args2.putString("commenttype", "3");
			return FragmentFriend.newInstance(args2);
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
