/*
 * Adapts a list of HotHospitalVo to a list widget, following the same pattern as the doctor search
 * adapter but with the item_search_hospital layout and a three-field holder. getCount and getItem
 * index the list directly, so a null list or an out-of-range position throws, and getItemId is
 * just the position.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.List;

public class SearchHosAdapter extends BaseAdapter {
    public Context context;
    public List<HotHospitalVo> list;
    public SearchHosAdapter(Context context,List<HotHospitalVo> list) {
        this.context = context;
        this.list=list;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospitalHolder viewHolder;
        // Inflate and look up the three TextViews only for a fresh row; a recycled row already
        // carries its HospitalHolder as its tag, which the else branch casts back.
        if (convertView == null) {
            viewHolder = new HospitalHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hospital, null);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(HospitalHolder) convertView.getTag();
        }
        return convertView;
    }
    class HospitalHolder {
        TextView tv_hospital;
        TextView tv_level;
        TextView tv_address;
    }
}
