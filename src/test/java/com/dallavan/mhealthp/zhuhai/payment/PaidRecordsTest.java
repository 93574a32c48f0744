/*
 * Checks the paid-records screen, whose type extra picks the query. The today label calls
 * getPayedRecords with a date range, and the unexecuted label calls filterPayedRecords with a
 * flag. The hospital and patient extras come from PaymentTestBase, so both requests begin with m1
 * and org-1. The first test also follows a row click into the pay detail screen and checks the fee
 * number passed on.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paid records of a patient at a hospital, with their invoice numbers. */
public class PaidRecordsTest extends PaymentTestBase {

    /**
     * The type value is the screen's label text, and it decides which service method the screen
     * calls.
     */
    private Activity open(String type) {
        return Robolectric.buildActivity(PMAlreadyPayRecordActivity.class, new Intent().putExtra("type", type)
                .putExtra("vo", hospital()).putExtra("familyVo", patient())).setup().get();
    }

    @Test
    public void showsTodaysPaidRecordsAndOpensOnesDetail() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getPayedRecords", "[{\"invoiceNo\":\"INV1\",\"feeType\":\"西药费\",\"feeTypeCode\":\"21\","
                + "\"totalFee\":\"12.5\",\"feeDate\":\"2024-05-01 09:00:00\",\"tollCollectorName\":\"王收费\",\"patientName\":\"张三\","
                + "\"executeFlag\":\"2\",\"feeNo\":\"F1\",\"patientId\":\"p1\"}]");
        Activity activity = open("今日支付记录");
        awaitCall("hcn.diagnosisPayTrade", "getPayedRecords", 1);

        // The start and end dates are both the run day in yyyy-MM-dd form, so the range covers
        // only today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("[\"m1\",\"org-1\",\"" + today + "\",\"" + today + "\"]", sent("hcn.diagnosisPayTrade", "getPayedRecords"));
        assertTrue(shows(activity, "第一医院"));
        assertTrue(shows(activity, "发票号: INV1"));
        // The fee is shown after the yen sign U+00A5 and a plain space, with 12.5 kept exactly as
        // it was sent.
        assertTrue(shows(activity, "\u00A5 12.5"));
        // Only the time part of feeDate is expected, so the date part is not checked.
        assertTrue(shows(activity, "09:00:00"));
        assertTrue(shows(activity, "收款人: 王收费"));

        // Clicking row 0 starts PMPayDetailActivity, and the record's feeNo F1 is passed as an
        // extra.
        shadowOf((ListView) activity.findViewById(R.id.lv_listview)).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F1", detail.getStringExtra("feeNo"));
    }

    @Test
    public void unexecutedRecordsAskTheFilterAndShowTheEmptyPage() throws Exception {
        server.answer("hcn.diagnosisPayTrade|filterPayedRecords", "[]");
        Activity activity = open("未执行记录");
        awaitCall("hcn.diagnosisPayTrade", "filterPayedRecords", 1);
        // The filter call sends the flag "2" after the user and hospital, where the other query
        // sends a date range.
        assertEquals("[\"m1\",\"org-1\",\"2\"]", sent("hcn.diagnosisPayTrade", "filterPayedRecords"));
        // An empty array reply leads to the empty-page text.
        assertTrue(shows(activity, "暂无记录"));
    }
}
