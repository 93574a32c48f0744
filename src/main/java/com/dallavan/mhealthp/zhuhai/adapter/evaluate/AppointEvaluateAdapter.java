/*
 * Renders a list of visit evaluations, one EvaluateListVo per row, showing doctor, hospital, visit
 * date and an optional source tag. Rows whose evaluation type is "1" and whose source is
 * appointment registration get a follow-up button that opens EvaluateInfoActivity for a result.
 * Any row tap opens EvaluateInfoDetailActivity. Both screens receive the item under the extra key
 * "vo".
 */
package com.dallavan.mhealthp.zhuhai.adapter.evaluate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateActivity;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

public class AppointEvaluateAdapter extends BaseAdapter<EvaluateListVo> {

    public AppointEvaluateAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_evaluate_item;
    }

    @Override
    public void bindView(View root, int position, final EvaluateListVo item) {
        // An empty name still writes "" so that a reused row does not keep the previous item's
        // doctor name.
        if (!StringUtil.isEmpty(item.doctName)) {
            setText(root, R.id.tv_docname, item.doctName + "");
        } else {
            setText(root, R.id.tv_docname, "");
        }
        // Keeps only the yyyy-MM-dd part of a registration time stored as yyyy-MM-dd HH:mm:ss.
        setText(root, R.id.tv_timeperiod, "就诊时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (!StringUtil.isEmpty(item.orgName)) {
            setText(root, R.id.tv_hospname, item.orgName + "");
        } else {
            setText(root, R.id.tv_hospname, "");
        }
        // The source label is shown only when the source is non-empty, and hidden otherwise so no
        // stale tag remains.
        if (!StringUtil.isEmpty(item.source)) {
            setText(root, R.id.tv_source, item.source + "");
            ViewHolder.get(root, R.id.tv_source).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.get(root, R.id.tv_source).setVisibility(View.GONE);
        }

        // Both views are made visible first because rows are reused; the branch below then hides
        // exactly one of them.
        ViewHolder.get(root,
                R.id.tv_add_evl).setVisibility(View.VISIBLE);
        ViewHolder.get(root, R.id.iv_evaluate).setVisibility(View.VISIBLE);
        // Only evaluationType "1" together with source 预约挂号 shows the button as 追评 and hides the
        // evaluate icon. Every other row hides the button and keeps the icon.
        if ("1".equals(item.evaluationType)
                && "预约挂号".equals(item.source)) {
            setText(root, R.id.tv_add_evl, "追评");
            ViewHolder.get(root, R.id.iv_evaluate).setVisibility(View.GONE);
        } else {
            ViewHolder.get(root, R.id.tv_add_evl).setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden. It starts EvaluateInfoActivity with
        // request code 256 only if the context is an EvaluateActivity, so from any other context a
        // tap does nothing.
        ViewHolder.get(root, R.id.tv_add_evl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EvaluateInfoActivity.class);
                intent.putExtra("vo", item);
                if(mContext instanceof EvaluateActivity){
                    ((EvaluateActivity) mContext).startActivityForResult(intent, 256);
                }
            }
        });
        // Tapping the row body always opens the read-only detail screen, whatever the evaluation
        // type.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EvaluateInfoDetailActivity.class);
                intent.putExtra("vo", item);
                mContext.startActivity(intent);
            }
        });
    }
}
