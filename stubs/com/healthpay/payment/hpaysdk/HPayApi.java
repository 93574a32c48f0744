// Stand-in for the health payment SDK's API (com.healthpay.payment), written from this app's callers.
package com.healthpay.payment.hpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Billing stand-in: no payment is ever made here. doPay answers "not paid" (code "-1") unless a
 * test's own call to setPayResult says otherwise, e.g. setPayResult("1001", ..) for "paid, being
 * processed", after which the app asks its server for the outcome. Answers come on the main thread.
 */
public class HPayApi {
    public static final String UNPAID_CODE = "-1";
    public static final String UNPAID_MESSAGE = "未支付";

    private static String payCode = UNPAID_CODE;
    private static String payMessage = UNPAID_MESSAGE;
    private static List<String> openChannels = Arrays.asList("2", "3");

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** For the merchant (developer id) and the payment server's address; neither is contacted here. */
    HPayApi(String developerId, String appPayUrl) {
    }

    /** What every later doPay answers; reset() goes back to "not paid". For tests only. */
    public static synchronized void setPayResult(String resultCode, String message) {
        payCode = resultCode;
        payMessage = message;
    }

    /** The channel ids getOpenChannel lists (default "2" and "3", the two the app knows). */
    public static synchronized void setOpenChannels(String... ids) {
        openChannels = Arrays.asList(ids);
    }

    public static synchronized void reset() {
        payCode = UNPAID_CODE;
        payMessage = UNPAID_MESSAGE;
        openChannels = Arrays.asList("2", "3");
    }

    /** Lists the channels open for this merchant; arg1 and arg2 are the two values the app's server gave. */
    public void getOpenChannel(Context context, String arg1, String arg2, final HPayResultGetChannelListener listener) {
        final List<PayChannel> channels = new ArrayList<>();
        synchronized (HPayApi.class) {
            for (String id : openChannels) channels.add(new PayChannel(id));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.result("0", channels);
            }
        });
    }

    /** Pays the trade that the two values from the app's server describe. */
    public void doPay(Context context, String arg1, String arg2, final HPayResultListener listener) {
        final String code, message;
        synchronized (HPayApi.class) {
            code = payCode;
            message = payMessage;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.result(code, message);
            }
        });
    }
}
