/*
 * Collects an account appeal, checks it, and sends it to the server in one request. The photo path
 * comes from PhotoPicker through onActivityResult, and the file is read and encoded only when
 * submit runs. submit checks the contact number, the appeal type, the description and the photo in
 * that order and stops at the first failure with a toast. It then fills the VO from the form and
 * from AppApplication and starts SubmitTask; a successful submit closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.appeal;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.appeal.AppealAccountCertificateVo;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号申诉: opened from the real-name authentication (extra "type" = "certificate") when the
 * user's certificate is held by another account. The user gives the other account (if known), a
 * contact number, the kind of appeal (盗用 1 / 误用 2 / 其他 3), a description and a photo of the
 * certificate; name, sex and certificate number are the user's own. The material goes to
 * hcn.accountAppeal submitAppeal as one AppealAccountCertificateVo, the photo base64-encoded
 * (certificateType "2": a picture).
 */
public class AppealAccountCertificateActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_idcard_no;
    private EditText et_old_account, et_contact, et_desc;
    private RadioGroup rg_type;
    private ImageView iv_certificate;
    /**
     * Set only by onActivityResult after a successful pick. Until then it is null, which stops
     * submit at the photo check.
     */
    private String picturePath;
    private SubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_account_certificate);
        findView();
        // With no userInfoVo, the name and number fields stay blank, and submit also leaves
        // personName, sex and certificateNo unset.
        if (AppApplication.userInfoVo != null) {
            tv_name.setText(AppApplication.userInfoVo.personName);
            tv_idcard_no.setText(AppApplication.userInfoVo.certificate.certificateNo);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("账号申诉");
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
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        et_old_account = (EditText) findViewById(R.id.et_old_account);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_desc = (EditText) findViewById(R.id.et_desc);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        iv_certificate = (ImageView) findViewById(R.id.iv_certificate);
        iv_certificate.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_certificate:
                // The picked image returns through onActivityResult under REQUEST_CAMERA or
                // REQUEST_ALBUM.
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /** The appeal type the checked button stands for, or null when none is checked. */
    String appealType() {
        // Returns -1 when no button is checked, which falls through to null.
        int id = rg_type.getCheckedRadioButtonId();
        if (id == R.id.rb_type_stolen) {
            return "1";
        } else if (id == R.id.rb_type_misused) {
            return "2";
        } else if (id == R.id.rb_type_other) {
            return "3";
        }
        return null;
    }

    void submit() {
        String contact = et_contact.getText().toString().trim();
        String desc = et_desc.getText().toString().trim();
        String type = appealType();
        // Only one toast shows per attempt, because each check returns as soon as it fails.
        if (!StringUtils.isMobileNO(contact)) {
            ToastSingle.showToast(baseContext, "请输入正确的联系号码");
            return;
        }
        if (type == null) {
            ToastSingle.showToast(baseContext, "请选择申诉类型");
            return;
        }
        if (StringUtils.isEmpty(desc)) {
            ToastSingle.showToast(baseContext, "请填写申诉说明");
            return;
        }
        // The file is read at submit time, so a photo that can no longer be read fails here even
        // though it was shown after picking.
        String picture = encode(picturePath);
        if (picture == null) {
            ToastSingle.showToast(baseContext, "请上传证件照片");
            return;
        }
        AppealAccountCertificateVo vo = new AppealAccountCertificateVo();
        // The old account is optional and may be sent as an empty string.
        vo.oldAccountNo = et_old_account.getText().toString().trim();
        vo.newAccountNo = AppApplication.phone;
        if (AppApplication.userInfoVo != null) {
            vo.personName = AppApplication.userInfoVo.personName;
            vo.sex = AppApplication.userInfoVo.sex;
            vo.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
        }
        vo.certificateType = "2";
        vo.certificatePicture = picture;
        vo.contactNo = contact;
        vo.appealType = type;
        vo.appealDesc = desc;
        // A second tap while a submit is running cancels the earlier task before starting a new
        // one.
        AsyncTaskUtil.cancelTask(submitTask);
        submitTask = new SubmitTask();
        submitTask.execute(vo);
    }

    /** The file's bytes in base64, or null when there is no readable file. */
    static String encode(String path) {
        // Returns null for a null path, a path that is not a regular file, or a read error. submit
        // treats all three as a missing photo.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // The array is sized from the file's length, so the file must fit in an int-sized array.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            // read may return fewer bytes than requested, so the loop continues until the array is
            // full or the stream ends.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // NO_WRAP produces a single line with no line breaks, suited to a JSON string value.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on both the success and the error path. A failure to close is
            // ignored because the bytes have already been read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave the previous photo and path unchanged.
        if ((requestCode == PhotoPicker.REQUEST_CAMERA || requestCode == PhotoPicker.REQUEST_ALBUM)
                && resultCode == RESULT_OK) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // A null path keeps the previously picked photo.
            if (path != null) {
                picturePath = path;
                iv_certificate.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }

    class SubmitTask extends AsyncTask<AppealAccountCertificateVo, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(AppealAccountCertificateVo... params) {
            List<Object> list = new ArrayList<Object>();
            // The VO is the only positional argument of submitAppeal.
            list.add(params[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.accountAppeal", "submitAppeal", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // Status 1 shows a confirmation and closes the screen. Any other status shows the
            // server's message, and a null result shows a generic failure toast.
            if (result != null && result.statue == 1) {
                ToastSingle.showToast(baseContext, "申诉已提交,请耐心等待审核");
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                ToastSingle.showToast(baseContext, "提交失败，请稍后重试");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a submit that is still running when the screen is destroyed.
        AsyncTaskUtil.cancelTask(submitTask);
    }
}
