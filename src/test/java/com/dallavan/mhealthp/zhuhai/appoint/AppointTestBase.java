package com.dallavan.mhealthp.zhuhai.appoint;

import android.app.Activity;
import android.os.Looper;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import org.junit.Before;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The appointment screens against the backend stand-in (server.base), with a logged-in user. */
public abstract class AppointTestBase extends AppTestBase {

    /**
     * Every appointment test runs as mpi-1, the id that booking and history calls are expected to
     * send.
     */
    @Before
    public void logInTestUser() {
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        logInUser(info);
    }

    /** The screens' delayed work runs: the clock moves 20 ms a turn. */
    @Override
    protected void step(boolean waiting) {
        // Idling the main looper 20 ms lets posted and delayed work run, so a longer delay takes
        // several turns of the wait loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The screen or its latest dialog shows text. */
    @Override
    protected boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }
}
