/*
 * Keeps a pager of five pages in step with a group of five radio buttons. Checking a button moves
 * the pager, and swiping the pager checks the matching button. Either path stores the page index
 * plus one through MyApplication.setRefresh and then notifies the adapter. The five int constants
 * are the page indexes, 0 to 4, and both paths use them.
 */
package com.garvotia.Owner.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvotia.Owner.Adapter.FragmentPeiAdapter;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyApplication;
import com.garvotia.Owner.Utils.MyViewPager;

public class FragmentPei extends Fragment implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = FragmentPei.class.getSimpleName();
    private MyViewPager viewPagerOne;
    private RadioGroup mRadioGroup;
    private RadioButton rb_title_one, rb_title_two, rb_title_three, rb_title_four,
            rb_title_five;
    private FragmentPeiAdapter adapter;
    MyApplication application;

    /**
     * Page indexes 0 to 4. The value given to setRefresh is always the index plus one, so page 0
     * stores 1 and TUIKUAN (4) stores 5.
     */
    public static final int XINDINGDAN = 0;
    public static final int YIJIEDAN = 1;
    public static final int PEISONGZHONG = 2;
    public static final int YIPEISONG = 3;
    public static final int TUIKUAN = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container,
                false);
        // The cast needs the app's Application to be a MyApplication, otherwise it throws
        // ClassCastException.
        application = (MyApplication) getActivity().getApplication();
        initView(view);
        return view;
    }

    private void initView(View v) {
        mRadioGroup = (RadioGroup) v.findViewById(R.id.rg_pei);
        mRadioGroup.setOnCheckedChangeListener(this);
        rb_title_one = (RadioButton) v.findViewById(R.id.rb_title_one);
        rb_title_two = (RadioButton) v.findViewById(R.id.rb_title_two);
        rb_title_three = (RadioButton) v.findViewById(R.id.rb_title_three);
        rb_title_four = (RadioButton) v.findViewById(R.id.rb_title_four);
        rb_title_five = (RadioButton) v.findViewById(R.id.rb_title_five);
        viewPagerOne = (MyViewPager) v.findViewById(R.id.viewPager_one);
        adapter = new FragmentPeiAdapter(getChildFragmentManager());
        viewPagerOne.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPagerOne.setOffscreenPageLimit(1);
        viewPagerOne.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here also fires onCheckedChanged if that button was not
                // already checked. One swipe can therefore call setRefresh and
                // notifyDataSetChanged twice with the same value, while the setCurrentItem call
                // there targets the page already shown. A position outside 0 to 4 changes nothing
                // here but still notifies the adapter.
                if (position == 0) {
                    rb_title_one.setChecked(true);
                    application.setRefresh(XINDINGDAN + 1);
                } else if (position == 1) {
                    rb_title_two.setChecked(true);
                    application.setRefresh(YIJIEDAN + 1);
                } else if (position == 2) {
                    rb_title_three.setChecked(true);
                    application.setRefresh(PEISONGZHONG + 1);
                } else if (position == 3) {
                    rb_title_four.setChecked(true);
                    application.setRefresh(YIPEISONG + 1);
                } else if (position == 4) {
                    rb_title_five.setChecked(true);
                    application.setRefresh(TUIKUAN + 1);
                }
                // This runs after setRefresh, so anything the adapter reads while refreshing
                // already sees the new value.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed below leaves the pager and the refresh value unchanged but still
        // notifies the adapter.
        switch (checkedId) {
            case R.id.rb_title_one:
                viewPagerOne.setCurrentItem(XINDINGDAN);
                application.setRefresh(XINDINGDAN + 1);
                break;
            case R.id.rb_title_two:
                viewPagerOne.setCurrentItem(YIJIEDAN);
                application.setRefresh(YIJIEDAN + 1);
                break;
            case R.id.rb_title_three:
                viewPagerOne.setCurrentItem(PEISONGZHONG);
                application.setRefresh(PEISONGZHONG + 1);
                break;
            case R.id.rb_title_four:
                viewPagerOne.setCurrentItem(YIPEISONG);
                application.setRefresh(YIPEISONG + 1);
                break;
            case R.id.rb_title_five:
                viewPagerOne.setCurrentItem(TUIKUAN);
                application.setRefresh(TUIKUAN + 1);
                break;
        }
        adapter.notifyDataSetChanged();
    }
}
