package com.dallavan.mhealthp.zhuhai.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tag of a {@link FlowLayout}: a frame around the tag's view (its first child; a TextView is
 * added when the frame has none).
 */
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The TextView is created on the first call, so a frame built empty still returns a view. Only
     * the first child is ever returned.
     */
    public View getTagView() {
        if (getChildCount() == 0) {
            addView(new TextView(getContext()));
        }
        return getChildAt(0);
    }
}
