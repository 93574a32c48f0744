package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * ImageView that loads a network image itself (through Glide), centre-cropped and clipped to a
 * circle or to rounded corners, with a default image shown while loading and on failure.
 */
public class NetImageView extends ImageView {
    private int mWidth;
    private int mHeight;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the next loads at this size in pixels instead of the view's size. */
    public NetImageView resize(int width, int height) {
        // A value of 0 or less in either size leaves the view's own size in use (see request).
        mWidth = width;
        mHeight = height;
        return this;
    }

    /** Loads url clipped to a circle. */
    public void loadWithCircle(String url, int defResId) {
        // A radius of -1 selects the circle in Round.
        request(url, defResId).transform(new CenterCrop(getContext()), new Round(getContext(), -1)).into(this);
    }

    /** Loads url with corners rounded by radiusDp dp. */
    public void loadWithRounded(String url, int defResId, int radiusDp) {
        // dp to pixels: 8dp at density 2 gives a 16px radius. A radius of 0 gives square corners.
        float radius = radiusDp * getResources().getDisplayMetrics().density;
        request(url, defResId).transform(new CenterCrop(getContext()), new Round(getContext(), radius)).into(this);
    }

    private BitmapRequestBuilder<String, Bitmap> request(String url, int defResId) {
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(getContext()).load(url).asBitmap()
                .placeholder(defResId).error(defResId);
        // override applies only when both sizes were given through resize.
        if (mWidth > 0 && mHeight > 0) {
            builder = builder.override(mWidth, mHeight);
        }
        return builder;
    }

    /** Clips a bitmap to rounded corners of the given radius, or to a circle for a negative one. */
    private static class Round extends BitmapTransformation {
        private final float mRadius;

        Round(Context context, float radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output keeps the source size. The CenterCrop applied before this has already
            // fitted it to outWidth × outHeight.
            int width = source.getWidth();
            int height = source.getHeight();
            // A reused pool bitmap saves an allocation. The pool may have none, hence the
            // fallback.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints source pixels only inside the drawn shape. Everything outside
            // stays transparent.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(result);
            if (mRadius < 0) {
                // The circle is centred, and its diameter is the shorter side.
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key. The radius is part of it so that different
            // radii never share a cached result; the circle gives "NetImageView.Round-1.0".
            return "NetImageView.Round" + mRadius;
        }
    }
}
