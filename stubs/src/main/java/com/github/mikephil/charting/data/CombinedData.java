// Stand-in for MPAndroidChart's CombinedData (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

/** Bar data and line data shown together in a CombinedChart. */
public class CombinedData {
    private BarData barData;
    private LineData lineData;

    public CombinedData() {
    }

    public void setData(BarData data) {
        this.barData = data;
    }

    public void setData(LineData data) {
        this.lineData = data;
    }

    public BarData getBarData() {
        return barData;
    }

    /** The largest x over all bar and line entries; 0 if there are none. */
    public float getXMax() {
        boolean found = false;
        float max = 0f;
        if (barData != null && barData.getDataSet() != null) {
            for (BarEntry e : barData.getDataSet().getEntries()) {
                max = found ? Math.max(max, e.getX()) : e.getX();
                found = true;
            }
        }
        if (lineData != null) {
            for (LineDataSet set : lineData.dataSets) {
                for (Entry e : set.entries) {
                    max = found ? Math.max(max, e.getX()) : e.getX();
                    found = true;
                }
            }
        }
        return max;
    }
}
