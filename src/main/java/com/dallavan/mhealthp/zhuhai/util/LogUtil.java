/*
 * Gates Android logging behind the static isDebug flag. The one-argument methods log under a fixed
 * tag, the two-argument ones under the caller's tag, and eLong passes the message to Logger.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.util.Log;

import com.orhanobut.logger.Logger;

/**
 * log处理
 */
public class LogUtil {

    private static final String TAG = "hcn_pub";
    /**
     * Public and mutable; setting it to false silences every method here.
     */
    public static boolean isDebug = true;

    /**
     * Throws so the class is used only through its static methods.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 信息
     */
    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 用于调试输出的
     */
    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 错误
     */
    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 极其详细的输出的
     */
    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 信息
     */
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * 用于调试输出的
     */
    public static void d(String tag, String msg) {
        // Logs at info level; the two-argument e and v do too, with e adding a "===" prefix.
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * 错误
     */
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, "===" + msg);
        }
    }

    /**
     * 极其详细的输出的
     */
    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void eLong(String msg) {
        if (isDebug) {
            Logger.e(msg);
        }
    }
}
