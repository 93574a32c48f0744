/*
 * Shows a short toast through the given context; a null context or null message shows nothing, and
 * repeated calls queue instead of replacing one another.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with the given message.
 */
public class ToastUtils {
    public static void showMessage(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
