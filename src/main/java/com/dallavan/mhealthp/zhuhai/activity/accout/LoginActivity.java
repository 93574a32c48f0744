package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.PrivacyAgreementActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.DeviceVo;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.event.LoginSuccessEvent;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 登录：手机号和密码。
 * BaseActivity sends a user who is not logged in here, either plainly (the splash, an expired
 * token) or for a result through IntentHelper.openClassForResult, which marks the start with the
 * extra "key2". A login stores the token, the user and the phone through LocalDataUtil, loads the
 * person and posts LoginSuccessEvent; started for a result the screen then answers 99, the code
 * BaseActivity.onActivityResult reads as "the visitor has logged in", otherwise it opens the main
 * tabs. Register (after the slider check of
 * CaptchaActivity), forgotten password, the user agreement and the privacy policy start here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /** The result BaseActivity.onActivityResult takes for a finished login. */
    public static final int RESULT_LOGIN = 99;
    /**
     * Only this screen's own request; RESULT_OK from it opens registration.
     */
    static final int REQUEST_CAPTCHA = 1;

    private EditText etUser, etPwd;
    private ImageView ivUserclear;
    private CheckBox cbIfcansee;
    private TextView tvLogin;
    private ProgressDialog progressDialog;
    private SM4Utils sm4Utils;
    LoginTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // BaseActivity leaves the status bar of this screen alone: a white bar as Password1Activity.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);
        findView();
    }

    @Override
    public void findView() {
        sm4Utils = new SM4Utils();
        etUser = (EditText) findViewById(R.id.et_user);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        ivUserclear = (ImageView) findViewById(R.id.iv_userclear);
        cbIfcansee = (CheckBox) findViewById(R.id.cb_ifcansee);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivUserclear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same input types as RegisterActivity: visible or hidden password.
                etPwd.setInputType(isChecked ? 144 : 129);
                // Puts the cursor back at the end of the password after the input type changes.
                etPwd.setSelection(etPwd.getText().length());
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        ivUserclear.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        // Hidden at start because the watcher only runs on later edits and the field starts empty.
        ivUserclear.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last phone: stored at login, or set by RegisterActivity / Password2Activity on success.
        if (etUser.getText().length() == 0 && !StringUtil.isEmpty(AppApplication.phone)) {
            etUser.setText(AppApplication.phone);
            etUser.setSelection(etUser.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_userclear:
                etUser.setText("");
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register:
                // Registration follows a passed slider check (onActivityResult).
                startActivityForResult(new Intent(baseContext, CaptchaActivity.class), REQUEST_CAPTCHA);
                break;
            case R.id.tv_forget:
                startActivity(new Intent(baseContext, Password1Activity.class));
                break;
            case R.id.protocol:
                startActivity(new Intent(baseContext, ProtocolActivity.class));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(baseContext, PrivacyAgreementActivity.class).putExtra("type", 1));
                break;
        }
    }

    private void login() {
        // The phone is trimmed and the password is not, so spaces count in a password.
        String phone = etUser.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            etUser.requestFocus();
            Toast.makeText(baseContext, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isMobileNO(phone)) {
            etUser.requestFocus();
            Toast.makeText(baseContext, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(pwd)) {
            etPwd.requestFocus();
            Toast.makeText(baseContext, "密码不能为空，请输入", Toast.LENGTH_SHORT).show();
        } else {
            hidekybroad();
            // onPreExecute runs inside execute and disables the button, so a second tap cannot
            // start another request before this one answers.
            task = new LoginTask(phone);
            // The server gets the phone encrypted with SM4 (ECB) and the password as its MD5. The
            // task keeps the plain phone to store after a login.
            task.execute(sm4Utils.encryptData_ECB(phone), MD5.getMD5(pwd));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTCHA && resultCode == RESULT_OK) {
            startActivity(new Intent(baseContext, RegisterActivity.class));
        }
    }

    /**
     * Keeps what a login answers and loads the person (getAppInfoByDevice, as the home tab does),
     * so the caller's replayed tap already knows them; then goes on.
     */
    void onLogin(String phone, LoginVo vo) {
        // Stored before the person request, so a failed person load below still leaves the user
        // logged in. loginUserVo, inherited from BaseActivity, is set too so this activity holds
        // the new user.
        LocalDataUtil.setAccessToken(vo.accessToken);
        LocalDataUtil.getInstance().setLoginUserVo(vo.user);
        LocalDataUtil.getInstance().setPhone(phone);
        loginUserVo = vo.user;
        HttpUtils.addSubscriptionPost(1, "hcn.device", "getAppInfoByDevice", null, new HttpSubscriber<JsonResultVo<DeviceVo>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                LogUtil.e("hcn_pub_zhuhai", errorMsg);
                loggedIn();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<DeviceVo> result) {
                // A null answer keeps whatever person info was stored before. getData() is stored
                // as it comes, even when null.
                if (result != null) {
                    LocalDataUtil.getInstance().setPersonInfo(result.getData());
                }
                loggedIn();
            }
        });
    }

    /** Tells the screens (LoginSuccessEvent), then goes back to the caller or on to the main tabs. */
    private void loggedIn() {
        EventBus.getDefault().post(new LoginSuccessEvent());
        // "key2" is true only when started for a result; otherwise the default false opens the
        // main tabs. The event goes out first, so open tabs hold the new user before the caller
        // sees 99.
        if (getIntent().getBooleanExtra("key2", false)) {
            setResult(RESULT_LOGIN);
        } else {
            startActivity(new Intent(baseContext, MainTabActivity.class));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A login still running is handed to cancelTask, and the dialog is closed with the screen.
        AsyncTaskUtil.cancelTask(task);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The login answer's body: the session token and the account. */
    public static class LoginVo {
        public String accessToken;
        public LoginUserVo user;
    }

    class LoginTask extends AsyncTask<String, Object, ResultModel<LoginVo>> {
        private final String phone;

        LoginTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvLogin.setEnabled(false);
            // One dialog per login: it is nulled when dismissed, so each request builds a fresh
            // one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.message("登录中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<LoginVo> doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // tenantId and roleId are fixed: every login from this screen is as a patient of this
            // tenant.
            map.put("tenantId", "hcn.zhuhai");
            map.put("roleId", "patient");
            map.put("loginName", params[0]);
            map.put("pwd", params[1]);
            // logon/* takes one JSON object, the same POST HttpApi.changePwd makes for logon/changepwd.
            return HttpApi.changePwd(LoginVo.class, "logon/login", map);
        }

        @Override
        protected void onPostExecute(ResultModel<LoginVo> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The button comes back on whatever the answer, including a null result.
            tvLogin.setEnabled(true);
            if (result != null && result.statue == 1) {
                // statue 1 alone is not enough. Without a token and a user nothing is stored and
                // the login counts as failed.
                if (result.data != null && !StringUtil.isEmpty(result.data.accessToken) && result.data.user != null) {
                    onLogin(phone, result.data);
                } else {
                    Toast.makeText(baseContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            } else if (result != null && !StringUtil.isEmpty(result.message)) {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(baseContext, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
