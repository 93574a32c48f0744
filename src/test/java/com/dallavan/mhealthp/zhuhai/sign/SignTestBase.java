package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family doctor screens against the backend stand-in (server.base), with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class SignTestBase {
    /** A member of the user's family as queryFamily answers: the user, unsigned. */
    static final String ME = "{\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"idType\":\"01\",\"idOrNo\":\"440402199003071232\","
            + "\"phoneNo\":\"13800138000\",\"sex\":\"1\",\"age\":\"35\",\"province\":\"440000000000\",\"city\":\"440400000000\","
            + "\"district\":\"440402000000\",\"street\":\"440402001000\",\"address\":\"1号\"";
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
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = "440402199003071232";
        LocalDataUtil.getInstance().setUserInfo(info);
        // Guangdong / Zhuhai / Xiangzhou, the region codes the signing screens fall back to.
        RegionCache.parser(new ByteArrayInputStream(("[{\"regionCode\":\"440000000000\",\"level\":\"1\",\"province\":\"广东省\"},"
                + "{\"regionCode\":\"440400000000\",\"level\":\"2\",\"parent\":\"440000000000\",\"city\":\"珠海市\"},"
                + "{\"regionCode\":\"440402000000\",\"level\":\"3\",\"parent\":\"440400000000\",\"district\":\"香洲区\"}]")
                .getBytes(StandardCharsets.UTF_8)));
        answer("hcn.base.dictionary.region.dic?parentKey=440402000000&sliceType=4",
                "{\"items\":[{\"key\":\"440402001000\",\"text\":\"翠香街道\"}]}");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Answers serviceId|method (or a path) with the given JSON. */
    protected void answer(String key, String json) {
        server.answer(key, json);
    }

    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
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

    protected static void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Waits for a call to serviceId|method and returns the parameters it sent, as JSON text. */
    protected String awaitSent(final String serviceId, final String method) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        idle();
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.toString();
    }

    /** Asserts that the parameters sent equal the expected JSON (key order aside). */
    protected static void assertSent(String expected, String sent) {
        assertEquals(sent, com.google.gson.JsonParser.parseString(expected), com.google.gson.JsonParser.parseString(sent));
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

    protected static TextView find(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (found == null && dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        return found;
    }

    protected static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Clicks the row (or button) that shows text. */
    protected static void click(Activity activity, String text) {
        TextView view = find(activity, text);
        assertTrue("not shown: " + text, view != null);
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View
                && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            if (!target.hasOnClickListeners()) {
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        target.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last (and takes it off the list). */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
