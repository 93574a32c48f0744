/*
 * Lists featured hospitals in one of two layouts chosen by the constructor's type: type 1 shows
 * level text and full name, and type 2 also shows the address. Level codes become text through
 * ModelCache. Rows reuse views through a holder in the tag, and refresh replaces the list and
 * redraws.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.List;

public class HotHospitalAdapter extends BaseAdapter {
    private Context context;
    private List<HotHospitalVo> list;

    /**
     * Fixed for the adapter's lifetime. It selects both the layout and the holder class, so a
     * recycled view matches the holder cast in getView.
     */
    private int type;

    public HotHospitalAdapter(Context context, List<HotHospitalVo> list,int type){
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void refresh(List<HotHospitalVo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(type == 1){
            ViewHolder1 holder;
            if(view == null){
                holder = new ViewHolder1();
                view = LayoutInflater.from(context).inflate(R.layout.item_hot_hospital,null);
                holder.tv_grade = (TextView) view.findViewById(R.id.tv_grade);
                holder.tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
                view.setTag(holder);
            }else{
                holder = (ViewHolder1) view.getTag();
            }

            // Type 1 skips the ModelCache lookup for a null level, while type 2 passes level
            // without a check.
            if(list.get(i).level != null){
                holder.tv_grade.setText(ModelCache.getInstance().getHosLevelStr(list.get(i).level));
            }
            holder.tv_hospital_name.setText(list.get(i).fullName);
        }else if(type == 2){
            ViewHolder2 holder;
            if(view == null){
                holder = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.item_hot_hospital2,null);
                holder.tv_grade = (TextView) view.findViewById(R.id.tv_grade);
                holder.tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
                holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                view.setTag(holder);
            }else{
                holder = (ViewHolder2) view.getTag();
            }
            holder.tv_grade.setText(ModelCache.getInstance().getHosLevelStr(list.get(i).level));
            holder.tv_hospital_name.setText(list.get(i).fullName);
            holder.tv_address.setText(list.get(i).address);
        }
        return view;
    }

    /**
     * ViewHolder1 and ViewHolder2 have the same fields, but the type-1 branch fills only grade and
     * name.
     */
    class ViewHolder1 {
        TextView tv_grade;
        TextView tv_hospital_name;
        TextView tv_address;
    }

    class ViewHolder2 {
        TextView tv_grade;
        TextView tv_hospital_name;
        TextView tv_address;
    }
}
