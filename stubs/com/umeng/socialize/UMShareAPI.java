// Stand-in for the umeng share SDK's entry point (com.umeng.socialize), written from this app's callers.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The real SDK gets the platform app's answer through the sharing activity's onActivityResult;
 * ShareAction here never leaves the app, so there is never an answer to pass on.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Frees what the SDK holds for the activity; nothing is held here. */
    public void release() {
    }
}
