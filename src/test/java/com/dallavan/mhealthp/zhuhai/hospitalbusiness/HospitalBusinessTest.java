/*
 * Exercises the hospital business home screen for the default hospital and the screens it leads
 * to. Before each test, hospital h1 is stored as the default. home scripts
 * listHospitalizationRecord with one record from record(status) before launching, so the status
 * string alone decides which entries the screen enables. The other tests cover an empty stay list,
 * a status change delivered over EventBus, the guide and admission notice opened from the home
 * screen, and a failing notice reply.
 */
package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.HospitalBusinessActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.HospitalGuideActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.InHosNeedsActivity;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hospital business home, the hospital guide and the admission notice. */
public class HospitalBusinessTest extends HosTestBase {

    @Before
    public void defaultHospital() {
        LocalDataUtil.getInstance().setDefaultHospital("defaultHospitalBusiness", hospitalChoice());
    }

    private HospitalBusinessActivity home(String status) throws Exception {
        // The record is serialized with Gson, so the reply mirrors the fields of
        // HospitalizationRecord.
        server.answer("hcn.inpatientQueue|listHospitalizationRecord", "[" + new Gson().toJson(record(status)) + "]");
        HospitalBusinessActivity a = launch(HospitalBusinessActivity.class, new Intent());
        // Waits until the list request has been made, so the assertions see the screen after it
        // asked for the stay.
        awaitCall("hcn.inpatientQueue", "listHospitalizationRecord");
        return a;
    }

    @Test
    public void homeShowsTheCurrentStayOfTheDefaultHospital() throws Exception {
        HospitalBusinessActivity a = home("40");
        assertTrue(shows(a, "珠海市人民医院"));
        assertTrue(shows(a, "入院处: 康宁路79号"));
        assertTrue(shows(a, "心内科"));
        assertTrue(shows(a, "高血压"));
        // 1000 paid in against 1200 spent
        assertTrue(shows(a, "押金不足"));
        // With status 40, tv_zyyj and tv_zysq are enabled and tv_cybl is not.
        assertTrue(a.findViewById(R.id.tv_zyyj).isEnabled());
        assertTrue(a.findViewById(R.id.tv_zysq).isEnabled());
        assertFalse(a.findViewById(R.id.tv_cybl).isEnabled());
        // bed and transfer applications are offered only while the evaluation switch is on
        assertFalse(a.findViewById(R.id.cardView_zysq).isShown());
        // The query sends the certificate type 01 under nationality and asks with status "0".
        JsonObject sent = mapOf("hcn.inpatientQueue", "listHospitalizationRecord");
        assertEquals("h1", sent.get("orgId").getAsString());
        assertEquals(ID_NO, sent.get("certificateNo").getAsString());
        assertEquals("01", sent.get("nationality").getAsString());
        assertEquals("张三", sent.get("patientName").getAsString());
        assertEquals("0", sent.get("status").getAsString());
    }

    @Test
    public void withoutAStayOnlyTheBedApplicationIsOpen() throws Exception {
        // Both switches are set before launch. The bed application tag is stored under the mpiId
        // followed by the orgId, so mpi-1 and h1 give "mpi-1h1".
        LocalDataUtil.getInstance().setEvaluationOpen(true);
        LocalDataUtil.getInstance().setApplyBedFinishTag("mpi-1h1", true);
        // An empty list means no stay, so only tv_cwsq is enabled and the step bar stays hidden.
        server.answer("hcn.inpatientQueue|listHospitalizationRecord", "[]");
        HospitalBusinessActivity a = launch(HospitalBusinessActivity.class, new Intent());
        awaitCall("hcn.inpatientQueue", "listHospitalizationRecord");
        assertTrue(shows(a, "暂无住院信息"));
        assertTrue(a.findViewById(R.id.tv_cwsq).isEnabled());
        assertTrue(a.findViewById(R.id.tv_cwsq_tag).isShown());
        assertFalse(a.findViewById(R.id.tv_rybl).isEnabled());
        assertFalse(a.findViewById(R.id.ll_step).isShown());
    }

    @Test
    public void aRegistrationEventMovesTheStayOn() throws Exception {
        // Status 10 shows as 待办理; a posted event with status 20 moves it to 待报到 and enables
        // tv_zyxz.
        HospitalBusinessActivity a = home("10");
        assertTrue(shows(a, "待办理"));
        InHospitalRegisterVo event = new InHospitalRegisterVo();
        event.setStatus("20");
        EventBus.getDefault().post(event);
        assertTrue(shows(a, "待报到"));
        assertTrue(a.findViewById(R.id.tv_zyxz).isEnabled());
    }

    @Test
    public void admissionNoticeAndGuide() throws Exception {
        HospitalBusinessActivity a = home("20");
        // tv_des3 opens the guide; the guide is then launched on its own with an empty Intent.
        click(a, R.id.tv_des3);
        assertEquals(HospitalGuideActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(shows(launch(HospitalGuideActivity.class, new Intent()), "一、入院办理"));

        // The notice is launched with the Intent that tv_zyxz started. This is how orgId and
        // departmentId reach its request from the home screen's hospital and record.
        click(a, R.id.tv_zyxz);
        Intent notice = started(a);
        server.answer("hcn.inpatientQueue|getInHospitalNeeds", "{\"content\":\"<p>入院请携带身份证</p>\"}");
        InHosNeedsActivity needs = launch(InHosNeedsActivity.class, notice);
        awaitCall("hcn.inpatientQueue", "getInHospitalNeeds");
        // The content is HTML; only its text is checked, as contained in tv_rule.
        assertTrue(text(needs, R.id.tv_rule).contains("入院请携带身份证"));
        JsonObject sent = mapOf("hcn.inpatientQueue", "getInHospitalNeeds");
        assertEquals("h1", sent.get("orgId").getAsString());
        assertEquals("d1", sent.get("departmentId").getAsString());
    }

    @Test
    public void aFailedNoticeReplyShowsTheServerMessage() throws Exception {
        server.answer("hcn.inpatientQueue|getInHospitalNeeds", "{\"code\":500,\"msg\":\"须知未配置\"}");
        // Launched directly with the orgId and deptId extras, the names the notice screen reads
        // them from.
        launch(InHosNeedsActivity.class, new Intent().putExtra("orgId", "h1").putExtra("deptId", "d1"));
        awaitToast("须知未配置");
    }
}
