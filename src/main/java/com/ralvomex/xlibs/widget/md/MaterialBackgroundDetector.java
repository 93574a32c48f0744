package com.ralvomex.xlibs.widget.md;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback of the material widgets: a translucent circle that grows from the touch point
 * over the view. The view feeds it its touches and draws it after its own content.
 */
public class MaterialBackgroundDetector {
    private static final long DURATION = 300;

    /** Implemented by views that use a detector. */
    public interface Callback {
        /** Plays the press animation from the view's centre, then performs the view's click. */
        void performClickAfterAnimation();
    }

    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;
    private float mRadius;
    private ValueAnimator mAnimator;

    public MaterialBackgroundDetector(View view, int color) {
        mView = view;
        mPaint.setColor(color);
    }

    /** Starts the ripple where a press goes down. Never consumes the event. */
    public void onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN on an enabled view starts a ripple. Moves and ups are ignored.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mView.isEnabled()) {
            startRipple(event.getX(), event.getY(), null);
        }
    }

    public void performClickAfterAnimation() {
        startRipple(mView.getWidth() / 2f, mView.getHeight() / 2f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The click is performed only after the ripple has finished.
                mView.performClick();
            }
        });
    }

    public void draw(Canvas canvas) {
        // A radius of 0 means no ripple is drawn.
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    private void startRipple(float x, float y, Animator.AnimatorListener endListener) {
        if (mAnimator != null) {
            // cancel() also fires onAnimationEnd. Listeners are removed first so that an earlier
            // pending click does not run and the old reset does not touch the new ripple.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mX = x;
        mY = y;
        // The distance to the farthest corner, so the circle covers the whole view. For example, a
        // touch at (10, 10) in a 100 × 50 view gives hypot(90, 40) ≈ 98.5.
        float max = (float) Math.hypot(Math.max(x, mView.getWidth() - x), Math.max(y, mView.getHeight() - y));
        mAnimator = ValueAnimator.ofFloat(0, max);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                mView.invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The circle disappears once it has finished growing.
                mRadius = 0;
                mView.invalidate();
            }
        });
        if (endListener != null) {
            mAnimator.addListener(endListener);
        }
        mAnimator.start();
    }
}
