package com.dallavan.mhealthp.zhuhai.tabs;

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

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screens against the backend stand-in (server.base), with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class TabsTestBase {
    protected BackendStandIn server;

    @Before
    public void startServerAndLogIn() throws Exception {
        AppApplication.mBaseActivityList.clear();
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.phoneNo = "13800138000";
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = "440402199003071232";
        LocalDataUtil.getInstance().setUserInfo(info);
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Runs the main looper (where answers are delivered) until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    protected static void awaitShown(final View root, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, text);
            }
        });
    }

    protected static void awaitShown(Activity activity, String text) throws Exception {
        awaitShown(activity.getWindow().getDecorView(), text);
    }

    /** Waits for a call to serviceId|method (or a path ending in it) and returns its parameters. */
    protected String awaitCall(final String serviceId, final String method) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(server.callsTo(serviceId, method).get(0).params);
    }

    /** True when a TextView under root that is shown displays text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The answer envelope the backend sends. */
    protected static String ok(String body) {
        return "{\"code\":200,\"msg\":\"\",\"body\":" + body + "}";
    }
}
