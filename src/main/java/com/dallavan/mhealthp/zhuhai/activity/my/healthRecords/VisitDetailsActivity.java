/*
 * Shows one outpatient visit: the header fields come straight from the record passed in the
 * intent, then GetDataTask fetches the visit's details and setView adds the diagnosis, the doctor
 * and one row per titled section. The request is sent only when both the record and mpiid are
 * present, with dcid, mpiid, orgCode and orgName as positional parameters. The evaluate button
 * opens the evaluation list for this record, keyed by its dcid and titled with its title.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordInfoVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.VisitDetailsVo;

import java.util.ArrayList;

/**
 * 门诊记录：一次门诊（"data"，RecordSubItemVo；"mpiid"）的机构、科室、日期，以及就诊详情
 * （hcn.clinicRecords detail）：诊断、医生和病历各段；"去评价"看这次就诊的评价。
 */
public class VisitDetailsActivity extends BaseActivity {
    private RecordSubItemVo info;
    private String mpiid;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_details);
        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");
        // findView runs after the extras are read because it fills the header from info.
        findView();
        if (info != null && mpiid != null) {
            task = new GetDataTask();
            task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("门诊记录");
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
        if (info != null) {
            setText(R.id.tv_orgName, info.orgName);
            setText(R.id.tv_deptName, info.deptName);
            setText(R.id.tv_date, info.optDate);
            // The record's title is shown as the diagnosis until the loaded details supply one.
            setText(R.id.tv_diagnosis, info.title);
        }
        findViewById(R.id.tv_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MedicalEvaluationListActivity.class);
                intent.putExtra("recordId", info.dcid);
                intent.putExtra("title", info.title);
                startActivity(intent);
            }
        });
    }

    private void setView(VisitDetailsVo data) {
        // Empty values from the server leave the text taken from the record in place rather than
        // blanking it.
        if (!StringUtil.isEmpty(data.diagnosis)) {
            setText(R.id.tv_diagnosis, data.diagnosis);
        }
        if (!StringUtil.isEmpty(data.doctorName)) {
            setText(R.id.tv_doctor, data.doctorName);
        }
        LinearLayout details = (LinearLayout) findViewById(R.id.ll_visit_details);
        if (data.information != null) {
            for (RecordInfoVo part : data.information) {
                // Sections without a title are skipped; a titled section with null content still
                // gets a row.
                if (StringUtil.isEmpty(part.title)) {
                    continue;
                }
                // Inflating against the container with attachToRoot false gives the row the
                // container's layout params, and addView then attaches it; each row is appended
                // after whatever the layout already holds.
                View row = LayoutInflater.from(baseContext).inflate(R.layout.item_hos_in_details, details, false);
                ((TextView) row.findViewById(R.id.hos_details_stage)).setText(part.title);
                ((TextView) row.findViewById(R.id.hos_stage_details)).setText(part.content);
                details.addView(row);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<VisitDetailsVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<VisitDetailsVo> doInBackground(String... params) {
            // The four strings keep the order given to execute in onCreate, which is the order the
            // server reads them in.
            ArrayList<Object> list = new ArrayList<Object>();
            for (String p : params) {
                list.add(p);
            }
            return HttpApi.parserData(VisitDetailsVo.class, "*.jsonRequest", "hcn.clinicRecords", "detail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<VisitDetailsVo> result) {
            closeLoadingDialog();
            // Status 1 with null data falls through to the toast branch like any failure.
            if (result.statue == 1 && result.data != null) {
                setView(result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
