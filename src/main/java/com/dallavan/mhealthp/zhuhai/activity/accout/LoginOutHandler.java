package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.content.Context;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.event.LoginOutEvent;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Handles LoginOutEvent (log out, an expired token, a closed or deleted account): clears the
 * user's data (LocalDataUtil.clearPersonInfo: token, user, cards, properties and histories), closes
 * the open screens and leaves the login screen in front. Registered once for the app:
 * EventBus.getDefault().register(new LoginOutHandler(application)).
 */
public class LoginOutHandler {
    private final Context context;

    public LoginOutHandler(Context context) {
        // Keeps the application context, so a handler that lives as long as the app holds on to no
        // activity.
        this.context = context.getApplicationContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(LoginOutEvent event) {
        // User data is cleared before any screen closes, so nothing still open can read the old
        // token or user.
        LocalDataUtil.getInstance().clearPersonInfo();
        boolean loginOpen = false;
        // Loops over a copy, so activities leaving the list while others finish don't disturb the
        // iteration.
        for (BaseActivity activity : new ArrayList<BaseActivity>(AppApplication.mBaseActivityList)) {
            if (activity instanceof LoginActivity) {
                loginOpen = true;
            } else {
                activity.finish();
            }
        }
        if (!loginOpen) {
            // NEW_TASK is required because this context is not an activity.
            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
