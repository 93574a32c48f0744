/*
 * Lists hospitals in a ListView, showing each PMSelectHospitalVo's fullName on one text line. The
 * list given to the constructor or to refresh is held as is and read on every getCount, getItem
 * and getView call, and refresh swaps in a new list and asks the view to rebind.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class SelectServiceHosAdapter extends BaseAdapter {
    private Context mContext;
    private List<PMSelectHospitalVo> pmSelectHospitalVos;

    public SelectServiceHosAdapter(Context mContext, List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.mContext = mContext;
        this.pmSelectHospitalVos = pmSelectHospitalVos;
    }

    /**
     * 刷新页面
     */
    public void refresh(List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.pmSelectHospitalVos = pmSelectHospitalVos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null before the ListView asks for a count, since size is called on
        // it directly.
        return pmSelectHospitalVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmSelectHospitalVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);
        // Inflates the row and caches its text view only when no recycled view is offered;
        // recycled rows reuse the tagged holder, and the name is rebound either way.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_service_hos, null);
            holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_hospital_name;
    }
}
