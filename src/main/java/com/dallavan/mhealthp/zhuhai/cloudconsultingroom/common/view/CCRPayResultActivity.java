/*
 * Shows the outcome of paying for a consultation and, when started without a known outcome, runs a
 * background order-creation request. onCreate reads the consult bean, the starting state and a tab
 * position from the intent. State 1, the default, runs CreateOrderTask, while -1 or 2 are drawn at
 * once by setResultState. setResultState stores payResult and redraws the icon, tip text, title
 * and button, and the button's click handler reads payResult to choose between closing and opening
 * the record tabs. dealResult, called through the pay base class with the payment result string,
 * moves the screen to failure or success.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRSubmitConsultResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;

import java.util.ArrayList;
import java.util.List;

public class CCRPayResultActivity extends BasePayActivity {

    /**
     * Intent extra with the starting state (-1, 1 or 2); when it is absent handleIntent uses 1,
     * which makes onCreate create an order instead of showing a result.
     */
    public static final String PARAM_PAY_RESULT_KEY = "pay_result";
    public static final String PARAM_PAY_ORDER_KEY = "pay_order";

    /**
     * Read from the consult_result extra; setResultState(2) dereferences it to pick the success
     * text, so a success state needs it non-null.
     */
    protected CCRSubmitConsultResultBean consultResultBean;

    private CreateOrderTask createOrderTask;

    // 是否使用健康钱包支付true, 医保false
    private boolean isHealthPay = true;
    //支付平台状态
    int payResult = 1; //1处理中; -1 支付失败; 2 支付成功

    ImageView imgIcon;
    TextView tvTips;
    TextView btnRetry;
    /**
     * Tab index passed unchanged to CCRRecordTabActivity when the button opens the consultation
     * records.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrpay_result);
        handleIntent();
        findView();

        // findView must run before this because setResultState writes to the views and action bar
        // that findView looks up.
        if (payResult == 1) {
            toPayRequest();
        } else {
            setResultState(payResult);
        }
    }

    public void handleIntent() {
        consultResultBean = (CCRSubmitConsultResultBean) getIntent()
                .getSerializableExtra("consult_result");
        payResult = getIntent().getIntExtra(PARAM_PAY_RESULT_KEY, 1);
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void findView() {
        initActionBar();
        imgIcon = (ImageView) findViewById(R.id.icon);
        tvTips = (TextView) findViewById(R.id.tips);
        btnRetry = (TextView) findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After failure the button only closes this screen; in any other state it opens
                // the record tabs at the stored position and then finishes this activity.
                if (payResult == -1) {
                    finish();
                } else {
                    Intent intent = new Intent(baseContext, CCRRecordTabActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void dealResult(String result) {
        // Any string other than "0" counts as success, including an empty one; a null result
        // throws here.
        if (result.equals("0")) { //交易失败
            setResultState(-1);
        } else { //交易成功
            setResultState(2);

            //更新余额
            Intent intent = new Intent();
            // The broadcast is sent only on success; a failure sends nothing.
            intent.setAction(Constants.ACTION_PAY);
            sendBroadcast(intent);
        }
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("交易处理中");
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

    public void toPayRequest() {
        createOrderTask = new CreateOrderTask();
        createOrderTask.execute();
    }

    /**
     * 设置支付结果状态
     *
     * @param payResult -1: 支付失败状态; 1：表示支付中状态; 2:已支付状态
     */
    public void setResultState(int payResult) {
        this.payResult = payResult;
        // Values other than -1, 1 and 2 are stored in payResult but leave the views unchanged.
        switch (payResult) {
            case -1:
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setText("重新支付");
                imgIcon.setImageResource(R.drawable.icon_pay_fail);
                tvTips.setText("Sorry,支付失败！");
                actionBar.setTitle("支付失败");
                break;
            case 1:
                btnRetry.setVisibility(View.GONE);
                imgIcon.setImageResource(R.drawable.icon_pay_inhand);
                tvTips.setText("交易处理中，请稍候...");
                actionBar.setTitle("交易处理中");
                break;
            case 2:
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setText("查看问诊记录");
                imgIcon.setImageResource(R.drawable.icon_pay_success);
                // A consult type outside the three checked keeps whatever tip text was already
                // shown.
                CCRConsultType consultType = consultResultBean.consultType;
                if (consultType == CCRConsultType.CCRTypeOfImageText) {
                    tvTips.setText("恭喜支付成功！\n恭喜你已成功购买图文问诊服务，\n请等待医生回复");
                } else if (consultType == CCRConsultType.CCRTypeOfPhone) {
                    tvTips.setText("恭喜您已成功购买电话问诊服务，\n请在约定时间段保持手机畅通！");
                } else if (consultType == CCRConsultType.CCRTypeOfVideo) {
                    tvTips.setText("恭喜您已成功购买视频问诊服务，\n请在预约时间段进入云诊室的候诊室\n等待医生叫号！");
                }
                actionBar.setTitle("支付成功");
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the pending order request through AsyncTaskUtil before the activity is torn down.
        AsyncTaskUtil.cancelTask(createOrderTask);
        super.onDestroy();
    }

    /**
     * 创建支付订单
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts, so the screen shows the processing
            // state while it is in flight.
            setResultState(1);
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            String method;
            // isHealthPay starts true and nothing in this class reassigns it, so
            // createPaymentOrderX is the method sent.
            if (isHealthPay) {
                method = "createPaymentOrderX";
            } else {
                method = "createPaymentOrder";
            }
            // Sends the chosen method to the hcn.diagnosisPayTrade service with an empty parameter
            // list and parses the reply into PMTradeVo.
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", method, params);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            // A status other than 1 or missing data only produces the result's own toast; the
            // screen state is not changed here.
            if (result.statue != 1 || result.data == null) {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> result) {

    }
}
