package com.dallavan.mhealthp.zhuhai.appoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appointment screens against the backend stand-in (server.base), with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class AppointTestBase {
    protected BackendStandIn server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        LocalDataUtil.getInstance().setUserInfo(info);
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Answers serviceId|method with body (a JSON value). */
    protected void answer(String serviceAndMethod, String bodyJson) {
        server.answer(serviceAndMethod, bodyJson);
    }

    /** Runs the main looper (where the screens' tasks report) until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue("timed out", condition.call());
    }

    /** Waits until the screen shows text. */
    protected static void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Waits until the stand-in has had a call to serviceId|method. */
    protected void awaitCall(final String serviceId, final String method) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The parameters the app sent in its last call to serviceId|method, as JSON text. */
    protected String sent(String serviceId, String method) {
        java.util.List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.toString();
    }

    /** True when a shown TextView under root displays text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The shown TextView under root that displays text, or null. */
    protected static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        if (shows(activity.getWindow().getDecorView(), text)) {
            return true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
