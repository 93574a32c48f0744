/*
 * Styles a TextView as a centred single-line badge, adding a red rounded look only when no
 * background came from the layout.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

/**
 * A small count badge: white text on a red pill, unless the layout gives it a background of
 * its own.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        init(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // The super constructor has already applied any XML background, so a badge given one there
        // keeps its look and gets none of the defaults below.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            // 10dp corners on an 18dp minimum height round the ends into a pill.
            background.setCornerRadius(DensityUtil.dip2px(context, 10));
            setBackgroundDrawable(background);
            setTextColor(Color.WHITE);
            // Only badges made in code get the 11sp size; inflated ones keep the size their layout
            // gives.
            if (attrs == null) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            int h = DensityUtil.dip2px(context, 5);
            setPadding(h, 0, h, 0);
            setMinWidth(DensityUtil.dip2px(context, 18));
            setMinHeight(DensityUtil.dip2px(context, 18));
        }
    }
}
