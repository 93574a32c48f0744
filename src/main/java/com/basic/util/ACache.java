/*
 * Stores each string as UTF-8 bytes in its own file under the app's cache directory and reads it
 * back. get returns one instance per directory path. Reads and writes are synchronized on that
 * instance, so calls made through get do not overlap.
 */
package com.basic.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small string cache kept as files in the app's cache folder ("ACache"), one file a key, so
 * values survive the process.
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal; for example, key "a" gives file "97". A
        // null key throws NullPointerException here.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(String key, String value) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        // The folder is made on first write; if it cannot be made, the value is not stored.
        if (!dir.exists() && !dir.mkdirs()) return;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Null when the key was never stored or cannot be read.
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        // A file that exists but fails to read gives null, the same as a missing key.
        try {
            return new String(CommonUtil.convertInputStreamToByteArray(new FileInputStream(file)), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
