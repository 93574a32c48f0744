/*
 * Shows strings from a Set with one selected entry drawn in orange with a visible underline, and
 * the rest in black with the line hidden. Positions follow the set's iteration order through
 * toArray on each call. selectPosition starts at 0 unless the three-argument constructor sets it.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

import java.util.Set;

/**
 * 科室适配器
 */

public class GradeAdapter extends BaseAdapter {
    public Context context;
    public Set<String> set;
    public int selectPosition = 0;

    public GradeAdapter(Context context, Set<String> set) {
        this.context = context;
        this.set = set;
    }
    public GradeAdapter(Context context, Set<String> set,int selectPosition) {
        this.context = context;
        this.set = set;
        this.selectPosition = selectPosition;
    }

    /**
     * Redraws all rows so the highlight moves; for example, passing 2 turns the third string
     * orange.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return set.size();
    }

    @Override
    public Object getItem(int i) {
        // The array is rebuilt on every call, so positions stay consistent only while the set's
        // iteration order does not change.
        return set.toArray()[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused, so nothing
        // carries over between rows.
        view = LayoutInflater.from(context).inflate(R.layout.item_hot_doctor_grade, null);
        TextView tv_dept = (TextView) view.findViewById(R.id.tv_dept);
        View view_line = view.findViewById(R.id.view_line);
        if (selectPosition == i) {
            view_line.setVisibility(View.VISIBLE);
            view_line.setBackgroundColor(context.getResources().getColor(R.color.orange));
            tv_dept.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so rows have the same height
            // whether selected or not.
            view_line.setVisibility(View.INVISIBLE);
            tv_dept.setTextColor(context.getResources().getColor(R.color.black));
        }

        tv_dept.setText(String.valueOf(set.toArray()[i]));
        return view;
    }
}
