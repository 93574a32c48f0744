package com.dallavan.mhealthp.zhuhai.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationOnlineActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep1Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep2Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep3Activity;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.idcardcamera.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication: the person, then the ID card photos; a refused photo does not pass. */
public class AuthenticationTest extends MyTestBase {

    private File photo;

    /** Taps the picture, and answers the camera screen it opens with a photo file. */
    private void takePhoto(Activity activity, int id) throws Exception {
        click(activity, id);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = File.createTempFile("idcard", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        this.photo = photo;
        shadowOf(activity).receiveResult(camera.intent, CameraActivity.RESULT_CODE,
                new Intent().putExtra(CameraActivity.IMAGE_PATH, photo.getAbsolutePath()));
    }

    @Test
    public void theIdentityIsCheckedThenTheFrontOfTheIdCardIsUploaded() throws Exception {
        AuthenticationStep1Activity step1 = Robolectric.buildActivity(AuthenticationStep1Activity.class).setup().get();
        assertTrue(shows(step1, "张三"));
        assertTrue(shows(step1, CommonUtil.getCardStrToHide(ID_NO)));
        click(step1, R.id.tv_next);
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(AuthenticationStep2Activity.class.getName(), next.getComponent().getClassName());

        AuthenticationStep2Activity step2 = Robolectric.buildActivity(AuthenticationStep2Activity.class, next).setup().get();
        takePhoto(step2, R.id.iv_front);
        awaitShown(step2, "点击图片重新上传");
        assertEquals(photo.length(), server.file(1).bytes.length);
        click(step2, R.id.tv_action);
        Intent step3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(AuthenticationStep3Activity.class.getName(), step3.getComponent().getClassName());
        assertEquals("1", step3.getStringExtra("frontFileId"));
    }

    @Test
    public void aRefusedPhotoKeepsTheUserOnTheIdCardStep() throws Exception {
        server.answer("hcn.faceAuthService|idCardUpload", "{\"code\":\"0401\",\"msg\":\"身份证照片不清晰\"}");
        AuthenticationOnlineActivity activity = Robolectric.buildActivity(AuthenticationOnlineActivity.class).setup().get();
        takePhoto(activity, R.id.iv_front);
        awaitToast("身份证照片不清晰");
        click(activity, R.id.tv_next);
        awaitToast("请上传身份证人像面验证");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_step1).getVisibility());
    }
}
