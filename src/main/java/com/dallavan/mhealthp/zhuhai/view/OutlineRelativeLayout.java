package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that hands the touches reaching it (those its children do not take) to its OnTouch
 * listener, for example to drive a list's pull-to-refresh from outside the list.
 */
public class OutlineRelativeLayout extends RelativeLayout {

    public interface OnTouch {
        void onTouch(MotionEvent event);
    }

    private OnTouch onTouch;

    public OutlineRelativeLayout(Context context) {
        super(context);
    }

    public OutlineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouch(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouch != null) {
            onTouch.onTouch(event);
            // Returning true claims the gesture, so the rest of it keeps coming here. Without a
            // listener, RelativeLayout's own handling decides.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
