package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consultation screens against the backend stand-in (server.base), with a signed-in user and an unpaid payment SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class ConsultationTestBase {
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
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "m1";
        info.personName = "张三";
        AppApplication.userInfoVo = info;
        LocalDataUtil.getInstance().setUserInfo(info);
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
        HPayApi.reset();
    }

    /** Runs the main looper (where the screens' tasks report), 10 ms of its clock at a time, until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    /** Waits until the stand-in got count calls to serviceId|method and the screen took the last answer. */
    protected void awaitCalls(final String serviceId, final String method, final int count) throws Exception {
        await(() -> server.callsTo(serviceId, method).size() >= count);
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

    /** The screen the activity started last (and takes it off the list), or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String nextName(Activity activity) {
        Intent intent = next(activity);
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

    /** An answer of count doctors named name + i, i counting from first. */
    protected static String doctors(String name, int first, int count) {
        StringBuilder page = new StringBuilder("[");
        for (int i = first; i < first + count; i++) {
            page.append(i == first ? "" : ",").append("{\"doctorId\":\"d").append(i).append("\",\"name\":\"").append(name).append(i).append("\"}");
        }
        return page.append("]").toString();
    }

    /**
     * The list under root shows a full page 1 of doctors named name + i; page 2 fails, and the
     * footer's retry asks for page 2 (nextPage) again and shows it.
     */
    protected void failedNextPageIsRetried(View root, String serviceId, String method, String name, String nextPage) throws Exception {
        awaitCalls(serviceId, method, 1);
        await(() -> shows(root, name + "0"));
        server.answer(serviceId + "|" + method, "{\"code\":500,\"msg\":\"服务繁忙\"}");
        RecyclerView list = root.findViewById(R.id.recyclerview);
        list.scrollToPosition(10);
        awaitCalls(serviceId, method, 2);
        assertEquals(nextPage, sent(serviceId, method));
        await(() -> shows(root, "加载失败，点击重试"));

        server.answer(serviceId + "|" + method, doctors(name, 10, 1));
        list.getLayoutManager().findViewByPosition(10).performClick();
        awaitCalls(serviceId, method, 3);
        assertEquals(nextPage, sent(serviceId, method));
        list.scrollToPosition(10);
        await(() -> shows(root, name + "10"));
    }
}
