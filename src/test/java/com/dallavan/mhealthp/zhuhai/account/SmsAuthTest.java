/*
 * Drives the SMS identity check screen with Robolectric against the recording server inherited
 * from AccountTestBase. Each test opens the activity with a phone extra and scripts the server's
 * answers for the two smsService methods. It then types and clicks through the base class's view
 * helpers and waits for a toast or for the activity to finish. EventBus events posted along the
 * way are collected by action, so the outcome is checked both in what was sent and in what the
 * screen announces.
 */
package com.dallavan.mhealthp.zhuhai.account;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.info.SmsAuthActivity;
import com.dallavan.mhealthp.zhuhai.model.event.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.BackendStandIn;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Identity verification by an SMS code to the account's original phone. */
public class SmsAuthTest extends AccountTestBase {
    /**
     * Holds the action of every Event received while this test is registered, in arrival order.
     * The list is compared as a whole through its toString form.
     */
    private final List<String> events = new ArrayList<>();
    private SmsAuthActivity activity;

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.action);
    }

    @Before
    public void open() {
        // Registering before the activity is built means that any event posted during setup is
        // caught as well.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(SmsAuthActivity.class, new Intent().putExtra("phone", PHONE)).setup().get();
    }

    @After
    public void unregister() {
        // EventBus.getDefault() is process-wide, so a subscriber left over from an earlier test
        // would keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Types the code and submits it, then polls until the expected toast appears. With expected
     * null it instead polls until the activity finishes, which is how a successful check is
     * recognised.
     */
    private void submit(String code, final String expected) throws Exception {
        type(activity, R.id.et_code, code);
        click(activity, R.id.submit_btn);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return expected == null ? activity.isFinishing() : expected.equals(toast());
            }
        });
    }

    @Test
    public void aRightCodeVerifiesTheIdentity() throws Exception {
        assertTrue(shows(activity, "138****8000"));
        server.answer("hcn.smsService|getIdentifyingCode", "null");
        server.answer("hcn.smsService|validateCode", "null");
        click(activity, R.id.btn_get_code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "已成功发送短信".equals(toast());
            }
        });
        // The send request carries four parameters, with the phone in its sm4 form in third place.
        assertEquals("[\"hcn.zhuhai\",\"patient\",\"" + sm4(PHONE) + "\",\"auth\"]", server.lastCall().params.toString());

        submit("123456", null);
        List<BackendStandIn.Recorded> checks = server.callsTo("hcn.smsService", "validateCode");
        // Only the most recent validateCode call is checked: the phone in sm4 form followed by the
        // typed code, so earlier calls to it do not matter.
        assertEquals("[\"" + sm4(PHONE) + "\",\"123456\"]", checks.get(checks.size() - 1).params.toString());
        assertEquals("[idenlityAuthSussecc]", events.toString());
    }

    @Test
    public void anEmptyOrWrongCodeVerifiesNothing() throws Exception {
        click(activity, R.id.submit_btn);
        // The toast is read right after the click with no await, so the empty-code message is
        // produced without any server round trip.
        assertEquals("验证码不能为空", toast());
        // An error envelope with code 502 makes validateCode fail, and its msg becomes the toast
        // that submit waits for.
        server.answer("hcn.smsService|validateCode", "{\"code\":502,\"msg\":\"验证码错误\",\"body\":null}");
        submit("000000", "验证码错误");
        assertTrue(events.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
