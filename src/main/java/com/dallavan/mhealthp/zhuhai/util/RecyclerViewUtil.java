package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Sets up lists: a vertical list or a grid, with divider lines of a given colour and thickness,
 * inset from the left and right.
 */
public class RecyclerViewUtil {

    /**
     * A vertical list with a divider below each row.
     *
     * @param colorRes  divider colour
     * @param heightRes divider thickness (a dimension)
     * @param leftRes   inset of the divider from the left edge
     * @param rightRes  inset from the right edge
     */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes,
                                   int heightRes, int leftRes, int rightRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With one column, items get only a bottom offset, and the line spans the list width minus
        // padding and the two insets.
        recyclerView.addItemDecoration(new Divider(context, colorRes, heightRes, leftRes, rightRes, 1));
    }

    /** A grid of {@code spanCount} columns with dividers between rows and columns. */
    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes,
                                int heightRes, int leftRes, int rightRes) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // The insets are stored, but only the one-column drawing uses them.
        recyclerView.addItemDecoration(new Divider(context, colorRes, heightRes, leftRes, rightRes, spanCount));
    }

    static class Divider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;
        private final int left;
        private final int right;
        private final int spanCount;

        Divider(Context context, int colorRes, int heightRes, int leftRes, int rightRes, int spanCount) {
            paint.setColor(ContextCompat.getColor(context, colorRes));
            paint.setStyle(Paint.Style.FILL);
            // getDimensionPixelSize rounds to whole pixels, and a nonzero size never becomes 0, so
            // 0.5dp still draws 1 pixel.
            size = context.getResources().getDimensionPixelSize(heightRes);
            left = context.getResources().getDimensionPixelSize(leftRes);
            right = context.getResources().getDimensionPixelSize(rightRes);
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, the last included, gets room for a line below it; only grids also get
            // room on the right.
            outRect.set(0, 0, spanCount > 1 ? size : 0, size);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // A zero size reserves no room in getItemOffsets, so there is nothing to draw.
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + lp.bottomMargin;
                if (spanCount > 1) {
                    // The row line runs size pixels past the child's right edge to fill the corner
                    // where it meets the column line.
                    c.drawRect(child.getLeft(), top, child.getRight() + size, top + size, paint);
                    int x = child.getRight() + lp.rightMargin;
                    // The column line runs down to bottom + size to fill the same corner.
                    c.drawRect(x, child.getTop(), x + size, child.getBottom() + size, paint);
                } else {
                    c.drawRect(parent.getPaddingLeft() + left, top,
                            parent.getWidth() - parent.getPaddingRight() - right, top + size, paint);
                }
            }
        }
    }
}
