// Stand-in for the health payment SDK's factory (com.healthpay.payment), written from this app's callers.
package com.healthpay.payment.hpaysdk;

/** Makes the payment API for a merchant (developer id) and the payment server's address. */
public final class HPayAPIFactory {
    private HPayAPIFactory() {
    }

    public static HPayApi createHPayApi(String developerId, String appPayUrl) {
        return new HPayApi(developerId, appPayUrl);
    }
}
