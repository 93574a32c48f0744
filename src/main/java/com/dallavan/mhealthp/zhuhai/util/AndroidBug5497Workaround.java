package com.dallavan.mhealthp.zhuhai.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen (translucent status bar) form usable with the soft keyboard open: Android
 * does not resize such windows for the keyboard (platform issue 5497), so the content's height is
 * set to the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;
    private final ViewGroup.LayoutParams frameLayoutParams;

    /** Call after setContentView with the activity's android.R.id.content view. */
    public static void assistActivity(View content) {
        // Does nothing unless the view is a FrameLayout with a child; only that first child is
        // resized.
        if (content instanceof FrameLayout && ((FrameLayout) content).getChildCount() > 0) {
            new AndroidBug5497Workaround((FrameLayout) content);
        }
    }

    private AndroidBug5497Workaround(FrameLayout content) {
        childOfContent = content.getChildAt(0);
        frameLayoutParams = childOfContent.getLayoutParams();
        // The listener is never removed, so it works for the view's whole life.
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom, not the height: the content runs under the translucent status bar, so it
        // reaches down to the visible frame's bottom.
        int usableHeightNow = r.bottom;
        // Acts only on change, since the requestLayout below causes another layout pass and so
        // another call.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = childOfContent.getRootView().getHeight();
            int keyboard = fullHeight - usableHeightNow;
            // Over a quarter of the screen hidden counts as the keyboard; less, such as a
            // navigation bar, keeps full height. Example: root 1920, visible bottom 1100 gives 820
            // > 480, so height becomes 1100.
            if (keyboard > fullHeight / 4) {
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
