/*
 * Feeds an ExpandableListView a two-level category tree. Each SortListItemVo in the given list is
 * a group row, and the entries of its own list field are that group's children, drawn with the
 * search-result row layout. Group and child views reuse the passed-in convertView when there is
 * one and otherwise inflate a fresh row. The list is held by reference, so the caller's changes
 * appear after the next notify.
 */
package com.dallavan.mhealthp.zhuhai.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SortListItemVo;

import java.util.List;

/**
 * 检验/检查百科的分类树：一级分类为组（展开时箭头朝下），其 list 为子项。
 */
public class CycloSortAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final List<SortListItemVo> groups;

    /** type：检验或检查百科（两者显示相同）。 */
    public CycloSortAdapter(Context context, List<SortListItemVo> groups, int type) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the other accessors are never asked for a position
        // in it.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null has no children and expands to nothing.
        List<SortListItemVo> children = groups.get(groupPosition).list;
        return children == null ? 0 : children.size();
    }

    @Override
    public SortListItemVo getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public SortListItemVo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids; because hasStableIds returns false, the list does not rely on
        // them surviving data changes.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cyclo_sort_group, parent, false);
        }
        // The arrow follows the item's isGroupChecked flag, not the isExpanded argument. Whoever
        // expands or collapses a group must also set that flag and notify, or the arrow will not
        // turn.
        SortListItemVo group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.sortName);
        ((ImageView) convertView.findViewById(R.id.iv_arrow)).setImageResource(
                group.isGroupChecked ? R.drawable.arrow_common_open : R.drawable.arrow_common_close);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Children reuse the search-result row layout and fill only its tv_name.
            convertView = inflater.inflate(R.layout.item_cyclo_search, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getChild(groupPosition, childPosition).sortName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ExpandableListView delivers child clicks only for selectable children, so this must stay
        // true for taps on a child to be handled.
        return true;
    }
}
