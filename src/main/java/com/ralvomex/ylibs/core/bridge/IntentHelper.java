package com.ralvomex.ylibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens by class. The Bundle forms and openClassResult are those of
 * com.ralvomex.xlibs.core.bridge.IntentHelper; a single value goes under the extra "Key1".
 */
public class IntentHelper extends com.ralvomex.xlibs.core.bridge.IntentHelper {

    /** Read back with getStringExtra("Key1"). */
    public static void openClass(Context context, Class<?> target, String value) {
        Intent intent = new Intent(context, target);
        // Under the single-value key "Key1" used with the xlibs Bundle forms.
        intent.putExtra("Key1", value);
        start(context, intent);
    }

    /** Read back with getLongExtra("Key1", default). */
    public static void openClass(Context context, Class<?> target, long value) {
        Intent intent = new Intent(context, target);
        intent.putExtra("Key1", value);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context, such as the application or a service, needs
            // NEW_TASK. Without it, startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
