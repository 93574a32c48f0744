/*
 * Binds one inpatient cost record per row, showing organisation name, settlement time and the
 * total fee in fake-bold text after a yen sign. Unlike the outpatient cost row, it has no patient
 * mark field.
 */
package com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness;

import android.content.Context;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHosCostVo;

/**
 * 住院费用Adapter
 */

public class InHosCostAdapter extends CommonAdapter<InHosCostVo.InHosListBean> {

    public InHosCostAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, InHosCostVo.InHosListBean bean, int position) {
        holder.setText(R.id.tv_orgName,bean.getOrgName());
        holder.setText(R.id.tv_balanceTime,bean.getBalanceTime());
        TextView tv_total_price = holder.getView(R.id.tv_totalFee);
        tv_total_price.getPaint().setFakeBoldText(true);
        tv_total_price.setText("¥"+bean.getTotalFee());
    }
}
