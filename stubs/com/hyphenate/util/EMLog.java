// Stand-in for the chat SDK's logger (com.hyphenate), written from this app's callers: the SDK's
// classes fail JVM verification (no stack map frames), so it cannot load under Robolectric.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        if (msg != null) Log.e(tag, msg);
    }
}
