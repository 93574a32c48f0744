package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;

/**
 * Children in lines, left to right, wrapping to a new line when the width is used up (the
 * {@link FlowLayout} rule).
 */
public class LinearLineWrapLayout extends FlowLayout {

    /**
     * Adds nothing to FlowLayout. Both constructors pass through so it can be used from XML.
     */
    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
