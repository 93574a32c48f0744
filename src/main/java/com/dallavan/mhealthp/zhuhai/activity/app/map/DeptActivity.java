/*
 * Lists the doctors of one department at one hospital and opens a doctor's page on tap. The
 * department arrives as "vo" and the hospital as "hotHospitalVo"; when the second extra is
 * missing, a hospital is built from the department's orgId. GetDoctorTask sends the hospital id
 * and then the department id to "getDeptDoctors". On success the result replaces the doctors field
 * and refreshes the adapter, so taps index the same list that is displayed. The task is cancelled
 * in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.map.HotDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室：科室（"vo"，DeptModelVo）所在医院（"hotHospitalVo"）和该科室的医生，点医生进入医生主页。
 */
public class DeptActivity extends BaseActivity {
    private DeptModelVo deptVo;
    private HotHospitalVo hospitalVo;
    /**
     * Starts empty and is shared with the adapter; the server result replaces it wholesale, and
     * the click handler reads positions from it.
     */
    private List<HotDoctorVo> doctors = new ArrayList<>();
    private HotDoctorAdapter adapter;
    private TextView tv_empty;
    private GetDoctorTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept);
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("vo");
        hospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("hotHospitalVo");
        // Fallback for callers that send only a department: the new hospital gets the department's
        // orgId and nothing else, so fullName keeps the new object's default.
        if (hospitalVo == null) {
            hospitalVo = new HotHospitalVo();
            hospitalVo.orgId = deptVo.orgId;
        }
        findView();
        task = new GetDoctorTask();
        task.execute();
    }

    /** 科室编号：搜索来的科室带 deptId，医院科室列表来的带 localDeptId */
    String deptId() {
        // An empty or null deptId both count as missing. Example: deptId "" with localDeptId "12"
        // gives "12"; deptId "7" wins over any localDeptId.
        return TextUtils.isEmpty(deptVo.deptId) ? deptVo.localDeptId : deptVo.deptId;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(deptVo.name);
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
        ((TextView) findViewById(R.id.tv_dept)).setText(deptVo.name);
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(hospitalVo.fullName);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new HotDoctorAdapter(baseContext, doctors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes doctors rather than the adapter; the two match because onPostExecute
                // reassigns the field and refreshes the adapter together.
                HotDoctorVo doctor = doctors.get(position);
                // A doctor without its own orgId takes the hospital's, so DoctorActivity gets an
                // organization id whenever the hospital has one.
                if (TextUtils.isEmpty(doctor.orgId)) {
                    doctor.orgId = hospitalVo.orgId;
                }
                Intent intent = new Intent(baseContext, DoctorActivity.class);
                intent.putExtra("vo", doctor);
                // The department id is sent as its own extra, in addition to the doctor object.
                intent.putExtra("departmentId", doctor.departmentId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<List<HotDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<HotDoctorVo>> doInBackground(Void... params) {
            // Positional arguments: hospital id first, department id second; swapping them changes
            // the query.
            List<Object> param = new ArrayList<>();
            param.add(hospitalVo.orgId);
            param.add(deptId());
            return HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor",
                    "getDeptDoctors", param);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotDoctorVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // The field is reassigned before the refresh so the click handler and the
                    // adapter work on the same list.
                    doctors = result.list;
                    adapter.refresh(doctors);
                } else {
                    // On success with no doctors, the previous list is kept and the empty text is
                    // shown.
                    tv_empty.setText("该科室暂无医生");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                // Any non-success status only toasts the server message.
                result.showToast(baseContext);
            }
        }
    }
}
