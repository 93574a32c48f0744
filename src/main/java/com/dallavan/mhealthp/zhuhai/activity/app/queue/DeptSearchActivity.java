/*
 * Implements the hooks of BaseSearchActivity. initData prepares two adapters that share one
 * listView, search runs SearchTask with the typed key, and searchClick runs QueueTask for the
 * chosen department. The list switches between deptAdapter (search results) and queueAdapter (one
 * department's queue) through setAdapter, so the last task to finish successfully decides what the
 * list shows. Each new request cancels the earlier task of the same kind, and onDestroy cancels
 * both. Both tasks read hosVo.orgId, so initData must set hosVo before either task runs.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.queue;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDeptAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.queue.DeptQueueAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.queue.QueuePageFragment;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.queue.DeptQueueVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队叫号的科室搜索：在 "vo"（HosVo）所指的医院里按关键词找科室，点科室（searchClick）显示该科室的叫号情况。
 */
public class DeptSearchActivity extends BaseSearchActivity {
    private HosVo hosVo;
    private AppointDeptAdapter deptAdapter;
    private DeptQueueAdapter queueAdapter;
    private SearchTask searchTask;
    private QueueTask queueTask;

    @Override
    public void initData() {
        // When the "vo" extra is missing, an empty HosVo takes its place, so later reads of
        // hosVo.orgId do not throw; requests then carry HosVo's default orgId.
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        if (hosVo == null) {
            hosVo = new HosVo();
        }
        // deptAdapter starts with no data. SearchTask adds to it with addData, and only clear()
        // empties it.
        deptAdapter = new AppointDeptAdapter(this, null, 7);
        deptAdapter.setSearch(true);
        queueAdapter = new DeptQueueAdapter(this);
        listView.setAdapter(deptAdapter);
        et_search.setHint("搜索科室");
    }

    @Override
    public void search() {
        // The key is saved to the queue search history before the request starts, so it is
        // recorded even if the search fails.
        LocalDataUtil.getInstance().addToKeyHistory(key, baseContext, LocalDataUtil.QUQUE_SEARCH);
        // Cancelling first stops an older, slower search from writing its results after the new
        // one.
        AsyncTaskUtil.cancelTask(searchTask);
        searchTask = new SearchTask();
        searchTask.execute(key);
    }

    @Override
    public void clear() {
        // Setting deptAdapter again also takes the list back from queueAdapter if a department's
        // queue was on screen.
        deptAdapter.clear();
        listView.setAdapter(deptAdapter);
    }

    /** 点了搜索结果中的一个科室：取该科室的叫号信息并显示 */
    public void searchClick(DeptModelVo deptModelVo) {
        // Cancelling first stops the queue of an earlier clicked department from replacing the
        // queue of the latest one.
        AsyncTaskUtil.cancelTask(queueTask);
        queueTask = new QueueTask();
        queueTask.execute(deptModelVo.regDeptId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(queueTask);
    }

    class SearchTask extends AsyncTask<String, Void, ResultModel<List<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<DeptModelVo>> doInBackground(String... keys) {
            // searchBizDepartment takes its arguments by position: org id, keyword, then the fixed
            // values "-1", 1 and 50, which are sent unchanged.
            List<Object> params = new ArrayList<>();
            params.add(hosVo.orgId);
            params.add(keys[0]);
            params.add("-1");
            params.add(1);
            params.add(50);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.hospitalResourceManager",
                    "searchBizDepartment", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<DeptModelVo>> result) {
            closeLoadingDialog();
            // The list is set back to deptAdapter even when the call fails, so a queue view from
            // an earlier click is replaced.
            listView.setAdapter(deptAdapter);
            if (result.statue == 1) {
                // addData runs before the empty check, so it also receives a null or empty list; a
                // status other than 1 leaves it to ResultModel to show its own message.
                deptAdapter.addData(result.list);
                if (result.list == null || result.list.isEmpty()) {
                    Toast.makeText(baseContext, "搜索不到该科室", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class QueueTask extends AsyncTask<String, Void, ResultModel<List<DeptQueueVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<DeptQueueVo>> doInBackground(String... deptIds) {
            // getDeptQueue takes the org id and the regDeptId that searchClick passed in, in that
            // order.
            List<Object> params = new ArrayList<>();
            params.add(hosVo.orgId);
            params.add(deptIds[0]);
            return HttpApi.parserArray(DeptQueueVo.class, "*.jsonRequest", QueuePageFragment.SERVICE_ID,
                    "getDeptQueue", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<DeptQueueVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                // An empty queue keeps the department list on screen and only shows a toast.
                if (result.list != null && result.list.size() > 0) {
                    queueAdapter.setmList(result.list);
                    listView.setAdapter(queueAdapter);
                } else {
                    Toast.makeText(baseContext, "该科室暂无排队信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
