// Stand-in for the chat SDK's voice recorder (com.hyphenate), written from this app's callers: the
// SDK's classes fail JVM verification (no stack map frames), so it cannot load under Robolectric.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an AMR file in PathUtil's voice folder. stopRecoding answers the
 * length in whole seconds, 401 when no file was recorded (e.g. no microphone permission), and 0
 * for less than a second (the file is then deleted).
 */
public class VoiceRecorder {
    static final int FILE_INVALID = 401;

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** handler: would receive the microphone level while recording; every caller passes null. */
    public VoiceRecorder(Handler handler) {
    }

    /** Starts a new recording, named after the chat partner and the time; answers its path. */
    public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
        discardRecording();
        File dir = PathUtil.getInstance().getVoicePath();
        if (dir == null) {
            PathUtil.getInstance().initDirs(appKey, null, context);
            dir = PathUtil.getInstance().getVoicePath();
        }
        dir.mkdirs();
        file = new File(dir, (toChatUsername != null ? toChatUsername : "") + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
        startTime = SystemClock.elapsedRealtime();
        return file.getAbsolutePath();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        release();
        if (file != null && file.exists() && !file.isDirectory()) file.delete();
    }

    public int stopRecoding() {
        if (recorder == null) return FILE_INVALID;
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            if (file != null) file.delete();
            return FILE_INVALID;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds == 0) file.delete();
        return seconds;
    }

    public String getVoiceFilePath() {
        return file != null ? file.getAbsolutePath() : null;
    }

    private void release() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data was recorded
        }
        recorder.release();
        recorder = null;
    }
}
