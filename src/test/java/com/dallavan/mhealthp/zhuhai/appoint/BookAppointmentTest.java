/*
 * Drives the booking screens in Robolectric one at a time. Each test registers canned JSON replies
 * keyed "service|method" and builds an activity from an intent, usually the one the previous
 * screen started. It then waits for text to appear and checks the request arguments the screen
 * sent and the next activity it started. The main path is hospital list, department list, doctor
 * plan, slot dialog, confirm screen and success screen. Further tests cover a refused booking, an
 * online booking that opens payment, and the area chooser.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ChooseHosAreaActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayActivity;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.HosAreaVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking: the hospital list, the hospital's departments, a doctor's slot, confirm, success. */
public class BookAppointmentTest extends AppointTestBase {

    /**
     * The location is injected through a static hook, so it outlives the test unless it is reset
     * to null here after each test.
     */
    @After
    public void noLocation() {
        LocationClient.setLocationForRun(null);
    }

    @Test
    public void chooseHospitalThenDepartment() throws Exception {
        // Both replies are registered before the screen is built, because setup() runs the
        // activity through its start and the hospital query goes out then.
        answer("hcn.serviceOpen|getOrgByServiceCodeByHasCode",
                "[{\"orgId\":\"org-1\",\"fullName\":\"市人民医院\",\"level\":\"33\",\"nature\":\"1\",\"distance\":\"1.5\"}]");
        answer("hcn.hospitalAreaService|queryHospitalAreaByOrgId",
                "[{\"hospitalAreaCode\":\"01\",\"hospitalAreaName\":\"本院\"}]");
        // The permission and the fix are set before the activity is built, so its first hospital
        // query carries coordinates. The sent arguments below show longitude 113.57 placed ahead
        // of latitude 22.27.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setLatitude(22.27);
        here.setLongitude(113.57);
        LocationClient.setLocationForRun(here);
        AppointMainActivity main = Robolectric.buildActivity(AppointMainActivity.class).setup().get();
        awaitShown(main, "市人民医院");
        // longitude before latitude
        assertEquals("[\"hcn.zhuhai\",\"0101\",\"113.57\",\"22.27\"]", sent("hcn.serviceOpen", "getOrgByServiceCodeByHasCode"));

        // Row 0 exists as a child only after the list is laid out, which the awaitShown above
        // waits for.
        ListView hospitals = (ListView) main.findViewById(R.id.lv_hospitals);
        hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
        // Clicking a hospital first fetches its areas. With a single area in the reply, the
        // department screen starts directly, whereas a multi-area hospital goes through the area
        // chooser tested at the end.
        awaitCall("hcn.hospitalAreaService", "queryHospitalAreaByOrgId");
        Intent dept = nextStarted();
        assertEquals(DeptInHosActivity.class.getName(), dept.getComponent().getClassName());

        answer("hcn.department|getDeptListByHospitalCode", "[{\"localDeptId\":\"d1\",\"name\":\"内科\"}]");
        answer("hcn.department|getDeptRegByHasCode",
                "[{\"orgId\":\"org-1\",\"regDeptId\":\"r1\",\"regDeptName\":\"心内科门诊\"}]");
        // Built from the exact intent the hospital list started, so the hospital and its area code
        // arrive as extras. The department request is then checked to contain area code "01".
        DeptInHosActivity depts = Robolectric.buildActivity(DeptInHosActivity.class, dept).setup().get();
        awaitShown(depts, "心内科门诊");
        assertTrue(sent("hcn.department", "getDeptListByHospitalCode").contains("\"hospitalAreaCode\":\"01\""));
        // The second request is keyed by the first reply: orgId plus the localDeptId "d1" returned
        // by getDeptListByHospitalCode.
        assertEquals("[\"org-1\",\"d1\"]", sent("hcn.department", "getDeptRegByHasCode"));
    }

    @Test
    public void chooseSlotConfirmAndSeeSuccess() throws Exception {
        // Tomorrow as yyyy-MM-dd (86400000 ms is one day). The slots are dated that day, and the
        // same string later builds the expected seqId and startDt.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // One doctor with a morning plan of two half-hour slots: w1 has 3 left and w2 has 0 left,
        // both charging 10.
        answer("hcn.registration|getAllRegPlanList", "[{\"orgId\":\"org-1\",\"orgFullName\":\"市人民医院\","
                + "\"regDeptId\":\"r1\",\"regDeptName\":\"心内科门诊\",\"localDoctorId\":\"doc-1\","
                + "\"doctor\":{\"doctorId\":\"doc-1\",\"name\":\"李医生\"},\"extendProperty\":{\"beforeMinute\":0},"
                + "\"morningCount\":\"3\",\"morningOrderCount\":\"10\",\"afternoonCount\":\"0\",\"afternoonOrderCount\":\"0\","
                + "\"morningOdsRegplanList\":[{\"workId\":\"w1\",\"startDt\":\"" + day + " 08:00:00\",\"endDt\":\"" + day
                + " 08:30:00\",\"count\":\"3\",\"charge\":\"10\"},{\"workId\":\"w2\",\"startDt\":\"" + day
                + " 08:30:00\",\"endDt\":\"" + day + " 09:00:00\",\"count\":\"0\",\"charge\":\"10\"}]}]");
        Intent intent = new Intent();
        // The department travels in the "data" extra. The area code is a public field set after
        // construction.
        DeptModelVo dept = new DeptModelVo("", "org-1", "心内科门诊", "r1", "市人民医院");
        dept.hospitalAreaCode = "01";
        intent.putExtra("data", dept);
        intent.putExtra("title", "心内科门诊");
        AppointChooseDocActivity doctors = Robolectric.buildActivity(AppointChooseDocActivity.class, intent).setup().get();
        awaitShown(doctors, "李医生");
        // the first date tab is today (no module setting says otherwise)
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The plan query uses orgId, regDeptId and the first date tab, which is today even though
        // the slots fall tomorrow.
        assertEquals("[\"org-1\",\"r1\",\"" + today + "\"]", sent("hcn.registration", "getAllRegPlanList"));

        // The morning cell of the doctor's row opens a dialog listing that morning's slots.
        rowWith(doctors, R.id.ll_shangwu).performClick();
        awaitShown(doctors, "08:00-08:30");
        // The slot dialog has its own window, so its views are searched from its decor view and
        // not from the activity.
        View slots = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // a full slot cannot be booked
        assertTrue(shows(slots, "余0"));
        ((View) find(slots, "08:30-09:00").getParent()).performClick();
        // Tapping the row of the slot with 0 left starts no screen.
        assertNull(nextStarted());
        ((View) find(slots, "08:00-08:30").getParent()).performClick();
        Intent confirmIntent = nextStarted();
        assertEquals(AppointConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

        // With exPropertyData "0" the confirm screen shows the payment text awaited below. The
        // online-booking test answers "1" instead.
        answer("hcn.serviceOpen|queryServicePropertyByOrgId", "{\"exPropertyData\":\"0\"}");
        answer("hcn.person|getCardsByorgId", "[]");
        answer("hcn.registration|doRegistration", "{\"orgId\":\"org-1\"}");
        AppointConfirmActivity confirm = Robolectric.buildActivity(AppointConfirmActivity.class, confirmIntent).setup().get();
        awaitShown(confirm, "到院支付");
        assertTrue(shows(confirm, "李医生"));
        // Submitting sends doRegistration. The reply carries only orgId, which is enough to move
        // on to the success screen.
        confirm.findViewById(R.id.submit).performClick();
        awaitCall("hcn.registration", "doRegistration");
        String booked = sent("hcn.registration", "doRegistration");
        // seqId is regDeptId, doctor id, the slot day with slashes and a trailing 1. For a day of
        // 2030-01-02 it reads "r1-doc-1-2030/01/02-1".
        assertTrue(booked, booked.contains("\"seqId\":\"r1-doc-1-" + day.replace('-', '/') + "-1\""));
        assertTrue(booked, booked.contains("\"startDt\":\"" + day + " 08:00:00\""));
        // mpiId is the one the base class's before-hook logged in.
        assertTrue(booked, booked.contains("\"payType\":\"0\"") && booked.contains("\"mpiId\":\"mpi-1\""));

        // Hospital, department and doctor shown on success all come from the plan reply, carried
        // through the confirm intent.
        Intent successIntent = nextStarted();
        assertEquals(AppointSuccessActivity.class.getName(), successIntent.getComponent().getClassName());
        AppointSuccessActivity success = Robolectric.buildActivity(AppointSuccessActivity.class, successIntent).setup().get();
        assertTrue(shows(success, "市人民医院"));
        assertTrue(shows(success, "心内科门诊"));
        assertTrue(shows(success, "李医生"));
    }

    /** The view with id in the first list row that has one. */
    private static View rowWith(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(R.id.waterDropListView);
        // Only rows currently laid out as children are scanned, not the adapter's full data, so a
        // row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Fails the test instead of returning null, so a missing row is reported here rather than
        // as a later NullPointerException.
        throw new AssertionError("no row with the view");
    }

    @Test
    public void aRefusedBookingShowsTheReasonAndStaysOnConfirm() throws Exception {
        // Confirm is built straight from the three extras it reads (deptVo, appointNumVo,
        // currentNumList), skipping the earlier screens.
        DeptModelVo dept = new DeptModelVo("doc-1", "org-1", "心内科门诊", "r1", "市人民医院");
        AppointNumVo slot = new AppointNumVo();
        slot.startDt = "2030-01-02 08:00:00";
        slot.endDt = "2030-01-02 08:30:00";
        slot.charge = "10";
        AppointNumList plan = new AppointNumList();
        plan.orgId = "org-1";
        plan.regDeptId = "r1";
        plan.planTime = "1";
        plan.workDate = "2030-01-02 00:00:00";
        Intent intent = new Intent();
        intent.putExtra("deptVo", dept);
        intent.putExtra("appointNumVo", slot);
        intent.putExtra("currentNumList", plan);
        answer("hcn.serviceOpen|queryServicePropertyByOrgId", "{\"exPropertyData\":\"0\"}");
        answer("hcn.person|getCardsByorgId", "[]");
        // A reply with code 500 is a refusal. Its msg is the text the screen must display.
        answer("hcn.registration|doRegistration", "{\"code\":500,\"msg\":\"该号源已约满\"}");
        AppointConfirmActivity confirm = Robolectric.buildActivity(AppointConfirmActivity.class, intent).setup().get();
        awaitShown(confirm, "到院支付");
        confirm.findViewById(R.id.submit).performClick();
        awaitCall("hcn.registration", "doRegistration");
        awaitShown(confirm, "该号源已约满");
        // After a refusal no screen is started and confirm stays open, so the user can choose
        // again.
        assertNull(nextStarted());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void anOnlineBookingForAPatientWithoutCertificateOpensThePayment() throws Exception {
        // The logged-in user's info is static application state set by the base class. Clearing
        // the certificate affects only this test's run of the flow.
        AppApplication.userInfoVo.certificate = null;
        DeptModelVo dept = new DeptModelVo("doc-1", "org-1", "心内科门诊", "r1", "市人民医院");
        AppointNumVo slot = new AppointNumVo();
        slot.startDt = "2030-01-02 08:00:00";
        slot.endDt = "2030-01-02 08:30:00";
        AppointNumList plan = new AppointNumList();
        plan.orgId = "org-1";
        plan.workDate = "2030-01-02 00:00:00";
        Intent intent = new Intent();
        intent.putExtra("deptVo", dept);
        intent.putExtra("appointNumVo", slot);
        intent.putExtra("currentNumList", plan);
        // exPropertyData "1" this time. The test waits for the property query instead of the
        // payment text before tapping self-settlement.
        answer("hcn.serviceOpen|queryServicePropertyByOrgId", "{\"exPropertyData\":\"1\"}");
        answer("hcn.person|getCardsByorgId", "[]");
        answer("hcn.registration|doRegistration", "{\"orgId\":\"org-1\",\"registrationId\":\"reg-9\"}");
        AppointConfirmActivity confirm = Robolectric.buildActivity(AppointConfirmActivity.class, intent).setup().get();
        awaitCall("hcn.serviceOpen", "queryServicePropertyByOrgId");
        // The self-settlement option sends the registration itself, without the submit button.
        confirm.findViewById(R.id.tv_settlement_self).performClick();
        awaitCall("hcn.registration", "doRegistration");
        Intent pay = nextStarted();
        assertEquals(PMPayActivity.class.getName(), pay.getComponent().getClassName());
        // The registrationId from the reply is handed to payment as appointId inside the
        // PMPreSettlementResultVo extra.
        assertEquals("reg-9", ((PMPreSettlementResultVo) pay.getSerializableExtra("PMPreSettlementResultVo")).appointId);
    }

    @Test
    public void aHospitalWithSeveralAreasAsksForTheArea() throws Exception {
        // No reply is registered: the chooser gets the hospital and its areas from the intent.
        HosVo hospital = new HosVo();
        hospital.orgId = "org-1";
        hospital.fullName = "市人民医院";
        Intent intent = new Intent();
        intent.putExtra("hosVo", hospital);
        ArrayList<HosAreaVo> areas = new ArrayList<>();
        for (String[] a : new String[][]{{"01", "本院"}, {"02", "西院"}}) {
            HosAreaVo area = new HosAreaVo();
            area.setHospitalAreaCode(a[0]);
            area.setHospitalAreaName(a[1]);
            areas.add(area);
        }
        intent.putExtra("hosAreaVoList", areas);
        ChooseHosAreaActivity choose = Robolectric.buildActivity(ChooseHosAreaActivity.class, intent).setup().get();
        awaitShown(choose, "西院");
        ListView list = (ListView) choose.findViewById(R.id.listView);
        // Row 1 is the second area, so the department screen receives the hospital with area code
        // "02".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent depts = nextStarted();
        assertEquals(DeptInHosActivity.class.getName(), depts.getComponent().getClassName());
        assertEquals("02", ((HosVo) depts.getSerializableExtra("hosVo")).hospitalAreaCode);
    }
}
