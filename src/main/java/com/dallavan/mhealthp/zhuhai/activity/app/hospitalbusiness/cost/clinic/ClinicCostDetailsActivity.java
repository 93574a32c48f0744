/*
 * Shows the details of one outpatient bill. initData reads the InHosListBean extra and starts
 * GetDataTask, which shows a loading dialog and requests detailOutCostRecord from
 * hcn.hosCostQueryService with the bill's account number and organization id. On a successful
 * reply it stores the ClinicCostDetailsVo and calls setData. setData fills the header fields and
 * builds one expandable row per main cost item, each holding child rows for its individual
 * charges. onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.clinic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.ClinicCostDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.ClinicCostVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊费用详情
 */
public class ClinicCostDetailsActivity extends BaseActivity {

    /**
     * Bill picked on the previous screen; it supplies accountNo and orgId for the request.
     */
    private ClinicCostVo.InHosListBean inHosListBean;
    /**
     * Last successful server reply; null until onPostExecute stores one.
     */
    private ClinicCostDetailsVo clinicCostDetailsVo;
    private LinearLayout ll_main;
    private TextView tv_patient;
    private TextView tv_bxlx;
    private TextView tv_invoiceNo;
    private TextView tv_indPay;
    private TextView tv_total_price;
    private TextView tv_orgname;
    private TextView tv_date;
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_cost_details);
        findView();
        // initData must follow findView: the task's result ends in setData, which writes to the
        // views bound there.
        initData();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("门诊费用详情");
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
        ll_main = findViewById(R.id.ll_main);
        tv_patient = findViewById(R.id.tv_patient);
        tv_bxlx = findViewById(R.id.tv_bxlx);
        tv_invoiceNo = findViewById(R.id.tv_invoiceNo);
        tv_indPay = findViewById(R.id.tv_indPay);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_orgname = findViewById(R.id.tv_orgname);
        tv_date = findViewById(R.id.tv_date);
    }

    private void initData() {
        inHosListBean = (ClinicCostVo.InHosListBean) getIntent().getSerializableExtra("inHosListBean");
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void setData() {
        // ll_main is cleared first so that a repeated call rebuilds the list rather than appending
        // a second copy; with no data the list stays empty and the header fields are not touched.
        ll_main.removeAllViews();
        if (clinicCostDetailsVo == null) {
            return;
        }
        tv_patient.setText(clinicCostDetailsVo.getPersonName());
        tv_bxlx.setText(clinicCostDetailsVo.getBxlxText());
        tv_date.setText(clinicCostDetailsVo.getBalanceTime());
        tv_indPay.setText(clinicCostDetailsVo.getIndPay());
        tv_total_price.setText(clinicCostDetailsVo.getTotalFee());
        tv_orgname.setText(clinicCostDetailsVo.getOrgName());
        // The label and the invoice number are joined with no separator.
        tv_invoiceNo.setText("发票号" + clinicCostDetailsVo.getInvoiceNo());
        // One expanded flag per main cost row, indexed like getMainCostList and all starting
        // false; it is final so the click listeners below can share it.
        final List<Boolean> list_bools = new ArrayList<>();
        for (int i = 0; i < clinicCostDetailsVo.getMainCostList().size(); i++) {
            list_bools.add(false);
            ClinicCostDetailsVo.MainCostListBean mainCostListBean = clinicCostDetailsVo.getMainCostList().get(i);
            View item_view = View.inflate(baseContext, R.layout.item_clinic_cost_details, null);
            ((TextView) item_view.findViewById(R.id.tv_charge_name)).setText(mainCostListBean.getChargeName());
            TextView tv_price = item_view.findViewById(R.id.tv_price);
            tv_price.getPaint().setFakeBoldText(true);
            tv_price.setText("¥" + mainCostListBean.getAmount());
            final LinearLayout ll_item = item_view.findViewById(R.id.ll_item);
            final ImageView iv_up_down = item_view.findViewById(R.id.iv_up_down);
            LinearLayout ll_right = item_view.findViewById(R.id.ll_right);
            // The row index stored in the tag lets the listener find its own flag: the first tap
            // flips false to true, shows ll_item and sets icon_fycx_lb02, and the next tap hides
            // ll_item again and sets icon_fycx_lb01.
            ll_right.setTag(i);
            ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int j = (int) view.getTag();
                    list_bools.set(j, !list_bools.get(j));
                    if (list_bools.get(j)) {
                        ll_item.setVisibility(View.VISIBLE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb02);
                    } else {
                        ll_item.setVisibility(View.GONE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb01);
                    }
                }
            });
            // Child rows go into this row's ll_item, so they show and hide with it. The price text
            // is the unit price, " * ", the quantity and the unit if it is not empty; for example
            // 12.5, 2 and "ml" give "¥12.5 * 2ml", or "¥12.5 * 2" with no unit.
            for (int j = 0; j < mainCostListBean.getCostList().size(); j++) {
                ClinicCostDetailsVo.MainCostListBean.CostListBean costListBean = mainCostListBean.getCostList().get(j);
                View v = View.inflate(baseContext, R.layout.item_child_clinic_cost_details, null);
                ((TextView) v.findViewById(R.id.tv_name)).setText(costListBean.getCostName());
                ((TextView) v.findViewById(R.id.tv_item_price)).setText("¥" + costListBean.getCostUnitPrice()
                        + " * " + costListBean.getCostQuantity()
                        + (StringUtils.isEmpty(costListBean.getCostUnit()) ? "" : costListBean.getCostUnit()));
                ((TextView) v.findViewById(R.id.tv_total_price)).setText("¥" + costListBean.getCostSubtotal());
                ll_item.addView(v);
            }
            ll_main.addView(item_view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding detail fetch through AsyncTaskUtil as the screen is destroyed;
        // getDataTask was set by initData during onCreate.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Runs the detail request off the main thread; onPreExecute and onPostExecute run on the main
     * thread and wrap it with the loading dialog.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ClinicCostDetailsVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicCostDetailsVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // Without the bill extra, the parameter list is sent empty.
            if (inHosListBean != null) {
                params.add(inHosListBean.getAccountNo());
                params.add(inHosListBean.getOrgId());
            }
            return HttpApi.parserData(ClinicCostDetailsVo.class, "*.jsonRequest", "hcn.hosCostQueryService",
                    "detailOutCostRecord", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicCostDetailsVo> resultModel) {
            closeLoadingDialog();
            // A statue of 1 counts as success; a success with null data only closes the dialog,
            // while any other status shows the result's own toast.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    clinicCostDetailsVo = resultModel.data;
                    setData();
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }
    }
}
