// Stand-in for MPAndroidChart's Legend (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Legend settings. The stand-in charts store them and draw no legend. */
public class Legend {

    /**
     * Only CIRCLE exists here; MPAndroidChart's LegendForm also has NONE, EMPTY, DEFAULT, SQUARE
     * and LINE.
     */
    public enum LegendForm {
        CIRCLE
    }

    /**
     * CENTER, which MPAndroidChart has, is missing here, and likewise in the vertical alignment.
     */
    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT
    }

    public enum LegendPosition {
        ABOVE_CHART_CENTER
    }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private LegendPosition position;
    private float xEntrySpace;
    private float textSize;
    private int textColor;
    private boolean wordWrapEnabled;
    private boolean drawInside;
    private List<LegendEntry> custom = new ArrayList<>();

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
        this.wordWrapEnabled = wordWrapEnabled;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** Replaces the automatic legend with the given entries. */
    public void setCustom(List<LegendEntry> entries) {
        this.custom = new ArrayList<>(entries);
    }
}
