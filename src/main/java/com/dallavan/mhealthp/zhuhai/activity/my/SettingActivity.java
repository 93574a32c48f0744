/*
 * A settings menu: onClick switches on the tapped view's id, and each row except tv_logout only
 * starts its own screen. Logout runs in two steps: a confirm dialog, then logout, which calls the
 * server on a worker thread and comes back to the main thread to post LoginOutEvent and close this
 * screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.CloseAccountActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.AboutActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.AppBarCodeActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.LoginOutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置: opened from the my tab. Leads to the password, message settings, the app's QR code, about
 * us and closing the account; 退出登录, once confirmed, tells the server (logon/logout) and then
 * logs out here (LoginOutEvent).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("设置");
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
        // Each id registered here needs a matching case in onClick, otherwise the tap does
        // nothing.
        findViewById(R.id.ll_pwd).setOnClickListener(this);
        findViewById(R.id.ll_msg).setOnClickListener(this);
        findViewById(R.id.ll_app_code).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_close_account).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pwd:
                startActivity(new Intent(baseContext, SettingPwdActivity.class));
                break;
            case R.id.ll_msg:
                startActivity(new Intent(baseContext, SettingMsgActivity.class));
                break;
            case R.id.ll_app_code:
                startActivity(new Intent(baseContext, AppBarCodeActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(baseContext, AboutActivity.class));
                break;
            case R.id.ll_close_account:
                startActivity(new Intent(baseContext, CloseAccountActivity.class));
                break;
            case R.id.tv_logout:
                // Only the confirm button has a listener. Cancel passes null.
                showDialog("温馨提示", "确定退出登录?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dialog is the field that showDialog sets; it is checked for null before
                        // dismiss.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        logout();
                    }
                }, null);
                break;
        }
    }

    /**
     * The server is told first, on a worker thread, while the session's token is still there; then
     * the app logs out (LoginOutEvent clears the user's data) whatever the answer was.
     */
    void logout() {
        showLoadingDialog();
        new Thread() {
            public void run() {
                // The network call stays off the main thread. Its result is discarded, so a failed
                // call still logs the app out.
                HttpApi.logout(NullModel.class, "logon/logout");
                // Closing the dialog, posting the event and finishing all run back on the main
                // thread, after the server call returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        EventBus.getDefault().post(new LoginOutEvent());
                        // The event is posted before finish, so subscribers get it while this
                        // screen is still alive.
                        finish();
                    }
                });
            }
        }.start();
    }
}
