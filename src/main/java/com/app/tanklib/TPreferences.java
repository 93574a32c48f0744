package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store on SharedPreferences, reached through the application context
 * (AppContext). Strings read back null and longs 0 when nothing is stored.
 */
public class TPreferences {
    private static final String NAME = "tanklib_preferences";
    private static TPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private TPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The store of the current application; made again when the application context changes. */
    public static synchronized TPreferences getInstance() {
        Context current = AppContext.getContext();
        if (current == null) {
            // Failing here makes the first use fail loudly instead of a later null read.
            throw new IllegalStateException("TPreferences needs the application to extend AppContext");
        }
        // Compared by identity: a different context object gets a new store, otherwise the one
        // instance is reused.
        if (instance == null || instance.context != current) {
            instance = new TPreferences(current);
        }
        return instance;
    }

    public String getStringData(String key) {
        return preferences.getString(key, null);
    }

    public void setStringData(String key, String value) {
        // apply() writes to disk asynchronously, but readers of this store see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public long getLongData(String key) {
        return preferences.getLong(key, 0L);
    }

    public void setLongData(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
