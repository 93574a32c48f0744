/*
 * The layout is built in code: a full-screen SurfaceView preview and a 72dp text button near the
 * bottom. openCamera is called from surfaceCreated when the permissions are already granted and
 * again after a granted permission request. It does nothing while a camera is open. The button's
 * action follows the recorder's own isRecording state. When the surface is destroyed, any running
 * recording is stopped and the camera is released.
 */
package com.dallavan.recorder.feature.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.recorder.data.bean.RecordVideoResultInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Video recording screen: the camera preview with one button that starts recording and, pressed
 * again, stops it and returns the video (RESULT_OK, RecordVideoResultInfo under
 * EXTRA_RECORD_VIDEO_RESULT_INFO). Back, a refused permission or a camera that cannot be opened
 * return RESULT_CANCELED. Videos go to the app's cache folder as VID_yyyyMMdd_HHmmss.mp4.
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {
    public static final String EXTRA_RECORD_VIDEO_RESULT_INFO = "EXTRA_record_video_result_info";
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Both are needed: hasPermissions is false if either one is missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final VideoRecorder mRecorder = new VideoRecorder();
    private SurfaceView mPreview;
    private TextView mButton;
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPreview = new SurfaceView(this);
        root.addView(mPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mButton = new TextView(this);
        mButton.setText("录制");
        mButton.setTextColor(Color.WHITE);
        mButton.setTextSize(18);
        mButton.setGravity(Gravity.CENTER);
        // 72dp in pixels; the bottom margin is half of that, so the button sits 36dp above the
        // bottom edge.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(size, size,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = size / 2;
        root.addView(mButton, buttonParams);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder.isRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        setContentView(root);
        mPreview.getHolder().addCallback(this);

        // If both permissions are already granted nothing is requested here, and surfaceCreated
        // opens the camera.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome comes from re-checking every permission, not from grantResults, so any
        // permission still missing cancels the screen.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (hasPermissions()) {
                openCamera();
            } else {
                Toast.makeText(this, "需要相机和录音权限才能录制视频", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (hasPermissions()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A recording still running when the surface goes away is stopped and its result dropped,
        // and then the camera is released.
        if (mRecorder.isRecording()) {
            mRecorder.stop();
        }
        releaseCamera();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Only the preview display is rotated; with the Camera API this does not rotate the
            // recorded frames.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startRecording() {
        // Without an open camera the tap is ignored.
        if (mCamera == null) {
            return;
        }
        // Uses the internal cache folder when getExternalCacheDir returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The name has one-second resolution, and Locale.US keeps its digits ASCII whatever the
        // device locale.
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        try {
            mRecorder.start(new File(dir, name), mCamera, mPreview.getHolder().getSurface());
            mButton.setText("停止");
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        RecordVideoResultInfo info = mRecorder.stop();
        mButton.setText("录制");
        if (mCamera != null) {
            // Re-locks the camera for this process once recording has stopped.
            mCamera.lock();
        }
        // A null result is reported as too short. The screen stays open and another recording can
        // be started.
        if (info == null) {
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RECORD_VIDEO_RESULT_INFO, info));
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is stopped here only when the activity is finishing; otherwise
        // surfaceDestroyed stops it when the preview goes away.
        if (isFinishing() && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }
}
