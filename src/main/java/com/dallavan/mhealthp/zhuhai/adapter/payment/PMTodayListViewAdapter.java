/*
 * Fills one row per paid-fee record with its invoice number, fee type, amount, date, payee,
 * patient, a status stamp, a barcode image and a list of guide entries. The constructor keeps the
 * record list and a type string that picks the date format. setList swaps the list without
 * refreshing the view. Each getView call builds a new row, fills it from the record at that
 * position, then posts a task that draws the barcode once the image view has a size. Tapping the
 * barcode passes that record's barcode, name, sex and age to the registered OnClickShowDialog
 * listener, if there is one.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CardCodePreViewDialog;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGuidesVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.GenerateBarcodes;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.List;

public class PMTodayListViewAdapter extends BaseAdapter {

    private Context mContext;
    private String sType;
    private ListView lv_listview;
    private HosVo hosVo;
    private List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos;
    private CardCodePreViewDialog dialog;
    /**
     * 缩略图的宽高 单位像素
     */
    private int width, height;
    private OnClickShowDialog onClickShowDialog;
    private int lastPosition = 0;

    /**
     * Keeps the list reference as passed, so getCount and getView read whatever that list holds at
     * call time; getCount throws if it is null.
     */
    public PMTodayListViewAdapter(Context context, List<PMGetAlreadyPayListVo> pmGetAlreadyPayListVo, String type, HosVo hos, ListView listView) {
        this.mContext = context;
        this.mPmGetAlreadyPayListVos = pmGetAlreadyPayListVo;
        this.sType = type;
        this.hosVo = hos;
        this.lv_listview = listView;

    }

    @Override
    public int getCount() {
        return mPmGetAlreadyPayListVos.size();
    }

    @Override
    public Object getItem(int position) {

        return mPmGetAlreadyPayListVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The recycled convertView is ignored: each call inflates a new row and builds a new
        // holder, so the listener and posted task below always belong to a fresh row whose views
        // start at layout defaults.
        final ViewHolder finalViewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_today, null);
        finalViewHolder.iv_barcodes = (ImageView) convertView.findViewById(R.id.iv_barcodes);
        finalViewHolder.iv_take_medicine = (ImageView) convertView.findViewById(R.id.iv_take_medicine);
        finalViewHolder.tv_receipt_num = (TextView) convertView.findViewById(R.id.tv_receipt_num);
        finalViewHolder.tv_charge_project_type = (TextView) convertView.findViewById(R.id.tv_charge_project_type);
        finalViewHolder.tv_money_num = (TextView) convertView.findViewById(R.id.tv_money_num);
        finalViewHolder.tv_payee = (TextView) convertView.findViewById(R.id.tv_payee);
        finalViewHolder.tv_ymd = (TextView) convertView.findViewById(R.id.tv_ymd);
        finalViewHolder.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
        finalViewHolder.rl_barcode = (RelativeLayout) convertView.findViewById(R.id.rl_barcode);
        finalViewHolder.ll_guide = (LinearLayout) convertView.findViewById(R.id.ll_guide);

        convertView.setTag(finalViewHolder);
        finalViewHolder.tv_receipt_num.setText("发票号: " + mPmGetAlreadyPayListVos.get(position).invoiceNo);
        finalViewHolder.tv_charge_project_type.getPaint().setFakeBoldText(true);
        finalViewHolder.tv_charge_project_type.setText(mPmGetAlreadyPayListVos.get(position).feeType);
        finalViewHolder.tv_money_num.getPaint().setFakeBoldText(true);
        finalViewHolder.tv_money_num.setText("\u00A5 " + mPmGetAlreadyPayListVos.get(position).totalFee);
        // sType is compared by equals on itself, so a null type throws here; "今日支付记录" shows only
        // the time of day, any other type shows only the date.
        if (sType.equals("今日支付记录")) {
            finalViewHolder.tv_ymd.setText(DateUtil.formatDateStr(mPmGetAlreadyPayListVos.get(position).feeDate, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
        } else {
            finalViewHolder.tv_ymd.setText(DateUtil.formatDateStr(mPmGetAlreadyPayListVos.get(position).feeDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        finalViewHolder.tv_payee.setText("收款人: " + mPmGetAlreadyPayListVos.get(position).tollCollectorName);
        finalViewHolder.tv_patient_name.setText("就诊人: " + mPmGetAlreadyPayListVos.get(position).patientName);
        // executeFlag "1" shows both the stamp and the barcode; "3" and "4" show only the stamp;
        // "2" shows only the barcode. Any other value, null included, leaves both views as the
        // layout inflated them.
        if ("1".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            finalViewHolder.iv_take_medicine.setVisibility(View.VISIBLE);
            finalViewHolder.rl_barcode.setVisibility(View.VISIBLE);
            // Fee type codes "21", "22" and "23" get icon_zjzf_yqy, and any other code, or null,
            // gets icon_zjzf_yzx. For example, "22" gives icon_zjzf_yqy and "30" gives
            // icon_zjzf_yzx.
            if (mPmGetAlreadyPayListVos.get(position).feeTypeCode != null &&
                    (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("21")
                            || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("22")
                            || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("23"))) {
                finalViewHolder.iv_take_medicine.setImageResource(R.drawable.icon_zjzf_yqy);
            } else {
                finalViewHolder.iv_take_medicine.setImageResource(R.drawable.icon_zjzf_yzx);
            }


        } else if ("3".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            finalViewHolder.iv_take_medicine.setVisibility(View.VISIBLE);
            finalViewHolder.rl_barcode.setVisibility(View.GONE);
            finalViewHolder.iv_take_medicine.setImageResource(R.drawable.refund);
        } else if ("4".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            finalViewHolder.iv_take_medicine.setVisibility(View.VISIBLE);
            finalViewHolder.rl_barcode.setVisibility(View.GONE);
            finalViewHolder.iv_take_medicine.setImageResource(R.drawable.icon_zjzf_yzf);

        } else if ("2".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            finalViewHolder.iv_take_medicine.setVisibility(View.GONE);
            finalViewHolder.rl_barcode.setVisibility(View.VISIBLE);
        }
        // Adds one item_pm_guide row per guide, with text built as itemName, a space, then
        // address. A null or empty guide list makes the container INVISIBLE, so it still takes up
        // its space in the row.
        if (mPmGetAlreadyPayListVos.get(position).guides != null && mPmGetAlreadyPayListVos.get(position).guides.size() > 0) {
            finalViewHolder.ll_guide.setVisibility(View.VISIBLE);
            finalViewHolder.ll_guide.removeAllViews();
            List<PMGuidesVo> guides = mPmGetAlreadyPayListVos.get(position).guides;
            for (int i = 0; i < guides.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_pm_guide, null);
                TextView tv_remark_explain = (TextView) view.findViewById(R.id.tv_remark_explain);
                tv_remark_explain.setText(guides.get(i).itemName + " " + guides.get(i).address);
                finalViewHolder.ll_guide.addView(view);
            }

        } else {
            finalViewHolder.ll_guide.setVisibility(View.INVISIBLE);
        }


        // position is captured, but the record is read again at click time, so after setList the
        // click uses the new list's entry at that position. Nothing happens if no listener is set
        // or the barcode is empty.
        finalViewHolder.iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickShowDialog != null && !StringUtils.isEmpty(mPmGetAlreadyPayListVos.get(position).barCode)) {
                    onClickShowDialog.onClickShowDialog(mPmGetAlreadyPayListVos.get(position).barCode, mPmGetAlreadyPayListVos.get(position).patientName, mPmGetAlreadyPayListVos.get(position).sex, mPmGetAlreadyPayListVos.get(position).age);
                }
            }
        });
        // Posting defers the work until after the view is laid out, when getWidth can return its
        // real size; the barcode is drawn at width by height.
        finalViewHolder.iv_barcodes.post(new Runnable() {
            @Override
            public void run() {
                // The list may have been replaced by setList or emptied before this runs; this
                // guard covers null, empty and a list too short for this position.
                if (mPmGetAlreadyPayListVos == null || mPmGetAlreadyPayListVos.size() <= 0
                        || position >= mPmGetAlreadyPayListVos.size()) {
                    return;
                }
                // A 0 width means the view has no size yet, so the shared size is kept as it was.
                if (finalViewHolder.iv_barcodes.getWidth() != 0) {
                    width = finalViewHolder.iv_barcodes.getWidth();
                    height = finalViewHolder.iv_barcodes.getHeight();
                }
                if (!StringUtils.isEmpty(mPmGetAlreadyPayListVos.get(position).barCode))
                    finalViewHolder.iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(mContext, mPmGetAlreadyPayListVos.get(position).barCode, width, height, true));
            }
        });
        return convertView;
    }

    /**
     * Only swaps the reference; the ListView does not redraw until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setList(List<PMGetAlreadyPayListVo> list) {
        mPmGetAlreadyPayListVos = list;
    }

    public class ViewHolder {
        public ImageView iv_barcodes;
        public ImageView iv_take_medicine;
        public TextView tv_receipt_num;
        public TextView tv_charge_project_type;
        public TextView tv_money_num;
        public TextView tv_payee;
        public TextView tv_ymd;
        public TextView tv_patient_name;
        public RelativeLayout rl_barcode;
        private LinearLayout ll_guide;
    }

    /**
     * 条形码放大弹窗
     */
    public interface OnClickShowDialog {
        /**
         * Receives the barcode string, then the patient's name, sex and age, all taken from the
         * tapped record.
         */
        void onClickShowDialog(String strData, String name, String sex, String age);
    }

    /**
     * Passing null turns barcode taps into no-ops.
     */
    public void setOnClickShowDialog(OnClickShowDialog onClickShowDialog) {
        this.onClickShowDialog = onClickShowDialog;
    }
}
