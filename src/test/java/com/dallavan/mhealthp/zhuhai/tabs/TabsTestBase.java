package com.dallavan.mhealthp.zhuhai.tabs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import org.junit.Before;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The tab screens against the backend stand-in (server.base), with a logged-in user. */
public abstract class TabsTestBase extends AppTestBase {

    /**
     * Runs before every test in the subclasses, so each screen starts with this user logged in.
     */
    @Before
    public void logInTestUser() {
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.phoneNo = PHONE;
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        logInUser(info);
    }

    /**
     * Polls until the text is shown, so asynchronous loads can finish.
     */
    protected void awaitShown(final View root, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, text);
            }
        });
    }

    /**
     * Searches the whole decor view of the activity, including views added later, not just the
     * content view.
     */
    @Override
    protected void awaitShown(Activity activity, String text) throws Exception {
        awaitShown(activity.getWindow().getDecorView(), text);
    }

    /** Waits for a call to serviceId|method (or a path ending in it) and returns the parameters of the first. */
    protected String awaitFirstParams(final String serviceId, final String method) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        // Lets the main thread handle what the call queued, such as its reply, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns params of null into "null" rather than throwing.
        return String.valueOf(server.callsTo(serviceId, method).get(0).params);
    }

    /** True when a visible TextView under root (also in views not attached, e.g. pages) displays text. */
    protected static boolean shows(View root, String text) {
        return holds(root, text);
    }

    /** The answer envelope the backend sends. */
    protected static String ok(String body) {
        // The body is inserted as is, so it must already be valid JSON. An empty msg means no
        // error text.
        return "{\"code\":200,\"msg\":\"\",\"body\":" + body + "}";
    }
}
