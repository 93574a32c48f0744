/*
 * Lists the service items of one signed package and lets the user pick one to book. onCreate reads
 * the package, member and team from the extras, builds the list in findView and then starts
 * GetServiceItemTask. That task fetches the items by the package's signPackId off the main thread
 * and fills the adapter, and onDestroy passes it to AsyncTaskUtil.cancelTask. Tapping a row
 * forwards the same three objects plus the tapped item.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.service.ServiceItemBean;
import com.dallavan.mhealthp.zhuhai.model.service.ServicePackageAppointBean;
import com.ralvomex.ylibs.core.bridge.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The service items of one signed package (key1), for the member key2 and the team key3: choosing
 * one opens ServiceAppointConfirmActivity with the same three and the item as key4.
 */
public class ChooseServiceItemActivity extends BaseActivity {
    private ServicePackageAppointBean packageBean;
    private FamilymenberVo familymenberVo;
    private TeamModel teamModel;
    private ListView listView;
    private CommonAdapter<ServiceItemBean> adapter;
    private GetServiceItemTask getServiceItemTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_service_item);
        Bundle extras = getIntent().getExtras();
        // The extras must be present: null extras fail here, and a missing package fails in
        // findView when spPackName is read.
        packageBean = (ServicePackageAppointBean) extras.getSerializable("key1");
        familymenberVo = (FamilymenberVo) extras.getSerializable("key2");
        teamModel = (TeamModel) extras.getSerializable("key3");
        // findView has to run before the task starts, because onPostExecute writes into the
        // adapter that findView creates.
        findView();
        getServiceItemTask = new GetServiceItemTask();
        getServiceItemTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getServiceItemTask);
    }

    @Override
    public void findView() {
        addActionBar("选择服务项");
        setText(R.id.tv_package, packageBean.spPackName);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new CommonAdapter<ServiceItemBean>(baseContext, R.layout.item_choose_service_item) {
            @Override
            protected void convert(ViewHolder holder, ServiceItemBean item, int position) {
                holder.setText(R.id.tv_name, item.serviceName);
                // The remaining count sits between the two labels, so a remainTimes of 3 shows as
                // 剩余3次.
                holder.setText(R.id.tv_times, "剩余" + item.remainTimes + "次");
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", packageBean);
                bundle.putSerializable("key2", familymenberVo);
                bundle.putSerializable("key3", teamModel);
                // The item is looked up by position when the row is tapped, so it comes from the
                // list most recently set in onPostExecute.
                bundle.putSerializable("key4", adapter.getItem(position));
                IntentHelper.openClass(mContext, ServiceAppointConfirmActivity.class, bundle);
            }
        });
    }

    private class GetServiceItemTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ServiceItemBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ServiceItemBean>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add(packageBean.signPackId);
            // The package's signPackId is the only parameter, and the answer is parsed as an array
            // of ServiceItemBean.
            return HttpApi2.parserArray(ServiceItemBean.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPackAndItems", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServiceItemBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 counts as success. The list goes to the adapter even when it is null
            // or empty, and then the empty toast is shown. Any other status is handed to
            // result.showToast.
            if (result.statue == 1) {
                adapter.setmList(result.list);
                if (result.list == null || result.list.isEmpty()) {
                    showToast("该服务包暂无服务项");
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
