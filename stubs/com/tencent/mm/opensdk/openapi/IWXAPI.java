// Stand-in for the WeChat open SDK's API (com.tencent.mm.opensdk), written from this app's callers:
// the SDK's classes fail JVM verification (no stack map frames), so it cannot load under Robolectric.
package com.tencent.mm.opensdk.openapi;

/** A handle to WeChat for one app id; the app makes one and calls nothing on it. */
public interface IWXAPI {
}
