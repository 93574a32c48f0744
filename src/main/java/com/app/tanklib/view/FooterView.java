/*
 * Builds a horizontal row with one centred grey line of text and 14dp top and bottom padding. Both
 * constructors build it through init, so code and XML give the same row.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

/**
 * The "load more" row put under a list while more pages exist; callers page on its click.
 */
public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
        init(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 14);
        setPadding(0, padding, 0, padding);
        TextView text = new TextView(context);
        text.setText("点击加载更多");
        text.setTextColor(0xff999999);
        text.setTextSize(14);
        addView(text);
        // Clickable before any listener is set, so the row consumes taps.
        setClickable(true);
    }
}
