/*
 * Checks paying a pre-settled bill under Robolectric, from the settlement choice to the result
 * page. Shared setup answers the hospital's pay info, the order creation with trade number T1 and
 * a confirming notify reply. Tests that need another outcome answer the same call again or set the
 * payment SDK's result before paying. The usual path opens the pay screen with a bill, waits for
 * the Alipay row, picks it and presses pay, then checks the order sent, the toast, the notify call
 * and which page starts.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.H5PayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayFailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.SettlementTypeSelectActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.HealthcarePayVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a pre-settled bill: settlement type, pay channel, the order, the payment SDK and the server's confirmation. */
public class PayTest extends PaymentTestBase {

    @Before
    public void payingAnswers() {
        server.answer("hcn.payTradeV2|getOrgPayInfo",
                "[{\"payType\":\"06\",\"developerId\":\"dev-1\",\"appPayUrl\":\"https://pay.example\",\"apiArgs\":\"x&a1&a2\"}]");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"T1\",\"tradeInfo\":\"x&info&sig\"}");
        server.answer("hcn.payTradeV2|notifyPayResult", "\"1\"");
    }

    /**
     * Builds an outpatient bill with type 1, a total of 15.5 and no medical insurance share; only
     * the self-pay amount varies.
     */
    private static PMPreSettlementResultVo bill(String selfPay) {
        PMPreSettlementResultVo vo = new PMPreSettlementResultVo();
        vo.type = 1;
        vo.hospitalId = "org-1";
        vo.totalFee = "15.5";
        vo.selfPay = selfPay;
        vo.medicalFee = "0";
        vo.name = "张三";
        vo.patientId = "p1";
        vo.diagnosisRecordId = "d1";
        return vo;
    }

    /**
     * Waits for the Alipay row only when something is left to pay. With "0" the pay-type section
     * stays hidden, so that wait would never end.
     */
    private PMPayActivity open(String selfPay) throws Exception {
        PMPayActivity activity = Robolectric.buildActivity(PMPayActivity.class, new Intent()
                .putExtra("PMPreSettlementResultVo", bill(selfPay))
                .putExtra("healthcarePayVo", new HealthcarePayVo())).setup().get();
        if (Double.parseDouble(selfPay) > 0) {
            await(() -> activity.findViewById(R.id.rl_alipay).isShown());
        }
        return activity;
    }

    /**
     * Picks Alipay, presses pay and returns once the order has been created once.
     */
    private PMPayActivity payByAlipay() throws Exception {
        PMPayActivity activity = open("15.5");
        activity.findViewById(R.id.rl_alipay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        awaitCall("hcn.payTradeV2", "createPaymentOrder", 1);
        return activity;
    }

    @Test
    public void unpaidShowsTheSdksAnswerAndNothingIsConfirmed() throws Exception {
        PMPayActivity activity = payByAlipay();

        assertTrue(shows(activity, "15.5"));
        // The pay-info request carries the bill's hospital id and the self-pay amount 15.5.
        assertEquals("[\"org-1\",\"15.5\",\"2\"]", sent("hcn.payTradeV2", "getOrgPayInfo"));
        String order = sent("hcn.payTradeV2", "createPaymentOrder");
        assertTrue(order, order.contains("\"payType\":\"06-2\"") && order.contains("\"tradeType\":\"02\"")
                && order.contains("\"orgId\":\"org-1\"") && order.contains("\"diagnosisRecordId\":\"d1\""));
        // No pay result was set on HPayApi here, so the SDK's unpaid message is toasted. The
        // server is then not asked to confirm and no result page starts.
        assertEquals(HPayApi.UNPAID_MESSAGE, toast());
        assertTrue(server.callsTo("hcn.payTradeV2", "notifyPayResult").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidShowsSuccessOnceTheServerConfirms() throws Exception {
        // Setting the SDK's result before paying makes it report the payment as made, which leads
        // to the confirmation request.
        HPayApi.setPayResult("1001", "");
        PMPayActivity activity = payByAlipay();
        awaitCall("hcn.payTradeV2", "notifyPayResult", 1);

        assertEquals("[\"T1\"]", sent("hcn.payTradeV2", "notifyPayResult"));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Only the last broadcast is checked, since other broadcasts may have been sent before it.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.ACTION_PAY, broadcasts.get(broadcasts.size() - 1).getAction());

        Activity page = Robolectric.buildActivity(PMPaySuccessActivity.class, success).setup().get();
        assertTrue(shows(page, "恭喜支付成功"));
        assertTrue(shows(page, "查看已支付项目"));
    }

    @Test
    public void aPaymentTheServerDeniesShowsTheFailurePage() throws Exception {
        HPayApi.setPayResult("1001", "");
        // Replaces the confirming "1" from the shared setup with "0", so the server denies the
        // payment.
        server.answer("hcn.payTradeV2|notifyPayResult", "\"0\"");
        PMPayActivity activity = payByAlipay();
        awaitCall("hcn.payTradeV2", "notifyPayResult", 1);

        Intent fail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPayFailActivity.class.getName(), fail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PMPayFailActivity.class, fail).setup().get();
        assertTrue(shows(page, "交易失败"));
    }

    @Test
    public void weChatsResultBroadcastLeadsToTheServersConfirmation() throws Exception {
        PMPayActivity activity = payByAlipay();
        // A broadcast with action "03" and errCode 0 reaching the pay screen counts as a paid
        // result and leads to the same confirmation and success page.
        activity.sendBroadcast(new Intent("03").putExtra("errCode", 0));
        awaitCall("hcn.payTradeV2", "notifyPayResult", 1);
        assertEquals(PMPaySuccessActivity.class.getName(), next(activity));
    }

    @Test
    public void anAppointmentFeeWhoseSharesAddUpIsPaidWithoutAsking() throws Exception {
        // The shares add up: 0.1 self-pay plus 0.2 medical fee equals the 0.3 total, so the order
        // goes out with personFee 0.1 and no question is asked.
        PMPreSettlementResultVo vo = bill("0.1");
        vo.type = 2;
        vo.totalFee = "0.3";
        vo.medicalFee = "0.2";
        vo.countTime = 900L;
        PMPayActivity activity = Robolectric.buildActivity(PMPayActivity.class, new Intent()
                .putExtra("PMPreSettlementResultVo", vo)
                .putExtra("healthcarePayVo", new HealthcarePayVo())).setup().get();
        await(() -> activity.findViewById(R.id.rl_alipay).isShown());
        activity.findViewById(R.id.rl_alipay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        awaitCall("hcn.payTradeV2", "createPaymentOrder", 1);
        assertTrue(sent("hcn.payTradeV2", "createPaymentOrder").contains("\"personFee\":\"0.1\""));
    }

    @Test
    public void theBackKeyOnTheSuccessPageTellsTheCallerItIsPaid() {
        // The success page is opened with resultCode "1" and type 3, and the back key must hand
        // RESULT_OK to its caller.
        SuccessPage page = Robolectric.buildActivity(SuccessPage.class, new Intent()
                .putExtra("resultCode", "1").putExtra("type", 3)).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, page.resultWhenFinished);
    }

    /** The success page, noting the result it has when it first finishes: what its caller receives. */
    public static class SuccessPage extends PMPaySuccessActivity {
        /**
         * Integer.MIN_VALUE means the page has not finished yet.
         */
        int resultWhenFinished = Integer.MIN_VALUE;

        @Override
        public void finish() {
            // isFinishing is false only until the first call to super.finish, so only the first
            // finish records a result and later calls keep it.
            if (!isFinishing()) {
                resultWhenFinished = shadowOf(this).getResultCode();
            }
            super.finish();
        }
    }

    @Test
    public void aHospitalWithoutThePaySdkSaysPaymentIsNotOpen() throws Exception {
        // The hospital offers only pay type 02 and no SDK channel, so paying is refused with a
        // toast and the Alipay row stays hidden.
        server.answer("hcn.payTradeV2|getOrgPayInfo", "[{\"payType\":\"02\"}]");
        PMPayActivity activity = Robolectric.buildActivity(PMPayActivity.class, new Intent()
                .putExtra("PMPreSettlementResultVo", bill("15.5"))
                .putExtra("healthcarePayVo", new HealthcarePayVo())).setup().get();
        awaitCall("hcn.payTradeV2", "getOrgPayInfo", 1);
        assertEquals("暂未开通支付功能", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_alipay).getVisibility());
    }

    @Test
    public void payingWithoutAChannelAsksForOne() throws Exception {
        PMPayActivity activity = open("15.5");
        // Pressing pay before a channel is picked only toasts a prompt and creates no order.
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", toast());
        assertTrue(server.callsTo("hcn.payTradeV2", "createPaymentOrder").isEmpty());
    }

    @Test
    public void nothingLeftToPayClosesTheOrderWithoutTheSdk() throws Exception {
        // With nothing to pay the pay-type section is hidden, the order goes out with payType 99
        // and the success page starts without the SDK.
        PMPayActivity activity = open("0");
        assertEquals(View.GONE, activity.findViewById(R.id.rl_paytype).getVisibility());
        activity.findViewById(R.id.btn_pay).performClick();
        awaitCall("hcn.payTradeV2", "createPaymentOrder", 1);
        assertTrue(sent("hcn.payTradeV2", "createPaymentOrder").contains("\"payType\":\"99\""));
        assertEquals(PMPaySuccessActivity.class.getName(), next(activity));
    }

    @Test
    public void theSettlementTypeGoesToThePaymentAndThePaymentClosesTheChoice() {
        // The choice screen shows the amount as "￥ 15.5", and the insurance settlement option
        // passes settlement type 1 to the pay screen.
        Activity choice = Robolectric.buildActivity(SettlementTypeSelectActivity.class,
                new Intent().putExtra("PMPreSettlementResultVo", bill("15.5"))).setup().get();
        assertTrue(shows(choice, "￥ 15.5"));
        choice.findViewById(R.id.tv_settlement_yibao).performClick();
        Intent pay = shadowOf(choice).getNextStartedActivity();
        assertEquals(PMPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("mSettlementType", -1));

        // The same ACTION_PAY broadcast that a successful payment sends closes the choice screen
        // once the main looper has run its receiver.
        choice.sendBroadcast(new Intent(Constants.ACTION_PAY));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(choice.isFinishing());
    }

    @Test
    public void theInsurancePagesResultDecidesTheOutcome() throws Exception {
        PMPayActivity activity = open("15.5");
        // The pay screen is opened first so it can take the insurance page's result. A result of
        // "0" finishes the page, and the failure page is then started from the pay screen.
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, new Intent()
                .putExtra("url", "https://wx.health-portal.example/sbPay").putExtra("tips", "医保支付进行中")).setup().get();
        assertTrue(shows(page, "医保支付进行中"));
        page.onPayResult("0");
        assertTrue(page.isFinishing());
        assertEquals(PMPayFailActivity.class.getName(), next(activity));
    }
}
