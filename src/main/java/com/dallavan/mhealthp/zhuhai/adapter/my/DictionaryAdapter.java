/*
 * Shows choice item names in the shared dictionary row layout, reusing recycled views through a
 * holder kept in the view's tag.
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

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.mhealthp.zhuhai.R;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends BaseAdapter {
    private ViewHold hold;
    private List<ChoiceItem> list;
    LayoutInflater mLayoutInflater;

    public DictionaryAdapter(Activity context, ArrayList<ChoiceItem> list){
        // Kept by reference; later changes to it need a notify from outside.
        this.list = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // New rows inflate and find the name view; recycled rows reuse the holder from their tag.
        if(convertView==null){
            hold= new ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.card_dictionary_item, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold) convertView.getTag();
        }
        ChoiceItem itemVo = list.get(position);
        hold.tvName.setText(itemVo.itemName);
        return convertView;
    }

    private class ViewHold{
        public TextView tvName;
        public ImageView ibCheck;
    }
}
