/*
 * Walks the real-name authentication screens: the person's details, the ID card photos, the
 * hand-held photo and avatar, and the screen for a failed template. Two helpers answer the camera.
 * takePhoto replies to the app's own CameraActivity with the path of a small JPEG. shoot writes a
 * JPEG to the output Uri the system camera intent asked for and replies RESULT_OK. Each upload is
 * then checked through the file id it produces; later steps carry these ids forward as extras and
 * finally send them together in the avatar field.
 */
package com.dallavan.mhealthp.zhuhai.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationOnlineActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep1Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep2Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep3Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep4Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep5Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationSuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.TemplateFailActivity;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.idcardcamera.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication: the person, then the ID card photos; a refused photo does not pass. */
public class AuthenticationTest extends MyTestBase {

    /**
     * The last file written by takePhoto, kept so that a test can compare its size with the
     * uploaded bytes.
     */
    private File photo;

    /** Taps the picture, and answers the camera screen it opens with a photo file. */
    private void takePhoto(Activity activity, int id) throws Exception {
        click(activity, id);
        // The tap must start CameraActivity for a result; the request is taken from the shadow's
        // list so that it can be answered.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = File.createTempFile("idcard", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A tiny 8 by 8 JPEG is enough for the upload. The stream is closed before the path is
        // handed over, so the file is complete.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        this.photo = photo;
        // The reply uses CameraActivity's own result code and path extra, the values the calling
        // screen checks for.
        shadowOf(activity).receiveResult(camera.intent, CameraActivity.RESULT_CODE,
                new Intent().putExtra(CameraActivity.IMAGE_PATH, photo.getAbsolutePath()));
    }

    /** Taps the picture, and lets the system camera it opens write a photo where it was asked to. */
    private static void shoot(Activity activity, int id) throws Exception {
        click(activity, id);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The system camera is requested with PhotoPicker.REQUEST_CAMERA, and the file must be
        // written where EXTRA_OUTPUT points before the result arrives.
        assertEquals(PhotoPicker.REQUEST_CAMERA, camera.requestCode);
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider's "dalroro" names the folder of that name on the external storage.
        OutputStream out = new FileOutputStream("file".equals(uri.getScheme()) ? new File(uri.getPath())
                : new File(Environment.getExternalStorageDirectory(), uri.getPath()));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // No data Intent is returned, because the photo already sits at the requested Uri, as it
        // would with the system camera.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void theIdentityIsCheckedThenTheFrontOfTheIdCardIsUploaded() throws Exception {
        // Built without an Intent; the step reads the logged-in user set up by the base classes
        // and shows the name and the masked ID number.
        AuthenticationStep1Activity step1 = Robolectric.buildActivity(AuthenticationStep1Activity.class).setup().get();
        assertTrue(shows(step1, "张三"));
        assertTrue(shows(step1, CommonUtil.getCardStrToHide(ID_NO)));
        click(step1, R.id.tv_next);
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(AuthenticationStep2Activity.class.getName(), next.getComponent().getClassName());

        AuthenticationStep2Activity step2 = Robolectric.buildActivity(AuthenticationStep2Activity.class, next).setup().get();
        takePhoto(step2, R.id.iv_front);
        awaitShown(step2, "点击图片重新上传");
        // The uploaded file, stored as file 1, has exactly the photo's length, and that id 1
        // travels to step 3 as frontFileId.
        assertEquals(photo.length(), server.file(1).bytes.length);
        click(step2, R.id.tv_action);
        Intent step3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(AuthenticationStep3Activity.class.getName(), step3.getComponent().getClassName());
        assertEquals("1", step3.getStringExtra("frontFileId"));
    }

    @Test
    public void aRefusedPhotoKeepsTheUserOnTheIdCardStep() throws Exception {
        // A reply with code 0401 rejects the photo, and its msg is toasted.
        server.answer("hcn.faceAuthService|idCardUpload", "{\"code\":\"0401\",\"msg\":\"身份证照片不清晰\"}");
        AuthenticationOnlineActivity activity = Robolectric.buildActivity(AuthenticationOnlineActivity.class).setup().get();
        takePhoto(activity, R.id.iv_front);
        awaitToast("身份证照片不清晰");
        // With no accepted front photo, the next tap is refused and step 1 stays visible.
        click(activity, R.id.tv_next);
        awaitToast("请上传身份证人像面验证");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_step1).getVisibility());
    }

    @Test
    public void theHandHeldPhotoAndTheAvatarCompleteTheVerification() throws Exception {
        // shoot goes through the system camera, which needs mounted external storage and the
        // CAMERA permission before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A null reply is the success case of saveVerifyInfo.
        server.answer("hcn.realNameVerifyService|saveVerifyInfo", "null");
        FamilyVo person = new FamilyVo();
        person.mpiId = "mpi-1";
        person.certificate.certificateType = "01";
        person.certificate.certificateNo = ID_NO;
        // The two earlier card photos arrive as file ids 11 and 12.
        AuthenticationStep4Activity step4 = launch(AuthenticationStep4Activity.class, new Intent()
                .putExtra("familyVo", person).putExtra("frontFileId", "11").putExtra("backFileId", "12"));
        shoot(step4, R.id.iv_front);
        awaitShown(step4, "点击图片重新上传");
        click(step4, R.id.tv_action);
        // next checks that step 4 started step 5 and returns its Intent, which is then launched by
        // hand.
        AuthenticationStep5Activity step5 = launch(AuthenticationStep5Activity.class, next(step4, AuthenticationStep5Activity.class));
        shoot(step5, R.id.iv_front);
        awaitShown(step5, "点击图片重新上传");
        click(step5, R.id.tv_action);
        awaitCall("hcn.realNameVerifyService", "saveVerifyInfo");
        String sent = paramsOf("hcn.realNameVerifyService", "saveVerifyInfo");
        // The avatar joins the ids in order: front 11 and back 12 from the extras, then 1 and 2
        // for the two photos taken here, giving "11,12,1,2".
        assertTrue(sent, sent.contains("\"avatar\":\"11,12,1,2\"") && sent.contains("\"mpiId\":\"mpi-1\""));
        next(step5, AuthenticationSuccessActivity.class);
    }

    @Test
    public void aFailedTemplateShowsItsReasonAndStartsAgain() {
        AuthenticationQueryVo vo = new AuthenticationQueryVo();
        vo.verifyDescType = "照片模糊";
        // verifyDescType carries the reason shown on screen; tv_next leads back to step 1.
        TemplateFailActivity fail = launch(TemplateFailActivity.class, new Intent().putExtra("vo", vo));
        assertTrue(shows(fail, "照片模糊"));
        assertTrue(shows(fail, "张三"));
        click(fail, R.id.tv_next);
        next(fail, AuthenticationStep1Activity.class);
    }
}
