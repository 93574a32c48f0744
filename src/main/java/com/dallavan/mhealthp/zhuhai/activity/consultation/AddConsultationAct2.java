/*
 * Lets the user write a consultation request to a doctor, attach up to four pictures, send it to
 * the server, and then opens the conversation screen. Intent extras supply the quota counts, the
 * family member and the doctor info, and onCreate reads them before building views because
 * findView already uses them. Picked pictures fill imagePath from slot 0, currentImg counts them,
 * and setImages redraws the four slots from that state. On submit, UploadImage tasks upload the
 * pictures one at a time: each stores its server id in fileIds at updateIndex and starts the next,
 * and the last one starts AddConsultationTask, which posts the message with the ids.
 */
package com.dallavan.mhealthp.zhuhai.activity.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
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
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddConsultationAct2 extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so onDestroy can cancel the post. A new task is created for every attempt because an
     * AsyncTask can execute only once.
     */
    AddConsultationTask addConsultationTask;
    TextView tvImgNum, tvMsgNum, tvSubmit, tvTips;
    ImageView img1, img2, img3, img4;
    ImageView img1_x, img2_x, img3_x, img4_x;
    /**
     * Slot views indexed 0 to 3, in the same order as imagePath and fileIds, so slot i shows
     * imagePath[i] and images_x[i] deletes it.
     */
    ImageView[] images, images_x;
    /**
     * Latest text of etMsg, updated by the TextWatcher. AddConsultationTask posts this field, not
     * the EditText contents.
     */
    String msg;
    /**
     * Number of filled picture slots. Because slots are kept packed from 0, this is also the index
     * of the next free slot.
     */
    int currentImg = 0;
    /**
     * Local paths of the picked pictures, filled without gaps from index 0. doImageDelete writes
     * "" into the slot it frees.
     */
    String[] imagePath = new String[4];
    /**
     * Server file ids of the uploaded pictures, parallel to imagePath. A 0 means no id, and the
     * array is replaced on each submit.
     */
    int[] fileIds = new int[4];
    QuerySignInfoVo.DocInfoBean docInfoBean;
    QuerySignInfoVo querySignInfoVo;
    /**
     * Latest upload task in the chain. Each step replaces it, so onDestroy reaches the one
     * currently running.
     */
    UploadImage uploadImage;
    EditText etMsg;
    FamilymenberVo family;
    TextView tvName, tvTeamName, tvJobTitle, tvAddress, tvNameJM;
    RoundImageView head, headJM;
    /**
     * Quota counts as passed in the Intent, inserted verbatim into the tips line.
     */
    String used, left;
    /**
     * The tips line is shown only when this equals "1".
     */
    public String countLimit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consultation);
        // Must run before findView, which puts used and left into the tips text and compares
        // countLimit.
        getIntentData();
        findView();
        // setData and setImages write into the views, so they must follow findView.
        setData();
        setImages();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        used = bundle.getString("used");
        left = bundle.getString("left");
        countLimit = bundle.getString("countLimit");
        // Both objects are Serializable extras, and setData checks each for null before using it.
        family = (FamilymenberVo) bundle.getSerializable("family");
        querySignInfoVo = (QuerySignInfoVo) bundle.getSerializable("querySignInfoVo");
    }

    private void setData() {
        // The doctor card stays unfilled when no doctor info is passed, and docInfoBean then stays
        // null too.
        if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
            docInfoBean = querySignInfoVo.getDocInfo();
            // Avatar URLs are the upload base URL with the file id appended. The drawable is the
            // fallback image.
            BitmapUtil.showNetWorkImage(baseContext,head, "https://app.health.example/hcn-web/upload/"+docInfoBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvName.setText(docInfoBean.getName());
            tvTeamName.setText(docInfoBean.getTeamName());
            tvJobTitle.setText(docInfoBean.getJobTitle());
            tvAddress.setText(docInfoBean.getOrgName());
        }
        if (family != null) {
            tvNameJM.setText(family.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext,headJM, "https://app.health.example/hcn-web/upload/"+family.getAvatar(), R.drawable.consultation_head);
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
        actionBar.setRefreshTextView("历史咨询", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                    // These values are read when the action is tapped, so they hold whatever
                    // setData assigned, which may be null.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    IntentHelper.openClass(AddConsultationAct2.this, ConsultationHistoryAct.class, bundle);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tvTips = (TextView) findViewById(R.id.tips);
        // used and left are already set here, since getIntentData runs first.
        tvTips.setText("您已咨询过"+used+"次，还剩下"+left+"次机会");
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length against 500. This listener does not cut the
                // text off.
                int count = editable.length();
                msg = editable.toString();
                tvMsgNum.setText(count+"/500");
            }
        });
        img1.setOnClickListener(AddConsultationAct2.this);
        img2.setOnClickListener(AddConsultationAct2.this);
        img3.setOnClickListener(AddConsultationAct2.this);
        img4.setOnClickListener(AddConsultationAct2.this);
        img1_x.setOnClickListener(AddConsultationAct2.this);
        img2_x.setOnClickListener(AddConsultationAct2.this);
        img3_x.setOnClickListener(AddConsultationAct2.this);
        img4_x.setOnClickListener(AddConsultationAct2.this);
        tvSubmit.setOnClickListener(AddConsultationAct2.this);

        // Built after the lookups above so that setImages and onClick can address a slot by index.
        images = new ImageView[]{img1, img2, img3, img4};
        images_x = new ImageView[]{img1_x, img2_x, img3_x, img4_x};
        if(countLimit.equals("1")){
            tvTips.setVisibility(View.VISIBLE);
        }else {
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img1:
                // A slot reacts only when it holds no picture (currentImg <= its index). setImages
                // hides slots past the add slot, so the tapped one is the add slot at index
                // currentImg. The number passed is the remaining room: with one picture, slot 2
                // opens the picker with 3.
                if (currentImg <= 0) {
                    // The picker needs the camera permission. Without it, the request is made with
                    // code 7, which onRequestPermissionsResult matches.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.chooseAlertMutilDialog(this, 4);
                    } else {
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        ActivityCompat.requestPermissions(this, permissions, 7);
                    }
                }
                break;
            case R.id.img2:
                if (currentImg <= 1) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.chooseAlertMutilDialog(this, 3);
                    } else {
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        ActivityCompat.requestPermissions(this, permissions, 7);
                    }
                }
                break;
            case R.id.img3:
                if (currentImg <= 2) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.chooseAlertMutilDialog(this, 2);
                    } else {
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        ActivityCompat.requestPermissions(this, permissions, 7);
                    }
                }
                break;
            case R.id.img4:
                if (currentImg <= 3) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.chooseAlertMutilDialog(this, 1);
                    } else {
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        ActivityCompat.requestPermissions(this, permissions, 7);
                    }
                }
                break;
            case R.id.submit:
                //去掉换行符和空白符验证
                String message = etMsg.getText().toString().trim().replaceAll("\n", "");
                // Newlines are stripped after trim, so text made only of spaces and line breaks
                // counts as empty. AddConsultationTask cleans msg the same way before sending.
                if(StringUtil.isEmpty(message)){
                    showToast("咨询内容不能为空");
                    return;
                }
                showLoadingDialog();
                // A fresh index and id array keep ids from an earlier failed attempt out of this
                // submit.
                updateIndex = 0;
                fileIds = new int[4];
                // Slots are packed, so an empty first slot means there are no pictures and the
                // post goes out directly.
                if (!StringUtil.isEmpty(imagePath[0])) {
                    uploadImage = new UploadImage();
                    uploadImage.execute(imagePath[0]);
                } else {
                    addConsultationTask = new AddConsultationTask();
                    addConsultationTask.execute();
                }
                break;
            case R.id.img1_x:
                // Each delete mark passes its own slot index, and doImageDelete closes the gap.
                doImageDelete(0);
                break;
            case R.id.img2_x:
                doImageDelete(1);
                break;
            case R.id.img3_x:
                doImageDelete(2);
                break;
            case R.id.img4_x:
                doImageDelete(3);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks may still be running when the screen closes, so both are handed to
        // AsyncTaskUtil for cancellation.
        AsyncTaskUtil.cancelTask(addConsultationTask);
        AsyncTaskUtil.cancelTask(uploadImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 is the one onClick uses for the camera permission request. After a grant, the
        // picker opens through chooseAlertDialog, without the remaining-count argument that slot
        // taps pass.
        if (requestCode == 7) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(this);
            } else {
                // permission denied
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // 选取照片部分
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 拍照
        if (requestCode == 4099
                || (requestCode == 4098 && resultCode == Activity.RESULT_OK)) {
            // Request code 4099 is accepted whatever the resultCode is; 4098 is accepted only with
            // RESULT_OK. The chosen path is replaced by its thumbnail, and an empty result leaves
            // the slots unchanged.
            String selectedPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            selectedPath = ImageUtils.getThumbnails(selectedPath, "", 1);
            if (TextUtils.isEmpty(selectedPath))
                return;
            // Appends at the next free slot, then redraws. For example, with two pictures the new
            // one goes to index 2 and the counter shows 3/4.
            imagePath[currentImg] = selectedPath;
            currentImg++;
            setImages();
        } else if (requestCode == 4137) {//本地相册
            if (resultCode == Activity.RESULT_OK) {
                // The album result arrives as a serialized list of PhotoBean under
                // "selectedPhoto".
                List<PhotoBean> selectedPhoto = (List<PhotoBean>) data
                        .getSerializableExtra("selectedPhoto");
                if (selectedPhoto == null || selectedPhoto.size() == 0) {
                    showToast(getString(R.string.add_new_photo_failed));
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    boolean isNotThumbnail = false;
                    // Decodes only the header, which gives width and height without loading the
                    // pixels.
                    options.inJustDecodeBounds = true;
                    // Album picks are appended after the slots that are already filled, starting
                    // at the count before this batch.
                    //把上传的图片都加到展示区
                    for (int k = 0; k < selectedPhoto.size(); k++) {
                        PhotoBean pb = selectedPhoto.get(k);
                        BitmapFactory.decodeFile(pb.imagePath, options);
                        // outWidth is above 0 only for a file that decoded. Other files are
                        // skipped without a message.
                        if (options.outWidth > 0) {
                            // A picture larger than the screen in either dimension gets flag 0 for
                            // getThumbnails, and one that fits gets 1.
                            if (options.outHeight > getScreenHeight(baseContext)
                                    || options.outWidth > getScreenWidth(baseContext)) {
                                isNotThumbnail = false;
                            } else {
                                isNotThumbnail = true;
                            }
                            pb.imagePath = ImageUtils.getThumbnails(pb.imagePath, "", isNotThumbnail ? 1 : 0);
                            // Each usable picture is appended and counted, so three picks added to
                            // one existing picture fill slots 1 to 3.
                            imagePath[currentImg] = pb.imagePath;
                            currentImg++;
                        }
                    }
                    //处理展示
                    setImages();
                }
            }
        }
    }

    /**
     * Position of the next image to upload, and also the index in fileIds where its returned id is
     * stored. It starts at 0 on each submit and only moves forward within it.
     */
    private int updateIndex = 0;

    /**
     * Redraws the four slots from imagePath and currentImg. Filled slots show their file at 70dp
     * square with a delete mark, the slot at currentImg shows the add icon without one, and later
     * slots are hidden. With currentImg 2, slots 0 and 1 show pictures, slot 2 is the add button,
     * slot 3 is gone, and the counter reads 2/4. At 4, no add slot appears.
     */
    private void setImages() {
        for (int i = 0; i < currentImg; i++) {
            File file = new File(imagePath[i]);
            Picasso.with(getBaseContext())
                    .load(file)
                    .resize(DensityUtil.dip2px(this,70),DensityUtil.dip2px(this,70))
                    .into(images[i]);
            images[i].setVisibility(View.VISIBLE);
            images_x[i].setVisibility(View.VISIBLE);
        }
        if(currentImg<4){
            images[currentImg].setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext())
                    .load(R.drawable.icon_common_addimg)
                    .resize(DensityUtil.dip2px(this,70),DensityUtil.dip2px(this,70))
                    .into(images[currentImg]);
            images_x[currentImg].setVisibility(View.GONE);
        }
        for(int  i=currentImg+1;i<4;i++){
            if(i<4) {
                images[i].setVisibility(View.GONE);
                images_x[i].setVisibility(View.GONE);
            }
        }
        tvImgNum.setText(currentImg + "/4");
    }

    /**
     * Removes one picture by shifting the later paths down one slot, so slots stay packed from 0.
     * With paths a, b, c and fileIndex 0, the array becomes b, c, "" and currentImg drops from 3
     * to 2. fileIds is not shifted here. The cancel path of the upload chain relies on the next
     * picture landing at the freed index.
     */
    private void doImageDelete(int fileIndex) {
        for (int i = fileIndex; i < currentImg - 1; i++) {
            imagePath[i] = imagePath[i + 1];
        }
        //最后一个置空
        currentImg--;
        imagePath[currentImg] = "";
        setImages();
    }


    /**
     * 上传图片
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... strings) {
            // A null path returns null, which onPostExecute treats as an upload failure.
            if (strings[0] == null || strings[0] == "") {
                return null;
            }
            // Posts the file to the upload endpoint. On success, the returned model carries the
            // new file id.
            ResultModel<ImageUpdataBean> resultModel =
                    HttpApi.postImage(ImageUpdataBean.class, "https://app.health.example/hcn-web/upload/", strings[0]);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> resultModel) {

            if (resultModel != null) {
                // statue 1 is the success case. The id is stored at the current index before the
                // index moves on.
                if (resultModel.statue == 1) {
                    ImageUpdataBean imageInfo = resultModel.data;
                    fileIds[updateIndex] = imageInfo.fileId;
                    // The chain continues while the next index is inside the filled slots and
                    // holds a path. With three pictures, it uploads indexes 0, 1 and 2 and then
                    // posts the consultation.
                    updateIndex++;
                    //表示是否把图片都上传成功
                    if (updateIndex < currentImg && !StringUtil.isEmpty(imagePath[updateIndex])) {
                        //继续上传
                        uploadImage = new UploadImage();
                        uploadImage.execute(imagePath[updateIndex]);
                    } else {
                        addConsultationTask = new AddConsultationTask();
                        addConsultationTask.execute();
                    }
                } else {
                    // A rejected upload keeps updateIndex on the failed picture, so the dialog can
                    // retry or drop it.
                    closeLoadingDialog();
                    showFailedDialog();
                    Toast.makeText(AddConsultationAct2.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no result at all, only a toast appears: there is no retry dialog and no
                // post, so the user must submit again.
                closeLoadingDialog();
                Toast.makeText(AddConsultationAct2.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The retry button starts a new upload of the failed path. The cancel button removes the slot
     * at index updateIndex through doImageDelete and continues with the next image or the post.
     */
    private void showFailedDialog() {
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same index, since updateIndex was not advanced on failure.
                showLoadingDialog();
                uploadImage = new UploadImage();
                uploadImage.execute(imagePath[updateIndex]);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting shifts the next picture into updateIndex, so the same index now names
                // it. With a, b, c and b failing at index 1, the paths become a, c, and c uploads
                // into fileIds[1].
                doImageDelete(updateIndex);
                dialog.dismiss();
                showLoadingDialog();
                // Uses the same continue-or-post test as a successful upload.
                if (updateIndex < currentImg && !StringUtil.isEmpty(imagePath[updateIndex])) {
                    uploadImage = new UploadImage();
                    uploadImage.execute(imagePath[updateIndex]);
                } else {
                    addConsultationTask = new AddConsultationTask();
                    addConsultationTask.execute();
                }
            }
        }, false);
    }

    /**
     * Sends the consultation once the uploads finish, and opens the conversation screen on
     * success.
     */
    private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AddConsultationResultBean> doInBackground(Void... voids) {
            // The request body is a list holding one parameter map.
            List<Object> params = new ArrayList<>();
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("doctorId", docInfoBean.getDoctorId());
            // memberId is added only when the chosen family member is not the logged-in user, so a
            // consultation for oneself carries just mpiId.
            if (family != null && family.getMpiId() != null &&
                    !family.getMpiId().equals(LocalDataUtil.getInstance().getUserInfoVo().mpiId))
                paramsMap.put("memberId", family.getMpiId());
            paramsMap.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            String str = "";
            // Uploads fill fileIds from index 0, so a 0 there means no pictures and an empty id
            // string.
            if (fileIds[0] == 0) {
                paramsMap.put("pictureFileIdString", str);
            } else {
                // Joins the non-zero ids with commas and drops the trailing one: ids 12, 34, 0, 0
                // give "12,34," and then "12,34".
                for (int i = 0; i < fileIds.length; i++) {
                    if (fileIds[i] != 0) {
                        str += fileIds[i];
                        str += ",";
                    }
                }
                if(str.length()>0) {
                    paramsMap.put("pictureFileIdString", str.substring(0, str.length() - 1));
                }else{
                    paramsMap.put("pictureFileIdString",  "");
                }
            }

            try {
                // Applies the same trim and newline removal as the submit check, then URL-encodes
                // as UTF-8. Every Java platform supports UTF-8, so the catch is not reached in
                // practice.
                paramsMap.put("serviceDesc", URLEncoder.encode(msg.trim().replaceAll("\n", ""), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.add(paramsMap);
            // Runs on the background thread, so the network call stays off the UI thread.
            return HttpApi2.parserData(AddConsultationResultBean.class,"*.jsonRequest","pcn.imChatService","pubTheme",params);
        }

        @Override
        protected void onPostExecute(ResultModel<AddConsultationResultBean> result) {
            super.onPostExecute(result);
            // The dialog is closed before any branch, so every outcome clears it.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    AddConsultationResultBean resultBean = result.data;
                    // Builds the record the conversation screen opens with: the server's eId
                    // becomes the service record id and the doctor becomes the target. The fixed
                    // codes and the -1 reference id are passed as they are.
                    ConsultationBean consultionbean = new ConsultationBean();
                    consultionbean.serviceRecordId = resultBean.eId;
                    consultionbean.targetId = querySignInfoVo.getDocInfo().getDoctorId();
                    consultionbean.targetType = "031";
                    consultionbean.status = "01";
                    consultionbean.dob = family.getDob();
                    consultionbean.sex = family.getSex();
                    consultionbean.refRecordId = -1L;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", consultionbean);
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    bundle.putInt("gotype",1);
                    IntentHelper.openClass(AddConsultationAct2.this, ConsultationInfoAct.class, bundle);
                    tvTips.setText("您已咨询过"+used+"次，还剩下"+left+"次机会");
                    // This screen finishes right after opening the conversation, so going back
                    // from there does not return to the form.
                    AddConsultationAct2.this.finish();
                } else {
                    // For a non-success status, the error toast is left to the result model.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
