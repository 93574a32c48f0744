/*
 * getItemOffsets reserves size pixels below each row, and onDraw paints a rectangle into that gap.
 * The setters return this so calls can be chained, e.g. new
 * RecyclerDivider().setSize(2).setMarginLeft(16).
 */
package com.ralvomex.xlibs.core.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal line under every row of a vertical list, size pixels high, inset from the left by
 * marginLeft. Defaults: 1 px, light grey, no margin.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private int mSize = 1;
    private int mMarginLeft;

    public RecyclerDivider() {
        mPaint.setColor(0xffe5e5e5);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public RecyclerDivider setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public RecyclerDivider setSize(int size) {
        mSize = size;
        return this;
    }

    public RecyclerDivider setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset, so every row gets the gap, the last row included.
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mMarginLeft;
        // The line ends at the list's right padding and starts at its left padding plus the
        // margin.
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the child views laid out at the moment are drawn over.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts at the row's bottom edge plus its bottom margin, inside the gap reserved
            // above. E.g. bottom 200, margin 0, size 1 gives a rect from 200 to 201.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }
}
