// Stand-in for MPAndroidChart's Description (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.components;

/** The chart description. The stand-in never draws it; it only stores the switch. */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
