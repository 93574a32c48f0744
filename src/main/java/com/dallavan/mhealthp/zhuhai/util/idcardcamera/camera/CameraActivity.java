package com.dallavan.mhealthp.zhuhai.util.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;

/**
 * Takes a photo of an ID card for the real-name authentication: toCameraActivity(activity, type)
 * (type 1 the portrait side, 2 the national-emblem side) opens the camera for a new picture; the
 * result comes back to the caller with request code {@link #REQUEST_CODE} (17) and result code
 * {@link #RESULT_CODE} (18), and getImagePath(data) gives the picture's file. A cancelled or
 * failed capture returns RESULT_CANCELED without a path.
 */
public class CameraActivity extends Activity {
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_CODE = 18;
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";

    public static void toCameraActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The picture's file path in a result of this screen, or null. */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, for example on rotation, the camera is already open, and opening it
        // again would start a second capture.
        if (savedInstanceState == null) {
            // A missing type is treated as 1, the portrait side.
            setTitle(getIntent().getIntExtra(TAKE_TYPE, 1) == 1 ? "身份证人像面" : "身份证国徽面");
            PhotoPicker.openCamera(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is passed on exactly as this activity received it.
        String path = resultCode == RESULT_OK ? PhotoPicker.getPickerImagePath(this, requestCode, data) : null;
        if (path != null) {
            // The result code is 18, not RESULT_OK, so callers must compare with RESULT_CODE.
            setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
