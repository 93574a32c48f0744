package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loading, scaling and caching of images: network images into views, the splash and home banners
 * kept on disk, and sampled decoding so large pictures fit in memory.
 */
public class BitmapUtil {

    /** The folder (ending in '/') where the app keeps its images. */
    public static final String pathRoot = Environment.getExternalStorageDirectory().getPath() + "/dalroro/images/";

    /**
     * Loads a network image into the view, showing {@code defaultResId} (when not 0) while it loads,
     * when it fails and when there is no address.
     */
    public static void showNetWorkImage(Context context, ImageView imageView, String url, int defaultResId) {
        if (context == null || imageView == null) {
            return;
        }
        // A blank text counts as no address; Picasso rejects an empty path.
        if (url == null || url.trim().length() == 0) {
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
            return;
        }
        // Trimmed, so spaces around an address do not stop it loading.
        com.squareup.picasso.RequestCreator request = Picasso.with(context).load(url.trim());
        // 0 is no resource, so no placeholder or error image is set then.
        if (defaultResId != 0) {
            request = request.placeholder(defaultResId).error(defaultResId);
        }
        request.into(imageView);
    }

    /** The file where the banner image with this key (its file id) is kept. */
    public static String getBannerImagePath(String key) {
        // Same key, same file, so saving again replaces the earlier image. Example: key "abc"
        // gives pathRoot + "banner_abc.jpg".
        return pathRoot + "banner_" + key + ".jpg";
    }

    /** Keeps the splash banner with this file id on disk; false when it cannot be written. */
    public static boolean saveBannerBitmap(Bitmap bitmap, String fileId) {
        return saveBitmap(bitmap, getBannerImagePath(fileId));
    }

    /** Keeps a home banner under its key (port and file id) on disk. */
    public static boolean saveBannerBitmap1(Bitmap bitmap, String key) {
        // Same folder and naming as the splash banner; only what makes up the key differs.
        return saveBitmap(bitmap, getBannerImagePath(key));
    }

    /** True when external storage is mounted and writable. */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Decodes an image file no larger than needed for the requested size (sampling by powers of
     * two); null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, no pixels; the second decodes with the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The same as {@link #decodeSampledBitmapFromFile} for a drawable resource. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** Downloads an image; null when it cannot be fetched or decoded. Call off the main thread. */
    public static Bitmap getRemoteBitmap(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            // 10 s to connect, 15 s between reads.
            conn.setReadTimeout(15000);
            in = conn.getInputStream();
            // decodeStream gives null for data that is not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The largest power of two that keeps both sides at least the requested size. */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A requested side of zero or less means decoding at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Example: 4000x3000 asked at 1000x750: 2 gives 2000x1500, 4 gives 1000x750, 8 would give
        // 500x375, too small, so 4.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // The folder is made on demand; when it cannot be, the save fails.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always JPEG at quality 90, whatever the source; transparency is lost.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
