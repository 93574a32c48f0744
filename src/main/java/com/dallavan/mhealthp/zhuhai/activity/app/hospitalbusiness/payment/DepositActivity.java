/*
 * Shows one deposit payment passed as the "item" extra: payment channel, time, amount and bill
 * number, plus a barcode built from the bill number. Tapping the barcode opens PayBIlloCodeDialog
 * with a larger barcode and a 2D code of the same number. With an empty bill number no barcode is
 * drawn and taps do nothing.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HisHosPaymentVo;
import com.dallavan.mhealthp.zhuhai.util.GenerateBarcodes;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

public class DepositActivity extends BaseActivity {
    private SimpleToolbar simple_toolbar;
    private TextView tvTpye;
    private TextView tvMoney;
    private TextView tvDate;
    private TextView tvDeposit;
    private ImageView ivQrocde;
    private HisHosPaymentVo.PaymentRecordBean paymentRecordBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        findView();
    }

    @Override
    public void findView() {
        // The key "item" matches the extra that HisPaymentAdvanceActivity puts when a row is
        // tapped.
        paymentRecordBean = (HisHosPaymentVo.PaymentRecordBean) getIntent().getSerializableExtra("item");
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("押金单打印");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tvTpye = (TextView) findViewById(R.id.tv_type);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDeposit = (TextView) findViewById(R.id.tv_deposit);
        ivQrocde = (ImageView) findViewById(R.id.iv_qcorde);

        tvTpye.setText(paymentRecordBean.getPaymentChannel());
        tvDate.setText(paymentRecordBean.getPayedTime());
        // The amount is shown as given, with a yuan sign in front.
        tvMoney.setText("¥" + paymentRecordBean.getPayAmount());
        tvDeposit.setText(paymentRecordBean.getPayBillNo());
        // The barcode is sized at 300 by 60 dp, converted to pixels for this screen's density.
        if (!StringUtils.isEmpty(paymentRecordBean.getPayBillNo())) {
            ivQrocde.setImageBitmap(GenerateBarcodes.creatBarcode(mContext,paymentRecordBean.getPayBillNo(),
                    DensityUtil.dip2px(baseContext,300),(DensityUtil.dip2px(baseContext,60)),true));
        }
        ivQrocde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the bill number, a larger 1000 by 200 barcode and a 2D code of
                // the same number; an empty bill number makes the tap a no-op.
                if (!StringUtils.isEmpty(paymentRecordBean.getPayBillNo())) {
                    PayBIlloCodeDialog dialog = new PayBIlloCodeDialog(DepositActivity.this, paymentRecordBean.getPayBillNo(),
                            GenerateBarcodes.creatBarcode(baseContext,paymentRecordBean.getPayBillNo(), 1000, 200,false),
                            GenerateBarcodes.Create2DCode(paymentRecordBean.getPayBillNo()), null);
                    dialog.show();
                }
            }
        });
    }
}
