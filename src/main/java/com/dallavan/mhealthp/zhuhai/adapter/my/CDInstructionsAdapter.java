/*
 * Shows hospitals by full name, one TextView per row, reusing recycled row views through a holder
 * stored as the view's tag.
 */
package com.dallavan.mhealthp.zhuhai.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

public class CDInstructionsAdapter extends BaseAdapter {
    /**
     * Reassigned on each getView call and only meaningful within that call.
     */
    private ViewHold hold;
    private List<PMSelectHospitalVo> list;
    LayoutInflater mLayoutInflater;

    public CDInstructionsAdapter(Activity context, ArrayList<PMSelectHospitalVo> list){
        // Kept by reference; the adapter offers no method that changes it, so any change must come
        // from outside.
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
        // Inflates and looks up the name view only for a new row; recycled rows reuse the holder
        // from their tag.
        if(convertView==null){
            hold= new ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.card_instructions_item, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_hospital);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold) convertView.getTag();
        }
        PMSelectHospitalVo itemVo = list.get(position);
        hold.tvName.setText(itemVo.fullName);
        return convertView;
    }

    private class ViewHold{
        public TextView tvName;
    }
}
