// Stand-in for MPAndroidChart's PieEntry (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

/** One pie slice: its value (held as y, with x = 0) and its label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
