/*
 * Binds one payment record per row: the channel name, a payment-type label picked from the numeric
 * pay mode, the payment time and amount, and a deposit-slip label. The label's visibility, text
 * and colour follow the print status. Colours are resolved through the adapter's mContext, so the
 * adapter needs a Context that can read resources.
 */
package com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HisHosPaymentVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

public class HisHosPaymentAdapter extends CommonAdapter<HisHosPaymentVo.PaymentRecordBean> {

    public HisHosPaymentAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, HisHosPaymentVo.PaymentRecordBean bean, int position) {
        // When StringUtils.isEmpty reports the channel as empty, an empty string is shown instead
        // of the channel value.
        holder.setText(R.id.tv_pay_name, StringUtils.isEmpty(bean.getPaymentChannel())?"":bean.getPaymentChannel());
        // Pay modes 1 to 5 map to fixed labels; any other value sets no text on the type view.
        if (bean.getPayMode() == 1) {
            holder.setText(R.id.tv_pay_type, "支付宝");
        } else if (bean.getPayMode() == 2) {
            holder.setText(R.id.tv_pay_type, "微信");
        } else if (bean.getPayMode() == 3) {
            holder.setText(R.id.tv_pay_type, "银联");
        } else if (bean.getPayMode() == 4) {
            holder.setText(R.id.tv_pay_type, "现金");
        } else if (bean.getPayMode() == 5) {
            holder.setText(R.id.tv_pay_type, "移动支付");
        }
        holder.setText(R.id.tv_time, bean.getPayedTime());
        holder.setText(R.id.tv_money, "¥" + bean.getPayAmount());

        TextView tv_deposit = holder.getView(R.id.tv_deposit);
        ImageView iv_arrow = holder.getView(R.id.iv_arrow);
        // Print status 2 hides both the label and the arrow. Status 0 shows the orange print
        // prompt with the arrow. Every other value shows the grey already-printed label with no
        // arrow.
        if(2==bean.getPayPrintStatus()){
            tv_deposit.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
        }else if (bean.getPayPrintStatus() == 0) {
            iv_arrow.setVisibility(View.VISIBLE);
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText("打印押金单");
            tv_deposit.setTextColor(mContext.getResources().getColor(R.color.orgText));
        } else {
            iv_arrow.setVisibility(View.GONE);
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText("已打印押金单");
            tv_deposit.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
    }
}
