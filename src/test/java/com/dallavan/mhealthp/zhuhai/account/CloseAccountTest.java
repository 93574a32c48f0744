/*
 * Closes an account through CloseAccountActivity with an SMS code. A LoginOutHandler is registered
 * on the default EventBus so that the logout after a successful close clears the stored user.
 * Before each test, user u1, token tk-1 and a phone are stored, and the SMS-code call is given an
 * answer. The screen is then moved through its steps by pressing btn_next, typing a reason, and
 * pressing btn_next again. submit types a code, presses submit, and waits for an expected toast.
 */
package com.dallavan.mhealthp.zhuhai.account;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.CloseAccountActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginOutHandler;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CloseAccountTest extends AccountTestBase {
    /**
     * The handler is registered on the process-wide default EventBus, so it is unregistered after
     * each test; registering the same subscriber twice would throw.
     */
    private LoginOutHandler handler;
    private CloseAccountActivity activity;

    @Before
    public void logIn() {
        handler = new LoginOutHandler(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(handler);
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        LocalDataUtil.getInstance().setPhone(PHONE);
        server.answer("hcn.smsService|getIdentifyingCode", "null");
        activity = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();
        click(activity, R.id.btn_next);
        type(activity, R.id.et_reason, "不再使用");
        click(activity, R.id.btn_next);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(handler);
    }

    private void submit(String code, final String expectedToast) throws Exception {
        type(activity, R.id.et_code, code);
        click(activity, R.id.submit_btn);
        // The result arrives asynchronously, so this polls until the toast matches instead of
        // reading it once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return expectedToast.equals(toast());
            }
        });
    }

    @Test
    public void closesTheAccountWithTheSmsCodeAndLogsOut() throws Exception {
        assertEquals("138****8000", ((android.widget.TextView) activity.findViewById(R.id.user_mobile)).getText().toString());
        click(activity, R.id.btn_get_code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "已成功发送短信".equals(toast());
            }
        });
        // The SMS request sends the app id, the role, the phone as typed, and "cancellation" as
        // its purpose.
        assertEquals("[\"hcn.zhuhai\",\"patient\",\"" + PHONE + "\",\"cancellation\"]",
                server.lastCall().params.toString());

        server.answer("hcn.register|cancellation", "true");
        submit("123456", "注销成功");
        // The close request carries the phone, the code and the reason typed during setup, in that
        // order.
        assertEquals("[\"" + PHONE + "\",\"123456\",\"不再使用\"]", server.lastCall().params.toString());
        assertTrue(activity.isFinishing());
        assertNull(AppApplication.loginUserVo);
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
    }

    @Test
    public void aRefusalOrAFalseAnswerKeepsTheAccount() throws Exception {
        // No code has been typed, so the check fails before any request; the empty call list also
        // shows that setup sent nothing to the server.
        click(activity, R.id.submit_btn);
        assertEquals("验证码不能为空", toast());
        assertTrue(server.calls().isEmpty());

        // A non-200 answer has its msg shown as the toast, and a plain false body gives the
        // generic failure toast; in both cases the screen stays open and user u1 is kept.
        server.answer("hcn.register|cancellation", "{\"code\":502,\"msg\":\"验证码错误\",\"body\":null}");
        submit("000000", "验证码错误");
        server.answer("hcn.register|cancellation", "false");
        submit("123456", "注销失败");
        assertFalse(activity.isFinishing());
        assertEquals("u1", AppApplication.loginUserVo.userId);
    }
}
