/*
 * Shows the detail of one inpatient cost record passed in from a list screen. initData reads that
 * record, and GetDataTask sends its account number and org id to detailHosRecord. On success,
 * setData fills the header fields and builds one collapsible block per main cost category, each
 * holding a row for every line item. Each category's expanded state is a flag in a Boolean list
 * indexed by that category's position.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.inHospital;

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
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHosCostDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHosCostVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院费用详情
 */
public class InHosCostDetailsActivity extends BaseActivity {
    private LinearLayout ll_main;
    private TextView tv_patient, tv_bxlx, tv_invoiceNo, tv_indPay, tv_total_price, tv_orgname, tv_date;
    /**
     * The record chosen on the previous screen; it supplies the account number and org id for the
     * request.
     */
    private InHosCostVo.InHosListBean inHosListBean;
    private InHosCostDetailsVo inHosCostDetailsVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_hos_cost_details);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院费用详情");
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
        // getSerializableExtra returns null when the extra is missing, and the task then sends an
        // empty parameter list.
        inHosListBean = (InHosCostVo.InHosListBean) getIntent().getSerializableExtra("inHosListBean");

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void setData() {
        // Clearing first keeps repeated calls from stacking duplicate blocks; the container is
        // cleared even when there is no data.
        ll_main.removeAllViews();
        if (inHosCostDetailsVo == null) {
            return;
        }
        tv_patient.setText(inHosCostDetailsVo.getPersonName());
        tv_bxlx.setText(inHosCostDetailsVo.getBxlxText());
        tv_date.setText(inHosCostDetailsVo.getBalanceTime());
        tv_indPay.setText(inHosCostDetailsVo.getIndPay());
        tv_total_price.setText(inHosCostDetailsVo.getTotalFee());
        tv_orgname.setText(inHosCostDetailsVo.getOrgName());
        tv_invoiceNo.setText("发票号" + inHosCostDetailsVo.getInvoiceNo());

        // One flag per category, false meaning collapsed. The click listeners below read and flip
        // these flags.
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < inHosCostDetailsVo.getMainCostList().size(); i++) {
            list.add(false);
            final InHosCostDetailsVo.MainCostListBean mainCostListBean = inHosCostDetailsVo.getMainCostList().get(i);
            View view = View.inflate(baseContext, R.layout.item_in_hos_cost_details, null);
            TextView tv_charge_name = view.findViewById(R.id.tv_charge_name);
            tv_charge_name.setText(mainCostListBean.getChargeName());
            TextView tv_price = view.findViewById(R.id.tv_price);
            tv_price.getPaint().setFakeBoldText(true);
            tv_price.setText("¥" + mainCostListBean.getAmount());
            final LinearLayout ll_item = view.findViewById(R.id.ll_item);
            final ImageView iv_up_down = view.findViewById(R.id.iv_up_down);
            LinearLayout ll_right = view.findViewById(R.id.ll_right);
            // The tag stores the category index so the listener can find its flag. For the third
            // category the tag is 2, and a first tap flips flag 2 to true and shows its item rows.
            ll_right.setTag(i);
            view.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int postition = (int) v.getTag();
                    list.set(postition, !list.get(postition));
                    // The arrow icon is swapped in step with the flag, so the icon always matches
                    // whether the rows are shown.
                    if (list.get(postition)) {
                        ll_item.setVisibility(View.VISIBLE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb02);
                    } else {
                        ll_item.setVisibility(View.GONE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb01);
                    }
                }
            });

            for (int j = 0; j < mainCostListBean.getCostList().size(); j++) {
                InHosCostDetailsVo.MainCostListBean.CostListBean childCostListBean = mainCostListBean.getCostList().get(j);
                View viewChild = View.inflate(baseContext, R.layout.item_child_in_hos_cost_details, null);
                TextView tv_name = viewChild.findViewById(R.id.tv_name);
                tv_name.setText(childCostListBean.getCostName());
                TextView tv_item_price = viewChild.findViewById(R.id.tv_item_price);
                // Builds "¥price * quantity" followed by the unit, or nothing when the unit is
                // empty. For example, price 12.5, quantity 2 and unit "box" give "¥12.5 * 2box",
                // with no space before the unit.
                tv_item_price.setText("¥" + childCostListBean.getCostUnitPrice() + " * " + childCostListBean.getCostQuantity() + (StringUtils.isEmpty(childCostListBean.getCostUnit()) ? "" : childCostListBean.getCostUnit()));
                TextView tv_total_price = viewChild.findViewById(R.id.tv_total_price);
                tv_total_price.setText("¥" + childCostListBean.getCostSubtotal());
                // Item rows go into the category's ll_item, so the toggle shows or hides them all
                // together.
                ll_item.addView(viewChild);
            }

            ll_main.addView(view);
        }
    }

    private GetDataTask getDataTask;

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<InHosCostDetailsVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<InHosCostDetailsVo> doInBackground(Void... voids) {
            List<Object> parms = new ArrayList<>();
            // The order of account number then org id is the order the service receives them.
            if (inHosListBean != null) {
                parms.add(inHosListBean.getAccountNo());
                parms.add(inHosListBean.getOrgId());
            }
            return HttpApi.parserData(InHosCostDetailsVo.class, "*.jsonRequest", "hcn.hosCostQueryService", "detailHosRecord", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<InHosCostDetailsVo> result) {
            closeLoadingDialog();
            // Success with null data leaves the screen as laid out; any other status shows the
            // result's message.
            if (result.statue == 1) {
                if (result.data != null) {
                    inHosCostDetailsVo = result.data;
                    setData();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so onPostExecute does not update a destroyed activity.
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}
