/*
 * Runs the online real-name check in three photo steps: the ID card front, the ID card back and a
 * handheld portrait. Front and back are taken through CameraActivity, and the portrait through the
 * system camera via PhotoPicker. Each photo is uploaded by UploadAuthImageTask, and the returned
 * fileId goes on to OcrIdCardTask for either card side or to OcrPersonalTask for the portrait. The
 * shared field photoType is set on each tap and read again when each async callback runs, and its
 * value at that moment picks the path, endpoint and result branch. The card-side recognitions fill
 * the success flags and file ids that gate step 2 and feed the final face comparison.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.appeal.AppealAccountCertificateActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.authentication.IdCardAuthVo;
import com.dallavan.mhealthp.zhuhai.model.authentication.PersonAuthVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.ImageRecordVo;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.idcardcamera.camera.CameraActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证中正反面照片上传
 */

public class AuthenticationOnlineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_front;
    private TextView tv_name, tv_card, tv_card_type;
    private TextView tv_next;
    private ImageView iv_people;
    /**
     * The person being authenticated, either from the "familyVo" extra or, when that is absent,
     * built from the logged-in user in findView.
     */
    private FamilyVo familyVo;

    private LinearLayout ll_step1, ll_step2;
    private UploadAuthImageTask uploadAuthImageTask;
    private OcrIdCardTask ocrIdCardTask;
    private OcrPersonalTask ocrPersonalTask;


    /**
     * Local paths of the captured images. idCardPath1 and idCardPath2 are cleared when recognition
     * rejects that side, and are decoded into the previews only on acceptance.
     */
    private String idCardPath1, idCardPath2, idPersonPath;
    /**
     * Set to true only by OcrIdCardTask on an accepted result and never reset here. tv_next needs
     * both before it leaves step 1.
     */
    private boolean isFrontSuccess, isBackSuccess;
    /**
     * Its value when onActivityResult, UploadAuthImageTask and OcrIdCardTask run decides their
     * branch, so a newer tap changes how an older pending result is handled.
     */
    private int photoType = 1;// 1--正面 ， 2--反面  3--手持人像照

    /**
     * Server file ids of the accepted front and back images. They stay null until accepted, and
     * OcrPersonalTask sends them alongside the portrait id.
     */
    private String idFornt, idBack;
    /**
     * 1 shows ll_step1 and 2 shows ll_step2, toggled by tv_next.
     */
    private int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_online);

        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        findViewById(R.id.iv_front).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_people).setOnClickListener(this);
        findViewById(R.id.rl_shenshu).setOnClickListener(this);

        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        iv_people = (ImageView) findViewById(R.id.iv_people);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        // With no extra, the logged-in user's id, name and certificate are copied into a fresh
        // FamilyVo, so the screen authenticates the current user.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            familyVo.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            familyVo.certificate.certificateTypeText = AppApplication.userInfoVo.certificate.certificateTypeText;
        }
        tv_name.setText(familyVo.personName);
        tv_card.setText(familyVo.certificate.certificateNo);
        tv_card_type.setText(familyVo.certificate.certificateTypeText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_front:
                // The side number passed to CameraActivity matches photoType. The captured path
                // comes back through onActivityResult.
                photoType = 1;
                //正面
                CameraActivity.toCameraActivity(this, 1);
                break;
            case R.id.iv_back:
                photoType = 2;
                //反面
                CameraActivity.toCameraActivity(this, 2);
                break;
            case R.id.iv_people:
                photoType = 3;
                //人像照
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.openCamera(this);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            PERMISSIONS_REQUEST_CAMERA);
                }
                break;
            case R.id.rl_shenshu:
                //申述
                Intent intent = new Intent(this, AppealAccountCertificateActivity.class);
                intent.putExtra("type", "certificate");
                startActivity(intent);
                break;
            case R.id.tv_next:
                // Moving to step 2 needs both sides accepted, and front is checked first, so with
                // neither accepted only the front message shows. Tapping in step 2 goes back to
                // step 1 without clearing anything.
                if (step == 1) {
                    if (!isFrontSuccess) {
                        ToastSingle.showToast(baseContext, "请上传身份证人像面验证");
                        return;
                    }
                    if (!isBackSuccess) {
                        ToastSingle.showToast(baseContext, "请上传身份证国徽面验证");
                        return;
                    }
                    step = 2;
                    ll_step1.setVisibility(View.GONE);
                    ll_step2.setVisibility(View.VISIBLE);
                } else {
                    step = 1;
                    ll_step1.setVisibility(View.VISIBLE);
                    ll_step2.setVisibility(View.GONE);
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17/18: 身份证拍照返回；4099: 相机拍照返回
        if (requestCode == 17 && resultCode == 18) {
            // The path is stored into idCardPath1 or idCardPath2 according to photoType, then
            // uploaded. Any previous upload task is cancelled before the new one starts.
            if (!TextUtils.isEmpty(CameraActivity.getImagePath(data))) {

                if (photoType == 1) {
                    idCardPath1 = CameraActivity.getImagePath(data);
                } else if (photoType == 2) {
                    idCardPath2 = CameraActivity.getImagePath(data);
                }
                AsyncTaskUtil.cancelTask(uploadAuthImageTask);
                uploadAuthImageTask = new UploadAuthImageTask();
                uploadAuthImageTask.execute(CameraActivity.getImagePath(data));
            } else {
                ToastSingle.showToast(baseContext, "照片出错,请重新拍照");
            }
        } else if (requestCode == 4099 && resultCode == RESULT_OK) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // The portrait path is replaced by the result of ImageUtils.getThumbnails before
            // upload. An empty idPersonPath stops here with no upload.
            if (photoType == 3) {
                idPersonPath = ImageUtils.getThumbnails(path, "", 1);
            }
            if (StringUtils.isEmpty(idPersonPath)) {
                return;
            }
            AsyncTaskUtil.cancelTask(uploadAuthImageTask);
            uploadAuthImageTask = new UploadAuthImageTask();
            uploadAuthImageTask.execute(idPersonPath);
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches against the CAMERA request made in
     * onClick.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 7;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                // An empty grantResults array is treated like a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.openCamera(this);
                } else {
                    ToastSingle.showToast(baseContext, "请打开相机权限");
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending upload, card recognition and face comparison task when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);
        AsyncTaskUtil.cancelTask(ocrIdCardTask);
        AsyncTaskUtil.cancelTask(ocrPersonalTask);
    }


    /**
     * Uploads the single file path given in params[0] under a loading dialog. On success it chains
     * the matching recognition task with the returned fileId turned into a string.
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            return HttpApi.postAuthImage(ImageRecordVo.class, "https://health.example/hcn-web/upload/", params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            closeLoadingDialog();
            // statue 1 with data chains recognition, and statue 1 without data shows the server's
            // message through result.showToast. Any other statue shows the generic upload failure
            // toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    // Both card sides start the same OcrIdCardTask. That task picks the front or
                    // back endpoint itself from photoType.
                    if (photoType == 1) {
                        AsyncTaskUtil.cancelTask(ocrIdCardTask);
                        ocrIdCardTask = new OcrIdCardTask();
                        ocrIdCardTask.execute(result.data.fileId + "");
                    } else if (photoType == 2) {
                        AsyncTaskUtil.cancelTask(ocrIdCardTask);
                        ocrIdCardTask = new OcrIdCardTask();
                        ocrIdCardTask.execute(result.data.fileId + "");
                    } else if (photoType == 3) {
                        AsyncTaskUtil.cancelTask(ocrPersonalTask);
                        ocrPersonalTask = new OcrPersonalTask();
                        ocrPersonalTask.execute(result.data.fileId + "");
                    }
                } else {
                    result.showToast(AuthenticationOnlineActivity.this);
                }
            } else {
                ToastSingle.showToast(baseContext, "上传失败，请稍后重试");
            }

        }
    }

    //身份证ocr识别
    class OcrIdCardTask extends AsyncTask<String, Void, ResultModel<IdCardAuthVo>> {
        /**
         * The uploaded file id, kept so onPostExecute can store it as idFornt or idBack on
         * acceptance.
         */
        String flieId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<IdCardAuthVo> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            flieId = params[0];
            param.add(flieId);
            // photoType 1 calls idCardUpload, and any other value calls idCardBackUpload.
            if (photoType == 1) {
                return HttpApi.parserData(IdCardAuthVo.class, "*.jsonRequest", "hcn.faceAuthService", "idCardUpload", param);
            } else {
                return HttpApi.parserData(IdCardAuthVo.class, "*.jsonRequest", "hcn.faceAuthService", "idCardBackUpload", param);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<IdCardAuthVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    IdCardAuthVo vo = result.data;
                    // Only the code "0200" accepts the side: it sets the flag, stores the file id
                    // and decodes the local path into the preview. Every other outcome shows a
                    // message and clears that side's path, leaving any earlier flag and id
                    // untouched.
                    if ("0200".equals(vo.getCode())) {
                        if (photoType == 1) {
                            isFrontSuccess = true;
                            idFornt = flieId;
                            iv_front.setImageBitmap(BitmapFactory.decodeFile(idCardPath1));
                        } else {
                            idBack = flieId;
                            isBackSuccess = true;
                            iv_back.setImageBitmap(BitmapFactory.decodeFile(idCardPath2));
                        }
                    } else {
                        ToastSingle.showToast(baseContext, vo.getMsg());
                        if (photoType == 1) {
                            idCardPath1 = null;
                        } else {
                            idCardPath2 = null;
                        }
                    }
                } else {
                    result.showToast(baseContext);
                    if (photoType == 1) {
                        idCardPath1 = null;
                    } else {
                        idCardPath2 = null;
                    }
                }

            } else {
                result.showToast(baseContext);
                if (photoType == 1) {
                    idCardPath1 = null;
                } else {
                    idCardPath2 = null;
                }
            }
        }
    }

    //人脸比对识别完成实名认证
    class OcrPersonalTask extends AsyncTask<String, Void, ResultModel<PersonAuthVo>> {
        /**
         * Sends the portrait file id, then idFornt, then idBack, in that order, to
         * faceAuthentication.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PersonAuthVo> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(params[0]);
            param.add(idFornt);
            param.add(idBack);
            return HttpApi.parserData(PersonAuthVo.class, "*.jsonRequest", "hcn.faceAuthService", "faceAuthentication", param);
        }

        @Override
        protected void onPostExecute(ResultModel<PersonAuthVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    PersonAuthVo vo = result.data;
                    if ("0200".equals(vo.getCode())) {
                        // The match field must be the string "true". Then RefreshAuthEvent is
                        // posted, the success screen opens and this screen finishes. Otherwise the
                        // server message is shown and the user stays here to retake the portrait.
                        if (vo.getMatch().equals("true")) {
                            EventBus.getDefault().post(new RefreshAuthEvent());
                            startActivity(new Intent(baseContext, AuthenticationSuccessActivity.class));
                            finish();
                        } else {
                            ToastSingle.showToast(baseContext, vo.getMsg());
                        }
                    } else {
                        ToastSingle.showToast(baseContext, vo.getMsg());
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
