/*
 * Shows a two-level category tree of test (检验) or check (检查) encyclopedia entries, chosen by the
 * integer "type" extra. onCreate reads the type and findView builds the action bar and list. Then
 * a GetDataTask fetches the flat category list from the examine or inspection RPC service in the
 * background. On success initData groups the list into parent categories (parentSort "0") with
 * their children and binds them through a floating-group adapter; otherwise the empty or error
 * view is shown, and the error button restarts the task. Tapping a child opens
 * TestOrCheckItemActivity with the same type and that child.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.CycloSortAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.CycloTestItemAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SortListItemVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SortVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CycloTestOrCheckActivity extends BaseActivity {

    /**
     * Values of the "type" extra. Titles and search treat any value other than TEST_CYCLOPEDIA as
     * check, but the fetch only runs for these two values.
     */
    public static final int TEST_CYCLOPEDIA = 0;
    public static final int CHECK_CYCLOPEDIA = 1;

    /**
     * Set once in onCreate from the intent, defaulting to TEST_CYCLOPEDIA, and read afterwards by
     * the task and the listeners.
     */
    int type;

    CycloSortAdapter adapter;

    ProgressBar emptyProgress;
    FloatingGroupExpandableListView expandableListView;

    CycloTestItemAdapter searchAdapter;
    /**
     * The most recent fetch; it is replaced on each retry and cancelled in onDestroy.
     */
    GetDataTask task;

    /***
     * 存放列表数据
     */
    List<SortListItemVo> dataList = new ArrayList<SortListItemVo>();
    /**
     * Text the empty layout shows when the server returns no usable categories.
     */
    String emptymessage = "暂无相关数据";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_test);
        type = getIntent().getIntExtra("type", TEST_CYCLOPEDIA);
        // findView runs before the task starts, so the list view and empty layout already exist
        // when the task's callbacks use them.
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void findView() {
        findActionBar();
        if (type == TEST_CYCLOPEDIA) {
            actionBar.setTitle("检验百科");
        } else {
            actionBar.setTitle("检查百科");
        }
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
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }

            // The search button opens CycloSearchItemActivity with type 3 for tests and 5 for
            // checks, not the 0/1 values used on this screen.
            @Override
            public void performAction(View view) {
                //进入搜索
                if (type == TEST_CYCLOPEDIA) {
                    Intent intent = new Intent(CycloTestOrCheckActivity.this, CycloSearchItemActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CycloTestOrCheckActivity.this, CycloSearchItemActivity.class);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.floatinggroup);
        // The empty layout wraps the list view so the loading, empty and error states can stand in
        // for it; its error button reruns the fetch through mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, expandableListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyMessage(emptymessage);
        // Hides the built-in group arrow.
        expandableListView.setGroupIndicator(null);
        searchAdapter = new CycloTestItemAdapter(baseContext, null, true, type);
    }

    /**
     * Retry handler. It creates a new GetDataTask because an AsyncTask instance can only be
     * executed once.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks AsyncTaskUtil to cancel the pending fetch when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; it is paired with the page-end call in onPause.
        MobclickAgent.onPageStart("CycloTestOrCheckActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloTestOrCheckActivity");
        MobclickAgent.onPause(baseContext);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<SortVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<SortVo> doInBackground(Void... params) {
            ResultModel<SortVo> result = null;
            if (type == TEST_CYCLOPEDIA) {
                result = HttpApi.parserData(SortVo.class, "*.jsonRequest", "ckb.examineRpcServer",
                        "queryReportSort", null);
            } else {
                if (type == CHECK_CYCLOPEDIA) {
                    result = HttpApi.parserData(SortVo.class, "*.jsonRequest", "ckb.inspectionRpcServer",
                            "querySort", null);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<SortVo> result) {
            super.onPostExecute(result);
            // A null result or a statue other than 1 shows the error view. Statue 1 with both
            // category lists null or empty shows the empty view. Otherwise the list matching type
            // is built and the overlay views are hidden.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data instanceof SortVo
                            && ((result.data.examineSorts != null &&
                            result.data.examineSorts.size() > 0) || (result.data.inspectionSorts != null
                            && result.data.inspectionSorts.size() > 0))) {
                        switch (type) {
                            case TEST_CYCLOPEDIA:
                                initData(result.data.examineSorts);
                                break;
                            case CHECK_CYCLOPEDIA:
                                initData(result.data.inspectionSorts);
                                break;
                        }
                        hideView();
                        return;
                    }
                    showEmptyView();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

        }

        /**
         * Builds the tree from the flat list with nested scans. Every item whose parentSort is "0"
         * becomes a group, and its children are the items whose parentSort equals that group's
         * sort. Example: A(sort "1", parent "0"), B(sort "11", parent "1"), C(sort "2", parent
         * "0") yields one group A with child B. C is dropped because it has no children. Server
         * order is kept.
         */
        private void initData(List<SortListItemVo> sortVOs) {
            int length = sortVOs.size();
            for (int i = 0; i < length; i++) {
                SortListItemVo sortListItemData = sortVOs.get(i);
                if (sortListItemData.parentSort.equals("0")) {
                    List<SortListItemVo> listItemVos = new ArrayList<SortListItemVo>();
                    for (int j = 0; j < length; j++) {
                        SortListItemVo item = sortVOs.get(j);
                        if (item.parentSort.equals(sortListItemData.sort)) {
                            listItemVos.add(item);
                        }
                    }
                    if (listItemVos.size() > 0) {
                        // Children are attached to the group object's list field, so dataList
                        // holds only groups.
                        sortListItemData.list = listItemVos;
                        dataList.add(sortListItemData);
                    }
                }
            }
            adapter = new CycloSortAdapter(baseContext, dataList, type);
            // The floating-group list receives the real adapter wrapped in a
            // WrapperExpandableListAdapter.
            WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
                    adapter);
            expandableListView.setAdapter(wrapperAdapter);
            expandableListView
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent,
                                                    View v, int groupPosition, long id) {

                            // Flips the group's isGroupChecked flag and refreshes the adapter.
                            // Returning false lets the list still expand or collapse the group as
                            // usual.
                            SortListItemVo getGroup = (SortListItemVo) parent
                                    .getExpandableListAdapter().getGroup(
                                            groupPosition);
                            getGroup.isGroupChecked = getGroup.isGroupChecked ? false
                                    : true;

                            adapter.notifyDataSetChanged();
                            return false;
                        }
                    });
            expandableListView
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent,
                                                    View v, int groupPosition, int childPosition, long id) {
                            // The child is a SortListItemVo sent as the "data" extra, which
                            // TestOrCheckItemActivity reads as its category. Returning true marks
                            // the click as handled.
                            SortListItemVo getChild = (SortListItemVo) parent
                                    .getExpandableListAdapter().getChild(groupPosition,
                                            childPosition);
                            Intent intent = new Intent(baseContext,
                                    TestOrCheckItemActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("data", getChild);
                            baseContext.startActivity(intent);
                            return true;
                        }
                    });
        }
    }


}
