/*
 * Takes a portrait photo with the camera, uploads it, and then submits the real-name verification
 * record that joins the new file id to three ids received through the intent. Tapping the photo,
 * or the action button before any upload has succeeded, checks the camera permission and opens the
 * camera. onActivityResult makes a thumbnail and hands its path to UploadAuthImageTask. A
 * successful upload stores personFileId2, which switches the action button to running
 * CommitInfoTask. A successful commit posts RefreshAuthEvent, finishes the earlier step screens
 * and opens AuthenticationSuccessActivity.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.ImageRecordVo;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证上传用户头像
 */
public class AuthenticationStep5Activity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_front;
    private TextView tv_front, tv_action;
    private FamilyVo familyVo;
    private String frontFileId, backFileId;// 前置认证信息识别后返回的身份证照片fileId
    private String idPersonPath;// 头像照片
    /**
     * personFileId2 stays null until an upload succeeds, and its emptiness decides whether the
     * action button reopens the camera or submits; each new upload overwrites it, so only the
     * latest photo is submitted.
     */
    private String personFileId, personFileId2;// 个人头像关联文件id、上传照片后的返回id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step5);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("上传用户头像");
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
        // familyVo is later dereferenced in CommitInfoTask for mpiId and certificate, so the
        // caller must put a FamilyVo with a certificate under "familyVo".
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        frontFileId = getIntent().getStringExtra("frontFileId");
        backFileId = getIntent().getStringExtra("backFileId");
        personFileId = getIntent().getStringExtra("personFileId");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_front.setOnClickListener(this);
        tv_front = (TextView) findViewById(R.id.tv_front);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_front:// 头像信息
                // When the permission is missing, this handler only requests it with request code
                // 7 and does not open the camera itself.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) //相机权限
                        == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.openCamera(AuthenticationStep5Activity.this);
                } else {
                    //申请相机权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
                }
                break;
            case R.id.tv_action:// 下一步
                // Until an upload has produced personFileId2, the action button behaves the same
                // as tapping the photo.
                if (StringUtils.isEmpty(personFileId2)) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) //相机权限
                            == PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.openCamera(AuthenticationStep5Activity.this);
                    } else {
                        //申请相机权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
                    }
                } else {
                    //用户头像照片关联,信息都有了就可以提交了
                    AsyncTaskUtil.cancelTask(commitInfoTask);
                    commitInfoTask = new CommitInfoTask();
                    commitInfoTask.execute();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 4099 and RESULT_OK is handled, so a cancelled capture
        // leaves the previous preview and personFileId2 as they were.
        if (requestCode == 4099 && resultCode == Activity.RESULT_OK) {
            String val = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // The thumbnail path, not the raw capture, is both uploaded and later decoded for the
            // preview.
            idPersonPath = ImageUtils.getThumbnails(val, "", 1);
            AsyncTaskUtil.cancelTask(uploadAuthImageTask);
            uploadAuthImageTask = new UploadAuthImageTask();
            uploadAuthImageTask.execute(idPersonPath);
        }
    }

    private UploadAuthImageTask uploadAuthImageTask;

    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            String fileName = params[0];
            return HttpApi.postAuthImage(ImageRecordVo.class, "https://uploads.example/hcn-web/upload/", fileName);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            closeLoadingDialog();
            // Success needs statue == 1 and non-null data; statue 1 with null data shows the
            // result's own message; a null result or any other statue shows the generic upload
            // failure toast.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    // Appending "" turns fileId into a String whatever its declared type.
                    personFileId2 = result.data.fileId + "";
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(idPersonPath));
                    tv_front.setText("点击图片重新上传");
                    tv_action.setText("下一步");
                } else {
                    result.showToast(AuthenticationStep5Activity.this);
                }
            } else {
                ToastSingle.showToast(baseContext, "上传失败，请稍后重试");
            }
        }
    }

    private CommitInfoTask commitInfoTask;

    class CommitInfoTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            // The request arguments are a list holding a single map, which is sent as the argument
            // list of saveVerifyInfo.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("mpiId", familyVo.mpiId);
            map.put("source", "3");
            map.put("certificateType", familyVo.certificate.certificateType);
            map.put("idOrNo", familyVo.certificate.certificateNo);
            // The four ids are comma-joined in a fixed order: front, back, person, new upload; for
            // example 11, 12, 13 and 14 give "11,12,13,14".
            map.put("avatar", frontFileId + "," + backFileId + "," + personFileId + "," + personFileId2);
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.realNameVerifyService", "saveVerifyInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // After the refresh event, any activity from getAllActivity() that is one of
                    // the four earlier step screens is finished before the success screen starts
                    // and this screen finishes.
                    EventBus.getDefault().post(new RefreshAuthEvent());
                    List<Activity> list = getAllActivity();
                    for (Activity activity : list) {
                        if (activityIsKindOfClazz(activity, AuthenticationStep1Activity.class)
                                || activityIsKindOfClazz(activity, AuthenticationStep2Activity.class)
                                || activityIsKindOfClazz(activity, AuthenticationStep3Activity.class)
                                || activityIsKindOfClazz(activity, AuthenticationStep4Activity.class)
                                ) {
                            activity.finish();
                        }
                    }
                    startActivity(new Intent(baseContext, AuthenticationSuccessActivity.class));
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                ToastSingle.showToast(baseContext, "提交失败,请稍后重试");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending upload task is cancelled when this screen is destroyed.
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);
    }
}
