package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that can tell when a scroll has come to rest: after startScrollerTask it
 * checks the scroll position every {@link #CHECK_DELAY_MS} ms, and once it stops changing it tells
 * the listener that it stopped and whether it rests at the left edge, the right edge or between.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollStopListner {
        void onScrollStoped();

        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();
    }

    public static final int CHECK_DELAY_MS = 100;

    private OnScrollStopListner onScrollStopListner;
    private int lastScrollX;
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            // The position moved since the last check, so the scroll is still running; look again
            // later. A stop is reported only after two reads CHECK_DELAY_MS apart agree.
            if (x != lastScrollX) {
                lastScrollX = x;
                postDelayed(this, CHECK_DELAY_MS);
                return;
            }
            // Without a listener the polling ends here and nothing is reported.
            if (onScrollStopListner == null) {
                return;
            }
            onScrollStopListner.onScrollStoped();
            // Farthest scrollX the child allows: child width minus view width, e.g. 1500 - 1080 =
            // 420. With no child, or a child narrower than the view, it is 0.
            int maxX = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
            // When maxX is 0 the left edge is reported, never the right.
            if (x <= 0) {
                onScrollStopListner.onScrollToLeftEdge();
            } else if (x >= maxX) {
                onScrollStopListner.onScrollToRightEdge();
            } else {
                onScrollStopListner.onScrollToMiddle();
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(OnScrollStopListner listener) {
        this.onScrollStopListner = listener;
    }

    public void startScrollerTask() {
        lastScrollX = getScrollX();
        // Drops any pending check, so repeated calls leave only one poll running.
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY_MS);
    }
}
