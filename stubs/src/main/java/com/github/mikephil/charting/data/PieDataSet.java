// Stand-in for MPAndroidChart's PieDataSet (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie and their styling. Only the entries and colours affect drawing. */
public class PieDataSet {

    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift;
    private float valueLinePart1OffsetPercentage;
    private float valueLinePart1Length;
    private float valueLinePart2Length;
    private ValuePosition yValuePosition;
    private IValueFormatter valueFormatter;
    private float valueTextSize;
    private int valueLineColor;
    private int valueTextColor;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<PieEntry>();
        this.label = label;
    }

    /** The entries as passed in (the same objects). */
    public List<PieEntry> getEntries() {
        return entries;
    }

    /** Slice colours; slice i uses colour i modulo the list size. */
    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        // Copies the list, while MPAndroidChart keeps the caller's list itself.
        this.colors = new ArrayList<>(colors);
    }

    /**
     * Stored as given, while MPAndroidChart clamps the space to 0..20 and converts it from dp to
     * pixels.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setValueLinePart1OffsetPercentage(float valueLinePart1OffsetPercentage) {
        this.valueLinePart1OffsetPercentage = valueLinePart1OffsetPercentage;
    }

    public void setValueLinePart1Length(float valueLinePart1Length) {
        this.valueLinePart1Length = valueLinePart1Length;
    }

    public void setValueLinePart2Length(float valueLinePart2Length) {
        this.valueLinePart2Length = valueLinePart2Length;
    }

    public void setYValuePosition(ValuePosition yValuePosition) {
        this.yValuePosition = yValuePosition;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Stored as given, while MPAndroidChart converts the size from dp to pixels.
     */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueLineColor(int valueLineColor) {
        this.valueLineColor = valueLineColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
