package com.ralvomex.ylibs.core.recycler;

/**
 * Gaps between grid cells, none on the outer edges.
 */
public class RecyclerSpaceDivider extends com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider {

    public RecyclerSpaceDivider(int space, int spanCount) {
        // The third argument is fixed at false, the form without outer edge gaps.
        super(space, spanCount, false);
    }
}
