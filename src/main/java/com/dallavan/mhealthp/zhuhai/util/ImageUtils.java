package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screen size and the preparation of pictures before upload: upright, no larger than the screen
 * when asked, saved as JPEG.
 */
public class ImageUtils {
    /**
     * JPEG quality (0 to 100) of every uploaded copy.
     */
    private static final int UPLOAD_QUALITY = 80;

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Makes the copy of a picture that is uploaded and returns its path, or null when the picture
     * cannot be read or written.
     *
     * @param dir        the folder for the copy; empty means the app's temporary image folder
     * @param keepSize   1 when the picture already fits the screen and keeps its size, 0 when it
     *                   is scaled down to fit the screen
     */
    public static String getThumbnails(String path, String dir, int keepSize) {
        // A null, empty or missing path stops the method before any decoding.
        if (path == null || path.length() == 0 || !new File(path).isFile()) {
            return null;
        }
        // System metrics, so the screen box does not depend on any activity.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The sampled decode can still be larger than the screen, so fitInto finishes the scaling.
        Bitmap bitmap = keepSize == 1 ? BitmapFactory.decodeFile(path)
                : BitmapUtil.decodeSampledBitmapFromFile(path, dm.widthPixels, dm.heightPixels);
        if (bitmap == null) {
            return null;
        }
        if (keepSize != 1) {
            bitmap = fitInto(bitmap, dm.widthPixels, dm.heightPixels);
        }
        // Rotation comes after fitting, so the box applies to the stored orientation. A 4000x3000
        // picture tagged ROTATE_90 on a 1080x1920 screen becomes 1080x810, then 810x1080.
        bitmap = rotate(bitmap, exifDegrees(path));
        String folder = dir == null || dir.length() == 0 ? tempDir() : dir;
        if (folder == null) {
            return null;
        }
        // For example, "IMG_1.png" becomes "thumb_<millis>_IMG_1.jpg". Only the last extension is
        // dropped, and a name with no dot stays whole.
        File out = new File(folder, "thumb_" + System.currentTimeMillis() + "_" + new File(path).getName()
                .replaceAll("\\.[^.]*$", "") + ".jpg");
        try {
            saveImageToSD(out.getAbsolutePath(), bitmap, UPLOAD_QUALITY);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // The final bitmap is recycled whether or not saving worked. fitInto and rotate
            // already recycled the intermediate ones.
            bitmap.recycle();
        }
    }

    /** Decodes a picture no larger than the screen; null when it cannot be read. */
    public static Bitmap getBitmapForPath(String path, Context context) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, getScreenWidth(context), getScreenHeight(context));
        // The file is not checked first: a missing or unreadable file gives null only through the
        // decode.
        return bitmap == null ? null : rotate(bitmap, exifDegrees(path));
    }

    /** Writes the bitmap as a JPEG file of the given quality (0 to 100), making its folder. */
    public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // A null parent means a bare file name, which needs no folder.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // compress reports failure by returning false. An empty or partial file may then
            // remain, and the stream is closed either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot encode " + path);
            }
        } finally {
            out.close();
        }
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system metrics.
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    private static String tempDir() {
        // The same folder PhotoPicker uses. Null when it neither exists nor can be made.
        File dir = new File(Environment.getExternalStorageDirectory(), "dalroro/.temp/images");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /** Scales down (never up) so both sides fit the box, keeping the proportions. */
    static Bitmap fitInto(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A non-positive box, or a bitmap that already fits, returns the same instance untouched.
        if (maxWidth <= 0 || maxHeight <= 0 || (w <= maxWidth && h <= maxHeight)) {
            return bitmap;
        }
        // For example, 4000x3000 into 1080x1920 gives min(0.27, 0.64) = 0.27, that is 1080x810.
        // max(1, ...) keeps very thin pictures at least 1 px wide.
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
        // The input is consumed whenever a new bitmap is made. Callers must use only the returned
        // one.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Only the three plain rotations count. Mirrored orientations, no tag and unreadable files
     * give 0.
     */
    private static int exifDegrees(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * As with fitInto, the input is recycled whenever a new bitmap comes back.
     */
    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
