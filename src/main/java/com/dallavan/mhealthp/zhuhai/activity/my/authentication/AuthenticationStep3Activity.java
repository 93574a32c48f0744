/*
 * Third step of identity authentication, where the user captures the national-emblem side of the
 * ID card. It receives familyVo and frontFileId from step 2. It repeats the same capture, upload
 * and store cycle, keeping the resulting id in backFileId. Once backFileId is set, the action
 * button starts step 4 with all three values. Two check images form a choice between a dated and a
 * long-term validity, recorded in isLongValid. After a successful upload, the date area is hidden
 * and the back-image area is shown.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 上传身份证反面
 */
public class AuthenticationStep3Activity extends BaseActivity implements View.OnClickListener {

    private FamilyVo familyVo;
    private String idCardPath1;
    /**
     * Carried over from step 2 and only forwarded to step 4; it is never changed here.
     */
    private String frontFileId;
    /**
     * Server id of the uploaded back image; null until an upload succeeds, and the value that
     * decides whether the action button retakes or advances.
     */
    private String backFileId;

    private TextView tv_action;
    private ImageView iv_back;

    private TextView tv_date;
    private LinearLayout ll_date_wrapper;
    private LinearLayout ll_back_wrapper;

    private ImageView iv_check_date;
    private ImageView iv_check_longdate;

    /**
     * True when the long-term option was tapped last, false after the dated option; as a Java
     * field it starts false before any tap.
     */
    private boolean isLongValid;

    private OcrIdCardTask ocrIdCardTask;
    private UploadAuthImageTask uploadAuthImageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step3);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("上传身份证国徽面");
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
        // getStringExtra yields null when the extra is missing, and that null is passed on as is.
        frontFileId = getIntent().getStringExtra("frontFileId");

        tv_action = findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_date = findViewById(R.id.tv_date);
        iv_check_date = findViewById(R.id.iv_check_date);
        iv_check_date.setOnClickListener(this);
        iv_check_longdate = findViewById(R.id.iv_check_longdate);
        iv_check_longdate.setOnClickListener(this);
        ll_date_wrapper = findViewById(R.id.ll_date_wrapper);
        ll_back_wrapper = findViewById(R.id.ll_back_wrapper);

        findViewById(R.id.rl_select_date).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 2: 身份证国徽面
                CameraActivity.toCameraActivity(this, 2);
                break;
            case R.id.tv_action:
                // Without a back file id the action button reopens the camera with side 2, the
                // same as tapping the image.
                if (StringUtils.isEmpty(backFileId)) {
                    CameraActivity.toCameraActivity(this, 2);
                } else {
                    Intent intent = new Intent(mContext, AuthenticationStep4Activity.class);
                    intent.putExtra("familyVo", familyVo);
                    intent.putExtra("frontFileId", frontFileId);
                    intent.putExtra("backFileId", backFileId);
                    startActivity(intent);
                }
                break;
            case R.id.iv_check_date:
                // The two check images behave as a radio pair: each tap sets the flag and gives
                // its own image the selected drawable while resetting the other to the normal one.
                isLongValid = false;
                iv_check_date.setBackgroundResource(R.drawable.check_common_sel);
                iv_check_longdate.setBackgroundResource(R.drawable.check_common_nor);
                break;
            case R.id.iv_check_longdate:
                isLongValid = true;
                iv_check_date.setBackgroundResource(R.drawable.check_common_nor);
                iv_check_longdate.setBackgroundResource(R.drawable.check_common_sel);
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
                // Any earlier upload goes to cancelTask before the field is replaced, so a retake
                // leaves only the newest task referenced for onDestroy.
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
        // Both task fields are passed to cancelTask because their callbacks update this activity's
        // views and dialog.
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
                    backFileId = flieId;
                    iv_back.setImageBitmap(BitmapFactory.decodeFile(idCardPath1));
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
            // Runs in the background and posts the image at params[0] to the upload endpoint,
            // returning the parsed ImageRecordVo.
            return HttpApi.postAuthImage(ImageRecordVo.class, "https://api.example/hcn-web/upload/", params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            closeLoadingDialog();
            // statue 1 is success; success with no data shows the model's message, and any other
            // statue gives a generic retry toast while backFileId keeps its old value.
            if (result.statue == 1) {
                if (result.data != null) {
                    // fileId is turned into a string by concatenation, for example 57 becomes
                    // "57", before it is forwarded to step 4.
                    backFileId = result.data.fileId + "";
                    iv_back.setImageBitmap(BitmapFactory.decodeFile(idCardPath1));
                    tv_action.setText("下一步");
                    // This is the only place the two areas swap; a later failed re-upload does not
                    // switch them back, so the back-image area stays visible after the first
                    // success.
                    ll_date_wrapper.setVisibility(View.GONE);
                    ll_back_wrapper.setVisibility(View.VISIBLE);
                } else {
                    result.showToast(AuthenticationStep3Activity.this);
                }
            } else {
                ToastSingle.showToast(baseContext, "上传失败，请稍后重试");
            }
        }
    }

}
