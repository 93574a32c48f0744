package com.dallavan.mhealthp.zhuhai.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My health screens against the backend stand-in (server.base), with a logged-in user 张三
 * (user u1, mpiId mpi-1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class HealthTestBase {
    protected static final String ID_NO = "440402199003071232";
    protected BackendStandIn server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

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
        info.sex = "1";
        info.dob = "1990-03-07";
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        LocalDataUtil.getInstance().setUserInfo(info);
        PropertiesVo properties = new PropertiesVo();
        properties.certified = "1";
        LocalDataUtil.getInstance().setProperties(properties);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Starts a screen (destroyed after the test). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Starts the screen the intent names, as the app would have. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent started, Class<T> expected) throws Exception {
        assertTrue("expected " + expected.getName() + " but got " + started,
                started != null && expected.getName().equals(started.getComponent().getClassName()));
        return launch(expected, started);
    }

    /** Runs the main looper (where the screens' tasks report), its clock along, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    protected static void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the stand-in has had count calls to serviceId|method and the screen has taken the answer. */
    protected void awaitCall(final String serviceId, final String method, final int count) throws Exception {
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

    protected void awaitCall(String serviceId, String method) throws Exception {
        awaitCall(serviceId, method, 1);
    }

    /** The parameters (a JSON array) of the last call to serviceId|method. */
    protected JsonArray paramsOf(String serviceId, String method) {
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.getAsJsonArray();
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

    /** The first shown TextView under root displaying text, or null. */
    protected static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or, for a list row, the row holding it). */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("not shown: " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last (null if none), taken off the list. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
