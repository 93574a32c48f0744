/*
 * Builds the loading dialog from util_progress_dialog and sets its image and message. It starts
 * the image's frame animation when the dialog is shown and stops it when the dialog is dismissed,
 * so a reused dialog restarts its animation each time.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * The "loading" dialog: an animated (or still) image above a short text. The text can be changed
 * while the dialog is reused.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tvMsg;
    private final ImageView ivLoading;

    public CustomProgressDialog(Context context, int theme, String content, int drawableId) {
        super(context, theme);
        setContentView(R.layout.util_progress_dialog);
        // Touching outside does not close it, but the dialog stays cancelable by back.
        setCanceledOnTouchOutside(false);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        ivLoading = (ImageView) findViewById(R.id.util_loading_image);
        // show and dismiss only animate this image when it is an AnimationDrawable. Any other
        // drawable just stays still.
        ivLoading.setImageResource(drawableId);
        setContent(content);
    }

    public void setContent(String content) {
        tvMsg.setText(content);
    }

    @Override
    public void show() {
        // The animation starts after super.show, once the image is attached to a window.
        super.show();
        Drawable d = ivLoading.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    @Override
    public void dismiss() {
        // Stopping the animation before dismissing keeps it from running while the dialog is
        // hidden.
        Drawable d = ivLoading.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        super.dismiss();
    }
}
