package com.app.tanklib.util;

import android.os.AsyncTask;

/**
 * Screens cancel their background tasks on destroy through this.
 */
public class AsyncTaskUtil {
    /**
     * Cancels a task that has not finished yet (interrupting its thread if it is running);
     * null and finished tasks are left alone.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        // Skips a task already cancelled; cancel(true) interrupts the worker thread, and
        // onCancelled then runs instead of onPostExecute.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
