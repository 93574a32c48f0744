package com.dallavan.mhealthp.zhuhai.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Map;

/**
 * A small prompt dialog filled from a layout and a map of texts, used for "log in first" and
 * "grant this permission" prompts.
 * <p>
 * Each map key is "viewId:viewName" (for example "2131299186:tv_cancel") and its value is the text
 * of that view. The view is found by its name in the app's ids (so a key written with an old id
 * number still works), else by the number. Every filled view gets the click listener and its id as
 * an Integer tag, which is what the listeners switch on.
 */
public class IsVisitor {
    /**
     * One shared instance. It keeps the last dialog, and with it that dialog's context, until a
     * new dialog replaces it.
     */
    private static IsVisitor instance;
    private Dialog dialog;

    public static synchronized IsVisitor getIsVisitroInstance() {
        if (instance == null) {
            instance = new IsVisitor();
        }
        return instance;
    }

    public void initDialog(Context context, int layoutId, Map<String, String> texts, View.OnClickListener listener) {
        // Any dialog still showing is closed first. The new one appears only on showDialog.
        dimissDialog();
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        if (texts != null) {
            for (Map.Entry<String, String> e : texts.entrySet()) {
                int id = resolveId(context, e.getKey());
                // 0 means the key did not resolve. Keys whose view is not in this layout are
                // skipped silently.
                View v = id == 0 ? null : root.findViewById(id);
                if (v == null) {
                    continue;
                }
                // Views that are not TextViews get no text but still get the tag and the listener.
                if (v instanceof TextView) {
                    ((TextView) v).setText(e.getValue());
                }
                // The tag is the resolved id as an Integer. It can differ from the number written
                // in the key.
                v.setTag(id);
                v.setOnClickListener(listener);
            }
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width, for example 864 px on a 1080 px screen.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showDialog() {
        // Calling it while the dialog is showing does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
            }
        }
    }

    static int resolveId(Context context, String key) {
        // A key without a colon is a bare name.
        int colon = key.indexOf(':');
        String name = colon >= 0 ? key.substring(colon + 1) : key;
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        // The number is used only when the name is unknown and the colon is not the first
        // character. An unparsable number leaves 0.
        if (id == 0 && colon > 0) {
            try {
                id = Integer.parseInt(key.substring(0, colon));
            } catch (NumberFormatException ignored) {
            }
        }
        return id;
    }
}
