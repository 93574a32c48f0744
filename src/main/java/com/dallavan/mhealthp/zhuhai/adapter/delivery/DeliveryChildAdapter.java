/*
 * Binds each DeliveryChildVo in a CommonAdapter list to one row of the layout passed in, copying
 * the child's name, sex, delivery way and health status into four text views.
 */
package com.dallavan.mhealthp.zhuhai.adapter.delivery;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.delivery.DeliveryChildVo;

public class DeliveryChildAdapter extends CommonAdapter<DeliveryChildVo> {

    /**
     * The layout id goes straight to CommonAdapter, and convert writes to tv_name, tv_sex,
     * tv_deliveryWay and tv_healthStatus, so the layout given here is expected to hold all four
     * ids.
     */
    public DeliveryChildAdapter(Context context, int itemlayoutId) {
        super(context, itemlayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, DeliveryChildVo t, int position) {
        holder.setText(R.id.tv_name, t.getName());
        holder.setText(R.id.tv_sex, t.getSex());
        holder.setText(R.id.tv_deliveryWay, t.getDeliveryWay());
        holder.setText(R.id.tv_healthStatus, t.getHealthStatus());
    }
}
