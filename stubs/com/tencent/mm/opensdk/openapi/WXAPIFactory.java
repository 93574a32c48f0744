// Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk), written from this app's callers:
// the SDK's classes fail JVM verification (no stack map frames), so it cannot load under Robolectric.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /** appId: the app's WeChat id; checkSignature: whether WeChat's signature would be checked. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // All arguments are ignored here, unlike in WeChat's factory.
        return new IWXAPI() {
        };
    }
}
