/*
 * Lists the deposit payments of one inpatient stay for a family member at a hospital. findView
 * reads the member, the hospital and the stay's code and count from the intent, sets up the list,
 * and starts GetHisHosPaymentTask right away. The task posts a single map of patient and stay
 * fields and shows the payment records of the first returned element. Tapping a record whose
 * payPrintStatus is 0 opens DepositActivity with that record.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness.HisHosPaymentAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HisHosPaymentVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 住院医院查询医院预缴记录
 */
public class HisPaymentAdvanceActivity extends BaseActivity {
    private ListView listview;
    private TextView tv_admission_num; //患者住院号
    private FamilyVo familyVo;
    private HosVo hosVo;
    /**
     * Read from the intent extra of the same name; sent in the request and shown after the label.
     */
    private String inHospitalRecordCode;//院号
    private String inHospitalRecordNumber;//住院次数
    private HisHosPaymentAdapter hisHosPaymentAdapter;
    private int pageNo = 1;
    /**
     * Only page 1 of up to 100 records is ever requested; no further pages are loaded.
     */
    private int pageSize = 100;
    private GetHisHosPaymentTask getHisHosPaymentTask;

    private TextView tv_name;
    private SimpleToolbar simple_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_payment_advance);
        findView();
    }

    @Override
    public void findView() {
        Intent intent = getIntent();
        familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        hosVo = (HosVo) intent.getSerializableExtra("hosVo");
        inHospitalRecordNumber = intent.getStringExtra("inHospitalRecordNumber");
        inHospitalRecordCode = intent.getStringExtra("inHospitalRecordCode");

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("缴费记录");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        if (familyVo != null && familyVo.personName != null) {
            tv_name.setText(familyVo.personName);
        }
        tv_admission_num = (TextView) findViewById(R.id.tv_admission_num);
        // An empty code shows the label alone.
        tv_admission_num.setText("住院号码 " + (StringUtils.isEmpty(inHospitalRecordCode) ? "" : inHospitalRecordCode));

        hisHosPaymentAdapter = new HisHosPaymentAdapter(baseContext, R.layout.item_his_payment_advance);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(hisHosPaymentAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HisHosPaymentVo.PaymentRecordBean bean = (HisHosPaymentVo.PaymentRecordBean) hisHosPaymentAdapter.getItem(position);
                // Only records with payPrintStatus 0 open the deposit screen; taps on other rows
                // do nothing.
                if (bean.getPayPrintStatus() == 0) {
                    Intent intent = new Intent(baseContext, DepositActivity.class);
                    intent.putExtra("item",bean);
                    startActivity(intent);
                }
            }
        });
        mEmptyLayout = new EmptyLayout(baseContext, listview);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无缴费记录", R.id.textViewMessage);

        getHisHosPaymentTask = new GetHisHosPaymentTask();
        getHisHosPaymentTask.execute();
    }

    class GetHisHosPaymentTask extends AsyncTask<Void, Void, ResultModel<List<HisHosPaymentVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<HisHosPaymentVo>> doInBackground(Void... voids) {
            List<Object> postParamList = new ArrayList<>();
            // The whole query travels as one map, the only positional argument.
            Map<String, Object> paramsMap = new HashMap<>();
            // orgId is left out when no hospital was passed.
            if (hosVo != null) {
                paramsMap.put("orgId", hosVo.orgId);
            }
            // Certificate number and type are sent only when the member has a certificate.
            if (familyVo.certificate != null) {
                //就诊人证件号码
                paramsMap.put("certificateNo", familyVo.certificate.certificateNo);
                //就诊人证件类别
                paramsMap.put("certificateType", familyVo.certificate.certificateType);
            }
            paramsMap.put("nationality", familyVo.nationality);
            paramsMap.put("patientName", familyVo.personName);
            // inPatId is always sent as an empty string; the stay is identified by its code and
            // count.
            paramsMap.put("inPatId", "");
            paramsMap.put("inHospitalRecordNumber", inHospitalRecordNumber);
            paramsMap.put("inHospitalRecordCode", inHospitalRecordCode);
            paramsMap.put("pageNo", pageNo);
            paramsMap.put("pageSize", pageSize);
            postParamList.add(paramsMap);
            return HttpApi.parserArray(HisHosPaymentVo.class,
                    "*.jsonRequest", "hcn." + "inpatientQueue", "listPaymentHistory", postParamList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HisHosPaymentVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // Only the first returned element's payment records are shown; any further
                    // elements are ignored.
                    hisHosPaymentAdapter.setmList(result.list.get(0).getPaymentRecord());
                } else {
                    showEmptyView();
                }
            } else {
                // On failure only the toast is shown; the list keeps its contents and no empty
                // view appears.
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch if it is still running when the screen closes.
        AsyncTaskUtil.cancelTask(getHisHosPaymentTask);
    }
}
