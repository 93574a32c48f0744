/*
 * Opens AppointDetailActivity for a scripted registration whose getRegprepareDetail answer sets
 * the hospital, department, status and visit day. It then drives the cancel flow: the top button,
 * a confirmation dialog, the cancelRegistration call and the resulting toast. Helpers from
 * AppointTestBase script the answers, wait for text, and read back the parameters each call sent.
 * Whether cancelling is offered depends on the visit day compared with today.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An appointment's detail and cancelling it. */
public class AppointDetailTest extends AppointTestBase {

    /**
     * startDay is a yyyy-MM-dd date used to build startDt and endDt as 08:00 to 08:30 that day.
     * Waiting for 预约成功 ensures the answer has been rendered before the request id is checked.
     */
    private AppointDetailActivity openBooked(String startDay) throws Exception {
        answer("hcn.registration|getRegprepareDetail", "{\"orgName\":\"市人民医院\",\"doctorName\":\"李医生\","
                + "\"cancelReg\":\"1\",\"expire\":false,\"odsRegprepare\":{\"id\":\"reg-1\",\"orgId\":\"org-1\",\"status\":\"2\","
                + "\"regDeptName\":\"心内科门诊\",\"regName\":\"张三\",\"payType\":\"0\",\"payAmout\":\"10\","
                + "\"startDt\":\"" + startDay + " 08:00:00\",\"endDt\":\"" + startDay + " 08:30:00\"}}");
        Intent intent = new Intent();
        intent.putExtra("id", "reg-1");
        AppointDetailActivity detail = Robolectric.buildActivity(AppointDetailActivity.class, intent).setup().get();
        awaitShown(detail, "预约成功");
        assertEquals("[\"reg-1\"]", sent("hcn.registration", "getRegprepareDetail"));
        return detail;
    }

    private void confirmCancel(AppointDetailActivity detail) throws Exception {
        // tv_top is the cancel button. The dialog's confirm must be clicked before the request
        // goes out, and awaitCall blocks until the server has received it.
        detail.findViewById(R.id.tv_top).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "取消预约后无法就诊，是否继续？"));
        ask.findViewById(R.id.tv_confirm).performClick();
        awaitCall("hcn.registration", "cancelRegistration");
    }

    @Test
    public void showsTheAppointmentAndCancelsIt() throws Exception {
        // A day far in the future keeps the appointment cancellable, unlike an appointment dated
        // today.
        AppointDetailActivity detail = openBooked("2030-01-02");
        assertTrue(shows(detail, "医院: 市人民医院"));
        assertTrue(shows(detail, "心内科门诊"));
        assertTrue(shows(detail, "取消预约"));

        answer("hcn.registration|cancelRegistration", "null");
        confirmCancel(detail);
        assertEquals("[\"reg-1\"]", sent("hcn.registration", "cancelRegistration"));
        assertEquals("取消预约成功", toast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefusedCancelShowsTheReasonAndKeepsTheAppointment() throws Exception {
        AppointDetailActivity detail = openBooked("2030-01-02");
        // With an error envelope, its msg is toasted and the screen stays open.
        answer("hcn.registration|cancelRegistration", "{\"code\":500,\"msg\":\"已过取消时间\"}");
        confirmCancel(detail);
        assertEquals("已过取消时间", toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anAppointmentOfTodayCanNoLongerBeCancelled() throws Exception {
        // Uses today's date in the default time zone; the cancel button must be GONE, not merely
        // disabled.
        AppointDetailActivity detail = openBooked(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_top).getVisibility());
    }
}
