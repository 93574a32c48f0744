/*
 * Shows the medical records for one year, loaded page by page, with pull-to-refresh and load-more.
 * onCreate reads the year title, mpiid and record type from the intent, builds the list in
 * findView, then calls loadData. Refresh and the error button reset to page 1, while load-more
 * advances pageNo. GetDataTask sends mpiid, year, page and page size to the service chosen by
 * type. It then replaces or appends the adapter's rows and sets hasNext from the reply's hasmore
 * flag, which gates further load-more requests.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.healthRecords.HealthRecordSubAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordYearItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 就诊记录二级界面
 */
public class HealthRecordListsActivity extends BaseActivity {
    WaterDropListView waterDropListView;
    HealthRecordSubAdapter adapter;
    ProgressBar emptyProgress;
    GetDataTask getDataTask;
    /**
     * One-based page index sent with each request; load-more raises it and a failed load-more
     * lowers it again.
     */
    int pageNo = 1;
    /**
     * Number of rows asked for per page.
     */
    int pageSize = 50;
    /**
     * True only while the last non-empty reply reported more pages.
     */
    boolean hasNext;
    private String id;
    private String mpiid;
    private String title;
    /**
     * Selects the record service: 0, 1 and 2 map to the clinic, in-hospital and examination
     * services.
     */
    private int type;

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same reset as pull-to-refresh: back to page 1 with load-more off, then a full
            // reload.
            pageNo = 1;
            hasNext = false;
            waterDropListView.setPullLoadEnable(false);
            loadData(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_sublist);
        handleIntent();
        findView();
        loadData(false);
    }

    private void handleIntent() {
        title = getIntent().getStringExtra("title");
        mpiid = getIntent().getStringExtra("mpiid");
        // Defaults to 0 when the extra is missing, which selects the clinic service.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title);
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
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        // The adapter also gets type and mpiid, and is attached to the list before any data
        // arrives.
        adapter = new HealthRecordSubAdapter(baseContext, type);
        adapter.setMpiid(mpiid);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        // Load-more stays off until a reply reports more pages.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setDivider(null);
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                hasNext = false;
                // Turning load-more off during the reload keeps it from firing until the new first
                // page sets hasNext again.
                waterDropListView.setPullLoadEnable(false);
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                if (hasNext) {
                    // A page is requested only when the last response reported more. The page
                    // number goes up before the request, and it is rolled back if that request
                    // fails.
                    pageNo++;
                    loadData(true);
                }
            }
        });
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    private void loadData(boolean isLoadMore) {
        // Each call replaces getDataTask, so onDestroy cancels only the latest task.
        getDataTask = new GetDataTask(isLoadMore);
        getDataTask.execute("");
    }


    /**
     * 就诊记录查询请求任务
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<RecordYearItemVo>> {
        boolean isLoadMore;

        public GetDataTask() {
        }

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<RecordYearItemVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // mpiid is added only when userInfoVo is set; otherwise the list starts with the year.
            if (AppApplication.userInfoVo != null) {
                list.add(mpiid);
            }
            list.add(title);//就诊年份
            list.add(pageNo);//页码
            list.add(pageSize);//每页条数
            // Any type other than 0, 1 or 2 returns null, which onPostExecute handles like a
            // failed request.
            switch (type) {
                case 0:
                    return HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.clinicRecords", "getMore", list);
                case 1:
                    return HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.inHosRecords", "getMore", list);
                case 2:
                    return HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.examinationRecords", "getMore", list);
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<RecordYearItemVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data.record != null && result.data.record.size() > 0) {
                        // A first page or a refresh clears the old rows before adding; a load-more
                        // page is appended.
                        if (!isLoadMore) {
                            adapter.clear();
                        }
                        adapter.addData(result.data.record);
                        hasNext = result.data.hasmore;
                        if (hasNext) {
                            waterDropListView.setPullLoadEnable(true);
                        } else {
                            waterDropListView.setPullLoadEnable(false);
                        }
                    } else {
                        // With no records, a first page shows the empty view. A load-more page
                        // only toasts that everything is loaded and keeps its page number.
                        if (!isLoadMore) {
                            showEmptyView();
                        } else {
                            Toast.makeText(baseContext, "已加载所有结果", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A failed status on a first page shows the error view with the server
                    // message. On a load-more page it toasts that message, or a default text when
                    // the message is empty. pageNo also goes back one, for example from 3 to 2, so
                    // the next try asks for the same page.
                    if (!isLoadMore) {
                        showErrorView(result.message);
                    } else {
                        String msg = !StringUtil.isEmpty(result.message) ? result.message : "数据获取失败";
                        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
                        pageNo--;
                    }
                }
            } else {
                // A null result is handled the same way, with a generic toast for load-more.
                if (!isLoadMore) {
                    showErrorView();
                } else {
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                    pageNo--;
                }
            }
            // Both indicators are stopped on every outcome, whichever action started the task.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HealthRecordListsActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HealthRecordListsActivity");
        MobclickAgent.onPause(baseContext);
    }
}
