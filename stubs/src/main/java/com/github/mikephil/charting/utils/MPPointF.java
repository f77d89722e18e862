// Stand-in for MPAndroidChart's MPPointF (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.utils;

/** An (x, y) pair, e.g. a marker's offset in pixels. */
public class MPPointF {
    /**
     * Final here, while MPAndroidChart's fields are mutable and its points pooled.
     */
    public final float x;
    public final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
