/*
 * Shows the list of consultation departments. onCreate sets up the list, then loadData runs
 * GetDataTask, which fetches departments in the background and either fills the adapter or shows
 * an empty view with a message. Tapping a department opens CCRDoctorListActivity with that
 * department and the whole loaded list. The task is kept in a field so that onDestroy can cancel
 * it.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRListDepartmentAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表页面
 */
public class CCRDepartmentActivity extends BaseActivity {

    ListView listView;
    CCRListDepartmentAdapter adapter;
    private GetDataTask dataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrdepartment);
        findView();

        loadData();
    }

    @Override
    public void findView() {
        initActionBar();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CCRListDepartmentAdapter(this, null);
        listView.setAdapter(adapter);
        // The extras carry the tapped department as paramType and the whole adapter list as
        // paramTypeList, cast to ArrayList so it goes into the Intent as a Serializable.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CCRDepartmentBean bean = adapter.getItem(position);
                Intent intent = new Intent(mContext, CCRDoctorListActivity.class);
                intent.putExtra("paramType", bean);
                intent.putExtra("paramTypeList", (ArrayList) adapter.getAllList());
                startActivity(intent);
            }
        });
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("科室");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * Each call starts a new task, and only the latest one is held for cancelling.
     */
    public void loadData() {
        dataTask = new GetDataTask();
        dataTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy, so a task still running when the screen closes ends in
        // onCancelled rather than onPostExecute.
        AsyncTaskUtil.cancelTask(dataTask);
        super.onDestroy();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDepartmentBean>>> {

        public GetDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<CCRDepartmentBean>> doInBackground(
                Void... arg0) {
            // The service call takes a single parameter, sent as an empty string.
            List<Object> params = new ArrayList<Object>();
            params.add("");
            ResultModel<ArrayList<CCRDepartmentBean>> resultModel =
                    HttpApi2.parserArray(CCRDepartmentBean.class, "*.jsonRequest",
                            "pcn.consultAskDeptService", "queryConsultAskDeptList", params);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDepartmentBean>> result) {
            super.onPostExecute(result);
            hideLoadView();
            // Three outcomes: status 1 with items fills the list, and status 1 with an empty list
            // shows a no-data message. A null list or any other status shows the server message,
            // or a fixed load-failure text when that message is empty.
            if (result.statue == 1) {
                if (result.list != null) {
                    List<CCRDepartmentBean> list = result.list;
                    if (list.size() > 0) {
                        adapter.setListData(list);
                    } else {
                        showEmptyView("暂无科室数据", R.drawable.icon_no_data);
                    }
                } else {
                    String msg = result.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "加载科室数据失败";
                    }
                    showEmptyView(msg, R.drawable.icon_no_data);
                }
            } else {
                String msg = result.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载科室数据失败";
                }
                showEmptyView(msg, R.drawable.icon_no_data);
            }
        }

    }
}
