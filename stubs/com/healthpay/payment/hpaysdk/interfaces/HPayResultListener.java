// Stand-in for the health payment SDK's result listener (com.healthpay.payment), written from this app's callers.
package com.healthpay.payment.hpaysdk.interfaces;

/** Receives a result code and its message. */
public interface HPayResultListener {
    void result(String resultCode, String message);
}
