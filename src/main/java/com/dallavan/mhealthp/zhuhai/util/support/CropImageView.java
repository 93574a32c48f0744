package com.dallavan.mhealthp.zhuhai.util.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view with a crop frame over it. The frame is dragged to move it
 * and, when resizing is allowed, dragged at a corner to resize it, keeping the aspect ratio (or a
 * square) when one is set. {@link #getCroppedImage()} cuts the framed part out of the picture.
 */
public class CropImageView extends ImageView {
    private static final float MIN_SIZE_DP = 48f;
    private static final float TOUCH_DP = 24f;

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float density;

    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixedAspect;
    private boolean canResizeCrop = true;
    private boolean widthEqualsHeight;

    private int dragMode;
    private float lastX, lastY;
    private static final int DRAG_NONE = 0, DRAG_MOVE = 1, DRAG_CORNER_TL = 2, DRAG_CORNER_TR = 3,
            DRAG_CORNER_BL = 4, DRAG_CORNER_BR = 5;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    /** Keeps the frame at this width-to-height ratio. */
    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
            fixedAspect = true;
            resetFrame();
        }
    }

    public void setCanResizeCrop(boolean canResizeCrop) {
        this.canResizeCrop = canResizeCrop;
    }

    /** Keeps the frame square. */
    public void setWidthEqualsHeight(boolean widthEqualsHeight) {
        this.widthEqualsHeight = widthEqualsHeight;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /** The part of the picture inside the frame, at the picture's own resolution; null without one. */
    public Bitmap getCroppedImage() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null || frame.isEmpty()) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        RectF r = new RectF(frame);
        r.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(r);
        // Drawable units to bitmap pixels (they differ when the bitmap's density is scaled).
        float sx = (float) bitmap.getWidth() / d.getIntrinsicWidth();
        float sy = (float) bitmap.getHeight() / d.getIntrinsicHeight();
        r.set(r.left * sx, r.top * sy, r.right * sx, r.bottom * sy);
        int left = clamp(Math.round(r.left), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round(r.top), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round(r.right), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round(r.bottom), top + 1, bitmap.getHeight());
        try {
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            return null;
        }
    }

    /** Where the picture is drawn in the view. */
    private RectF imageBounds() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.setRectToRect(r, new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        m.mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private float ratio() {
        if (widthEqualsHeight) {
            return 1f;
        }
        return fixedAspect ? (float) aspectX / aspectY : 0f;
    }

    /** Centres the largest frame of the ratio that covers 80% of the picture. */
    private void resetFrame() {
        if (getWidth() == 0) {
            return;
        }
        // The image matrix is only final after layout; set it up for the current size now.
        configureBounds();
        RectF img = imageBounds();
        if (img == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float w = img.width() * 0.8f;
        float h = img.height() * 0.8f;
        float ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        frame.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
        invalidate();
    }

    private void configureBounds() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                        getHeight() - getPaddingTop() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(m);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    move(x - lastX, y - lastY);
                } else if (dragMode != DRAG_NONE) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private int hit(float x, float y) {
        float t = TOUCH_DP * density;
        if (canResizeCrop) {
            if (near(x, y, frame.left, frame.top, t)) return DRAG_CORNER_TL;
            if (near(x, y, frame.right, frame.top, t)) return DRAG_CORNER_TR;
            if (near(x, y, frame.left, frame.bottom, t)) return DRAG_CORNER_BL;
            if (near(x, y, frame.right, frame.bottom, t)) return DRAG_CORNER_BR;
        }
        return frame.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float t) {
        return Math.abs(x - px) <= t && Math.abs(y - py) <= t;
    }

    private void move(float dx, float dy) {
        RectF img = imageBounds();
        if (img == null) {
            return;
        }
        dx = Math.max(img.left - frame.left, Math.min(dx, img.right - frame.right));
        dy = Math.max(img.top - frame.top, Math.min(dy, img.bottom - frame.bottom));
        frame.offset(dx, dy);
    }

    /** Moves the dragged corner, the opposite one staying put. */
    private void resize(float x, float y) {
        RectF img = imageBounds();
        if (img == null) {
            return;
        }
        float min = MIN_SIZE_DP * density;
        boolean left = dragMode == DRAG_CORNER_TL || dragMode == DRAG_CORNER_BL;
        boolean top = dragMode == DRAG_CORNER_TL || dragMode == DRAG_CORNER_TR;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        x = Math.max(img.left, Math.min(x, img.right));
        y = Math.max(img.top, Math.min(y, img.bottom));
        float w = Math.max(min, Math.abs(x - anchorX));
        float h = Math.max(min, Math.abs(y - anchorY));
        float ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float maxW = left ? anchorX - img.left : img.right - anchorX;
        float maxH = top ? anchorY - img.top : img.bottom - anchorY;
        if (w > maxW || h > maxH) {
            return;
        }
        frame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
