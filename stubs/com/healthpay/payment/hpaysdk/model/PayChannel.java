// Stand-in for the health payment SDK's pay channel (com.healthpay.payment), written from this app's callers.
package com.healthpay.payment.hpaysdk.model;

/** A payment channel that is open for the merchant; the app reads its id ("2", "3", ...). */
public class PayChannel {
    private final String id;

    public PayChannel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
