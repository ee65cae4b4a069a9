/*
 * Keeps a pager of four pages, backed by FragmentTomorrowShangAdapter, in step with a group of
 * four radio buttons. It inflates the same layout and ids as FragmentShang. Checking a button
 * moves the pager, and swiping checks the matching button. Both paths store the page index plus
 * one through MyApplication.setRefresh before notifying the adapter.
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

import com.garvotia.Owner.Adapter.FragmentTomorrowShangAdapter;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyApplication;
import com.garvotia.Owner.Utils.MyViewPager;

public class FragmentTomorrowShang extends Fragment implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = FragmentTomorrowShang.class.getSimpleName();
    private MyViewPager viewPagerTwo;
    private RadioGroup mRadioGroup;
    private RadioButton rb_title_six, rb_title_seven, rb_title_eight,
            rb_title_nine;
    private FragmentTomorrowShangAdapter adapter;
    MyApplication application;

    /**
     * Page indexes 0 to 3. setRefresh always gets the index plus one, so YIJIEDAN (1) stores 2 and
     * TUIKUAN (3) stores 4.
     */
    public static final int XINDINGDAN = 0;
    public static final int YIJIEDAN = 1;
    public static final int YIWANCHENG = 2;
    public static final int TUIKUAN = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container,
                false);
        // The cast needs the app's Application to be a MyApplication, otherwise it throws
        // ClassCastException.
        application = (MyApplication) getActivity().getApplication();
        initView(view);
        return view;
    }

    private void initView(View v) {
        mRadioGroup = (RadioGroup) v.findViewById(R.id.rg_shang);
        mRadioGroup.setOnCheckedChangeListener(this);
        rb_title_six = (RadioButton) v.findViewById(R.id.rb_title_six);
        rb_title_seven = (RadioButton) v.findViewById(R.id.rb_title_seven);
        rb_title_eight = (RadioButton) v.findViewById(R.id.rb_title_eight);
        rb_title_nine = (RadioButton) v.findViewById(R.id.rb_title_nine);
        viewPagerTwo = (MyViewPager) v.findViewById(R.id.viewPager_two);
        adapter = new FragmentTomorrowShangAdapter(getChildFragmentManager());
        viewPagerTwo.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPagerTwo.setOffscreenPageLimit(1);
        viewPagerTwo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here also fires onCheckedChanged if the button was unchecked,
                // so a swipe can store the same refresh value and notify the adapter twice. A
                // position outside 0 to 3 only notifies.
                if (position == 0) {
                    rb_title_six.setChecked(true);
                    application.setRefresh(XINDINGDAN + 1);
                } else if (position == 1) {
                    rb_title_seven.setChecked(true);
                    application.setRefresh(YIJIEDAN + 1);
                } else if (position == 2) {
                    rb_title_eight.setChecked(true);
                    application.setRefresh(YIWANCHENG + 1);
                } else if (position == 3) {
                    rb_title_nine.setChecked(true);
                    application.setRefresh(TUIKUAN + 1);
                }
                // This runs after setRefresh, so the adapter refresh sees the value just stored.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed leaves the pager and the refresh value unchanged but still notifies the
        // adapter.
        switch (checkedId) {
            case R.id.rb_title_six:
                viewPagerTwo.setCurrentItem(XINDINGDAN);
                application.setRefresh(XINDINGDAN + 1);
                break;
            case R.id.rb_title_seven:
                viewPagerTwo.setCurrentItem(YIJIEDAN);
                application.setRefresh(YIJIEDAN + 1);
                break;
            case R.id.rb_title_eight:
                viewPagerTwo.setCurrentItem(YIWANCHENG);
                application.setRefresh(YIWANCHENG + 1);
                break;
            case R.id.rb_title_nine:
                viewPagerTwo.setCurrentItem(TUIKUAN);
                application.setRefresh(TUIKUAN + 1);
                break;
        }
        adapter.notifyDataSetChanged();
    }
}
