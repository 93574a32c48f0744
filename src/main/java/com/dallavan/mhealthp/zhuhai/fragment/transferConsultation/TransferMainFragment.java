/*
 * Hosts two swipeable pages, the upward-transfer list and the downward-transfer list, in a
 * ViewPager with two text tabs and a sliding underline flag. Tapping a tab moves the pager
 * straight to that page. Swiping moves the flag with the scroll offset and, once a page is
 * selected, updates which tab is enabled. The offscreen limit keeps both child fragments alive, so
 * each one keeps its loaded list while the user switches pages.
 */
package com.dallavan.mhealthp.zhuhai.fragment.transferConsultation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment2;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TransferMainFragment extends BaseFragment {
    private View tv_flag;
    private List<TextView> tabViews;
    private TextView tv_indicator1, tv_indicator2;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private int flagWidth;
    private List<BaseFragment2> mFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_main_transfer, container, false);
        findView();
        return mainView;
    }

    public void findView() {
        mViewPager = $(R.id.id_viewpager);
        // A limit of 2 covers both pages, so neither child's view is destroyed while the other
        // page is shown.
        mViewPager.setOffscreenPageLimit(2);
        tv_indicator1 = $(R.id.tv_indicator1);
        tv_indicator2 = $(R.id.tv_indicator2);
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        tv_flag = $(R.id.tv_flag);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_flag.getLayoutParams();
        // Each tab spans half the screen width, and the flag is 32 dp wide and centred in the
        // first half. On a 1080 px screen at density 3, flagWidth is 540, the flag is 96 px wide
        // and its left margin is 270 - 48 = 222.
        flagWidth = AppApplication.getWidthPixels() / 2;
        layoutParams.width = DensityUtil.dip2px(baseContext, 32);
        layoutParams.leftMargin = flagWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2;
        tv_flag.setLayoutParams(layoutParams);

        mFragments.add(new UpTransferFragment());
        mFragments.add(new DownTransferFragment());
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the same instances kept in mFragments rather than creating new ones on
                // each call.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            changeTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // While swiping away from page 0, the flag moves by flagWidth times the offset.
            // Halfway, at 0.5, that is 270 px on a 540 px half.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
            }
            if (position == 1) {
                // From page 1, one half-width is added to the offset, so at rest the flag sits 540
                // px across, under the second tab.
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void changeTab(int currentPosition) {
        for (int i = 0; i < tabViews.size(); i++) {
            // The selected tab is disabled and the other is enabled, so tapping the current tab
            // fires no click.
            tabViews.get(i).setEnabled(currentPosition != i);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Passing false jumps without a smooth scroll, and onPageSelected still updates the
            // tabs when the page changes.
            mViewPager.setCurrentItem(index, false);
        }
    }

}
