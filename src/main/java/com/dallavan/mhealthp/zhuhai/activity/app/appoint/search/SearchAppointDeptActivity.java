/*
 * Searches departments of one hospital on the server and lets the user open a department's doctor
 * list. Each search() cancels the previous SearchTask and starts a new one with the key; the task
 * shows a loading dialog, sends the hospital id and key to the searchBizDepartment service, and on
 * success puts the returned departments into the adapter. Tapping a row copies the department
 * fields into the booking fields and opens the doctor choice screen. The task is cancelled again
 * when the screen is destroyed.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDeptAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室搜索
 */
public class SearchAppointDeptActivity extends BaseSearchActivity {

    public AppointDeptAdapter searchAdapter;
    private List<DeptModelVo> showDatas = new ArrayList<DeptModelVo>();
    private SearchTask task;
    /**
     * Hospital id from the intent; sent as the first request argument and passed on to the doctor
     * screen.
     */
    private String hospitalid;

    @Override
    public void initData() {
        hospitalid = getIntent().getStringExtra("hospitalid");
        searchAdapter = new AppointDeptAdapter(baseContext, showDatas, 5);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The copies and the isSearch flag are written into the adapter's own item before
                // it is sent, so the doctor screen receives the reg fields filled.
                DeptModelVo t = searchAdapter.getItem(position);
                t.regDeptName = t.departmentName;
                t.regDeptId = t.departmentId;
                t.orgId = t.hospitalId;
                t.isSearch = true;
                Intent it = new Intent(baseContext, AppointChooseDocActivity.class);
                it.putExtra("data",t);
                it.putExtra("title", t.regDeptName);
                it.putExtra("hospitalid", hospitalid);
                startActivity(it);
            }
        });
        et_search.setHint("搜索科室");
    }

    @Override
    public void search() {
        showDatas.clear();
        // Any task still running for an earlier key is cancelled first, so only the latest key's
        // request is left running.
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute(key);
    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any task still in flight when the screen goes away.
        AsyncTaskUtil.cancelTask(task);
    }

    class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // Arguments go in a fixed order: hospital id, search key, then the constant values -1,
            // 1 and 50.
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalid);
            list.add(params[0]);
            list.add("-1");
            list.add(1);
            list.add(50);
            return HttpApi.parserArray(DeptModelVo.class,
                    "*.jsonRequest", "hcn.hospitalResourceManager",
                    "searchBizDepartment", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 marks success; any other value shows the result's own message.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // showDatas is pointed at the server's list before that list is added to
                        // the adapter.
                        showDatas = result.list;
                        searchAdapter.addData(showDatas);
                    } else {
                        // A successful but empty reply hands null to the adapter and tells the
                        // user no department was found.
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索不到该科室", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
                hidekybroad();
            } else {
                // A null result means nothing came back to parse; the keyboard is left as it is in
                // this case.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the class name, so analytics
        // times each visit.
        MobclickAgent.onPageStart("SearchAppointDeptActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAppointDeptActivity");
        MobclickAgent.onPause(baseContext);
    }
}
