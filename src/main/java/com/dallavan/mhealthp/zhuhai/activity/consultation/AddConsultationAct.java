/*
 * Lets a user start a consultation with a doctor for a family member, with a message and up to
 * four attached pictures. The doctor, the member and the usage counts come from the intent extras
 * and are drawn once in onCreate. Each picked picture is compressed, put into a slot of imagePath
 * and uploaded at once by UploadImage, which writes the returned file id into fileIds at the slot
 * that still holds that path. currentImg marks the last filled slot and drives both setImages and
 * doImageDelete. Submit runs AddConsultationTask, which sends the collected ids and the message
 * and, on success, opens the consultation detail screen and closes this one.
 */
package com.dallavan.mhealthp.zhuhai.activity.consultation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.AddConsultationResultBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起咨询界面
 */
@Deprecated
public class AddConsultationAct extends BaseActivity implements View.OnClickListener {

    //咨询次数提示
    TextView tvTips;

    //医生信息
    RoundImageView head;
    /**
     * Doctor views, filled by setData only when the intent carried a QuerySignInfoVo with doctor
     * info; otherwise they keep what the layout gives them.
     */
    TextView tvName, tvTeamName, tvJobTitle, tvAddress;

    //家庭成员
    TextView tvNameJM;
    /**
     * Member avatar, loaded from the upload base joined with the member's avatar id, with
     * consultation_head as the fallback drawable.
     */
    RoundImageView headJM;


    EditText etMsg;
    /**
     * Shows "length/500", updated by the text watcher on etMsg.
     */
    TextView tvMsgNum;

    /**
     * Picture slots 0 to 3. Filled slots show their file, the slot right after the last filled one
     * shows the add picture, and the rest are hidden.
     */
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;

    /**
     * Delete buttons paired by position with img1 to img4; setImages shows them only on filled
     * slots.
     */
    ImageView img1_x;
    ImageView img2_x;
    ImageView img3_x;
    ImageView img4_x;

    /**
     * Filled count out of four, such as "2/4" when currentImg is 1.
     */
    TextView tvImgNum;

    //提交按钮
    TextView tvSubmit;

    /**
     * Counts from the intent, put into the tips text as they are and never parsed.
     */
    String used;
    String left;
    /**
     * The tips line is visible only when this equals "1".
     */
    public String countLimit;

    //family 咨询成员
    FamilymenberVo family;
    //咨询状态
    QuerySignInfoVo querySignInfoVo;
    //医生信息
    QuerySignInfoVo.DocInfoBean docInfoBean;
    //留言
    String msg;

    /**
     * Same order as slots 0 to 3, so one index selects the view here and the entries in imagePath
     * and fileIds. Filled slots always run from 0 up to currentImg without gaps, and -1 means
     * none. Built at the end of findView, so setImages must run after it.
     */
    ImageView[] images;
    ImageView[] images_x;
    //当前上传图片的序号 0，1，2，3
    int currentImg = -1;
    // Slot chosen in onClick for the image being picked
    int pickImg = -1;
    // Path of the image whose upload failed, used by the retry dialog
    String failedPath;
    //图片path
    String[] imagePath = new String[4];
    //上传的图片id
    int[] fileIds = new int[4];

    /**
     * getIntentData must come before findView, which reads used, left and countLimit. setData
     * comes after findView because it writes into the views. setImages runs last; with currentImg
     * at -1 it shows only the add picture in slot 0 and "0/4".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consultation);
        getIntentData();
        findView();
        setData();
        setImages();
    }

    private void getIntentData() {
        // Needs the starting intent to carry extras; the two objects are read as Serializable and
        // cast.
        Bundle extras = getIntent().getExtras();
        used = extras.getString("used");
        left = extras.getString("left");
        countLimit = extras.getString("countLimit");
        family = (FamilymenberVo) extras.getSerializable("family");
        querySignInfoVo = (QuerySignInfoVo) extras.getSerializable("querySignInfoVo");
    }

    private void setData() {
        if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
            docInfoBean = querySignInfoVo.getDocInfo();
            // The avatar URL is the upload base followed by the doctor's avatar file id;
            // avatar_none_doctor is the placeholder.
            BitmapUtil.showNetWorkImage(baseContext, head, "https://hcn.example/hcn-web" + "/upload/" + docInfoBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvName.setText(docInfoBean.getName());
            tvTeamName.setText(docInfoBean.getTeamName());
            tvJobTitle.setText(docInfoBean.getJobTitle());
            tvAddress.setText(docInfoBean.getOrgName());
        }
        if (family != null) {
            tvNameJM.setText(family.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext, headJM, "https://hcn.example/hcn-web" + "/upload/" + family.getAvatar(), R.drawable.consultation_head);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("发起咨询");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The "历史咨询" text action opens ConsultationHistoryAct with the same member and doctor this
        // screen received.
        actionBar.setRefreshTextView("历史咨询", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("family", family);
                bundle.putSerializable("docInfoBean", docInfoBean);
                IntentHelper.openClass(AddConsultationAct.this, ConsultationHistoryAct.class, bundle);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tvTips = (TextView) findViewById(R.id.tips);
        // used and left are joined into the text as given, so a missing extra shows as "null".
        tvTips.setText("您已咨询过" + used + "次，还剩下" + left + "次机会");
        head = (RoundImageView) findViewById(R.id.head);
        tvName = (TextView) findViewById(R.id.name);
        tvTeamName = (TextView) findViewById(R.id.team_name);
        tvJobTitle = (TextView) findViewById(R.id.job_title);
        tvAddress = (TextView) findViewById(R.id.address);
        tvNameJM = (TextView) findViewById(R.id.name_jm);
        headJM = (RoundImageView) findViewById(R.id.head_jm);
        etMsg = (EditText) findViewById(R.id.msg);
        tvMsgNum = (TextView) findViewById(R.id.msg_num);
        img1 = (ImageView) findViewById(R.id.img1);
        img1_x = (ImageView) findViewById(R.id.img1_x);
        img2 = (ImageView) findViewById(R.id.img2);
        img2_x = (ImageView) findViewById(R.id.img2_x);
        img3 = (ImageView) findViewById(R.id.img3);
        img3_x = (ImageView) findViewById(R.id.img3_x);
        img4 = (ImageView) findViewById(R.id.img4);
        img4_x = (ImageView) findViewById(R.id.img4_x);
        tvImgNum = (TextView) findViewById(R.id.img_num);
        tvSubmit = (TextView) findViewById(R.id.submit);

        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // msg is refreshed after every edit, so the submit task reads the full current
                // text from it. The counter counts raw characters, spaces and line breaks
                // included.
                int length = s.length();
                msg = s.toString();
                tvMsgNum.setText(length + "" + "/500");
            }
        });
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img1_x.setOnClickListener(this);
        img2_x.setOnClickListener(this);
        img3_x.setOnClickListener(this);
        img4_x.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        images = new ImageView[]{img1, img2, img3, img4};
        images_x = new ImageView[]{img1_x, img2_x, img3_x, img4_x};

        if (countLimit.equals("1")) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A slot tap stores its index in pickImg before opening the picker, because
        // onActivityResult writes into that slot. Only img1 checks the camera permission first;
        // request code 7 routes its answer to onRequestPermissionsResult.
        switch (v.getId()) {
            case R.id.img1:
                pickImg = 0;
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(this);
                } else {
                    //请求权限result在onRequestPermissionsResult函数中返回
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
                }
                break;
            // Removes that slot and shifts later ones down through doImageDelete.
            case R.id.img1_x:
                doImageDelete(0);
                break;
            case R.id.img2:
                pickImg = 1;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img2_x:
                doImageDelete(1);
                break;
            case R.id.img3:
                pickImg = 2;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img3_x:
                doImageDelete(2);
                break;
            case R.id.img4:
                pickImg = 3;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img4_x:
                doImageDelete(3);
                break;
            case R.id.submit:
                // Text with only spaces and line breaks is rejected; for example " \n " trims to
                // "".
                String msgTrimString = etMsg.getText().toString().trim().replaceAll("\n", "");
                if (StringUtil.isEmpty(msgTrimString)) {
                    showToast("咨询内容不能为空");
                    return;
                }
                // A new task for each tap, kept in the field so onDestroy can cancel it.
                addConsultationTask = new AddConsultationTask();
                addConsultationTask.execute();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(addConsultationTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 7:
                // On grant, opens the picker with pickImg already set to 0 by the tap. The case
                // then falls through to default, which only breaks.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(this);
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4099 is accepted whatever the result code; 4098 only with RESULT_OK.
        // PhotoPicker works out the file path from the code and data.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String fromPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            //压缩图片，得不到路径则返回
            String path = ImageUtils.getThumbnails(fromPath, "", 1);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Example: with currentImg 1, tapping slot 2 sets pickImg to 2, and currentImg grows
            // to 2. Replacing slot 0 keeps currentImg at 1 but resets that slot's id to 0 until
            // the new upload returns.
            imagePath[pickImg] = path;
            fileIds[pickImg] = 0;
            if (pickImg > currentImg) {
                currentImg = pickImg;
            }
            // The upload starts before the redraw; its id arrives later in onPostExecute.
            new UploadImage().execute(path);
            setImages();
        }
    }

    /**
     * Redraws all four slots and the counter from currentImg and imagePath alone.
     */
    private void setImages() {

        for (int i = 0; i <= currentImg; i++) {
            File f = new File(imagePath[i]);
            Picasso.with(getBaseContext()).
                    load(f).
                    resize(DensityUtil.dip2px(this, 70),
                            DensityUtil.dip2px(this, 70)).
                    into(images[i]);
            images[i].setVisibility(View.VISIBLE);
            images_x[i].setVisibility(View.VISIBLE);
        }

        // When currentImg is 3, all four slots are filled and no add picture is shown.
        if (currentImg < 3) { //在下一个位置显示添加按钮
            images[currentImg + 1].setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext()).
                    load(R.drawable.add_picture).
                    resize(DensityUtil.dip2px(this, 70),
                            DensityUtil.dip2px(this, 70)).
                    into(images[currentImg + 1]);
            images_x[currentImg + 1].setVisibility(View.GONE);
        }
        // Example: with currentImg 0, slot 1 shows the add picture and slots 2 and 3 are hidden.
        for (int i = currentImg + 2; i < 4; i++) { //隐藏其余的图片位置
            if (i < 4) {
                images[i].setVisibility(View.GONE);
                images_x[i].setVisibility(View.GONE);
            }
        }
        tvImgNum.setText((currentImg + 1) + "/4");
    }

    /**
     * Example: currentImg 2, delete index 0. Paths and ids of slots 1 and 2 move to 0 and 1, the
     * id of slot 2 is cleared and currentImg becomes 1.
     */
    private void doImageDelete(int index) {
        for (int i = index; i < currentImg; i++) {
            imagePath[i] = imagePath[i + 1];
            fileIds[i] = fileIds[i + 1];
        }
        // The stale path left in the vacated slot is ignored, since every read stops at
        // currentImg, and a later pick overwrites it.
        fileIds[currentImg] = 0;
        currentImg--;
        setImages();
    }

    /**
     * Returns the first filled slot whose path equals the given one, or -1 when the path is null
     * or no longer present.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i <= currentImg; i++) {
            if (path != null && path.equals(imagePath[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the path it uploaded so the result is matched by path, not by slot index, which
     * deletes can shift while the request runs.
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(
                String... params) {
            path = params[0];
            // With a null parameter no request is made and null is returned, which onPostExecute
            // reports with a toast only.
            if (params[0] != null && params[0] != "") {
                // Posts the file to the upload URL and parses the reply into ImageUpdataBean.
                return HttpApi.postImage(ImageUpdataBean.class, "https://hcn.example/hcn-web" + "/upload/", params[0]);
            } else
                return null;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {

            if (result != null) {
                // statue 1 means success; any other value counts as a failed upload.
                if (result.statue == 1) {
                    ImageUpdataBean image = result.data;
                    // The returned id is stored at the slot that now holds the uploaded path; it
                    // is dropped if that image was removed or replaced meanwhile.
                    int index = indexOfPath(path);
                    if (index >= 0) {
                        fileIds[index] = image.fileId;
                    }
                } else {
                    // Stored before the dialog opens; showFailedDialog copies it into a local, so
                    // a later failure that overwrites failedPath does not change this dialog's
                    // target.
                    failedPath = path;
                    showFailedDialog();
                    Toast.makeText(
                            AddConsultationAct.this,
                            "上传失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // With no result the slot keeps id 0, so the picture is left out of the submit.
                Toast.makeText(AddConsultationAct.this,
                        "上传失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void showFailedDialog() {
        // Captured here so each dialog's buttons act on the path of its own failure.
        final String path = failedPath;
        showDialog(baseContext, null,
                "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retries the upload of the image whose upload failed using the path
                        // already stored.
                        new UploadImage().execute(path);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel drops the picture from its slot if it is still there.
                        int index = indexOfPath(path);
                        if (index >= 0) {
                            doImageDelete(index);
                        }
                        dialog.dismiss();
                    }
                }, false);
    }

    AddConsultationTask addConsultationTask;

    private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request; onPostExecute closes it.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AddConsultationResultBean> doInBackground(Void... params) {
            List<Object> lsPara = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();

            // Needs docInfoBean and family to be set; setData assigns docInfoBean only when the
            // intent held doctor info.
            map.put("doctorId", docInfoBean.getDoctorId());
            map.put("memberId", family.getMpiId());
            // The member is the family member; mpiId is the signed-in user taken from
            // LocalDataUtil.
            map.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            // With no picked image the id string is sent empty; otherwise every uploaded id is
            // sent.
            if (currentImg < 0)
                map.put("pictureFileIdString", "");
            else {
                // Only non-zero ids are joined, so pictures still uploading or whose upload failed
                // are left out. Example: fileIds {12, 0, 34, 0} gives "12,34,".
                String ids = "";
                for (int i = 0; i < fileIds.length; i++) {
                    if (fileIds[i] != 0) {
                        ids += fileIds[i];
                        ids += ",";
                    }
                }
                // Removes the trailing comma; if every id is 0, an empty string is sent.
                if (ids.length() > 0)
                    map.put("pictureFileIdString", ids.substring(0, ids.length() - 1));
                else
                    map.put("pictureFileIdString", "");
            }
            //去除换行符号
            map.put("serviceDesc", msg.trim().replaceAll("\n", ""));
            // The single map is the whole request parameter list. serviceDesc takes msg with the
            // same cleanup as the submit check.
            lsPara.add(map);
            // Sends the list to the named service and method and parses the data into
            // AddConsultationResultBean.
            ResultModel<AddConsultationResultBean> result = HttpApi2.parserData(
                    AddConsultationResultBean.class,
                    "*.jsonRequest",
                    "pcn.imChatService",
                    "pubTheme",
                    lsPara);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<AddConsultationResultBean> result) {

            super.onPostExecute(result);
            // Closed before the result is checked, so it is dismissed on every outcome.
            closeLoadingDialog();
            if (result != null) {
                int statue = result.statue;
                switch (statue) {
                    case 1:
                        AddConsultationResultBean data = result.data;

                        ConsultationBean consultationBean = new ConsultationBean();
                        // The new record id from the server becomes the consultation's
                        // serviceRecordId; the doctor id and the fixed codes are set as given.
                        consultationBean.serviceRecordId = data.eId;
                        consultationBean.targetId = querySignInfoVo.getDocInfo().getDoctorId();
                        consultationBean.targetType = "031";
                        consultationBean.status = "01";
                        consultationBean.dob = family.getDob();
                        consultationBean.sex = family.getSex();
                        consultationBean.refRecordId = -1L;




                        // Passes the new consultation, member, doctor and gotype 1 to the detail
                        // screen.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consultionbean", consultationBean);
                        bundle.putSerializable("family", family);
                        bundle.putSerializable("docInfoBean", docInfoBean);
                        bundle.putInt("gotype", 1);
                        //申请咨询成功，前往咨询页面，同时销毁该页面
                        IntentHelper.openClass(AddConsultationAct.this, ConsultationInfoAct.class, bundle);
                        // Closing this screen means going back from the detail screen skips it.
                        finish();
                        break;
                    default:
                        // For a status other than 1, the result shows its own message.
                        result.showToast(baseContext);
                        break;
                }
            } else {
                // A null result gets a generic failure toast.
                Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
