/*
 * Binds the patient's queue entries, showing department, doctor, name, date, their own sequence
 * number and the current one, with "--" for blanks.
 */
package com.dallavan.mhealthp.zhuhai.adapter.queue;

import android.content.Context;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.app.queue.QueueVo;

/**
 * 就诊人的排队（我的队列、签到取号）列表。signListener 不为空时每行显示“签到”按钮，按钮的 tag 是该行的 QueueVo。
 */
public class QueueAdapter extends CommonAdapter<QueueVo> {
    /**
     * One listener is shared by all rows; it tells them apart by the QueueVo stored in the clicked
     * view's tag.
     */
    private final View.OnClickListener signListener;

    public QueueAdapter(Context context, View.OnClickListener signListener) {
        super(context, R.layout.item_queue_my);
        this.signListener = signListener;
    }

    @Override
    protected void convert(ViewHolder holder, QueueVo vo, int position) {
        holder.setText(R.id.tv_dept, vo.regDeptName)
                .setText(R.id.tv_doctor, vo.doctorName)
                .setText(R.id.tv_name, vo.name)
                .setText(R.id.tv_date, vo.workDate)
                .setText(R.id.tv_my_no, "我的序号：" + text(vo.queueNo))
                .setText(R.id.tv_current_no, "当前序号：" + text(vo.currentNo))
                .setVisibility(R.id.tv_sign, signListener != null);
        // The tag and listener are set on every bind, even when the button is hidden, so a
        // recycled row always carries its current entry. A null listener removes any click
        // handler.
        View sign = holder.getView(R.id.tv_sign);
        sign.setTag(vo);
        sign.setOnClickListener(signListener);
    }

    /**
     * A null or empty value shows "--", so a queueNo of "" reads "我的序号：--".
     */
    private static String text(String s) {
        return s == null || s.length() == 0 ? "--" : s;
    }
}
