/*
 * The whole layout is built in code in the constructor: a white column with 20dp padding holding a
 * title, a horizontal progress bar with a maximum of 100 and a right-aligned percent label.
 * setProgress clamps its input and updates the bar and the label together, so both show the same
 * value. setCompleteText changes only the label and leaves the bar where it was.
 */
package com.dallavan.mhealthp.zhuhai.view.updateDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * Download progress of a new app version: a bar and the percentage under it. A touch outside does
 * not close it.
 */
public class AppUpdateProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public AppUpdateProgressDialog(Context context) {
        super(context, R.style.alertDialogTheme);
        // 20dp is converted to pixels for the screen's density and rounded, so it becomes 30 px at
        // a density of 1.5.
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("正在下载新版本");
        title.setTextColor(0xff333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        progressText.setGravity(Gravity.END);
        progressText.setTextColor(0xff999999);
        root.addView(progressText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(false);
        // Starts the label at 0% so that it is not blank before the first update.
        setProgress(0);
    }

    /** Progress in percent (0 to 100). */
    public void setProgress(int progress) {
        // Out-of-range input is clamped: 120 shows 100% and -5 shows 0%.
        int p = Math.max(0, Math.min(progress, 100));
        progressBar.setProgress(p);
        progressText.setText(p + "%");
    }

    public void setCompleteText() {
        progressText.setText("下载完成");
    }
}
