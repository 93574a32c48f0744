/*
 * onCreate fills the pay state inherited from BasePayActivity (optType and
 * pmPreSettlementResultVo) and calls getPayType; the channels that come back reach showPayType,
 * which reveals the matching rows. Tapping a row sets payType. Tapping pay checks the amount, the
 * chosen channel and hPayApi, then createOrder posts to hcn.payTradeV2 and passes parts of the
 * returned tradeInfo to hPayApi.doPay. The SDK callback calls either queryResultFromServer or
 * dealResult("0"). pmTradeVo is stored before doPay, so it is already set when the callback runs.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayFailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.model.app.recharge.InPatientVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住院预缴金充值支付：显示住院人（"vo"：姓名、身份证号、住院号、机构），输入充值金额，
 * 选择支付方式（机构在支付平台开通的渠道），下单后经支付 SDK 付款；SDK 报 "1001" 后向服务端
 * 确认交易结果，成功页或失败页由 dealResult 打开。
 */
public class RechargePayActivity extends BasePayActivity implements View.OnClickListener {
    private InPatientVo inPatientVo;
    private EditText et_money;
    private RelativeLayout rl_alipay, rl_weixin;
    private CheckBox cb_alipay, cb_weixin;
    /**
     * payType stays empty until a channel row is tapped, and the pay button will not proceed while
     * it is empty.
     */
    private String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_pay);
        // inPatientVo has no null check, and findView and the lines below use it right away, so
        // callers must pass "vo".
        inPatientVo = (InPatientVo) getIntent().getSerializableExtra("vo");
        findView();
        // getOrgPayInfo: 机构、金额（未输入时 0.01）、业务类型 "1"（同住院押金缴纳）
        optType = "1";
        // hospitalId and name are set here; selfPay is set only when the pay button is pressed.
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        pmPreSettlementResultVo.hospitalId = inPatientVo.orgId;
        pmPreSettlementResultVo.name = inPatientVo.patientName;
        getPayType(inPatientVo.orgId);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金充值");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        ((TextView) findViewById(R.id.tv_name)).setText(inPatientVo.patientName);
        ((TextView) findViewById(R.id.tv_cardnumber)).setText(inPatientVo.idCard);
        ((TextView) findViewById(R.id.tv_hos_record_num)).setText(inPatientVo.inpatientSerialVo);
        et_money = (EditText) findViewById(R.id.et_money);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_pay)).setOnClickListener(this);
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypeVos) {
        // Only codes "02" and "03" map to rows and any other code is ignored; a row with no
        // matching code keeps the visibility the layout gives it.
        for (PMGetPayTypeVo vo : payTypeVos) {
            if ("02".equals(vo.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if ("03".equals(vo.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // The order's payType is not the channel code: the alipay row sends "06-2" and the
                // weixin row sends "06-3". Both checkboxes are set in code, so only the tapped
                // channel shows as checked.
                payType = "06-2";
                cb_alipay.setChecked(true);
                cb_weixin.setChecked(false);
                break;
            case R.id.rl_weixin:
                payType = "06-3";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(true);
                break;
            case R.id.btn_pay:
                String money = et_money.getText().toString().trim();
                // Example: "0", "-5", "abc" and an empty field all fail isAmount, and the flow
                // stops here.
                if (!isAmount(money)) {
                    Toast.makeText(baseContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null hPayApi is reported with the same message as no channel chosen.
                if (StringUtils.isEmpty(payType) || hPayApi == null) {
                    Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed text is used unchanged both here and as totalFee, e.g. "0.5" stays
                // "0.5".
                pmPreSettlementResultVo.selfPay = money;
                createOrder(money);
                break;
        }
    }

    /** A positive number of yuan, e.g. "100" or "0.5". */
    static boolean isAmount(String money) {
        try {
            // The empty check comes first and NumberFormatException is caught, so "" and
            // non-numeric text return false; "1e2" parses to 100 and passes.
            return !StringUtils.isEmpty(money) && Double.parseDouble(money) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void createOrder(String money) {
        // The loading dialog is closed in both onLoadSuccess and onLoadError.
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        // All the order fields travel in one map, which is the only element of params.
        Map<String, Object> body = new HashMap<>();
        body.put("orgId", inPatientVo.orgId);
        body.put("totalFee", money);
        body.put("payType", payType);
        body.put("tradeType", "09");// 住院预缴
        body.put("patientName", inPatientVo.patientName);
        body.put("idCard", inPatientVo.idCard);
        body.put("inpatientSerialNo", inPatientVo.inpatientSerialVo);
        params.add(body);
        HttpUtils.addSubscriptionPost(1, "hcn.payTradeV2", "createPaymentOrder", params, new HttpSubscriber<JsonResultVo<PMTradeVo>>() {
            @Override
            protected void onLoadSuccess(JsonResultVo<PMTradeVo> result) {
                closeLoadingDialog();
                // A null result or null data ends the flow with a toast, and doPay is not called.
                if (result == null || result.getData() == null) {
                    showToast("创建订单失败");
                    return;
                }
                pmTradeVo = result.getData();
                // tradeInfo 形如 "x&签名&渠道号"：第 2、3 段交给支付 SDK
                String orderInfo = "";
                String sig = "";
                // Example: "a&b&c" splits into three parts, giving orderInfo "b" and sig "c". With
                // two parts or fewer, or a null tradeInfo, both stay empty and doPay still runs
                // with empty strings.
                String[] arr = pmTradeVo.tradeInfo == null ? new String[0] : pmTradeVo.tradeInfo.split("&");
                if (arr.length > 2) {
                    orderInfo = arr[1];
                    sig = arr[2];
                }
                hPayApi.doPay(baseContext, orderInfo, sig, new HPayResultListener() {
                    @Override
                    public void result(String resultCode, String msg) {
                        // 只有 "1001"（已付款，待确认）才去服务端确认，其余都算未支付
                        if ("1001".equals(resultCode)) {
                            queryResultFromServer();
                        } else {
                            dealResult("0");
                        }
                    }
                });
            }

            @Override
            protected void onLoadError(String msg) {
                closeLoadingDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public void dealResult(String resultCode) {
        // Only "0" counts as failure: the fail page opens on top and this activity stays open
        // under it. Any other code opens the success page with type 3 and finishes this activity.
        if ("0".equals(resultCode)) {
            startActivity(new Intent(baseContext, PMPayFailActivity.class));
        } else {
            Intent intent = new Intent(baseContext, PMPaySuccessActivity.class);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.cancelHttpRequest();
    }
}
