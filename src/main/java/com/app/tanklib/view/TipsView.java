package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The unread-messages tip of the message tab, shown as a badge.
 */
public class TipsView extends BadgeView {
    /**
     * Both constructors only pass through to BadgeView; this class adds nothing of its own.
     */
    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
