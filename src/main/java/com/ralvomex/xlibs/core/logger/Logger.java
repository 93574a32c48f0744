/*
 * Writes info and error lines to the Android log under one fixed tag. String.valueOf turns a null
 * message into "null".
 */
package com.ralvomex.xlibs.core.logger;

import android.util.Log;

/**
 * Logging under the tag "Logger".
 */
public class Logger {
    public static final String TAG = "Logger";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
