/*
 * Drives the home-visit screens through canned server replies: a finished visit's detail leads to
 * the rating page, and an unpaid visit leads to payment. Each test stubs a "service|method" reply
 * with server.answer before building the activity that makes the call, then waits for the call
 * before reading views, since the reply lands asynchronously. The rating test checks what the page
 * refuses: no rating at all, and then a low rating without a comment. It then checks the save and
 * status-update requests it sends, and that the rating page closes while the detail stays open.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.SubmitEvaluateNewActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VisitServicePayActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VistServiceDetailActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VistServiceMoreEvaluateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A finished home visit's detail, and rating it: every item must be rated, and a poor rating needs a comment. */
public class VisitDetailAndEvaluationTest extends ConsultationTestBase {

    @Test
    public void aFinishedVisitIsShownAndItsEvaluationIsSubmitted() throws Exception {
        // consultStatus 11 is the case in which the detail offers the evaluate button clicked
        // below; username is what the saved evaluation later carries as objectName.
        server.answer("pcn.homeServiceService|getHomeServiceDetail", "{\"consultId\":77,\"consultStatus\":11,\"cost\":80,"
                + "\"docInfo\":{\"doctorId\":\"n1\",\"name\":\"陈护士\",\"orgName\":\"社区中心\"},\"serviceAddress\":\"拱北街道1号\","
                + "\"username\":\"张三\",\"sex\":\"1\",\"createTime\":\"2024-05-09 10:00:00\",\"nowTime\":\"2024-05-10 10:00:00\","
                + "\"bookEndTime\":\"2024-05-10 12:00:00\",\"diagnosisSummary\":\"已完成注射\"}");
        CCRRVisitServiceBean record = new CCRRVisitServiceBean();
        record.consultId = "77";
        VistServiceDetailActivity detail = Robolectric.buildActivity(VistServiceDetailActivity.class,
                new Intent().putExtra("serviceDetail", record)).setup().get();
        // The views are read only after the call is seen and the name appears; checking earlier
        // would race the reply.
        awaitCalls("pcn.homeServiceService", "getHomeServiceDetail", 1);
        await(() -> shows(detail, "陈护士"));
        assertEquals("[\"77\"]", sent("pcn.homeServiceService", "getHomeServiceDetail"));
        assertTrue(shows(detail, "拱北街道1号"));
        assertTrue(shows(detail, "已完成注射"));
        detail.findViewById(R.id.bt_evaluate).performClick();
        Intent rate = next(detail);
        assertEquals(SubmitEvaluateNewActivity.class.getName(), rate.getComponent().getClassName());

        // These replies are registered before the rating page is built, because the page asks for
        // the definition during setup.
        server.answer("pcn.baseEvaluationDefineService|queryEvaluationDefineAndItemsByBussinessType",
                "{\"id\":9,\"itemList\":[{\"itemId\":1,\"itemName\":\"服务态度\"}]}");
        server.answer("pcn.baseEvaluationRecordService|saveEvaluation", "{}");
        server.answer("pcn.consultAskService|updateConsultAskAsscessStatus", "{}");
        SubmitEvaluateNewActivity page = Robolectric.buildActivity(SubmitEvaluateNewActivity.class, rate).setup().get();
        await(() -> shows(page, "服务态度"));
        // The definition query carries businessId 0 and type "4", not the consult id; the consult
        // id appears only in the saved record.
        assertEquals("[{\"businessId\":0,\"businessType\":\"4\"}]",
                sent("pcn.baseEvaluationDefineService", "queryEvaluationDefineAndItemsByBussinessType"));
        // Nothing is rated yet, so the submit is refused with a toast and no save is sent.
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals("还没有评价哦!", toast());
        LinearLayout items = page.findViewById(R.id.lay_evaluate);
        items.getChildAt(0).findViewById(R.id.rbEvaluate3).performClick();
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals("说说服务体验感受吧!", toast());
        assertTrue(server.callsTo("pcn.baseEvaluationRecordService", "saveEvaluation").isEmpty());

        ((EditText) page.findViewById(R.id.edt_describe)).setText("来得有点晚");
        page.findViewById(R.id.tv_submit).performClick();
        // The status update follows the save, so waiting on it also means the save request is
        // already recorded.
        awaitCalls("pcn.consultAskService", "updateConsultAskAsscessStatus", 1);
        String saved = sent("pcn.baseEvaluationRecordService", "saveEvaluation");
        // defineId is the definition's numeric id 9 sent as a string, and businessId is the
        // consult id "77".
        assertTrue(saved, saved.contains("\"content\":\"来得有点晚\"") && saved.contains("\"level\":2")
                && saved.contains("\"businessId\":\"77\"") && saved.contains("\"defineId\":\"9\"") && saved.contains("\"objectName\":\"张三\""));
        // Unlike the detail query, the status update sends the consult id as a number, [77].
        assertEquals("[77]", sent("pcn.consultAskService", "updateConsultAskAsscessStatus"));
        assertTrue(page.isFinishing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anUnpaidVisitWithoutTimesOrNurseStillOpensThePayment() throws Exception {
        // consultStatus 10 with no nurse, times or name fields; the detail must still render and
        // reach the pay button with only the address and cost.
        server.answer("pcn.homeServiceService|getHomeServiceDetail", "{\"consultId\":78,\"consultStatus\":10,\"cost\":80,"
                + "\"serviceAddress\":\"拱北街道1号\"}");
        CCRRVisitServiceBean record = new CCRRVisitServiceBean();
        record.consultId = "78";
        VistServiceDetailActivity detail = Robolectric.buildActivity(VistServiceDetailActivity.class,
                new Intent().putExtra("serviceDetail", record)).setup().get();
        awaitCalls("pcn.homeServiceService", "getHomeServiceDetail", 1);
        await(() -> shows(detail, "拱北街道1号"));
        detail.findViewById(R.id.btn_pay).performClick();
        assertEquals(VisitServicePayActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void theMoreEvaluationsPageListsTheDoctorsTheServerSends() throws Exception {
        // The second doctor has no speciality field, so the list must cope with entries that lack
        // it.
        server.answer("pcn.consultAskDeptService|getIndexConsult",
                "{\"doctInfoListVoList\":[{\"doctorId\":\"doc1\",\"name\":\"李医生\",\"speciality\":\"儿科常见病\"},"
                + "{\"doctorId\":\"doc2\",\"name\":\"王医生\"}]}");
        VistServiceMoreEvaluateActivity page = Robolectric.buildActivity(VistServiceMoreEvaluateActivity.class).setup().get();
        awaitCalls("pcn.consultAskDeptService", "getIndexConsult", 1);
        await(() -> shows(page, "李医生"));
        assertTrue(shows(page, "儿科常见病"));
        assertTrue(shows(page, "王医生"));
    }
}
