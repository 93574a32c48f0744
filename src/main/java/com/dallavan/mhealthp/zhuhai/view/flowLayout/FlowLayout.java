package com.dallavan.mhealthp.zhuhai.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.app.tanklib.view.LinearLineWrapLayout;

/**
 * Lays its children left to right and starts a new line when the next child (with its margins)
 * would pass the right padding; each line is as tall as its tallest child. Children keep their
 * margins. The wrapping is tanklib's {@link LinearLineWrapLayout}.
 */
public class FlowLayout extends LinearLineWrapLayout {

    /**
     * Both constructors only pass through. All measuring and wrapping come from
     * LinearLineWrapLayout.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML; attrs go to the superclass unchanged.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
