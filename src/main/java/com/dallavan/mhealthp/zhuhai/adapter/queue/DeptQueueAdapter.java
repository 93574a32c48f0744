/*
 * Binds department queue status rows. The constructor takes no list, so the rows arrive later
 * through the base adapter.
 */
package com.dallavan.mhealthp.zhuhai.adapter.queue;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.app.queue.DeptQueueVo;

/**
 * 科室叫号信息列表：科室、坐诊医生、当前就诊号、剩余人数；stopFlag 为 "1" 的显示停诊。
 */
public class DeptQueueAdapter extends CommonAdapter<DeptQueueVo> {

    public DeptQueueAdapter(Context context) {
        super(context, R.layout.item_queue_dept);
    }

    @Override
    protected void convert(ViewHolder holder, DeptQueueVo vo, int position) {
        holder.setText(R.id.tv_dept, vo.regDeptName)
                .setText(R.id.tv_doctor, vo.doctorName)
                .setText(R.id.tv_time, vo.planTime);
        // Comparing from the literal keeps a null stopFlag in the open branch. A stopped
        // department blanks the remaining count so a recycled row does not keep an old one.
        if ("1".equals(vo.stopFlag)) {
            holder.setText(R.id.tv_current_no, "停诊").setText(R.id.tv_remainder, "");
        } else {
            // A missing current number shows "--". remainderCount is concatenated directly, so 7
            // gives "剩余7人".
            holder.setText(R.id.tv_current_no, "当前就诊：" + (vo.currentNo == null ? "--" : vo.currentNo))
                    .setText(R.id.tv_remainder, "剩余" + vo.remainderCount + "人");
        }
    }
}
