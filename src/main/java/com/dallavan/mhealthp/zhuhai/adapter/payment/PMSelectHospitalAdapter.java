/*
 * Binds a caller-supplied list of hospital entries to an Android list, putting each entry's full
 * name in its row and reusing recycled row views through a ViewHolder stored in the view's tag.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class PMSelectHospitalAdapter extends BaseAdapter {
    private Context mContext;
    private List<PMSelectHospitalVo> pmSelectHospitalVos;

    /**
     * Keeps the given list itself, so the caller's later changes show after notifyDataSetChanged;
     * the list must not be null because getCount calls size on it.
     */
    public PMSelectHospitalAdapter(Context mContext, List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.mContext = mContext;
        this.pmSelectHospitalVos = pmSelectHospitalVos;
    }

    @Override
    public int getCount() {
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
        PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);
        ViewHolder holder;
        // The row's text views are inflated and looked up only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_selecthospital, null);
            holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.tv_recent = (TextView) convertView.findViewById(R.id.tv_recent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_hospital.setText(pmSelectHospitalVo.fullName);//设置医院名字

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_hospital, tv_recent;

    }
}
