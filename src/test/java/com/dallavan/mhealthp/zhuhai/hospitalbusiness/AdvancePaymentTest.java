/*
 * Checks the advance-payment screens against the stubbed server: the payment records of a stay,
 * the deposit slip with its enlarged code, the empty record list, and paying a deposit for a
 * chosen patient. The payment rows on offer depend on the hospital's pay info and on the channels
 * opened in HPayApi. A hospital whose pay info has no supported type gets a toast instead of the
 * payment section.
 */
package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.DepositActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.HisPaymentAdvanceActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.PaymentAdvanceMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Advance payments: the records of a stay, paying a deposit, the deposit slip with its barcode. */
public class AdvancePaymentTest extends HosTestBase {
    private static final String PAY_INFO =
            "[{\"payType\":\"06\",\"apiArgs\":\"x&app1&dev1\",\"developerId\":\"d\",\"appPayUrl\":\"u\"}]";

    /**
     * The record code ZY001 is what the history query sends and what the header shows.
     */
    private Intent recordsIntent() {
        return new Intent().putExtra("familyVo", patient()).putExtra("hosVo", hospital())
                .putExtra("inHospitalRecordNumber", "1").putExtra("inHospitalRecordCode", "ZY001");
    }

    @Test
    public void recordsOfAStayAndTheDepositSlip() throws Exception {
        // Two records: the first with payMode 1, shown as 支付宝, not yet printed and carrying a bill
        // number; the second with payMode 4, shown as 现金 and already printed. Amounts show with
        // one decimal, so 1000 reads ¥1000.0.
        server.answer("hcn.inpatientQueue|listPaymentHistory", "[{\"paymentRecord\":["
                + "{\"paymentChannel\":\"住院预缴\",\"payMode\":1,\"payedTime\":\"2024-03-02 10:00:00\",\"payAmount\":1000,"
                + "\"payPrintStatus\":0,\"payBillNo\":\"YJ20240302001\"},"
                + "{\"paymentChannel\":\"窗口\",\"payMode\":4,\"payedTime\":\"2024-03-03 09:00:00\",\"payAmount\":500,\"payPrintStatus\":1}]}]");
        HisPaymentAdvanceActivity a = launch(HisPaymentAdvanceActivity.class, recordsIntent());
        awaitShown(a, "打印押金单");
        assertTrue(shows(a, "住院号码 ZY001"));
        assertTrue(shows(a, "支付宝"));
        assertTrue(shows(a, "¥1000.0"));
        assertTrue(shows(a, "现金"));
        assertTrue(shows(a, "已打印押金单"));
        JsonObject sent = mapOf("hcn.inpatientQueue", "listPaymentHistory");
        assertEquals("ZY001", sent.get("inHospitalRecordCode").getAsString());
        // The history is fetched as one page of 100.
        assertEquals(100, sent.get("pageSize").getAsInt());

        ListView list = a.findViewById(R.id.listview);
        // Tapping the printed row starts nothing; only the unprinted one opens the deposit slip.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(null, started(a));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent slip = started(a);
        assertEquals(DepositActivity.class.getName(), slip.getComponent().getClassName());

        DepositActivity d = launch(DepositActivity.class, slip);
        assertTrue(shows(d, "YJ20240302001"));
        assertTrue(shows(d, "¥1000.0"));
        // The slip renders a code image; tapping it opens a dialog holding a larger one.
        assertNotNull(((ImageView) d.findViewById(R.id.iv_qcorde)).getDrawable());
        click(d, R.id.iv_qcorde);
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        assertNotNull(((ImageView) big.findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void noRecordsShowsTheEmptyView() throws Exception {
        // An empty array shows the empty-view text.
        server.answer("hcn.inpatientQueue|listPaymentHistory", "[]");
        HisPaymentAdvanceActivity a = launch(HisPaymentAdvanceActivity.class, recordsIntent());
        awaitShown(a, "暂无缴费记录");
    }

    @Test
    public void payingADepositForAChosenPatientStaysUnpaid() throws Exception {
        server.answer("hcn.payTradeV2|getOrgPayInfo", PAY_INFO);
        // The chosen patient's stays are a single record("40"), serialized with Gson.
        server.answer("hcn.inpatientQueue|listHospitalizationRecord", "[" + new Gson().toJson(record("40")) + "]");
        server.answer("hcn.inpatientQueue|doHospDeposit", "{\"odsInpatientRecordId\":\"r9\"}");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"t1\",\"tradeInfo\":\"x&uuid&sign\"}");
        PaymentAdvanceMainActivity a = launch(PaymentAdvanceMainActivity.class, new Intent().putExtra("hosVo", hospital()));
        awaitShown(a, "微信支付");
        // Before a patient is picked, the screen shows the amount 4000 and paying stays disabled.
        assertTrue(shows(a, "¥4000"));
        assertFalse(a.findViewById(R.id.tv_pay).isEnabled());

        click(a, R.id.ll_toggle_patient);
        // The patient picker answers with a FamilyVo under data; the stays are then queried with
        // status 1, and the stay's number and total appear.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().putExtra("data", patient()));
        awaitShown(a, "住院号码 ZY001");
        assertTrue(shows(a, "¥1200.0"));
        assertEquals("1", mapOf("hcn.inpatientQueue", "listHospitalizationRecord").get("status").getAsString());

        // tv_money2 picks 2000; once a payment row is also picked pay is enabled, and the deposit
        // sends 2000 without a decimal part.
        click(a, R.id.tv_money2);
        assertTrue(shows(a, "¥2000"));
        click(a, R.id.rl_alipay);
        assertTrue(a.findViewById(R.id.tv_pay).isEnabled());
        click(a, R.id.tv_pay);
        awaitCall("hcn.payTradeV2", "createPaymentOrder");
        awaitToast("支付失败");
        JsonObject deposit = mapOf("hcn.inpatientQueue", "doHospDeposit");
        assertEquals("2000", deposit.get("payAmount").getAsString());
        assertEquals("mpi-1", deposit.get("mpiId").getAsString());
        assertEquals("06-2", mapOf("hcn.payTradeV2", "createPaymentOrder").get("payType").getAsString());
    }

    @Test
    public void aPayChannelTheAppDoesNotKnowIsLeftOut() throws Exception {
        // With only channels 2 and 4 opened in HPayApi, the weixin row stays hidden even though
        // the hospital offers pay type 06.
        HPayApi.setOpenChannels("2", "4");
        server.answer("hcn.payTradeV2|getOrgPayInfo", PAY_INFO);
        PaymentAdvanceMainActivity a = launch(PaymentAdvanceMainActivity.class, new Intent().putExtra("hosVo", hospital()));
        awaitShown(a, "支付宝支付");
        assertFalse(a.findViewById(R.id.rl_weixin).isShown());
    }

    @Test
    public void aHospitalWithoutOnlinePaymentSaysSo() throws Exception {
        // Only pay type 01 comes back, which the screen treats as having no payment: it shows a
        // toast and hides the pay-type section.
        server.answer("hcn.payTradeV2|getOrgPayInfo", "[{\"payType\":\"01\",\"apiArgs\":\"x&a&b\"}]");
        PaymentAdvanceMainActivity a = launch(PaymentAdvanceMainActivity.class, new Intent().putExtra("hosVo", hospital()));
        awaitToast("暂未开通支付功能");
        assertFalse(a.findViewById(R.id.rl_paytype).isShown());
    }
}
