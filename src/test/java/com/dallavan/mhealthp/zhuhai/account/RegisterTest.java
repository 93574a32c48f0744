/*
 * Robolectric tests of RegisterActivity against the test server and helpers inherited from
 * AccountTestBase. One test requests an SMS code and then registers. It checks that the phone goes
 * out only in its sm4 form and the password only as its MD5. Another test shows that local
 * password and phone rules reject input before any call reaches the server. A third shows that a
 * refusal from the server leaves the screen open with the server's message. The last picks a code
 * picture from two content URIs, one with no provider and one served by NamesOnly, and expects the
 * "not recognised" toast both times.
 */
package com.dallavan.mhealthp.zhuhai.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.app.tanklib.util.MD5;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTestBase {
    private RegisterActivity activity;

    @Before
    public void open() {
        // Each test gets a fresh screen. setup() drives it through create, start and resume, so
        // its views and click handlers are live.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Types the phone, the fixed code "123456" and the given password, then taps register. No code
     * request is needed first, because the server answer is prepared separately.
     */
    private void register(String pwd) {
        type(activity, R.id.et_user, PHONE);
        type(activity, R.id.et_checkcard, "123456");
        type(activity, R.id.et_pwd, pwd);
        click(activity, R.id.tv_reg);
    }

    @Test
    public void registersWithTheSmsCodeAndPassword() throws Exception {
        // Both services answer the literal "null", which the screen must accept as success.
        server.answer("hcn.smsService|getIdentifyingCode", "null");
        server.answer("hcn.register|registerPatientWithInviteCode", "null");
        type(activity, R.id.et_user, PHONE);
        click(activity, R.id.tv_checkcard);
        awaitLatestToast("已成功发送短信");
        // The code request sends four values with the phone in sm4 form, so the plain number never
        // appears in the parameters.
        assertEquals("[\"hcn.zhuhai\",\"patient\",\"" + sm4(PHONE) + "\",\"register\"]",
                server.lastCall().params.toString());

        register("abc12345");
        awaitLatestToast("注册成功");
        // The registration parameters, in order, are the app key, the sm4 phone, the MD5 of the
        // password, the typed code and a trailing empty string.
        assertEquals("[\"hcn.zhuhai\",\"" + sm4(PHONE) + "\",\"" + MD5.getMD5("abc12345") + "\",\"123456\",\"\"]",
                server.lastCall().params.toString());
        // A successful registration stores the plain phone in AppApplication.phone and closes the
        // screen.
        assertEquals(PHONE, AppApplication.phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksThePasswordRulesBeforeSending() {
        // Each password breaks exactly one rule. "abc123" has 6 characters, below the minimum of
        // 8. "abcdefgh" has no digit. The third contains Chinese characters.
        register("abc123");
        assertEquals("密码长度为8-20位，请输入", toast());
        register("abcdefgh");
        assertEquals("密码须同时包含字母和数字", toast());
        register("密码abc12345");
        assertEquals("密码中不可以包含中文字符", toast());
        // A 5-digit phone number fails the phone rule when a code is requested.
        type(activity, R.id.et_user, "12345");
        click(activity, R.id.tv_checkcard);
        assertEquals("手机号不符合规则，请重新输入", toast());
        // None of the four rejected actions reached the server.
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersMessage() throws Exception {
        // The server answers code 601 with a message. The screen shows that message and does not
        // finish.
        server.answer("hcn.register|registerPatientWithInviteCode", "{\"code\":601,\"msg\":\"该手机号已注册\",\"body\":null}");
        register("abc12345");
        awaitLatestToast("该手机号已注册");
        assertFalse(activity.isFinishing());
    }

    /** A documents provider that answers each query with the display name only. */
    public static class NamesOnly extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has one column, the display name, and one row, "code.jpg". A screen
            // looking for a file path column finds none.
            MatrixCursor names = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            names.addRow(new Object[]{"code.jpg"});
            return names;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type. The remaining methods change nothing and report 0
            // rows or a null URI.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the scan icon, chooses a picture and picks the document at uri. */
    private void pickCodePicture(Uri uri) {
        click(activity, R.id.iv_scan);
        // The scan icon opens a dialog; btn_photo in it starts the picture picker for a result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's own intent is handed back with RESULT_OK and the chosen URI as data, as if
        // the user had picked that document.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aCodePictureFromAProviderWithoutAFilePathIsRead() {
        Uri document = Uri.parse("content://com.example.documents/document/1");
        // Three bytes are registered for the URI, so opening its stream succeeds even though no
        // provider answers a query for it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(document, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The provider answers no cursor at all.
        pickCodePicture(document);
        assertEquals("未能识别...", toast());

        // NamesOnly is installed under the authority "com.example.names", so the second URI's
        // query reaches its one-column cursor.
        Robolectric.setupContentProvider(NamesOnly.class, "com.example.names");
        Uri other = Uri.parse("content://com.example.names/document/2");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(other, new ByteArrayInputStream(new byte[]{4, 5, 6}));
        // The provider's cursor has no file path column.
        pickCodePicture(other);
        assertEquals("未能识别...", toast());
        // Neither failed pick closes the registration screen.
        assertFalse(activity.isFinishing());
    }
}
