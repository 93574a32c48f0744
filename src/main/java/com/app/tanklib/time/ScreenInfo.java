package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of an activity's display, for sizing the date wheels.
 */
public class ScreenInfo {
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read once here; the value is not updated after rotation.
        height = metrics.heightPixels;
    }

    /** Height of the screen in pixels. */
    public int getHeight() {
        return height;
    }
}
