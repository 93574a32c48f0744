/*
 * Shows payment transaction records in a ListView, each row giving time, amount, trade type, a
 * coloured status text and a payment-method icon. The list passed to the constructor or refresh is
 * read directly by every adapter callback, and refresh replaces it and rebinds. Status text comes
 * from DictionariesUtil.getPayStatusText, while the colour and icon are chosen here from the
 * record's status and pay type codes.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.my.TransactionRecordVo;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<TransactionRecordVo> list_transaction;

    public TransactionRecordAdapter(Context mContext, List<TransactionRecordVo> list_transaction) {
        this.mContext = mContext;
        this.list_transaction = list_transaction;
    }

    /**
     * 刷新页面
     */
    public void refresh(List<TransactionRecordVo> list_transaction) {
        this.list_transaction = list_transaction;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list_transaction.size();
    }

    @Override
    public Object getItem(int position) {
        return list_transaction.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and kept in the ViewHolder tag so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transactionrecord, null);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_trade_type = (TextView) convertView.findViewById(R.id.tv_trade_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_pay_type = (ImageView) convertView.findViewById(R.id.iv_pay_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Time, amount and trade type are copied from the record as they are, without formatting.
        holder.tv_time.setText(list_transaction.get(position).finishedTime);
        holder.tv_money.setText(list_transaction.get(position).totalFee);
        holder.tv_trade_type.setText(list_transaction.get(position).tradeTypeText);
        // Status "06" is drawn in the theme colour, "01" in orange, and any other code, including
        // null, in red; the null checks keep equals from being called on a missing status.
        if(list_transaction.get(position).tradeStatus != null && list_transaction.get(position).tradeStatus.equals("06")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.themeColor));
        }else if(list_transaction.get(position).tradeStatus != null && list_transaction.get(position).tradeStatus.equals("01")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.orange_text));
        }else{
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.red_text));
        }
        // The colour above and this text both come from tradeStatus, so changing how a status is
        // shown may mean changing both places.
        holder.tv_status.setText(DictionariesUtil.getPayStatusText(list_transaction.get(position).tradeStatus));
        // payType must be non-null since equals is called on it. Only "06-2", "06-3" and "04" pick
        // an icon; any other code sets no image, so the view keeps whatever it showed before.
        if(list_transaction.get(position).payType.equals("06-2")){
            holder.iv_pay_type.setImageResource(R.drawable.icon_alipay);
        }else if(list_transaction.get(position).payType.equals("06-3")){
            holder.iv_pay_type.setImageResource(R.drawable.icon_weixin);
        }else if(list_transaction.get(position).payType.equals("04")){
            holder.iv_pay_type.setImageResource(R.drawable.icon_yinlian);
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView tv_money;
        public TextView tv_trade_type;
        public TextView tv_time;
        public TextView tv_status;
        public ImageView iv_pay_type;
    }
}
