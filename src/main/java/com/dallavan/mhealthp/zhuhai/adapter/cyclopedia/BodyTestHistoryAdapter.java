/*
 * Lists past constitution test records, one row per record with its title and creation time, and
 * opens the result screen for a tapped record. The constructor and refresh both hand the list to
 * the base adapter through setmList.
 */
package com.dallavan.mhealthp.zhuhai.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestResultActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.BodyTestHistoryVo;

import java.util.List;

/**
 * 历史测试记录：每次一行（判定的体质、测试时间），点一行看那次的结果。
 */
public class BodyTestHistoryAdapter extends CommonAdapter<BodyTestHistoryVo> {

    public BodyTestHistoryAdapter(Context context, List<BodyTestHistoryVo> list) {
        super(context, R.layout.item_body_test_history);
        setmList(list);
    }

    /**
     * Swaps in a new record list through the same setter the constructor uses.
     */
    public void refresh(List<BodyTestHistoryVo> list) {
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, final BodyTestHistoryVo item, int position) {
        holder.setText(R.id.tv_title, item.title == null ? "" : item.title);
        holder.setText(R.id.tv_time, item.createTime == null ? "" : item.createTime);
        // The listener is set again on every bind, so a recycled row opens the record it currently
        // shows and not the one it showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BodyTestResultActivity.class);
                // The "type" and "recordId" extra keys are what BodyTestResultActivity is opened
                // with, so renaming them here needs the same change on that screen.
                intent.putExtra("type", BodyTestResultActivity.FROM_HISTORY);
                intent.putExtra("recordId", item.recordId);
                mContext.startActivity(intent);
            }
        });
    }
}
