/*
 * Shows a payment summary for a settlement (type 1) or appointment (type 2) order passed in by
 * intent, lets the user pick a payment channel, creates a payment order on the server and routes
 * the outcome to a success or failure screen. initData fills the summary and, when self-pay is
 * above zero, loads the channel list and the insurance configuration, which can start a chain
 * (getTranNo, then getYjs and its queries) that recomputes the self-pay and insurance amounts. The
 * transaction number comes back as a TranNoEvent; that sets isTranNo, and onResume then runs
 * getYjs. pmPreSettlementResultVo is shared mutable state: each query writes to it and the order
 * builders read it, so the order carries the latest amounts. The pay button calls createOrderTask,
 * then reqPay, which branches on payType; insurance results arrive as YbPayEvent and go to
 * dealResult.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.IDCard;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber2;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.AppointMedicalVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.CacheOrderVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.HealthcarePayVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.InsuOPRegByJcVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.InsuOPRegVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMOrderVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PersonInfoByPayVo;
import com.dallavan.mhealthp.zhuhai.model.event.Event;
import com.dallavan.mhealthp.zhuhai.model.event.TranNoEvent;
import com.dallavan.mhealthp.zhuhai.model.event.YbPayEvent;
import com.dallavan.mhealthp.zhuhai.share.ShareService;
import com.dallavan.mhealthp.zhuhai.util.CountDownTimerUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付界面
 */
public class PMPayActivity extends BasePayActivity implements OnClickListener {
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_yinlian;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_yinlian;
    private RelativeLayout rl_paytype;
    private Button btn_pay;
    private TextView tv_countdown;
    /**
     * Empty until a channel row is tapped. onClick sets "02"/"03" or "06-2"/"06-3" depending on
     * zfpayTapeFlage, "07" for the UnionPay row, and "99" only when self-pay is zero.
     */
    private String payType = "";
    /**
     * Created only for appointment orders (type 2) and cancelled in onDestroy so its finish
     * callback cannot fire later.
     */
    private CountDownTimerUtils mCountDownTimerUtils = null;
    private LinearLayout ll_view;
    private TextView tv_total_money;
    private TextView tv_self_money;
    private TextView tv_yb_money;

    // 外地医保
    private OptionsPickerView medicalOptionsPickerView;
    /**
     * Taken from the intent, with -1 when the extra is absent. The value 0 skips the region config
     * query, 1 sends getYjs to getPersonInfo, and any value other than -1 becomes the order's
     * feeType.
     */
    private int mSettlementType;
    /**
     * Comes either from the intent or from getHealthcarePay, which stores it only when a partnerId
     * is returned. reqPay reads its partnerId for the "07" URL.
     */
    private HealthcarePayVo healthcarePayVo;
    private TextView tv_appoint_des;
    private TextView tv_extraFeeDesc;

    /**
     * Each picker is dismissed before it is rebuilt, so at most one of each kind is on screen.
     */
    private OptionsPickerView mtblbOptionsPickerView, insuInfoOptionsPickerView;
    private LinearLayout ll_tips;
    /**
     * Set to true only by a TranNoEvent carrying a usable number, and reset at the start of
     * getYjs. Because of that reset, onResume runs the insurance query once per number received.
     */
    private boolean isTranNo;//是否获取的到tranNo

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpay);
        // findView must run before initData, because initData and showPreView write to the views
        // that findView looks up.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View v) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        btn_pay = findViewById(R.id.btn_pay);
        tv_appoint_des = findViewById(R.id.tv_appoint_des);
        tv_countdown = findViewById(R.id.tv_countdown);
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_extraFeeDesc = findViewById(R.id.tv_extraFeeDesc);
        rl_paytype = findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);
        ll_tips = findViewById(R.id.ll_tips);
        ll_view = findViewById(R.id.ll_view);
        // The summary block stays hidden until showPreView has data to put in it.
        ll_view.setVisibility(View.GONE);
        rl_alipay = findViewById(R.id.rl_alipay);
        // The channel rows are the click targets. The checkboxes are set only from onClick, which
        // keeps exactly one of them ticked.
        rl_alipay.setOnClickListener(this);
        rl_weixin = findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = findViewById(R.id.cb_alipay);
        cb_weixin = findViewById(R.id.cb_weixin);
        cb_yinlian = findViewById(R.id.cb_yinlian);
        tv_self_money = findViewById(R.id.tv_self_money);
        tv_yb_money = findViewById(R.id.tv_yb_money);
    }

    private void initData() {
        // EventBus is registered here so that TranNoEvent and YbPayEvent reach this activity. The
        // guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Intent mI = getIntent();
        optType = "2";//这个页面只有支付一种
        // The intent must carry PMPreSettlementResultVo, because every later step dereferences it
        // without a null check.
        pmPreSettlementResultVo = (PMPreSettlementResultVo) mI.getSerializableExtra("PMPreSettlementResultVo");
        healthcarePayVo = (HealthcarePayVo) mI.getSerializableExtra("healthcarePayVo");
        mSettlementType = mI.getIntExtra("mSettlementType", -1);
        showPreView();
        // For a settlement at the ebdf966f… hospital, any rowId and tranNO cached by getInsuOPReg
        // under this orderNo are restored. setYibaoData then parses amounts from the cached rowId
        // instead of opening the H5 page again.
        if (pmPreSettlementResultVo.type == 2) { //type:1、结算，2、预约支付
            shouCountdown();
        } else if (pmPreSettlementResultVo.type == 1 && "ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(pmPreSettlementResultVo.hospitalId)) {
            //判断是否存在已缓存的预结算单
            CacheOrderVo cacheOrderVo = LocalDataUtil.getInstance().getCacheOrder(pmPreSettlementResultVo.orderNo);
            if (cacheOrderVo != null) {
                pmPreSettlementResultVo.rowId = cacheOrderVo.getRowId();
                pmPreSettlementResultVo.tranNO = cacheOrderVo.getTranNO();
            }
        }
        // selfPay must parse as a number. For example, "0.00" hides the channel rows, and the pay
        // button then sends payType "99".
        if (Double.parseDouble(pmPreSettlementResultVo.selfPay) > 0) {
            rl_paytype.setVisibility(View.VISIBLE);
            // The channel rows stay hidden until showPayType receives a list.
            getPayType(pmPreSettlementResultVo.hospitalId);
            // The insurance chain (setYibaoData) starts only from getHealthcarePay's callback.
            // When healthcarePayVo comes from the intent, no insurance query is started here.
            if (healthcarePayVo == null) {
                getHealthcarePay();
            } else {
                // With healthcarePayVo passed in, UnionPay is shown only for settlement orders
                // outside the two hospitals handled separately, and only when the sscData switch
                // is "1". Fetching it from the server instead shows UnionPay whenever that switch
                // is "1" and a partnerId is returned.
                if (pmPreSettlementResultVo.type == 1
                        && !"ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(pmPreSettlementResultVo.hospitalId)
                        && !"edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(pmPreSettlementResultVo.hospitalId)
                        && "1".equals(healthcarePayVo.getSscData())) {
                    rl_yinlian.setVisibility(View.VISIBLE);
                }
            }
        } else {//如果自付为0，直接合并支付(payType="99")
            rl_paytype.setVisibility(View.GONE);
        }
    }

    //加载预支付界面
    public void showPreView() {
        // The total fee is always written. The self-pay and insurance labels are written only when
        // non-empty, so the layout's own text stays otherwise.
        ll_view.setVisibility(View.VISIBLE);
        tv_total_money.setText(pmPreSettlementResultVo.totalFee);
        if (!StringUtils.isEmpty(pmPreSettlementResultVo.selfPay)) {
            tv_self_money.setText(pmPreSettlementResultVo.selfPay);
        }
        if (!StringUtils.isEmpty(pmPreSettlementResultVo.medicalFee)) {
            tv_yb_money.setText(pmPreSettlementResultVo.medicalFee);
        }
        if (!StringUtils.isEmpty(pmPreSettlementResultVo.extraFeeDesc)) {
            tv_extraFeeDesc.setVisibility(View.VISIBLE);
            tv_extraFeeDesc.setText("说明：" + pmPreSettlementResultVo.extraFeeDesc);
        } else {
            tv_extraFeeDesc.setVisibility(View.GONE);
        }
    }

    /*
     * 判断是否显示医保信息
     * 如果身份证满足规则并且开放医保开关,设置数据
     */
    private void setYibaoData() {
        // Continues only when a certificate number exists and IDCard.IDCardValidate returns an
        // empty result for it. Any non-empty result ends the method.
        if (StringUtils.isEmpty(pmPreSettlementResultVo.certificateNo) || !StringUtils.isEmpty(IDCard.IDCardValidate(pmPreSettlementResultVo.certificateNo))) {
            return;
        }
        if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(pmPreSettlementResultVo.hospitalId)) {
            // With both rowId and tranNO present, amounts come from rowId through splitStr: code
            // "1" gives self-pay and code "6" gives the insurance share. Otherwise the H5 page is
            // opened to obtain a tranNo.
            if (!StringUtils.isEmpty(pmPreSettlementResultVo.rowId) && !StringUtils.isEmpty(pmPreSettlementResultVo.tranNO)) {
                //如果有rowId(预结算ID),则不需要重新获取
                pmPreSettlementResultVo.selfPay = splitStr("1", pmPreSettlementResultVo.rowId);
                pmPreSettlementResultVo.medicalFee = splitStr("6", pmPreSettlementResultVo.rowId);
                tv_self_money.setText(splitStr("1", pmPreSettlementResultVo.rowId));
                tv_yb_money.setText(splitStr("6", pmPreSettlementResultVo.rowId));
            } else {
                getTranNo(pmPreSettlementResultVo.name, pmPreSettlementResultVo.certificateNo, pmPreSettlementResultVo.cardType, "", "");
            }
        } else if (!"edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(pmPreSettlementResultVo.hospitalId) && pmPreSettlementResultVo.type == 2) {
            //type=2（预约）
            getBaseSscConfigByOrgId(pmPreSettlementResultVo.hospitalId);
        }
    }

    /**
     * 支付倒计时
     */
    private void shouCountdown() {
        // A remaining time of zero shows the timeout toast and calls back().
        if (pmPreSettlementResultVo.countTime == 0) {
            ToastSingle.showToast(baseContext, "支付超时,已释放号源");
            back();
        }
        tv_countdown.setVisibility(View.VISIBLE);
        ll_tips.setVisibility(View.VISIBLE);
        tv_appoint_des.setVisibility(View.VISIBLE);
        // countTime is in seconds and is scaled to milliseconds, ticking once per second; for
        // example, 900 becomes 900000 ms. When the timer finishes, it broadcasts "reloadData" and
        // leaves the screen.
        mCountDownTimerUtils = new CountDownTimerUtils(tv_countdown, pmPreSettlementResultVo.countTime * 1000,
                1000, 2);
        mCountDownTimerUtils.start();
        mCountDownTimerUtils.setOnCountTimeFinishListenter(new CountDownTimerUtils.OnCountTimeFinishListenter() {
            @Override
            public void onFinsh() {
                sendBroadcast(new Intent("reloadData"));
                back();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay: {
                // When self-pay is above zero, a channel must be chosen. For "06-3", the
                // com.tencent.mm package must also be installed, or the order is not created.
                if (Double.parseDouble(pmPreSettlementResultVo.selfPay) > 0) {
                    if (StringUtils.isEmpty(payType)) {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                        break;
                    } else if ("06-3".equals(payType)) {
                        //检查微信是否存在
                        if (!ShareService.checkApkExist(baseContext, "com.tencent.mm")) {
                            Toast.makeText(baseContext, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    createOrderTask();
                } else {
                    payType = "99";
                    createOrderTask();
                }
                break;
            }
            case R.id.rl_alipay: {
                // zfpayTapeFlage picks the code set ("06-x" versus "02"/"03"). The same flag makes
                // reqPay hand "06-x" orders to hPayApi.
                if (zfpayTapeFlage) {
                    payType = "06-2";
                } else {
                    payType = "02";
                }
                cb_alipay.setChecked(true);
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            }
            case R.id.rl_weixin: {
                if (zfpayTapeFlage) {
                    payType = "06-3";
                } else {
                    payType = "03";
                }
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(true);
                cb_yinlian.setChecked(false);
                break;
            }
            case R.id.rl_yinlian: {
                // "07" is used whatever zfpayTapeFlage is. createOrderTask turns it into the
                // hcn.sspay service.
                payType = "07";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(true);
                break;
            }
        }
    }

    private void createOrderTask() {
        final List<Object> params = new ArrayList<>();
        String serviceId = "";
        // Only "07" goes to hcn.sspay; every other payType, "99" included, uses hcn.payTradeV2.
        if ("07".equals(payType)) {
            serviceId = "hcn.sspay";
        } else {
            serviceId = "hcn.payTradeV2";
        }
        // Chooses the order builder by hospital ID, so hospitalId must be non-null here. Each
        // builder fills a different set of PMOrderVo fields.
        if (pmPreSettlementResultVo.hospitalId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
            params.add(getOrderInfoToRMYY());
        } else if (pmPreSettlementResultVo.hospitalId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
            params.add(getOrderInfoToFYYY());
        } else {
            params.add(getOrderInfo());
        }
        // params holds exactly the one order object added just above, so index 0 is that order.
        final PMOrderVo pmOrderVo = (PMOrderVo) params.get(0);
        // When checkIllegal reports true, the user must confirm. Confirming copies totalFee into
        // personFee, so the full amount is requested as self-pay, which matches the dialog text.
        // Cancel does nothing, and the user can press pay again.
        if (pmOrderVo.checkIllegal()) {//手动操作的需要询问一下
            final String finalServiceId2 = serviceId;
            showDialog(baseContext, "温馨提示", "医保统筹试算异常，请选择自费支付或取消本次预约", "支付", "取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pmOrderVo.personFee = pmOrderVo.totalFee;
                    reqPay(finalServiceId2, params);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {//否则直接支付
            reqPay(serviceId, params);
        }
    }

    private void reqPay(String serviceId, List<Object> params) {
        showLoadingDialog();
        // Posts createPaymentOrder with the single order. A null result or null data only closes
        // the loading dialog.
        HttpUtils.addSubscriptionPost(1, serviceId, "createPaymentOrder", params, new HttpSubscriber<JsonResultVo<PMTradeVo>>() {

            @Override
            protected void onLoadError(String errorMsg) {
                closeLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<PMTradeVo> result) {
                closeLoadingDialog();
                if (result == null || result.getData() == null) {
                    return;
                }
                // "99" (zero self-pay) needs no external payment, so the order's creation is
                // reported straight to dealResult as success.
                if (payType.equals("99")) {
                    dealResult("1");
                } else if (payType.equals("07")) {//云闪付
                    pmTradeVo = result.getData();
                    Intent mIntent = new Intent(baseContext, H5PayActivity.class);
                    String url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/sbPay?token=" + LocalDataUtil.getInstance().getAccessToken() + "&amt=" + pmPreSettlementResultVo.selfPay + "&name=" + pmPreSettlementResultVo.name
                            + "&idNo=" + pmPreSettlementResultVo.certificateNo + "&tradeNo=" + pmTradeVo.tradeNo + "&myMerchantId=" + healthcarePayVo.getPartnerId() + "&platformSeqId=" + pmTradeVo.origPlatformSeqId;
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("tips", "医保支付进行中，请不要关闭页面");
                    startActivity(mIntent);
                } else if (zfpayTapeFlage) {
                    pmTradeVo = result.getData();
                    String orderInfo = "";
                    String sig = "";
                    // tradeInfo is split on '&', and only parts 1 and 2 are used. For example,
                    // "a&b&c" gives orderInfo "b" and sig "c"; fewer than three parts pass empty
                    // strings to doPay.
                    String[] arr = pmTradeVo.tradeInfo.split("&");
                    if (arr != null && arr.length > 2) {
                        orderInfo = arr[1];
                        sig = arr[2];
                    }
                    // 调用支付SDK并处理支付结果
                    hPayApi.doPay(baseContext, orderInfo, sig, new HPayResultListener() {
                        @Override
                        public void result(String resultCode, String msg) {
                            // SDK code "1001" leads to queryResultFromServer. Any other code shows
                            // the SDK message, or "支付失败" when that message is empty.
                            if ("1001".equals(resultCode)) {
                                queryResultFromServer();
                            } else {
                                Toast.makeText(PMPayActivity.this, StringUtils.isEmpty(msg) ? "支付失败" : msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> lPayType) {
        // Only "02" and "03" reveal a row, and rows are never hidden here. Other codes are
        // ignored; the UnionPay row is controlled by initData and getHealthcarePay.
        for (int i = 0; i < lPayType.size(); i++) {
            PMGetPayTypeVo mPayType = lPayType.get(i);
            if ("02".equals(mPayType.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if ("03".equals(mPayType.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getBaseSscConfigByOrgId(String orgId) {
        /*
         * 区域信息
         */
        if (mSettlementType == 0) {
            return;
        }
        showLoadingDialog();
        List<Object> paramObj = new ArrayList<>();
        paramObj.add(orgId);
        HttpUtils.addSubscriptionPost(1, "hcn.sscConfigService", "findBaseSscConfigByOrgId", paramObj, new HttpSubscriber<JsonResultVo<List<AppointMedicalVo>>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<AppointMedicalVo>> result) {
                closeLoadingDialog();
                // A non-empty list lets the user choose a treatment type first. An empty list goes
                // straight to getTranNo with no akb020 or treatment code. On error the chain
                // stops.
                if (result.getData() != null && result.getData().size() > 0) {
                    showMedicalLevel(result.getData());
                } else {
                    getTranNo(pmPreSettlementResultVo.name, pmPreSettlementResultVo.certificateNo, pmPreSettlementResultVo.cardType, "", "");
                }
            }
        });
    }

    private void showMedicalLevel(final List<AppointMedicalVo> list) {
        if (medicalOptionsPickerView != null) {
            medicalOptionsPickerView.dismiss();
        }
        medicalOptionsPickerView = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen typeCode is stored for getRegPreCalculatedFeeSsc, which otherwise
                // defaults to "131". The item's regOrgNo becomes the akb020 URL parameter.
                pmPreSettlementResultVo.treatmentTypeCode = list.get(options1).getTypeCode();
                getTranNo(pmPreSettlementResultVo.name, pmPreSettlementResultVo.certificateNo, pmPreSettlementResultVo.cardType, list.get(options1).getRegOrgNo(), pmPreSettlementResultVo.treatmentTypeCode);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = v.findViewById(R.id.tv_finish);
                TextView tv_title = v.findViewById(R.id.tv_title);
                RelativeLayout rl_title = v.findViewById(R.id.rl_title);
                // The empty listener makes the title bar consume taps. With outside-cancel off,
                // tv_finish is the only way to leave the picker.
                rl_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_title.setText("选择待遇类型");
                tv_finish.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData is what triggers onOptionsSelect with the current selection.
                        // Dismiss follows it.
                        medicalOptionsPickerView.returnData();
                        medicalOptionsPickerView.dismiss();
                    }
                });
            }
        }).isDialog(true)
                .setOutSideCancelable(false)
                .build();
        medicalOptionsPickerView.setPicker(list);
        medicalOptionsPickerView.show();

    }

    private void showInsuInfo(final List<PersonInfoByPayVo.InsuInfoBean> list, final List<PersonInfoByPayVo.MtblbBean> mtblb) {
        if (insuInfoOptionsPickerView != null) {
            insuInfoOptionsPickerView.dismiss();
        }
        insuInfoOptionsPickerView = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen insurance type and region are kept on the shared object and later
                // sent as insuType and insuplcAdmdvs.
                pmPreSettlementResultVo.insuType = list.get(options1).insuType;
                pmPreSettlementResultVo.insuplcAdmdvs = list.get(options1).insuplcAdmdvs;
                // When disease entries exist, the fee query waits until a disease is picked in
                // showMtblb. Otherwise it runs now with the stored tranNO.
                if (mtblb != null && mtblb.size() > 0) {
                    showMtblb(mtblb);
                } else {
                    getRegPreCalculatedFeeSsc(pmPreSettlementResultVo.tranNO);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = v.findViewById(R.id.tv_finish);
                TextView tv_title = v.findViewById(R.id.tv_title);
                RelativeLayout rl_title = v.findViewById(R.id.rl_title);
                rl_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_title.setText("选择参保信息");
                tv_finish.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insuInfoOptionsPickerView.returnData();
                        insuInfoOptionsPickerView.dismiss();
                    }
                });
            }
        }).isDialog(true)
                .setOutSideCancelable(false)
                .build();
        insuInfoOptionsPickerView.setPicker(list);
        insuInfoOptionsPickerView.show();
    }

    private void showMtblb(final List<PersonInfoByPayVo.MtblbBean> mtblb) {
        if (mtblbOptionsPickerView != null) {
            mtblbOptionsPickerView.dismiss();
        }
        mtblbOptionsPickerView = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The disease code and name are stored so getRegPreCalculatedFeeSsc can add them
                // to its request.
                pmPreSettlementResultVo.opspDiseCode = mtblb.get(options1).opspDiseCode;
                pmPreSettlementResultVo.opspDiseName = mtblb.get(options1).opspDiseName;
                getRegPreCalculatedFeeSsc(pmPreSettlementResultVo.tranNO);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                RelativeLayout rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
                rl_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_title.setText("选择病种信息");
                tv_finish.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mtblbOptionsPickerView.returnData();
                        mtblbOptionsPickerView.dismiss();
                    }
                });
            }
        }).isDialog(true)
                .setOutSideCancelable(false)
                .build();
        mtblbOptionsPickerView.setPicker(mtblb);
        mtblbOptionsPickerView.show();
    }

    /**
     * 获取tranNo(H5页面形式)
     * name:患者姓名
     * cardNo:证件号
     * cardType:证件类型
     */
    private void getTranNo(String name, String cardNo, String cardType, String akb020, String bka0006) {
        // When card authorization is off, the H5 step is skipped and getYjs runs with whatever
        // tranNO is already stored, which may be empty.
        if (!LocalDataUtil.getInstance().getCardAuthOpen()) {
            getYjs();
            return;
        }
        String url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/sbTranNo?name=" + name + "&certificateNo=" + cardNo + "&certificateType=" + cardType +
                "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&orgId=" + pmPreSettlementResultVo.hospitalId;
        // akb020 and bka0006 are appended only when non-empty. Callers without a region pick pass
        // "" for both.
        if (!StringUtils.isEmpty(akb020)) {
            url += "&akb020=" + akb020;
        }
        if (!StringUtils.isEmpty(bka0006)) {
            url += "&bka0006=" + bka0006;
        }
        // hostType is added only for settlement orders, and only at the two hospitals handled
        // separately, with 3 for ebdf966f… and 2 for edf8cd6e….
        if (1 == pmPreSettlementResultVo.type) {
            if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(pmPreSettlementResultVo.hospitalId)) {
                url += "&hostType=3";
            } else if ("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(pmPreSettlementResultVo.hospitalId)) {
                url += "&hostType=2";
            }
        }
        Intent mIntent = new Intent(baseContext, H5PayActivity.class);
        // isGetTranNo marks this H5 launch as the tranNo step. The number comes back as a
        // TranNoEvent, and onResume acts on it.
        mIntent.putExtra("isGetTranNo", true);
        mIntent.putExtra("url", url);
        mIntent.putExtra("tips", "正在获取医保减免金额，请不要点击关闭页面");
        startActivity(mIntent);
    }

    private void getHealthcarePay() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orgId", pmPreSettlementResultVo.hospitalId);
        paramMap.put("hospitalAreaCode", pmPreSettlementResultVo.hospitalAreaCode);
        paramMap.put("objectType", "021");
        // serviceCode depends on the order type: "0108" for settlement, "0101" for appointment.
        // Other types send no serviceCode.
        if (1 == pmPreSettlementResultVo.type) {
            paramMap.put("serviceCode", "0108");
        } else if (2 == pmPreSettlementResultVo.type) {
            paramMap.put("serviceCode", "0101");
        }
        paramMap.put("serviceCodeSsc", "0113");
        paramMap.put("exPropertyCode", "011301");
        paramMap.put("accountType", "07");
        params.add(paramMap);
        HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "queryExtraPropertyByOrgId", params, new HttpSubscriber<JsonResultVo<HealthcarePayVo>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<HealthcarePayVo> result) {
                closeLoadingDialog();
                if (result == null || result.getData() == null) {
                    return;
                }
                // The UnionPay row appears only when sscData is "1" and a partnerId exists. The
                // object is kept only with a partnerId, so the "07" path always has one to read.
                if ("1".equals(result.getData().getSscData()) && !StringUtils.isEmpty(result.getData().getPartnerId())) {//是否显示银联支付
                    rl_yinlian.setVisibility(View.VISIBLE);
                }
                if (!StringUtils.isEmpty(result.getData().getPartnerId())) {//当前机构银联合作机构【商户号】
                    healthcarePayVo = result.getData();
                }
                // exPropertyData "1" is the only trigger for setYibaoData on this path, so the
                // insurance amounts are recalculated only when this call succeeds.
                if ("1".equals(result.getData().getExPropertyData())) {//当前机构是否开放外地医保开关1是0否
                    setYibaoData();
                }
            }
        });
    }

    public PMOrderVo getOrderInfo() {
        PMOrderVo pmOrderVo = new PMOrderVo();
        pmOrderVo.hospitalAreaCode = pmPreSettlementResultVo.hospitalAreaCode;
        // feeType is sent only when the intent supplied a settlement type.
        if (mSettlementType != -1) {
            pmOrderVo.feeType = mSettlementType + "";
        }
        // Settlement orders use tradeType "02" and send selfPay and medicalFee under those names.
        // Appointment orders use "08" and send the same values as personFee and reductionFee. Any
        // other type gets only the area code and feeType.
        if (pmPreSettlementResultVo.type == 1) {
            pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
            pmOrderVo.patientId = pmPreSettlementResultVo.patientId;
            pmOrderVo.mpiId = pmPreSettlementResultVo.mpiId;
            pmOrderVo.payType = payType;//支付方式:02:支付宝 03:微信
            pmOrderVo.tradeType = "02";//门诊缴费
            pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
            pmOrderVo.selfPay = pmPreSettlementResultVo.selfPay;
            pmOrderVo.medicalFee = pmPreSettlementResultVo.medicalFee;
            pmOrderVo.precalId = pmPreSettlementResultVo.precalId;//预结算ID
            pmOrderVo.diagnosisRecordId = pmPreSettlementResultVo.diagnosisRecordId;//诊断记录编号
            pmOrderVo.feeRecords = pmPreSettlementResultVo.feeList;//收费项目
            pmOrderVo.treatmentTypes = pmPreSettlementResultVo.treatmentTypes;//诊疗费信息
            if ("07".equals(payType)) {//银联的合单支付用的是预结算ID
                pmOrderVo.externalTradeNo = pmPreSettlementResultVo.precalId;
            }
        } else if (pmPreSettlementResultVo.type == 2) {//预约计费
            pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
            pmOrderVo.registrationId = pmPreSettlementResultVo.appointId;
            pmOrderVo.payType = payType;//支付方式:02:支付宝 03:微信
            pmOrderVo.tradeType = "08";
            pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
            pmOrderVo.personFee = pmPreSettlementResultVo.selfPay;
            pmOrderVo.reductionFee = pmPreSettlementResultVo.medicalFee;
            if ("07".equals(payType)) {//银联的合单支付用的是预约ID
                pmOrderVo.externalTradeNo = pmPreSettlementResultVo.appointId;
            }
        }
        return pmOrderVo;
    }

    public PMOrderVo getOrderInfoToRMYY() {
        PMOrderVo pmOrderVo = new PMOrderVo();
        pmOrderVo.hospitalAreaCode = pmPreSettlementResultVo.hospitalAreaCode;
        // For "07", settlement orders carry identity, card data and tranno, with orderNo as
        // externalTradeNo. Appointments carry transactionId, with the appointment ID as both
        // externalTradeNo and odsRegPrepareId. Other channels send only the basic fields.
        if ("07".equals(payType)) {//银联的合单支付
            if (pmPreSettlementResultVo.type == 1) {
                pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
                pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
                pmOrderVo.payType = payType;
                pmOrderVo.tradeType = "03";//门诊缴费
                pmOrderVo.orderNo = pmPreSettlementResultVo.orderNo;
                pmOrderVo.externalTradeNo = pmPreSettlementResultVo.orderNo;
                pmOrderVo.cardNo = pmPreSettlementResultVo.cardNo;
                pmOrderVo.cardType = pmPreSettlementResultVo.cardType;
                pmOrderVo.idOrNo = pmPreSettlementResultVo.certificateNo;//身份证号码
                pmOrderVo.name = pmPreSettlementResultVo.name;//姓名
                pmOrderVo.tranno = pmPreSettlementResultVo.tranNO;
            } else if (pmPreSettlementResultVo.type == 2) {//预约计费
                pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
                pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
                pmOrderVo.externalTradeNo = pmPreSettlementResultVo.appointId;
                pmOrderVo.odsRegPrepareId = pmPreSettlementResultVo.appointId;
                pmOrderVo.tradeType = "04";//挂号费用
                pmOrderVo.payType = payType;
                pmOrderVo.transactionId = pmPreSettlementResultVo.transactionId;
            }
        } else if (pmPreSettlementResultVo.type == 1) {//非银联的合单支付
            pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
            pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
            pmOrderVo.payType = payType;//支付方式:02:支付宝 03:微信
            pmOrderVo.tradeType = "03";//门诊缴费
            pmOrderVo.orderNo = pmPreSettlementResultVo.orderNo;
            pmOrderVo.cardNo = pmPreSettlementResultVo.cardNo;
            pmOrderVo.cardType = pmPreSettlementResultVo.cardType;
        } else if (pmPreSettlementResultVo.type == 2) {//预约计费
            pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
            pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
            pmOrderVo.payType = payType;//支付方式:02:支付宝 03:微信
            pmOrderVo.tradeType = "04";//挂号费用
            pmOrderVo.odsRegPrepareId = pmPreSettlementResultVo.appointId;
        }
        LogUtil.e("hcn_pub_zhuhai", "==rowId==" + pmPreSettlementResultVo.rowId);
        // rowId is attached whenever it is present, whatever the channel. It comes from the cache
        // restored in initData or from getInsuOPReg.
        if (!StringUtils.isEmpty(pmPreSettlementResultVo.rowId)) {
            pmOrderVo.rowId = pmPreSettlementResultVo.rowId;
        }
        return pmOrderVo;
    }

    public PMOrderVo getOrderInfoToFYYY() {
        PMOrderVo pmOrderVo = new PMOrderVo();
        pmOrderVo.hospitalAreaCode = pmPreSettlementResultVo.hospitalAreaCode;
        // This hospital has no channel-specific branch. Settlement uses tradeType "05" with the
        // hospital's recipe and insurance fields; appointments use "06" with the appointment ID in
        // regsitraTionId.
        if (pmPreSettlementResultVo.type == 1) {
            pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
            pmOrderVo.branchCode = pmPreSettlementResultVo.branchCode;
            pmOrderVo.clinicFeeId = pmPreSettlementResultVo.clinicFeeId;
            pmOrderVo.recipeId = pmPreSettlementResultVo.recipeId;
            pmOrderVo.insureOrderNo = pmPreSettlementResultVo.insureOrderNo;
            pmOrderVo.payTypeCode = pmPreSettlementResultVo.payTypeCode;
            pmOrderVo.payTypeName = pmPreSettlementResultVo.payTypeName;
            pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
            pmOrderVo.patCardNo = pmPreSettlementResultVo.patCardNo;
            pmOrderVo.payType = payType;//支付方式:02:支付宝 03:微信
            pmOrderVo.tradeType = "05";//门诊缴费
        } else if (pmPreSettlementResultVo.type == 2) {//预约计费
            pmOrderVo.orgId = pmPreSettlementResultVo.hospitalId;
            pmOrderVo.totalFee = pmPreSettlementResultVo.totalFee;
            pmOrderVo.payType = payType;//支付方式:02:支付宝 03:微信
            pmOrderVo.tradeType = "06";//挂号费用
            pmOrderVo.regsitraTionId = pmPreSettlementResultVo.appointId;
        }
        return pmOrderVo;
    }

    /**
     * 医保支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(YbPayEvent ybPayEvent) {
        // Only a status of exactly "1" counts as success. A null, empty or any other status goes
        // to dealResult("0").
        String resultStatus = ybPayEvent.getResultStatus();
        LogUtil.e("hcn_pub_zhuhai", "====resultStatus====" + resultStatus);
        if (!StringUtils.isEmpty(resultStatus) && "1".equals(resultStatus)) {
            dealResult("1");
        } else {
            dealResult("0");
        }
    }

    /**
     * 获取tranNo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTranNo(TranNoEvent tranNo) {
        // tranNO is stored even when it is empty or "false". The isTranNo flag, and so the query
        // in onResume, is set only for a usable value.
        pmPreSettlementResultVo.tranNO = tranNo.getTranNo();
        LogUtil.e("hcn_pub_zhuhai", "tranNo=====" + pmPreSettlementResultVo.tranNO);
        if (!StringUtils.isEmpty(pmPreSettlementResultVo.tranNO) && !"false".equals(pmPreSettlementResultVo.tranNO)) {
            isTranNo = true;
        }
    }

    /**
     * 社保查询
     */
    private void getYjs() {
        // The flag is cleared first so that a later onResume does not repeat the query for the
        // same number.
        isTranNo = false;
        // ebdf966f… uses its own pre-settlement service, and edf8cd6e… queries nothing. For other
        // hospitals, settlement type 1 first collects person and insurance choices, and every
        // other value queries the fee directly.
        if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(pmPreSettlementResultVo.hospitalId)) {
            getInsuOPReg(pmPreSettlementResultVo.tranNO);
        } else if ("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(pmPreSettlementResultVo.hospitalId)) {
            //该机构不查询减免金额

        } else {
            if (mSettlementType == 1) {
                getPersonInfo();
            } else {
                getRegPreCalculatedFeeSsc(pmPreSettlementResultVo.tranNO);
            }
        }
    }

    /**
     * 获取医保预结算信息
     * tranno:医保交易号
     * idOrNo:证件号
     * personName:病人姓名
     */
    private void getInsuOPReg(String tranno) {
        showLoadingDialog();
        List<Object> paramObj = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("tranno", tranno);
        paramMap.put("idOrNo", pmPreSettlementResultVo.certificateNo);
        paramMap.put("personName", pmPreSettlementResultVo.name);
        String methodName = "";
        // Settlement orders call insuOPDivide with the invoice number, and appointments call
        // insuOPReg with the appointment fields. For any other type, methodName stays empty.
        if (pmPreSettlementResultVo.type == 1) {
            paramMap.put("invoiceNo", pmPreSettlementResultVo.invoiceNo);
            methodName = "insuOPDivide";
        } else if (pmPreSettlementResultVo.type == 2) {//预约
            paramMap.put("transactionId", pmPreSettlementResultVo.transactionId);
            paramMap.put("totalFee", pmPreSettlementResultVo.totalFee);
            paramMap.put("deptName", pmPreSettlementResultVo.deptName);
            paramMap.put("deptCode", pmPreSettlementResultVo.deptCode);
            paramMap.put("cardNo", pmPreSettlementResultVo.cardNo);
            paramMap.put("odsRegPrepareId", pmPreSettlementResultVo.appointId);
            methodName = "insuOPReg";
        }
        paramObj.add(paramMap);
        HttpUtils.addSubscriptionPost(1, "hcn.rmRegPrepareService", methodName, paramObj, new HttpSubscriber<JsonResultVo<InsuOPRegVo>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<InsuOPRegVo> result) {
                closeLoadingDialog();
                if (result == null || result.getData() == null || result.getData().getResultMsg() == null) {
                    return;
                }
                // A resultCode of "0" with a non-empty message is taken as the pre-settlement: the
                // message becomes rowId, and both amounts are parsed from it with codes "1" and
                // "6".
                if ("0".equals(result.getData().getResultCode()) && !StringUtils.isEmpty(result.getData().getResultMsg())) {
                    //不为null,赋值
                    pmPreSettlementResultVo.rowId = result.getData().getResultMsg();
                    pmPreSettlementResultVo.selfPay = splitStr("1", pmPreSettlementResultVo.rowId);
                    pmPreSettlementResultVo.medicalFee = splitStr("6", pmPreSettlementResultVo.rowId);
                    tv_self_money.setText(splitStr("1", pmPreSettlementResultVo.rowId));
                    tv_yb_money.setText(splitStr("6", pmPreSettlementResultVo.rowId));
                    // The cache is keyed by orderNo and read back in initData. Only settlement
                    // orders at this hospital are cached, so reopening the same order skips the H5
                    // step.
                    if (pmPreSettlementResultVo.type == 1 && "ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(pmPreSettlementResultVo.hospitalId)) {
                        //缓存预结算ID和tranno
                        CacheOrderVo cacheOrderVo = new CacheOrderVo(pmPreSettlementResultVo.rowId, tranno);
                        LocalDataUtil.getInstance().setCacheOrder(pmPreSettlementResultVo.orderNo, cacheOrderVo);
                    }
                }
            }
        });
    }

    private void getPersonInfo() {
        showLoadingDialog();
        List<Object> paramObj = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orgId", pmPreSettlementResultVo.hospitalId);
        paramMap.put("cardId", pmPreSettlementResultVo.cardNo);
        paramMap.put("cardType", pmPreSettlementResultVo.cardType);
        paramMap.put("patientName", pmPreSettlementResultVo.name);
        paramObj.add(paramMap);
        HttpUtils.addSubscriptionPost(1, "hcn.registration", "regPrePersonInfoSsc", paramObj, new HttpSubscriber2<JsonResultVo<PersonInfoByPayVo>>() {
            @Override
            protected void onLoadError(int code, String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<PersonInfoByPayVo> result) {
                closeLoadingDialog();
                // psnNo is kept even without insurance entries. When insuInfo is empty, no picker
                // is shown and the fee query does not run.
                if (result.getData() != null) {
                    pmPreSettlementResultVo.psnNo = result.getData().psnNo;
                }
                if (result.getData() != null && result.getData().insuInfo != null && result.getData().insuInfo.size() > 0) {
                    showInsuInfo(result.getData().insuInfo, result.getData().mtblb);
                }
            }
        });
    }

    private void getRegPreCalculatedFeeSsc(String tranNo) {
        showLoadingDialog("社保查询中，请稍后");
        List<Object> paramObj = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("registrationId", pmPreSettlementResultVo.appointId);
        paramMap.put("tranNo", tranNo);
        // "131" is sent when no treatment type was chosen in showMedicalLevel.
        paramMap.put("treatmentTypeCode", !StringUtils.isEmpty(pmPreSettlementResultVo.treatmentTypeCode) ? pmPreSettlementResultVo.treatmentTypeCode : "131");//默认都是131
        // The optional fields are added only when earlier pickers or getPersonInfo set them, so
        // each one is left out of the map rather than sent as null.
        if (pmPreSettlementResultVo.insuType != null) {
            paramMap.put("insuType", pmPreSettlementResultVo.insuType);
        }
        if (pmPreSettlementResultVo.insuplcAdmdvs != null) {
            paramMap.put("insuplcAdmdvs", pmPreSettlementResultVo.insuplcAdmdvs);
        }
        if (pmPreSettlementResultVo.opspDiseCode != null) {
            paramMap.put("opspDiseCode", pmPreSettlementResultVo.opspDiseCode);
        }
        if (pmPreSettlementResultVo.opspDiseName != null) {
            paramMap.put("opspDiseName", pmPreSettlementResultVo.opspDiseName);
        }
        if (pmPreSettlementResultVo.psnNo != null) {
            paramMap.put("psnNo", pmPreSettlementResultVo.psnNo);
        }
        paramObj.add(paramMap);
        HttpUtils.addSubscriptionPost(1, "hcn.registration", "regPreCalculatedFeeSsc", paramObj, new HttpSubscriber2<JsonResultVo<InsuOPRegByJcVo>>() {
            @Override
            protected void onLoadError(int code, String errorMsg) {
                closeLoadingDialog();
                // Only code 500 shows a dialog. Its confirm closes this screen and posts
                // "closeAppointPay"; any other error just removes the loading dialog.
                if (code == 500) {
                    showDialog("温馨提示", StringUtils.isEmpty(errorMsg) ? "订单异常" : errorMsg, "确定", "",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    EventBus.getDefault().post(new Event<String>("closeAppointPay"));
                                }
                            }, null);
                }
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<InsuOPRegByJcVo> result) {
                closeLoadingDialog();
                // Only resultCode 200 updates the amounts. For example, a personFee of 12.5 is
                // stored as "12.5", which onClick later parses to decide whether a channel is
                // required.
                if (result != null && result.getData() != null && result.getData().getResultCode() == 200) {
                    pmPreSettlementResultVo.selfPay = result.getData().getPersonFee() + "";
                    pmPreSettlementResultVo.medicalFee = result.getData().getReductionFee() + "";
                    tv_total_money.setText(result.getData().getTotalFee() + "");
                    tv_self_money.setText(result.getData().getPersonFee() + "");
                    tv_yb_money.setText(result.getData().getReductionFee() + "");
                }
            }
        });
    }

    /**
     * Reads one fee from a rowId shaped like prefix!code^value@code^value. For example, with
     * "R1!1^20.00@6^80.00", the part after the first '!' is "1^20.00@6^80.00"; it splits into
     * "1^20.00" and "6^80.00", and indexFlag "6" returns "80.00".
     */
    private String splitStr(String indexFlag, String rowId) {
        if (StringUtils.isEmpty(rowId)) {
            return "0";
        }
        // Without a '!' there are no fees to read, so "0" is returned. Only the text between the
        // first and second '!' is searched.
        if (rowId.contains("!")) {
            rowId = rowId.split("!")[1];
        } else {
            return "0";
        }
        // A single entry with no '@' also yields "0", even when its code matches. For example,
        // "R!1^5" returns "0" for code "1".
        if (rowId.contains("@")) {
            String[] fee = rowId.split("@");
            for (int i = 0; i < fee.length; i++) {
                String feeIndex = fee[i];
                String[] info = feeIndex.split("\\^");
                if (feeIndex.contains("^")) {
                    if (indexFlag.equals(info[0])) {
                        return info[1];
                    }
                }
            }
        } else {
            return "0";
        }
        return "0";
    }

    @Override
    public void dealResult(String resultCode) {
        // Failure opens the failure screen but keeps this one open, so the user can return and pay
        // again. Every other code is treated as success.
        if (resultCode.equals("0")) {         //支付失败
            Intent mIntent = new Intent(baseContext, PMPayFailActivity.class);
            startActivity(mIntent);
        } else {            //支付成功
            Intent intent = new Intent();
            // Constants.ACTION_PAY is broadcast before the success screen opens, so listeners
            // elsewhere can refresh. The order type is passed on, and this screen finishes.
            intent.setAction(Constants.ACTION_PAY);
            sendBroadcast(intent);
            Intent mIntent = new Intent(baseContext, PMPaySuccessActivity.class);
            mIntent.putExtra("resultCode", resultCode);
            mIntent.putExtra("type", pmPreSettlementResultVo.type);
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PMPayActivity");
        MobclickAgent.onResume(baseContext);
        // A TranNoEvent with a usable number may arrive while the H5 page is in front. The
        // insurance query then runs here when this screen returns.
        if (isTranNo) {
            getYjs();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page-start and resume calls in onResume, so each visit is recorded once.
        MobclickAgent.onPageEnd("PMPayActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消请求
        HttpUtils.cancelHttpRequest();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling the countdown stops its finish callback from broadcasting "reloadData" and
        // calling back() after the activity is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancle();
            mCountDownTimerUtils = null;
        }
    }
}
