/*
 * For one standard department and one region, lists the hospital departments that offer it.
 * onCreate reads both extras, findView builds an empty adapter, and GetDataTask queries
 * hcn.department getRegDeptByStandardDept with the department id and the region code. The reply's
 * rows are added to the adapter, and tapping one opens AppointChooseDoctorActivity with that
 * department and the same region. The task runs once per screen and is cancelled in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDeptInAreaAdater;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 按科室预约 - 地区内开设该标准科室（"data"）的各医院挂号科室；"area" 是当前地区。选中一家进入选医生。
 */
public class DeptInAreaActivity extends BaseActivity {
    private DeptModelVo deptVo;
    private BaseRegionVo currentCity;
    private AppointDeptInAreaAdater adapter;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_simple_list);
        // Either extra may be missing; the later uses check each one for null.
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        SimpleToolbar simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        // Without a department, the title falls back to "选择医院".
        simple_toolbar.setMainTitle(deptVo == null ? "选择医院" : deptVo.stardardDeptName);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        if (currentCity != null) {
            ((TextView) findViewById(R.id.tv_head)).setText(currentCity.city);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        // Created with no list; rows appear only when GetDataTask calls addData.
        adapter = new AppointDeptInAreaAdater(baseContext, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeptModelVo vo = adapter.getItem(position);
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                intent.putExtra("data", vo);
                // The region is passed on unchanged alongside the chosen row.
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still running so that its result does not reach a destroyed screen.
        AsyncTaskUtil.cancelTask(task);
    }

    /** 地区内开设该科室的挂号科室（每条带所属医院 organization）。 */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // A missing department or region is sent as an empty string instead of null, which
            // keeps both parameter positions filled.
            params.add(deptVo == null ? "" : deptVo.stardardDeptId);
            params.add(currentCity == null ? "" : currentCity.regionCode);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getRegDeptByStandardDept", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            closeLoadingDialog();
            // A statue other than 1 shows the server's message; success with a null or empty list
            // shows a fixed toast; otherwise the rows are added. addData is reached only once,
            // because the task runs only once.
            if (result.statue != 1) {
                result.showToast(baseContext);
            } else if (result.list == null || result.list.isEmpty()) {
                Toast.makeText(baseContext, "该地区暂无医院开设此科室", Toast.LENGTH_SHORT).show();
            } else {
                adapter.addData(result.list);
            }
        }
    }
}
