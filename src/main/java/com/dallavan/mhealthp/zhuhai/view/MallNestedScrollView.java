package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * NestedScrollView of the home page that leaves sideways drags to its children (banners and other
 * pagers inside it); it only takes a drag that moves more up or down than sideways.
 */
public class MallNestedScrollView extends NestedScrollView {
    private float downX, downY;
    private final int touchSlop;

    public MallNestedScrollView(Context context) {
        this(context, null);
    }

    public MallNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A drag past the slop that is more sideways than vertical is never taken, so the
                // child keeps it. Otherwise NestedScrollView decides as usual.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
