/*
 * Shows two history tabs in a pager, hospital appointments on page 0 and service appointments on
 * page 1, with a back button and a search button that hands the current tab's loaded list to a
 * dedicated search screen. The "type" extra is given to both fragments and controls back
 * navigation, and the "index" extra chooses the starting page. The indicator slides with the
 * pager, and the selected tab's label is disabled. When the service search screen returns
 * RESULT_OK for request 100, the service tab refreshes.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.MyDoctorNewActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.FragmentHistoryAppointV2;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.FragmentHosHistory;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.FragmentServiceHistory;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointHistroyActivityV2 extends BaseActivity implements View.OnClickListener {
    public static final String RELOAD_ACTION = "reloadData";

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    TextView tv_indicator1;
    TextView tv_indicator2;
    View flag;
    int type;
    /**
     * Starting page from the "index" extra, default 0; it indexes mFragments, so 0 is the hospital
     * tab and 1 is the service tab.
     */
    private int index;

    FragmentServiceHistory fragmentServiceHistory;
    FragmentHosHistory fragmentHosHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_history2);
        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        findView();
    }


    @Override
    public void findView() {
        mViewPager = $(R.id.id_viewpager);
        mViewPager.setOffscreenPageLimit(2);
        flag = $(R.id.flag);

        $(R.id.iv_back, this);
        $(R.id.iv_search, this);

        tv_indicator1 = $(R.id.tv_indicator1);
        tv_indicator2 = $(R.id.tv_indicator2);
        tv_indicator1.setOnClickListener(this);
        tv_indicator2.setOnClickListener(this);

        // One Bundle instance is given to both fragments, so both carry the same "type" value.
        Bundle bundle = new Bundle();

        fragmentServiceHistory = new FragmentServiceHistory();
        bundle.putInt("type", type);
        fragmentServiceHistory.setArguments(bundle);

        fragmentHosHistory = new FragmentHosHistory();
        bundle.putInt("type", type);
        fragmentHosHistory.setArguments(bundle);

        // The insertion order sets page positions, hospital first and service second; the search
        // branch of onClick and changeTab rely on it.
        mFragments.add(fragmentHosHistory);
        mFragments.add(fragmentServiceHistory);


        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int index) {
                return mFragments.get(index);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(index);
    }

    /**
     * Disables the selected page's label and enables the other one, so the current tab cannot be
     * clicked again.
     */
    public void changeTab(int pos) {
        tv_indicator1.setEnabled(pos != 0);
        tv_indicator2.setEnabled(pos != 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                // Page 0 searches the hospital tab's first child fragment, but only if it is a
                // FragmentHistoryAppointV2 that has finished its first load. Its list goes through
                // AppApplication.appointHistoryVoList, which the search screen reads on start and
                // clears on destroy.
                if (mViewPager.getCurrentItem() == 0) {
                    if (fragmentHosHistory != null) {
                        List<Fragment> fragmentList = fragmentHosHistory.getChildFragmentManager().getFragments();
                        if (!StringUtils.isEmpty(fragmentList)) {
                            Fragment fragment = fragmentList.get(0);
                            if (fragment instanceof FragmentHistoryAppointV2) {
                                FragmentHistoryAppointV2 fragmentHistoryAppoint = (FragmentHistoryAppointV2) fragment;
                                if (fragmentHistoryAppoint.hasFirstLoad) {
                                    Intent intent = new Intent(baseContext, SearchAppointHistoryActivity.class);
                                    AppApplication.appointHistoryVoList = fragmentHistoryAppoint.getAdapter().getList();
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    // Page 1 only opens search after the service tab's first load. It passes the
                    // list as a Serializable extra and uses request code 100, which
                    // onActivityResult checks.
                    if (fragmentServiceHistory.hasFirstLoad) {
                        Intent intent = new Intent(baseContext, SearchServiceAppointHistoryActivity.class);
                        intent.putExtra("list", (Serializable) fragmentServiceHistory.getAdapter().getList());
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case R.id.tv_indicator1:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_indicator2:
                mViewPager.setCurrentItem(1, false);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // With type 2, back returns to MyDoctorNewActivity through popToActivity; any other type
        // uses the default back behaviour.
        if (type == 2)
            popToActivity(mContext, MyDoctorNewActivity.class);
        else
            super.onBackPressed();
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * One page step of the indicator, in pixels, converted from 99dp.
         */
        int dp100 = DensityUtil.dip2px(mContext, 99);

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Example: at density 2, dp100 is 198px, so halfway between pages 0 and 1 the flag
            // sits at 99px.
            ViewHelper.setTranslationX(flag, dp100 * ((arg0 + arg1)));
        }

        @Override
        public void onPageSelected(int arg0) {
            changeTab(arg0);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 100) {
            fragmentServiceHistory.refresh();
        }
    }
}
