/*
 * Builds one list fragment per tab from a fixed table and pages them under a tab strip. onCreate
 * reads the "key1" extra, picks the news or activity table, and fills the fragments array before
 * findView hands that array to the pager adapter. The array is the shared state: the adapter
 * serves its entries by position, and onActivityResult walks it to reload lists. A detail result
 * (request 100) reloads the news fragments whose tag code matches the returned category, plus the
 * all-categories tab.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.healthyNews;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.healthyActivities.HealthyActivitiesFragment;
import com.dallavan.mhealthp.zhuhai.fragment.healthyNews.HealthyNewsFragment;

/**
 * Health news ("key1" 701, the default) or health activities (702): one paged list a category,
 * in tabs. A news item's detail screen answers with its category ("key1") when a praise changed
 * it, and that category's list and the all-categories list are loaded again.
 */
public class HealthyNewsActivity extends BaseActivity {
    /** News categories: code and tab name ("0" is every category). */
    static final String[][] NEWS_CATEGORIES = {{"0", "全部"}};
    /** Activity kinds (atype): "0" all, "1" activities, "2" lectures. */
    static final String[][] ACTIVITY_TYPES = {{"0", "全部"}, {"1", "健康活动"}, {"2", "健康讲座"}};

    private int type;
    private String[][] tabs;
    private Fragment[] fragments;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_healthy_news);
        // A missing extra gives 701, and any value other than 702 takes the news path everywhere
        // below.
        type = getIntent().getIntExtra("key1", 701);
        tabs = type == 702 ? ACTIVITY_TYPES : NEWS_CATEGORIES;
        // Each fragment sits at the same index as its tab. For example, 702 gives three fragments
        // with tag codes "0", "1" and "2".
        fragments = new Fragment[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            fragments[i] = type == 702 ? HealthyActivitiesFragment.newInstance(tabs[i][0])
                    : HealthyNewsFragment.newInstance(tabs[i][0]);
        }
        // This must come after the loop, because the pager adapter reads the fragments array.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(type == 702 ? "健康活动" : "健康资讯");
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
        viewPager = (ViewPager) findViewById(R.id.vp_healthy_news);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt fragment, so getItem never creates a new one.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The second column of the table is the tab caption.
                return tabs[position][1];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_healthy_news);
        // The tabs are built from getPageTitle, so the captions come from the same table as the
        // fragments.
        tabLayout.setupWithViewPager(viewPager);
        // News has a single category, so its one tab is hidden. Activities have three, so the
        // strip shows.
        if (tabs.length < 2) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only news screens react. This guard is also why the cast below holds: when type is not
        // 702, every fragment was made by HealthyNewsFragment.newInstance.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && type != 702) {
            String category = data.getStringExtra("key1");
            for (Fragment fragment : fragments) {
                HealthyNewsFragment news = (HealthyNewsFragment) fragment;
                // Fragments the pager has not attached are skipped. A null category reloads every
                // attached list. For example, category "3" reloads tab "0" and tab "3" only.
                if (news.isAdded() && (category == null || "0".equals(news.getTagCode())
                        || category.equals(news.getTagCode()))) {
                    news.loadData(false);
                }
            }
        }
    }
}
