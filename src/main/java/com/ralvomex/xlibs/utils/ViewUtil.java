package com.ralvomex.xlibs.utils;

import android.content.Context;

/**
 * Pixel/dp conversion and screen measures.
 */
public class ViewUtil {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds half up for non-negative dp. For example, 3dp at
        // density 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height of the system status bar in pixels, 0 when the platform does not say. */
    public static int getStateBarHeight(Context context) {
        // The dimen is looked up by name in the framework's resources. An id of 0 means the lookup
        // found nothing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
