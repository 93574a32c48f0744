/*
 * Shows call-center parameters as "name:" and value rows, colouring the customer center telephone
 * value orange and every other value gray.
 */
package com.dallavan.mhealthp.zhuhai.adapter.my;

import android.content.Context;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.ModulePermissionVo;

/**
 * 呼叫中心
 */
public class CallCenterAdapter extends CommonAdapter<ModulePermissionVo> {

    public CallCenterAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder viewHolder, ModulePermissionVo item, int position) {
        // The colon is appended to the name, e.g. "Phone" shows as "Phone:".
        viewHolder.setText(R.id.tv_name, item.getParamName() + ":");
        TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);
        tvContent.setText(item.getParamValue());

        // Colour is set in both branches, so it always follows the current item's code.
        if ("customerCenterTelephone".equals(item.getParamCode())) {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.orange_text));
        } else tvContent.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
    }
}
