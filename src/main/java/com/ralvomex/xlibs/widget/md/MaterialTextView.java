/*
 * Sends each touch to a MaterialBackgroundDetector, which starts the ripple on a press, then lets
 * TextView handle it as usual so clicks still work. onDraw paints the text first and the ripple
 * over it, and performClickAfterAnimation hands off to the detector.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with the material press ripple.
 */
public class MaterialTextView extends TextView implements MaterialBackgroundDetector.Callback {
    private final MaterialBackgroundDetector mDetector;

    public MaterialTextView(Context context) {
        this(context, null);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new MaterialBackgroundDetector(this, 0x33000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // The detector never consumes events, so the TextView's own result is returned.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDetector.draw(canvas);
    }

    @Override
    public void performClickAfterAnimation() {
        mDetector.performClickAfterAnimation();
    }
}
