// Stand-in for the chart library's data point (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

/** One point of a line: value val at x position xIndex (an index into the chart's x labels). */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
