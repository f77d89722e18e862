// Stand-in for MPAndroidChart's PieData (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Pie data: a pie holds one data set. */
public class PieData {
    private final List<PieDataSet> dataSets = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize;
    private int valueTextColor;

    public PieData(PieDataSet dataSet) {
        setDataSet(dataSet);
    }

    /** Replaces the data set, so exactly this one set remains. */
    public void setDataSet(PieDataSet dataSet) {
        dataSets.clear();
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    /** The data set, or null if none. */
    public PieDataSet getDataSet() {
        return dataSets.isEmpty() ? null : dataSets.get(0);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Kept only on this object, while MPAndroidChart's setDrawValues, setValueTextSize and
     * setValueTextColor pass the value on to every data set.
     */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
