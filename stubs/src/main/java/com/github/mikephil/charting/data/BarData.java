// Stand-in for MPAndroidChart's BarData (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

/** Bar data: one bar data set and the bar width in x units. */
public class BarData {
    private final BarDataSet dataSet;
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
