// Stand-in for MPAndroidChart's Highlight (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.highlight;

/**
 * An opaque token for a selected value. The charts build it with the x of the selection
 * (a PieChart uses the slice index, a CombinedChart the entry's x) and the data set index.
 */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
