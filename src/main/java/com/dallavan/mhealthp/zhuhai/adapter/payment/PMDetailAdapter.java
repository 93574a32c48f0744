package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

/**
 * 支付明细：每行一个收费项目的名称、单价、数量和小计。
 */
public class PMDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<PMHerbalMedicineDetailsVo> mDetails;

    public PMDetailAdapter(Context context, List<PMHerbalMedicineDetailsVo> details) {
        this.mContext = context;
        this.mDetails = details;
    }

    @Override
    public int getCount() {
        return mDetails == null ? 0 : mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_detail, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PMHerbalMedicineDetailsVo vo = mDetails.get(position);
        holder.tv_name.setText(vo.itemName);
        holder.tv_price.setText(vo.price);
        holder.tv_num.setText(vo.quantity);
        holder.tv_money_total.setText(vo.totalFee);
        holder.v_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_num;
        public TextView tv_money_total;
        public View v_line;
    }
}
