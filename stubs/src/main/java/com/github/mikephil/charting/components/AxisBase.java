// Stand-in for MPAndroidChart's AxisBase (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Settings shared by XAxis and YAxis. The stand-in charts store them and draw no axes. */
public abstract class AxisBase {
    private boolean drawGridLines = true;
    private float axisMinimum;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setAxisMinimum(float axisMinimum) {
        // Ignored by the charts here, unlike MPAndroidChart, where it fixes the axis start.
        this.axisMinimum = axisMinimum;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
