/*
 * A Picasso transformation that copies a bitmap into a new one with rounded corners. The radius is
 * fixed in pixels when the object is built. transform paints a rounded-rectangle mask, draws the
 * source over it and recycles the source.
 */
package com.dallavan.mhealthp.zhuhai.view.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

public class PicassoRoundTransform implements Transformation {
  /**
   * Corner radius in pixels, already scaled from the dp value passed to the constructor.
   */
  private float radius = 0; // 默认5dp

  public PicassoRoundTransform(int r) {
    // The system display density converts dp to pixels, so r = 5 at density 2.0 gives a radius of
    // 10 px.
    final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
    final float scale = dm.density;
    radius = r * scale;
  }

  public PicassoRoundTransform() {
    this(5);
  }

  @Override public Bitmap transform(Bitmap source) {
    int width = source.getWidth();
    int height = source.getHeight();
    // ARGB_8888 keeps an alpha channel, so the area outside the rounded rectangle stays
    // transparent.
    Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    Paint paint = new Paint();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    RectF rectF = new RectF(new Rect(0, 0, width, height));
    canvas.drawRoundRect(rectF, radius, radius, paint);

    Paint paintImage = new Paint();
    // SRC_ATOP draws the source only where the rounded rectangle has already painted pixels, which
    // clips the corners.
    paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    canvas.drawBitmap(source, 0, 0, paintImage);

    // Picasso's Transformation contract requires recycling the input once a different bitmap is
    // returned.
    source.recycle();
    return output;
  }

  @Override public String key() {
    return "roundcorner";
  }
}
