/*
 * Opens each legal text from the login screen by clicking its link, then builds the started
 * activity from the recorded intent. It checks the HTML that the screen hands to its WebView and
 * the copywriter code that it sent to the backend. open waits for the first backend call, and
 * awaitPage then waits until the WebView has received data. The failure case instead lets the
 * looper run for a while and expects that nothing was loaded.
 */
package com.dallavan.mhealthp.zhuhai.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.ProtocolActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.PrivacyAgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy policy and the user agreement, opened from the login screen. */
public class AgreementTest extends AccountTestBase {

    /**
     * Both links must be visible before one is clicked; awaitCalls(1) returns only after the new
     * screen's request has reached the server and its answer has been taken.
     */
    private Activity open(int link) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shows(login, "《用户服务协议》") && shows(login, "《隐私保护政策》"));
        click(login, link);
        Intent intent = shadowOf(login).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        awaitCalls(1);
        return activity;
    }

    /**
     * The shadow keeps only the last loadDataWithBaseURL call on wv_protocol, so this is null
     * until the screen has loaded content.
     */
    private static ShadowWebView.LoadDataWithBaseURL page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_protocol)).getLastLoadDataWithBaseURL();
    }

    private void awaitPage(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return page(activity) != null;
            }
        });
    }

    @Test
    public void showsThePrivacyPolicy() throws Exception {
        server.answer("hcn.privacyRecordService|getPrivacyRecordByVersion", "{\"content\":\"<p>隐私政策正文</p>\"}");
        Activity activity = open(R.id.tv_privacy);
        awaitPage(activity);
        assertTrue(activity instanceof PrivacyAgreementActivity);
        assertTrue(shows(activity, "隐私保护政策"));
        assertEquals("<p>隐私政策正文</p>", page(activity).data);
        // Each screen asks for a single copywriter code: 0118-02 for the privacy policy, and
        // 0118-07 for the agreement in the next test.
        assertEquals("[{\"copywriterCode\":[\"0118-02\"]}]", server.lastCall().params.toString());
    }

    @Test
    public void showsTheUserAgreement() throws Exception {
        server.answer("hcn.privacyRecordService|getPrivacyRecordByVersion", "{\"content\":\"<p>协议正文</p>\"}");
        Activity activity = open(R.id.protocol);
        awaitPage(activity);
        assertTrue(activity instanceof ProtocolActivity);
        assertTrue(shows(activity, "用户服务协议"));
        assertEquals("<p>协议正文</p>", page(activity).data);
        assertEquals("[{\"copywriterCode\":[\"0118-07\"]}]", server.lastCall().params.toString());
    }

    @Test
    public void aFailedOrEmptyAnswerLeavesThePageBlank() throws Exception {
        // No answer is registered for the privacy service here; about twenty rounds of looper
        // idling and 10 ms sleeps give a late answer time to arrive before the page is checked.
        Activity activity = open(R.id.tv_privacy);
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(page(activity));
    }
}
