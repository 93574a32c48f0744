package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.tanklib.waterdroplistview.WaterDropListView;

/**
 * Pull-to-refresh list whose rows may be {@link FlingLeftView}s: touching the list closes every
 * open row except the one touched, so at most one row stands open.
 */
public class FlingWaterDropListView extends WaterDropListView {

    public FlingWaterDropListView(Context context) {
        super(context);
    }

    public FlingWaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // getChildAt counts only visible children, hence the subtraction of the first visible
            // position. A touch off any row gives null, and every open row closes.
            View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof FlingLeftView && ((FlingLeftView) child).isOpen()) {
                    ((FlingLeftView) child).shrink();
                }
            }
        }
        // Rows are closed before the event is passed on, so the touched row still handles its own
        // down.
        return super.dispatchTouchEvent(ev);
    }
}
