/*
 * Shows OrganizationVo rows in a list, one row per organisation. Both the constructor and setData
 * turn a null list into an empty one; only setData redraws. getView inflates item_choose_sign_hos
 * only when no recycled row is given, and then sets the three text fields on every bind.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.OrganizationVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signing organisations of a street: name, address and number of teams.
 */
public class ChooseSignHosAdapter extends BaseAdapter {
    private final Context context;
    private List<OrganizationVo> list;

    public ChooseSignHosAdapter(Context context, List<OrganizationVo> list) {
        this.context = context;
        // Null is replaced here, so getCount and getView never see a null list.
        this.list = list == null ? new ArrayList<OrganizationVo>() : list;
    }

    public void setData(List<OrganizationVo> list) {
        this.list = list == null ? new ArrayList<OrganizationVo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrganizationVo getItem(int position) {
        // The position indexes the current list directly; an index out of range throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_sign_hos, parent, false);
        }
        // The views are looked up again on every bind because this adapter keeps no holder.
        OrganizationVo org = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(org.getOrgName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(org.getAddress() == null ? "" : org.getAddress());
        ((TextView) convertView.findViewById(R.id.team_num)).setText("团队数  " + (org.getTeamCounts() == null ? "0" : org.getTeamCounts()));
        return convertView;
    }
}
