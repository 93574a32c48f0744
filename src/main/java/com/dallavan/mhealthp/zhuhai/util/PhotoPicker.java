package com.dallavan.mhealthp.zhuhai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dallavan.mhealthp.zhuhai.util.multiphotopicker.MultiPhotoPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Taking a photo with the camera or picking one from the album, for the screens that upload
 * pictures. Results come back to the activity's onActivityResult with request code
 * {@link #REQUEST_CAMERA} (4099) or {@link #REQUEST_ALBUM} (4098), and
 * {@link #getPickerImagePath} turns either into the path of an image file. Several pictures at once
 * come back with {@link MultiPhotoPicker#REQUEST_MULTI} (4137).
 */
public class PhotoPicker {
    /**
     * onActivityResult must use these codes. They stay apart from MultiPhotoPicker.REQUEST_MULTI.
     */
    public static final int REQUEST_ALBUM = 4098;
    public static final int REQUEST_CAMERA = 4099;
    /** The authority of the app's FileProvider, through which the camera gets its output file. */
    public static final String FILE_PROVIDER = "com.dallavan.mhealthp.zhuhai.fileprovider";
    /**
     * Relative to the external storage root. It is the same folder ImageUtils writes its copies
     * to.
     */
    private static final String TEMP_DIR = "dalroro/.temp/images";

    /** Told when the choice dialog is closed without taking or picking a photo. */
    public interface OnCancelListener {
        void cancel();
    }

    /** The file the last camera capture was asked to write. */
    private static String cameraPath;

    /** Offers "拍照" (camera) and "从相册选择" (album). */
    public static void chooseAlertDialog(Activity activity) {
        chooseAlertDialogSp(activity, null);
    }

    /** As {@link #chooseAlertDialog}, telling {@code listener} when nothing was chosen. */
    public static void chooseAlertDialogSp(final Activity activity, final OnCancelListener listener) {
        showChoice(activity, listener, new Runnable() {
            @Override
            public void run() {
                openAlbum(activity);
            }
        });
    }

    /** Offers the camera or picking up to {@code maxCount} pictures from the album. */
    public static void chooseAlertMutilDialog(final Activity activity, final int maxCount) {
        showChoice(activity, null, new Runnable() {
            @Override
            public void run() {
                MultiPhotoPicker.getInstance(activity).openMultiPhotoPicker("照片", maxCount);
            }
        });
    }

    private static void showChoice(final Activity activity, final OnCancelListener listener, final Runnable album) {
        // An array, so the click listener can set the flag. It tells onDismiss whether an item was
        // chosen.
        final boolean[] chosen = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        chosen[0] = true;
                        // which follows the item order: 0 is the camera, 1 is the album.
                        if (which == 0) {
                            openCamera(activity);
                        } else {
                            album.run();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // Dismiss also follows choosing an item, so only back, outside touch and "取消" count as a
        // cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!chosen[0] && listener != null) {
                    listener.cancel();
                }
            }
        });
        dialog.show();
    }

    /** Opens the camera, writing the photo to a new file in the temporary image folder. */
    public static void openCamera(Activity activity) {
        String dir = mkdir(TEMP_DIR);
        // "" means storage is not mounted or the folder cannot be made.
        if (dir.length() == 0) {
            ToastSingle.showToast(activity, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        openCameraPicker(activity, dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Opens the camera, writing the photo to {@code dir/name}. */
    public static void openCameraPicker(Activity activity, String dir, String name) {
        File file = new File(dir, name);
        // Static and overwritten by each capture, so only the latest capture can be read. If the
        // process dies while the camera is open, the path is lost and the result gives null.
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(activity, file));
        // Without these grants the camera app could not write through a FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastSingle.showToast(activity, "未找到相机");
        }
    }

    /** Opens the album to pick one picture. */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            ToastSingle.showToast(activity, "未找到相册");
        }
    }

    /**
     * The image file a camera or album result refers to: for the camera the file it was asked to
     * write, for the album the picked file (copied into the temporary folder when it is not a plain
     * file). Null when there is none, for example when the capture was cancelled.
     */
    public static String getPickerImagePath(Context context, int requestCode, Intent data) {
        // The camera writes to the given file, so the result intent is not used. A cancelled
        // capture leaves no file or an empty one, which gives null.
        if (requestCode == REQUEST_CAMERA) {
            if (cameraPath != null) {
                File f = new File(cameraPath);
                if (f.isFile() && f.length() > 0) {
                    return cameraPath;
                }
            }
            return null;
        }
        // An album result without a URI gives null.
        if (data == null || data.getData() == null) {
            return null;
        }
        return pathOf(context, data.getData());
    }

    /**
     * Makes a folder below the external storage root (for example "dalroro/.temp/images") and
     * returns its absolute path ending in '/'; "" when storage is not available.
     */
    public static String mkdir(String relativePath) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        // The trailing '/' lets callers append a name directly.
        return dir.getAbsolutePath() + "/";
    }

    /** The file path of a picked picture, copying its content to a temporary file if needed. */
    public static String pathOf(Context context, Uri uri) {
        // A file URI is returned as it is, without checking that the file exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // When the DATA column is missing, null or names an unreadable file, the content is
            // copied instead.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
            // Not a media-store item: copy its content below.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToTemp(context, uri);
    }

    private static String copyToTemp(Context context, Uri uri) {
        String dir = mkdir(TEMP_DIR);
        // Falls back to the app's cache folder when external storage is unavailable. nanoTime
        // keeps copies apart, and the extension is always .jpg whatever the content.
        File target = dir.length() > 0 ? new File(dir, "PICK_" + System.nanoTime() + ".jpg")
                : new File(context.getCacheDir(), "PICK_" + System.nanoTime() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // Null before the target file is created, so nothing is left behind.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            // A partly written target file may remain.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static Uri uriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        } catch (IllegalArgumentException e) {
            // No provider path covers the file: hand the camera a plain file address.
            return Uri.fromFile(file);
        }
    }
}
