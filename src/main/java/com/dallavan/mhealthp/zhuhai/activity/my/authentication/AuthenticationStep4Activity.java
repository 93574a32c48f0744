/*
 * Fourth step of identity authentication, where the user uploads a photo of themselves holding the
 * ID card. Unlike the earlier steps, it opens the camera through PhotoPicker after checking the
 * CAMERA permission. The returned picture is reduced with ImageUtils.getThumbnails, then uploaded
 * by UploadAuthImageTask, and the server id is stored in personFileId. The action button retakes
 * while that id is empty. Once it is set, it starts step 5 with familyVo, frontFileId, backFileId
 * and personFileId.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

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

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.ImageRecordVo;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

/**
 * 上传手持照片
 */
public class AuthenticationStep4Activity extends BaseActivity implements View.OnClickListener {
    private FamilyVo familyVo;
    private TextView tv_action;

    private ImageView iv_front;
    private TextView tv_front;
    /**
     * Path of the thumbnail made from the picked photo; it is both the file uploaded and the file
     * later decoded into iv_front.
     */
    private String idPersonPath;
    /**
     * Server id of the hand-held photo; null until an upload succeeds, and it alone decides
     * whether the action button retakes or advances.
     */
    private String personFileId;
    private String frontFileId;
    private String backFileId;

    private UploadAuthImageTask uploadAuthImageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step4);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("上传手持身份证");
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
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        // Both ids come from step 3 unchanged and are only passed on to step 5; each is null if
        // its extra is missing.
        frontFileId = getIntent().getStringExtra("frontFileId");
        backFileId = getIntent().getStringExtra("backFileId");
        tv_action = findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        iv_front = findViewById(R.id.iv_front);
        iv_front.setOnClickListener(this);
        tv_front = findViewById(R.id.tv_front);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_front:
                // The camera opens only when CAMERA is already granted; otherwise this tap just
                // requests the permission with code 7, and the user has to tap again.
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.openCamera(this);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.CAMERA}, 7);
                }
                break;
            case R.id.tv_action:
                // An empty personFileId makes the action button repeat the image tap's permission
                // check and camera launch.
                if (StringUtils.isEmpty(personFileId)) {
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.openCamera(this);
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.CAMERA}, 7);
                    }
                } else {
                    Intent intent = new Intent(mContext, AuthenticationStep5Activity.class);
                    intent.putExtra("familyVo", familyVo);
                    intent.putExtra("frontFileId", frontFileId);
                    intent.putExtra("backFileId", backFileId);
                    intent.putExtra("personFileId", personFileId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4099: 拍照请求码
        if (requestCode == 4099 && resultCode == Activity.RESULT_OK) {
            String imgPickerPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // The thumbnail path replaces the picked path, so a smaller file is sent, and the same
            // path feeds the preview after upload.
            idPersonPath = ImageUtils.getThumbnails(imgPickerPath, "", 1);
            // An earlier upload is passed to cancelTask before the field is overwritten, leaving
            // only the newest task referenced for onDestroy.
            AsyncTaskUtil.cancelTask(uploadAuthImageTask);
            uploadAuthImageTask = new UploadAuthImageTask();
            uploadAuthImageTask.execute(idPersonPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);
    }

    /**
     * 上传认证图片
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            // Runs in the background and posts the thumbnail at params[0] to the upload endpoint,
            // returning the parsed ImageRecordVo.
            return HttpApi.postAuthImage(ImageRecordVo.class, "https://api.example/hcn-web/upload/", params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            closeLoadingDialog();
            // statue 1 is success; success with no data shows the model's own message, and any
            // other statue shows a generic retry toast without touching personFileId.
            if (result.statue == 1) {
                if (result.data != null) {
                    // Concatenation with an empty string gives fileId's string form, for example
                    // 88 becomes "88", the form step 5 receives.
                    personFileId = result.data.fileId + "";
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(idPersonPath));
                    tv_front.setText("点击图片重新上传");
                    tv_action.setText("下一步");
                } else {
                    result.showToast(AuthenticationStep4Activity.this);
                }
            } else {
                ToastSingle.showToast(baseContext, "上传失败，请稍后重试");
            }
        }
    }
}
