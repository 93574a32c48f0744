/*
 * Binds each invited doctor to a row, showing the doctor's name and two code texts from DocVO
 * through CommonAdapter's holder.
 */
package com.dallavan.mhealthp.zhuhai.adapter.transferConsultation;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.DocVO;

/**
 * 被邀请医生
 */
public class InvitedDocAdapter extends CommonAdapter<DocVO> {

    public InvitedDocAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, DocVO item, int position) {
        // The organization text goes into tv_dept and the office text into tv_hos.
        // TransferDocAdapter uses the reverse pairing.
        holder.setText(R.id.tv_name, item.getPersonName());
        holder.setText(R.id.tv_dept, item.getOrganizCodeText());
        holder.setText(R.id.tv_hos, item.getOfficeCodeText());
    }
}
