/*
 * Binds each PackagesVo to one row of the caller's item layout, showing the package description
 * and its amount prefixed with the yuan sign.
 */
package com.dallavan.mhealthp.zhuhai.adapter.booking;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.booking.PackagesVo;

/**
 * 体检套餐列表：每行套餐名称和组合价格。
 */
public class PackagesAdapter extends CommonAdapter<PackagesVo> {

    public PackagesAdapter(Context context, int itemlayoutId) {
        super(context, itemlayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, PackagesVo item, int position) {
        holder.setText(R.id.tv_name, item.getPackageDesc());
        // A null amount leaves the price blank instead of printing "¥null"; otherwise the value is
        // concatenated as it is, so an amount of 300 shows as ¥300.
        holder.setText(R.id.tv_price, item.getPackageAmt() == null ? "" : "¥" + item.getPackageAmt());
    }
}
