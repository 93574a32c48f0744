// Stand-in for the chart library's x-axis labels (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.utils;

/** Where the x labels are drawn. */
public class XLabels {
    public enum XLabelPosition {BOTTOM}

    private XLabelPosition position = XLabelPosition.BOTTOM;

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }
}
