/*
 * Drives an expandable list of bed availability grouped by department, where each group is a
 * BedDeptVo whose details list holds room entries. The group header shows the department name with
 * free and total bed sums over those entries. Each child row shows room number, room type text
 * from ModelCache, fee and free beds. The public list field is read directly by every callback, so
 * the list and each group's details must be non-null.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.app.map.BedDeptVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.BedDetailVo;

import java.util.List;

public class BedAdapter extends BaseExpandableListAdapter {
    /**
     * Read on each callback and not copied; replace it through refresh so the view is told to
     * redraw.
     */
    public List<BedDeptVo> list;

    public BedAdapter(List<BedDeptVo> list) {
        this.list = list;
    }

    public void refresh(List<BedDeptVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the size of the group's details list, which every child lookup below
        // indexes into.
        return list.get(groupPosition).details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).details.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions that change when the list is replaced, matching hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View view, ViewGroup viewGroup) {
        ParentViewHolder holder;
        // A header is inflated only when no view is passed in. Otherwise the holder saved in the
        // tag supplies the text views without another findViewById.
        if (view == null) {
            holder = new ParentViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bed_parent, null);
            holder.tv_dept = (TextView) view.findViewById(R.id.tv_dept);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else {
            holder = (ParentViewHolder) view.getTag();
        }
        holder.tv_dept.setText(list.get(groupPosition).localDeptName);
        // Totals are recomputed on every bind by summing emptyBeds and totalBeds over the group's
        // details. For example, rooms with 2 of 6 and 1 of 4 free give 余3/总计10, and an empty
        // details list gives 余0/总计0.
        int emptyCount = 0;
        int totalCount = 0;
        for (int i = 0; i < list.get(groupPosition).details.size(); i++) {
            emptyCount += list.get(groupPosition).details.get(i).emptyBeds;
            totalCount += list.get(groupPosition).details.get(i).totalBeds;
        }
        holder.tv_count.setText("余" + emptyCount + "/总计" + totalCount);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            holder = new ChildViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bed_child, null);
            holder.tv_room_no = (TextView) view.findViewById(R.id.tv_room_no);
            holder.tv_room_type = (TextView) view.findViewById(R.id.tv_room_type);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_free = (TextView) view.findViewById(R.id.tv_free);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        BedDetailVo vo = list.get(groupPosition).details.get(childPosition);
        holder.tv_room_no.setText(vo.roomNo);
        // The room type code is turned into display text by ModelCache.
        holder.tv_room_type.setText(ModelCache.getInstance().getRoomtTypeStr(vo.roomType));
        holder.tv_price.setText("￥" + String.valueOf(vo.fee));
        holder.tv_free.setText("空余" + vo.emptyBeds + "个床位");
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public static class ParentViewHolder {
        public TextView tv_dept;
        public TextView tv_count;
    }

    public static class ChildViewHolder {
        public TextView tv_room_no;
        public TextView tv_room_type;
        public TextView tv_price;
        public TextView tv_free;
    }
}
