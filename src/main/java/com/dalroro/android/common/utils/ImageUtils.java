package com.dalroro.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Screen size and bitmap decoding/scaling helpers.
 */
public class ImageUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Decodes a local image file at about maxWidth wide: the file is sampled down while decoding,
     * then scaled exactly to maxWidth if still wider. Null when the file is not a readable image.
     * A maxWidth of 0 or less means the screen width.
     */
    public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
        if (maxWidth <= 0) {
            maxWidth = getScreenWidth(context);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth is not positive when the file cannot be read as an image.
        if (options.outWidth <= 0) {
            return null;
        }
        // Integer ratio, and the decoder rounds it down to a power of two. E.g. 3000 wide with
        // maxWidth 1080 gives 2, decodes 1500 wide, then is scaled to 1080.
        options.inSampleSize = options.outWidth > maxWidth ? options.outWidth / maxWidth : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : getMoreBitmap(bitmap, maxWidth);
    }

    /**
     * Scales down to maxWidth keeping the aspect ratio when wider, e.g. 1000x500 with 400 gives
     * 400x200; a narrower bitmap is returned as it is.
     */
    public static Bitmap getMoreBitmap(Bitmap bitmap, int maxWidth) {
        int width = bitmap.getWidth();
        // A maxWidth of 0 or less returns the bitmap unchanged.
        if (maxWidth <= 0 || width <= maxWidth) {
            return bitmap;
        }
        // E.g. 1000 / 400 = 2.5, so a height of 500 becomes 200. The result is truncated.
        float ratio = width / (float) maxWidth;
        return Bitmap.createScaledBitmap(bitmap, maxWidth, (int) (bitmap.getHeight() / ratio), true);
    }
}
