/*
 * onCreate sends one ACTION_GET_CONTENT request for openable images with multiple selection
 * allowed. onActivityResult collects the returned addresses, resolves each one to a file path
 * through PhotoPicker and hands the list back as this activity's result before finishing.
 */
package com.dallavan.mhealthp.zhuhai.util.multiphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.util.ArrayList;

/**
 * A window-less step between the caller and the system picture chooser: it asks the chooser for
 * several images, turns the picked ones into files and returns them as "selectedPhoto", keeping
 * at most "maxCount" of them. Picking nothing returns RESULT_CANCELED.
 */
public class MultiPhotoPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the chooser request is already pending, so sending it again would
        // open a second chooser.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        String title = getIntent().getStringExtra(MultiPhotoPicker.EXTRA_TITLE);
        try {
            startActivityForResult(Intent.createChooser(pick, title), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            ToastSingle.showToast(this, "未找到相册");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A chooser closed without a pick gives an empty list, so it ends in the same
        // RESULT_CANCELED as a pick whose images all fail to resolve.
        ArrayList<PhotoBean> photos = resultCode == RESULT_OK ? photosOf(data) : new ArrayList<PhotoBean>();
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(MultiPhotoPicker.RESULT_PHOTOS, photos);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private ArrayList<PhotoBean> photosOf(Intent data) {
        // When the extra is missing, there is no cap.
        int max = getIntent().getIntExtra(MultiPhotoPicker.EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        ArrayList<Uri> uris = new ArrayList<>();
        if (data != null) {
            // Several picks arrive as ClipData, while a single pick may only fill getData(), so
            // both are read, ClipData first.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<PhotoBean> photos = new ArrayList<>();
        for (Uri uri : uris) {
            // The cap counts kept photos, not addresses. With max 3 and five addresses of which
            // the second gives no path, addresses 1, 3 and 4 are kept and the fifth is never
            // resolved.
            if (photos.size() >= max) {
                break;
            }
            // Addresses that give no file path are dropped without counting toward the cap.
            String path = uri == null ? null : PhotoPicker.pathOf(this, uri);
            if (path != null) {
                photos.add(new PhotoBean(path));
            }
        }
        return photos;
    }
}
