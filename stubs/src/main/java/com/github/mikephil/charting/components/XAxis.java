// Stand-in for MPAndroidChart's XAxis (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.components;

/** X axis settings (stored only). */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float granularity = 1f;
    private float axisMaximum;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMaximum(float axisMaximum) {
        // CombinedChart ignores this and spans x by the data; in MPAndroidChart it fixes the axis
        // end.
        this.axisMaximum = axisMaximum;
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
        this.labelRotationAngle = labelRotationAngle;
    }
}
