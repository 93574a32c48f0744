/*
 * Shows the outcome of paying for a home-visit service and, when no outcome is passed in, sends a
 * trade request itself. onCreate reads a result code from the intent, binds the views, then either
 * starts CreateOrderTask or draws the given state. setResultState is the one place that maps a
 * code (-1 failed, 1 waiting, 2 success) to icon, tip text, title and button, and it stores that
 * code in payResult. The button's click handler later reads payResult to choose between closing
 * the screen and opening the record tabs.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.CCRHomeActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.model.SignResultBean;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;

import java.util.ArrayList;
import java.util.List;

public class VisitServicePayResultActivity extends BasePayActivity {
    public static final String PARAM_PAY_ORDER_KEY = "pay_order";
    public static final String PARAM_PAY_RESULT_KEY = "pay_result";
    TextView btnRetry;
    ImageView imgIcon;
    TextView tvTips;
    private CreateOrderTask createOrderTask;
    protected SignResultBean consultResultBean;
    private boolean isHealthPay = true;

    /**
     * Holds the current result code. The default of 1 means waiting, which makes onCreate start a
     * request.
     */
    int payResult = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrpay_result);
        handleIntent();
        findView();
        // findView must run before this check, because setResultState writes to views that
        // findView looks up. handleIntent must also run first, so payResult is already set.
        if (payResult == 1) {
            toPayRequest();
        } else {
            setResultState(payResult);
        }
    }

    public void handleIntent() {
        Intent intent = getIntent();
        // If the extra is missing, payResult is 1 and onCreate starts the trade request.
        payResult = intent.getIntExtra(PARAM_PAY_RESULT_KEY, 1);
    }

    @Override
    public void findView() {
        initActionBar();
        imgIcon = (ImageView) findViewById(R.id.icon);
        tvTips = (TextView) findViewById(R.id.tips);
        btnRetry = (TextView) findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden while the state is 1, so a click arrives only in state -1
                // or 2. For -1, finishing this screen returns to the previous one. For 2, the
                // record tab screen opens with position 3.
                if (payResult == -1) {
                    finish();
                } else {
                    Intent intent = new Intent(baseContext, CCRRecordTabActivity.class);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void dealResult(String result) {
        // result must be non-null, since equals is called on it. Only the exact string "0" counts
        // as failure. Any other value, even an empty one, is treated as success.
        if (result.equals("0")) {// 支付失败,重新支付
            setResultState(-1);
        } else {
            setResultState(2);
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_PAY);
            // The Constants.ACTION_PAY broadcast is sent only on success, after the screen has
            // switched to the success state.
            sendBroadcast(intent);
        }
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("交易处理中");
        // Back opens the home screen, then finishes every activity in
        // AppApplication.mBaseActivityList and this one, so no pay screens are left on the stack.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CCRHomeActivity.class);
                startActivity(intent);
                for (BaseActivity activity : AppApplication.mBaseActivityList) {
                    activity.finish();
                }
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

    public void setResultState(int state) {
        payResult = state;
        // A code other than -1, 1 or 2 is still stored in payResult, but the views stay unchanged.
        switch (state) {
            case -1:// 支付失败
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setText("重新支付");
                imgIcon.setImageResource(R.drawable.icon_pay_fail);
                tvTips.setText("Sorry,支付失败！");
                actionBar.setTitle("支付失败");
                break;
            case 1:// 支付等待
                btnRetry.setVisibility(View.GONE);
                imgIcon.setImageResource(R.drawable.icon_pay_inhand);
                tvTips.setText("交易处理中，请稍候...");
                actionBar.setTitle("交易处理中");
                break;
            case 2:// 支付成功
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setText("查看预约记录");
                imgIcon.setImageResource(R.drawable.icon_pay_success);
                tvTips.setText("恭喜支付成功！\n恭喜你已成功购买上门服务，\n请等待医生上门服务");
                actionBar.setTitle("支付成功");
                break;
        }
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypeVos) {

    }

    /**
     * onPreExecute shows the waiting state on the UI thread. doInBackground sends the request off
     * that thread, and onPostExecute handles the reply.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setResultState(1);
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            String sn = "*.jsonRequest";
            String an = "hcn.diagnosisPayTrade";
            String formUrl;
            ArrayList<Object> pmList = new ArrayList<>();
            // isHealthPay is never changed in this class, so the form name is always
            // "createPaymentOrderX". The parameter list is sent empty.
            if (isHealthPay) {
                formUrl = "createPaymentOrderX";
            } else {
                formUrl = "createPaymentOrder";
            }
            ResultModel<PMTradeVo> resultModel = HttpApi.parserData(PMTradeVo.class, sn, an, formUrl, pmList);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> resultModel) {
            closeLoadingDialog();
            // A reply that is not successful, or that has no data, only shows a toast. The
            // displayed state is not changed here.
            if (resultModel.statue != 1 || resultModel.data == null) {
                closeLoadingDialog();
                resultModel.showToast(baseContext);
            }

        }
    }

    @Override
    public void onDestroy() {
        // The request task is cancelled before the activity is torn down, so a reply no longer
        // reaches this screen.
        AsyncTaskUtil.cancelTask(createOrderTask);
        super.onDestroy();
    }
}
