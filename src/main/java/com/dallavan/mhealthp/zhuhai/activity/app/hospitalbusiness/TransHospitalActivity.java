/*
 * Collects a hospital transfer request for a family member: name, sex and phone come from the
 * FamilyVo intent extra, and the target hospital is chosen in PMSelectHospitalActivity and
 * returned through onActivityResult. A photo can be picked once the camera permission is granted,
 * and it is shown as a thumbnail. Submitting checks the reason, the hospital and the department in
 * that order. When all three are filled it shows a progress dialog, and one second later it
 * records the transfer tag for the intent's key, posts an InHospitalRegisterVo event and closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.view.ScrollEditText;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class TransHospitalActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_select_hospital;
    private TextView et_name;
    private TextView et_sex;
    private TextView ed_phone;
    private EditText et_dep;
    private ScrollEditText et_reason;
    private ImageView img1;
    private TextView tv_describle;
    /**
     * Set from the hospital picker's result; its fullName is what fills tv_select_hospital.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private FamilyVo familyVo;
    /**
     * Read from the "key" extra and passed to LocalDataUtil.setTransHospitalTag on submit; it is
     * null if the extra is absent.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_hospital);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("转院申请");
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
        et_name = findViewById(R.id.et_name);
        et_sex = findViewById(R.id.et_sex);
        ed_phone = findViewById(R.id.ed_phone);
        tv_select_hospital = findViewById(R.id.tv_select_hospital);
        et_dep = findViewById(R.id.et_dep);
        et_reason = findViewById(R.id.et_reason);
        tv_describle = findViewById(R.id.tv_describle);
        img1 = findViewById(R.id.img1);
        et_reason.setTextChangeListener(this, 1000, tv_describle);
        tv_select_hospital.setOnClickListener(this);
        img1.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Must run after findView because it writes into the views bound there; without a familyVo
     * extra the patient fields keep whatever the layout gives them.
     */
    private void initData() {
        key = getIntent().getStringExtra("key");
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        if (familyVo != null) {
            et_name.setText(familyVo.personName);
            et_sex.setText(familyVo.getSexValue());
            ed_phone.setText(familyVo.phoneNo);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The checks run reason, hospital, department; the first empty one shows its toast
                // and returns, so each tap shows at most one message.
                if (TextUtils.isEmpty(et_reason.getText().toString())) {
                    showToast("请填写转院原因");
                    return;
                }
                if (TextUtils.isEmpty(tv_select_hospital.getText().toString())) {
                    showToast("请选择转入医院");
                    return;
                }
                if (TextUtils.isEmpty(et_dep.getText().toString())) {
                    showToast("请输入转入科室");
                    return;
                }
                showProgressDialog("正在加载中");
                // The Handler is created on the main thread, so after 1000 ms this block runs
                // there and may dismiss the dialog, show the toast, set the tag for key in
                // LocalDataUtil, post on the default EventBus and finish the activity.
                new Handler().postDelayed(() -> {
                    dismissProgressDialog();
                    showToast("申请成功");
                    LocalDataUtil.getInstance().setTransHospitalTag(key, true);
                    EventBus.getDefault().post(new InHospitalRegisterVo());
                    finish();
                }, 1000);
                break;
            case R.id.tv_select_hospital:
                Intent intent1 = new Intent(baseContext, PMSelectHospitalActivity.class);
                // The type and tip extras configure the picker screen; request code 101 is what
                // onActivityResult matches to read the chosen hospital.
                intent1.putExtra("type", "0111");
                intent1.putExtra("tip", "已开通住院业务医院");
                startActivityForResult(intent1, 101);
                break;
            case R.id.img1:
                // With CAMERA already granted the photo chooser opens at once; otherwise this tap
                // only requests the permission under code 7 and does not open the chooser.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(this);
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.CAMERA},
                                    7);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A hospital result needs RESULT_OK, request code 101 and non-null data; the "vo" extra is
        // cast to PMSelectHospitalVo and its fullName shown.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == 101) {
                pmSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                tv_select_hospital.setText(pmSelectHospitalVo.fullName);
            }
        }
        // Results under request code 4099 or 4098 are treated as picked images: PhotoPicker turns
        // the result into a path and ImageUtils into a thumbnail path, and an empty path returns
        // early, leaving the previous image in place.
        if ((requestCode == 4099 || requestCode == 4098) && resultCode == RESULT_OK) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            path = ImageUtils.getThumbnails(path, "", 1);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File imgFile = new File(path);
            // Picasso loads the thumbnail file into img1, resized to 70dp in each dimension as
            // converted to pixels by DensityUtil.dip2px.
            Picasso.with(getBaseContext()).load(imgFile).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(img1);
        }
    }
}
