/*
 * Shows a two-page "common diseases" screen whose pages are the by-department and by-people
 * disease fragments, switched by swiping or by tapping two indicator tabs. findView reads the
 * fromFindDoctor extra, builds the toolbar, replaces the pager's scroller, positions a 32dp
 * underline flag and attaches a fragment adapter. The fromFindDoctor flag reaches the fragments as
 * an argument and also decides which search screen the toolbar's right button opens. The
 * page-change listener slides the flag while the user scrolls and recolours the tabs once a page
 * is selected.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HotSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.mhealthp.zhuhai.fragment.cyclopedia.FragmentDiseaseByDept;
import com.dallavan.mhealthp.zhuhai.fragment.cyclopedia.FragmentDiseaseByPeople;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 常见病症
 */
public class CommonDiseaseActivity extends BaseActivity {
    private SimpleToolbar simple_toolbar;
    private ViewPager mViewPager;
    private TextView tv_indicator1, tv_indicator2;
    private List<TextView> tabViews;
    /**
     * Half the screen width in pixels, i.e. the width of one tab; the flag's starting offset and
     * its sliding distance are both measured from it.
     */
    private int flagWidth;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private View tv_flag;
    /**
     * Stays false unless the launching intent carries fromFindDoctor=true; it is read in findView
     * before the toolbar and fragments use it.
     */
    public Boolean fromFindDoctor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_common_disease);
        findView();
        setOnclick();
    }

    @Override
    public void findView() {
        fromFindDoctor = getIntent().getBooleanExtra("fromFindDoctor", false);
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("常见疾病");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from the doctor-finding flow, the search opens HotSearchActivity with
                // type 3; otherwise it opens the encyclopedia search with type 2.
                if (fromFindDoctor) {
                    Intent intent = new Intent(CommonDiseaseActivity.this, HotSearchActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CommonDiseaseActivity.this, CycloSearchItemActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        // Swaps ViewPager's private mScroller for a ViewPagerScroller through reflection; if the
        // field cannot be found or set, the trace is printed and the pager keeps its default
        // scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(mViewPager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        // Each listener holds its tab's page index, which matches the tab's position in tabViews
        // and in mFragments.
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));

        tv_flag = findViewById(R.id.tv_flag);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_flag
                .getLayoutParams();
        int wmax = AppApplication.getWidthPixels();
        flagWidth = wmax / 2;
        // Centres the 32dp flag under the first tab: with a 1080px screen and 32dp = 96px,
        // flagWidth is 540 and the left margin is 540/2 - 96/2 = 222px.
        params.setMargins(flagWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2, 0, 0, 0);
        params.width = DensityUtil.dip2px(baseContext, 32);
        tv_flag.setLayoutParams(params);

        FragmentDiseaseByDept fragmentDiseaseByDept = new FragmentDiseaseByDept();
        FragmentDiseaseByPeople fragmentDiseaseByPeople = new FragmentDiseaseByPeople();
        // Both fragments receive the same Bundle instance as their arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFindDoctor", fromFindDoctor);
        fragmentDiseaseByDept.setArguments(bundle);
        fragmentDiseaseByPeople.setArguments(bundle);
        mFragments.add(fragmentDiseaseByDept);
        mFragments.add(fragmentDiseaseByPeople);
        // The adapter serves fragments straight from mFragments, so the page count equals the list
        // size and the page order equals the add order above.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    private void setOnclick() {


    }


    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Jumps to the page without animation; the page-change listener still sees the change
            // and recolours the tabs.
            mViewPager.setCurrentItem(index, false);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            changeTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // While the user drags from page 0, the flag moves by offset times flagWidth, e.g. an
            // offset of 0.5 on a 540px tab gives 270px; once page 1 is reported, the flag is
            // pinned a full tab width over, under the second tab.
            if (arg0 == 0) {
                ViewHelper
                        .setTranslationX(tv_flag, flagWidth * arg1);
            }
            if (arg0 == 1) {
                ViewHelper
                        .setTranslationX(tv_flag, flagWidth);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Colours the tab at index with the theme colour and every other tab with black_text; index is
     * the pager position, so tabViews must keep the same order as the pages.
     */
    public void changeTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (index == i) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.themeColor));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.black_text));
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call below so that the analytics agent can time this screen's
        // sessions.
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }
}
