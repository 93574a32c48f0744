/*
 * Builds a small modal dialog entirely in code: a white rounded horizontal panel holding a spinner
 * and a message. Cancelling is turned off for both the back key and outside touches. message and
 * build return the same dialog so calls can be chained before show, and build can re-enable back
 * cancelling and fix the width.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

/**
 * A small "working..." dialog: a spinner and a message. Not cancelable unless build says so.
 */
public class ProgressDialog extends Dialog {
    private final TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, which comes last in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DensityUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil.dip2px(context, 6));
        layout.setBackgroundDrawable(background);
        ProgressBar progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 32);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        messageView = new TextView(context);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(16);
        messageView.setText("加载中...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        layout.addView(messageView, textParams);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the default loading text set in the constructor.
     */
    public ProgressDialog message(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * @param cancelable whether back closes the dialog
     * @param width      the dialog's width in pixels
     */
    public ProgressDialog build(boolean cancelable, int width) {
        // Only the back-key flag changes here; outside touches stay off as the constructor set
        // them.
        setCancelable(cancelable);
        Window window = getWindow();
        // getWindow can be null, in which case the width is left as it was.
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }
}
