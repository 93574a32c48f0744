/*
 * Runs a two-step SMS check against the phone number passed in the intent. Tapping the code button
 * starts CheckTask, which disables the button and asks the server to send a code; on success a
 * 60-second countdown keeps the button disabled and labelled with the seconds left, and on failure
 * the button is reset at once. Submitting a non-empty code starts SubmitTask, which validates it;
 * success posts the event and closes the screen. Both requests send the phone only in
 * SM4-encrypted form.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.Event;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证身份: IdenlityAuthActivity's second way. Sends an SMS code to the account's original
 * phone (extra "phone"), checks the typed code (hcn.smsService validateCode) and on success posts
 * Event("idenlityAuthSussecc"), which closes IdenlityAuthActivity and makes MyInfoActivity save the
 * information with the audit status "1" that IdenlityAuthActivity stored.
 */
public class SmsAuthActivity extends BaseActivity {
    private SimpleToolbar simpleToolbar;
    private TextView tvPhone, btnGetCode, submitBtn;
    private EditText etCode;
    private CountDownTimer countDownTimer;
    /**
     * Phone number from the intent; it is displayed masked and encrypted into each request.
     */
    private String phone;
    private final SM4Utils sm4Utils = new SM4Utils();
    CheckTask checkTask;
    SubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_auth);
        phone = getIntent().getStringExtra("phone");
        findView();
    }

    @Override
    public void findView() {
        simpleToolbar = findViewById(R.id.simple_toolbar);
        tvPhone = findViewById(R.id.user_mobile);
        btnGetCode = findViewById(R.id.btn_get_code);
        etCode = findViewById(R.id.et_code);
        submitBtn = findViewById(R.id.submit_btn);

        simpleToolbar.setMainTitle("短信验证");
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a masked form of the number is displayed, produced by CommonUtil.getPhoneStr.
        tvPhone.setText(CommonUtil.getPhoneStr(phone));
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTask = new CheckTask();
                checkTask.execute();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a code of only spaces counts as empty and
                // sends no request.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastSingle.showToast(baseContext, "验证码不能为空");
                    return;
                }
                submitTask = new SubmitTask();
                submitTask.execute(code);
            }
        });
        // Built here so CheckTask can start this same timer and resetCheckcard can cancel it; with
        // a 1 ms interval onTick is called many times per second, but the label only changes when
        // the whole-second value does.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division shows a just-started count as 60: 59990
                // ms gives 60005 / 1000 = 60, while 44000 ms gives 44.
                btnGetCode.setText(((millisUntilFinished + 15) / 1000) + "S");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
    }

    /**
     * Used both when the countdown ends and when sending fails; cancelling first stops a running
     * timer from relabelling the button afterwards.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AsyncTaskUtil.cancelTask(checkTask);
        AsyncTaskUtil.cancelTask(submitTask);
    }

    class CheckTask extends AsyncTask<Void, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling here prevents a second send while this request, and after it the
            // countdown, is running.
            btnGetCode.setEnabled(false);
            btnGetCode.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... args) {
            // The server reads these four values by position; the phone is encrypted with SM4 in
            // ECB mode before it is added.
            List<Object> param = new ArrayList<Object>();
            param.add("hcn.zhuhai");
            param.add("patient");
            param.add(sm4Utils.encryptData_ECB(phone));
            param.add("auth");
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService",
                    "getIdentifyingCode", param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A null result is reported as a phone-number problem; in every failure case the
            // button is re-enabled by resetCheckcard.
            if (result != null && result.statue == 1) {
                countDownTimer.start();
                showToast("已成功发送短信");
            } else {
                if (result != null) {
                    result.showToast(baseContext);
                } else {
                    showToast("请检查你的手机号");
                }
                resetCheckcard();
            }
        }
    }

    class SubmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... args) {
            List<Object> param = new ArrayList<Object>();
            // The same encrypted phone as in CheckTask comes first, then the typed code.
            param.add(sm4Utils.encryptData_ECB(phone));
            param.add(args[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService",
                    "validateCode", param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                // On success only this event is posted and the screen closes; any follow-up work
                // is left to whoever receives the event.
                EventBus.getDefault().post(new Event("idenlityAuthSussecc"));
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                showToast("验证失败");
            }
        }
    }
}
