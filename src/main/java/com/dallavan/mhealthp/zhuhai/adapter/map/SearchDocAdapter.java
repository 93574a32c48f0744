/*
 * Backs a list widget with a list of HotDoctorVo, one row per element. Row count and items read
 * the list directly, and the item id is just the position. getView inflates item_search_doctor
 * only when no row is recycled, caching its five TextViews in a holder stored as the view's tag so
 * later calls reuse them instead of searching the layout again.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;

import java.util.List;

public class SearchDocAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and held by reference, so changes to the caller's list change what the adapter
     * reports; getCount throws if it is null.
     */
    public List<HotDoctorVo> docList;
    public SearchDocAdapter(Context context,List<HotDoctorVo> docList) {
        this.context = context;
        this.docList=docList;
    }
    
    @Override
    public int getCount() {
        return docList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return docList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorHolder viewHolder;
        // A null convertView means no recycled row is available; only then is the layout inflated
        // and the holder built and attached.
        if (convertView == null) {
            viewHolder = new DoctorHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_doctor, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            viewHolder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_expert = (TextView) convertView.findViewById(R.id.tv_expert);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(DoctorHolder) convertView.getTag();
            
        }
        return convertView;
    }
    class DoctorHolder {
        TextView tv_name;
        TextView tv_level;
        TextView tv_dept;
        TextView tv_hospital;
        TextView tv_expert;
    }
    
}
