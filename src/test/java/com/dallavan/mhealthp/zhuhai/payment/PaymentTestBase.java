package com.dallavan.mhealthp.zhuhai.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment screens against the backend stand-in (server.base), with a logged-in user and an unpaid payment SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class PaymentTestBase {
    protected BackendStandIn server;

    @Before
    public void startServerAndLogIn() throws Exception {
        AppApplication.mBaseActivityList.clear();
        HPayApi.reset();
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.getInstance().setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        AppApplication.accessToken = "tk-1";
        AppApplication.loginUserVo = user;
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
        AppApplication.userInfoVo.personName = "张三";
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
        HPayApi.reset();
        LocationClient.setLocationForRun(null);
    }

    protected static HosVo hospital() {
        HosVo hos = new HosVo();
        hos.orgId = "org-1";
        hos.fullName = "第一医院";
        return hos;
    }

    protected static FamilyVo patient() {
        FamilyVo p = new FamilyVo();
        p.mpiId = "m1";
        p.personName = "张三";
        p.certificate.certificateType = "01";
        p.certificate.certificateNo = "440402199001011234";
        return p;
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

    /** The parameters of the last call to serviceId|method, as JSON text. */
    protected String sent(String serviceId, String method) {
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.toString();
    }

    /** The screen the activity started last, or null. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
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
}
