/*
 * Binds each up-transfer application to a row of the item_transfer layout. It shows status,
 * patient details, hospital and department, application id and submit time. It also colours a
 * business type badge by its code and registers the row with the base class's click handling.
 */
package com.dallavan.mhealthp.zhuhai.adapter.transferConsultation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.UpTransferVo;

/**
 * 上转申请对应的adater
 */
public class UpTransferAdapter extends BaseAdapter<UpTransferVo> {

    public UpTransferAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The same row layout is shared with DownTransferAdapter, so both adapters fill the same
        // view ids from differently named fields.
        return R.layout.item_transfer;
    }

    @Override
    public void bindView(View viewHolder, int position, UpTransferVo item) {
        setText(viewHolder, R.id.tv_statu, item.getStatusText());
        setText(viewHolder, R.id.tv_name, item.getPatientName());
        setText(viewHolder, R.id.tv_sex, item.getGenderText());
        // The age is concatenated with "岁", so an age of 8 shows "8岁".
        setText(viewHolder, R.id.tv_age, item.getAge() + "岁");
        setText(viewHolder, R.id.tv_hos, item.getHospitalCodeText());
        setText(viewHolder, R.id.tv_dept, item.getDepartmentCodeText());
        setText(viewHolder, R.id.tv_order, item.getApplyId());
        // The submit time is shown under the "申请时间" label that DownTransferAdapter uses for its
        // application time.
        setText(viewHolder, R.id.tv_date, "申请时间: " + item.getSubmitTime());

        TextView tv_business_type = ViewHolder.get(viewHolder, R.id.tv_business_type);
        tv_business_type.setText(item.getBusinessTypeText());
        // The code is compared with constant.equals, so a null business type does not throw. Code
        // "1" gives a green badge, "2" gives orange, and null or any other code gives blue. Every
        // branch sets the background, so a recycled row never keeps the previous item's colour.
        if ("1".equals(item.getBusinessType())) {
            tv_business_type.setBackgroundResource(R.drawable.green_bg_corners_8);
        } else if ("2".equals(item.getBusinessType())) {
            tv_business_type.setBackgroundResource(R.drawable.orange_bg_corners_8);
        } else {
            tv_business_type.setBackgroundResource(R.drawable.blue_bg_corners_8);
        }
        // The row, item and position are passed to the inherited setOnClick so that taps can be
        // tied to this item.
        setOnClick(viewHolder, item, position);
    }

}
