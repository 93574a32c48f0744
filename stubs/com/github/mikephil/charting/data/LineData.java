// Stand-in for the chart library's line data (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the lines drawn over them. */
public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSets = dataSets != null ? dataSets : new ArrayList<LineDataSet>();
    }

    /** Adds a line, drawn after (over) the ones already there. */
    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
