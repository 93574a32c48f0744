/*
 * Binds payment charges with the herbal detail model, using a smaller layout that omits
 * specification, dosage and remark.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

/**
 * 支付明细：每行一个收费项目的名称、单价、数量和小计。
 */
public class PMDetailAdapter extends CommonAdapter<PMHerbalMedicineDetailsVo> {

    public PMDetailAdapter(Context context, List<PMHerbalMedicineDetailsVo> details) {
        super(context, R.layout.item_pm_detail);
        setmList(details);
    }

    @Override
    protected void convert(ViewHolder holder, PMHerbalMedicineDetailsVo vo, int position) {
        // Values are set as given, with no null handling here. Because the divider test compares
        // the position with getCount() - 1, a single-item list draws no divider at all.
        holder.setText(R.id.tv_name, vo.itemName)
                .setText(R.id.tv_price, vo.price)
                .setText(R.id.tv_num, vo.quantity)
                .setText(R.id.tv_money_total, vo.totalFee)
                // 最后一行下不画分隔线
                .setVisibility(R.id.v_line, position != getCount() - 1);
    }
}
