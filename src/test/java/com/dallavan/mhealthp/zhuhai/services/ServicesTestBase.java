package com.dallavan.mhealthp.zhuhai.services;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health-service screens against the backend stand-in (server.base), with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class ServicesTestBase {
    protected static final String ID_CARD = "440402199001011234";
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
        info.personName = "李梅";
        info.certificate.certificateNo = ID_CARD;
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

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper (where the screens' tasks report) until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    /** Waits until the screen (or its dialog) shows text. */
    protected static void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Waits until the latest toast says text. */
    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The parameters of the app's last call to serviceId|method, as JSON text (waits for the call). */
    protected String sent(final String serviceId, final String method) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.toString();
    }

    /** The same JSON value, whatever the order of the objects' keys. */
    protected static void assertJson(String expected, String actual) {
        org.junit.Assert.assertEquals(com.alibaba.fastjson.JSON.parse(expected), com.alibaba.fastjson.JSON.parse(actual));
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

    /** The shown view displaying text on the screen or its latest dialog, or null. */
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

    /** Clicks the shown text (or its row, when the text itself takes no clicks). */
    protected static void clickText(Activity activity, String text) {
        View view = find(activity, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /** The next screen the app started, as an Intent. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
