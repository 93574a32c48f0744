/*
 * Covers two password flows: the reset across two screens and the change in SettingPwdActivity. In
 * the reset, Password1Activity checks the phone and passes it to Password2Activity as the phonenum
 * extra. secondStep builds the first screen, types the phone, and follows the started intent to
 * build the second. reset fills in the code, the password and its repeat, then presses next. Each
 * test registers backend answers before acting, then checks the recorded params or body, the
 * toast, and whether the screen finished.
 */
package com.dallavan.mhealthp.zhuhai.account;

import android.content.Intent;
import android.widget.TextView;

import com.app.tanklib.util.MD5;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.Password1Activity;
import com.dallavan.mhealthp.zhuhai.activity.accout.Password2Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.SettingPwdActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten password (Password1Activity, Password2Activity) and the change of password (SettingPwdActivity). */
public class PasswordTest extends AccountTestBase {

    /**
     * Sends nothing to the server, which the empty call list in the second test depends on.
     */
    private Password2Activity secondStep() {
        Password1Activity first = Robolectric.buildActivity(Password1Activity.class).setup().get();
        type(first, R.id.et_user, PHONE);
        click(first, R.id.tv_get_checkno);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(PHONE, next.getStringExtra("phonenum"));
        return Robolectric.buildActivity(Password2Activity.class, next).setup().get();
    }

    /**
     * The code is always 123456; only the two password fields vary between calls.
     */
    private void reset(Password2Activity activity, String pwd, String pwd2) {
        type(activity, R.id.et_checkcard, "123456");
        type(activity, R.id.et_pwd, pwd);
        type(activity, R.id.et_pwd_2, pwd2);
        click(activity, R.id.tv_next);
    }

    @Test
    public void setsANewPasswordWithTheSmsCode() throws Exception {
        server.answer("hcn.smsService|getIdentifyingCode", "null");
        server.answer("hcn.smsService|validateCode", "null");
        server.answer("hcn.register|findPassword", "null");
        Password2Activity activity = secondStep();
        // The second screen shows the phone taken from the phonenum extra with its middle digits
        // masked, 138****8000.
        assertEquals("验证码将发送至手机138****8000", ((TextView) activity.findViewById(R.id.textphone)).getText().toString());
        click(activity, R.id.tv_checkcard);
        awaitLatestToast("已成功发送短信");
        // Unlike the close-account request, this SMS request sends the phone in the sm4 helper's
        // form, with "pwd" as its purpose.
        assertEquals("[\"hcn.zhuhai\",\"patient\",\"" + sm4(PHONE) + "\",\"pwd\"]", server.lastCall().params.toString());

        reset(activity, "abc12345", "abc12345");
        awaitLatestToast("密码设置成功，请登录");
        // validateCode is sent first with the phone and code; findPassword, the last call, then
        // carries the MD5 of the new password.
        assertEquals("[\"" + sm4(PHONE) + "\",\"123456\"]",
                server.callsTo("hcn.smsService", "validateCode").get(0).params.toString());
        assertEquals("[\"hcn.zhuhai\",\"patient\",\"" + sm4(PHONE) + "\",\"" + MD5.getMD5("abc12345") + "\"]",
                server.lastCall().params.toString());
        assertEquals(PHONE, AppApplication.phone);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP makes the return to login finish any screens above an existing login screen
        // instead of stacking a new one on them.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aWrongCodeOrUnequalPasswordsSetNothing() throws Exception {
        Password1Activity first = Robolectric.buildActivity(Password1Activity.class).setup().get();
        // An eleven-digit number starting with 2 is refused, and no second screen is started.
        type(first, R.id.et_user, "23800138000");
        click(first, R.id.tv_get_checkno);
        assertEquals("手机号不符合规则，请重新输入", toast());
        assertNull(shadowOf(first).getNextStartedActivity());

        Password2Activity activity = secondStep();
        // abc12345 against abc12346 differ by one character and are refused locally before any
        // request.
        reset(activity, "abc12345", "abc12346");
        assertEquals("两次密码输入不一样，请重新输入", toast());
        assertTrue(server.calls().isEmpty());

        // An error answer to validateCode shows its msg and stops the flow before findPassword, so
        // the screen stays open.
        server.answer("hcn.smsService|validateCode", "{\"code\":502,\"msg\":\"验证码错误\",\"body\":null}");
        reset(activity, "abc12345", "abc12345");
        awaitLatestToast("验证码错误");
        assertTrue(server.callsTo("hcn.register", "findPassword").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changesThePassword() throws Exception {
        server.answer("logon/changepwd", "{\"code\":200,\"msg\":\"\",\"body\":null}");
        // The KEY_LOGIN_USER extra supplies the phone that is later sent as loginName in the sm4
        // helper's form.
        SettingPwdActivity activity = Robolectric.buildActivity(SettingPwdActivity.class,
                new Intent().putExtra("KEY_LOGIN_USER", PHONE)).setup().get();
        assertTrue(shows(activity, "修改密码"));
        type(activity, R.id.old, "old12345");
        type(activity, R.id.newpwd, "new12345");
        // Focus is put on a field before submitting; the next test shows that the checks also run
        // when nothing has focus.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.newpwd));
        click(activity, R.id.submit);
        awaitLatestToast("密码修改成功");
        JsonObject sent = JsonParser.parseString(server.lastCall().body).getAsJsonObject();
        assertEquals("/hcn-web/logon/changepwd", server.lastCall().path);
        assertEquals(MD5.getMD5("old12345"), sent.get("originalPwd").getAsString());
        assertEquals(MD5.getMD5("new12345"), sent.get("newPwd").getAsString());
        assertEquals(sm4(PHONE), sent.get("loginName").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubmitWithNoFieldFocusedIsChecked() {
        SettingPwdActivity activity = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        click(activity, R.id.submit);
        assertEquals("原密码为空，请输入", toast());
    }

    @Test
    public void theNewPasswordMustDifferAndFollowTheRules() throws Exception {
        SettingPwdActivity activity = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.old));
        type(activity, R.id.old, "old12345");
        // An unchanged password is refused first, then short1, six characters, fails the rule
        // check; neither reaches the server.
        type(activity, R.id.newpwd, "old12345");
        click(activity, R.id.submit);
        assertEquals("原密码不能与新密码相同，请输入", toast());
        type(activity, R.id.newpwd, "short1");
        click(activity, R.id.submit);
        assertEquals("密码不符合规则，请输入", toast());
        assertTrue(server.calls().isEmpty());

        // A 403 answer shows the server's msg, and the screen stays open.
        server.answer("logon/changepwd", "{\"code\":403,\"msg\":\"原密码错误\",\"body\":null}");
        type(activity, R.id.newpwd, "new12345");
        click(activity, R.id.submit);
        awaitLatestToast("原密码错误");
        assertFalse(activity.isFinishing());
    }
}
