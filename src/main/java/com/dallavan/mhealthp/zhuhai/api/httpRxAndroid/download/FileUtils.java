package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.download;

import java.io.File;
import java.io.IOException;

/**
 * File checks of the video download.
 */
class FileUtils {
    private FileUtils() {
    }

    /** True when dirPath is a folder, making it (and its parents) if it is missing. */
    static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().length() == 0) {
            return false;
        }
        File dir = new File(dirPath);
        // An existing plain file at dirPath gives false and is left in place.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** True when file is a file, making it empty (and its folder) if it is missing. */
    static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        // A missing folder is made with its parents, and failing to make it gives false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // Also false when the file appeared after the exists() check. An IOException is logged
            // and gives false.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
