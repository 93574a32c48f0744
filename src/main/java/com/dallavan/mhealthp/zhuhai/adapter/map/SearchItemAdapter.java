/*
 * Serves three search tabs from one adapter, chosen by the int type fixed at construction. The
 * constructor keeps the shared search list and, for type 1 or 3, also views it as a typed doctor
 * or hospital list. getItem then reads from that typed list, while getView switches on type to
 * inflate the doctor, department or hospital row layout and cache its holder in the view's tag.
 * Row count always comes from the shared list.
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
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
    public Context context;
    public int type; // 1：专家 2：科室 3：医院
    public List<HotDoctorVo> docList;
    public List<HotHospitalVo> hospitalList;
    /**
     * Untyped list that drives getCount; for types 1 and 3 the typed lists are this same object
     * seen through an unchecked cast.
     */
    private List<Object> searchList;
    
    @SuppressWarnings("unchecked")
    public SearchItemAdapter(Context context, int tabType, List<Object> searchList) {
        this.context = context;
        this.type = tabType;
        this.searchList = searchList;
        // The double cast through List<?> performs no element checks; a wrong element type only
        // surfaces as a ClassCastException when an element is later read as HotDoctorVo or
        // HotHospitalVo. Type 2 leaves both typed lists null.
        if (tabType == 1) {
            this.docList = (List<HotDoctorVo>) (List<?>) searchList;
        }
        if (tabType == 3) {
            this.hospitalList = (List<HotHospitalVo>) (List<?>) searchList;
        }
    }
    
    @Override
    public int getCount() {
        // The row count follows the size of the search list passed in.
        return searchList == null ? 0 : searchList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getSearchItem(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorHolder viewHolder1;
        DeptHolder viewHolder2;
        HospitalHolder viewHolder3;
        // A recycled row is taken to hold the holder of the current type, since type never changes
        // after construction. A type other than 1, 2 or 3 matches no case and returns convertView
        // unchanged, which is null for a fresh row.
        switch (type) {
            case 1:
                if (convertView == null) {
                    viewHolder1 = new DoctorHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_doctor, null);
                    viewHolder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder1.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                    viewHolder1.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
                    viewHolder1.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                    viewHolder1.tv_expert = (TextView) convertView.findViewById(R.id.tv_expert);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (DoctorHolder) convertView.getTag();
                }
                break;
            case 2:
                if (convertView == null) {
                    viewHolder2 = new DeptHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_dept, null);
                    viewHolder2.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
                    viewHolder2.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (DeptHolder) convertView.getTag();
                }
                break;
            case 3:
                if (convertView == null) {
                    viewHolder3 = new HospitalHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hospital, null);
                    viewHolder3.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                    viewHolder3.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                    viewHolder3.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (HospitalHolder) convertView.getTag();
                }
                break;
            
        }
        
        return convertView;
    }
    
    /**
     * Returns the element at index from the typed list for type 1 or 3 and null for any other
     * type, so with type 2 getItem yields null even though getCount counts the shared list; an
     * index past the end throws IndexOutOfBoundsException.
     */
    public Object getSearchItem(int index) {
        Object result = null;
        if (type == 1) {
            result = docList.get(index);
        }
        if (type == 3) {
            result = hospitalList.get(index);
        }
        return result;
        
    }
    
    /**
     * 专家
     */
    class DoctorHolder {
        TextView tv_name;
        TextView tv_level;
        TextView tv_dept;
        TextView tv_hospital;
        TextView tv_expert;
    }
    
    /**
     * 科室
     */
    class DeptHolder {
        TextView tv_dept;
        TextView tv_hospital;
        
    }
    
    /**
     * 医院
     */
    class HospitalHolder {
        TextView tv_hospital;
        TextView tv_level;
        TextView tv_address;
    }
    
}
