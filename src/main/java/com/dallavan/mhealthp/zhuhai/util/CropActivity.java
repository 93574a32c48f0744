/*
 * Shows an image from a path passed in the launching intent inside a crop view configured by two
 * boolean extras. On confirm, the cropped bitmap is written to one fixed JPEG file on external
 * storage and that path is returned to the caller with result code 4 under the same "ImaPath" key
 * used for input. onCreate must read the extras before building the UI, because initUI uses the
 * fields they fill. Leaving through cancel, a failed save or the error dialog finishes without
 * setting a result.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.support.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropActivity extends Activity {

    /**
     * 返回裁剪后的图片
     */
    public void cropResult(String imgPath) {
        // The result reuses the input key "ImaPath", so callers read the output path the same way
        // they passed the input.
        Intent i = new Intent();
        i.putExtra("ImaPath", imgPath);
        // Callers must check for result code 4 rather than RESULT_OK.
        setResult(4, i);
        finish();
    }

    /**
     * Finishes without setResult, so the caller receives the default RESULT_CANCELED.
     */
    public void cancel(View v) {
        finish();
    }

    private CropImageView cropImageView;
    private String imgPath;
    private boolean CanResizeCrop;
    private boolean WidthEqualsHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        // Must run before initUI, which reads imgPath and the two crop flags set here.
        handeIntent();
        initUI();
        handleCropImage();
    }

    private void handleCropImage() {
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cropImageView.getCroppedImage();
                // A null crop shows an error dialog whose confirm closes the activity; return
                // stops the save from running.
                if (bitmap == null) {
                    XDialog.showRadioDialog(CropActivity.this, "抱歉,图片处理错误,请重新选择", new XDialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return;
                }

                String path = null;
                try {
                    // The directory is created when missing or when the path exists but is not a
                    // directory.
                    path = Environment.getExternalStorageDirectory().getPath() + "/dalroro/";
                    File dirFile = new File(path);
                    if (!dirFile.exists() || !dirFile.isDirectory()) {
                        dirFile.mkdirs();
                    }
                    // The file name is fixed, so each crop replaces the previous one; the old file
                    // is deleted first.
                    path = path + "croppic.jpg";
                    File f = new File(path);
                    if (f.exists()) {
                        f.delete();
                    }
                    ImageUtils.saveImageToSD(path, bitmap, 50);
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap.recycle();
                    finish();
                    return;
                }
                // The bitmap is freed once written, since nothing below uses it.
                if (bitmap != null)
                    bitmap.recycle();
                // The path is returned only after the image has been saved.
                cropResult(path);
            }
        });
    }

    private void initUI() {
        cropImageView = (CropImageView) findViewById(R.id.cropImage);
        // A 10:10 ratio gives a square crop frame.
        cropImageView.setAspectRatio(10, 10);
        cropImageView.setCanResizeCrop(CanResizeCrop);
        cropImageView.setWidthEqualsHeight(WidthEqualsHeight);
        Bitmap bitmap = ImageUtils.getBitmapForPath(imgPath, this);
        cropImageView.setImageBitmap(bitmap);
    }

    private void handeIntent() {
        // Requires the launching intent to carry extras, since bundle is used without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        imgPath = bundle.getString("ImaPath");
        // Resizing the crop frame defaults to on, while forcing width to equal height defaults to
        // off.
        CanResizeCrop = bundle.getBoolean("CanResizeCrop", true);
        WidthEqualsHeight = bundle.getBoolean("WidthEqualsHeight", false);
    }
}
