package com.app.tanklib.time;

import android.view.View;

/**
 * Controller of the date wheels in an inflated time picker layout.
 */
public class WheelMain {
    /** The inflated time picker. */
    public final View view;
    /** Whether hours and minutes are picked besides the date. */
    public final boolean hasSelectTime;
    /** Height of the screen in pixels, set by the caller from ScreenInfo to size the wheels. */
    public int screenheight;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }
}
