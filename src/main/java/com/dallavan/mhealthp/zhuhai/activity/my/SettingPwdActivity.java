/*
 * Lets the user change their password through two input fields with clear buttons, local checks on
 * submit, and a background request to the change-password endpoint. setClick wires the text
 * watchers, clear buttons, submit handler and keyboard hiding. The submit handler passes the old
 * and new passwords to GetTask, which MD5-hashes both and, when the launching intent supplied a
 * login name, adds that name encrypted with SM4 in ECB mode. A success status shows a toast and
 * finishes the activity; any other result shows a message and keeps the form.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.HashMap;

public class SettingPwdActivity extends BaseActivity {
    private EditText old, newpwd;
    private ImageView oldclear, newclear;
    ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can pass it to AsyncTaskUtil.cancelTask.
     */
    GetTask task;
    View mainView;
    
    //调用方传入的登录名，非空时随请求一并提交
    private String loginUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingpwd);

        // Must be read before findView, since the title chosen there depends on whether this is
        // null.
        loginUser = getIntent().getStringExtra("KEY_LOGIN_USER");
        
        findView();

        setClick();
    }

    void setClick() {
        old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is set INVISIBLE, so it still takes space, whenever the field is
                // empty, and shown otherwise; tapping oldclear empties the field, which re-enters
                // this watcher and hides the icon.
                if (SettingPwdActivity.this.old.getText().toString().length() == 0) {
                    SettingPwdActivity.this.oldclear.setVisibility(View.INVISIBLE);
                } else {
                    SettingPwdActivity.this.oldclear.setVisibility(View.VISIBLE);
                }
            }
        });

        oldclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SettingPwdActivity.this.old.setText("");
            }
        });

        newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (SettingPwdActivity.this.newpwd.getText().toString().length() == 0) {
                    SettingPwdActivity.this.newclear.setVisibility(View.INVISIBLE);
                } else {
                    SettingPwdActivity.this.newclear.setVisibility(View.VISIBLE);
                }
            }
        });

        newclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                newpwd.setText("");
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard of whichever view holds focus before any check runs.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Checks run in a fixed order, and the first failure focuses the relevant field,
                // shows a toast and returns without starting the task.
                if (StringUtil.isEmpty(old.getText().toString())) {
                    old.requestFocus();
                    Toast.makeText(SettingPwdActivity.this, "原密码为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtil.isEmpty(newpwd.getText().toString())) {
                    newpwd.requestFocus();
                    Toast.makeText(SettingPwdActivity.this, "新密码为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The comparison is exact and untrimmed, so " abc" and "abc" count as different
                // passwords.
                if (old.getText().toString().equals(newpwd.getText().toString())) {
                    old.requestFocus();
                    Toast.makeText(SettingPwdActivity.this, "原密码不能与新密码相同，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Length is measured on the trimmed text: "abc12345" has 8 characters and passes,
                // while "  abcdefg  " trims to 7 and fails although it is 11 characters long. The
                // untrimmed text is what gets submitted.
                if (newpwd.getText().toString().trim().length() < 8 || newpwd.getText().toString().trim().length() > 20) {
                    newpwd.requestFocus();
                    Toast.makeText(SettingPwdActivity.this, "密码不符合规则，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // pwdFormat returns null for an acceptable password and otherwise the message to
                // show, so it is called a second time to fetch that message.
                if (StringUtils.pwdFormat(newpwd.getText().toString()) != null) {
                    ToastSingle.showToast(baseContext, StringUtils.pwdFormat(newpwd.getText().toString()));
                    return;
                }

                task = new GetTask();
                // params[0] is the old password and params[1] the new one, the order
                // doInBackground relies on.
                task.execute(old.getText().toString(), newpwd.getText().toString());
            }
        });

        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so it continues through normal
                // handling after the keyboard is hidden.
                return false;
            }
        });
    }


    @Override
    public void findView() {
        findActionBar();
        // A non-null login name from the intent selects the change-password title; otherwise the
        // password-settings title is used.
        actionBar.setTitle(loginUser != null ? "修改密码" : "密码设置");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        old = (EditText) findViewById(R.id.old);
        newpwd = (EditText) findViewById(R.id.newpwd);
        oldclear = (ImageView) findViewById(R.id.oldclear);
        newclear = (ImageView) findViewById(R.id.newclear);
        mainView = findViewById(R.id.mainView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily and reset to null in onPostExecute, so each submission
            // builds a new one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext);
                progressDialog.message("处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
        	HashMap<String, String> map = new HashMap<String, String>();
        	
        	// Only MD5 digests of the two passwords go into the request map, not the typed text.
        	map.put("originalPwd", MD5.getMD5(params[0]));
        	map.put("newPwd", MD5.getMD5(params[1]));
            // loginName and loginSecret are added only together, when the intent supplied a login
            // name; without it the server receives just the two hashes.
            if (loginUser != null) {
                map.put("loginName", new SM4Utils().encryptData_ECB(loginUser));
                map.put("loginSecret", "1");
            }
        	
        	return HttpApi.changePwd(NullModel.class, "logon/changepwd",map);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "密码修改成功", Toast.LENGTH_SHORT).show();
                    // Success closes the screen, while on failure the fields keep their contents
                    // so the user can retry.
                    finish();
                } else {
                    Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "密码修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
