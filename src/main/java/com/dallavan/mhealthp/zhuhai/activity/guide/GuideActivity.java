package com.dallavan.mhealthp.zhuhai.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.app.tanklib.TPreferences;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * The guide shown on first start (and again from About with "flag" = 2). goIn marks the guide as
 * seen and opens the main tabs, or only closes the guide when it was opened from About.
 */
public class GuideActivity extends BaseActivity {
    private BaseGuideFragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findView();
    }

    @Override
    public void findView() {
        // There is one page. getItem hands back the same instance from this array, and getCount
        // follows the array's length.
        pages = new BaseGuideFragment[]{new ThirdGuideFragment()};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    public void goIn() {
        // The guide is marked as seen before branching, so the mark is set also when it was opened
        // with "flag" 2.
        TPreferences.getInstance().setStringData("first", "1");
        // Only "flag" 2 skips the main tabs and just closes. No extra reads as 0 and opens them.
        if (getIntent().getIntExtra("flag", 0) != 2) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        finish();
    }
}
