/*
 * Makes the xlibs search bar available in this package with the same two constructors and no added
 * behaviour.
 */
package com.ralvomex.ylibs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search bar: the xlibs SearchBarLayout.
 */
public class SearchBarLayout extends com.ralvomex.xlibs.widget.SearchBarLayout {

    public SearchBarLayout(Context context) {
        super(context);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
