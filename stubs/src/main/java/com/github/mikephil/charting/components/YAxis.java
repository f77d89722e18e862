// Stand-in for MPAndroidChart's YAxis (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.components;

/** Y axis settings (stored only). */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
