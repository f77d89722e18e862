// Stand-in for MPAndroidChart's IAxisValueFormatter (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
