/*
 * Shows the discharge summary for one hospital stay. onCreate reads a serialized record item and a
 * patient id from the intent, and only when both are present does it start GetHosOutDataTask,
 * which sends the record's dcid, the patient id, orgCode and orgName to the "hcn.inHosRecords"
 * "detail" request off the main thread. On a successful result, setView fills the fixed fields
 * from the response and from the intent's record. It also appends one inflated label/value row to
 * ll_details for each titled information entry. findView runs before the task starts, so the views
 * exist by the time onPostExecute calls setView, and onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.HosOutDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordSubItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 出院小结
 */
public class HosOutDetailsActivity extends BaseActivity {
    /**
     * Record item passed in under "data". It supplies the request ids, the admission and discharge
     * dates shown, and the dcid and title forwarded to the evaluation list.
     */
    RecordSubItemVo info;
    LayoutInflater mLayoutInflater;


    private TextView tv_hos_diagnosis, tv_hos_out_diagnosis, tv_attending_doctor, tv_hos_date, tv_hos_out_date, tv_operation_name, tv_operation_date;
    private LinearLayout ll_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater)
                this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_hos_out_details);
        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");
        findView();
        // If either extra is missing, no request is sent and every field keeps the text from the
        // layout.
        if (info != null && mpiid != null) {
            task = new GetHosOutDataTask();
            // The argument order matters because doInBackground copies params[0] to params[3] into
            // the request list by position.
            task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
        }
    }

    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("出院小结");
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


        tv_hos_diagnosis = findViewById(R.id.hos_diagnosis);
        tv_hos_date = findViewById(R.id.hos_date);
        tv_hos_out_diagnosis = findViewById(R.id.hos_out_diagnosis);
        tv_hos_out_date = findViewById(R.id.hos_out_date);
        tv_attending_doctor = findViewById(R.id.attending_doctor);
        ll_details = findViewById(R.id.ll_in_hos_details);
        //去评价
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


    /**
     * Builds one label/value row and appends it to ll_details. setView calls it once per titled
     * entry, so rows appear in response order below any rows already added.
     */
    private void createTestView(String dec, String value) {
        //加载布局文件
        View convertView = mLayoutInflater.inflate(R.layout.item_hos_in_details, null);
        //设置他的布局参数
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView stage = (TextView) convertView.findViewById(R.id.hos_details_stage);
        TextView detail = (TextView) convertView.findViewById(R.id.hos_stage_details);

        stage.setText(dec);
        detail.setText(value);

        ll_details.addView(convertView);
    }

    /**
     * Any empty field leaves the layout's default text in place. The admission and discharge dates
     * come from the intent's record, not from the response.
     */
    private void setView(HosOutDetailsVo data) {
        if (!StringUtil.isEmpty(data.inDiagnosis))
            tv_hos_diagnosis.setText(data.inDiagnosis);
        if (!StringUtil.isEmpty(data.outDiagnosis))
            tv_hos_out_diagnosis.setText(data.outDiagnosis);
        if (!StringUtil.isEmpty(data.doctorName))
            tv_attending_doctor.setText(data.doctorName);
        if (!StringUtil.isEmpty(info.inDate))
            tv_hos_date.setText(info.inDate);
        if (!StringUtil.isEmpty(info.outDate))
            tv_hos_out_date.setText(info.outDate);
        // Entries with an empty title are skipped. For example, three entries whose second title
        // is empty produce two rows.
        if (data.information != null && data.information.size() > 0) {
            for (int i = 0; i < data.information.size(); i++) {
                if (!StringUtil.isEmpty(data.information.get(i).title))
                    createTestView(data.information.get(i).title, data.information.get(i).content);
            }
        }
    }

    /**
     * Kept as a field so onDestroy can cancel a request that is still running.
     */
    GetHosOutDataTask task;
    String mpiid;

    class GetHosOutDataTask extends AsyncTask<String, Object, ResultModel<HosOutDetailsVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HosOutDetailsVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            // parserData is given the response class, the service "hcn.inHosRecords" and the
            // method "detail", plus the positional parameter list, and returns a ResultModel
            // wrapping the parsed HosOutDetailsVo.
            return HttpApi.parserData(HosOutDetailsVo.class, "*.jsonRequest", "hcn.inHosRecords", "detail",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<HosOutDetailsVo> result) {
            closeLoadingDialog();
            // A status of 1 with data fills the screen. A status of 1 without data, or any other
            // status, shows the result's toast. A null result only closes the loading dialog.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause, so the time on screen is
        // counted per visible period.
        MobclickAgent.onPageStart("PhysicalDetailsActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhysicalDetailsActivity");
        MobclickAgent.onPause(baseContext);
    }
}
