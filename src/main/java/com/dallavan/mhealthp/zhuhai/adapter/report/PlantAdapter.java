/*
 * Binds PlantDetailVo entries to rows of the item_plant layout, showing each entry's lab name as
 * the title along with its result and result type. Rows are reused through a ViewHolder stored in
 * the view tag, and every bind overwrites all three texts, so nothing from a recycled row's
 * earlier entry remains.
 */
package com.dallavan.mhealthp.zhuhai.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.report.PlantDetailVo;

import java.util.List;

public class PlantAdapter extends BaseAdapter {
    public Context context;
    public List<PlantDetailVo> list;

    public PlantAdapter(Context context, List<PlantDetailVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is requested.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions in the list.
        return position;
    }

    /**
     * Holds the three TextViews of one inflated row.
     */
    class ViewHolder {
        TextView tv_title, tv_result, tv_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its views only when the ListView has no row to recycle.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plant, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are set exactly as given; no empty or null fallback is applied here, unlike the 无
        // placeholder used in AntiAdapter.
        holder.tv_result.setText(list.get(position).plantResult);
        holder.tv_title.setText(list.get(position).labName);
        holder.tv_type.setText(list.get(position).resultType);
        return convertView;
    }
}
