package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number of items chosen in a list row, shown as a badge.
 */
public class CountView extends BadgeView {
    /**
     * Both constructors only pass through to BadgeView; this class adds nothing of its own.
     */
    public CountView(Context context) {
        super(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
