/*
 * Shows the user's appointment history as five swipeable tabs, each a FragmentHistoryAppointV2
 * created with its tab index as the "type" argument, and adds an in-page search box and an
 * appointment cancel flow. A sliding indicator view follows the pager's scroll offset, and the
 * selected tab's label is recolored. A search copies the first tab's loaded list on the UI thread,
 * filters it on a background thread and hands the matches to the search adapter. A successful
 * cancel, or a RELOAD_ACTION broadcast, makes every tab fragment reload. The receiver registered
 * in onCreate and both tasks are released in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BadgeView;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointHistoryAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.FragmentHistoryAppointV2;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshTodayAppointEvent;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppointHistroyActivity extends BaseActivity {
    /**
     * Broadcast action that, when received, reloads all five tab fragments.
     */
    public static final String RELOAD_ACTION = "reloadData";
    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<FragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private List<TextView> tabViews;
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private TextView tv_indicator3;
    private TextView tv_indicator4;
    private TextView tv_indicator5;
    private View tv_flag;

    private int flagWidth;
    /**
     * Launch mode read from the "type" extra, default 0; only the value 1 changes back navigation.
     */
    int type;
    SearchBox searchBox;
    AppointHistoryAdapter searchAdapter;

    /**
     * Backing list for the search adapter; closeSearch empties it and pushes it back to clear the
     * shown results.
     */
    private List<AppointHistoryVo> dataList = new ArrayList<>();

    private ProgressDialog progressDialog;
    SearchTask searchTask;
    CancelTask cancelTask;

    BadgeView evaluate_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_history);
        type = getIntent().getIntExtra("type", 0);
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_ACTION);
        registerReceiver(receiver, filter);
    }

    /**
     * Listens for RELOAD_ACTION and asks each tab fragment to fetch its data again.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(RELOAD_ACTION)) {
                for (FragmentHistoryAppointV2 fragment : mFragments) {
                    fragment.LoadData();
                }
            }
        }
    };

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约记录");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                AppointHistroyActivity.this.onBackPressed();

            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // A limit of 5 keeps every tab's fragment alive, so swiping between distant tabs does not
        // tear down their views and loaded lists.
        mViewPager.setOffscreenPageLimit(5);

        // Swap in a custom scroller via reflection
        try {
            Field mScroller;
            // Reflection replaces the pager's private scroller field with a ViewPagerScroller; if
            // the lookup or assignment throws, the exception is only logged and the default
            // scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(mViewPager, new ViewPagerScroller(baseContext));

        } catch (Exception e) {
            e.printStackTrace();

        }


        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_indicator4 = (TextView) findViewById(R.id.tv_indicator4);
        tv_indicator5 = (TextView) findViewById(R.id.tv_indicator5);

        // The list order is indicator1, indicator5, indicator2, indicator3, indicator4, so page i
        // maps to entry i here; changeTab and the click listeners below both depend on this same
        // order.
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator5);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);


        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator5.setOnClickListener(new MyOnClickListener(1));
        tv_indicator2.setOnClickListener(new MyOnClickListener(2));
        tv_indicator3.setOnClickListener(new MyOnClickListener(3));
        tv_indicator4.setOnClickListener(new MyOnClickListener(4));

        tv_flag = findViewById(R.id.tv_flag);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_flag.getLayoutParams();

        // Each tab slot is a fifth of the screen width, and the 32dp indicator is centred in the
        // first slot. Example: on a 1080px screen flagWidth is 216; at density 3, 32dp is 96px, so
        // leftMargin is (216-96)/2 = 60px.
        flagWidth = AppApplication.getWidthPixels() / 5;

        layoutParams.width = DensityUtil.dip2px(baseContext, 32);
        layoutParams.leftMargin = (flagWidth - DensityUtil.dip2px(baseContext, 32)) / 2;
        tv_flag.setLayoutParams(layoutParams);

        evaluate_count = (BadgeView) findViewById(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);

        // Builds one fragment per tab, passing tab index 0..4 as "type"; the adapter returns these
        // same instances by position.
        for (int i = 0; i < 5; i++) {
            FragmentHistoryAppointV2 fragmentHistoryAppoint = new FragmentHistoryAppointV2();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragmentHistoryAppoint.setArguments(bundle);
            mFragments.add(fragmentHistoryAppoint);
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
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);


        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointHistoryAdapter(baseContext, dataList);
        searchBox.setSearchAdapter(searchAdapter);
    }


    /**
     * Shows the badge only for a positive count; 1..98 display as the number and 99 or more
     * display "...". Zero or a negative count hides the badge and leaves its text unchanged.
     */
    public void refreshEvaluateCount(int count) {
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        evaluate_count.setVisibility(visibility);
        if (count > 0) {
            if (count < 99)
                evaluate_count.setText("" + count);
            else {
                evaluate_count.setText("...");
            }
        }
    }

    /**
     * Colors the label at index pos with the theme color and every other label gray; pos is a
     * pager page index into tabViews.
     */
    public void changeTab(int pos) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (pos == i)
                tabViews.get(i).setTextColor(getResources().getColor(R.color.theme_color));
            else
                tabViews.get(i).setTextColor(getResources().getColor(R.color.gray_txt));

        }
    }


    @Override
    public void onBackPressed() {
        if (searchBox.searchOpen())
            searchBox.toggleSearch();
        else {
            if (type == 1) {
                startActivity(new Intent(baseContext, MainTabActivity.class));
                back();
            } else
                super.onBackPressed();
        }
    }

    /**
     * Moves the indicator by flagWidth per page as the pager scrolls, and recolors the labels when
     * a page is selected.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // The translation is flagWidth times (page + offset). Example: with flagWidth 216,
            // swiping halfway from page 1 to page 2 gives arg0 1 and arg1 0.5, so the flag moves
            // to 216*1.5 = 324px. On page 4 the offset is ignored and the flag stays at
            // 4*flagWidth.
            if (arg0 == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * arg1);
            }
            if (arg0 == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * ((arg0 + arg1)));
            }
            if (arg0 == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * ((arg0 + arg1)));
            }
            if (arg0 == 3) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * ((arg0 + arg1)));
            }
            if (arg0 == 4) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * arg0);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            changeTab(arg0);

        }

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(cancelTask);
        super.onDestroy();
    }


    /**
     * Reveals the search box from the action bar and wires its listeners. Submitting starts a new
     * SearchTask with the box's current text, and closing the box runs closeSearch.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click",
                        Toast.LENGTH_LONG).show();

            }

        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {


            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearch(String searchTerm) {
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }
        });

    }

    /**
     * Clears the results, pushes the empty list to the adapter, then hides the box with its
     * circular animation.
     */
    protected void closeSearch() {
        dataList.clear();
        searchAdapter.addData(dataList);
        searchBox.hideCircularly(this);
    }

    /**
     * Filters tab 0's loaded appointments by a substring match on the search text.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<AppointHistoryVo>> {
        private List<AppointHistoryVo> source;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loading stays on until onPostExecute switches it off.
            searchBox.showLoading(true);
            source = new ArrayList<>(mFragments.get(0).getAdapter().getList());
        }

        @Override
        protected ArrayList<AppointHistoryVo> doInBackground(String... params) {
            ArrayList<AppointHistoryVo> list = new ArrayList<>();

            // This reads a copy of tab 0's loaded list taken on the UI thread in onPreExecute.
            // The search uses only tab 0's loaded list.
            if (source != null && source.size() > 0) {
                for (AppointHistoryVo appointHistoryVo : source) {
                    // An item matches when the term occurs, case-sensitively, in its organization,
                    // department, registration or doctor name; it is added once even if several
                    // fields match.
                    if (-1 != appointHistoryVo.organizationName.indexOf(params[0])
                            || -1 != appointHistoryVo.deptRegName.indexOf(params[0])
                            || -1 != appointHistoryVo.regName.indexOf(params[0])
                            || -1 != appointHistoryVo.doctorName.indexOf(params[0])
                            ) {
                        list.add(appointHistoryVo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<AppointHistoryVo> aVoid) {
            super.onPostExecute(aVoid);

            if (aVoid != null && aVoid.size() > 0) {
                searchAdapter.addData(aVoid);
            } else {
                searchAdapter.addData(aVoid);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }


    /**
     * Asks for confirmation first. Only the confirm button logs the analytics event, starts
     * CancelTask with the given appointment id and dismisses the dialog; the other button has no
     * listener.
     */
    public void cancelAppoint(final String appoint_id) {
        showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //统计取消挂号
                MobclickAgent.onEvent(baseContext, "regCancel");

                cancelTask = new CancelTask();
                cancelTask.execute(appoint_id);
                dialog.dismiss();
            }
        }, null);
    }


    /**
     * Sends the cancel request for one appointment id. On status 1 it posts a
     * RefreshTodayAppointEvent and reloads every tab.
     */
    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily and set to null after dismissal, so each cancel builds
            // a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).message("正在取消预约...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> requestDatas = new ArrayList<>();
            requestDatas.add(params[0]);
            // The id is the only element of the parameter list sent to the cancelRegistration
            // method of the hcn.registration service.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.registration", "cancelRegistration",
                    requestDatas);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            super.onPostExecute(model);
            // A null model shows a generic failure toast, and a status other than 1 lets the model
            // show its own message. The progress dialog is dismissed in all three cases.
            if (model != null) {
                if (model.statue == 1) {
                    EventBus.getDefault().post(new RefreshTodayAppointEvent());

                    for (FragmentHistoryAppointV2 fragment : mFragments) {
                        fragment.LoadData();
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Jumps straight to a fixed page index without the scroll animation; findView assigns the
     * index for each tab label.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index, false);
        }
    }
}
