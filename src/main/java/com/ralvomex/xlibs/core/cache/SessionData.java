package com.ralvomex.xlibs.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store kept in memory and, for Serializable values, also in the SharedPreferences
 * file "session_data", so values outlive the process. Reads come from memory first.
 */
public class SessionData {
    private static final String PREFS = "session_data";
    /**
     * Shared by the whole process; every access goes through the synchronized methods, which hold
     * the class lock.
     */
    private static final Map<String, Object> CACHE = new HashMap<>();

    /**
     * Stores value under key. A null value removes the key. A value that is not Serializable is
     * kept in memory only.
     */
    public static synchronized void setObject(Context context, String key, Object value) {
        // apply writes the file in the background; the memory copy changes at once.
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            CACHE.remove(key);
            editor.remove(key);
        } else {
            CACHE.put(key, value);
            // Writing a value that is not serializable throws an IOException, and encode then
            // gives null. The value then lives in memory only, and any older stored copy is
            // removed so a restart cannot bring it back.
            String encoded = value instanceof Serializable ? encode((Serializable) value) : null;
            if (encoded != null) {
                editor.putString(key, encoded);
            } else {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** The value stored under key, or def when there is none (or the stored copy is unreadable). */
    public static synchronized Object getObject(Context context, String key, Object def) {
        // CACHE never holds null, because nulls remove the key and only non-null values are put.
        if (CACHE.containsKey(key)) {
            return CACHE.get(key);
        }
        String encoded = prefs(context).getString(key, null);
        Object value = encoded == null ? null : decode(encoded);
        // An unreadable stored copy is not cached, so every call tries to decode it again.
        if (value == null) {
            return def;
        }
        CACHE.put(key, value);
        return value;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so no activity is kept through this call.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String encode(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP here must match the flag that decode uses.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    private static Object decode(String encoded) {
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
