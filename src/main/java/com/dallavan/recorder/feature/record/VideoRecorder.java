package com.dallavan.recorder.feature.record;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.dallavan.recorder.data.bean.RecordVideoResultInfo;

import java.io.File;
import java.io.IOException;

/**
 * Records camera video with sound into an MPEG-4 file (H.264 video, AAC sound) through
 * MediaRecorder. One recording at a time: start, then stop.
 */
public class VideoRecorder {
    private MediaRecorder mRecorder;
    private File mFile;

    public boolean isRecording() {
        return mRecorder != null;
    }

    /**
     * Starts recording into file. camera, when given, is the already opened (and previewing)
     * camera to record from; preview, when given, is where the preview is shown.
     */
    public void start(File file, Camera camera, Surface preview) throws IOException {
        // Only one recording at a time; a second start throws.
        if (mRecorder != null) {
            throw new IllegalStateException("already recording");
        }
        MediaRecorder recorder = new MediaRecorder();
        if (camera != null) {
            // The camera must be unlocked before setCamera so MediaRecorder can take it. It is
            // locked again on failure below, and after stop by the caller.
            camera.unlock();
            recorder.setCamera(camera);
        }
        // MediaRecorder needs this order: sources, then output format, then encoders and sizes.
        // Changing it throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(640, 480);
        // 1,500,000 bits per second, about 187.5 KB of video per second.
        recorder.setVideoEncodingBitRate(1500 * 1000);
        recorder.setOutputFile(file.getAbsolutePath());
        if (preview != null) {
            recorder.setPreviewDisplay(preview);
        }
        // On failure the recorder is released and the camera relocked before rethrowing, so the
        // caller keeps a usable camera.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            if (camera != null) {
                camera.lock();
            }
            throw e;
        }
        // Fields are set only after start succeeds, so isRecording stays false after a failed
        // start.
        mRecorder = recorder;
        mFile = file;
    }

    /**
     * Stops the recording and returns its file. When the recording failed (e.g.
     * stopped before any frame was written) the file is deleted and null is returned.
     */
    public RecordVideoResultInfo stop() {
        if (mRecorder == null) {
            throw new IllegalStateException("not recording");
        }
        MediaRecorder recorder = mRecorder;
        File file = mFile;
        // Cleared before stopping, so the object counts as idle even if stop throws.
        mRecorder = null;
        mFile = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            file.delete();
            return null;
        } finally {
            // Runs in every case, including the null return.
            recorder.release();
        }
        return new RecordVideoResultInfo(file.getAbsolutePath());
    }
}
