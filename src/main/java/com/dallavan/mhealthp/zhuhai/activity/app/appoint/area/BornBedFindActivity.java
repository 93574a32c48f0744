/*
 * Loads the hospitals that offer service 0110 once, in onCreate, and keeps them in hosVoList,
 * which both the list adapter and the search screen read. GetHosTask fetches PMSelectHospitalVo
 * records, copies them into HosVo objects, and gives the list to the adapter. Tapping a row opens
 * BedActivity with that HosVo; the search button passes the whole list with "bornbed" set to true.
 * onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.search.SearchAppointHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.BedActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointMainHosAdater;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产床查询：开通床位查询（服务 0110）的医院列表，选一家进入该院的床位查询；右上角搜索医院。
 */
public class BornBedFindActivity extends BaseActivity {
    private AppointMainHosAdater adapter;
    /**
     * One instance for the screen's whole life: GetHosTask clears and refills it, the adapter is
     * given this same object, and because it is an ArrayList it can be cast to Serializable for
     * the search intent.
     */
    private final List<HosVo> hosVoList = new ArrayList<>();
    private GetHosTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_simple_list);
        findView();
        // Started after findView because onPostExecute fills the adapter created there.
        task = new GetHosTask();
        task.execute();
    }

    @Override
    public void findView() {
        SimpleToolbar simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("产床查询");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SearchAppointHosActivity.class);
                // Passes whatever has loaded so far; if search is tapped before the task finishes,
                // the search screen gets an empty list.
                intent.putExtra("list", (Serializable) hosVoList);
                intent.putExtra("bornbed", true);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.tv_head)).setText("已开通床位查询医院");
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new AppointMainHosAdater(baseContext, R.layout.item_appoint_main_hos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, BedActivity.class);
                // The row's HosVo goes to BedActivity under the key "vo".
                intent.putExtra("vo", adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetHosTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PMSelectHospitalVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add("hcn.zhuhai");
            params.add("0110");
            // 不取定位：经纬度都传 0，同没有定位权限时。
            params.add("0");
            params.add("0");
            // parserArray parses the reply into a list of PMSelectHospitalVo.
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            if (result.statue != 1) {
                result.showToast(baseContext);
                return;
            }
            // Cleared first so the list holds only this reply's hospitals.
            hosVoList.clear();
            if (result.list != null) {
                for (PMSelectHospitalVo vo : result.list) {
                    // Only the seven fields below are copied; every other HosVo field keeps its
                    // default in what the adapter, the search screen and BedActivity receive.
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = vo.orgId;
                    hosVo.fullName = vo.fullName;
                    hosVo.level = vo.level;
                    hosVo.nature = vo.nature;
                    hosVo.address = vo.address;
                    hosVo.distance = vo.distance;
                    hosVo.avatarField = vo.avatarField;
                    hosVoList.add(hosVo);
                }
            }
            // The adapter gets the same list instance that the search button passes on.
            adapter.setmList(hosVoList);
            // An empty result, including a null list in the reply, still reaches the adapter
            // before the toast is shown.
            if (hosVoList.isEmpty()) {
                showToast("暂无开通床位查询的医院");
            }
        }
    }
}
