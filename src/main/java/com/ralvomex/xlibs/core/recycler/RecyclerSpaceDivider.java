/*
 * Splits the gap between neighbouring cells from each cell's column index, so every cell in a row
 * loses the same total width and keeps the same size.
 */
package com.ralvomex.xlibs.core.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of space pixels between the cells of a grid with spanCount columns; with includeEdge
 * the outer edges get the same gap too.
 */
public class RecyclerSpaceDivider extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mSpanCount;
    private final boolean mIncludeEdge;

    public RecyclerSpaceDivider(int space, int spanCount, boolean includeEdge) {
        mSpace = space;
        mSpanCount = spanCount;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A negative value means the view has no adapter position, e.g. while it is being removed,
        // so the offsets are left untouched.
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // Example with space 12, spanCount 3 and edges: columns 0, 1 and 2 get left/right
            // 12/4, 8/8 and 4/12. Each cell loses 16, and each inner gap is 4+8=12.
            outRect.left = mSpace - column * mSpace / mSpanCount;
            outRect.right = (column + 1) * mSpace / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpace;
            }
            outRect.bottom = mSpace;
        } else {
            // Without edges, columns 0, 1 and 2 get 0/8, 4/4 and 8/0. Each cell loses 8, and each
            // gap is still 12. Integer division can make this uneven when space does not divide by
            // spanCount.
            outRect.left = column * mSpace / mSpanCount;
            outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpace;
            }
        }
    }
}
