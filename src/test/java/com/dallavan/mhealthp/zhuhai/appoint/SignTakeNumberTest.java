/*
 * Tests the sign-in and number-taking screen, which works against a default hospital stored per
 * screen type. With a hospital stored, it lists today's orders for that orgId, and signing in
 * sends orgId and the record id, then reloads the list. With no hospital stored, it opens the
 * hospital picker instead.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing in and taking a number for today's registration at the chosen hospital. */
public class SignTakeNumberTest extends AppointTestBase {

    @Test
    public void signsInForTodaysRegistration() throws Exception {
        PMSelectHospitalVo hospital = new PMSelectHospitalVo();
        hospital.orgId = "org-1";
        hospital.fullName = "市人民医院";
        // The default hospital is stored under this screen's type before it is built, so it
        // queries orders at once instead of opening the picker.
        LocalDataUtil.getInstance().setDefaultHospital(SignTakeNumberActivity.sType, hospital);
        answer("hcn.registration|getSignOrderList", "[{\"orgId\":\"org-1\",\"regRecordId\":\"rr-1\",\"name\":\"张三\","
                + "\"regDeptName\":\"心内科门诊\",\"doctorName\":\"李医生\",\"pickFlag\":\"0\","
                + "\"startDt\":\"2030-01-02 08:00:00\",\"endDt\":\"2030-01-02 08:30:00\"}]");
        answer("hcn.registration|signIn", "null");
        SignTakeNumberActivity screen = Robolectric.buildActivity(SignTakeNumberActivity.class).setup().get();
        // Each order row joins department and doctor as "department(doctor)". pickFlag "0" shows
        // the not-yet-taken text asserted below.
        awaitShown(screen, "心内科门诊(李医生)");
        assertTrue(shows(screen, "市人民医院"));
        assertTrue(shows(screen, "未取号"));
        assertEquals("[\"org-1\"]", sent("hcn.registration", "getSignOrderList"));

        find(screen.getWindow().getDecorView(), "签到").performClick();
        awaitCall("hcn.registration", "signIn");
        // Sign-in sends the hospital's orgId and the order's regRecordId.
        assertEquals("[\"org-1\",\"rr-1\"]", sent("hcn.registration", "signIn"));
        assertEquals("签到成功", toast());
        // A successful sign-in reloads the list, so the order query is counted twice in total.
        await(() -> server.callsTo("hcn.registration", "getSignOrderList").size() == 2);
    }

    @Test
    public void withoutAChosenHospitalItAsksForOne() {
        // No default hospital is stored here, so building the screen starts the hospital picker
        // and carries the type "0107".
        Robolectric.buildActivity(SignTakeNumberActivity.class).setup();
        Intent select = nextStarted();
        assertEquals(PMSelectHospitalActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("0107", select.getStringExtra("type"));
    }
}
