// Stand-in for MPAndroidChart's LegendEntry (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.components;

/** One custom legend item. */
public class LegendEntry {
    public String label;
    public int formColor;
    public Legend.LegendForm form;

    public LegendEntry() {
    }
}
