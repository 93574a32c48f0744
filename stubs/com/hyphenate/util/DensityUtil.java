// Stand-in for the chat SDK's size helper (com.hyphenate), written from this app's callers: the
// SDK's classes fail JVM verification (no stack map frames), so it cannot load under Robolectric.
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    /** dp to whole pixels for the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
