package com.dallavan.mhealthp.zhuhai.util;

import android.graphics.Bitmap;

/**
 * A quick blur for backgrounds behind dialogs: three passes of a box blur in each direction, which
 * comes close to a Gaussian blur.
 */
public class FastBlur {

    /**
     * Blurs the bitmap with the given radius in pixels and returns the result: the bitmap itself
     * when {@code canReuseInBitmap} and it is mutable, otherwise a copy. A radius below 1 gives the
     * pixels unchanged; a null bitmap gives null.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        // The copy must be mutable for setPixels. A bitmap without a known config is copied as
        // ARGB_8888.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs the rows from pix into tmp, then the columns from tmp back into pix, so
        // the result always ends in pix. Both arrays hold w*h ints.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            // The window is 2r+1 pixels and is filled at the line's start. Positions outside the
            // line repeat the edge pixel, so count is always 2r+1, even when r exceeds the line.
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                // >>> keeps a set top alpha bit from making the value negative.
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (int) (a / count) << 24 | (int) (rr / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                // Slides the window on by one: the pixel at i-r leaves and the pixel at i+r+1
                // enters, centring the sum on i+1.
                int out = src[base + clamp(i - r, len) * step];
                int in = src[base + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
