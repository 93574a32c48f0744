/*
 * Hosts the consultation history tabs: a ViewPager with one CCRRecordFragment for each of the
 * three CCR_TYPES entries, a row of indicator TextViews and a sliding flag view under them.
 * onCreate reads the starting tab from the "position" extra and then calls findView to set up the
 * action bar, pager and views, then initData to build the fragments and adapter. Swipes and
 * indicator clicks both change the page. The page-change listener then moves the flag and
 * refreshes the indicator states through changeIndex.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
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
 * Description:舒心问诊 历史记录tab
 */

public class CCRRecordTabActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;

    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentStatePagerAdapter mAdapter;
    private TextView tv_indicator0;
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private TextView tv_indicator3;
    private View tv_flag;
    /**
     * Width of one tab in pixels, the screen width divided by the fragment count; used as the
     * flag's travel per page.
     */
    private int flagWith;
    /**
     * Tab selected at start, taken from the "position" intent extra and defaulting to 0.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrrecord_tab);
        position = getIntent().getIntExtra("position",0);

        findView();
        initData();
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("问诊记录");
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
        // A limit of 3 pages on each side keeps all three fragments alive, so switching tabs does
        // not rebuild their lists.
        mViewPager.setOffscreenPageLimit(3);

        // Swap in a custom scroller to change the page switching speed
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(mViewPager,new ViewPagerScroller(baseContext));
        }catch (Exception e){
            // If the reflective swap fails, the pager keeps its default scroller and the screen
            // still works.
            e.printStackTrace();
        }

        tv_indicator0 = (TextView) findViewById(R.id.tv_indicator0);
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_flag = findViewById(R.id.tv_flag);
    }

   public void initData() {
        initFragment();
    }

    public void initFragment() {
        tv_indicator0.setOnClickListener(this);
        tv_indicator1.setOnClickListener(this);
        tv_indicator2.setOnClickListener(this);
        tv_indicator3.setOnClickListener(this);

        String[] types = CCRRecordFragment.CCR_TYPES;
        // Creates one fragment per type, so the pager has three pages.
        for(int i=0;i<3;i++){
            CCRRecordFragment recordFragment = new CCRRecordFragment();
            Bundle bundle = new Bundle();
            // The type is a String, so the fragment's getString on the same key reads it back.
            bundle.putSerializable(CCRRecordFragment.PARAM_TYPE_KEY,types[i]);
            recordFragment.setArguments(bundle);
            mFragments.add(recordFragment);
        }

        if (mAdapter == null) {
            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the adapter rebuild every page whenever
                    // notifyDataSetChanged is called.
                    return POSITION_NONE;
                }
            };
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Selects the starting tab and updates the indicators directly, since the page-change
        // listener is not called for this selection.
        mViewPager.setCurrentItem(position);
        changeIndex(position);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_flag.getLayoutParams();
        // For example, a 1080 px screen gives 360 px per tab; the flag is 32 dp wide, and its left
        // margin of 180 px minus half of 32 dp centres it under the first tab.
        flagWith = AppApplication.getWidthPixels() / mFragments.size();
        params.width = DensityUtil.dip2px(baseContext, 32);
        params.leftMargin = flagWith / 2 - DensityUtil.dip2px(baseContext, 32) / 2;
        hideLoadView();

    }

    private void togleAction(int pos) {
        for (int i = 0; i < mFragments.size(); i++) {
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int i1) {
            // The flag's offset is flagWith times the fractional page position. Half-way from page
            // 1 to page 2 on a 1080 px screen gives 360 × 1.5 = 540 px. The position 0 branch
            // gives the same value, because position is 0.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWith * positionOffset);
            } else {
                ViewHelper.setTranslationX(tv_flag, flagWith * (position + positionOffset));
            }
        }

        @Override
        public void onPageSelected(int position) {
            changeIndex(position);
            togleAction(position);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_indicator0:
                // The false argument switches the page without the scroll animation.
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
        }
    }

    private void changeIndex(int position) {
        // Disables the indicator of the selected tab and enables the others; positions outside 0
        // to 3 leave all states unchanged.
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
        // Umeng session tracking is paired with onPause below, so the time spent on this screen is
        // recorded.
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

}
