/*
 * Shows the payment detail of one fee record in a list. initData reads the same four Intent extras
 * as the drug list screen and always starts PMPayDetailTask. That task calls getFeeDetail and
 * parses the reply into PMHerbalMedicineVo whatever the fee type. On success the header text views
 * and a PMDetailAdapter are filled; on failure the server message is shown as a toast. onDestroy
 * cancels the task, and onResume/onPause report the page to Umeng.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMDetailAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMHerbalMedicineVo;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 支付明细
 */
public class PMPayDetailActivity extends BaseActivity {

    //门诊号查看缴费明细
    private String hospitalId;// 医院ID
    private String patientId;// 健康卡号|身份证号
    private String feeTypeCode;
    private String feeNo;

    //接口基本信息
    private String service_id = "hcn.diagnosisPayTrade";
    /**
     * Same service and method as the drug list screen, but here every fee type is parsed into one
     * model.
     */
    private String service_method = "getFeeDetail";

    private PMDetailAdapter pmDetailAdapter;

    private ListView lv_listview;
    /**
     * tv_total_mony is bound to the view with id tv_total_money.
     */
    private TextView tv_deptName,tv_doctorName,tv_total_mony,tv_feeName;

    /**
     * Kept in a field so onDestroy can cancel the request if it is still running.
     */
    private PMPayDetailTask pmPayDetailTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpaydetail);
        // findView runs first so actionBar exists, and the views are bound before the task is
        // started.
        findView();
        initID();
        initData();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付明细");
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

    private void initID() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
        tv_total_mony = (TextView) findViewById(R.id.tv_total_money);
        tv_feeName = (TextView) findViewById(R.id.tv_feeName);

    }

    private void initData() {
        Intent intent = getIntent();
        // With no Intent, no request is made and no loading dialog appears.
        if (intent == null) return;
        hospitalId = intent.getStringExtra("hospitalId");
        patientId = intent.getStringExtra("patientId");
        feeTypeCode = intent.getStringExtra("feeTypeCode");
        feeNo = intent.getStringExtra("feeNo");

        // Unlike the drug list screen, no fee type check is made here; the task runs for every
        // feeTypeCode.
        pmPayDetailTask = new PMPayDetailTask();
        pmPayDetailTask.execute();



    }


    class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... arg0) {
            // Parameter order matches the drug list screen's getFeeDetail call: hospitalId,
            // patientId, feeTypeCode, feeNo.
            List<Object> params = new ArrayList<>();
            params.add(hospitalId);
            params.add(patientId);
            params.add(feeTypeCode);
            params.add(feeNo);
            return HttpApi.parserData(PMHerbalMedicineVo.class, "*.jsonRequest", service_id, service_method, params);
        }

        @Override
        protected void onPostExecute(ResultModel<PMHerbalMedicineVo> result) {
            // Closed first so the dialog disappears on success and on failure alike.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                PMHerbalMedicineVo pmHerbalMedicineVo = result.data;
                pmDetailAdapter = new PMDetailAdapter(PMPayDetailActivity.this, pmHerbalMedicineVo.details);
                tv_deptName.setText(pmHerbalMedicineVo.deptName);
                tv_doctorName.setText(pmHerbalMedicineVo.doctorName);
                // totalFee is shown as returned, with no currency sign added.
                tv_total_mony.setText(pmHerbalMedicineVo.totalFee);
                tv_feeName.setText(pmHerbalMedicineVo.feeName);
                lv_listview.setAdapter(pmDetailAdapter);

            } else {

                // A status other than 1, or null data, shows the server message instead of filling
                // the list.
                ToastSingle.showToast(baseContext,result.message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request so a reply arriving later is not applied to a screen that has
        // already been destroyed.
        AsyncTaskUtil.cancelTask(pmPayDetailTask);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("PMPayDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMPayDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}
