/*
 * Shows the user's profile header (avatar, name, sex and age) above a three-page ViewPager. The
 * pages are FragmentHealthRecord instances created with "type" 0, 1 and 2, which match
 * TYPE_CLINIC, TYPE_HOSPITAL and TYPE_EXAMINATION. Three tab TextViews switch pages when clicked.
 * The page-change listener recolours the selected tab and slides tv_flag, an underline one third
 * of the screen wide, beneath the current tab. mFragments, tabViews and flagWidth are filled once
 * in findView and then shared by the adapter, the listeners and getCurrentFragemnt.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.healthRecords.FragmentHealthRecord;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的档案
 */
public class MyRecordsActivity extends BaseActivity {

    /**
     * The adapter returns these exact instances, which lets getCurrentFragemnt look up the visible
     * page by index.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView tv_indicator1, tv_indicator2, tv_indicator3;
    private List<TextView> tabViews;
    private View tv_flag;
    /**
     * The width of one tab, equal to the screen width divided by 3; for example, a 1080-pixel
     * screen gives 360.
     */
    private int flagWidth;

    /**
     * These are the "type" values handed to the fragments; the loop index in findView equals them,
     * in the same order.
     */
    public static final int TYPE_CLINIC = 0;
    public static final int TYPE_HOSPITAL = 1;
    public static final int TYPE_EXAMINATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecords);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyRecordsActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyRecordsActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void findView() {
        // 设置基本信息
        setPersonInfo();
        // 标题部分
        findActionBar();
        actionBar.setTitle("我的档案");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });


        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // A limit of 3 on a three-page pager keeps every page's fragment alive, so switching tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);

        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);

        // Each listener's index is the page position of its tab, in the same order as tabViews.
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        tv_indicator3.setOnClickListener(new MyOnClickListener(2));

        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams layoutParams = tv_flag.getLayoutParams();
        flagWidth = AppApplication.getWidthPixels() / 3;
        // Sets the underline width to one tab's width so it can sit under a single tab.
        layoutParams.width = flagWidth;

        for (int i = 0; i < 3; i++) {
            FragmentHealthRecord fragmentHealthRecord = new FragmentHealthRecord();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragmentHealthRecord.setArguments(bundle);
            mFragments.add(fragmentHealthRecord);
        }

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
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    public FragmentHealthRecord getCurrentFragemnt() {
        // The cast holds because every entry added to mFragments is a FragmentHealthRecord.
        return (FragmentHealthRecord) mFragments.get(mViewPager.getCurrentItem());
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Jumps straight to the page without the smooth-scroll animation.
            mViewPager.setCurrentItem(index, false);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            changeTab(index);
        }

        /**
         * The underline offset is flagWidth times (index + offset). For example, with flagWidth
         * 360, index 1 and offset 0.5 it is 540. Index 2 is the last page, so it is pinned at 720.
         */
        @Override
        public void onPageScrolled(int index, float arg0, int arg2) {
            if (index == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * arg0);
            }
            if (index == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (index + arg0));
            }
            if (index == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Gives the tab at the index the theme colour and every other tab the plain text colour.
     */
    public void changeTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (index == i) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.black_text));
            }
        }

    }

    /**
     * If no user is stored, the header keeps its layout defaults.
     */
    private void setPersonInfo() {
        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        UserInfoVo userInfoVo = AppApplication.userInfoVo;
        if (null != userInfoVo) {
            // The avatar path is appended to a fixed upload base URL, and avatar_none is the
            // placeholder image.
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://records.example/hcn-web/upload/" + userInfoVo.avatar, R.drawable.avatar_none);
            ((TextView) findViewById(R.id.tv_name)).setText(userInfoVo.personName);
            ((TextView) findViewById(R.id.tv_sex)).setText(userInfoVo.getSexValue());
            int age = DateUtil.getAge(userInfoVo.dob);
            // Only a non-negative age is shown, with a suffix added; for example, 35 becomes
            // "35岁".
            if (age >= 0) {
                ((TextView) findViewById(R.id.tv_age)).setText(age + "岁");
            }
        }
    }
}
