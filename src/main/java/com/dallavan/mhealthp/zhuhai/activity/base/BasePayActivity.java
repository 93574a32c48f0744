/*
 * Base activity that fetches the payment options for an amount and checks a trade's result with
 * the server, leaving display and follow-up to subclasses. getPayType runs GetPayTypeTask, which
 * calls getOrgPayInfo; when the first returned entry has payType "06", an HPayApi is built, its
 * open channels are mapped to PMGetPayTypeVo entries and handed to showPayType. After payment, a
 * broadcast with action "03" carrying errCode 0 starts queryResultFromServer, whose PayResultTask
 * calls notifyPayResult with pmTradeVo.tradeNo and passes the status string to dealResult.
 * Subclasses must set pmPreSettlementResultVo and optType before getPayType, and pmTradeVo before
 * a result query.
 */
package com.dallavan.mhealthp.zhuhai.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.HPayApi;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类---基础支付类
 */
public abstract class BasePayActivity extends BaseActivity {

    public HPayApi hPayApi;
    /**
     * Set to true only when the server offers payment type "06"; nothing in this class sets it
     * back to false.
     */
    public Boolean zfpayTapeFlage = false;
    public String optType;
    public PMPreSettlementResultVo pmPreSettlementResultVo;
    public PMTradeVo pmTradeVo;
    public PayResultTask payResultTask;
    public GetPayTypeTask getPayTypeTask;


    @Override
    public void findView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired
        // over the activity's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("03");
        registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("03")) {
                // A missing errCode extra defaults to -1 and is treated as a cancel. For example,
                // an intent with no extra shows "支付取消", while an unlisted code such as -3 shows
                // nothing and queries nothing.
                int errCode = intent.getIntExtra("errCode", -1);
                LogUtil.e("hcn_pub_zhuhai","====" + errCode);
                if (errCode == 0) {
                    LogUtil.e("hcn_pub_zhuhai","微信支付成功");
                    queryResultFromServer();
                } else if (errCode == -1) {
                    Toast.makeText(BasePayActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                } else if (errCode == -2) {
                    Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * 处理结果后续事件
     */
    public abstract void dealResult(String result);

    /**
     * 获取支付方式
     */
    public void getPayType(String amount) {
        getPayTypeTask = new GetPayTypeTask();
        getPayTypeTask.execute(amount);
    }

    /**
     * 选择支付方式
     */
    public abstract void showPayType(List<PMGetPayTypeVo> payTypeVos);

    /**
     * 查询交易结果
     */
    public void queryResultFromServer() {
        // Any earlier result query is cancelled first, so only the newest task reports to
        // dealResult.
        AsyncTaskUtil.cancelTask(payResultTask);
        LogUtil.e("hcn_pub_zhuhai","pmTradeVo.tradeNo===" + pmTradeVo.tradeNo);
        payResultTask = new PayResultTask();
        payResultTask.execute(pmTradeVo.tradeNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null after unregistering, so a second onDestroy call skips
        // unregisterReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 得到交易结果 异步任务
     */
    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(params[0]);
            // The trade number is the only parameter sent to notifyPayResult on hcn.payTradeV2.
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2", "notifyPayResult", param);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // Only statue 1 with non-null data counts as an answer. Any other response is passed
            // to dealResult as "2", the same code as "possibly paid".
            if (result.statue == 1 && result.data != null) {
                String data = result.data;
                LogUtil.e("hcn_pub_zhuhai","result:" + data);
                if (data.equals("1")) {// 0.未支付，1：支付成功，2：可能支付成功
                    Toast.makeText(baseContext, "交易成功", Toast.LENGTH_SHORT).show();
                } else if (data.equals("2")) {
                    Toast.makeText(baseContext, "交易成功，等待处理中", Toast.LENGTH_SHORT).show();
                } else if (data.equals("0")) {
                    Toast.makeText(baseContext, "交易失败", Toast.LENGTH_SHORT).show();
                }
                // dealResult runs for every returned string. For example, "3" shows no toast but
                // still reaches the subclass.
                dealResult(data);
            } else {
                LogUtil.e("hcn_pub_zhuhai","result:" + result.message);
                dealResult("2");
            }
        }
    }

    /**
     * 得到支付方式 异步任务
     */
    class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PMGetPayTypeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMGetPayTypeVo>> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(params[0]);
            // The parameters are, in order: the amount given to getPayType, selfPay from the
            // pre-settlement result, and optType. An empty selfPay is sent as "0.01".
            param.add(StringUtil.isEmpty(pmPreSettlementResultVo.selfPay) ? "0.01" : pmPreSettlementResultVo.selfPay);
            param.add(optType);
            return HttpApi.parserArray(PMGetPayTypeVo.class, "*.jsonRequest", "hcn.payTradeV2", "getOrgPayInfo", param);
        }

        @Override
        protected void onPostExecute(final ResultModel<List<PMGetPayTypeVo>> result) {
            // Only the first list entry is checked. It must have apiArgs and payType "06"; any
            // other response shows "暂未开通支付功能".
            if (result.statue == 1 && result.list != null && !result.list.isEmpty() && result.list.get(0).apiArgs!=null && result.list.get(0).payType!=null && result.list.get(0).payType.equals("06")) {
                zfpayTapeFlage = true;

                hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl);
                // apiArgs is split on "&", and parts 1 and 2 go to getOpenChannel, so the string
                // needs at least three parts. For example, "a&b&c" passes "b" and "c".
                String[] arg = result.list.get(0).apiArgs.split("&");
                hPayApi.getOpenChannel(baseContext, arg[1], arg[2], new HPayResultGetChannelListener() {
                    @Override
                    public void result(String resultCode, String message) {
                        // On this error callback the code only logs, and showPayType is not
                        // called.
                        LogUtil.e("hcn_pub_zhuhai",resultCode+"===="+message);
                    }

                    @Override
                    public void result(String resultCode, List<PayChannel> payChannels) {
                        ArrayList<PMGetPayTypeVo> list = new ArrayList<>();
                        for (int i = 0; i < payChannels.size(); i++) {
                            PMGetPayTypeVo vo = new PMGetPayTypeVo();
                            // Channel id "2" maps to payType "02" and id "3" to "03". Any other id
                            // leaves payType unset, but the entry is still added to the list.
                            if ("2".equals(payChannels.get(i).getId())) {
                                vo.payType = "02";
                            } else if ("3".equals(payChannels.get(i).getId())) {
                                vo.payType = "03";
                            }
                            list.add(vo);
                        }
                        // The whole mapped list goes to the subclass, including any entries whose
                        // payType was left unset.
                        showPayType(list);
                    }
                });
            } else {
                Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
