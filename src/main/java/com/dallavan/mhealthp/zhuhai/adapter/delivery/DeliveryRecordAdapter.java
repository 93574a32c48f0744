/*
 * Binds each DeliveryRecordVo to one row of the layout passed in, filling the person's name,
 * receive flag, history, education and an age computed from the stored birthday.
 */
package com.dallavan.mhealthp.zhuhai.adapter.delivery;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.delivery.DeliveryRecordVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

public class DeliveryRecordAdapter extends CommonAdapter<DeliveryRecordVo> {

    public DeliveryRecordAdapter(Context context, int itemlayoutId) {
        super(context, itemlayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, DeliveryRecordVo t, int position) {
        holder.setText(R.id.tv_personName, t.getPersonName());
        holder.setText(R.id.tv_isRece, t.getIsRece());
        holder.setText(R.id.tv_sex, t.getXnumber());
        holder.setText(R.id.tv_pastHistory, t.getPastHistory());
        holder.setText(R.id.tv_educationCode, t.getEducationCode());
        // The age is whatever DateUtil.getAge derives from the birthday string, with the unit 岁
        // appended, so a result of 30 shows as 30岁.
        holder.setText(R.id.tv_age, DateUtil.getAge(t.getBirthday()) + "岁");
    }
}
