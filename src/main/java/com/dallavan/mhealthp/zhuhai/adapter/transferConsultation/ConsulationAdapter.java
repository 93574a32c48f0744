/*
 * Binds each consultation application to a row of item_consulation in the library's recycler
 * BaseAdapter. It shows status, patient name, sex, age with the "岁" suffix, accepting department,
 * application id, application time and expected time. It finally registers the row for the base
 * class's click handling.
 */
package com.dallavan.mhealthp.zhuhai.adapter.transferConsultation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.ConsulationVo;

/**
 * 会诊申请对应的adater
 */
public class ConsulationAdapter extends BaseAdapter<ConsulationVo> {

    public ConsulationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The layout id is returned for the inherited adapter to inflate each row.
        return R.layout.item_consulation;
    }

    @Override
    public void bindView(View viewHolder, int position, ConsulationVo item) {
        setText(viewHolder, R.id.tv_statu, item.getStatusStr());
        setText(viewHolder, R.id.tv_name, item.getPatientName());
        setText(viewHolder, R.id.tv_sex, item.getGenderText());
        // The age is joined to the suffix by string concatenation, so an age of 45 shows "45岁".
        setText(viewHolder, R.id.tv_age, item.getAge() + "岁");
        setText(viewHolder, R.id.tv_dept, item.getAcceptDeptText());
        setText(viewHolder, R.id.tv_order, item.getApplyId());
        setText(viewHolder, R.id.tv_date, "申请时间: " + item.getApplyTime());
        setText(viewHolder, R.id.tv_expectTime, item.getExpectTime());

        // The business type label is set directly. Unlike the transfer adapters, it keeps the
        // background the layout gives it.
        TextView tv_business_type = ViewHolder.get(viewHolder, R.id.tv_business_type);
        tv_business_type.setText(item.getType());

        // The row, item and position are passed to the inherited setOnClick so that taps can be
        // tied to this item.
        setOnClick(viewHolder, item, position);
    }

}
