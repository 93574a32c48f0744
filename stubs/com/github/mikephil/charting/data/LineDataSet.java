// Stand-in for the chart library's line (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** One line: its points, label and how it is drawn. */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircles = true;
    private float lineWidth = 1f;   // dp
    private float circleSize = 4f;  // dp
    private int fillAlpha = 85;
    private int fillColor = Color.rgb(140, 234, 255);

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        this.entries = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    /**
     * Stored as given; the chart library limits the width to 0.2 to 10 dp.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    /** Alpha (0-255) of the area under the line; the area is only filled when drawing filled lines, which no caller asks for. */
    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }
}
