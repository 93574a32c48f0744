/*
 * Home screen of online consultation: a grid of consultation departments and a list of recommended
 * doctors, each filled by its own background request started in onCreate. GetServiceDataTask loads
 * departments, trims them to at most seven and appends a More entry; GetDataTask loads the index
 * data and shows its doctor list. A single onItemClick serves both views, telling them apart by
 * the parent view, and opens the full department list, a doctor list for one department, or a
 * doctor's detail. The action bar links to the booking records, the search bar opens the search
 * screen, and both tasks are cancelled in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRGridDepartmentAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCROnlineInquiryBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;

import java.util.ArrayList;
import java.util.List;

public class CCROnlineInquiryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Task references are kept so onDestroy can cancel them.
     */
    private GetDataTask getDataTask;
    private GetServiceDataTask mGetServiceDataTask;

    CCRGridDepartmentAdapter gridAdapter;
    CCRDoctorAdapter listAdapter;

    GridView gridView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dallavan.mhealthp.zhuhai.R.layout.activity_ccronline_inquiry);
        findView();
        // Both tasks are started here; each updates only its own adapter or view, so neither
        // depends on the other's result.
        loadData();
        mGetServiceDataTask = new GetServiceDataTask();
        mGetServiceDataTask.execute();
    }

    @Override
    public void findView() {
        initActionBar();
        gridView = (GridView) findViewById(com.dallavan.mhealthp.zhuhai.R.id.gridView);
        // Both adapters start empty and are filled by the tasks.
        gridAdapter = new CCRGridDepartmentAdapter(CCROnlineInquiryActivity.this, null);
        gridView.setAdapter(gridAdapter);
        // The activity is the shared click listener for the grid and the list; onItemClick
        // dispatches by comparing the parent view.
        gridView.setOnItemClickListener(this);

        listView = (ListView) findViewById(com.dallavan.mhealthp.zhuhai.R.id.listView);
        listAdapter = new CCRDoctorAdapter(CCROnlineInquiryActivity.this, null);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        findViewById(com.dallavan.mhealthp.zhuhai.R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, SearchCCRAcitivty.class);
            }
        });
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("在线问诊");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return com.dallavan.mhealthp.zhuhai.R.drawable.btn_back;
            }
        });
        // Opening the records also finishes this screen, so going back from the records does not
        // return here.
        actionBar.setRefreshTextView("预约记录", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                IntentHelper.openClass(mContext,CCRRecordTabActivity.class);
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    public void loadData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gridView) {
            CCRDepartmentBean item = gridAdapter.getItem(position);
            // The More entry added by GetServiceDataTask carries id -1; it and any department
            // without an id open the full department list instead of a doctor list.
            if (item.consultDeptId == null || item.consultDeptId.equals("-1")) {
                IntentHelper.openClass(CCROnlineInquiryActivity.this, CCRDepartmentActivity.class);
            } else {
                Intent intent = new Intent(CCROnlineInquiryActivity.this, CCRDoctorListActivity.class);
                // The whole department bean is passed under the paramType key.
                intent.putExtra("paramType", item);
                startActivity(intent);
            }
        } else if (parent == listView) {
            // The position indexes the doctor data most recently set by GetDataTask.
            CCRDoctorBean item = listAdapter.getItem(position);
            Intent intent = new Intent(CCROnlineInquiryActivity.this, CCRDoctorDetailActivity.class);
            intent.putExtra("doctor_info",item);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here matters because a task finishing after destroy would still call adapter
        // and view methods of this activity.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(mGetServiceDataTask);
        super.onDestroy();
    }

    //获取问诊科室列表
    private class GetServiceDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDepartmentBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the inline load view rather than the dialog used by GetDataTask, and on failure
            // replaces the content with an empty view.
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<CCRDepartmentBean>> doInBackground(Void... params) {
            List<Object> arguments = new ArrayList<Object>();
            arguments.add("");
            return HttpApi2.parserArray(CCRDepartmentBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "queryConsultAskDeptList", arguments);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDepartmentBean>> resultModel) {
            super.onPostExecute(resultModel);
            hideLoadView();
            if (resultModel.statue == 1) {
                if(resultModel.list!=null){
                    List<CCRDepartmentBean> extraList = resultModel.list;
                    List<CCRDepartmentBean> data = new ArrayList<>();
                    CCRDepartmentBean itemMore = new CCRDepartmentBean("-1", "更多", com.dallavan.mhealthp.zhuhai.R.drawable.icon_ask_more);
                    // Caps the grid at eight cells: 10 departments give the first seven plus More,
                    // while 3 give all three plus More. In the short case More is appended to the
                    // returned list itself before copying.
                    if (extraList.size() <= 7) {
                        extraList.add(itemMore);
                        data.addAll(extraList);
                    } else {
                        data.addAll(extraList.subList(0, 7));
                        data.add(itemMore);
                    }
                    gridAdapter.setListData(data);
                }else {
                    String msg = resultModel.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "加载科室数据失败";
                    }
                    showEmptyView(msg, R.drawable.icon_no_data);
                }
            } else {
                String msg = resultModel.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载科室数据失败";
                }
                showEmptyView(msg, R.drawable.icon_no_data);
            }
        }
    }

    /**
     * Loads the index consultation data; only its doctInfoListVoList is used, and it feeds the
     * recommended doctor list.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<CCROnlineInquiryBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CCROnlineInquiryBean> doInBackground(Void... params) {
            List<Object> arguments = new ArrayList<Object>();
            arguments.add("");
            return HttpApi2.parserData(CCROnlineInquiryBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "getIndexConsult", arguments);
        }

        @Override
        protected void onPostExecute(ResultModel<CCROnlineInquiryBean> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // Failures here only show a toast and leave the list empty, whereas department
            // failures replace the view with an empty state.
            if (resultModel.statue == 1) {
                if(resultModel.data!=null){
                    CCROnlineInquiryBean data = resultModel.data;
                    listAdapter.setListData(data.doctInfoListVoList);
                }else {
                    String msg = resultModel.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "加载推荐数据失败";
                    }
                    showToast(msg);
                }
            } else {
                String msg = resultModel.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载推荐数据失败";
                }
                showToast(msg);
            }
        }
    }

}
