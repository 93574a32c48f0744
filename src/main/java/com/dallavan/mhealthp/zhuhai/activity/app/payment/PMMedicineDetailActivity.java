/*
 * Shows the itemised drug list for one fee record. initData reads hospitalId, patientId,
 * feeTypeCode and feeNo from the launching Intent and, based on the fee type code, starts one of
 * two AsyncTasks. Both tasks call the same getFeeDetail service with the same four parameters, but
 * parse the reply into a herbal or a western model. On success the task fills the list adapter and
 * the header text views, which initID has already bound. onDestroy cancels the tasks, and
 * onResume/onPause report page time to Umeng analytics.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMChineseHerbalMedicineAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMWesternMedicineAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMHerbalMedicineDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMHerbalMedicineVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMWesMedMedicineDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMWesMedMedicineVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 药品清单
 */
public class PMMedicineDetailActivity extends BaseActivity {

    //门诊号查看缴费明细
    private String hospitalId;// 医院ID
    private String patientId;// 健康卡号|身份证号
    /**
     * Fee type code from the Intent; it picks which detail task runs and is also sent as the third
     * request parameter.
     */
    private String feeTypeCode;
    /**
     * Fee record number, sent as the fourth request parameter.
     */
    private String feeNo;


    /**
     * Only one of the two adapters is created per screen, matching the task that ran.
     */
    private PMWesternMedicineAdapter pmWesternMedicineAdapter;
    private PMChineseHerbalMedicineAdapter pmChineseHerbalMedicineAdapter;

    private ListView lv_listview;
    private TextView tv_deptName,tv_doctorName,tv_total_money,tv_feeName,tv_remark;
    /**
     * initData sets at most one of the two task fields; the other stays null but is still passed
     * to cancelTask in onDestroy.
     */
    private PMHerbalMedicineDetailTask pmHerbalMedicineDetailTask;
    private PMWesternMedicineDetailTask pmWesternMedicineDetailTask;
    /**
     * Container for the usage remark; it is shown for herbal results and removed with GONE for
     * western results.
     */
    private RelativeLayout rl_remark;

    //接口基本信息
    private String service_id = "hcn.diagnosisPayTrade";
    /**
     * Both tasks call this same service and method; only the model class the reply is parsed into
     * differs.
     */
    private String service_method = "getFeeDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmmedicinedetail);

        // findView comes first because findActionBar sets up actionBar; initID binds the views
        // before initData starts a task whose onPostExecute writes to them.
        findView();
        initID();
        initData();
    }

    private void initID() {
        lv_listview = findViewById(R.id.lv_listview);
        tv_deptName = findViewById(R.id.tv_deptName);
        tv_doctorName = findViewById(R.id.tv_doctorName);
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_feeName = findViewById(R.id.tv_feeName);
        tv_remark = findViewById(R.id.tv_remark);
        rl_remark = findViewById(R.id.rl_remark);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an Intent no extras are read and no request is started, so the screen stays
        // empty.
        if (intent == null) return;
        hospitalId = intent.getStringExtra("hospitalId");
        patientId = intent.getStringExtra("patientId");
        feeTypeCode = intent.getStringExtra("feeTypeCode");
        feeNo = intent.getStringExtra("feeNo");

        // Code "23" selects the herbal task and "21" or "22" the western task; any other code
        // starts no request and leaves the list and header blank.
        if (feeTypeCode.equals("23")){//中草药
            pmHerbalMedicineDetailTask = new PMHerbalMedicineDetailTask();
            pmHerbalMedicineDetailTask.execute();
        }else if (feeTypeCode.equals("21")||feeTypeCode.equals("22")){//西药
            pmWesternMedicineDetailTask = new PMWesternMedicineDetailTask();
            pmWesternMedicineDetailTask.execute();
        }


    }


    class PMWesternMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMWesMedMedicineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMWesMedMedicineVo> doInBackground(Void... arg0) {
            // Positional list: the order hospitalId, patientId, feeTypeCode, feeNo fixes which
            // value goes into which argument of getFeeDetail, so reordering it changes the
            // request.
            List<Object> params = new ArrayList<>();
            params.add(hospitalId);
            params.add(patientId);
            params.add(feeTypeCode);
            params.add(feeNo);

            // Runs on the worker thread; the reply is parsed into PMWesMedMedicineVo, whose
            // details list feeds the western adapter.
            return HttpApi.parserData(PMWesMedMedicineVo.class, "*.jsonRequest", service_id, service_method, params);
        }

        @Override
        protected void onPostExecute(ResultModel<PMWesMedMedicineVo> result) {
            // The dialog is closed before the status check so it also disappears when the call
            // fails; a failed or empty result leaves the views unchanged and shows no message.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                PMWesMedMedicineVo pmWesMedMedicineVo = result.data;
                List<PMWesMedMedicineDetailsVo> details = pmWesMedMedicineVo.details;
                pmWesternMedicineAdapter = new PMWesternMedicineAdapter(PMMedicineDetailActivity.this, details);
                lv_listview.setAdapter(pmWesternMedicineAdapter);

                tv_deptName.setText(pmWesMedMedicineVo.deptName);
                tv_doctorName.setText(pmWesMedMedicineVo.doctorName);
                // The yuan sign is prepended to totalFee as returned, e.g. "12.50" shows as
                // "¥12.50".
                tv_total_money.setText("¥"+pmWesMedMedicineVo.totalFee);
                tv_feeName.setText(pmWesMedMedicineVo.feeName);
                // Western items carry no usage remark, so the whole remark row is removed with
                // GONE.
                rl_remark.setVisibility(View.GONE);
            }
        }
    }

    class PMHerbalMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... arg0) {
            List<Object> params = new ArrayList<>();
            params.add(hospitalId);
            params.add(patientId);
            params.add(feeTypeCode);
            params.add(feeNo);
            // Same request as the western task, but the reply is parsed into PMHerbalMedicineVo
            // for the herbal adapter.
            return HttpApi.parserData(PMHerbalMedicineVo.class, "*.jsonRequest", service_id, service_method, params);
        }


        @Override
        protected void onPostExecute(ResultModel<PMHerbalMedicineVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                PMHerbalMedicineVo pmHerbalMedicineVo = result.data;
                List<PMHerbalMedicineDetailsVo> details = pmHerbalMedicineVo.details;
                pmChineseHerbalMedicineAdapter = new PMChineseHerbalMedicineAdapter(PMMedicineDetailActivity.this, details);
                lv_listview.setAdapter(pmChineseHerbalMedicineAdapter);

                tv_deptName.setText(pmHerbalMedicineVo.deptName);
                tv_doctorName.setText(pmHerbalMedicineVo.doctorName);
                tv_total_money.setText("¥"+pmHerbalMedicineVo.totalFee);
                tv_feeName.setText(pmHerbalMedicineVo.feeName);
                // A usage of "0" hides the remark text with INVISIBLE, which keeps its space in
                // the layout; any other value, including null, leaves it visible. The text is set
                // either way and the remark row is always made visible.
                if ("0".equals(pmHerbalMedicineVo.usage)){
                    tv_remark.setVisibility(View.INVISIBLE);

                }else {
                    tv_remark.setVisibility(View.VISIBLE);
                }
                tv_remark.setText(pmHerbalMedicineVo.usage);
                rl_remark.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void findView() {
        findActionBar();
        // The actionBar field is usable only after findActionBar; the back action simply calls
        // back().
        actionBar.setTitle("药品清单");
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both task fields are passed even though initData starts at most one, so whichever
        // request is still running is cancelled when the screen goes away.
        AsyncTaskUtil.cancelTask(pmHerbalMedicineDetailTask);
        AsyncTaskUtil.cancelTask(pmWesternMedicineDetailTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time spent on this page; both
        // calls must use the same page name.
        MobclickAgent.onPageStart("PMMedicineDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMMedicineDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}
