/*
 * Shows an inpatient's discharge settlement and, when the settlement leaves an amount owed, lets
 * the user pick a payment channel and pay it. onCreate binds the views, then initData reads the
 * hospital, family member and hospitalization record from the intent; setData fills the header and
 * getData queries the settlement. setSettleData picks the owe or refund layout, and when money is
 * owed it starts getPayType and getYiBaoConfig side by side. Tapping tv_pay runs getPayId, whose
 * record id feeds creatOrder, which either opens an H5 page for payType "07" or hands the trade to
 * the inherited hPayApi. The payType and money fields carry state across these steps, and a
 * confirmed payment triggers a fresh settlement query through onActivityResult.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.H5PayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayFailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.HealthcarePayVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.model.event.YbPayEvent;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HosPaymentVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.LeaveHospitalSettleVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.share.ShareService;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * hPayApi and pmTradeVo are not declared in this class and come from the BasePayActivity chain. A
 * single onClick serves every tappable view.
 */
public class OutHosSettlementActivity extends BasePayActivity implements View.OnClickListener {
    private RoundImageView iv_avatar;
    private TextView tv_in_date, tv_in_days, tv_deposit_paid, tv_self_amount, tv_medicalAmount;
    private TextView tv_inHospitalCosts, tv_deposit_balance, tv_prompt, tv_pay;
    private TextView tv_hospital_name, tv_hos_record_num, tv_patient, tv_dept, tv_diagnose, tv_balance_des, tv_pay_free;
    /**
     * Selected channel code, empty until changePayType sets "06-2", "06-3" or "07". getPayType
     * resets it to empty, and tv_pay refuses to go on while it is empty.
     */
    private String payType;
    private HosVo hosVo;
    private FamilyVo familyVo;
    private HospitalizationRecord hospitalizationRecord;
    /**
     * Amount owed, set only when the settlement balance is negative, as its absolute value; e.g.
     * balance -120.5 gives 120.5. Otherwise it stays 0. It is sent in its Java string form in
     * doHospDeposit and createPaymentOrder and placed in the H5 URL.
     */
    private double money;
    private LinearLayout ll_tips;
    private RelativeLayout rl_pay;
    /**
     * Filled by getYiBaoConfig; creatOrder reads its partner id when building the H5 payment URL
     * for payType "07".
     */
    private HealthcarePayVo healthcarePayVo;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_yinlian;
    private RelativeLayout rl_paytype;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_yinlian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_settlement);

        findView();
        initData();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cyxj).setOnClickListener(this);
        iv_avatar = (RoundImageView) findViewById(R.id.iv_avatar);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        tv_in_date = (TextView) findViewById(R.id.tv_in_date);
        tv_pay_free = (TextView) findViewById(R.id.tv_pay_free);
        tv_in_days = (TextView) findViewById(R.id.tv_in_days);
        tv_deposit_paid = (TextView) findViewById(R.id.tv_deposit_paid);
        tv_self_amount = (TextView) findViewById(R.id.tv_self_amount);
        tv_medicalAmount = (TextView) findViewById(R.id.tv_medicalAmount);
        tv_inHospitalCosts = (TextView) findViewById(R.id.tv_inHospitalCosts);
        tv_deposit_balance = (TextView) findViewById(R.id.tv_deposit_balance);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_yinlian.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);

        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_hos_record_num = (TextView) findViewById(R.id.tv_hos_record_num);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_diagnose = (TextView) findViewById(R.id.tv_diagnose);
        tv_balance_des = (TextView) findViewById(R.id.tv_balance_des);

        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);

    }

    /**
     * Reads the Serializable extras keyed "hosVo", "familyVo" and "hospitalizationRecord". setData
     * dereferences all three without null checks, so the launching intent must supply each.
     */
    private void initData() {
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        hospitalizationRecord = (HospitalizationRecord) getIntent().getSerializableExtra("hospitalizationRecord");

        setData();

    }

    private void setData() {
        // The avatar URL is a fixed upload prefix plus familyVo.avatar; R.drawable.avatar_none is
        // the placeholder passed to BitmapUtil.
        BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://app.health.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        tv_patient.setText(familyVo.personName);
        tv_hospital_name.setText(hosVo.fullName);
        tv_dept.setText(hospitalizationRecord.getDepartmentName());
        tv_diagnose.setText(hospitalizationRecord.getDiagnosis());
        tv_hos_record_num.setText(hospitalizationRecord.getInHospitalRecordCode());

        // The admission time is parsed with a full date-time pattern and re-emitted with only the
        // year-month-day part.
        tv_in_date.setText("入院日期 " + DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", hospitalizationRecord.getInDate()));
        tv_in_days.setText("住院天数 " + hospitalizationRecord.getInDays() + "天");
        // The header is filled before the settlement query, so it is already shown while the
        // request is pending.
        getData();
    }

    private void getData() {
        // Both callbacks below close the dialog before doing anything else. A success result with
        // no data leaves the amount fields empty and shows no message.
        showLoadingDialog();
        List<Object> parameters = new ArrayList<>();
        Map<String, String> param = new HashMap<>();
        param.put("orgId", hosVo.orgId);
        param.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
        param.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
        parameters.add(param);
        // Like every call here, the request body is a list; here it holds a single parameter map.
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "leaveHospitalSettleQuery", parameters,
                new HttpSubscriber<JsonResultVo<LeaveHospitalSettleVo>>(){
                    @Override
                    protected void onLoadError(String msg) {
                            closeLoadingDialog();
                            showToast(msg);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<LeaveHospitalSettleVo> result) {
                        closeLoadingDialog();
                        if (null != result && null != result.getData()) {
                            LeaveHospitalSettleVo leaveHospitalSettleVo = result.getData();
                            setSettleData(leaveHospitalSettleVo);
                        }
                    }
                });

    }

    /**
     * Fills the fee fields, then picks the layout by the sign of the balance. Negative means the
     * patient owes |balance|, positive means a refund is due, and zero shows no payment controls.
     */
    private void setSettleData(LeaveHospitalSettleVo vo) {

        LeaveHospitalSettleVo.ResponseBeanBean responseBeanBean = vo.getResponseBean();
        // A missing response bean returns before any field is touched, so only the header stays
        // filled.
        if (null == responseBeanBean) {
            return;
        }
        tv_inHospitalCosts.setText("¥" + responseBeanBean.getTotalFee());
        tv_medicalAmount.setText("¥" + responseBeanBean.getMedicalPay());
        tv_deposit_paid.setText("¥" + responseBeanBean.getPrepaidGold());
        tv_deposit_balance.setText("¥" + responseBeanBean.getBalance());
        tv_self_amount.setText("¥" + responseBeanBean.getSelfPay());
        // For balance -80.0 the pay row shows "¥80.0", money becomes 80.0 and both channel lookups
        // start. getPayType clears the checkboxes, so any earlier choice is dropped.
        if (responseBeanBean.getBalance() < 0) {
            tv_prompt.setText("如需使用社保内余额抵扣住院费用，请到出院结算处办理\n如需发票、费用清单,出院结算完成后，可到医院住院收费处打印");
            rl_pay.setVisibility(View.VISIBLE);
            tv_pay_free.setText("¥" + Math.abs(responseBeanBean.getBalance()));
            tv_balance_des.setText("待缴自费金额");

            money = Math.abs(responseBeanBean.getBalance());
            getPayType();
            getYiBaoConfig();

        } else {
            // Every payment row is hidden. For balance 30.0, ll_tips appears and the balance label
            // switches to the refund wording; at exactly 0, ll_tips is left as the layout had it.
            closeLoadingDialog();
            if (responseBeanBean.getBalance() > 0) {
                ll_tips.setVisibility(View.VISIBLE);
            }
            tv_prompt.setText("如需发票、费用清单,出院结算完成后，可到医院住院收费处打印");
            tv_balance_des.setText("应退金额");

            rl_pay.setVisibility(View.GONE);
            rl_paytype.setVisibility(View.GONE);

            rl_alipay.setVisibility(View.GONE);
            rl_weixin.setVisibility(View.GONE);
            rl_yinlian.setVisibility(View.GONE);
        }


        // The status is compared as text, so it matches whether getStatus yields a number or a
        // string. A "60" status is rebroadcast on the default EventBus as an InHospitalRegisterVo
        // for any subscriber of that type.
        if("60".equals("" + responseBeanBean.getStatus())) {
            InHospitalRegisterVo inHospitalRegisterVo = new InHospitalRegisterVo();
            inHospitalRegisterVo.setStatus("60");
            EventBus.getDefault().post(inHospitalRegisterVo);
        }
    }

    /**
     * Queries the organization's extra payment property with fixed codes. The result is kept for
     * creatOrder, and rl_yinlian is made visible only when sscData is "1". Errors are ignored,
     * leaving healthcarePayVo and rl_yinlian untouched.
     */
    private void getYiBaoConfig() {
        List<Object> parameters = new ArrayList<>();
        Map<String, String> param = new HashMap<>();
        param.put("orgId", hosVo.orgId);
        param.put("exPropertyCode", "011302");
        param.put("serviceCodeSsc", "0113");
        param.put("serviceCode", "0111");
        param.put("accountType", "07");
        param.put("hospitalAreaCode", "00");
        param.put("objectType", "021");
        parameters.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "queryExtraPropertyByOrgId", parameters,
                new HttpSubscriber<JsonResultVo<HealthcarePayVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<HealthcarePayVo> result) {
                        closeLoadingDialog();
                        if (null != result && null != result.getData()) {
                            healthcarePayVo = result.getData();
                            if ("1".equals(result.getData().getSscData())) {
                                rl_yinlian.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void onLoadError(String msg) {
                    }
                });
    }

    /**
     * Two-stage lookup: the server returns the organization's pay configuration, then the HPay SDK
     * lists the open channels, and showPayType turns those into visible rows.
     */
    private void getPayType(){
        // Clearing the checkboxes and payType first forces a fresh choice each time the settlement
        // is reloaded, including after a successful payment.
        cb_alipay.setChecked(false);
        cb_weixin.setChecked(false);
        cb_yinlian.setChecked(false);
        payType = "";
        List<Object> parameters = new ArrayList<>();

        parameters.add(hosVo.orgId);
        parameters.add("0.01");
        parameters.add("1");

        // Unlike the other calls, the parameters here are positional values rather than a map,
        // with orgId first.
        HttpUtils.addSubscriptionPost(1, "hcn.payTradeV2", "getOrgPayInfo", parameters,
                new HttpSubscriber<JsonResultVo<List<PMGetPayTypeVo>>>() {
                    @Override
                    protected void onLoadError(String msg) {
                            closeLoadingDialog();

                    }
                    @Override
                    protected void onLoadSuccess(JsonResultVo<List<PMGetPayTypeVo>> result) {
                        closeLoadingDialog();
                        // Only the first configuration entry is used, and only when it carries
                        // apiArgs. Otherwise a toast reports that payment is not available.
                        if (null != result && null != result.getData() && result.getData().size() > 0 && result.getData().get(0).apiArgs != null) {
                            List<PMGetPayTypeVo> payTypeVos = result.getData();
                            // This hPayApi instance is the one creatOrder later uses for doPay, so
                            // a non-07 payment depends on this lookup having succeeded.
                            hPayApi = HPayAPIFactory.createHPayApi(payTypeVos.get(0).developerId, payTypeVos.get(0).appPayUrl);
                            // apiArgs is split on '&', and its second and third parts go to
                            // getOpenChannel; e.g. "a&b&c" passes b, then c.
                            String[] split = payTypeVos.get(0).apiArgs.split("&");
                            hPayApi.getOpenChannel(baseContext, split[1], split[2], new HPayResultGetChannelListener() {
                                @Override
                                public void result(String s, List<PayChannel> list) {

                                    // A new list that shadows the outer payTypeVos; it holds only
                                    // the channel codes that showPayType needs.
                                    List<PMGetPayTypeVo> payTypeVos = new ArrayList<>();
                                    for(int i = 0; i < list.size(); i++) {
                                        LogUtil.e("hcn_pub_zhuhai" ,JSON.toJSONString(list.get(i)));
                                        PMGetPayTypeVo pmGetPayTypeVo = new PMGetPayTypeVo();

                                        // Channel id "2" maps to payType "02" and "3" maps to
                                        // "03". Any other id adds an entry whose payType stays
                                        // unset, and showPayType shows no row for it.
                                        if ("2".equals(list.get(i).getId())) {
                                            pmGetPayTypeVo.payType = "02";
                                        } else if ("3".equals(list.get(i).getId())) {
                                            pmGetPayTypeVo.payType = "03";

                                        }
                                        payTypeVos.add(pmGetPayTypeVo);
                                    }
                                    showPayType(payTypeVos);

                                }

                                // This two-string result is only logged, so a failed channel
                                // lookup leaves the channel rows as they were.
                                @Override
                                public void result(String s, String s1) {

                                    LogUtil.e("hcn_pub_zhuhai" ,s + "===获取支付方式===" + s1);


                                }
                            });

                        } else {
                            Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * First payment step: registers the deposit through doHospDeposit and passes the returned
     * odsInpatientRecordId to creatOrder. The loading dialog stays open across both requests and
     * is closed by creatOrder or by the failure paths here.
     */
    private void getPayId() {
        showLoadingDialog();
        List<Object> parameters = new ArrayList<>();
        Map<String, String> param = new HashMap<>();
        param.put("orgId", hosVo.orgId);
        // Certificate fields are sent only when present; the social-insurance path in
        // creatOrder passes an empty certificateNo when there is none.
        if (familyVo.certificate != null) {
            param.put("certificateNo", familyVo.certificate.certificateNo);
            param.put("certificateType", familyVo.certificate.certificateType);
        }

        // A blank nationality falls back to the fixed code "01".
        param.put("nationality", StringUtils.isEmpty(familyVo.nationality) ? "01" : familyVo.nationality);
        param.put("patientName", familyVo.personName);
        param.put("mpiId", familyVo.mpiId);
        param.put("tenantId", "hcn.zhuhai");
        param.put("inPatId", "");
        param.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
        param.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
        // payAmount is money as Java prints a double, so 80.0 is sent as "80.0".
        param.put("payAmount", money + "");
        param.put("tradeMode", "");

        parameters.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "doHospDeposit", parameters,
                new HttpSubscriber<JsonResultVo<HosPaymentVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<HosPaymentVo> result) {
                        if (null != result && null != result.getData()) {
                            creatOrder(result.getData().getOdsInpatientRecordId());
                        } else {
                            closeLoadingDialog();
                            showToast("获取缴费订单失败");
                        }
                    }

                    @Override
                    protected void onLoadError(String msg) {
                            closeLoadingDialog();
                            showToast(msg);
                    }
                });
    }

    /**
     * Creates the payment order against the deposit record. The service is chosen by payType: "07"
     * goes to hcn.sspay and every other code goes to hcn.payTradeV2.
     */
    private void creatOrder(String odsInpatientRecordId) {
        List<Object> parameters = new ArrayList<>();
        HashMap<String, String> param = new HashMap<>();

        param.put("orgId", hosVo.orgId);
        param.put("totalFee", money + "");
        param.put("payType", payType);
        param.put("tradeType", "09");
        param.put("odsInpatientRecordId", odsInpatientRecordId);
        String serviceCode = "07".equals(payType) ? "hcn.sspay" : "hcn.payTradeV2";
        parameters.add(param);

        HttpUtils.addSubscriptionPost(1, serviceCode, "createPaymentOrder", parameters,
                new HttpSubscriber<JsonResultVo<PMTradeVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<PMTradeVo> result) {

                                closeLoadingDialog();
                                if (null != result && null != result.getData()) {
                                    pmTradeVo = result.getData();
                                    // For "07", H5PayActivity receives a URL carrying the access
                                    // token, amount, patient name, certificate number (empty
                                    // without a certificate), trade number, partner id from
                                    // healthcarePayVo and platform sequence id.
                                    if (payType.equals("07")) {
                                        Intent intent = new Intent(baseContext, H5PayActivity.class);
                                        intent.putExtra("url", "https://app.health.example/wechat/wx_hcn-v2.html#/sbPay?token=" + LocalDataUtil.getInstance().getAccessToken() + "&amt=" + money + "&name=" + familyVo.personName + "&idNo=" + (familyVo.certificate != null ? familyVo.certificate.certificateNo : "") + "&tradeNo=" + pmTradeVo.tradeNo + "&myMerchantId=" + healthcarePayVo.getPartnerId() + "&platformSeqId=" + pmTradeVo.origPlatformSeqId);
                                        intent.putExtra("tips", "医保支付进行中，请不要关闭页面");
                                        startActivity(intent);
                                    } else {
                                        // tradeInfo is split on '&', and its second and third
                                        // parts become appId and developerId. With fewer than
                                        // three parts, both stay empty and are still passed to
                                        // doPay.
                                        String[] split = pmTradeVo.tradeInfo.split("&");
                                        String appId = "";
                                        String developerId ="";
                                        if (null != split && split.length >= 3) {
                                            appId = split[1];
                                            developerId = split[2];
                                        }

                                        LogUtil.e("hcn_pub_zhuhai", "=====sign====" + appId);

                                        hPayApi.doPay(baseContext, appId, developerId, new HPayResultListener() {
                                            @Override
                                            public void result(String s, String s1) {
                                                LogUtil.e("hcn_pub_zhuhai" ,"=====longyao====" +s+"====="+s1);
                                                // Only SDK code "1001" counts as paid and leads to
                                                // queryResultFromServer. Any other code shows a
                                                // failure toast and the screen stays open.
                                                if("1001".equals(s)){
                                                    queryResultFromServer();

                                                }else{
                                                    Toast.makeText(OutHosSettlementActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    showToast("创建订单失败");
                                }
                            }
                    @Override
                    protected void onLoadError(String msg) {

                            closeLoadingDialog();
                            showToast(msg);
                    }
                });
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypeList) {
        rl_paytype.setVisibility(View.VISIBLE);

        for (int i = 0; i < payTypeList.size(); i++) {
            PMGetPayTypeVo vo = payTypeList.get(i);
            if ("02".equals(vo.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);

            } else if ("03".equals(vo.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(YbPayEvent event) {
        String resultStatus = event.getResultStatus();
        LogUtil.e("hcn_pub_zhuhai","====resultStatus====" + resultStatus);

        if (!StringUtils.isEmpty(resultStatus) && "1".equals(resultStatus)) {
            dealResult("1");
        } else {
            dealResult("0");
        }
    }

    @Override
    public void dealResult(String result) {
        if (result.equals("0")) {
                startActivity(new Intent(baseContext, PMPayFailActivity.class));
        }else{
            Intent intent = new Intent(baseContext, PMPaySuccessActivity.class);
            intent.putExtra("resultCode", result);
            intent.putExtra("type", 4);

            startActivityForResult(intent, 130);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
                // The three channel rows map to indices 0, 1 and 2 of changePayType.
                case R.id.rl_alipay:
                changePayType(0);
                break;
            case R.id.rl_weixin:
                changePayType(1);

                break;
            case R.id.rl_yinlian:
                changePayType(2);

                break;
            // Opens LeaveHosSummaryActivity for the same organization and hospitalization record.
            case R.id.tv_cyxj:
                Intent intent = new Intent(baseContext, LeaveHosSummaryActivity.class);
                intent.putExtra("orgId", hosVo.orgId);
                intent.putExtra("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
                intent.putExtra("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
                startActivity(intent);
                break;
            case R.id.tv_pay:
            // Paying needs a chosen channel. For "06-3", a specific client app must also be
            // installed, which ShareService checks by package name.
            if (StringUtils.isEmpty(payType)) {
                ToastSingle.showToast(baseContext, "请先选择支付方式");
                return;
            } else if ("06-3".equals(payType) && !ShareService.checkApkExist(baseContext, "com.tencent.mm")) {
                Toast.makeText(baseContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            getPayId();
        }
    }

    /**
     * Keeps the three checkboxes mutually exclusive and records the matching code: 0 gives "06-2",
     * 1 gives "06-3" and 2 gives "07". Any other index changes nothing here, but tv_pay can still
     * be enabled below.
     */
    private void changePayType(int index) {
        if (index == 0) {
            cb_alipay.setChecked(true);
            cb_weixin.setChecked(false);
            cb_yinlian.setChecked(false);

            payType = "06-2";

        } else if (index == 1) {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(true);
            cb_yinlian.setChecked(false);
            payType = "06-3";

        } else if (index == 2) {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(false);
            cb_yinlian.setChecked(true);
            payType = "07";
        }
        // tv_pay is enabled only when a hospitalization record is present.
        if (hospitalizationRecord != null) {
            tv_pay.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Request code 130 with RESULT_OK comes back from PMPaySuccessActivity. The settlement is
        // queried again so the balance, layout and pay controls reflect the payment.
        if (resultCode == RESULT_OK && requestCode == 130) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.cancelHttpRequest();
    }

    @Override
    public boolean isInitEventBus() {
        return true;
    }
}
