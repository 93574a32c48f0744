package com.ralvomex.xlibs.utils;

import android.os.Build;

/**
 * Checks of the platform version the code runs on.
 */
public class ApiUtils {

    /** True on Android 5.0 (Lollipop) and later. */
    public static boolean isLolinpop() {
        // API level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
