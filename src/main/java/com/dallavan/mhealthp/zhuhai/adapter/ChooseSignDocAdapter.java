/*
 * Shows TeamModel rows in a list. setData swaps in the caller's list (null becomes empty) and
 * redraws. getView inflates item_choose_sign_doc only when no recycled row is given, and otherwise
 * rebinds the same row.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams of a signing organisation: the team's name and its leader.
 */
public class ChooseSignDocAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows before setData.
     */
    private List<TeamModel> list = new ArrayList<>();

    public ChooseSignDocAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TeamModel> list) {
        // The caller's own list object is kept, not a copy.
        this.list = list == null ? new ArrayList<TeamModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TeamModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row its layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_sign_doc, parent, false);
        }
        TeamModel team = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(team.getTeamName());
        ((TextView) convertView.findViewById(R.id.tv_leader)).setText(team.getTeamLeaderName() == null ? "" : "负责人  " + team.getTeamLeaderName());
        return convertView;
    }
}
