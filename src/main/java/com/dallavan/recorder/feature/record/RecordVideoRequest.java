package com.dallavan.recorder.feature.record;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the video recording screen for a result. On RESULT_OK the result intent holds a
 * RecordVideoResultInfo under RecordVideoActivity.EXTRA_RECORD_VIDEO_RESULT_INFO.
 */
public class RecordVideoRequest {

    /**
     * The caller's onActivityResult receives requestCode together with RESULT_OK or
     * RESULT_CANCELED.
     */
    public void startRecordVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RecordVideoActivity.class), requestCode);
    }
}
