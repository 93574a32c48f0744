/*
 * Passes every touch to a MaterialBackgroundDetector before the usual RelativeLayout handling, and
 * draws the detector's circle after the children, so the ripple covers them.
 * performClickAfterAnimation hands off to the detector, which grows the ripple from the centre and
 * clicks when it ends.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with the material press ripple drawn over its children.
 */
public class MaterialRelativeLayout extends RelativeLayout implements MaterialBackgroundDetector.Callback {
    private final MaterialBackgroundDetector mDetector;

    public MaterialRelativeLayout(Context context) {
        this(context, null);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new MaterialBackgroundDetector(this, 0x33000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // The detector never consumes events, so RelativeLayout's result alone decides whether the
        // touch is handled.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super.dispatchDraw puts the circle above the children; drawn earlier, they
        // would cover it.
        mDetector.draw(canvas);
    }

    @Override
    public void performClickAfterAnimation() {
        mDetector.performClickAfterAnimation();
    }
}
