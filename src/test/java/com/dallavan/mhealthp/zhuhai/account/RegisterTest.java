package com.dallavan.mhealthp.zhuhai.account;

import com.app.tanklib.util.MD5;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Registration: requesting the SMS code, and the password rules checked before anything is sent.
 */
public class RegisterTest extends AccountTestBase {
    private RegisterActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Enters phone, code and password and presses register together, so every call types all three
     * fields again.
     */
    private void register(String pwd) {
        type(activity, R.id.et_user, PHONE);
        type(activity, R.id.et_checkcard, "123456");
        type(activity, R.id.et_pwd, pwd);
        click(activity, R.id.tv_reg);
    }

    @Test
    public void registersWithTheSmsCodeAndPassword() throws Exception {
        server.answer("hcn.smsService|getIdentifyingCode", "null");
        server.answer("hcn.register|registerPatientWithInviteCode", "null");
        type(activity, R.id.et_user, PHONE);
        click(activity, R.id.tv_checkcard);
        awaitLatestToast("已成功发送短信");
        assertEquals("[\"hcn.zhuhai\",\"patient\",\"" + sm4(PHONE) + "\",\"register\"]",
                server.lastCall().params.toString());

        register("abc12345");
        awaitLatestToast("注册成功");
        // Params in order: "hcn.zhuhai", the sm4 phone, MD5 of the password, the SMS code, and an
        // empty last value.
        assertEquals("[\"hcn.zhuhai\",\"" + sm4(PHONE) + "\",\"" + MD5.getMD5("abc12345") + "\",\"123456\",\"\"]",
                server.lastCall().params.toString());
        assertEquals(PHONE, AppApplication.phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksThePasswordRulesBeforeSending() {
        // One rule per call: 8 to 20 characters ("abc123" has 6), both letters and digits, and no
        // Chinese characters.
        register("abc123");
        assertEquals("密码长度为8-20位，请输入", toast());
        register("abcdefgh");
        assertEquals("密码须同时包含字母和数字", toast());
        register("密码abc12345");
        assertEquals("密码中不可以包含中文字符", toast());
        // A five-digit number fails the phone rule before any code is requested.
        type(activity, R.id.et_user, "12345");
        click(activity, R.id.tv_checkcard);
        assertEquals("手机号不符合规则，请重新输入", toast());
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersMessage() throws Exception {
        server.answer("hcn.register|registerPatientWithInviteCode", "{\"code\":601,\"msg\":\"该手机号已注册\",\"body\":null}");
        register("abc12345");
        awaitLatestToast("该手机号已注册");
        assertFalse(activity.isFinishing());
    }
}
