/*
 * Runs the second step of password recovery on one screen: onCreate reads the phone, findView
 * wires both buttons and builds a 60-second countdown, and each button starts its own AsyncTask.
 * CheckTask asks the server to send an SMS code and, on success, starts the countdown that keeps
 * the code button disabled. ResetTask checks the code and then changes the password, one call
 * after the other on a single background thread. The phone is sent only after SM4 encryption in
 * ECB mode, and the password only as its MD5 digest. Submitting does not require a code to have
 * been requested on this screen; the server's check decides.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.PwdCheckUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 忘记密码第二步: for the phone Password1Activity checked (extra "phonenum"), gets an SMS code,
 * then with the code and the new password typed twice checks the code (hcn.smsService
 * validateCode) and sets the password (hcn.register findPassword), the calls PasswordActivity
 * makes in its steps. On success it goes back to the login screen with the phone filled in.
 */
public class Password2Activity extends BaseActivity implements View.OnClickListener {

    private TextView tvPhone, tvCheckcard, tvNext;
    private EditText etCheckcard, etPwd, etPwd2;
    /**
     * Built once in findView and started only after a code was sent successfully; resetCheckcard
     * and onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created by ResetTask when first needed and set back to null once dismissed, so each submit
     * gets a fresh dialog.
     */
    private ProgressDialog progressDialog;
    private SM4Utils sm4Utils;
    /**
     * The raw phone from the intent; it is shown masked and goes to the server only after
     * encryption.
     */
    private String phone;
    /**
     * Kept so onDestroy can cancel a request still running; each tap replaces the reference with a
     * new task.
     */
    CheckTask checkTask;
    ResetTask resetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password2);
        phone = getIntent().getStringExtra("phonenum");
        findView();
    }

    @Override
    public void findView() {
        // Created before the click listeners are set, since both tasks are started with its
        // output.
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("忘记密码");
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
        tvPhone = (TextView) findViewById(R.id.textphone);
        tvCheckcard = (TextView) findViewById(R.id.tv_checkcard);
        tvNext = (TextView) findViewById(R.id.tv_next);
        etCheckcard = (EditText) findViewById(R.id.et_checkcard);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_pwd_2);

        tvPhone.setText("验证码将发送至手机" + CommonUtil.getPhoneStr(phone));
        tvCheckcard.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // Counts down 60 seconds, ticking every millisecond, and shows whole seconds after adding
        // 15 ms before the integer division: 59990 ms left gives (59990+15)/1000 = 60, shown as
        // "60S", 985 ms gives 1000/1000 = 1, and anything below 985 ms shows "0S" until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            public void onTick(long millisUntilFinished) {
                tvCheckcard.setText((millisUntilFinished + 15) / 1000 + "S");
            }

            // When the time is up, the button becomes usable again as "重新获取".
            public void onFinish() {
                resetCheckcard();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkcard:
                // Each tap makes a new task; onPreExecute disables the button, and it stays
                // disabled until sending fails or the countdown ends.
                checkTask = new CheckTask();
                checkTask.execute(sm4Utils.encryptData_ECB(phone));
                break;
            case R.id.tv_next:
                submit();
                break;
        }
    }

    private void submit() {
        // Only the code is trimmed; the password is compared and hashed exactly as typed, spaces
        // included.
        String code = etCheckcard.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        // The checks run in order and stop at the first failure, focusing the field at fault:
        // empty code, empty password, Chinese characters, a format message from
        // StringUtils.pwdFormat, then a mismatch with the second entry.
        if (StringUtil.isEmpty(code)) {
            etCheckcard.requestFocus();
            Toast.makeText(baseContext, "验证码不能为空，请输入", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(pwd)) {
            etPwd.requestFocus();
            Toast.makeText(baseContext, "密码不能为空，请输入", Toast.LENGTH_SHORT).show();
        } else if (PwdCheckUtil.isContainChineseCharacters(pwd.trim())) {
            etPwd.requestFocus();
            ToastSingle.showToast(baseContext, "密码中不可以包含中文字符");
        } else if (StringUtils.pwdFormat(pwd) != null) {
            etPwd.requestFocus();
            ToastSingle.showToast(baseContext, StringUtils.pwdFormat(pwd));
        } else if (!pwd.equals(etPwd2.getText().toString())) {
            etPwd2.requestFocus();
            Toast.makeText(baseContext, "两次密码输入不一样，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            resetTask = new ResetTask();
            // The parameters are in the order ResetTask reads them: encrypted phone, code, then
            // the MD5 digest of the password.
            resetTask.execute(sm4Utils.encryptData_ECB(phone), code, MD5.getMD5(pwd));
        }
    }

    /**
     * Used both when the countdown ends and when sending fails, so it leaves the button enabled
     * and labelled in either case.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tvCheckcard.setText("重新获取");
        tvCheckcard.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks, which would otherwise keep writing to this screen's label after it is
        // destroyed, and cancels both requests.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AsyncTaskUtil.cancelTask(checkTask);
        AsyncTaskUtil.cancelTask(resetTask);
    }

    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled for the whole request, so only one code request runs at a time from this
            // button.
            tvCheckcard.setEnabled(false);
            tvCheckcard.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> params$ = new ArrayList<Object>();
            params$.add("hcn.zhuhai");
            params$.add("patient");
            params$.add(params[0]);
            params$.add("pwd");
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.smsService", "getIdentifyingCode", params$);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A statue of 1 means success, and only then does the countdown start.
            if (result != null && result.statue == 1) {
                countDownTimer.start();
                Toast.makeText(baseContext, "已成功发送短信", Toast.LENGTH_SHORT).show();
            } else {
                if (result != null) {
                    result.showToast(baseContext);
                } else {
                    // With no result at all, the toast asks the user to check the number; both
                    // failure paths re-enable the button.
                    Toast.makeText(baseContext, "请检查你的手机号码", Toast.LENGTH_SHORT).show();
                }
                resetCheckcard();
            }
        }
    }

    /** Checks the code, then sets the password; the first call that fails ends it. */
    class ResetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(Password2Activity.this);
                progressDialog.message("处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> check = new ArrayList<Object>();
            check.add(params[0]);
            check.add(params[1]);
            // validateCode is sent only the encrypted phone and the code.
            ResultModel<NullModel> checked = HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.smsService", "validateCode", check);
            // A null or failed check is returned as it is, so findPassword is not called and
            // onPostExecute reports that result.
            if (checked == null || checked.statue != 1) {
                return checked;
            }
            List<Object> reset = new ArrayList<Object>();
            reset.add("hcn.zhuhai");
            reset.add("patient");
            // findPassword is sent the encrypted phone and the MD5 digest; the code is not sent
            // again.
            reset.add(params[0]);
            reset.add(params[2]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.register", "findPassword", reset);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Cleared so the next submit builds a new dialog.
                progressDialog = null;
            }
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "密码设置成功，请登录", Toast.LENGTH_SHORT).show();
                AppApplication.phone = phone;
                // Back to the login screen under Password1Activity, closing both password screens.
                startActivity(new Intent(baseContext, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
