/*
 * Shows the patient's registrations for today at one chosen hospital, and lets the user sign in to
 * take a number or view a registration sheet. onCreate restores the hospital saved under sType, or
 * opens the hospital picker when none is saved. A picked hospital is saved and triggers
 * showHospital, which runs GetOrderTask. The adapter calls back into sign, scan and detail;
 * SignTask posts the sign-in and, on success, reloads the list through showHospital. Both tasks
 * are held in fields so that a new run and onDestroy can cancel the earlier one.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.app.sign.SignOrderListVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到取号：所选医院（开通服务 0107）里就诊人今天的挂号，未取号的可签到取号，已取号的可看挂号单。
 * 所选医院存在 {@link #sType} 下，下次打开仍是这家；没有时先去选医院。
 */
public class SignTakeNumberActivity extends BaseActivity implements SignTakeNumberAdapter.StartActivityForResultListener {
    /** LocalDataUtil 里保存本页所选医院的键。 */
    public static String sType = "defaultSignHos";
    /**
     * Request code that onActivityResult matches to the hospital picker's answer.
     */
    private static final int SELECT_HOSPITAL = 1;

    private PMSelectHospitalVo hospital;
    private TextView tv_hospital, tv_empty;
    private ListView listView;
    private GetOrderTask orderTask;
    private SignTask signTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_take_number);
        findView();
        hospital = LocalDataUtil.getInstance().getDefaultHospital(sType);
        if (hospital == null) {
            // With no saved hospital, nothing is loaded until the picker returns RESULT_OK.
            // Cancelling the picker leaves hospital null and the list unloaded.
            selectHospital();
        } else {
            showHospital();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("签到取号");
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
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.rl_select_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHospital();
            }
        });
    }

    private void selectHospital() {
        Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
        // The picker gets service type "0107", the same service the class comment names, and its
        // choice comes back in extra "vo".
        intent.putExtra("type", "0107");
        startActivityForResult(intent, SELECT_HOSPITAL);
    }

    private void showHospital() {
        tv_hospital.setText(hospital.fullName);
        // Asks AsyncTaskUtil to cancel any earlier list query before starting a new one, since
        // this runs again on every hospital change and after each sign-in.
        AsyncTaskUtil.cancelTask(orderTask);
        orderTask = new GetOrderTask();
        orderTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_HOSPITAL && resultCode == RESULT_OK && data != null) {
            hospital = (PMSelectHospitalVo) data.getSerializableExtra("vo");
            // Saving before loading makes the next launch of this screen start with the same
            // hospital.
            LocalDataUtil.getInstance().setDefaultHospital(sType, hospital);
            showHospital();
        }
    }

    private void showOrders(List<SignOrderListVo> orders) {
        // 只提供签到取号，不提供扫码。
        SignTakeNumberAdapter adapter = new SignTakeNumberAdapter(baseContext, orders, false, true);
        adapter.setStartActivityForResultListener(this);
        listView.setAdapter(adapter);
        // The empty hint shows only when the server gave no registrations, including a null list
        // that was turned into an empty one.
        tv_empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 扫医院的取号码取号，同签到。 */
    @Override
    public void scan(SignOrderListVo signOrderListVo) {
        sign(signOrderListVo);
    }

    @Override
    public void sign(SignOrderListVo signOrderListVo) {
        AsyncTaskUtil.cancelTask(signTask);
        signTask = new SignTask();
        signTask.execute(signOrderListVo);
    }

    /** 挂号单。 */
    @Override
    public void detail(SignOrderListVo vo) {
        // The fee is shown as totalFee with the unit 元 appended, and the time as startDt - endDt.
        String sheet = "就诊人：" + vo.name
                + "\n科室：" + vo.regDeptName
                + "\n医生：" + vo.doctorName
                + "\n就诊时间：" + vo.startDt + " - " + vo.endDt
                + "\n费用合计：" + vo.totalFee + "元"
                + "\n挂号流水号：" + vo.regRecordId;
        showDialog("挂号单", sheet, "确定", "", null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(orderTask);
        AsyncTaskUtil.cancelTask(signTask);
    }

    /** 就诊人在该院今天的挂号。 */
    private class GetOrderTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignOrderListVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<SignOrderListVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // The list is queried by the selected hospital's orgId alone. hospital is non-null
            // here because showHospital runs only after one is set.
            params.add(hospital.orgId);
            return HttpApi.parserArray(SignOrderListVo.class, "*.jsonRequest", "hcn.registration", "getSignOrderList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignOrderListVo>> result) {
            closeLoadingDialog();
            // statue 1 means success. Any other value lets the result show its own toast and
            // leaves the previous list in place.
            if (result.statue == 1) {
                showOrders(result.list == null ? new ArrayList<SignOrderListVo>() : result.list);
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /** 签到取号；成功后重新取列表，取号状态以医院为准。 */
    private class SignTask extends AsyncTask<SignOrderListVo, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(SignOrderListVo... vos) {
            List<Object> params = new ArrayList<>();
            // Uses the registration's own orgId, and falls back to the selected hospital's orgId
            // when the row has none.
            params.add(vos[0].orgId == null ? hospital.orgId : vos[0].orgId);
            params.add(vos[0].regRecordId);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.registration", "signIn", params);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                showToast("签到成功");
                // Reloads the list instead of updating the row locally, so the taken-number state
                // shown is the server's.
                showHospital();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
