/*
 * Shows the fee breakdown for a home-visit service package and takes payment for it. In onCreate
 * the screen reads the VisitServicePayInfoVo from the intent, starts GetTicketTask to fetch a
 * schedule ticket into feeList, fills the item rows, starts a once-a-second countdown, and asks
 * for payment types when the total is above zero. Tapping a payment row sets payType. The pay
 * button runs CreateOrderTask, which sends an order built by getOrderInfo and then either finishes
 * a zero-cost order or hands the trade to the payment SDK. dealResult sends each outcome code to a
 * result or record screen.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitServicePayInfoVo;
import com.dallavan.mhealthp.zhuhai.model.PayInfoVo;
import com.dallavan.mhealthp.zhuhai.model.SchTicketVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMFeeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMOrderVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门服务套餐项目付费页面
 */
public class VisitServicePayActivity extends BasePayActivity implements View.OnClickListener {
    /**
     * Of these intent keys, only PARAM_SERVICE_INFO_KEY is read in this class (in getIntentData).
     */
    public final static String PARAM_MONEY_KEY = "money";
    public final static String PARAM_SCHTICKET_KEY = "schTicket";
    public final static String PARAM_SIGN_RESULT_KEY = "sign_result";
    public final static String PARAM_SERVICE_INFO_KEY = "service_info";
    public final static String PARAM_RESIDENT_KEY = "resident";

    /**
     * The empty string means no method is selected. onClick refuses to create a paid order while
     * payType is empty, and sets it to "99" for zero-cost orders.
     */
    public String payType = "";//支付方式 02支付宝  03微信 04银联
    private Button btn_pay;

    private CreateOrderTask createOrderTask;
    private GetTicketTask mGetTicketTask;
    TextView tv_money;
    private RelativeLayout rl_alipay, rl_weixin, rl_yinlian, rl_paytype;
    private CheckBox cb_alipay, cb_weixin, cb_yinlian;

    /**
     * Replaced in setData with the package total when service info is present. setPay and onClick
     * parse it with Double.parseDouble, so it must stay numeric.
     */
    protected String totalPrice = "0.01";

    private LinearLayout lay_serviceItem;
    LayoutInflater mLayoutInflater;

    TextView tv_vistFee;

    private VisitServicePayInfoVo mServicePayInfo;
    /**
     * Filled by GetTicketTask with one PMFeeVo per successful ticket fetch and sent as the order's
     * feeRecords.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();

    private TextView tvTimes;
    /**
     * Kept so startCountdown can cancel an earlier countdown before starting a new one.
     */
    protected CountDownRunnable runnable;

    private PayInfoVo payInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_visit_service_pay_new);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Created before getIntentData, which writes totalFee into it.
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        optType = "2";
        // Must run before GetTicketTask and setData, because both read mServicePayInfo.
        getIntentData();
        mGetTicketTask = new GetTicketTask();
        mGetTicketTask.execute();
        // Views are looked up before setData, because setData and startCountdown write into
        // tv_money, lay_serviceItem and tvTimes.
        findView();
        setData();
        initIDListener();
        // Runs after initIDListener, so the payment rows that showPayType reveals are already
        // bound.
        setPay();
    }

    /**
     * 设置支付倒计时
     */
    public void startCountdown(final VisitServicePayInfoVo mBean) {
        // With no info or no remaining time, no countdown text is shown at all.
        if (mBean == null || mBean.remainTime == null) {
            return;
        }
        // Cancelling only sets a flag. The old runnable stops at its next tick instead of being
        // removed from the queue.
        if (runnable != null) {
            runnable.cancel();
        }
        long times = mBean.getRemainTimes();
        // The first tick is drawn at once and also uses up one second of remainTime.
        boolean isWrite = setUpTimes(times, mBean);
        // Made visible in both cases, so the timeout message also shows when no time is left.
        tvTimes.setVisibility(View.VISIBLE);
        if (!isWrite) {
            return;
        }
        // Later ticks are posted on tvTimes one second apart, so they run on the UI thread.
        this.runnable = new CountDownRunnable(mBean);
        tvTimes.postDelayed(runnable, 1000);
    }

    /**
     * 处理时间显示
     */
    public boolean setUpTimes(long times, VisitServicePayInfoVo mBean) {
        // times is treated as seconds. For example, 3725 gives hour 1, minute 2, second 5, shown
        // with the hour part. 125 gives "2分5秒".
        if (times > 0) {
            tvTimes.setVisibility(View.VISIBLE);
            long hour = times / 60 / 60;
            long minut = times % 3600 / 60;
            long second = times % 60;
            if (hour > 0) {
                tvTimes.setText("请在" + hour + "小时" + minut + "分" + second + "秒内完成支付，超时订单自动取消");
            } else {
                tvTimes.setText("请在" + minut + "分" + second + "秒内完成支付，超时订单自动取消");
            }
            // remainTime is counted down in the bean itself, so each runnable tick reads the value
            // the previous tick left.
            mBean.remainTime = times - 1;
            return true;
        } else {
            // At zero or below, the pay button is hidden and the caller stops scheduling ticks.
            tvTimes.setText("订单超时已自动取消");
            btn_pay.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Reschedules itself every second until setUpTimes reports no time left or cancel() is called.
     */
    private class CountDownRunnable implements Runnable {
        private boolean isCancel = false;
        private VisitServicePayInfoVo mBean;

        public CountDownRunnable(VisitServicePayInfoVo mBean) {
            this.mBean = mBean;
        }

        @Override
        public void run() {
            if (mBean == null || isCancel) {
                return;
            }
            long times = mBean.remainTime;
            boolean isWrite = setUpTimes(times, mBean);
            // The runnable re-posts itself only while time remains. When it reaches zero, it marks
            // itself cancelled so a stray queued run does nothing.
            if (isWrite) {
                tvTimes.postDelayed(this, 1000);
            } else {
                isCancel = true;
            }
        }

        public void cancel() {
            isCancel = true;
        }
    }

    /**
     * Binds the three payment-method rows and their checkboxes. The rows route clicks to onClick.
     */
    private void initIDListener() {
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
    }

    public void getIntentData() {
        // Both getIntentData and the tasks dereference mServicePayInfo, so the intent must carry
        // this extra.
        mServicePayInfo = (VisitServicePayInfoVo) getIntent().getSerializableExtra(PARAM_SERVICE_INFO_KEY);
        // Later overwritten in setPay with totalPrice, which holds the same total when info is
        // present.
        pmPreSettlementResultVo.totalFee = String.valueOf(mServicePayInfo.totalFee);
    }

    @Override
    public void findView() {
        initActionBar();
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_vistFee = (TextView) findViewById(R.id.tv_vistFee);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);
        lay_serviceItem = (LinearLayout) findViewById(R.id.lay_serviceItem);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付确认");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    public void setData() {
        if (mServicePayInfo != null) {
            // The displayed total and the amount sent in the order both come from
            // mServicePayInfo.totalFee.
            totalPrice = String.valueOf(mServicePayInfo.totalFee);
            // Cleared first so calling setData again does not duplicate rows.
            lay_serviceItem.removeAllViews();
            if (mServicePayInfo.serviceItemList != null && mServicePayInfo.serviceItemList.size() > 0) {
                ServiceItemVo mIem;
                LinearLayout lay_item;
                TextView tv_serviceName, tv_servicePrice, tv_serviceItemPrice, tv_combagItemPrice;

                LinearLayout lay_combag;
                for (int i = 0; i < mServicePayInfo.serviceItemList.size(); i++) {
                    // Each service item gets its own inflated row, appended to lay_serviceItem in
                    // list order.
                    lay_item = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_vs_service_pay_item, null);
                    tv_serviceName = (TextView) lay_item.findViewById(R.id.tv_serviceName);
                    tv_servicePrice = (TextView) lay_item.findViewById(R.id.tv_servicePrice);
                    tv_serviceItemPrice = (TextView) lay_item.findViewById(R.id.tv_serviceItemPrice);
                    tv_combagItemPrice = (TextView) lay_item.findViewById(R.id.tv_combagItemPrice);
                    lay_combag = (LinearLayout) lay_item.findViewById(R.id.lay_combag);

                    mIem = mServicePayInfo.serviceItemList.get(i);
                    tv_serviceName.setText(mIem.serviceName);
                    double servicePrice = 0;
                    // The extra section lay_combag is shown only for items whose isAdditional is
                    // non-zero. Both price labels are filled either way.
                    if (mIem.isAdditional == 0) {
                        lay_combag.setVisibility(View.GONE);
                        servicePrice = mIem.price;
                    } else {
                        lay_combag.setVisibility(View.VISIBLE);
                        servicePrice = mIem.price;
                        int suppliesPrice = mIem.suppliesPrice;

                    }
                    tv_serviceItemPrice.setText("￥ " + mIem.price);
                    tv_combagItemPrice.setText("￥ " + mIem.suppliesPrice);

                    lay_serviceItem.addView(lay_item);
                }
            }
            // Shows the raw total with no currency sign, unlike the visit fee on the next line.
            tv_money.setText("" + mServicePayInfo.totalFee);
            tv_vistFee.setText("￥ " + mServicePayInfo.visitFee);
        }
        // Runs even when mServicePayInfo is null. startCountdown returns early in that case.
        startCountdown(mServicePayInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_pay:
                // A paid order needs a chosen method. A zero or negative total skips the choice
                // and uses payType "99".
                if (Double.parseDouble(totalPrice) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // CreateOrderTask checks for "99" and completes the order locally with
                    // dealResult("3") instead of calling the payment SDK.
                    payType = "99";
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;
            case R.id.rl_alipay:
                // zfpayTapeFlage switches the Alipay and WeChat rows to their "06-" codes. The
                // UnionPay row always uses "04".
                if (zfpayTapeFlage) {
                    payType = "06-2";
                } else {
                    payType = "02";
                }
                // Tapping an already checked row unselects it and clears payType. Otherwise the
                // row becomes the single checked method.
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                // The other two checkboxes are cleared on every tap, so at most one method stays
                // checked.
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
                if (zfpayTapeFlage) {
                    payType = "06-3";
                } else {
                    payType = "03";
                }
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                } else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian:
                // payType is set before the checked test, so a second tap on a checked row leaves
                // it empty.
                payType = "04";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
                break;
            default:
                break;
        }

    }

    public PMOrderVo getOrderInfo() {
        // Built on the background thread by CreateOrderTask. It reads totalPrice, payType and
        // feeList as they are at that moment.
        PMOrderVo orderInfo = new PMOrderVo();
        orderInfo.orgId = mServicePayInfo.orgId;
        orderInfo.patientId = "";
        orderInfo.totalFee = totalPrice;
        orderInfo.precalId = "";
        orderInfo.status = "";
        orderInfo.payType = payType;
        // The consultation id doubles as the external trade number that ties the payment to this
        // consultation.
        orderInfo.externalTradeNo = String.valueOf(mServicePayInfo.consultId);
        orderInfo.tradeType = "11";
        // Holds the ticket fee record only if GetTicketTask has already succeeded.
        orderInfo.feeRecords = feeList;

        return orderInfo;
    }

    //页面支付状态处理

    private void setPay() {
        // totalPrice is synced into the pre-settlement object before the zero check.
        pmPreSettlementResultVo.totalFee = totalPrice;
        // Payment-type rows are shown, and available types requested for the organisation, only
        // when there is something to pay.
        if (Double.parseDouble(pmPreSettlementResultVo.totalFee) > 0) {
            rl_paytype.setVisibility(View.VISIBLE);
            getPayType(mServicePayInfo.orgId);
        } else {
            rl_paytype.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> bodys) {
        // The pay button becomes visible once the payment types arrive.
        btn_pay.setVisibility(View.VISIBLE);
        // Reveals only the rows whose code ("02", "03" or "04") appears in the list. Unmatched
        // codes are ignored and no row is hidden here.
        for (int i = 0; i < bodys.size(); i++) {
            PMGetPayTypeVo item = bodys.get(i);
            if ("02".equals(item.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if ("03".equals(item.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if ("04".equals(item.payType)) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult(String result) {
        //result =1 表示订单支付成功  result=2 表示交易失败
        if (result.equals("0")) {
            // Code "0" opens the result screen with pay_result -1 and leaves this screen open.
            Intent intent = new Intent(baseContext, VisitServicePayResultActivity.class);
            intent.putExtra("pay_result", -1);
            startActivity(intent);
        } else if (result.equals("1")) {//成功走这个结果
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_PAY);
            sendBroadcast(intent);

            Intent intentresult = new Intent(baseContext, VisitServicePayResultActivity.class);
            intentresult.putExtra("pay_result", 2);
            startActivity(intentresult);

            finish();
        } else if (result.equals("2")) {//失败走这个结果
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_PAY);
            sendBroadcast(intent);
            Intent intentresult = new Intent(baseContext, VisitServicePayResultActivity.class);
            intentresult.putExtra("pay_result", 1);
            startActivity(intentresult);
            finish();
        } else if (result.equals("3")) {//支付金额为0元时返回刷新后，再刷新页面
            // Code "3" comes from a zero-cost order and opens the record tabs at position 3
            // instead of the result screen.
            Intent intentresult = new Intent(baseContext, CCRRecordTabActivity.class);
            intentresult.putExtra("position", 3);
            startActivity(intentresult);
            finish();
        }
    }

    /**
     * 获取票据
     */
    class GetTicketTask extends AsyncTask<Void, Void, ResultModel<SchTicketVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SchTicketVo> doInBackground(Void... voids) {
            // The only request argument is the consultation id.
            List<Object> list = new ArrayList<>();
            list.add(mServicePayInfo.consultId);// 会诊ID
            return HttpApi.parserData(SchTicketVo.class, "*.jsonRequest", "pcnSchedule.scheduleSetService", "getTicket", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SchTicketVo> resultModel) {
            closeLoadingDialog();
            // A ticket is accepted only when statue is 1 and data is present. Otherwise the server
            // message is shown and feeList stays unchanged.
            if (resultModel.statue == 1 && resultModel.data != null) {
                PMFeeVo mFeeVo = new PMFeeVo();
                mFeeVo.conusltId = mServicePayInfo.consultId;
                mFeeVo.mpiId = mServicePayInfo.mpiId;
                mFeeVo.doctorId = mServicePayInfo.doctorId;
                mFeeVo.schTicket = resultModel.data;
                // Each successful run appends one record, and onCreate starts the task once per
                // screen.
                feeList.add(mFeeVo);
            } else {
                resultModel.showToast(baseContext);
            }
        }
    }

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The PMOrderVo from getOrderInfo is the single argument to createPaymentOrder.
            list.add(getOrderInfo()); // 参数
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> resultModel) {
            // On failure the dialog is closed and the server message shown. On success what
            // follows depends on payType and zfpayTapeFlage.
            if (resultModel.statue == 1 && resultModel.data != null) {
                // A zero-cost order needs no SDK step, so it goes straight to the record screen
                // via dealResult("3").
                if (payType.equals("99")) {
                    closeLoadingDialog();
                    dealResult("3");
                } else {
                    // In SDK mode the loading dialog stays open until the SDK callback closes it.
                    if (zfpayTapeFlage) {
                        pmTradeVo = resultModel.data;
                        // tradeInfo is split on '&', and the second and third pieces are passed to
                        // doPay. A tradeInfo with fewer than three pieces would throw here.
                        String[] queryurl = pmTradeVo.tradeInfo.split("&");
                        hPayApi.doPay(baseContext, queryurl[1], queryurl[2], new HPayResultListener() {
                            @Override
                            public void result(String resultCode, String result) {
                                closeLoadingDialog();
                                // Only "1001" triggers a server query for the outcome. Other
                                // result codes just close the dialog.
                                if ("1001".equals(resultCode)) {   //如果支付状态码为1001，表示支付处理中，应去后台查询支付结果;
                                    queryResultFromServer();
                                }
                            }
                        });

                    } else {
                        // Outside SDK mode the trade is only stored in pmTradeVo and the dialog
                        // closed. No further payment step starts here.
                        pmTradeVo = resultModel.data;
                        closeLoadingDialog();
                    }
                }
            } else {
                closeLoadingDialog();
                resultModel.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both background tasks are handed to AsyncTaskUtil.cancelTask when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(createOrderTask);
        AsyncTaskUtil.cancelTask(mGetTicketTask);
    }

}
