/*
 * Drives the family doctor consultation screens against the recorded backend set up in
 * ConsultationTestBase. Each test queues answers with server.answer before the screen that needs
 * them is built, then builds activities with Robolectric and acts on their views. It then waits
 * with awaitCalls and checks the parameters the screen sent. The first test follows one path from
 * asking, to the chat, to the history list, building each screen from the Intent the previous one
 * started. The others cover a second submit with a picture after a failed post, and the records
 * tabs with their refresh broadcast.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.mhealthp.zhuhai.activity.consultation.AddConsultationAct2;
import com.dallavan.mhealthp.zhuhai.activity.consultation.ConsultationHistoryAct;
import com.dallavan.mhealthp.zhuhai.activity.consultation.ConsultationInfoAct;
import com.dallavan.mhealthp.zhuhai.activity.consultation.ConsultationTabAct;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family doctor's consultations (activity/consultation): asking, the conversation, its history and the records tabs. */
public class FamilyDoctorConsultationTest extends ConsultationTestBase {
    /**
     * Two records: id 5 with status 03 (已结束) and id 6 with status 01 (咨询中, sex 1). The tabs test
     * expects only id 6 on the open tab and only id 5 on the ended tab. The history list shows
     * both, with id 6 first.
     */
    private static final String ROWS = "[{\"serviceRecordId\":5,\"status\":\"03\",\"statusText\":\"已结束\",\"displayName\":\"张三\","
            + "\"displayText\":\"头疼\",\"dispayTime\":\"2024-05-01\",\"refRecordId\":0},"
            + "{\"serviceRecordId\":6,\"status\":\"01\",\"statusText\":\"咨询中\",\"displayName\":\"张三\",\"sex\":\"1\","
            + "\"displayText\":\"咳嗽三天了\",\"dispayTime\":\"2024-05-09\",\"refRecordId\":0}]";

    @Test
    public void askingTheFamilyDoctorOpensTheConversationAndItsHistory() throws Exception {
        FamilymenberVo family = new FamilymenberVo();
        family.setMpiId("m2");
        family.setPersonName("李四");
        QuerySignInfoVo sign = new QuerySignInfoVo();
        QuerySignInfoVo.DocInfoBean doctor = new QuerySignInfoVo.DocInfoBean();
        doctor.setDoctorId("doc1");
        doctor.setName("王医生");
        sign.setDocInfo(doctor);
        // Queued before the screen is built, so the first real submit gets eId 501; that value
        // comes back later as the chat's serviceRecordId.
        server.answer("pcn.imChatService|pubTheme", "{\"eId\":501}");
        AddConsultationAct2 ask = Robolectric.buildActivity(AddConsultationAct2.class, new Intent()
                .putExtra("family", family).putExtra("querySignInfoVo", sign).putExtra("used", "1").putExtra("left", "2").putExtra("countLimit", "1")).setup().get();
        assertTrue(shows(ask, "王医生"));
        assertTrue(shows(ask, "李四"));
        // With an empty message, submit must be refused with a toast before anything is sent.
        ask.findViewById(R.id.submit).performClick();
        assertEquals("咨询内容不能为空", toast());
        ((EditText) ask.findViewById(R.id.msg)).setText("血压偏高怎么办");
        ask.findViewById(R.id.submit).performClick();
        awaitCalls("pcn.imChatService", "pubTheme", 1);
        String asked = sent("pcn.imChatService", "pubTheme");
        // doctorId comes from the signed doctor, and memberId from the family member (m2, not the
        // signed-in user's m1). serviceDesc is matched as a percent-escaped string, not as the raw
        // text typed above.
        assertTrue(asked, asked.contains("\"doctorId\":\"doc1\"") && asked.contains("\"memberId\":\"m2\"")
                && asked.contains("\"serviceDesc\":\"%E8%A1%80%E5%8E%8B%E5%81%8F%E9%AB%98%E6%80%8E%E4%B9%88%E5%8A%9E\""));
        // The started Intent is reused as-is to build the chat screen, so its extras, including
        // gotype 1, are what the chat works from.
        Intent chatIntent = next(ask);
        assertEquals(ConsultationInfoAct.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(1, chatIntent.getIntExtra("gotype", 0));

        server.answer("pcn.imChatService|qryChatRecordData", "{\"extData\":{\"teamId\":\"t1\"},\"rows\":["
                + "{\"consultRecordId\":1,\"contentType\":\"01\",\"content\":\"血压偏高怎么办\",\"operaterType\":\"041\",\"operateUser\":\"u1\",\"operateUserName\":\"李四\"},"
                + "{\"consultRecordId\":2,\"contentType\":\"01\",\"content\":\"少吃盐\",\"operaterType\":\"031\",\"operateUserName\":\"王医生\"}]}");
        server.answer("pcn.imChatService|saveChatRecord", "{\"consultRecordId\":3}");
        ConsultationInfoAct chat = Robolectric.buildActivity(ConsultationInfoAct.class, chatIntent).setup().get();
        await(() -> shows(chat, "少吃盐"));
        // Traces the id: pubTheme answered eId 501, so the chat asks for the records of
        // serviceRecordId 501, 20 to a page.
        assertEquals("[{\"serviceRecordId\":501,\"pageSize\":20}]", sent("pcn.imChatService", "qryChatRecordData"));
        assertTrue(shows(chat, "结束咨询"));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的");
        chat.findViewById(R.id.btn_send).performClick();
        awaitCalls("pcn.imChatService", "saveChatRecord", 1);
        String said = sent("pcn.imChatService", "saveChatRecord");
        // targetUser is the doctor from the sign info (doc1), and operateUser is the signed-in
        // user u1 from ConsultationTestBase. content is matched escaped, like serviceDesc.
        assertTrue(said, said.contains("\"content\":\"%E5%A5%BD%E7%9A%84\"") && said.contains("\"targetUser\":\"doc1\"")
                && said.contains("\"operateUser\":\"u1\"") && said.contains("\"contentType\":\"01\""));
        // Checked right after awaitCalls, which has already idled the main looper after
        // saveChatRecord answered.
        assertTrue(shows(chat, "好的"));

        chat.onBackPressed();
        // Leaving the chat with back must start the history screen, so next(chat) has to be
        // non-null here.
        Intent historyIntent = next(chat);
        assertEquals(ConsultationHistoryAct.class.getName(), historyIntent.getComponent().getClassName());
        server.answer("pcn.imChatService|qryServiceRecordList", ROWS);
        ConsultationHistoryAct history = Robolectric.buildActivity(ConsultationHistoryAct.class, historyIntent).setup().get();
        await(() -> shows(history, "咳嗽三天了"));
        String query = sent("pcn.imChatService", "qryServiceRecordList");
        // History is filtered by the family member and the doctor: mpiId m2, targetId doc1 and
        // targetType 031.
        assertTrue(query, query.contains("\"mpiId\":\"m2\"") && query.contains("\"targetId\":\"doc1\"") && query.contains("\"targetType\":\"031\""));
        assertTrue(shows(history, "历史咨询"));
        assertTrue(shows(history, "头疼"));
        ListView list = history.findViewById(R.id.lv_consultation);
        // Record 6 is second in ROWS but is expected first in the list.
        assertEquals(6, ((ConsultationBean) list.getItemAtPosition(0)).serviceRecordId);
        // Clicking row 0 must open the chat for that same record, passed whole as the serializable
        // extra consultionbean.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = next(history);
        assertEquals(ConsultationInfoAct.class.getName(), open.getComponent().getClassName());
        assertEquals(6, ((ConsultationBean) open.getSerializableExtra("consultionbean")).serviceRecordId);
    }

    @Test
    public void aSecondSubmitAfterAFailedPostSendsThePictureOnce() throws Exception {
        FamilymenberVo family = new FamilymenberVo();
        family.setMpiId("m2");
        QuerySignInfoVo sign = new QuerySignInfoVo();
        QuerySignInfoVo.DocInfoBean doctor = new QuerySignInfoVo.DocInfoBean();
        doctor.setDoctorId("doc1");
        sign.setDocInfo(doctor);
        AddConsultationAct2 ask = Robolectric.buildActivity(AddConsultationAct2.class, new Intent()
                .putExtra("family", family).putExtra("querySignInfoVo", sign).putExtra("used", "1").putExtra("left", "2").putExtra("countLimit", "1")).setup().get();
        // A real 40x30 PNG is written, so the screen has a readable file to upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(new PhotoBean(picture.getAbsolutePath()));
        Intent picker = new Intent("pick-photos");
        ask.startActivityForResult(picker, 4137);
        // receiveResult pairs the result with the intent started just above and delivers one
        // PhotoBean under selectedPhoto.
        shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedPhoto", photos));
        ((EditText) ask.findViewById(R.id.msg)).setText("血压偏高怎么办");
        // The first post fails with code 500. The answer is swapped before the second click, so
        // only the second post succeeds.
        server.answer("pcn.imChatService|pubTheme", "{\"code\":500,\"msg\":\"请稍后再试\",\"body\":null}");
        ask.findViewById(R.id.submit).performClick();
        awaitCalls("pcn.imChatService", "pubTheme", 1);
        server.answer("pcn.imChatService|pubTheme", "{\"eId\":501}");
        ask.findViewById(R.id.submit).performClick();
        awaitCalls("pcn.imChatService", "pubTheme", 2);
        List<BackendStandIn.Recorded> calls = server.calls();
        // calls.size() - 2 is the call recorded just before the last pubTheme, expected to be the
        // upload made for the second submit. Its first file id must be the one named in
        // pictureFileIdString.
        int second = calls.get(calls.size() - 2).fileIds.get(0);
        String asked = sent("pcn.imChatService", "pubTheme");
        assertTrue(asked, asked.contains("\"pictureFileIdString\":\"" + second + "\""));
    }

    @Test
    public void theRecordsTabsSplitOpenAndEndedConsultationsAndReloadOnRefresh() throws Exception {
        server.answer("pcn.imChatService|qryServiceRecordList", ROWS);
        // ConsultationTabAct is built with no extras. It queries with the signed-in user's mpiId
        // m1 and type 031 and sends no doctor id, unlike the history screen.
        ConsultationTabAct tabs = Robolectric.buildActivity(ConsultationTabAct.class).setup().get();
        await(() -> shows(tabs, "咳嗽三天了"));
        assertTrue(shows(tabs, "互动记录"));
        // 男 can only come from sex 1 on row 6, so the open tab must render that row's details.
        assertTrue(shows(tabs, "男"));
        assertFalse(shows(tabs, "头疼"));
        assertEquals("[{\"mpiId\":\"m1\",\"targetType\":\"031\"}]", sent("pcn.imChatService", "qryServiceRecordList"));

        // No new answer is queued before switching tabs; ROWS is still the current answer, and the
        // ended tab must show record 5 from it.
        tabs.findViewById(R.id.tv_tab_ended).performClick();
        await(() -> shows(tabs, "头疼"));
        assertFalse(shows(tabs, "咳嗽三天了"));

        // An empty answer is queued, then the refresh broadcast must make the tabs query a second
        // time and show the empty-list text.
        server.answer("pcn.imChatService|qryServiceRecordList", "[]");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConsultationHistoryAct.ACTION_REFRESH));
        awaitCalls("pcn.imChatService", "qryServiceRecordList", 2);
        await(() -> shows(tabs, "暂无咨询记录"));
    }
}
