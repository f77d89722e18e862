// Stand-in for MPAndroidChart's LineData (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Line data: the line data sets in the order added. */
public class LineData {
    final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData() {
    }

    /**
     * A null set is added too, unlike MPAndroidChart, which skips it.
     */
    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }
}
