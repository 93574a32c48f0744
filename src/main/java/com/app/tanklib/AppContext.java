package com.app.tanklib;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the library: keeps the application context so that library classes
 * without a Context of their own (TPreferences, caches reading assets) can reach it.
 * The app's Application class extends this one.
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only in onCreate. Code that runs earlier, such as a content provider's onCreate,
        // still sees null.
        context = getApplicationContext();
    }

    /** The application context, or null before the application has been created. */
    public static Context getContext() {
        return context;
    }
}
