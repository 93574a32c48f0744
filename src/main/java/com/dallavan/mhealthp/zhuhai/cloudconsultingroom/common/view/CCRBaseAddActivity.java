/*
 * Builds the screen where a user starts a consultation with a doctor. It reads the doctor,
 * consultation type and resident from the launching Intent and shows their details. It then
 * collects a question text and up to six pictures, and uploads the pictures one at a time before
 * handing everything to the subclass's submitConsult. The picture grid's adapter is the shared
 * state: it holds the pictures plus a trailing add-placeholder (addBean, id -1) while fewer than
 * six are present, and each add or delete goes through addPictures to restore that rule and
 * refresh the counter. onCreate runs getIntentData, findView, setData and setImages in that order.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.Manifest;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.smart.ChooseResidentAct;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRPictureAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.PictureBean;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.jkjc.healthy.view.base.ImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发起咨询页面基类
 */
public abstract class CCRBaseAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 被咨询人参数key
     */
    public static final String PARAM_RESIDENT_KEY = "resident";

    /**
     * 医生Bean key
     */
    public static final String PARAM_DOCTOR_INFO_KEY = "doctor_info";

    /**
     * 咨询类型的key
     */
    public static final String PARAM_CONSULTTYPE_KEY = "consult_type";

    /**
     * 选中排班信息key
     */
    public static final String PARAM_SELECTED_SCHEDULE_KEY = "selected_schedule";

    /**
     * Upper limit on pictures: it sets the picker's remaining slots, ends the multi-select loop
     * and decides whether addPictures keeps the add-placeholder; the counter text repeats the same
     * 6 as a literal.
     */
    private static final int maxPicCount = 6;

    /**
     * Length above which the character counter turns red; submission itself only checks that the
     * trimmed text has at least 10 characters.
     */
    private static final int maxTextCount = 300;

    protected RoundImageView head;

    protected TextView tvDoctorName;

    protected TextView tvJobTitle;
    protected TextView tvJobNote;

    protected TextView tvNameJM;
    protected RoundImageView headJM;

    protected EditText etMsg;
    protected TextView tvMsgNum;

    protected GridView gridView;
    protected CCRPictureAdapter adapter;
    /**
     * Shows how many pictures are attached as n/6 and is written only by setImages.
     */
    TextView tvImgNum;
    /**
     * Id for the next added picture; it starts at 1 and only grows, so real pictures never share
     * the id -1 that onPictureClicked and UploadImage read as the add button.
     */
    int localPicId = 1;

    //添加图片按钮的占位项
    protected PictureBean addBean;

    TextView tvSubmit;

    View btnViewAll;
    /**
     * Copy of the whole message, refreshed after every edit; submission reads etMsg directly
     * rather than this field.
     */
    String msg;

    /**
     * Latest task in the upload chain; each step replaces it, so onDestroy cancels whichever step
     * is current.
     */
    UploadImage uploadImage;

    /**
     * Doctor passed in the Intent; when it is null the doctor header fields are left unfilled.
     */
    protected CCRDoctorBean docInfoBean;

    /**
     * Passed in the Intent; a type id of "tel" makes submission require a valid phone number in
     * editText.
     */
    protected CCRConsultType consultType;

    /**
     * Person consulted for: taken from the Intent, else built from the logged-in user, and
     * replaced when ChooseResidentAct returns a resident.
     */
    protected FamilyVo family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData comes first because initActionBar (via findView) reads consultType and
        // setData reads the beans; findView must come before setData, which fills its views;
        // setImages needs the adapter that setData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_add);

        getIntentData();
        findView();
        setData();
        setImages();
    }

    private void initActionBar() {
        // Titles the bar with the consultation type's name or a fallback; findView then replaces
        // this title and the back action right after calling here.
        findActionBar();
        if (consultType != null) {
            actionBar.setTitle(consultType.getTypeName());
        } else {
            actionBar.setTitle("问诊");
        }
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
    }

    /**
     * Reads the three serializable extras; when no resident was passed it copies avatar, id, name,
     * phone, birth date and sex from the logged-in user, and if there is no user family stays
     * null.
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        family = (FamilyVo) intent.getSerializableExtra(PARAM_RESIDENT_KEY);
        docInfoBean = (CCRDoctorBean) intent.getSerializableExtra(PARAM_DOCTOR_INFO_KEY);
        Log.e("doctorBean1", JSON.toJSONString(docInfoBean));
        consultType = (CCRConsultType) intent.getSerializableExtra(PARAM_CONSULTTYPE_KEY);
        // 从app内部获取个人信息
        if (family == null) {
            UserInfoVo self = AppApplication.userInfoVo;
            if (self != null) {
                family = new FamilyVo();
                family.avatar = self.avatar;
                family.mpiId = self.mpiId;
                family.personName = self.personName;
                family.phoneNo = self.phoneNo;
                family.dob = self.dob;
                family.sex = self.sex;
            }
        }
    }

    protected void setData() {
        // The placeholder has id -1 and a drawable but no file, and it is the only item until
        // pictures are added.
        addBean = new PictureBean(-1, R.drawable.add_picture, null);
        adapter = new CCRPictureAdapter(this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        // Taps go to onPictureClicked, which tells the placeholder from a real picture by its id.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PictureBean bean = adapter.getItem(position);
                onPictureClicked(bean);
            }
        });
        // Only a tap on a row's delete icon removes that picture.
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object dataObj, int itemPosition) {
                if (view.getId() == R.id.imgDelete && dataObj instanceof PictureBean) {
                    doImageDelete((PictureBean) dataObj);
                }
            }
        });

        if (docInfoBean != null) {
            BitmapUtil.showNetWorkImage(baseContext, head, docInfoBean.getAvatar(), R.drawable.avatar_none_doctor);
            tvDoctorName.setText(docInfoBean.name);
            tvJobNote.setText("擅长：" + docInfoBean.getSpeciality());
            tvJobTitle.setText(docInfoBean.getLevelName());
        }
        if (family != null) {
            tvNameJM.setText(family.personName);
            BitmapUtil.showNetWorkImage(baseContext, headJM, "https://app.example/hcn-web/upload/" + family.avatar, R.drawable.consultation_head);
        }
        // Runs after tvJobNote has received its text, so the first pre-draw measures the full
        // speciality line.
        showCheckAll(tvJobNote);
    }

    /**
     * A tap on the placeholder opens the multi-picker with the slots left, not counting the
     * placeholder: with two pictures the adapter holds 3 items, so 6 - (3 - 1) = 4 may be chosen.
     * Without camera permission it asks for it under request code 7, and
     * onRequestPermissionsResult then opens the single-picture dialog. Any other item opens its
     * local file full screen.
     */
    private void onPictureClicked(PictureBean bean) {
        if (bean.id == -1) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
            }

        } else {
            showImage(bean.localFile + "");
        }
    }

    @Override
    public void findView() {
        // The title and back action from initActionBar are replaced at once: the title becomes the
        // fixed start-consultation text and back calls back() instead of finish().
        initActionBar();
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
        head = (RoundImageView) findViewById(R.id.head);
        tvDoctorName = (TextView) findViewById(R.id.doctorName);
        tvJobNote = (TextView) findViewById(R.id.jobNote);
        tvJobTitle = (TextView) findViewById(R.id.jobTitle);
        tvNameJM = (TextView) findViewById(R.id.name_jm);
        headJM = (RoundImageView) findViewById(R.id.head_jm);
        etMsg = (EditText) findViewById(R.id.msg);
        tvMsgNum = (TextView) findViewById(R.id.msg_num);
        gridView = (GridView) findViewById(R.id.gridView);
        tvImgNum = (TextView) findViewById(R.id.img_num);
        tvSubmit = (TextView) findViewById(R.id.submit);

        findViewById(R.id.jmLayout).setOnClickListener(this);
        // These views are kept for subclasses; editText is the phone number field checked for
        // telephone consultations.
        schLayout = findViewById(R.id.schLayout);
        schText = (TextView) findViewById(R.id.schText);
        telLayout  = findViewById(R.id.telLayout);
        editText=((EditText) findViewById(R.id.editText));
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // i goes negative once the text is longer than 300 characters; for example, 305
                // characters give i = -5 and the counter reads 305/300 in red.
                int i = maxTextCount - s.length();
                msg = s.toString();
                tvMsgNum.setText(s.length() + "/300");
                if (i < 0) {
                    tvMsgNum.setTextColor(getResources().getColor(R.color.red_text));
                } else {
                    tvMsgNum.setTextColor(getResources().getColor(R.color.gray_99));
                }
            }
        });
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes actions whose key code is 66 (Enter). event can be null for
                // soft-keyboard actions, which are not consumed.
                return event != null && event.getKeyCode() == 66;
            }
        });
        tvSubmit.setOnClickListener(this);

        btnViewAll = findViewById(R.id.btnViewAll);
        btnViewAll.setOnClickListener(this);
    }
    /**
     * Guards showCheckAll so the line count is measured only on the first pre-draw; the listener
     * stays registered but does nothing after that.
     */
    private boolean isstate = true;//只执行一次
    /**
     * Lifts the line limit so the first layout holds the full text. On the first pre-draw it
     * clamps the text to two lines and shows the view-all button only if more than two are needed.
     * Returning true lets each draw go ahead.
     */
    private void showCheckAll(final TextView textView) {
        textView.setMaxLines(500);
        textView.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if(isstate){
                            isstate = false;
                            if (textView.getLineCount() > 2) {
                                textView.setMaxLines(2);
                                btnViewAll.setVisibility(View.VISIBLE);
                            } else {
                                btnViewAll.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the resident picker with the current resident; the choice comes back in
            // onActivityResult under request code 100.
            case R.id.jmLayout:
                Bundle bun = new Bundle();
                bun.putSerializable("check_forresult", true);
                bun.putSerializable("family", family);
                IntentHelper.openClassForResult(this, ChooseResidentAct.class, 100, bun);
                break;
            case R.id.submit:
                // Checks run on the trimmed text, empty first and then fewer than 10 characters;
                // only after both pass does uploading start.
                if (etMsg.getText().toString().trim().length() == 0) {
                    showToast("咨询内容不能为空");
                } else if (etMsg.getText().toString().trim().length() < 10) {
                    showToast("问题描述没到10字不能提交");
                } else {
                    //如果是电话咨询 判断手机号是否编辑 如果没编辑，则不给下一步操作
                    if(consultType != null && "tel".equals(consultType.getTypeId())) {

                        // For telephone consultations the phone field must be non-empty and pass
                        // StringUtil's mobile check; if either fails, the field gets focus, a
                        // toast is shown and no upload starts.
                        if (StringUtil.isEmpty(editText.getText().toString())) {
                            editText.requestFocus();
                            Toast.makeText(baseContext, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                        } else if (!StringUtil.isMobilPhoneNumber(editText.getText().toString())) {
                            editText.requestFocus();
                            Toast.makeText(baseContext, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            // The loading dialog stays up across the whole upload chain;
                            // UploadImage closes it only in its failure branches.
                            showLoadingDialog();
                            uploadImage = new UploadImage();
                            uploadImage.execute((String) null);
                        }
                    }else{
                        showLoadingDialog();
                        uploadImage = new UploadImage();
                        uploadImage.execute((String) null);
                    }
                }
                break;
            case R.id.btnViewAll:
                // Undoes the two-line clamp from showCheckAll and hides the button for good.
                tvJobNote.setEllipsize(null); // 展开
                tvJobNote.setSingleLine(false);
                tvJobNote.setMaxLines(500);
                btnViewAll.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the current upload step; uploadImage is still null if nothing was ever
        // submitted.
        AsyncTaskUtil.cancelTask(uploadImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 7 matches the camera request in onPictureClicked, and grantResults[0] is
        // the camera result because only that one permission was asked.
        if (requestCode == 7) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(this);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Single-picture results: code 4099 is accepted whatever the result code is, and 4098 only
        // with RESULT_OK. The path is turned into a thumbnail and added, and an empty path adds
        // nothing.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String filePath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            filePath = ImageUtils.getThumbnails(filePath, "", 1);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            List<String> lstUrls = new ArrayList<String>();
            lstUrls.add(filePath);
            addPictures(lstUrls);
        } else if (requestCode == 4137 && resultCode == RESULT_OK) {
            // 可以多选的图片
            List<PhotoBean> photos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            // Multi-select result; a missing or empty selection only shows a toast.
            if (null == photos || photos.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }

            // 添加的图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 这个isJustDecodeBounds属性将Bitmap解码时设为true，再次调用decodeFile时bitmap为null，但是可以取出宽高
            options.inJustDecodeBounds = true;
            List<String> lstUrls = new ArrayList<String>();
            // The placeholder is removed first, so currentCount counts only real pictures.
            adapter.removeItem(addBean);
            int currentCount = adapter.getCount();
            for (int i = 0; i < photos.size(); i++) {
                PhotoBean bean = photos.get(i);
                // Bounds-only decode: no bitmap is kept and only outWidth/outHeight are filled; an
                // entry without a positive width is skipped.
                BitmapFactory.decodeFile(bean.imagePath, options);
                if (options.outWidth > 0) {
                    int compressRatio = 1;
                    // Pictures taller or wider than the screen get compress ratio 0 and the others
                    // 1, which is passed on to ImageUtils.getThumbnails.
                    if (options.outHeight > getScreenHeight(baseContext) || options.outWidth > getScreenWidth(baseContext)) {
                        compressRatio = 0;
                    }
                    // 需要压缩
                    String thumbFile = ImageUtils.getThumbnails(bean.imagePath, "", compressRatio);
                    bean.imagePath = thumbFile;
                    lstUrls.add(thumbFile);
                    // Stops once the total reaches six: with 4 attached and 3 chosen, the second
                    // accepted picture makes 2 + 4 = 6 and the third is dropped.
                    if (lstUrls.size() + currentCount >= maxPicCount) {
                        break;
                    }
                }
            }
            addPictures(lstUrls);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // Resident returned by ChooseResidentAct; a null extra keeps the previous resident and
            // its display.
            FamilyVo resident = (FamilyVo) data.getSerializableExtra("data");
            if (resident != null) {
                family = resident;
                tvNameJM.setText(family.personName);
                BitmapUtil.showNetWorkImage(baseContext, headJM, "https://app.example/hcn-web/upload/" + family.avatar, R.drawable.consultation_head);
            }
        }
    }

    /**
     * 显示图片
     */
    public void showImage(String url) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * 添加图片
     */
    private void addPictures(List<String> paths) {
        // Takes the adapter's list and drops the placeholder, then appends one PictureBean per
        // path with a fresh localPicId and no drawable. It puts the placeholder back at the end
        // only while fewer than six items remain. A null list just restores the placeholder, which
        // is how doImageDelete uses it.
        List<PictureBean> list = adapter.getAllList();
        list.remove(addBean);
        //刷新图面
        if (paths != null && paths.size() > 0) {
            int length = paths.size();
            for (int i = 0; i < length; ++i) {
                String path = paths.get(i);
                File file = new File(path);
                list.add(new PictureBean(localPicId++, -1, file));
            }
        }
        // For example, five pictures give size 5 < 6, so the placeholder returns; a sixth gives 6,
        // and the flag tells setImages to print 6/6 because there is no placeholder to subtract.
        if (maxPicCount > list.size()) {
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
        setImages();
    }

    /**
     * True while six pictures fill the grid and the placeholder is absent.
     */
    private boolean imageViewIsMaxPosition = false;

    /**
     * 设置顶部的图片信息
     */
    private void setImages() {
        if (imageViewIsMaxPosition) {
            tvImgNum.setText(6 + "/6");
        } else {
            // Here the last item is the placeholder, so two pictures give getCount() 3 and the
            // text 2/6.
            int count = adapter.getCount() - 1;
            tvImgNum.setText(count + "/6");
        }
    }

    private void doImageDelete(PictureBean bean) {
        // After the removal, addPictures(null) puts the placeholder back at the end, for example
        // when a picture is deleted from a full grid of six.
        adapter.removeItem(bean);
        addPictures(null);
        setImages();
    }

    /**
     * 显示图片上传失败的dialog
     */
    private void showFailedDialog() {
        // Retry starts a fresh chain; pictures that already have a fileId are skipped by
        // doInBackground, so only the failed picture and those after it are sent.
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage = new UploadImage();
                uploadImage.execute((String) null);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * 提交信息
     *
     * @param doctorBean      医生Bean
     * @param resident        咨询人对象
     * @param msg             问题信息
     * @param lstPictureBeans 图片集合
     */
    public abstract void submitConsult(CCRDoctorBean doctorBean, FamilyVo resident, String msg, List<PictureBean> lstPictureBeans);

    /**
     * One step of the upload chain: each run sends at most one picture, and onPostExecute starts
     * the next run until none are left. With two pictures, run 1 uploads A, run 2 uploads B, and
     * run 3 finds nothing, reports 200 and triggers submitConsult.
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        private PictureBean curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            List<PictureBean> lstAllBeans = adapter.getAllList();
            PictureBean curUploadBean = null;
            // Picks the first real picture (id not -1) that has no server file id yet (fileId <=
            // 0).
            for (PictureBean pictureBean : lstAllBeans) {
                if (pictureBean.id != -1 && pictureBean.fileId <= 0) {
                    //待上传
                    curUploadBean = pictureBean;
                    break;
                }
            }
            // Kept in the field so onPostExecute can store the returned fileId on the same bean.
            this.curUploadBean = curUploadBean;
            ResultModel<ImageUpdataBean> imageResult = null;
            if (curUploadBean != null) {
                imageResult = HttpApi.postImage(ImageUpdataBean.class, "https://app.example/hcn-web/upload/", curUploadBean.localFile.getAbsolutePath());
            } else {
                // Status built locally to signal that nothing is left to upload; onPostExecute
                // treats it as the go-ahead to submit.
                imageResult = new ResultModel<>();
                imageResult.statue = 200;
            }
            return imageResult;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                // Status 1 means this picture was uploaded: the bean gets its fileId and the next
                // step starts.
                if (result.statue == 1) {
                    ImageUpdataBean imageUpdataBean = result.data;
                    curUploadBean.fileId = imageUpdataBean.fileId;
                    uploadImage = new UploadImage();
                    uploadImage.execute((String) null);
                } else if (result.statue == 200) {
                    //上传图片成功，进行提交操作
                    String msg = etMsg.getText().toString().trim();
                    // The adapter's full list is passed, so it still ends with the placeholder (id
                    // -1) when fewer than six pictures were added.
                    List<PictureBean> lstPictureBeans = adapter.getAllList();
                    submitConsult(docInfoBean, family, msg, lstPictureBeans);
                } else {
                    // Any other status ends the chain and offers a retry.
                    closeLoadingDialog();
                    showFailedDialog();
                    Toast.makeText(CCRBaseAddActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result closes the loading dialog and offers a retry.
                closeLoadingDialog();
                showFailedDialog();
                Toast.makeText(CCRBaseAddActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 排班计划TextView
     */
    protected TextView schText;

    /**
     * 排班计划LinearLayout
     */
    protected View schLayout;

    /**
     * 预约时间的Layout
     */
    protected View telLayout;

    /**
     * Phone number input found in findView; for the tel consultation type, submission needs it to
     * pass StringUtil.isMobilPhoneNumber.
     */
    public EditText editText;
}
