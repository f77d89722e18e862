// Stand-in for MPAndroidChart's BarEntry (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

/** One bar: x position and height. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
