/*
 * Checks the discharge summary and the discharge settlement of a stay. The summary test scripts
 * one dischargeSummary reply and compares the lines the screen composes from it, for example name,
 * sex and age joined into one string. The settlement tests use settlement to vary only balance and
 * status. A negative balance uses the replies of getOrgPayInfo, queryExtraPropertyByOrgId,
 * doHospDeposit and createPaymentOrder, and the record id from the deposit reply is passed into
 * the order. A positive balance with status 60 shows the refund notice, makes no payment setup
 * request and posts the status on the EventBus, where Listener catches it.
 */
package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.LeaveHosSummaryActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.OutHosSettlementActivity;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Discharge: the summary and the settlement. */
public class DischargeTest extends HosTestBase {

    /** Takes what the settlement screen tells the other screens. */
    public static class Listener {
        /**
         * Statuses in the order they were posted. They are compared as a list string, so [60]
         * means exactly one event.
         */
        final List<String> statuses = new ArrayList<>();

        @Subscribe
        public void on(InHospitalRegisterVo event) {
            statuses.add(event.getStatus());
        }
    }

    /**
     * Builds a settlement reply in which only balance and status change. The other amounts are
     * fixed, and totalFee 1350.5 is the figure the deposit test expects on screen.
     */
    private static String settlement(double balance, int status) {
        return "{\"responseBean\":{\"balance\":" + balance + ",\"totalFee\":1350.5,\"medicalPay\":200,"
                + "\"prepaidGold\":1000,\"selfPay\":1150.5,\"status\":" + status + "}}";
    }

    @Test
    public void summaryShowsTheStayAndTheMedicines() throws Exception {
        // sex "1" is shown as 男 and the age with 岁, giving "张三  男  34岁". The in and out times are
        // cut to their days and joined with ～.
        server.answer("hcn.inpatientQueue|dischargeSummary", "{\"orgName\":\"珠海市人民医院\",\"patName\":\"张三\",\"sex\":\"1\","
                + "\"patAge\":\"34\",\"certificateNo\":\"" + ID_NO + "\",\"departmentName\":\"心内科\",\"diagnosis\":\"高血压\","
                + "\"leaveDiagnosis\":\"高血压(好转)\",\"inDate\":\"2024-03-01 08:30:00\",\"outDate\":\"2024-03-06 10:00:00\","
                + "\"leaveSummary\":\"<p>出院后低盐饮食</p>\",\"drugList\":[{\"drugName\":\"硝苯地平\",\"drugSpec\":\"10mg\","
                + "\"drugQuantity\":\"2\",\"drugUnit\":\"盒\",\"drugUse\":\"口服\"}]}");
        // The summary takes its keys from extras rather than from a stay record; orgId and
        // inHospitalRecordCode are sent back unchanged.
        LeaveHosSummaryActivity a = launch(LeaveHosSummaryActivity.class, new Intent().putExtra("orgId", "h1")
                .putExtra("inHospitalRecordNumber", "1").putExtra("inHospitalRecordCode", "ZY001"));
        awaitShown(a, "张三  男  34岁");
        assertTrue(shows(a, "住院号 ZY001"));
        assertTrue(shows(a, "高血压(好转)"));
        assertTrue(shows(a, "2024-03-01～2024-03-06"));
        awaitShown(a, "硝苯地平");
        // A drug line is spec * quantity followed by unit, so 10mg, 2 and 盒 give "10mg*2盒".
        assertTrue(shows(a, "10mg*2盒"));
        JsonObject sent = mapOf("hcn.inpatientQueue", "dischargeSummary");
        assertEquals("h1", sent.get("orgId").getAsString());
        assertEquals("ZY001", sent.get("inHospitalRecordCode").getAsString());
    }

    @Test
    public void aShortDepositIsPaidOnTheSettlementScreen() throws Exception {
        // A balance of -350.5 means 350.5 is still owed. The screen shows it without the sign and
        // sends it as payAmount and as totalFee.
        server.answer("hcn.inpatientQueue|leaveHospitalSettleQuery", settlement(-350.5, 50));
        server.answer("hcn.payTradeV2|getOrgPayInfo", "[{\"apiArgs\":\"x&app1&dev1\",\"developerId\":\"d\",\"appPayUrl\":\"u\"}]");
        server.answer("hcn.serviceOpen|queryExtraPropertyByOrgId", "{\"sscData\":\"1\"}");
        // The record id r9 returned by the deposit call must be carried into the payment order.
        server.answer("hcn.inpatientQueue|doHospDeposit", "{\"odsInpatientRecordId\":\"r9\"}");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"t1\",\"tradeInfo\":\"x&app&dev\"}");
        OutHosSettlementActivity a = launch(OutHosSettlementActivity.class, stayIntent("50"));
        awaitShown(a, "待缴自费金额");
        assertTrue(shows(a, "¥350.5"));
        assertTrue(shows(a, "¥1350.5"));
        awaitShown(a, "医保支付");
        awaitShown(a, "支付宝支付");

        // The payment method is chosen before tv_pay. The order is created, and the payment itself
        // ends in the "支付失败" toast.
        click(a, R.id.rl_alipay);
        click(a, R.id.tv_pay);
        awaitCall("hcn.payTradeV2", "createPaymentOrder");
        awaitToast("支付失败");
        assertEquals("350.5", mapOf("hcn.inpatientQueue", "doHospDeposit").get("payAmount").getAsString());
        JsonObject order = mapOf("hcn.payTradeV2", "createPaymentOrder");
        assertEquals("350.5", order.get("totalFee").getAsString());
        assertEquals("r9", order.get("odsInpatientRecordId").getAsString());
    }

    @Test
    public void aRefundIsOnlyAnnouncedAndAFinishedStayIsReported() throws Exception {
        Listener listener = new Listener();
        // The default EventBus is shared by the whole process. The listener is therefore removed
        // in finally, even when an assertion fails, so it cannot catch the events of later tests.
        EventBus.getDefault().register(listener);
        try {
            // Balance 120 with status 60 means money is owed back: only the tips block shows, with
            // no pay area and no pay setup request.
            server.answer("hcn.inpatientQueue|leaveHospitalSettleQuery", settlement(120, 60));
            OutHosSettlementActivity a = launch(OutHosSettlementActivity.class, stayIntent("50"));
            awaitShown(a, "应退金额");
            assertTrue(a.findViewById(R.id.ll_tips).isShown());
            assertFalse(a.findViewById(R.id.rl_pay).isShown());
            assertTrue(server.callsTo("hcn.payTradeV2", "getOrgPayInfo").isEmpty());
            // The screen posts the stay's new status once, as an InHospitalRegisterVo, for other
            // screens listening on the bus.
            assertEquals("[60]", listener.statuses.toString());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
