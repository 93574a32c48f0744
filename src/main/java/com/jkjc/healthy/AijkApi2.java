package com.jkjc.healthy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalroro.healthy.utils.IntentHelper;
import com.jkjc.healthy.bean.UpdateBean;

/**
 * Entry to the health-monitoring ("gas station") screens, which live outside this app and
 * answer the action IntentHelper.ACTION_MONITOR.
 */
public class AijkApi2 {
    /** Extra holding the UpdateBean of the resident. */
    private static final String EXTRA_USER = "update_bean";
    /** Extra holding the boolean[] of which measurement items are on. */
    private static final String EXTRA_ITEMS = "items";

    /**
     * Opens the monitoring home screen for user, with the measurement items switched on or off
     * by items. A requestCode of 0 or more starts it for a result on the calling activity;
     * -1 just starts it. Throws ActivityNotFoundException when no installed screen answers.
     */
    public static void openGasstationIndex(Context context, UpdateBean user, int requestCode, boolean[] items) {
        Intent intent = new Intent(IntentHelper.ACTION_MONITOR);
        // UpdateBean goes in as a Serializable. The receiving screen needs a matching class to
        // read it.
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_ITEMS, items);
        // Only an Activity can start for a result. With any other context, a requestCode of 0 or
        // more is ignored and a plain start is used.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from outside an activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
