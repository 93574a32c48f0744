package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen instead of queueing behind it.
 */
public class ToastSingle {
    private static Toast toast;

    public static void showToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        if (toast != null) {
            // Cancelling first lets the new message show at once.
            toast.cancel();
        }
        // The application context keeps the static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
