/*
 * Lists the registration schedules of one department and lets the user narrow them to a single day
 * or show all dates, then opens the doctor page for a tapped entry. onCreate reads the department,
 * area and hospital id from the intent, findView builds the toolbar, list and search box,
 * setTabData adds the date tabs, and GetDataTask loads data for queusetTime. Tab clicks, the
 * all-dates button, pull-to-refresh and error retry all clear the adapter and start a new
 * GetDataTask with the current queusetTime. SearchTask filters the loaded rows locally into
 * searchAdapter without a network call.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.search.SearchAppointDoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity1;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预约挂号（查询）
 */
public class AppointChooseDoctorActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    WaterDropListView waterDropListView;
    AppointDoctorAdapter adapter, searchAdapter;
    GetDataTask task;
    private List<DeptModelVo> datas = new ArrayList<>();
    /**
     * True while the all-dates button is highlighted; the first tab click after that un-highlights
     * the button and clears this flag.
     */
    private boolean isAll = true;//查询全部日期
    private TextView tv_all_top, tv_all_bottom;
    private LinearLayout ll_all;
    private HorizontalScrollView h_scrollview;
    private LinearLayout ll_tabs;
    /**
     * Empty means all dates; otherwise it holds a tab's yyyy-MM-dd value, which is sent as the
     * last request parameter.
     */
    private String queusetTime = "";//查询时间
    /**
     * Index of the highlighted date tab, used to reset its colour when another tab is chosen; it
     * starts at 0 before any tab is clicked.
     */
    private int lastIndex = 0;
    private RelativeLayout rl_right, rl_left;
    /**
     * A tenth of the screen width, e.g. 1080 px wide gives 108 px; every date tab, the all-dates
     * button and both arrow buttons use this width.
     */
    private int itemWidth;
    private SimpleToolbar simple_toolbar;
    private List<TopItem> topItemList;
    SearchTask searchTask;
    SearchBox searchBox;
    LayoutInflater mLayoutInflater;
    DeptModelVo deptVo;//科室信息实体
    BaseRegionVo currentCity;
    String hospitalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_doc);
        mLayoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        urlMap = new IndexUrlCache(15);
        // The "data" extra is required, since findView reads deptVo.regDeptName and GetDataTask
        // reads deptVo.isSearch without checking for null.
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        currentCity = (BaseRegionVo) getIntent()
                .getSerializableExtra("area");
        hospitalid = getIntent().getStringExtra("hospitalid");
        // findView must run before setTabData, because the tabs are added to ll_tabs and sized
        // with itemWidth, which findView sets.
        findView();
        setTabData();
        task = new GetDataTask();
        // The first load uses the empty queusetTime, so it fetches all dates.
        task.execute(new String[]{queusetTime});


    }

    @Override
    public void findView() {
        itemWidth = AppApplication.getWidthPixels() / 10;
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(StringUtil.getTextLimit(deptVo.regDeptName, 10));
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
                Intent intent = new Intent(baseContext, SearchAppointDoctorActivity.class);
                // Hands the rows currently in the list to the search screen, together with the
                // selected area.
                intent.putExtra("list", (Serializable) adapter.getAll());
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }
        });
        tv_all_top = (TextView) findViewById(R.id.tv_all_top);
        tv_all_bottom = (TextView) findViewById(R.id.tv_all_bottom);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAll = true;
                tv_all_top.setTextColor(getResources().getColor(R.color.themeColor));
                tv_all_bottom.setTextColor(getResources().getColor(R.color.themeColor));
                // Removes the highlight from the previously chosen tab before switching to all
                // dates.
                if (tabViewMap.get(lastIndex) != null) {
                    tabViewMap.get(lastIndex).setTextColor(getResources().getColor(R.color.black_text_3));
                }
                // Stops the running fetch before clearing the adapter, so a reply for the previous
                // date is not shown under the new choice.
                AsyncTaskUtil.cancelTask(task);
                queusetTime = "";
                adapter.clear();
                task = new GetDataTask();
                task.execute(new String[]{queusetTime});
            }
        });
        ((LinearLayout.LayoutParams) ll_all.getLayoutParams()).width = itemWidth;

        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.getLayoutParams().width = itemWidth;
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.getLayoutParams().width = itemWidth;

        h_scrollview = (HorizontalScrollView) findViewById(R.id.hScrollview);

        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls by seven tab widths, one week of tabs; with 108 px tabs that is 756 px.
                // The left arrow scrolls the same distance back.
                h_scrollview.smoothScrollBy(itemWidth * 7, 0);
            }
        });

        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                h_scrollview.smoothScrollBy(-itemWidth * 7, 0);
            }
        });

        adapter = new AppointDoctorAdapter(baseContext, datas);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setPullLoadEnable(false);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无号源信息", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // The search adapter is built over the same datas list that is passed to the main adapter.
        searchAdapter = new AppointDoctorAdapter(baseContext, datas);
        searchBox.setSearchAdapter(searchAdapter);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are offset by one: position 0 is skipped and position n maps to
                // adapter item n-1. Only entries whose signSoure is above 0 open the doctor page.
                if (position > 0) {
                    if (adapter.getItem(position - 1).signSoure > 0) {
                        itemClick(adapter.getItem(position - 1));
                    }
                }

            }
        });
    }

    /**
     * Maps each tab index to its day-number TextView; getItemView fills it, and the click handlers
     * use it to move the highlight colour.
     */
    final HashMap<Integer, TextView> tabViewMap = new HashMap<>();

    /**
     * Matches the search term against the rows already in the main adapter, on a background
     * thread, and shows the hits in the search box's adapter.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<DeptModelVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<DeptModelVo> doInBackground(String... param) {
            ArrayList<DeptModelVo> resultData = new ArrayList<DeptModelVo>();
            List<DeptModelVo> searList = adapter.getAll();
            if (searList != null && searList.size() > 0) {
                for (DeptModelVo vo : searList) {
                    // A row matches if the doctor's name contains the term, or if the department
                    // or organisation name does. The match is a case-sensitive substring test, so
                    // "儿" matches "儿科", and an empty term matches every row.
                    if (vo.doctor != null && -1 != vo.doctor.name.indexOf(param[0])) {
                        resultData.add(vo);
                    } else if (-1 != vo.regDeptName.indexOf(param[0])
                            || -1 != vo.orgFullName.indexOf(param[0])) {
                        resultData.add(vo);
                    }
                }

            }
            return resultData;
        }

        @Override
        protected void onPostExecute(ArrayList<DeptModelVo> data) {
            super.onPostExecute(data);
            if (null != data && data.size() > 0) {
                searchAdapter.addData(data);
            } else {
                // When nothing matches, null is passed to addData and a toast tells the user the
                // result is empty.
                searchAdapter.addData(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    /**
     * Builds 28 consecutive day tabs, starting with tomorrow. For example, if today is Saturday,
     * the first tab is labelled "日" and shows tomorrow's day of the month.
     */
    private void setTabData() {
        topItemList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Moves ahead one day before the loop, so today is never offered as a tab.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 28; i++) {
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            Date d = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = dateFormat.format(d);

            TopItem topItem = new TopItem();
            topItem.week = getWeekText(week);
            // The tab shows only the day of the month; time keeps the full yyyy-MM-dd string that
            // is sent to the server.
            topItem.day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            topItem.time = date;
            topItemList.add(topItem);
            ll_tabs.addView(getItemView(topItemList.get(i), i));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Inflates one tab and stores its index as the view tag. The click handler reads the index
     * back from the tag to find the tab's TextView in tabViewMap.
     */
    private View getItemView(final TopItem topItem, int position) {
        View v = LayoutInflater.from(baseContext).inflate(R.layout.layout_chooce_doc_tab, null);
        LinearLayout ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
        lp.width = itemWidth;
        ll_item.setLayoutParams(lp);
        TextView tv_top = (TextView) v.findViewById(R.id.tv_top);
        TextView tv_bottom = (TextView) v.findViewById(R.id.tv_bottom);
        tv_top.setText(topItem.week);
        tv_bottom.setText(topItem.day);
        ll_item.setTag(position);
        tabViewMap.put(position, tv_bottom);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tab click after the all-dates button changes the colour of the
                // all-dates labels.
                if (isAll) {
                    tv_all_top.setTextColor(getResources().getColor(R.color.black_text_3));
                    tv_all_bottom.setTextColor(getResources().getColor(R.color.black_text_3));
                    isAll = !isAll;
                }
                int clickPosition = (int) v.getTag();
                tabViewMap.get(clickPosition).setTextColor(getResources().getColor(R.color.themeColor));
                // Clicking the tab that is already selected keeps its highlight, but still
                // reloads.
                if (lastIndex != clickPosition) {
                    tabViewMap.get(lastIndex).setTextColor(getResources().getColor(R.color.black_text_3));
                }
                lastIndex = clickPosition;

                queusetTime = topItem.time;
                AsyncTaskUtil.cancelTask(task);
                adapter.clear();
                task = new GetDataTask();
                task.execute(new String[]{queusetTime});
            }
        });
        return v;
    }

    public class TopItem {
        String week;
        String day;
        String time;
    }

    /**
     * Pull-to-refresh reloads the same date; unlike a tab click, it does not cancel a fetch that
     * is still running.
     */
    @Override
    public void onRefresh() {
        adapter.clear();
        task = new GetDataTask();
        task.execute(new String[]{queusetTime});

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Opens the search box from the action bar and wires its listeners. Submitting a term starts a
     * SearchTask with the box's current text, and closing the box calls closeSearch.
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
            // 当搜索框打开时触发
            @Override
            public void onSearchOpened() {
            }

            // 当搜索框关闭时触发
            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            // 正在输入时触发
            @Override
            public void onSearchTermChanged() {
            }

            // 搜索中触发
            @Override
            public void onSearch(String searchTerm) {
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }
        });
    }

    /**
     * Empties the search results, hides the search box with its animation and hides the keyboard.
     */
    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
        hideInput();
    }
    /**
     * Sends the organisation id, department id and date to the registration service and fills the
     * list with the rows it returns. The date is empty for all dates.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... arg0) {
            List<Object> p = new ArrayList<>();
            if (deptVo != null) {
                // Uses the nested organisation's orgId when it is present, and otherwise falls
                // back to the department's own orgId.
                if (deptVo.organization != null) {
                    p.add(deptVo.organization.orgId);
                } else {
                    p.add(deptVo.orgId);
                }
                p.add(deptVo.regDeptId);
            }
            p.add(arg0[0]);
            // isSearch selects the service method: deptSearchResult when it is set,
            // getAllRegPlanList otherwise. Both get the same parameter list.
            if (deptVo.isSearch) {
                LogUtil.e("1");
                return HttpApi
                        .parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "deptSearchResult", p);
            } else {
                LogUtil.e("2");
                return HttpApi
                        .parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getAllRegPlanList", p);
            }

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means success. A successful reply with no rows shows the "暂无号源信息"
                // empty view; any other statue shows the server's message as an error.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                // 无返回结果时显示默认错误信息
                showErrorView(null);
            }

            // Ends the pull-to-refresh indicator whatever the outcome.
            waterDropListView.stopRefresh();
        }
    }

    public void itemClick(DeptModelVo data) {
        hideInput();
        Intent intent = new Intent(baseContext, DoctorActivity1.class);
        intent.putExtra("data", data);
        intent.putExtra("area", currentCity);
        startActivity(intent);
    }

    void hideInput() {
        searchBox.hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search box is open, Back closes the search box instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showErrorView(String message) {
        if (mEmptyLayout != null) {
            // Uses the default retry text when the server sent no message.
            if (StringUtil.isEmpty(message)) {
                message = "加载失败，点击重试";
            }
            mEmptyLayout.showError(message);
        }
    }

    /**
     * Tapping the error view clears the list and reloads the currently selected date.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adapter.clear();
            task = new GetDataTask();
            task.execute(new String[]{queusetTime});
        }
    };

    /**
     * @Description: 获取星期
     * @return: 星期文字
     */
    private String getWeekText(int week) {
        // Calendar counts DAY_OF_WEEK from Sunday as 1 to Saturday as 7, so case 1 is Sunday's
        // label; any other value gives an empty label.
        String weekText = "";

        switch (week) {
            case 1:
                weekText = "日";
                break;
            case 2:
                weekText = "一";
                break;
            case 3:
                weekText = "二";
                break;
            case 4:
                weekText = "三";
                break;
            case 5:
                weekText = "四";
                break;
            case 6:
                weekText = "五";
                break;
            case 7:
                weekText = "六";
                break;
            default:
                break;
        }
        return weekText;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the data fetch and the search, so neither touches views after the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page and time tracking in the analytics SDK; onPause closes the pair with
        // onPageEnd and onPause.
        MobclickAgent.onPageStart("AppointChooseDoctorActivity" ); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointChooseDoctorActivity");
        MobclickAgent.onPause(baseContext);
        hidekybroad();
    }
}
