/*
 * Binds a list of AntiDetailVo entries to rows of the item_anti layout for a ListView, showing
 * each entry's name, method, result-unit text and a colored result label. getView inflates a row
 * only when no recycled view is offered, caches its four TextViews in a ViewHolder kept as the
 * view's tag, and then fills them from the entry at that position. BioAdapter creates one of these
 * for the nested list in each of its rows.
 */
package com.dallavan.mhealthp.zhuhai.adapter.report;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.report.AntiDetailVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.List;

public class AntiAdapter extends BaseAdapter {
    public Context context;
    /**
     * The list is held by reference rather than copied, so later changes to it show only after the
     * owning ListView is refreshed.
     */
    public List<AntiDetailVo> list;

    public AntiAdapter(Context context, List<AntiDetailVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView requests no row at all.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    /**
     * Holds the looked-up TextViews of one inflated row so that a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        TextView tv_anti_name, tv_result, tv_methodName, tv_num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse; otherwise the holder saved in
        // its tag is reused as is.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anti, null);
            holder.tv_anti_name = (TextView) convertView.findViewById(R.id.tv_anti_name);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.tv_methodName = (TextView) convertView.findViewById(R.id.tv_methodName);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Empty names, methods and units show 无 (none) rather than a blank cell; emptiness is
        // decided by StringUtils.isEmpty.
        if (StringUtils.isEmpty(list.get(position).antiName)) {
            holder.tv_anti_name.setText("无");
        } else {
            holder.tv_anti_name.setText(list.get(position).antiName);
        }
        if (StringUtils.isEmpty(list.get(position).methodName)) {
            holder.tv_methodName.setText("无");
        } else {
            holder.tv_methodName.setText(list.get(position).methodName);
        }
        if (StringUtils.isEmpty(list.get(position).resultUnit)) {
            holder.tv_num.setText("无");
        } else {
            holder.tv_num.setText(list.get(position).resultUnit);
        }
        // A null result clears the text so a recycled row does not keep the previous entry's
        // result.
        if (list.get(position).antiResult != null) {
            holder.tv_result.setText(list.get(position).antiResult);
            // The result is matched by substring in a fixed order and the first match picks the
            // color: 敏感 (sensitive), 耐药 (resistant), 中介 (intermediate), 阴性 (negative), 阳性
            // (positive). For example, a result reading 耐药 fails the first test and matches the
            // second. A result containing none of these gets no color set here.
            if (list.get(position).antiResult.contains("敏感")) {
                holder.tv_result.setTextColor(Color.parseColor("#e74c3c"));
            } else if (list.get(position).antiResult.contains("耐药")) {
                holder.tv_result.setTextColor(Color.parseColor("#35bf64"));
            } else if (list.get(position).antiResult.contains("中介")) {
                holder.tv_result.setTextColor(Color.parseColor("#ff6c0a"));
            } else if (list.get(position).antiResult.contains("阴性")) {
                holder.tv_result.setTextColor(Color.parseColor("#fc9826"));
            } else if (list.get(position).antiResult.contains("阳性")) {
                holder.tv_result.setTextColor(Color.parseColor("#68cd6f"));
            }
        } else {
            holder.tv_result.setText("");
        }
        return convertView;
    }
}
