// Stand-in for the banner library's pager scroller (com.bigkoo.convenientbanner), written from this app's callers.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller that the app puts into a ViewPager (its mScroller field) so that every page change
 * scrolls over the same, slower duration instead of the pager's distance-based one.
 */
public class ViewPagerScroller extends Scroller {
    private final int scrollDuration = 800; // ms

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
