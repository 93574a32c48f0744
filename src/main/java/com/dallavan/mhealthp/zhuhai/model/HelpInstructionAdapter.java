/*
 * Binds each help instruction item to a list row, showing its content text and a row number that
 * starts at 1.
 */
package com.dallavan.mhealthp.zhuhai.model;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.my.HelpInstructionVo;

public class HelpInstructionAdapter extends CommonAdapter<HelpInstructionVo> {

    public HelpInstructionAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, HelpInstructionVo bean, int position) {
        holder.setText(R.id.tv_content, bean.getContent());
        // The position is zero-based, so adding 1 numbers the rows from 1. The sum is computed
        // before the empty-string concatenation turns it into text, so position 0 shows "1".
        holder.setText(R.id.tv_icon, position + 1 + "");
    }

}
