/*
 * Binds one outpatient cost record per row. Organisation name, settlement time and patient mark
 * text go straight into their text views, and the total fee is shown in fake-bold text after a yen
 * sign.
 */
package com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness;

import android.content.Context;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.ClinicCostVo;

/**
 * 门诊费用Adapter
 */

public class ClinicCostAdapter extends CommonAdapter<ClinicCostVo.InHosListBean> {

    public ClinicCostAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, ClinicCostVo.InHosListBean bean, int position) {
        holder.setText(R.id.tv_orgName,bean.getOrgName());
        holder.setText(R.id.tv_balanceTime,bean.getBalanceTime());
        holder.setText(R.id.tv_patientMarkText,bean.getPatientMarkText());
        // Fake bold is set on this view's paint only, so the total is the one field drawn bold in
        // the row.
        TextView tv_total_price = holder.getView(R.id.tv_totalFee);
        tv_total_price.getPaint().setFakeBoldText(true);
        tv_total_price.setText("¥"+bean.getTotalFee());

    }
}
