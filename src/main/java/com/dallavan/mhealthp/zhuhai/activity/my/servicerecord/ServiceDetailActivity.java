/*
 * Shows one service item of a sign package, read from the launching intent's "Key1" extra, with
 * its name, total and remaining counts and description in the header and its execution records in
 * a list below. onCreate must run initUI before it starts GetPackageInfoTask, because the
 * background request reads serviceRecordItemBean.signServiceId, which initUI sets. The task hands
 * the returned exec list to ServiceRecordDetailAdapter. onActivityResult starts the same query
 * again for request code 111, and onDestroy cancels the task held in the field.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.servicerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordDetailBean;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceDetailActivity 服务包单项详情
 */
public class ServiceDetailActivity extends BaseActivity {

    ListView listView;
    ServiceRecordDetailAdapter mAdapter;
    GetPackageInfoTask getPackageInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record_detail);
        // This has to come first, because it fills serviceRecordItemBean, which the background
        // request below dereferences.
        initUI();
        listView = (ListView) findViewById(R.id.listview);
        mAdapter = new ServiceRecordDetailAdapter(mContext);
        listView.setAdapter(mAdapter);
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute();
    }

    ServiceRecordItemBean serviceRecordItemBean;
    private void initUI(){
        addActionBar("服务详情");
        // ServiceHistoryListActivity puts the bean under "Key1". If the bean is null, the header
        // text views stay as the layout defines them.
        serviceRecordItemBean = (ServiceRecordItemBean) getIntent().getExtras().getSerializable("Key1");
        if (serviceRecordItemBean != null){
            setText(R.id.name, serviceRecordItemBean.serviceName);
            // For example, times 5 and remainTimes 2 give "总次数：5次 剩余2次".
            setText(R.id.times, "总次数：" + serviceRecordItemBean.times + "次 剩余" + serviceRecordItemBean.remainTimes + "次");
            setText(R.id.content, serviceRecordItemBean.serviceDesc);
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task in the field is cancelled, which is the one most recently started from
        // onCreate or onActivityResult.
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    private class GetPackageInfoTask extends AsyncTask<Void, Void, ResultModel<ServiceRecordDetailBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServiceRecordDetailBean> doInBackground(Void... params) {
            List<Object> jsonMap = new ArrayList<>();
            // The server method takes positional arguments, and here the only one is the service
            // item's id.
            jsonMap.add(serviceRecordItemBean.signServiceId);
            return HttpApi2.parserData(ServiceRecordDetailBean.class,
                    "*.jsonRequest", "pcn.pcnSignServiceService", "queryPcnSignServiceAndExecs", jsonMap);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceRecordDetailBean> resultModel) {
            super.onPostExecute(resultModel);
            // Success means statue 1 with non-null data. An empty or null exec list leaves the
            // adapter unchanged and shows no toast.
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.getExecList() != null && resultModel.data.getExecList().size() > 0){
                    mAdapter.setData(resultModel.data.getExecList());
                    // Evaluation is enabled in the adapter only when the flag string ends in "1".
                    mAdapter.setShowEvaluate(resultModel.data.evaluationEnable.endsWith("1"));
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(baseContext, "没有服务记录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 with RESULT_OK reloads. A new task object is needed because an
        // AsyncTask instance can execute only once.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            getPackageInfoTask = new GetPackageInfoTask();
            getPackageInfoTask.execute();
        }
    }
}
