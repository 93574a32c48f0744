package com.ralvomex.xlibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralvomex.xlibs.core.bridge.intents.MallIntent;

/**
 * Starts screens by class or by address.
 */
public class IntentHelper {

    public static void openClass(Context context, Class<?> target) {
        start(context, new Intent(context, target));
    }

    /** Copies every entry of data into the intent. */
    public static void openClass(Context context, Class<?> target, Bundle data) {
        Intent intent = new Intent(context, target);
        if (data != null) {
            intent.putExtras(data);
        }
        start(context, intent);
    }

    /**
     * Opens the screen that answers the intent's address inside this app: ACTION_VIEW on
     * Uri.parse(createUri), with the extras of createIntent.
     */
    public static void openClass(Context context, MallIntent mallIntent) {
        // Any action or data that createIntent set is replaced below; only its extras and flags
        // remain.
        Intent intent = mallIntent.createIntent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mallIntent.createUri(context)));
        // Only this app's activities can answer the address.
        intent.setPackage(context.getPackageName());
        start(context, intent);
    }

    /** Starts target for a result on the calling activity; context must be an Activity. */
    public static void openClassResult(Context context, Class<?> target, int requestCode, Bundle data) {
        // A context that is not an Activity throws ClassCastException at the cast below.
        Intent intent = new Intent(context, target);
        if (data != null) {
            intent.putExtras(data);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private static void start(Context context, Intent intent) {
        // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
