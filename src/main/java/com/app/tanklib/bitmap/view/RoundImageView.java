/*
 * onDraw turns the drawable into a bitmap, scales that bitmap so it covers a circle as wide as the
 * shorter side of the content area, and paints the circle through a BitmapShader, so only the
 * circle shows. Drawables that are not bitmaps are rendered once into a cached bitmap, and
 * resertStates clears that cache together with the picture.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle (avatars).
 */
public class RoundImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Cache of the last rendered non-bitmap drawable: bitmap is reused only while the current
     * drawable is this very object.
     */
    private Drawable shaderSource;
    private Bitmap bitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Clears the picture of a recycled row before another one is loaded into it. */
    public void resertStates() {
        setImageDrawable(null);
        shaderSource = null;
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no picture or no room inside the padding, the plain ImageView drawing runs instead.
        if (drawable == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap source = toBitmap(drawable, width, height);
        if (source == null) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 100x80 content area gives diameter 80; a 200x100 bitmap gets scale max(0.4,
        // 0.8) = 0.8 and becomes 160x80, centred so that 40 px are cut off on each side.
        float diameter = Math.min(width, height);
        // Centre-crop the picture into the circle.
        float scale = Math.max(diameter / source.getWidth(), diameter / source.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        matrix.reset();
        matrix.setScale(scale, scale);
        // The translation is applied after scaling, so it moves the scaled picture's centre onto
        // the circle's centre.
        matrix.postTranslate(cx - source.getWidth() * scale / 2f, cy - source.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is drawn directly, with no copy and no caching.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Only identity is compared, so a drawable whose content changes in place keeps getting
        // the earlier rendering.
        if (drawable == shaderSource && bitmap != null) {
            return bitmap;
        }
        // Drawables without an intrinsic size report -1 here and are rendered at the content size
        // instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        // Bounds must be set before draw, because a drawable paints only inside its bounds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        shaderSource = drawable;
        bitmap = result;
        return result;
    }
}
