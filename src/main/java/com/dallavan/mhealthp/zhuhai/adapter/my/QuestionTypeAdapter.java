/*
 * Binds each feedback question type to a row of item_question_type, showing its text in tv_name.
 * The list is handed to the base adapter once, at construction, and this class has no method to
 * replace it.
 */
package com.dallavan.mhealthp.zhuhai.adapter.my;

import android.app.Activity;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.my.QuestionTypeItemsVo;

import java.util.List;

/**
 * The feedback question types of QuestionTypeActivity, one name (text) a row.
 */
public class QuestionTypeAdapter extends CommonAdapter<QuestionTypeItemsVo> {

    public QuestionTypeAdapter(Activity context, List<QuestionTypeItemsVo> list) {
        super(context, R.layout.item_question_type);
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, QuestionTypeItemsVo item, int position) {
        holder.setText(R.id.tv_name, item.text);
    }
}
