/*
 * Shows the departments of one hospital and opens a department's doctor list on tap. onCreate
 * reads the hospital passed in as "vo", builds the views with an empty adapter, then starts
 * GetDeptTask. The task asks the "hcn.department" service for the departments and, on success,
 * refills the adapter or shows an empty-state text. Tapping a row hands DeptActivity the
 * department, stamped with the hospital's orgId, plus a reduced hospital record. The task is
 * cancelled in onDestroy so its callbacks stop at a finished screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.map.DeptAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科室医生：医院（"vo"，HospitalDetailVo）的科室列表，点科室进入该科室的医生（DeptActivity）。
 */
public class DepartmentDoctorActivity extends BaseActivity {
    /**
     * Hospital received from the caller; findView, the task and the click handler all read it, so
     * it must be set before findView runs.
     */
    private HospitalDetailVo vo;
    private ListView listView;
    private TextView tv_empty;
    private DeptAdapter adapter;
    private GetDeptTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_doctor);
        // Read before findView, because findView dereferences vo for the hospital name; a missing
        // extra would fail there.
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
        // Started only after findView, since onPostExecute writes to adapter and tv_empty.
        task = new GetDeptTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("科室医生");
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
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new DeptAdapter(baseContext, new ArrayList<DeptModelVo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeptModelVo dept = (DeptModelVo) adapter.getItem(position);
                // Copies the hospital's orgId onto the tapped item, which is the adapter's own
                // object, so DeptActivity can fall back to it.
                dept.orgId = vo.orgId;
                // Only orgId and fullName are filled; DeptActivity uses the id for its doctor
                // query and the name for its header.
                HotHospitalVo hospitalVo = new HotHospitalVo();
                hospitalVo.orgId = vo.orgId;
                hospitalVo.fullName = vo.fullName;
                Intent intent = new Intent(baseContext, DeptActivity.class);
                intent.putExtra("vo", dept);
                intent.putExtra("hotHospitalVo", hospitalVo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDeptTask extends AsyncTask<Void, Void, ResultModel<List<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<DeptModelVo>> doInBackground(Void... params) {
            // The service takes one argument: a map holding the hospital id and a fixed area code,
            // wrapped in a one-element positional list.
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", vo.orgId);
            map.put("hospitalAreaCode", "00");
            List<Object> param = new ArrayList<>();
            param.add(map);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department",
                    "getDeptListByHospitalCode", param);
        }

        @Override
        protected void onPostExecute(ResultModel<List<DeptModelVo>> result) {
            closeLoadingDialog();
            // Status 1 means success; any other status shows the server's message as a toast and
            // leaves the list as it was.
            if (result.statue == 1) {
                // A null or empty list on success shows the "no departments" text and leaves the
                // adapter untouched.
                if (result.list != null && result.list.size() > 0) {
                    adapter.refresh(result.list);
                } else {
                    tv_empty.setText("暂无科室");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
