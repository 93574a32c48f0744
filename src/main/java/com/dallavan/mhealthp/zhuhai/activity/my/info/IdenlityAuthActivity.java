/*
 * Shows the user's name, ID type, masked ID number and masked phone, all taken from intent extras,
 * and offers two ways to verify identity. Tapping tv_auth opens a consent dialog; agreeing sets
 * AppApplication.isIdenlityAuth, stores "auditStatus" as "2" and calls AuthUtis.auth with the name
 * and ID number. Tapping tv_code stores "auditStatus" as "1" and opens SmsAuthActivity with the
 * phone. The activity is registered on EventBus from onCreate to onDestroy, and an
 * "idenlityAuthSussecc" event closes it.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.event.Event;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.PrivacyAlertDialogUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdenlityAuthActivity extends BaseActivity {
    private SimpleToolbar simpleToolbar;
    private TextView tvName, tvIdCardType, tvIdCardNo, tvCodeDes, tvCode, tvAuth;
    /**
     * Filled from intent extras in initData; personName and idCardNo are later passed to
     * AuthUtis.auth and phone to SmsAuthActivity.
     */
    private String phone, personName, idCardType, idCardNo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idenlity_auth);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findView();
        initData();
    }

    @Override
    public void findView() {
        simpleToolbar = findViewById(R.id.simple_toolbar);
        tvName = findViewById(R.id.tv_name);
        tvIdCardType = findViewById(R.id.tv_idcard_type);
        tvIdCardNo = findViewById(R.id.tv_idcard_no);
        tvCodeDes = findViewById(R.id.tv_code_des);
        tvCode = findViewById(R.id.tv_code);
        tvAuth = findViewById(R.id.tv_auth);

        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示",
                        "感谢使用健康珠海!\n" +
                                "我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag and audit status are written before AuthUtis.auth is
                                // called, and only from the agree callback.
                                AppApplication.isIdenlityAuth = true;
                                TPreferences.getInstance().setStringData("auditStatus", "2");
                                AuthUtis.auth(baseContext, personName, idCardNo);
                            }
                        }, null);
            }
        });
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" is stored before the SMS screen opens; this activity stays underneath
                // it.
                TPreferences.getInstance().setStringData("auditStatus", "1");
                Intent intent = new Intent(baseContext, SmsAuthActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs after findView, so the toolbar and text views are already found.
     */
    private void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        personName = intent.getStringExtra("personName");
        idCardType = intent.getStringExtra("idCardType");
        idCardNo = intent.getStringExtra("idCardNo");
        simpleToolbar.setMainTitle("身份验证");
        tvName.setText(personName);
        // Only the masked form is displayed; the raw number stays in idCardNo for the auth call.
        tvIdCardNo.setText(CommonUtil.getCardStrToHide(idCardNo));
        tvIdCardType.setText(DictionariesUtil.getCardTypeStr(idCardType));
        tvCodeDes.setText("发送短信验证码至原手机号" + CommonUtil.getPhoneStr(phone) + "进行身份验证，证明该账号为本人所有。");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Putting the constant first keeps a null action from throwing.
        if ("idenlityAuthSussecc".equals(event.action)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared whether or not verification finished, and unregistering stops events
        // from reaching a destroyed activity.
        AppApplication.isIdenlityAuth = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
