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
 * 中草药费用明细：每行一味药的名称、规格、用量、单价、数量和小计。
 */
public class PMChineseHerbalMedicineAdapter extends BaseAdapter {

    private Context mContext;
    private List<PMHerbalMedicineDetailsVo> mDetails;

    public PMChineseHerbalMedicineAdapter(Context context, List<PMHerbalMedicineDetailsVo> details) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_chineseherbalmedicine, null);
            holder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            holder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PMHerbalMedicineDetailsVo vo = mDetails.get(position);
        holder.tv_medicine_type.setText(vo.itemName);
        holder.tv_g.setText(vo.specification);
        holder.tv_count.setText(vo.quantityPerdose);
        holder.tv_money.setText(vo.price);
        holder.tv_num.setText(vo.quantity);
        holder.tv_money_total.setText(vo.totalFee);
        holder.tv_remark.setText(vo.remark);
        holder.tv_remark.setVisibility(vo.remark == null || vo.remark.length() == 0 ? View.GONE : View.VISIBLE);
        // 最后一行下不画分隔线
        holder.v_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_medicine_type;
        public TextView tv_g;
        public TextView tv_count;
        public TextView tv_money;
        public TextView tv_num;
        public TextView tv_money_total;
        public TextView tv_remark;
        public View v_line;
    }
}
