// Stand-in for the health payment SDK's channel listener (com.healthpay.payment), written from this app's callers.
package com.healthpay.payment.hpaysdk.interfaces;

import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.List;

/** Receives either the open channels or, when they cannot be had, a code and message. */
public interface HPayResultGetChannelListener {
    void result(String resultCode, String message);

    void result(String resultCode, List<PayChannel> channels);
}
