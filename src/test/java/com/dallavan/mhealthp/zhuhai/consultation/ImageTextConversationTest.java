/*
 * Exercises CCRImageTextInfoActivity, the image-text chat, against queued backend answers. open()
 * queues a getConsultAskDetail answer built from a status code and the current replies JSON. It
 * then starts the screen with a matching CCRRecordBean and waits until the status text is filled
 * in; every test starts there. Text, picture and voice sends each end in a replyDoctorConsultAsk
 * call whose parameters are checked. A picture send is preceded by an upload whose file id the
 * reply must name. The other tests cover a failed send, a resend, a finished consultation, a
 * refused camera, video playback and pressing to record without storage.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextListVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRImageTextInfoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.PlayVideoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.multiphotopicker.MultiPhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image-text conversation: the question and the doctor's replies, then sending text, a picture and a voice recording. */
public class ImageTextConversationTest extends ConsultationTestBase {
    /**
     * A fragment without its opening quote. It matches "consultId":"c1","replyType":"user"
     * anywhere in a request, with the two keys adjacent and in that order.
     */
    private static final String REPLY = "consultId\":\"c1\",\"replyType\":\"user\"";

    /**
     * Not final: aVideoReplyPlaysFromTheServer replaces it before calling open(), which reads it
     * when building the detail answer. JUnit makes a fresh instance per test, so the change stays
     * in that test.
     */
    private String replies = "{\"replyType\":\"doctor\",\"replyContentType\":\"text\",\"replyContent\":\"多喝水\","
            + "\"replyUname\":\"李医生\",\"replyTime\":\"2024-05-09 10:00:00\"}";

    private CCRImageTextInfoActivity open(int status) throws Exception {
        server.answer("pcn.consultAskService|getConsultAskDetail", "{\"consultAskVo\":{\"consultId\":\"c1\",\"consultType\":\"image\",\"consultStatus\":" + status
                + ",\"questionDesc\":\"咳嗽三天了\",\"personName\":\"张三\",\"sex\":\"1\",\"age\":\"30\"},\"fileId\":[5],"
                + "\"consultAskImagsReply\":[" + replies + "]}");
        CCRRecordBean record = new CCRRecordBean();
        record.consultId = "c1";
        record.consultStatus = status;
        CCRImageTextInfoActivity chat = Robolectric.buildActivity(CCRImageTextInfoActivity.class,
                new Intent().putExtra(CCRImageTextInfoActivity.PARAM_RECORD_KEY, record)).setup().get();
        awaitCalls("pcn.consultAskService", "getConsultAskDetail", 1);
        // awaitCalls only shows that the request went out. Waiting for tvStatus to have text makes
        // sure the detail answer has reached the screen.
        await(() -> ((TextView) chat.findViewById(R.id.tvStatus)).length() > 0);
        return chat;
    }

    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void theConversationShowsRepliesAndSendsTextPicturesAndVoice() throws Exception {
        server.answer("pcn.consultAskService|replyDoctorConsultAsk", "301");
        // Status 32 must show 问诊中 with 结束问诊 and the input bar visible.
        CCRImageTextInfoActivity chat = open(32);
        // The detail is asked for by the record's consultId alone.
        assertEquals("[\"c1\"]", sent("pcn.consultAskService", "getConsultAskDetail"));
        assertTrue(shows(chat, "问诊中"));
        assertTrue(shows(chat, "咳嗽三天了"));
        assertTrue(shows(chat, "多喝水"));
        assertTrue(shows(chat, "结束问诊"));
        assertTrue(chat.findViewById(R.id.et_sendmessage).isShown());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("谢谢医生");
        chat.findViewById(R.id.btn_send).performClick();
        awaitCalls("pcn.consultAskService", "replyDoctorConsultAsk", 1);
        String text = sent("pcn.consultAskService", "replyDoctorConsultAsk");
        // Unlike the family doctor chat, the text goes out unescaped, with replyContentType text.
        assertTrue(text, text.contains(REPLY) && text.contains("\"replyContentType\":\"text\"") && text.contains("\"replyContent\":\"谢谢医生\""));
        assertTrue(shows(chat, "谢谢医生"));

        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(new PhotoBean(file("p2.png").getAbsolutePath()));
        Intent picker = new Intent("pick-photos");
        chat.startActivityForResult(picker, 4137);
        // A picked picture must be sent at once, without pressing send.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedPhoto", photos));
        awaitCalls("pcn.consultAskService", "replyDoctorConsultAsk", 2);
        // When exactly two reply calls exist, the call just before the last is the picture upload,
        // and its file id is taken. Otherwise -1 makes the next assertion fail with the sent text
        // as its message.
        int pictureId = server.callsTo("pcn.consultAskService", "replyDoctorConsultAsk").size() == 2
                ? server.calls().get(server.calls().size() - 2).fileIds.get(0) : -1;
        String picture = sent("pcn.consultAskService", "replyDoctorConsultAsk");
        assertTrue(picture, picture.contains("\"replyContentType\":\"image\"") && picture.contains("\"replyContent\":\"" + pictureId + "\""));

        CCRImageTextListVo voice = new CCRImageTextListVo();
        voice.consultId = "c1";
        voice.replyType = "user";
        voice.replyContentType = "voice";
        voice.imagVoicePath = file("v1.amr").getAbsolutePath();
        // uploadAudio is called directly with a prepared voice item, bypassing the recorder; after
        // a successful reply the item's state must be 0.
        chat.uploadAudio(voice, 3);
        awaitCalls("pcn.consultAskService", "replyDoctorConsultAsk", 3);
        String sentVoice = sent("pcn.consultAskService", "replyDoctorConsultAsk");
        assertTrue(sentVoice, sentVoice.contains("\"replyContentType\":\"voice\"") && sentVoice.contains(REPLY));
        assertEquals(0, voice.state);
    }

    @Test
    public void aFailedSendIsMarkedAndAFinishedConsultationTakesNoInput() throws Exception {
        // Every reply attempt in this test fails with code 500.
        server.answer("pcn.consultAskService|replyDoctorConsultAsk", "{\"code\":500,\"msg\":\"错误\",\"body\":null}");
        CCRImageTextInfoActivity chat = open(32);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("谢谢医生");
        chat.findViewById(R.id.btn_send).performClick();
        awaitCalls("pcn.consultAskService", "replyDoctorConsultAsk", 1);
        assertEquals("留言发送失败~", toast());
        // msg_status is the failed-send marker on the message.
        assertTrue(chat.findViewById(R.id.msg_status).isShown());

        // Status 11 must show 已完成 and 评价, with rel_bottom, which holds the input, hidden.
        CCRImageTextInfoActivity done = open(11);
        assertTrue(shows(done, "已完成"));
        assertTrue(shows(done, "评价"));
        assertFalse(done.findViewById(R.id.rel_bottom).isShown());
    }

    @Test
    public void aFailedPictureIsSentAgainOnResend() throws Exception {
        server.answer("pcn.consultAskService|replyDoctorConsultAsk", "{\"code\":500,\"msg\":\"错误\",\"body\":null}");
        CCRImageTextInfoActivity chat = open(32);
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(new PhotoBean(file("p3.png").getAbsolutePath()));
        Intent picker = new Intent("pick-photos");
        chat.startActivityForResult(picker, 4137);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedPhoto", photos));
        awaitCalls("pcn.consultAskService", "replyDoctorConsultAsk", 1);
        String picture = sent("pcn.consultAskService", "replyDoctorConsultAsk");
        // msg_status is looked up on each pass, because the marker may not exist until the failure
        // has been drawn.
        await(() -> chat.findViewById(R.id.msg_status) != null && chat.findViewById(R.id.msg_status).isShown());

        server.answer("pcn.consultAskService|replyDoctorConsultAsk", "302");
        chat.findViewById(R.id.msg_status).performClick();
        // Clicking the marker opens a confirm dialog; tv_confirm in the latest dialog starts the
        // resend.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitCalls("pcn.consultAskService", "replyDoctorConsultAsk", 2);
        // The resend must repeat the failed request exactly, so it carries the same picture id
        // again.
        assertEquals(picture, sent("pcn.consultAskService", "replyDoctorConsultAsk"));
    }

    @Test
    public void theAlbumOpensWhenTheCameraIsRefused() throws Exception {
        CCRImageTextInfoActivity chat = open(32);
        chat.findViewById(R.id.btn_picture).performClick();
        // The permission request started by btn_picture is answered with its own requestCode and a
        // denied CAMERA. The screen must then fall back to the album picker.
        chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MultiPhotoPickerActivity.class.getName(), nextName(chat));
    }

    @Test
    public void aVideoReplyPlaysFromTheServer() throws Exception {
        // replyContent 41 must become the stream address baseUrl + /hcn-web/upload/41 on
        // PlayVideoActivity.
        replies = "{\"replyType\":\"doctor\",\"replyContentType\":\"video\",\"replyContent\":\"41\",\"replyUname\":\"李医生\"}";
        CCRImageTextInfoActivity chat = open(32);
        await(() -> chat.findViewById(R.id.iv_video) != null && chat.findViewById(R.id.iv_video).isShown());
        chat.findViewById(R.id.iv_video).performClick();
        Intent play = next(chat);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        PlayVideoActivity page = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        VideoView video = findVideo(page.getWindow().getDecorView());
        assertEquals(server.baseUrl() + "/hcn-web/upload/41", shadowOf(video).getVideoURIString());
    }

    /**
     * Depth-first search of the view tree that returns the first VideoView found, or null.
     */
    private static VideoView findVideo(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = findVideo(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withoutStorageNoRecordingStarts() throws Exception {
        CCRImageTextInfoActivity chat = open(32);
        // btn_set_mode_voice swaps the text input for the press-to-speak button.
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        assertTrue(speak.isShown());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10,10) is the press. Here it must stop at the storage toast,
        // show no recording panel and send nothing.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("发送语音需要存储卡支持", toast());
        assertFalse(chat.findViewById(R.id.recording_container).isShown());
        assertTrue(server.callsTo("pcn.consultAskService", "replyDoctorConsultAsk").isEmpty());
    }
}
