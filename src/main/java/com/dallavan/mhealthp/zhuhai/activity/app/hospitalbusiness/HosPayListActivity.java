/*
 * Lists the payment history for one hospitalization record and opens DepositActivity for entries
 * whose payPrintStatus is 0. findView sets up the toolbar, list, adapter, item clicks and empty
 * layout; initData then reads the familyVo, hosVo and hospitalizationRecord extras, fills the
 * header and starts GetHisHosPaymentTask. The task builds one request map from those objects on a
 * background thread, calls the listPaymentHistory method of hcn.inpatientQueue through
 * HttpApi.parserArray, and back on the UI thread hands the first result's payment records to the
 * adapter. onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.DepositActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness.HisHosPaymentAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HisHosPaymentVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HosPayListActivity extends BaseActivity {
    private TextView tv_hos_record_num,tv_dept,tv_patient,tv_diagnose;
    private FamilyVo familyVo;
    private HosVo hosVo;
    private HospitalizationRecord hospitalizationRecord;
    private RoundImageView iv_avatar;
    private ListView listview;
    private HisHosPaymentAdapter hisHosPaymentAdapter;
    private SimpleToolbar simple_toolbar;
    /**
     * Paging values sent with the request; nothing in this class changes them, so only page 1 with
     * a page size of 5 is ever asked for.
     */
    private int pageNo=1;
    private int pageSize=5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_pay_list);
        findView();
        initData();
    }

    @Override
    public void findView() {
        simple_toolbar= (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("缴费记录");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_diagnose= (TextView) findViewById(R.id.tv_diagnose);
        tv_dept= (TextView) findViewById(R.id.tv_dept);
        tv_patient= (TextView) findViewById(R.id.tv_patient);
        iv_avatar= (RoundImageView) findViewById(R.id.iv_avatar);
        tv_hos_record_num= (TextView) findViewById(R.id.tv_hos_record_num);
        hisHosPaymentAdapter=new HisHosPaymentAdapter(baseContext,R.layout.item_his_payment_advance);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(hisHosPaymentAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HisHosPaymentVo.PaymentRecordBean item = (HisHosPaymentVo.PaymentRecordBean) hisHosPaymentAdapter.getItem(position);
                // Only records with payPrintStatus 0 open DepositActivity, carrying the whole
                // record as an extra; taps on any other record do nothing.
                if (item.getPayPrintStatus()==0){
                    Intent intent=new Intent(baseContext,DepositActivity.class);
                    intent.putExtra("item",item);
                    startActivity(intent);
                }
            }
        });
        // The empty layout is prepared before any result arrives, because onPostExecute may call
        // showEmptyView.
        mEmptyLayout = new EmptyLayout(baseContext, listview);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无缴费记录", R.id.textViewMessage);
    }

    private void initData() {
        Intent intent = getIntent();
        // familyVo and hospitalizationRecord are dereferenced right away, so both extras are
        // required; hosVo may be absent and is only null-checked when the request is built.
        familyVo = (FamilyVo)intent.getSerializableExtra("familyVo");
        hosVo = (HosVo)intent.getSerializableExtra("hosVo");
        hospitalizationRecord = (HospitalizationRecord) intent.getSerializableExtra("hospitalizationRecord");
        String image = "https://app.example/hcn-web/upload/" + familyVo.avatar;
        BitmapUtil.showNetWorkImage(baseContext, iv_avatar, image, R.drawable.avatar_none);
        tv_patient.setText(familyVo.personName);
        // An empty record code is shown as a blank string.
        tv_hos_record_num.setText(StringUtils.isEmpty(hospitalizationRecord.getInHospitalRecordCode())?"":hospitalizationRecord.getInHospitalRecordCode());
        tv_dept.setText(hospitalizationRecord.getDepartmentName());
        tv_diagnose.setText(hospitalizationRecord.getDiagnosis());
        // The task is kept in a field so onDestroy can cancel it; a new instance is created
        // because an AsyncTask can only be executed once.
        getHisHosPaymentTask=new GetHisHosPaymentTask();
        getHisHosPaymentTask.execute();
    }
    private GetHisHosPaymentTask getHisHosPaymentTask;
    /**
     * 获取账单记录
     */
    class GetHisHosPaymentTask extends AsyncTask<Void, Void, ResultModel<List<HisHosPaymentVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<HisHosPaymentVo>> doInBackground(Void... parms) {
            // The server call takes a list of arguments; here it holds a single map with all the
            // query fields.
            List<Object> list = new ArrayList<>();

            Map<String, Object> map = new HashMap<>();
            // orgId and the certificate pair are sent only when their source objects exist;
            // otherwise those keys are left out of the map rather than sent as null.
            if (hosVo!=null){
                map.put("orgId",hosVo.orgId);// 院区id
            }
            if (familyVo.certificate!=null){
                map.put("certificateNo", familyVo.certificate.certificateNo);
                map.put("certificateType", familyVo.certificate.certificateType);
            }
            map.put("nationality", familyVo.nationality);
            map.put("patientName",familyVo.personName);
            // inPatId is always sent as an empty string, alongside the record number and code
            // taken from hospitalizationRecord.
            map.put("inPatId", "");
            map.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
            map.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
            map.put("pageNo",pageNo);
            map.put("pageSize",pageSize);

            list.add(map);
            return HttpApi.parserArray(HisHosPaymentVo.class,
                    "*.jsonRequest", "hcn.inpatientQueue", "listPaymentHistory", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HisHosPaymentVo>> result) {
            closeLoadingDialog();
            // statue 1 marks success; any other value shows the result's own toast and leaves the
            // list unchanged.
            if (result.statue == 1) {
                if (result.list!=null&&result.list.size()>0){
                    // Only the first element's payment records are shown; a null or empty outer
                    // list shows the empty view instead.
                    hisHosPaymentAdapter.setmList(result.list.get(0).getPaymentRecord());
                }else {
                    showEmptyView();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch started in initData when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getHisHosPaymentTask);
    }
}
