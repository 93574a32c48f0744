package com.dallavan.mhealthp.zhuhai.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health-service screens against the backend stand-in (server.base), with a logged-in user. */
public abstract class ServicesTestBase extends AppTestBase {
    protected static final String ID_CARD = "440402199001011234";

    /**
     * Runs before every test, so each screen starts with this user logged in. The tests expect its
     * mpiId, name and ID number back in queries and on detail screens.
     */
    @Before
    public void logInTestUser() {
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "李梅";
        info.certificate.certificateNo = ID_CARD;
        logInUser(info);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** While waiting the clock moves 20 ms a turn. */
    @Override
    protected void step(boolean waiting) {
        // While waiting, moving the clock 20 ms lets delayed work fall due. Otherwise only work
        // that is already due runs, and time stays put.
        if (waiting) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen or its latest dialog shows text. */
    @Override
    protected boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** The parameters of the app's last call to serviceId|method, as JSON text (waits for the call). */
    @Override
    protected String sent(final String serviceId, final String method) throws Exception {
        // Holds until at least one call is recorded, so super.sent always has a call to read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        return super.sent(serviceId, method);
    }

    /** The same JSON value, whatever the order of the objects' keys. */
    protected static void assertJson(String expected, String actual) {
        // Both sides are parsed first, so differing key order or spacing never fails the
        // assertion.
        org.junit.Assert.assertEquals(com.alibaba.fastjson.JSON.parse(expected), com.alibaba.fastjson.JSON.parse(actual));
    }

    /** Clicks the shown text (or its row, when the text itself takes no clicks). */
    protected static void clickText(Activity activity, String text) {
        View view = find(activity, text);
        // Climbs to the first clickable ancestor. A list row is not clickable itself, so reaching
        // an AdapterView means the click goes through performItemClick and fires the list's item
        // listener.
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
        // Fails naming the text when nothing on the screen shows it.
        assertTrue("no " + text, view != null);
        view.performClick();
    }
}
