// Stand-in for the chat SDK's file-folder helper (com.hyphenate), written from this app's callers:
// the SDK's classes fail JVM verification (no stack map frames), so it cannot load under Robolectric.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/**
 * The folders where voice recordings and downloaded videos are kept. They are known after
 * initDirs (null before): <app files>/<appKey>/<userName>/voice and .../video, made if missing.
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private File voicePath;
    private File videoPath;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** appKey may be null (then left out of the path). */
    public void initDirs(String appKey, String userName, Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        if (appKey != null && !appKey.isEmpty()) base = new File(base, appKey);
        if (userName != null && !userName.isEmpty()) base = new File(base, userName);
        voicePath = new File(base, "voice");
        videoPath = new File(base, "video");
        voicePath.mkdirs();
        videoPath.mkdirs();
    }

    public File getVoicePath() {
        return voicePath;
    }

    public File getVideoPath() {
        return videoPath;
    }
}
