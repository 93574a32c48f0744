/*
 * Security-check screen that hosts a Captcha view and reports a pass to its caller through the
 * activity result. On success it sets RESULT_OK and closes; on either failure callback it toasts
 * and resets the puzzle for another try.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.view.captcha.Captcha;

public class CaptchaActivity extends BaseActivity {

    private Captcha captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        findView();
    }

    @Override
    public void findView() {
        // findActionBar must run first so actionBar is assigned before the title and back action
        // are set on it.
        findActionBar();
        actionBar.setTitle("安全检测");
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

        captcha = (Captcha) findViewById(R.id.captCha);
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long timems) {
                // The result is set before finish so a caller that started this screen for a
                // result receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                return "验证通过";
            }

            @Override
            public String onFailed(int failCount) {
                showToast("验证失败");
                captcha.reset(true);
                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                showToast("验证失败");
                captcha.reset(true);
                return "验证失败";
            }
        });
    }
}
