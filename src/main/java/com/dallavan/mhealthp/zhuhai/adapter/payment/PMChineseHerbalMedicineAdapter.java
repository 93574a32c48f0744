/*
 * Binds herbal fee details, one herb per row, through a chain of the holder's setters. The values
 * are put into the row's text views as they come, with no formatting here.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

/**
 * 中草药费用明细：每行一味药的名称、规格、用量、单价、数量和小计。
 */
public class PMChineseHerbalMedicineAdapter extends CommonAdapter<PMHerbalMedicineDetailsVo> {

    public PMChineseHerbalMedicineAdapter(Context context, List<PMHerbalMedicineDetailsVo> details) {
        super(context, R.layout.item_pm_chineseherbalmedicine);
        setmList(details);
    }

    @Override
    protected void convert(ViewHolder holder, PMHerbalMedicineDetailsVo vo, int position) {
        // The remark line appears only when remark is non-empty. The divider is hidden on the row
        // whose position equals getCount() - 1, so with 3 herbs rows 0 and 1 draw it and row 2
        // does not.
        holder.setText(R.id.tv_medicine_type, vo.itemName)
                .setText(R.id.tv_g, vo.specification)
                .setText(R.id.tv_count, vo.quantityPerdose)
                .setText(R.id.tv_money, vo.price)
                .setText(R.id.tv_num, vo.quantity)
                .setText(R.id.tv_money_total, vo.totalFee)
                .setText(R.id.tv_remark, vo.remark)
                .setVisibility(R.id.tv_remark, vo.remark != null && vo.remark.length() > 0)
                // 最后一行下不画分隔线
                .setVisibility(R.id.v_line, position != getCount() - 1);
    }
}
