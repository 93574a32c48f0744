/*
 * Draws the image through three matrices: baseMatrix fits the drawable into the view, zoomMatrix
 * holds the user's zoom and pan in view pixels, and drawMatrix is the two combined. Gestures
 * change only zoomMatrix and then call apply, which corrects the pan and sets the image matrix.
 * fit rebuilds baseMatrix and clears the zoom whenever the drawable or the view size changes.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for looking at a picture closely: the picture first fits the view, two fingers zoom
 * it (up to {@link #MAX_SCALE} times the fitted size, never below it), one finger moves a zoomed
 * picture, and a double tap switches between the fitted size and twice that size. While the
 * picture is zoomed the view keeps the drag from its parent (e.g. a pager).
 */
public class ZoomImageView extends ImageView {
    /**
     * Applies to zoomMatrix's scale, so 4 means four times the fitted size, not the drawable's own
     * size.
     */
    public static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly so the matrix scale type set here is used for drawing.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin treats a scale that is 1 apart from rounding error as not
                // zoomed.
                if (getScale() > 1.01f) {
                    zoomMatrix.reset();
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** Zoom relative to the fitted size (1 = fitted). */
    public float getScale() {
        float[] v = new float[9];
        zoomMatrix.getValues(v);
        // Reading only the x scale works because zoomMatrix gets only uniform scales and
        // translations.
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float px, float py) {
        // Clamps the resulting scale to the range 1 to MAX_SCALE; at scale 3.5 with factor 1.5 the
        // target 5.25 becomes 4, so the step actually applied is 4 / 3.5, about 1.14.
        float target = Math.max(1f, Math.min(getScale() * factor, MAX_SCALE));
        float f = target / getScale();
        // Scales about the gesture point so the spot under the fingers stays in place.
        zoomMatrix.postScale(f, f, px, py);
        apply();
    }

    /** Keeps the picture covering the view where it can, centred where it is smaller, and draws it. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        // Maps the drawable's full rectangle through base and zoom to get where it lands in the
        // view.
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(bounds);
        float dx = 0, dy = 0;
        int w = getWidth(), h = getHeight();
        if (bounds.width() <= w) {
            // For example, with view width 1000 and an image 800 wide whose left edge is at 50, dx
            // is 100 - 50 = 50, which moves the left edge to 100 and centres the image.
            dx = (w - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < w) {
            dx = w - bounds.right;
        }
        if (bounds.height() <= h) {
            dy = (h - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < h) {
            dy = h - bounds.bottom;
        }
        // The correction is stored in zoomMatrix, so later gestures start from the corrected
        // position.
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private void fit() {
        Drawable d = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        // With no drawable, no size yet, or no intrinsic size, an identity matrix is set and the
        // zoom stays cleared.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            setImageMatrix(baseMatrix);
            return;
        }
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // CENTER scales the drawable uniformly to fit inside the view and centres it.
        baseMatrix.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) { // null while ImageView's constructor sets android:src
            fit();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit, which also drops any zoom.
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event so that pinch and double tap work alongside the
        // one-finger pan.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        boolean zoomed = getScale() > 1.01f;
        if (getParent() != null) {
            // Keeps the parent from taking the drag while zoomed or while two or more fingers are
            // down.
            getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress, so the end of a pinch does
                // not jump the image.
                if (zoomed && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues from the finger that stays down: if pointer 0 lifted, pointer 1's
                // position is used, otherwise pointer 0's.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
                // Lets a click listener run, since every event is consumed here.
                performClick();
                break;
            default:
                break;
        }
        return true;
    }
}
