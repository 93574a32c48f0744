package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.zxing.utils.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a code: the camera takes a picture and ZXing reads the code in it. The text read goes back
 * to the caller as the "result" extra; "title" names the screen and "type" says what the caller
 * scans for, both given by the caller.
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        setContentView(hint);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "扫一扫" : title);
        // Only on first creation. After a recreation the pending camera result still arrives in
        // onActivityResult, so launching again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        }
    }

    @Override
    public void findView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        // Without an output file the camera returns a small Bitmap in the "data" extra. On cancel
        // or a missing picture the screen closes without setting a result.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (picture == null) {
            finish();
            return;
        }
        String text = decode(picture);
        if (text == null) {
            // An unreadable picture also closes the screen without a result, after the toast.
            ToastSingle.showToast(this, "未识别到二维码/条码");
            finish();
            return;
        }
        // The caller's "type" is echoed back so the caller can tell which scan returned.
        setResult(RESULT_OK, new Intent().putExtra("result", text).putExtra("type", getIntent().getStringExtra("type")));
        finish();
    }

    /** The text of the code in the picture, or null when there is none. */
    public static String decode(Bitmap picture) {
        try {
            // NotFoundException, thrown when no code is found, becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
