/*
 * Shows a failed verification: the name and the certificate number formatted by
 * CommonUtil.getCardStr, both read-only, plus the failure reason from the "vo" intent extra. The
 * person shown is the selected family member when AppApplication.selectFamilyVo is set, and
 * otherwise the logged-in user. The next button starts the flow again at step 1.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

/**
 * 模板没通过页面
 */
public class TemplateFailActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_idcard;
    private TextView tv_next, tv_fail_reason;
    private AuthenticationQueryVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templatefail);
        findView();
        // initData must run after findView, because it writes into the views that findView looks
        // up.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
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
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        // Both fields are disabled, so they only display the person's details and cannot be edited
        // here.
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
    }

    private void initData() {
        vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");
        // selectFamilyVo takes precedence; in the else branch AppApplication.userInfoVo and its
        // certificate are dereferenced, so they must be non-null whenever no family member is
        // selected.
        if (AppApplication.selectFamilyVo != null) {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
            et_name.setText(AppApplication.userInfoVo.personName);
        }
        tv_next.setOnClickListener(this);
        // The reason is set only when the "vo" extra is present; otherwise tv_fail_reason keeps
        // whatever text the layout gives it.
        if (vo != null) {
            tv_fail_reason.setText(vo.verifyDescType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Step 1 is started without finishing this screen, so it stays on the back stack
                // beneath the new flow.
                startActivity(new Intent(baseContext, AuthenticationStep1Activity.class));
                break;

            default:
                break;

        }
    }
}
