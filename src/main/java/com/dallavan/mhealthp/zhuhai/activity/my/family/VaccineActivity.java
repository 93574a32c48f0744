/*
 * Fetches the full vaccine list from the hcn.vaccine service and shows it as an expandable list
 * grouped by target. onCreate reads the name and birth date from the intent, builds the views in
 * findView and starts GetDataTask. The task's onPostExecute groups the records into dataList
 * through initData and getIfcontain. It then hands the groups and the birth date to a
 * VaccineAdapter, wrapped for the floating-group list. A tap on the error layout starts a fresh
 * task, and onDestroy cancels whichever task is current.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.VaccineAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.VaccineInfo;
import com.dallavan.mhealthp.zhuhai.model.my.VaccineInfoList;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 儿童疫苗接种情况
 */
public class VaccineActivity extends BaseActivity {
    FloatingGroupExpandableListView expandableListView;
    VaccineAdapter adapter;
    ProgressBar emptyProgress;
    /**
     * Holds the latest task so onDestroy can cancel it; each start, from onCreate or from the
     * error button, replaces it.
     */
    GetDataTask task;
    Calendar cal = Calendar.getInstance();
    ArrayList<VaccineInfo> accineInfoList;
    /**
     * One entry per distinct target, built by initData and passed to the adapter.
     */
    ArrayList<VaccineInfoList> dataList;
    int postion = 0;
    String realname;
    String birthdate;

    /**
     * 错误布局单击事件
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_grouplist);
        realname = getIntent().getStringExtra("realname");
        birthdate = getIntent().getStringExtra("birthdate");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("接种计划");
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
        expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.floatinggroup);
        // The empty layout wraps the list so the loading, empty and error views from BaseActivity
        // can show in its place.
        mEmptyLayout = new EmptyLayout(baseContext, expandableListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // A null indicator removes the default expand arrow from each group header.
        expandableListView.setGroupIndicator(null);

    }

    /**
     * 查询数据任务
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<VaccineInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<VaccineInfo>> doInBackground(Void... params) {
            // Calls queryAllVaccines with no arguments and parses the reply as a list of
            // VaccineInfo.
            return HttpApi.parserArray(VaccineInfo.class, "*.jsonRequest", "hcn.vaccine", "queryAllVaccines", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<VaccineInfo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Only a successful status with at least one record builds the list. Success
                    // with no records shows the empty view, and a failed status or a null result
                    // shows the error view.
                    if (result.list != null && result.list.size() > 0) {
                        accineInfoList = result.list;
                        initData(accineInfoList);
                        adapter = new VaccineAdapter(baseContext, dataList, birthdate);
                        WrapperExpandableListAdapter expListAdapter = new WrapperExpandableListAdapter(
                                adapter);
                        expandableListView.setAdapter(expListAdapter);
                        // Every group is expanded so all vaccines show at once, then the list
                        // jumps to the group index the adapter reports.
                        for (int i = 0; i < expListAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        expandableListView.setSelectedGroup(adapter.getPostion());
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // The progress bar is hidden on every outcome.
            emptyProgress.setVisibility(View.GONE);
        }

        /**
         * Groups records by target in order of first appearance, provided groups match on target.
         * For example, targets A, B, A give group A holding the first and third records and group
         * B holding the second. Records are appended to dataList as it stands.
         */
        private void initData(ArrayList<VaccineInfo> accineInfoList) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            int len = accineInfoList.size();
            for (int i = 0; i < len; i++) {
                VaccineInfo info = accineInfoList.get(i);
                VaccineInfoList vilist = getIfcontain(info.target);
                if (vilist != null) {
                    vilist.list.add(info);
                } else {
                    vilist = new VaccineInfoList(info.target);
                    vilist.list.add(info);
                    dataList.add(vilist);
                }
            }
        }

        //查找已有的同一接种对象分组
        public VaccineInfoList getIfcontain(String target) {
            // indexOf compares a fresh group for this target with each stored group through
            // VaccineInfoList.equals. It returns the stored group, or null when none matches.
            int i = dataList.indexOf(new VaccineInfoList(target));
            if (-1 != i) {
                return dataList.get(i);
            } else {
                return null;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the current task through AsyncTaskUtil once the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are reported to the Umeng analytics agent here, and onPause
        // reports the matching end, so the two stay paired.
        MobclickAgent.onPageStart("VaccineActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VaccineActivity");
        MobclickAgent.onPause(baseContext);
    }

}
