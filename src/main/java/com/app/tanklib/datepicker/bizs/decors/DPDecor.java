package com.app.tanklib.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the decoration of the marked days of a DatePicker.
 */
public abstract class DPDecor {
    /**
     * Draws behind the day's number.
     *
     * @param rect  the day's cell
     * @param paint a paint to draw with
     */
    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
    }
}
