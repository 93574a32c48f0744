package com.dallavan.mhealthp.zhuhai.view.scroll;

/**
 * Told of every scroll of an {@link ObservableScrollView}, with the new and the old offsets in
 * pixels.
 */
public interface ScrollViewListener {
    /**
     * Fires for each offset step during a drag or fling, so it is called often.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
