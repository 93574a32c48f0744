// Stand-in for the JPush push service client (cn.jpush), written from this app's callers.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

/**
 * No push service runs here, so no message arrives unless a run sends one: a run broadcasts the
 * service's intents (e.g. action "cn.jpush.android.intent.NOTIFICATION_RECEIVED" with extra
 * "cn.jpush.android.EXTRA") to the app's receiver itself.
 */
public final class JPushInterface {
    private JPushInterface() {
    }

    /** A screen came to the front; the service only counts this for its statistics, so nothing to do here. */
    public static void onResume(Context context) {
    }

    /** A screen left the front; see onResume. */
    public static void onPause(Context context) {
    }

    /** Removes the app's notifications from the status bar. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
