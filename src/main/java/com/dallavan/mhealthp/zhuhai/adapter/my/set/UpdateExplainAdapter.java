package com.dallavan.mhealthp.zhuhai.adapter.my.set;

import android.app.Activity;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.update.UpdateVo;

import java.util.List;

/**
 * The versions of the update notes: each row shows "V" and the version number, and the date the
 * version was published (the date part of createDt).
 */
public class UpdateExplainAdapter extends CommonAdapter<UpdateVo> {

    public UpdateExplainAdapter(Activity context, List<UpdateVo> list) {
        super(context, R.layout.item_update_explain);
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, UpdateVo item, int position) {
        holder.setText(R.id.tv_version, "V" + item.version);
        String date = item.createDt == null ? "" : item.createDt;
        // Keeps only the first 10 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Ten
        // characters or fewer show whole, and null shows blank.
        holder.setText(R.id.tv_date, date.length() > 10 ? date.substring(0, 10) : date);
    }
}
