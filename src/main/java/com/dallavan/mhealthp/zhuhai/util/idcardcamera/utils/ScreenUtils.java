/*
 * Reads the screen width in pixels from the display metrics of the given context's resources.
 */
package com.dallavan.mhealthp.zhuhai.util.idcardcamera.utils;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
