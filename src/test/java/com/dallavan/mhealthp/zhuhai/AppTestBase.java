package com.dallavan.mhealthp.zhuhai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of an area against the backend stand-in (reached through the server.base setting):
 * starts and stops the stand-in, logs in a test user, waits on the main looper and reads the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class AppTestBase {
    /**
     * Eleven digits; LoginTest shows that ten are refused before anything is sent.
     */
    protected static final String PHONE = "13800138000";
    protected static final String ID_NO = "440402199003071232";
    protected BackendStandIn server;
    /**
     * Every screen that launch() started, taken down in stopServer.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The list of open screens is static: screens of earlier tests are not open here.
        AppApplication.mBaseActivityList.clear();
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
    }

    /** FileProvider keeps the folders of the first test that used it; each test has its own storage. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field of FileProvider reached by reflection; if the support
        // library renames it, this throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> screen : screens) {
            // Lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Logs in user u1 (token tk-1) with the given profile (null: none), as LocalDataUtil keeps them. */
    protected static LoginUserVo logInUser(UserInfoVo info) {
        // Only userId is set; the other fields of the user keep their defaults.
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        // With null, setUserInfo is not called at all.
        if (info != null) {
            LocalDataUtil.getInstance().setUserInfo(info);
        }
        return user;
    }

    /** The logged-in user's identity is certified. */
    protected static void certify() {
        PropertiesVo properties = new PropertiesVo();
        properties.certified = "1";
        LocalDataUtil.getInstance().setProperties(properties);
    }

    /** Answers serviceId|method (or a path) with the given JSON. */
    protected void answer(String key, String json) {
        server.answer(key, json);
    }

    /** Starts a screen (destroyed after the test, so it leaves the event bus). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the screen is on display when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that stopServer can take it down.
        screens.add(controller);
        return controller.get();
    }

    /**
     * One turn of the main looper (where the screens' tasks report); waiting: a turn while a
     * condition is awaited. Areas whose screens post delayed work override this to run the clock.
     */
    protected void step(boolean waiting) {
        // Runs the tasks due now on the main looper; delayed tasks wait until the clock reaches
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 rounds of at least 10 ms each, about 5 seconds plus the time the
        // steps take.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            step(true);
            Thread.sleep(10);
        }
        // One last turn, then the assertion checks the condition again and fails with "timed out"
        // if 500 rounds did not meet it.
        step(false);
        assertTrue("timed out", condition.call());
    }

    /** Lets the screen take what it was answered. */
    protected void settle() throws InterruptedException {
        // 20 turns 10 ms apart, about 200 ms, for work that follows an answer.
        for (int i = 0; i < 20; i++) {
            step(false);
            Thread.sleep(10);
        }
    }

    protected void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Waits until a toast saying text has been shown. */
    protected void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the latest toast says text. */
    protected void awaitLatestToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the stand-in has had count calls to serviceId|method and the screen has taken the answer. */
    protected void awaitCall(final String serviceId, final String method, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Uses >=, so calls beyond count also end the wait.
                return server.callsTo(serviceId, method).size() >= count;
            }
        });
        settle();
    }

    protected void awaitCall(String serviceId, String method) throws Exception {
        awaitCall(serviceId, method, 1);
    }

    /** The last call to serviceId|method. */
    protected BackendStandIn.Recorded lastCall(String serviceId, String method) {
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        // With no such call the index is -1 and get throws IndexOutOfBoundsException.
        return calls.get(calls.size() - 1);
    }

    /** The parameters the app sent in its last call to serviceId|method, as JSON text. */
    protected String sent(String serviceId, String method) throws Exception {
        return lastCall(serviceId, method).params.toString();
    }

    /** The shown TextView under root that displays text, or null. */
    protected static TextView find(View root, String text) {
        // isShown is false for a view or any ancestor that is not visible, and for a view not
        // attached to a window; holds covers that last case.
        if (!root.isShown()) {
            return null;
        }
        // contentEquals compares characters, so styled text matches as well as a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first; the first match in child order wins.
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
        // ShadowDialog keeps the latest dialog even after it is dismissed, hence the isShowing
        // check.
        if (found == null && dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        return found;
    }

    /** True when a shown TextView under root displays text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** True when a visible TextView under root (attached or not, e.g. a list row) displays text. */
    protected static boolean holds(View root, String text) {
        // Only the view's own visibility counts, not its parents' visibility and not whether it is
        // attached.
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

    /** True when the screen shows text (areas whose screens answer in dialogs look there too). */
    protected boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException when id is not a TextView, and NullPointerException when the
        // screen has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick calls the listener directly; no touch events are sent.
        activity.findViewById(id).performClick();
    }

    protected static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last (and takes it off the list). */
    protected static Intent nextStarted() {
        // Null when nothing was started; each intent is returned only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String sm4(String text) {
        // The SM4 ECB encryption used to match what the app sends, as LoginTest does with the
        // login name.
        return new SM4Utils().encryptData_ECB(text);
    }
}
