/*
 * Shows a one-button message dialog and reports back through a two-method listener: pressing the
 * button calls confirm, and any other way of closing, such as the back key, ends in cancel. The
 * dismiss callback also runs after the button closes the dialog, so a flag shared by both
 * callbacks tells the two paths apart.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message dialog with a single "确定" button.
 */
public class XDialog {

    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    /** Shows the message; "确定" calls confirm(), closing it any other way calls cancel(). */
    public static void showRadioDialog(Activity activity, String message, final DialogClickListener listener) {
        // A finishing activity cannot show a new window, so nothing is shown and neither callback
        // runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A one-element array lets both anonymous listeners set and read the same flag. It is set
        // before confirm() runs, so the dismiss that follows skips cancel().
        final boolean[] confirmed = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirmed[0] = true;
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!confirmed[0] && listener != null) {
                    listener.cancel();
                }
            }
        });
        dialog.show();
    }
}
