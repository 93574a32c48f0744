/*
 * Lists region names with the shared dictionary row layout and grows by appended pages through
 * addMoreData; rows are recycled through a holder kept in the view's tag.
 */
package com.dallavan.mhealthp.zhuhai.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardRegionReturnVo;

import java.util.ArrayList;
import java.util.List;

public class CDRegionAdapter extends BaseAdapter {
    private ViewHold hold;
    private List<CardRegionReturnVo> list;
    LayoutInflater mLayoutInflater;

    public CDRegionAdapter(Activity context, ArrayList<CardRegionReturnVo> list){
        // Kept by reference, so addMoreData appends into the caller's own list.
        this.list = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addMoreData(List<CardRegionReturnVo> list) {
        // A null page appends nothing, yet the list is still notified.
        if (null != list) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder; only new rows inflate and look up the name view.
        if(convertView==null){
            hold= new ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.card_dictionary_item, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold) convertView.getTag();
        }
        CardRegionReturnVo itemVo = list.get(position);
        hold.tvName.setText(itemVo.name);
        return convertView;
    }

    private class ViewHold{
        public TextView tvName;
        public ImageView ibCheck;
    }
}
