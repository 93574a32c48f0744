/*
 * Lists departments by name, reusing inflated rows through a holder kept in the row tag, and shows
 * a flag icon on departments whose inpormtant value is 02. The list field is public, and refresh
 * replaces it and asks the list to redraw.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;

import java.util.List;

/**
 * 科室列表适配器
 */

public class DeptAdapter extends BaseAdapter {
    private Context context;
    public List<DeptModelVo> list;

    public DeptAdapter(Context context, List<DeptModelVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<DeptModelVo> list) {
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_hos_dept, null);
            holder.tv_dept = (TextView) view.findViewById(R.id.tv_dept);
            holder.tv_flag = (ImageView) view.findViewById(R.id.tv_flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_dept.setText(list.get(i).name);
        // The value is null-checked before equals, so a missing value hides the flag. Visibility
        // is set on both branches, so a reused row never keeps a flag from another department.
        if(list.get(i).inpormtant!=null&&list.get(i).inpormtant.equals("02")){
            holder.tv_flag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_flag.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_dept;
        ImageView tv_flag;
    }
}
