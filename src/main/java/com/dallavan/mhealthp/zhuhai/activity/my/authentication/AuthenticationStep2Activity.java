/*
 * Second step of identity authentication, where the user captures the portrait side of an ID card.
 * A tap on the image or the action button opens CameraActivity. Its result path is uploaded by
 * UploadAuthImageTask, and the server's file id is stored in frontFileId. While frontFileId is
 * empty, the action button reopens the camera. Once it is set, the button starts step 3 with
 * familyVo and frontFileId. idCardPath1 is set before each upload so the completed task can show
 * the same photo, and onDestroy passes the task fields to AsyncTaskUtil.cancelTask.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.authentication.IdCardAuthVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.ImageRecordVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.idcardcamera.camera.CameraActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传身份证正面
 */
public class AuthenticationStep2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent and forwarded unchanged to step 3; it stays null if the extra
     * is absent.
     */
    private FamilyVo familyVo;
    private TextView tv_action;

    private ImageView iv_front;
    private TextView tv_front;
    /**
     * Path of the most recently captured photo, recorded before its upload starts so onPostExecute
     * decodes that file into iv_front.
     */
    private String idCardPath1;
    /**
     * Server id of the uploaded front image; null until an upload succeeds, and the only value
     * onClick checks to choose between retaking and moving on.
     */
    private String frontFileId;

    private OcrIdCardTask ocrIdCardTask;
    private UploadAuthImageTask uploadAuthImageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step2);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("上传身份证人像面");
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
                // 1: 身份证人像面
                CameraActivity.toCameraActivity(this, 1);
                break;
            case R.id.tv_action:
                // No file id yet means nothing has been uploaded, so the action button acts like
                // tapping the image and opens the camera again instead of advancing.
                if (StringUtils.isEmpty(frontFileId)) {
                    CameraActivity.toCameraActivity(this, 1);
                } else {
                    Intent intent = new Intent(mContext, AuthenticationStep3Activity.class);
                    intent.putExtra("familyVo", familyVo);
                    intent.putExtra("frontFileId", frontFileId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17/18: 拍照页面的请求码与结果码
        if (requestCode == 17 && resultCode == 18) {
            if (!TextUtils.isEmpty(CameraActivity.getImagePath(data))) {
                idCardPath1 = CameraActivity.getImagePath(data);
                // An earlier upload is handed to cancelTask before the field is replaced, so the
                // field, and onDestroy, always refer to the newest upload.
                AsyncTaskUtil.cancelTask(uploadAuthImageTask);
                uploadAuthImageTask = new UploadAuthImageTask();
                uploadAuthImageTask.execute(CameraActivity.getImagePath(data));
            } else {
                ToastSingle.showToast(baseContext, "照片出错,请重新拍照");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running tasks are passed to cancelTask on destroy because their onPostExecute touches
        // this activity's views and loading dialog.
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);
        AsyncTaskUtil.cancelTask(ocrIdCardTask);
    }

    /**
     * 上传身份证获取身份证信息返回id
     */
    class OcrIdCardTask extends AsyncTask<String, Void, ResultModel<IdCardAuthVo>> {
        String flieId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<IdCardAuthVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            flieId = params[0];
            list.add(flieId);

            return HttpApi.parserData(IdCardAuthVo.class, "*.jsonRequest", "hcn.faceAuthService", "idCardUpload", list);
        }

        @Override
        protected void onPostExecute(ResultModel<IdCardAuthVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.data != null) {
                if ("0200".equals(resultModel.data.getCode())) {
                    frontFileId = flieId;
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(idCardPath1));
                    tv_front.setText("点击图片重新上传");
                    tv_action.setText("下一步");
                } else {
                    ToastSingle.showToast(baseContext, resultModel.data.getMsg());
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }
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
            // Runs off the UI thread and posts the image file at params[0] to the upload endpoint,
            // returning the parsed ImageRecordVo.
            return HttpApi.postAuthImage(ImageRecordVo.class, "https://api.example/hcn-web/upload/", params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            closeLoadingDialog();
            // statue 1 means the request succeeded; success without data shows the model's own
            // message, and any other statue shows a generic retry toast, leaving frontFileId at
            // its previous value.
            if (result.statue == 1) {
                if (result.data != null) {
                    // Concatenating with an empty string turns fileId into its string form, for
                    // example 42 becomes "42", which is what step 3 receives.
                    frontFileId = result.data.fileId + "";
                    // The preview is decoded from the local capture path, not from anything the
                    // server returned.
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(idCardPath1));
                    tv_front.setText("点击图片重新上传");
                    tv_action.setText("下一步");
                } else {
                    result.showToast(AuthenticationStep2Activity.this);
                }
            } else {
                ToastSingle.showToast(baseContext, "上传失败，请稍后重试");
            }
        }
    }

}
