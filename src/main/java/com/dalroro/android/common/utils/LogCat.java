/*
 * Sends messages to android.util.Log at verbose, info, warn and error levels; String.valueOf turns
 * a null msg into the text "null" before it reaches Log.
 */
package com.dalroro.android.common.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Calls without a tag use the default tag "LogCat".
 */
public class LogCat {
    public static final String TAG = "LogCat";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passes tr through so Log adds its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
