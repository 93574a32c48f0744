/*
 * Checks what happens when a LoginOutEvent is posted on the default EventBus while a
 * LoginOutHandler is registered. The open screen finishes, the stored user and token are cleared,
 * and LoginActivity is started. The @Before step stores user u1 and token tk-1 so that the
 * clearing can be seen. @After unregisters the handler so that it does not receive events from
 * later tests.
 */
package com.dallavan.mhealthp.zhuhai.account;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.activity.accout.CloseAccountActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginOutHandler;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.event.LoginOutEvent;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AccountTestBase {
    private LoginOutHandler handler;

    @Before
    public void logIn() {
        handler = new LoginOutHandler(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(handler);
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(handler);
    }

    private void assertLoggedOut() {
        assertNull(AppApplication.loginUserVo);
        assertNull(LocalDataUtil.getInstance().getLoginUserVo());
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        // The login screen is started from the application context, not from an activity, so its
        // intent is read from the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheUserClosesTheScreensAndOpensLogin() {
        CloseAccountActivity open = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();
        // The checks follow post with no waiting, so they need the handler to have acted before
        // post returns.
        EventBus.getDefault().post(new LoginOutEvent());
        assertTrue(open.isFinishing());
        assertLoggedOut();
    }
}
