/*
 * Checks the phone and video booking screens, which lock the chosen schedule with
 * updateScheduleStatus before saving the consultation. It also checks the doctor's video
 * invitation opened from a notification broadcast. booking() builds the Intent both booking
 * screens take: a doctor with phone fee 30 and video fee 50, the consult type and schedule s1. A
 * successful phone booking passes the lock's ticketId into saveConsultAskTel and then opens
 * payment. A failed lock stops the video booking with the backend's message.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRSubmitConsultResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRPayConfirmActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.phone.view.CCRAddPhoneActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.view.CCRAddVideoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.view.CCRVideoInviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone and video consultations on a chosen schedule (the schedule is locked first), and the doctor's video invitation. */
public class PhoneAndVideoConsultTest extends ConsultationTestBase {
    /**
     * Shared question text, also expected verbatim as questionDesc in saveConsultAskTel.
     */
    private static final String QUESTION = "咳嗽三天了，晚上更厉害，怎么办";

    private static Intent booking(CCRConsultType type) {
        CCRDoctorBean d = new CCRDoctorBean();
        d.doctorId = "doc1";
        d.name = "李医生";
        d.orgId = "o2";
        d.telFee = "30";
        d.videoFee = "50";
        CCRDoctorScheduleBean s = new CCRDoctorScheduleBean();
        s.schId = "s1";
        s.schDate = "2024-05-09 00:00:00";
        s.schType = "01";
        return new Intent().putExtra("doctor_info", d).putExtra("consult_type", type).putExtra("selected_schedule", s);
    }

    @Test
    public void aPhoneConsultationLocksTheScheduleThenGoesToPayment() throws Exception {
        server.answer("pcnSchedule.scheduleSetService|updateScheduleStatus", "{\"ticketId\":\"t1\",\"schId\":\"s1\",\"ticketNo\":\"7\"}");
        server.answer("pcn.consultAskService|saveConsultAskTel", "91");
        CCRAddPhoneActivity add = Robolectric.buildActivity(CCRAddPhoneActivity.class, booking(CCRConsultType.CCRTypeOfPhone)).setup().get();
        // schType 01 must be shown as 上午, with the weekday, next to the schedule's date.
        assertTrue(shows(add, "2024-05-09 上午 (周四)"));
        ((EditText) add.findViewById(R.id.msg)).setText(QUESTION);
        add.findViewById(R.id.submit).performClick();
        assertEquals("手机号不能为空，请输入", toast());
        ((EditText) add.findViewById(R.id.editText)).setText("1380013");
        add.findViewById(R.id.submit).performClick();
        assertEquals("手机号不符合规则，请重新输入", toast());
        // Neither an empty number nor the 7-digit 1380013 may reach the backend: no call is
        // recorded yet, not even the schedule lock.
        assertTrue(server.calls().isEmpty());

        ((EditText) add.findViewById(R.id.editText)).setText("13800138000");
        add.findViewById(R.id.submit).performClick();
        awaitCalls("pcn.consultAskService", "saveConsultAskTel", 1);
        // The lock is sent with the schedule id s1. Its answer's ticketId t1 must then be carried
        // into saveConsultAskTel, with cost 30 taken from telFee.
        assertEquals("[\"s1\"]", sent("pcnSchedule.scheduleSetService", "updateScheduleStatus"));
        String sent = sent("pcn.consultAskService", "saveConsultAskTel");
        assertTrue(sent, sent.contains("\"phoneNo\":\"13800138000\"") && sent.contains("\"ticketId\":\"t1\"")
                && sent.contains("\"questionDesc\":\"" + QUESTION + "\"") && sent.contains("\"cost\":\"30\""));
        Intent pay = next(add);
        assertEquals(CCRPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
        // consultId 91 is the plain answer of saveConsultAskTel, and totalPrice is the phone fee
        // 30.
        CCRSubmitConsultResultBean consult = (CCRSubmitConsultResultBean) pay.getSerializableExtra("consult_result");
        assertEquals("91", consult.consultId);
        assertEquals("30", consult.totalPrice);
    }

    @Test
    public void aVideoConsultationIsRefusedWhenTheScheduleCannotBeLocked() throws Exception {
        // The lock fails with code 501; its msg is the text the screen must show as a toast.
        server.answer("pcnSchedule.scheduleSetService|updateScheduleStatus", "{\"code\":501,\"msg\":\"号源已被预约\",\"body\":null}");
        CCRAddVideoActivity add = Robolectric.buildActivity(CCRAddVideoActivity.class, booking(CCRConsultType.CCRTypeOfVideo)).setup().get();
        ((EditText) add.findViewById(R.id.msg)).setText(QUESTION);
        add.findViewById(R.id.submit).performClick();
        awaitCalls("pcnSchedule.scheduleSetService", "updateScheduleStatus", 1);
        assertEquals("号源已被预约", toast());
        // Once the lock fails, saveConsultAskVideo must not be called, and the booking screen must
        // stay open.
        assertTrue(server.callsTo("pcn.consultAskService", "saveConsultAskVideo").isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theDoctorsVideoInvitationOpensAndCanBeDeclined() {
        // The push service's broadcast when the user opens its notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA",
                "{\"t\":\"624\",\"consultId\":\"c9\",\"serverIP\":\"10.0.0.1\",\"serverPort\":\"8000\",\"roomId\":\"\",\"doctName\":\"李医生\"}"));
        // Idling the main looper lets the registered receiver handle the broadcast. The invitation
        // is started from the application, so the application's shadow is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCRVideoInviteActivity.class.getName(), invite.getComponent().getClassName());
        CCRVideoInviteActivity page = Robolectric.buildActivity(CCRVideoInviteActivity.class, invite).setup().get();
        page.findViewById(R.id.btnAccept).performClick();
        // roomId is empty in the payload, so accepting must stop at 房间号为空 and keep the page open;
        // only rejecting closes it.
        assertEquals("房间号为空", toast());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btnReject).performClick();
        assertTrue(page.isFinishing());
    }
}
