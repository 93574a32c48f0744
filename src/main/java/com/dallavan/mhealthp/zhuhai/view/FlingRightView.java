/*
 * Lays the row out horizontally with the check box first, hidden, and the content after it.
 * Showing the box pushes the content right without changing the content view itself.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * List row with a selection check box (id R.id.cb_delete) at its left, shown only in selection
 * mode (checkBoxShow / checkBoxGone), before the row's content.
 */
public class FlingRightView extends LinearLayout {
    private final CheckBox checkBox;
    private View contentView;

    public FlingRightView(Context context) {
        this(context, null);
    }

    public FlingRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setId(com.dallavan.mhealthp.zhuhai.R.id.cb_delete);
        // Starts hidden, so the row shows only its content until checkBoxShow is called.
        checkBox.setVisibility(View.GONE);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View view) {
        // Removes the old content first, so the row never holds more than one content view beside
        // the check box.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Zero width with weight 1 lets the content take all the width the check box leaves.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void checkBoxShow() {
        checkBox.setVisibility(View.VISIBLE);
    }

    public void checkBoxGone() {
        checkBox.setVisibility(View.GONE);
    }
}
