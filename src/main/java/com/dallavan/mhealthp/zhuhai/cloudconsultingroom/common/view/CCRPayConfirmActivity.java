/*
 * Shows the payment confirmation screen for an online consultation whose result bean arrives in
 * the launching intent, and runs it through to a created payment order. onCreate reads the intent
 * into feeList and the pre-settlement object, binds the views, fills in the doctor and price, and
 * starts a one-second countdown that hides the pay button when the bean's remaining seconds reach
 * zero. Tapping a pay-method row sets payType. The pay button then runs CreateOrderTask, which
 * posts getOrderInfo() in the background and, on success, either treats the order as free or hands
 * the trade to hPayApi. dealResult routes each result code to a follow-up screen.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRSubmitConsultResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.model.PayInfoVo;
import com.dallavan.mhealthp.zhuhai.model.SchTicketVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMFeeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMOrderVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线诊室支付确认页面
 */

public class CCRPayConfirmActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Intent extra keys; getIntentData reads the schTicket and consult_result keys, and dealResult
     * forwards consult_result to CCRPayResultActivity.
     */
    public final static String PARAM_MONEY_KEY = "money";
    public final static String PARAM_SCHTICKET_KEY = "schTicket";
    public final static String PARAM_RESIDENT_KEY = "resident";
    public final static String PARAM_DOCTOR_INFO_KEY = "doctor_info";
    public final static String PARAM_CONSULT_RESULT_KEY = "consult_result";


    RoundImageView head;
    TextView tvDoctorName;
    TextView tvJobTitle;
    TextView tvJobNote;

    TextView tvTotalPrice;

    TextView btnSubmit;
    ImageView imgAlipayCheckState;
    public String payType="";// 支付方式
    private RelativeLayout rl_alipay, rl_weixin, rl_yinlian, rl_paytype;
    private CheckBox cb_alipay, cb_weixin, cb_yinlian;
    /**
     * Replaced by the consult bean's totalPrice in setData, and set to an empty string there if
     * that value is null; onClick and setPay parse it as a double.
     */
    protected String totalPrice = "0.01";// 支付总金额
    private LinearLayout ll_pay_item, ll_view;
    private Button btn_pay;
    private TextView tvTimes;

    /**
     * Holds the single fee record built in getIntentData, sent as feeRecords in every order.
     */
    private List<PMFeeVo> feeList = new ArrayList<PMFeeVo>();
    private CreateOrderTask createOrderTask;
    private SchTicketVo mSchTicket;

    /**
     * Set from the consult type name in getIntentData (0, 1 or 2) and passed on as the "position"
     * extra by dealResult; an unmatched name leaves it at 0.
     */
    private int position = 0; // 咨询类型下标

    protected CCRSubmitConsultResultBean consultResultBean;

    private PayInfoVo payInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pre-settlement object must exist before getIntentData, which writes its totalFee.
        // findView must run before setData, which fills the views and starts the countdown using
        // tvTimes and btn_pay. initIDListener must run before setPay and any click, because the
        // three pay rows and checkboxes are only assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccr_payconfirm);

        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        optType = "2";

        getIntentData();

        findView();

        setData();

        initIDListener();

        setPay();

    }

    /**
     * The countdown currently scheduled on tvTimes; startCountdown cancels it before starting a
     * new one, so at most one chain keeps ticking.
     */
    protected CountDownRunnable runnable;

    public void startCountdown(CCRSubmitConsultResultBean consultBean) {
        // No countdown runs without a bean and a non-null remainTimes. The first setUpTimes call
        // shows the time at once; the runnable takes over a second later.
        if (null != consultBean && null != consultBean.remainTimes) {
            if (null != runnable)
                runnable.cancel();
            boolean start = setUpTimes(consultBean.getRemainTimes(), consultBean);
            tvTimes.setVisibility(View.VISIBLE);
            if (start) {
                runnable = new CountDownRunnable(consultBean);
                tvTimes.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Each run re-reads the bean's remainTimes, which setUpTimes decrements, so the bean is the
     * shared clock and the runnable holds no count of its own. Cancelling only sets a flag, so a
     * callback already posted still runs but returns at once.
     */
    private class CountDownRunnable implements Runnable {
        private CCRSubmitConsultResultBean mBean;
        private boolean isCancel = false;

        public CountDownRunnable(CCRSubmitConsultResultBean bean) {
            super();
            this.mBean = bean;
        }

        @Override
        public void run() {
            if (null == mBean || isCancel) return;
            CCRSubmitConsultResultBean cue = this.mBean;
            long noStatistics = cue.getRemainTimes();
            boolean start = setUpTimes(noStatistics, cue);
            if (start) {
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
     * Displays noStatistics seconds and writes noStatistics minus one back to the bean, returning
     * true while time is left. For example, 3725 gives h = 1, m = 125 / 60 = 2, s = 5 and stores
     * 3724; at 0 or below, it shows the timeout text, hides btn_pay and returns false, which ends
     * the chain.
     */
    public boolean setUpTimes(long noStatistics, CCRSubmitConsultResultBean consultBean) {
        if (noStatistics > 0) {
            tvTimes.setVisibility(View.VISIBLE);
            long h, m, s;
            h = noStatistics / 3600;
            m = noStatistics % 3600 / 60;
            s = noStatistics % 60;
            // The hour part is left out when it is zero, so 125 seconds reads as 2 minutes 5
            // seconds.
            if (h > 0) {
                tvTimes.setText("请在" + h + "小时" + m + "分" + s + "秒内完成支付，超时订单自动取消");
            } else {
                tvTimes.setText("请在" + m + "分" + s + "秒内完成支付，超时订单自动取消");
            }
            consultBean.remainTimes = --noStatistics;
            return true;
        } else {
            tvTimes.setText("订单超时已自动取消");
            btn_pay.setVisibility(View.GONE);
            return false;
        }
    }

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

    /**
     * Requires the consult_result extra: its fields are read without a null check, and consultId
     * must parse as a decimal integer or Integer.valueOf throws. The schTicket extra is optional.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mSchTicket = (SchTicketVo) intent.getSerializableExtra(PARAM_SCHTICKET_KEY);
        consultResultBean = (CCRSubmitConsultResultBean) intent.getSerializableExtra(PARAM_CONSULT_RESULT_KEY);

        pmPreSettlementResultVo.totalFee = consultResultBean.totalPrice;
        PMFeeVo pmFeeVo = new PMFeeVo();
        pmFeeVo.conusltId = Integer.valueOf(consultResultBean.consultId);
        pmFeeVo.mpiId = consultResultBean.patientId;
        // The type name decides both the fee's consultType string and position; any other name
        // leaves consultType unset on the fee.
        if ("图文咨询".equals(consultResultBean.consultType.getTypeName())) {
            pmFeeVo.consultType = "image";
            position = 0;
        } else if ("电话问诊".equals(consultResultBean.consultType.getTypeName())) {
            pmFeeVo.consultType = "tel";
            position = 1;
        } else if ("视频问诊".equals(consultResultBean.consultType.getTypeName())) {
            pmFeeVo.consultType = "video";
            position = 2;
        }

        pmFeeVo.doctorId = consultResultBean.doctorId;
        if (mSchTicket != null) {
            pmFeeVo.schTicket = mSchTicket;
        }
        feeList.add(pmFeeVo);

    }

    @Override
    public void findView() {
        initActionBar();
        head = (RoundImageView) findViewById(R.id.head);
        tvDoctorName = (TextView) findViewById(R.id.doctorName);
        tvJobNote = (TextView) findViewById(R.id.jobNote);
        tvJobTitle = (TextView) findViewById(R.id.jobTitle);
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);
        ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        // Hidden until setPay has decided whether the pay-type section is shown.
        ll_view.setVisibility(View.GONE);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付");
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
        if (consultResultBean != null) {
            BitmapUtil.showNetWorkImage(baseContext, head, consultResultBean.doctorAvatar, R.drawable.avatar_none_doctor);
            tvDoctorName.setText(consultResultBean.doctorName);
            tvJobTitle.setText(consultResultBean.doctorJobTitle);
            totalPrice = consultResultBean.totalPrice;
            if (consultResultBean.consultType != null) {
                tvJobNote.setText(consultResultBean.consultType.getTypeName());
            }
        }
        // Avoids showing "null" in the price view when the bean has no price.
        if (totalPrice == null) totalPrice = "";
        tvTotalPrice.setText(totalPrice);
        startCountdown(consultResultBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // A positive price needs a chosen method first. A price of zero or less is sent as
                // payType "99", so a "0" price creates an order straight away and, on success,
                // goes to dealResult("3").
                if (Double.parseDouble(totalPrice) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    payType = "99";// 免费
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;
            case R.id.rl_alipay:
                // 支付宝
                if (zfpayTapeFlage) {
                    payType = "06-2";
                } else {
                    payType = "02";
                }
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);

                break;
            case R.id.rl_weixin:
                // 微信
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
                // 银联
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

	/*
     * 获取订单信息
	 */

    public PMOrderVo getOrderInfo() {
        // Built on the background thread of CreateOrderTask from fields fixed before the task
        // starts. externalTradeNo is the consult id as text, and feeRecords is the one-entry
        // feeList.
        PMOrderVo pmOrderVo = new PMOrderVo();
        pmOrderVo.orgId = consultResultBean.orgId;
        pmOrderVo.patientId = "";// 没有病历号,传空
        pmOrderVo.totalFee = totalPrice;
        pmOrderVo.precalId = "";
        pmOrderVo.payType = payType;
        pmOrderVo.externalTradeNo = consultResultBean.consultId + "";
        pmOrderVo.tradeType = "10";
        pmOrderVo.feeRecords = feeList;
        return pmOrderVo;
    }


	/* ************支付方法**************** */

    private void setPay() {
        // Overwrites the totalFee set in getIntentData with totalPrice as setData left it. The
        // pay-type section and the getPayType request are used only for a positive price.
        pmPreSettlementResultVo.totalFee = totalPrice;
        if (Double.parseDouble(totalPrice) > 0) {
            rl_paytype.setVisibility(View.VISIBLE);
            getPayType(consultResultBean.orgId);
        } else {
            rl_paytype.setVisibility(View.GONE);
        }
        ll_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> listH) {
        // The pay button is shown even for an empty list. Only entries whose payType matches one
        // of the three codes reveal a row; others are ignored.
        btn_pay.setVisibility(View.VISIBLE);
        for (int i = 0; i < listH.size(); i++) {
            PMGetPayTypeVo pmGetPayTypeVo = listH.get(i);
            if ("02".equals(pmGetPayTypeVo.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if ("03".equals(pmGetPayTypeVo.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if ("04".equals(pmGetPayTypeVo.payType)) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    /* ***************支付处理******************/

    @Override
    public void dealResult(String result) {
        // "0" opens the result screen with pay_result -1 and keeps this screen open, so the user
        // can come back to it. "1" and "2" broadcast Constants.ACTION_PAY, open the result screen
        // with pay_result 2 and 1, and finish. "3" opens the record tabs and finishes. Any other
        // string does nothing.
        if (result.equals("0")) {
            // 支付失败
            Intent it = new Intent(baseContext, CCRPayResultActivity.class);
            it.putExtra("pay_result", -1);
            it.putExtra(PARAM_CONSULT_RESULT_KEY, consultResultBean);
            startActivity(it);
        } else if (result.equals("1")) {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_PAY);
            sendBroadcast(intent);

            Intent it = new Intent(baseContext, CCRPayResultActivity.class);
            it.putExtra("pay_result", 2);
            it.putExtra(PARAM_CONSULT_RESULT_KEY, consultResultBean);
            it.putExtra("position",position);
            startActivity(it);
            finish();
        } else if (result.equals("2")) {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_PAY);
            sendBroadcast(intent);

            Intent it = new Intent(baseContext, CCRPayResultActivity.class);
            it.putExtra("pay_result", 1);
            it.putExtra(PARAM_CONSULT_RESULT_KEY, consultResultBean);
            it.putExtra("position",position);
            startActivity(it);
            finish();
        } else if (result.equals("3")) {
            // 免费问诊成功
            Intent it = new Intent(baseContext, CCRRecordTabActivity.class);
            it.putExtra("position", position);
            startActivity(it);
            finish();
        }
    }


	/* ************ 后台数据请求 *********** */

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
			/* 构建请求参数 */
            List<Object> listP = new ArrayList<Object>();
            listP.add(getOrderInfo());
			/* 调用接口 */
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2",
                    "createPaymentOrder", listP);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> model) {
            // Success needs statue 1 and non-null data; otherwise the model shows its own message.
            // A free order skips payment entirely.
            if (model.statue == 1 && model.data != null) {
                // 优先判断是否免费
                if (payType.equals("99")) {
                    closeLoadingDialog();
                    dealResult("3");
                    return;
                }
                if (zfpayTapeFlage) {
                    pmTradeVo = model.data;
                    // tradeInfo must split on "&" into at least three pieces; the second and third
                    // are passed to doPay. The loading dialog stays up until the listener reports
                    // back.
                    String[] tradeinfo = pmTradeVo.tradeInfo.split("&");
                    hPayApi.doPay(baseContext, tradeinfo[1], tradeinfo[2], new HPayResultListener() {

                        @Override
                        public void result(String resultCode, String resultMsg) {
                            closeLoadingDialog();
                            // Only a "1001" code or an empty code leads to queryResultFromServer;
                            // for any other code the dialog just closes.
                            if("1001".equals(resultCode) || StringUtil.isEmpty(resultCode)){
                                queryResultFromServer();
                            }
                        }
                    });
                } else {
                    // Without zfpayTapeFlage the trade is only stored in pmTradeVo and the dialog
                    // closed; nothing else here proceeds to payment.
                    closeLoadingDialog();
                    pmTradeVo = model.data;

                }
            } else {
                model.showToast(baseContext);
                closeLoadingDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently started CreateOrderTask is held, so only that one is cancelled.
        AsyncTaskUtil.cancelTask(createOrderTask);
    }
}
