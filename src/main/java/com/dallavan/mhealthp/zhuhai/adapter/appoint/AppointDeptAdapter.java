/*
 * Shows department rows in several modes chosen by the constructor's type code. Even codes center
 * the text and highlight the row at currIndex. Odd codes pad the text on the left and show a
 * divider unless search mode is on. The type also picks which DeptModelVo field is displayed and
 * whether a tap goes to AppointByDeptActivity (type 1 in search mode) or DeptSearchActivity (type
 * 7). The Context must therefore be that activity. changeState moves the highlight, and addData
 * replaces the rows and resets the highlight to the first one.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.DeptSearchActivity;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

public class AppointDeptAdapter extends SearchAdapter {
    public List<DeptModelVo> data;
    public Context context;
    /**
     * Set only in the constructor. getView uses it once, when a row is inflated, to shape that
     * row.
     */
    private int type;
    /**
     * Index of the highlighted row in even modes. clear does not reset it.
     */
    private int currIndex;
    private boolean isSearch;

    public AppointDeptAdapter(Context context, List<DeptModelVo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
        if (this.data == null) {
            this.data = new ArrayList<DeptModelVo>();
        }
        padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void addData(List<DeptModelVo> list) {
        data.clear();
        // A null list leaves the adapter empty and keeps the old currIndex. A non-null list is
        // copied in and moves the highlight back to row 0.
        if (list != null) {
            data.addAll(list);
            currIndex = 0;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    private int padding10;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeptModelVo getItem(final int i) {
        return data.get(i);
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
            view = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_item, null);
            holder.menuText = (TextView) view.findViewById(R.id.menuText);
            holder.v_divider = (TextView) view.findViewById(R.id.v_divider);
            holder.v_left = view.findViewById(R.id.v_left);
            holder.lay = (RelativeLayout) view.findViewById(R.id.lay);
            // Gravity and padding are applied only when a row is inflated. This is enough because
            // every row of one adapter shares the same type.
            if (type % 2 == 0) {
                holder.menuText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                if (type % 2 == 1) {
                    //1，3，5，7，9
                    holder.menuText.setPadding(padding10 * 2, 0, 0, 0);
                }
            }
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        final DeptModelVo deptModelVo = getItem(i);

        // Background and marker are set in both branches because rows are recycled. For example,
        // with currIndex 2, row 2 gets the white background and the left marker, while rows 0 and
        // 1 get the selector background.
        if (type % 2 == 0) {
            //0,2,4,6,8
            if (currIndex == i) {
                view.setBackgroundResource(R.color.white);
                holder.v_left.setVisibility(View.VISIBLE);
            } else {
                holder.v_left.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.bg_select);
            }
        } else {
            if (!isSearch) {
                holder.v_divider.setVisibility(View.VISIBLE);
            }
            holder.v_left.setVisibility(View.GONE);
        }
        // Types 0 and 1 show stardardDeptName and type 2 shows name. Type 3 shows regDeptName and
        // keeps queueFlag as the text view's tag. Types 5 and 7 show departmentName, and any other
        // code sets no text.
        if (type < 2) {
            holder.menuText.setText(deptModelVo.stardardDeptName);
            if (this.type == 1 && isSearch) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AppointByDeptActivity) context).searchClick(deptModelVo);
                    }
                });
            }
        } else if (type == 2) {
            holder.menuText.setText(deptModelVo.name);
        } else if (type == 3) {
            holder.menuText.setTag(deptModelVo.queueFlag);
            holder.menuText.setText(deptModelVo.regDeptName);
        } else if (type == 5) {
            holder.menuText.setText(deptModelVo.departmentName);
        } else if (type == 7) {
            holder.menuText.setText(deptModelVo.departmentName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies departmentName and departmentId into regDeptName and regDeptId on the
                    // item itself before handing it to DeptSearchActivity, so the change stays on
                    // the shared object.
                    deptModelVo.regDeptName = deptModelVo.departmentName;
                    deptModelVo.regDeptId = deptModelVo.departmentId;
                    ((DeptSearchActivity) context).searchClick(deptModelVo);
                }
            });
        }
        return view;
    }

    public void changeState(int position) {
        // Returns early when the row is already highlighted, which avoids a redraw.
        if (currIndex == position)
            return;
        currIndex = position;
        notifyDataSetChanged();
    }

    public int getCurrIndex() {
        return currIndex;
    }

    @Override
    public void filter(String str) {

    }

    public class ViewHolder {
        public TextView menuText, v_divider;
        public View v_left;
        public RelativeLayout lay;
    }
}
