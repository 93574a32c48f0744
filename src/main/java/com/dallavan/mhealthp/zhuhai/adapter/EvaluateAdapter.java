/*
 * Shows a list of past medical visits with their evaluation state, one row per EvaluateListVo,
 * with doctor, hospital, visit date and source. getView recycles rows through ViewHolder and
 * rebinds every field and visibility on each call, so nothing from the previous item leaks into a
 * reused row. Tapping a row opens the detail screen for that item. Tapping the follow-up label
 * opens the evaluation screen, with the result returned to the hosting history activity. The label
 * is shown only for already evaluated appointment-registration visits.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends SearchAdapter {
    Context context;
    /**
     * The constructor stores the caller's list itself, not a copy, so clear() empties the caller's
     * list until addData has swapped in a copy; a null list from the constructor makes getCount
     * throw.
     */
    List<EvaluateListVo> data = new ArrayList<>();

    public EvaluateAdapter(Context context, List<EvaluateListVo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the contents rather than appending: a non-empty input is copied, so later changes
     * to the caller's list do not reach the adapter, and null or empty input leaves a fresh empty
     * list.
     */
    public void addData(List<EvaluateListVo> data) {
        if (data != null && data.size() > 0) {
            this.data = new ArrayList<>(data);
        } else {
            this.data = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void filter(String s) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EvaluateListVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its child views in a holder on
        // the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_item, null);
            holder.tv_docname = (TextView) view.findViewById(R.id.tv_docname);
            holder.tv_hospname = (TextView) view.findViewById(R.id.tv_hospname);
            holder.tv_timeperiod = (TextView) view.findViewById(R.id.tv_timeperiod);
            holder.tv_add_evl = (TextView) view.findViewById(R.id.tv_add_evl);
            holder.tv_source = (TextView) view.findViewById(R.id.tv_source);
            holder.iv_evaluate = (ImageView) view.findViewById(R.id.iv_evaluate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //添加数据
        final EvaluateListVo item = getItem(position);
        // Empty text is set explicitly so a recycled row never keeps the previous item's doctor
        // name; the same applies to hospital and source below.
        if (!StringUtil.isEmpty(item.doctName)) {
            holder.tv_docname.setText(item.doctName);
        } else {
            holder.tv_docname.setText("");
        }
        // regDt arrives as a full timestamp and is reparsed to keep only the date part, after a
        // fixed label.
        holder.tv_timeperiod.setText("就诊时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (!StringUtil.isEmpty(item.orgName)) {
            holder.tv_hospname.setText(item.orgName);
        } else {
            holder.tv_hospname.setText("");
        }
        if (!StringUtil.isEmpty(item.source)) {
            holder.tv_source.setText(item.source);
        } else {
            holder.tv_source.setText("");
        }
        // Both views are made visible first because a recycled row may still have one of them set
        // to GONE from an earlier item.
        holder.tv_add_evl.setVisibility(View.VISIBLE);
        holder.iv_evaluate.setVisibility(View.VISIBLE);
        //1:已评价，0：未评价
        if ("1".equals(item.evaluationType) && "预约挂号".equals(item.source)) {
            holder.tv_add_evl.setText("追评");
            holder.iv_evaluate.setVisibility(View.GONE);
        } else {
            holder.tv_add_evl.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it captures the current item, even when the
        // label is hidden.
        holder.tv_add_evl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateInfoActivity.class);
                // The cast requires the adapter's context to be an EvaluateHistroyActivity;
                // request code 256 is what that activity receives in onActivityResult.
                intent.putExtra("vo", item);
                ((EvaluateHistroyActivity) context).startActivityForResult(intent, 256);
            }
        });
        // A click anywhere on the row opens the detail screen with the same item passed under the
        // "vo" key.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateInfoDetailActivity.class);
                intent.putExtra("vo", item);
                context.startActivity(intent);
            }
        });

        return view;
    }

    public class ViewHolder {
        public TextView tv_docname;
        public TextView tv_hospname;
        public TextView tv_timeperiod;
        public TextView tv_add_evl;
        public TextView tv_source;
        public ImageView iv_evaluate;
    }
}
