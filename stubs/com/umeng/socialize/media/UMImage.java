// Stand-in for the umeng share SDK's image (com.umeng.socialize), written from this app's callers.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share or to use as a thumbnail: a drawable resource or a bitmap. */
public class UMImage extends BaseMediaObject {
    /** How the image is made small enough to send. */
    public enum CompressStyle {SCALE}

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final int resId;
    private final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.resId = 0;
        this.bitmap = bitmap;
    }

    public int getResId() {
        return resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
