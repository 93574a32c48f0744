package com.dallavan.mhealthp.zhuhai.report;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the reports, queue, hospital and doctor area against the backend stand-in (server.base), with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class AreaTestBase {
    protected BackendStandIn server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "m1";
        info.personName = "张三";
        info.phoneNo = "13800138000";
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = "440402199001011234";
        LocalDataUtil.getInstance().setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        LocalDataUtil.getInstance().setUserInfo(info);
        AppApplication.accessToken = "tk-1";
        AppApplication.loginUserVo = user;
        AppApplication.userInfoVo = info;
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Runs the main looper (where the screens' tasks report) until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    /** Waits until the screen shows text. */
    protected void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Waits until the stand-in got count calls to serviceId|method and the screen took the last answer. */
    protected void awaitCalls(final String serviceId, final String method, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.callsTo(serviceId, method).size() >= count;
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
        return root.isShown() && holds(root, text);
    }

    /** True when a visible TextView under root (attached or not, e.g. a list row) displays text. */
    protected static boolean holds(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (holds(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
