/*
 * Lists the hospitals that can be picked for a community organisation and hands the tapped one
 * back to the caller. onCreate reads the organisation id and the type from the extras. findView
 * sets the title and a list whose rows return their item. GetHospitalTask loads
 * pcn.residentSignService queryOnePPPOrgList into the adapter. isCity decides both the title and
 * the areaLevel sent to the server, so the two always agree.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.OrganizationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Step two of 1+1+1 signing: the district (Key2 = CHOOSE_DISTINCT_HOS - 1) or city
 * (Key2 = CHOOSE_CITY_HOS - 1) hospitals that go with the community organisation Key1. The chosen
 * hospital goes back to OnePPPChooseHospitalActivity as "Key1" with RESULT_OK.
 */
public class OnePPPHospitalListActivity extends BaseActivity {
    private String communityOrgId;
    private int type;
    private ListView listView;
    private CommonAdapter<OrganizationBean> adapter;
    private GetHospitalTask getHospitalTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_ppp_hospital_list);
        communityOrgId = getIntent().getExtras().getString("Key1");
        // Only its comparison in isCity matters, so no range check is needed.
        type = getIntent().getExtras().getInt("Key2");
        findView();
        getHospitalTask = new GetHospitalTask();
        getHospitalTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getHospitalTask);
    }

    /**
     * Only the exact value CHOOSE_CITY_HOS - 1 means city; every other type, CHOOSE_DISTINCT_HOS -
     * 1 included, falls to district.
     */
    private boolean isCity() {
        return type == OnePPPChooseHospitalActivity.CHOOSE_CITY_HOS - 1;
    }

    @Override
    public void findView() {
        addActionBar(isCity() ? "选择市级医院" : "选择区级医院");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new CommonAdapter<OrganizationBean>(baseContext, R.layout.item_one_ppp_hospital) {
            @Override
            protected void convert(ViewHolder holder, OrganizationBean item, int position) {
                holder.setText(R.id.tv_name, item.fullName);
                // A missing address shows blank instead of the text "null".
                holder.setText(R.id.tv_address, item.address == null ? "" : item.address);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The whole OrganizationBean goes back serialized under Key1, and the screen
                // closes right after setting RESULT_OK.
                bundle.putSerializable("Key1", adapter.getItem(position));
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private class GetHospitalTask extends AsyncTask<Void, Void, ResultModel<ArrayList<OrganizationBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<OrganizationBean>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", communityOrgId);
            // The server tells the two lists apart only by this "city" or "district" string.
            map.put("areaLevel", isCity() ? "city" : "district");
            params.add(map);
            return HttpApi2.parserArray(OrganizationBean.class, "*.jsonRequest", "pcn.residentSignService", "queryOnePPPOrgList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<OrganizationBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // The list is handed to the adapter even when it is null or empty; a toast then
                // tells the user there is nothing to pick.
                adapter.setmList(result.list);
                if (result.list == null || result.list.isEmpty()) {
                    showToast("暂无可选医院");
                }
            } else {
                // On failure the adapter is not touched, and the ResultModel shows its own
                // message.
                result.showToast(baseContext);
            }
        }
    }
}
