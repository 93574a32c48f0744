/*
 * Drives LoginActivity against recorded answers for logon/login and checks both what was sent and
 * what the app keeps afterwards. login builds the screen with an optional intent, fills in phone
 * and password, and presses login. Tests then wait for the screen to finish or for a toast. Where
 * validation stops the request, they check the toast at once. ANSWER is a successful body whose
 * token and user id the assertions look for in AppApplication and LocalDataUtil. Other tests cover
 * the result code when the screen is opened for a result, the path from the appointment tile
 * through login, and the captcha gate before registration.
 */
package com.dallavan.mhealthp.zhuhai.account;

import android.app.Activity;
import android.content.Intent;

import com.app.tanklib.util.MD5;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.CaptchaActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.Password1Activity;
import com.dallavan.mhealthp.zhuhai.activity.accout.RegisterActivity;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {
    /**
     * A code of 200 with accessToken tk-1 and user u1 named 张三; later assertions expect these
     * exact values to be stored.
     */
    private static final String ANSWER =
            "{\"code\":200,\"msg\":\"\",\"body\":{\"accessToken\":\"tk-1\",\"user\":{\"userId\":\"u1\",\"name\":\"张三\"}}}";

    /**
     * intent is passed straight to Robolectric, with null for the plain login tests; each call
     * builds a fresh screen, so toasts come from separate activities.
     */
    private LoginActivity login(Intent intent, String phone, String pwd) {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(activity, R.id.et_user, phone);
        type(activity, R.id.et_pwd, pwd);
        click(activity, R.id.tv_login);
        return activity;
    }

    @Test
    public void logsInStoresTheUserAndOpensTheTabs() throws Exception {
        server.answer("logon/login", ANSWER);
        final LoginActivity activity = login(null, PHONE, "abc12345");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // The first recorded call is the login request: loginName is the sm4 helper's form of the
        // phone and pwd is the MD5 of the password, so the plain password is not in the body.
        BackendStandIn.Recorded call = server.calls().get(0);
        assertEquals("/hcn-web/logon/login", call.path);
        JsonObject sent = JsonParser.parseString(call.body).getAsJsonObject();
        assertEquals(sm4(PHONE), sent.get("loginName").getAsString());
        assertEquals(MD5.getMD5("abc12345"), sent.get("pwd").getAsString());
        assertEquals("tk-1", AppApplication.accessToken);
        assertEquals("u1", AppApplication.loginUserVo.userId);
        assertEquals("u1", LocalDataUtil.getInstance().getLoginUserVo().userId);
        assertEquals(PHONE, LocalDataUtil.getInstance().getPhone());
        // With no key2 extra, a successful login starts MainTabActivity.
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startedForAResultItAnswers99() throws Exception {
        server.answer("logon/login", ANSWER);
        // With key2 set to true, the screen finishes with RESULT_LOGIN instead of starting the
        // tabs.
        final LoginActivity activity = login(new Intent().putExtra("key2", true), PHONE, "abc12345");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoginFromTheAppointmentTileKnowsThePerson() throws Exception {
        server.answer("logon/login", ANSWER);
        // The device-info answer describes a certified person whose certificate number is given in
        // the sm4 helper's form, as the app receives it.
        server.answer("hcn.device|getAppInfoByDevice", "{\"user\":{\"mpiId\":\"mpi-1\",\"personName\":\"张三\","
                + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"" + sm4(ID_NO) + "\"}},"
                + "\"properties\":{\"certified\":\"1\"}}");
        MainTabActivity main = launch(MainTabActivity.class, null);
        click(main, R.id.rl_appointment_register);
        // Robolectric records a start for a result in both queues, so the plain queue is drained
        // here; that lets the later getNextStartedActivity see only what follows the login.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        final LoginActivity activity = login(toLogin.intent, PHONE, "abc12345");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Delivers login's result code to the tab screen as if the system had returned it, matched
        // by the same intent and with no data.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(activity).getResultCode(), null);

        assertEquals(AppointMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the result, the tab screen opens the appointment screen and queries the sign
        // service with the app id and the user id u1 from ANSWER.
        awaitCall("pcn.residentSignService", "querySignApplyInfo");
        assertEquals("[\"hcn.zhuhai\",\"u1\"]", sent("pcn.residentSignService", "querySignApplyInfo"));
        click(main, R.id.rb_my);
        // The name 张三 appears on the my tab as 张*, with only the first character kept.
        awaitShown(main, "张*");
        assertTrue(shows(main, "已实名认证"));
    }

    @Test
    public void checksThePhoneAndPasswordBeforeSending() {
        // Three rejections, each stopped before sending: an empty phone, the ten-digit 1380013800,
        // and an empty password; the empty call list proves that no request went out.
        login(null, "", "abc12345");
        assertEquals("手机号不能为空，请输入", toast());
        login(null, "1380013800", "abc12345");
        assertEquals("手机号不符合规则，请重新输入", toast());
        login(null, PHONE, "");
        assertEquals("密码不能为空，请输入", toast());
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        // Code 501 with a null body: the server's msg becomes the toast, no user or token is
        // stored, and the screen stays open.
        server.answer("logon/login", "{\"code\":501,\"msg\":\"用户名或密码错误\",\"body\":null}");
        final LoginActivity activity = login(null, PHONE, "wrong123");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名或密码错误".equals(toast());
            }
        });
        assertNull(AppApplication.loginUserVo);
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void opensForgottenPasswordAndRegisterAfterThePassedSliderCheck() {
        // Forgotten password opens Password1Activity directly, while register first starts
        // CaptchaActivity for a result.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.tv_forget);
        assertEquals(Password1Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.tv_register);
        ShadowActivity.IntentForResult captcha = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptchaActivity.class.getName(), captcha.intent.getComponent().getClassName());
        // Drains the copy of the captcha start from the plain queue, so the null check below sees
        // only starts caused by the results.
        shadowOf(activity).getNextStartedActivity();

        // A cancelled captcha opens nothing; only RESULT_OK leads on to RegisterActivity.
        shadowOf(activity).receiveResult(captcha.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(captcha.intent, Activity.RESULT_OK, null);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
