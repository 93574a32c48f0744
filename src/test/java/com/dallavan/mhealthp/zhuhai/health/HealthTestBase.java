package com.dallavan.mhealthp.zhuhai.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.google.gson.JsonArray;

import org.junit.Before;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My health screens against the backend stand-in (server.base), with a logged-in user 张三
 * (user u1, mpiId mpi-1).
 */
public abstract class HealthTestBase extends AppTestBase {

    /**
     * Every test starts logged in. mpi-1 and ID_NO are the values the tests expect in requests.
     */
    @Before
    public void logInTestUser() {
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.sex = "1";
        info.dob = "1990-03-07";
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        logInUser(info);
        certify();
    }

    /** While waiting the clock moves 10 ms a turn. */
    @Override
    protected void step(boolean waiting) {
        if (waiting) {
            // idleFor also advances the clock, so work posted with a delay gets its turn. idle()
            // alone runs only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen the intent names, as the app would have. */
    protected <T extends Activity> T follow(Intent started, Class<T> expected) throws Exception {
        // Fails with a message when nothing was started or a different screen was.
        assertTrue("expected " + expected.getName() + " but got " + started,
                started != null && expected.getName().equals(started.getComponent().getClassName()));
        // The screen is launched with the very intent, so its extras arrive as they were sent.
        return launch(expected, started);
    }

    /** The parameters (a JSON array) of the last call to serviceId|method. */
    protected JsonArray paramsOf(String serviceId, String method) {
        return lastCall(serviceId, method).params.getAsJsonArray();
    }

    /** Taps the shown text (or, for a list row, the row holding it). */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("not shown: " + text, view != null);
        // Climbs to the first ancestor that has a click listener. If there is none, the topmost
        // view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last (null if none), taken off the list. */
    protected static Intent started(Activity activity) {
        // A second call returns the next started screen, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
