/*
 * Sends requests through HttpUtils.addSubscriptionPost, which answers asynchronously, and records
 * what reaches an HttpSubscriber: a JsonResultVo on success or the server's msg on error. The
 * outcome list is shared between the subscriber's callbacks and awaitOutcome, which pumps the main
 * looper until a callback has run. The server URL and token come from the system property and
 * LocalDataUtil set in setUp.
 */
package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** HttpUtils' Retrofit path and HttpSubscriber against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private BackendStandIn server;
    /**
     * Each entry is either a success result or an error message string, and each test expects
     * exactly one entry.
     */
    private final List<Object> outcome = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LocalDataUtil.setAccessToken("token-9");
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /**
     * Builds a fresh subscriber for each call; both of its callbacks write into the shared outcome
     * list.
     */
    private HttpSubscriber<JsonResultVo<List<ImageUpdataBean>>> subscriber() {
        return new HttpSubscriber<JsonResultVo<List<ImageUpdataBean>>>() {
            @Override
            protected void onLoadSuccess(JsonResultVo<List<ImageUpdataBean>> result) {
                outcome.add(result);
            }

            @Override
            protected void onLoadError(String msg) {
                outcome.add(msg);
            }
        };
    }

    /** Runs the main looper until the subscriber has been called. */
    private Object awaitOutcome() throws InterruptedException {
        // Allows up to 500 rounds of idling plus a 10 ms sleep, roughly five seconds, so that
        // callbacks queued on the main looper by the response get to run.
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one entry is required; two would mean that both callbacks fired or that one
        // fired twice.
        assertEquals(1, outcome.size());
        return outcome.get(0);
    }

    @Test
    public void postParsesTheBodyAndSendsTheCall() throws Exception {
        server.answer("pcn.residentSignService|querySignApplyInfo", "[{\"fileId\":5}]");
        // PCN_TYPE routes the request to /pcn-core, as the recorded path shows.
        HttpUtils.addSubscriptionPost(HttpUtils.PCN_TYPE, "pcn.residentSignService", "querySignApplyInfo",
                Arrays.<Object>asList("hcn.zhuhai", "u1"), subscriber());

        @SuppressWarnings("unchecked")
        JsonResultVo<List<ImageUpdataBean>> result = (JsonResultVo<List<ImageUpdataBean>>) awaitOutcome();
        assertEquals(5, result.getData().get(0).fileId);
        BackendStandIn.Recorded call = server.lastCall();
        assertEquals("/pcn-core/*.jsonRequest", call.path);
        assertEquals("querySignApplyInfo", call.serviceMethod());
        assertEquals("token-9", call.token());
        assertEquals("[\"hcn.zhuhai\",\"u1\"]", call.params.toString());
    }

    @Test
    public void aRefusalReachesOnLoadErrorWithItsMessage() throws Exception {
        server.answer("hcn.notification|getAllNotificationCount", "{\"code\":501,\"msg\":\"请先登录\"}");
        // A null parameter list is sent as [] here too, and the server's msg reaches onLoadError.
        HttpUtils.addSubscriptionPost(HttpUtils.HCN_TYPE, "hcn.notification", "getAllNotificationCount", null, subscriber());
        assertEquals("请先登录", awaitOutcome());
        assertEquals("[]", server.lastCall().params.toString());
    }

    @Test
    public void aNullBodyIsASuccessWithoutResult() throws Exception {
        server.answer("hcn.productBannerService|countClicks", "null");
        HttpUtils.addSubscriptionPost(HttpUtils.HCN_TYPE, "hcn.productBannerService", "countClicks", null, subscriber());
        // A body of null must leave exactly one null entry in outcome.
        assertNull(awaitOutcome());
    }
}
