/*
 * Fills each CommonAdapter row with a hospital area's name in tv_hos and its address in
 * tv_address.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.HosAreaVo;

public class ChooseHosAreaAdapter extends CommonAdapter<HosAreaVo> {
    /**
     * layoutId must name a row layout that contains both tv_hos and tv_address, because convert
     * sets both.
     */
    public ChooseHosAreaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder viewHolder, HosAreaVo item, int position) {
        viewHolder.setText(R.id.tv_hos, item.getHospitalAreaName());
        viewHolder.setText(R.id.tv_address, item.getAddress());
    }
}
