package com.dallavan.mhealthp.zhuhai.account;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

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

/** The account screens against the backend stand-in, reached through the server.base setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class AccountTestBase {
    protected static final String PHONE = "13800138000";
    protected BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        // The list of open screens is static: screens of earlier tests are not open here.
        AppApplication.mBaseActivityList.clear();
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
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

    /** Waits until the stand-in has answered count calls and the screen has taken the answer. */
    protected void awaitCalls(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls().size() >= count;
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** True when a shown TextView under root displays text. */
    protected static boolean shows(View root, String text) {
        if (!root.isShown()) {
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

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String sm4(String text) {
        return new SM4Utils().encryptData_ECB(text);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
