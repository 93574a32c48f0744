package com.dallavan.mhealthp.zhuhai.util.zxing.utils;

import android.content.Context;
import android.net.Uri;

import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;

/**
 * Helpers of the code scanner.
 */
public class Utils {

    /**
     * The file path of a picked picture (a file, media-store or document address), copying its
     * content to a temporary file when it has no path of its own; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        return PhotoPicker.pathOf(context, uri);
    }
}
