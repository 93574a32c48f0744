/*
 * Checks the fee detail and medicine list screens. Each test sets the getFeeDetail reply of
 * hcn.diagnosisPayTrade, builds the activity from an intent made by fee(), and waits for the call.
 * It then checks the sent arguments, the visible text or the toast. The same intent builder and
 * reply string serve both screens, so they can be compared on one fee.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMMedicineDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A bill's fee detail and its medicine list. */
public class FeeDetailTest extends PaymentTestBase {
    /**
     * A reply holding one herb line. The fee total 36 shows as plain text on the pay detail and as
     * ¥36 on the medicine list, and quantityPerdose and usage appear only on the list checks.
     */
    private static final String DETAIL = "{\"deptName\":\"中医科\",\"doctorName\":\"王医生\",\"totalFee\":\"36\",\"feeName\":\"中草药\","
            + "\"usage\":\"每日一剂，水煎服\",\"details\":[{\"itemName\":\"黄芪\",\"price\":\"1.2\",\"quantity\":\"10\","
            + "\"quantityPerdose\":\"10g\",\"specification\":\"g\",\"totalFee\":\"12\"}]}";

    /**
     * The first test expects the request to list these values in the order hospitalId, patientId,
     * feeTypeCode, feeNo, giving ["org-1","p1","23","F3"] for code 23.
     */
    private static Intent fee(String feeTypeCode) {
        return new Intent().putExtra("hospitalId", "org-1").putExtra("patientId", "p1")
                .putExtra("feeTypeCode", feeTypeCode).putExtra("feeNo", "F3");
    }

    @Test
    public void showsTheFeesItemsForTheBill() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getFeeDetail", DETAIL);
        Activity activity = Robolectric.buildActivity(PMPayDetailActivity.class, fee("23")).setup().get();
        awaitCall("hcn.diagnosisPayTrade", "getFeeDetail", 1);

        assertEquals("[\"org-1\",\"p1\",\"23\",\"F3\"]", sent("hcn.diagnosisPayTrade", "getFeeDetail"));
        assertTrue(shows(activity, "支付明细"));
        assertTrue(shows(activity, "中医科"));
        assertTrue(shows(activity, "36"));
        assertTrue(shows(activity, "黄芪"));
    }

    @Test
    public void aFailedDetailShowsTheServersMessage() throws Exception {
        // A reply with code and msg is treated as a failed call, and its msg text becomes the
        // toast.
        server.answer("hcn.diagnosisPayTrade|getFeeDetail", "{\"code\":404,\"msg\":\"未找到费用\"}");
        Robolectric.buildActivity(PMPayDetailActivity.class, fee("5")).setup();
        awaitCall("hcn.diagnosisPayTrade", "getFeeDetail", 1);
        assertEquals("未找到费用", toast());
    }

    @Test
    public void theHerbalMedicineListShowsHerbsAndUsage() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getFeeDetail", DETAIL);
        // The medicine list is built with the same code 23 intent, and it loads through the same
        // getFeeDetail call as the pay detail.
        Activity activity = Robolectric.buildActivity(PMMedicineDetailActivity.class, fee("23")).setup().get();
        awaitCall("hcn.diagnosisPayTrade", "getFeeDetail", 1);
        assertTrue(shows(activity, "药品清单"));
        assertTrue(shows(activity, "¥36"));
        assertTrue(shows(activity, "黄芪"));
        assertTrue(shows(activity, "10g"));
        assertTrue(shows(activity, "每日一剂，水煎服"));
    }

    @Test
    public void aFeeThatIsNoMedicineLoadsNoMedicineList() throws Exception {
        // No reply is set because no call is expected for code 5.
        Robolectric.buildActivity(PMMedicineDetailActivity.class, fee("5")).setup();
        // There is no call to wait for, so the pause gives any background request time to reach
        // the server before the empty check.
        Thread.sleep(200);
        assertTrue(server.calls().isEmpty());
    }
}
