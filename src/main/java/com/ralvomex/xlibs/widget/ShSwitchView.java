/*
 * Holds one boolean and draws it. setOn and performClick are the only ways it changes, and each
 * change calls invalidate so onDraw repaints the green or grey track and moves the thumb. A tap
 * goes through performClick, which flips the state before super.performClick runs the click
 * listener, so the listener sees the new state.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb; a click flips it.
 */
public class ShSwitchView extends View {
    private static final int ON_COLOR = 0xff4cd864;
    private static final int OFF_COLOR = 0xffe3e3e3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach performClick and the switch would never flip.
        setClickable(true);
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        // Skips the redraw when the state does not change.
        if (mOn != on) {
            mOn = on;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setOn(!mOn);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51×31 dp (102×62 px at density 2), but resolveSize yields to an exact or
        // smaller parent size.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mPaint.setColor(mOn ? ON_COLOR : OFF_COLOR);
        mRect.set(0, 0, w, h);
        // A corner radius of half the height makes the track's ends semicircular.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xffffffff);
        // The thumb's radius is 2 px less than half the height, leaving a thin ring of track
        // colour. Its centre sits half a height in from the left end when off, or from the right
        // end when on.
        float r = h / 2 - 2;
        canvas.drawCircle(mOn ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
