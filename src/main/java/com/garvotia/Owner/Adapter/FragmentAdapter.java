/*
 * Supplies a two-page pager: position 0 is a SpecialtyFragment and position 1 an
 * OtherDisherFragment. As a FragmentPagerAdapter it keeps created fragments in the fragment
 * manager, so getItem normally runs once per position.
 */
package com.garvotia.Owner.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvotia.Owner.Fragment.OtherDisherFragment;
import com.garvotia.Owner.Fragment.SpecialtyFragment;

public class FragmentAdapter extends FragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new SpecialtyFragment();
		case 1:
			OtherDisherFragment otherdisher = new OtherDisherFragment();			
			return otherdisher;
		
		default:
			break;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
