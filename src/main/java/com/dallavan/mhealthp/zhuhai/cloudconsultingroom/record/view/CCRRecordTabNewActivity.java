/*
 * Shows appointment records as four swipeable pages: three CCRRecordFragment pages, each given one
 * entry of CCRRecordFragment.CCR_TYPES under the "type" argument, then one
 * CCRRVisitServiceFragment page. onCreate reads the start page from the "position" extra, then
 * calls findView to set up the action bar, pager and indicator views before initData builds the
 * fragments and adapter, so findView must run first. Four indicator TextViews and a sliding bar
 * (tv_flag) track the current page. The selected indicator is disabled, and the page-change
 * listener moves the bar in steps of flagWith pixels.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录标签页面
 */
public class CCRRecordTabNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the pages in pager order, and the adapter reads this list directly, so index i here is
     * page i and indicator i.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;
    private TextView tv_indicator0, tv_indicator1, tv_indicator2, tv_indicator3;
    private View tv_flag;
    /**
     * Width in pixels of one indicator slot and of the bar itself. findView sets it to screen
     * width / 3, and initFragment then overwrites it with screen width / page count.
     */
    private int flagWith;
    /**
     * Page shown first, taken from the "position" intent extra, with 0 as the default.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrrecord_tab_new);
        position = getIntent().getIntExtra("position", 0);
        findView();
        initData();
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("预约记录");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }


            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

        });
    }

    @Override
    public void findView() {
        initActionBar();
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Keeps up to 3 pages on each side alive, so with four pages every page stays created once
        // it has been built.
        mViewPager.setOffscreenPageLimit(3);
        // Replaces ViewPager's private mScroller field with a ViewPagerScroller via reflection. If
        // the field can't be found or set, the exception is printed and the default scroller
        // stays.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
            field.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator0 = (TextView) findViewById(R.id.tv_indicator0);
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams lp = tv_flag.getLayoutParams();
        flagWith = AppApplication.getWidthPixels() / 3;
        lp.width = flagWith;
    }

    public void initData() {
        initFragment();
    }

    public void initFragment() {

        tv_indicator0.setOnClickListener(this);
        tv_indicator1.setOnClickListener(this);
        tv_indicator2.setOnClickListener(this);
        tv_indicator3.setOnClickListener(this);

        // The loop reads types[0] to types[2], so CCR_TYPES needs at least three entries.
        String[] types = CCRRecordFragment.CCR_TYPES;
        for (int i = 0; i < 3; i++) {
            CCRRecordFragment t = new CCRRecordFragment();
            Bundle b1 = new Bundle();
            b1.putSerializable("type", types[i]);
            t.setArguments(b1);
            mFragments.add(t);
        }
        CCRRVisitServiceFragment t0 = new CCRRVisitServiceFragment();
        Bundle b0 = new Bundle();
        t0.setArguments(b0);
        mFragments.add(t0);

        // The adapter is created and attached only once, along with the page listener; later calls
        // only run notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager drop and re-create every page on
                    // notifyDataSetChanged instead of keeping the existing ones.
                    return POSITION_NONE;
                }
            };
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mViewPager.setCurrentItem(position);
        // The indicators are set by hand for the start page, since onPageSelected does not run for
        // the first page shown.
        changeIndex(position);
        ViewGroup.LayoutParams lp = tv_flag.getLayoutParams();
        // With four pages on a 1080-pixel-wide screen this gives 270, so each page step moves the
        // bar 270 pixels.
        flagWith = AppApplication.getWidthPixels() / mFragments.size();
        lp.width = flagWith;

        hideLoadView();
    }

    private void togleAction(int position) {
        int size = mFragments.size();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_indicator0:
                // Passing false jumps to the page without a scroll animation; onPageSelected still
                // fires when the page changes, which updates the indicators.
                mViewPager.setCurrentItem(0, false);
                togleAction(0);
                break;
            case R.id.tv_indicator1:
                mViewPager.setCurrentItem(1, false);
                togleAction(1);
                break;
            case R.id.tv_indicator2:
                mViewPager.setCurrentItem(2, false);
                togleAction(2);
                break;
            case R.id.tv_indicator3:
                mViewPager.setCurrentItem(3, false);
                togleAction(3);
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Both branches give flagWith * (position + positionOffset). For example, page 1
            // half-scrolled (offset 0.5) with flagWith 270 puts the bar at 405 pixels.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWith * positionOffset);
            } else {
                ViewHelper.setTranslationX(tv_flag,
                        flagWith * (position + positionOffset));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicators in step whether the page changed by swipe or by a tap on an
            // indicator.
            changeIndex(position);
            togleAction(position);
        }

    }

    /**
     * Disables the indicator of the given page and enables the other three; any position outside
     * 0–3 leaves all four unchanged.
     */
    private void changeIndex(int position) {
        switch (position) {
            case 0:
                tv_indicator0.setEnabled(false);
                tv_indicator1.setEnabled(true);
                tv_indicator2.setEnabled(true);
                tv_indicator3.setEnabled(true);
                break;
            case 1:
                tv_indicator0.setEnabled(true);
                tv_indicator1.setEnabled(false);
                tv_indicator2.setEnabled(true);
                tv_indicator3.setEnabled(true);
                break;

            case 2:
                tv_indicator0.setEnabled(true);
                tv_indicator1.setEnabled(true);
                tv_indicator2.setEnabled(false);
                tv_indicator3.setEnabled(true);
                break;

            case 3:
                tv_indicator0.setEnabled(true);
                tv_indicator1.setEnabled(true);
                tv_indicator2.setEnabled(true);
                tv_indicator3.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent with the activity context.
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }
}
