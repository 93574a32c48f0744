/*
 * Binds BioDetailVo entries to rows of the item_bio layout, each showing a bold name, a quantity
 * with an optional unit, a remark, and a nested ListView of that entry's antiResults. getView
 * reuses rows through a ViewHolder kept in the view tag and, on every bind, gives the nested list
 * a fresh AntiAdapter built from the current entry.
 */
package com.dallavan.mhealthp.zhuhai.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.report.BioDetailVo;

import java.util.List;

public class BioAdapter extends BaseAdapter {
    public Context context;
    public List<BioDetailVo> list;

    public BioAdapter(Context context, List<BioDetailVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three TextViews and the nested ListView of one row.
     */
    class ViewHolder {
        TextView tv_name, tv_sum, tv_remark;
        ListView lv_anti;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bio, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.lv_anti = (ListView) convertView.findViewById(R.id.lv_anti);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).bioName);
        // Bold is applied through the paint's fake-bold flag on every bind, which also covers
        // recycled rows.
        holder.tv_name.getPaint().setFakeBoldText(true);
        // The unit is appended in parentheses only when present: quantity 3 with unit g shows as
        // 3(g), and with no unit as just 3.
        if (!StringUtil.isEmpty(list.get(position).bioUnit)) {
            holder.tv_sum.setText(list.get(position).bioQuantity + "(" + list.get(position).bioUnit + ")");
        } else {
            holder.tv_sum.setText(list.get(position).bioQuantity);
        }
        // An empty remark shows 无 (none) instead of a blank.
        if (StringUtil.isEmpty(list.get(position).remark)) {
            holder.tv_remark.setText("无");
        } else {
            holder.tv_remark.setText(list.get(position).remark);
        }

        // A new AntiAdapter is set on each bind so a recycled row never keeps the previous entry's
        // results. A null antiResults list gives an empty nested list, because AntiAdapter counts
        // it as zero rows.
        AntiAdapter antiAdapter = new AntiAdapter(context, list.get(position).antiResults);
        holder.lv_anti.setAdapter(antiAdapter);
        return convertView;
    }
}
