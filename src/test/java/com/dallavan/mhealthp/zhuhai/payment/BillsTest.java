/*
 * Exercises the outpatient payment screen under Robolectric with scripted backend replies. open()
 * builds the screen for a hospital and patient and waits for the unpaid-bill request; the tests
 * then select a bill, submit, and check the pre-settlement request and the payment screen it
 * starts. The BILLS fixture holds one visit with two fee lines, and their sum, 12.5 + 3 = 15.5, is
 * what the selection total and the server-total check are measured against. The last test covers a
 * hospital whose bills come from a web page, where no unpaid-bill request is made and payment
 * starts from a link inside that page.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The outpatient payment screen: a hospital's unpaid bills for a patient, choosing one, pre-settling it; the paid records. */
public class BillsTest extends PaymentTestBase {
    /**
     * One visit with two fees; the fee numbers and type codes are what the pre-settlement body and
     * the detail screen are checked against.
     */
    private static final String BILLS = "[{\"deptName\":\"内科\",\"doctorName\":\"李医生\",\"diagnosisDate\":\"2024-05-01 09:00:00\","
            + "\"patientId\":\"p1\",\"diagnosisRecordId\":\"d1\",\"hospitalAreaCode\":\"A1\",\"feeRecords\":["
            + "{\"feeNo\":\"F1\",\"feeTypeCode\":\"21\",\"feeType\":\"西药费\",\"totalFee\":\"12.5\"},"
            + "{\"feeNo\":\"F2\",\"feeTypeCode\":\"5\",\"feeType\":\"检查费\",\"totalFee\":\"3\"}]}]";

    private PMPayTypeActivity open() throws Exception {
        // Gives the card request made while the screen opens an empty-list reply. The
        // getUnpayedRecords reply must already be registered by the caller, since open() waits for
        // that request.
        server.answer("hcn.person|getCardsByorgId", "[]");
        PMPayTypeActivity activity = Robolectric.buildActivity(PMPayTypeActivity.class, new Intent()
                .putExtra("hosVo", hospital()).putExtra("familyVo", patient())).setup().get();
        awaitCall("hcn.diagnosisPayTrade", "getUnpayedRecords", 1);
        return activity;
    }

    /** The first bill's row, as the fragment built it. */
    private static View firstBill(PMPayTypeActivity activity) {
        // Bill rows are direct children of ll_main, one per visit, so child 0 is the only visit in
        // BILLS.
        return ((LinearLayout) activity.findViewById(R.id.ll_main)).getChildAt(0);
    }

    @Test
    public void showsTheUnpaidBillsAndPreSettlesTheChosenOne() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", BILLS);
        server.answer("hcn.serviceOpen|queryExtraPropertyByOrgId", "{\"exPropertyData\":\"0\"}");
        // totalFee equals 12.5 + 3 = 15.5, the sum of the two fee lines, so the client's total
        // check passes.
        server.answer("hcn.diagnosisPayTrade|getPrecalculatedFeeSsc", "{\"totalFee\":\"15.5\",\"selfPay\":\"15.5\",\"resultCode\":\"1\"}");
        PMPayTypeActivity activity = open();

        assertTrue(shows(activity, "第一医院"));
        assertTrue(shows(activity, "内科(李医生)"));
        assertTrue(shows(activity, "2024-05-01"));
        assertTrue(shows(activity, "西药费"));
        assertTrue(shows(activity, "12.5"));
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -3);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The unpaid-bill query spans three months back to today, so the expected dates are
        // computed with the same calendar arithmetic instead of being fixed; m1 and org-1 come
        // first.
        assertEquals("[\"m1\",\"org-1\",\"" + day.format(before.getTime()) + "\",\"" + day.format(new Date()) + "\"]",
                sent("hcn.diagnosisPayTrade", "getUnpayedRecords"));

        // Checking the visit's parent box selects both of its fees, so the total reads 15.5 rather
        // than 12.5.
        firstBill(activity).findViewById(R.id.v_checkbox_parent).performClick();
        assertEquals("15.5", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        activity.findViewById(R.id.btn_submit).performClick();
        awaitCall("hcn.diagnosisPayTrade", "getPrecalculatedFeeSsc", 1);

        String body = sent("hcn.diagnosisPayTrade", "getPrecalculatedFeeSsc");
        // The body must carry both fee numbers, so selecting a visit sends every fee line of that
        // visit.
        assertTrue(body, body.contains("\"orgId\":\"org-1\"") && body.contains("\"diagnosisRecordId\":\"d1\"")
                && body.contains("\"feeNo\":\"F1\"") && body.contains("\"feeNo\":\"F2\""));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPayActivity.class.getName(), pay.getComponent().getClassName());
        PMPreSettlementResultVo vo = (PMPreSettlementResultVo) pay.getSerializableExtra("PMPreSettlementResultVo");
        assertEquals(1, vo.type);
        assertEquals("org-1", vo.hospitalId);
        assertEquals("张三", vo.name);
        // Both fee lines travel on to the payment screen.
        assertEquals(2, vo.feeList.size());
    }

    @Test
    public void submittingWithNothingChosenAsksToChoose() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", BILLS);
        PMPayTypeActivity activity = open();
        activity.findViewById(R.id.btn_submit).performClick();
        // With nothing checked, submitting only shows the toast asking the user to choose an item.
        assertEquals("请选择待结算的项目", toast());
    }

    @Test
    public void aServerTotalThatDiffersFromTheChosenItemsStopsThePayment() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", BILLS);
        server.answer("hcn.serviceOpen|queryExtraPropertyByOrgId", "{\"exPropertyData\":\"0\"}");
        // A server total of 20 against the 15.5 chosen is the mismatch that must block payment.
        server.answer("hcn.diagnosisPayTrade|getPrecalculatedFeeSsc", "{\"totalFee\":\"20\",\"resultCode\":\"1\"}");
        PMPayTypeActivity activity = open();
        firstBill(activity).findViewById(R.id.v_checkbox_parent).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        awaitCall("hcn.diagnosisPayTrade", "getPrecalculatedFeeSsc", 1);
        assertTrue(toast(), toast().startsWith("预结算返回总金额与待支付选项总金额不等"));
        // No payment screen is started after the mismatch toast.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noBillsShowsTheEmptyPageAndTheFeeDetailOpensFromARow() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", "[]");
        PMPayTypeActivity activity = open();
        // An empty bill list shows the no-unpaid-records text.
        assertTrue(shows(activity, "暂无待缴费记录"));

        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", BILLS);
        activity.findViewById(R.id.iv_refresh).performClick();
        // The refresh makes a second request; waiting for that second call ensures the rows come
        // from the newly registered reply.
        awaitCall("hcn.diagnosisPayTrade", "getUnpayedRecords", 2);
        LinearLayout fees = (LinearLayout) firstBill(activity).findViewById(R.id.ll_item);
        // ll_item holds one child per fee line in fixture order, so child 1 is F2.
        fees.getChildAt(1).findViewById(R.id.v_middle).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F2", detail.getStringExtra("feeNo"));
        // The detail screen gets the fee number and type code of the clicked line.
        assertEquals("5", detail.getStringExtra("feeTypeCode"));
    }

    @Test
    public void thePaidTabOpensTodaysPaidRecords() throws Exception {
        server.answer("hcn.diagnosisPayTrade|getUnpayedRecords", "[]");
        PMPayTypeActivity activity = open();
        activity.findViewById(R.id.tv_already_pay).performClick();
        await(() -> shows(activity, "今日支付"));
        // The paid tab's list sits inside the view pager, and its first entry is today's paid
        // records.
        ListView entries = (ListView) ((View) activity.findViewById(R.id.vp_viewpager)).findViewById(R.id.lv_listview);
        shadowOf(entries).performItemClick(0);
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMAlreadyPayRecordActivity.class.getName(), records.getComponent().getClassName());
        // The entry's label is passed to the records screen as the type extra.
        assertEquals("今日支付记录", records.getStringExtra("type"));
    }

    @Test
    public void aHospitalWithWebBillsLoadsItsPageAndThePagesPayLinkOpensThePayment() throws Exception {
        // Only the hospital-area reply is registered here, because this path must never request
        // unpaid bills.
        server.answer("hcn.hospitalAreaService|queryHospitalAreaByOrgId", "[{\"hospitalAreaCode\":\"A1\",\"hospitalAreaName\":\"本部\"}]");
        HosVo hos = hospital();
        // With this orgId the screen puts a WebView into web_layout instead of building the native
        // bill list.
        hos.orgId = "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6";
        PMPayTypeActivity activity = Robolectric.buildActivity(PMPayTypeActivity.class, new Intent()
                .putExtra("hosVo", hos).putExtra("familyVo", patient())).setup().get();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
        // The page loads only after the area reply arrives, so the test polls until a URL is
        // recorded.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL carries the orgId and the area code from the reply, and the area's name is shown
        // in tv_hos_area.
        assertTrue(url, url.contains("app_fy_mzjf1_box") && url.contains("orgId=" + hos.orgId) && url.contains("hospitalAreaCode=A1"));
        assertEquals("本部", ((TextView) activity.findViewById(R.id.tv_hos_area)).getText().toString());

        activity.findViewById(R.id.iv_refresh).performClick();
        // On this path, refresh reloads the page instead of fetching bills.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://fypaymoney.html/?totalFee=20&clinicFeeId=C1&payTypeName=%E8%87%AA%E8%B4%B9");
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPayActivity.class.getName(), pay.getComponent().getClassName());
        PMPreSettlementResultVo vo = (PMPreSettlementResultVo) pay.getSerializableExtra("PMPreSettlementResultVo");
        assertEquals("20", vo.totalFee);
        assertEquals("C1", vo.clinicFeeId);
        assertEquals("自费", vo.payTypeName);
        // hospitalId and hospitalAreaCode come from the screen's own hospital and area, not from
        // the link.
        assertEquals(hos.orgId, vo.hospitalId);
        assertEquals("A1", vo.hospitalAreaCode);
        assertTrue(server.callsTo("hcn.diagnosisPayTrade", "getUnpayedRecords").isEmpty());
    }
}
