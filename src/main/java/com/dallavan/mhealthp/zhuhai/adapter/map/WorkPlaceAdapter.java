/*
 * Lists a doctor's workplaces, one row per DoctorOrgVo. Each row shows the full name and
 * department name joined by three spaces, with a separator view after every row but the last.
 * getView recycles rows through a ViewHolder stored in the tag and rebinds the text and separator
 * visibility on every call.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.map.DoctorOrgVo;

import java.util.List;

public class WorkPlaceAdapter extends BaseAdapter {
    public Context context;
    public List<DoctorOrgVo> doctorOrg;
    
    public WorkPlaceAdapter(Context context, List<DoctorOrgVo> doctorOrg) {
        this.context = context;
        this.doctorOrg = doctorOrg;
    }
    
    @Override
    public int getCount() {
        return doctorOrg.size();
    }
    
    @Override
    public Object getItem(int position) {
        return doctorOrg.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_workplace, null);
            holder.v_view=v.findViewById(R.id.v_view);
            holder.tv_textview=(TextView) v.findViewById(R.id.tv_textview);
            
            v.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
            v=convertView;
        }
        // Visibility is set in both branches because a recycled row may have had its separator
        // hidden; for a list of 3, position 2 hides it and positions 0 and 1 show it.
        if (position == doctorOrg.size() - 1) {
            holder.v_view.setVisibility(View.GONE);
        }else{
            holder.v_view.setVisibility(View.VISIBLE);
        }
        holder.tv_textview.setText(doctorOrg.get(position).fullName + "   " + doctorOrg.get(position).deptName);
        return v;
    }
    class ViewHolder {
        View v_view;
        TextView tv_textview;
    }
}
