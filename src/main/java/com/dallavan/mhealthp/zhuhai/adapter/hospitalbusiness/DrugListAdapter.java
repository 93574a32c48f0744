/*
 * Fills each row of a discharge-summary medication list with a numbered drug name, a spec line and
 * a usage line.
 */
package com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.DischargeSummaryVo;

/**
 * 出院小结出院带药适配器
 */

public class DrugListAdapter extends CommonAdapter<DischargeSummaryVo.DrugListBean>{
    public DrugListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, DischargeSummaryVo.DrugListBean bean, int position) {
        // Position is zero-based, and the int addition runs before string concatenation, so
        // position 0 shows "1.".
        holder.setText(R.id.tv_postion,position+1+".");
        holder.setText(R.id.tv_drug_name,bean.getDrugName());
        // Spec, quantity and unit are joined with an asterisk after the spec; for example, spec
        // 10mg, quantity 3 and unit 盒 give 10mg*3盒.
        holder.setText(R.id.tv_drug_spec,bean.getDrugSpec()+"*"+bean.getDrugQuantity()+bean.getDrugUnit());
        holder.setText(R.id.tv_drug_use,"用法"+bean.getDrugUse());
    }
}
