// Stand-in for MPAndroidChart's Chart (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of PieChart and CombinedChart: holds the data, the selection and the listener, and
 * turns a tap (ACTION_DOWN, then ACTION_UP inside the view) into a selection.
 * A tap on a value selects it (onValueSelected). A tap on nothing, or on the value that is
 * already selected, drops the selection (onNothingSelected).
 */
public abstract class Chart<T> extends ViewGroup {
    protected T data;
    protected Entry selectedEntry;
    protected Highlight selectedHighlight;
    protected boolean highlightPerTap = true;
    private OnChartValueSelectedListener listener;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "";
    private boolean downSeen;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The highlight for the value at this point in view pixels, or null if there is none. */
    protected abstract Highlight findHighlight(float x, float y);

    /** The entry a highlight stands for, or null. */
    protected abstract Entry findEntry(Highlight h);

    public void setData(T data) {
        this.data = data;
        selectedEntry = null;
        selectedHighlight = null;
        invalidate();
    }

    /** Drops the data and the selection. */
    public void clear() {
        data = null;
        selectedEntry = null;
        selectedHighlight = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        // Stored only: nothing in these classes draws this text when there is no data, unlike
        // MPAndroidChart, which shows it in place of the chart.
        this.noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** No animation: the chart is just redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Selects what the highlight stands for (null: nothing), without calling the listener. */
    protected void setSelection(Highlight h) {
        Entry e = h == null ? null : findEntry(h);
        selectedEntry = e;
        selectedHighlight = e == null ? null : h;
        invalidate();
    }

    /** Called after a tap selected an entry and the listener was told. */
    protected void onEntrySelected(Entry e, Highlight h) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downSeen = true;
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                if (downSeen && x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
                    tap(x, y);
                }
                downSeen = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downSeen = false;
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        if (!highlightPerTap) {
            return;
        }
        Highlight h = data == null ? null : findHighlight(x, y);
        Entry e = h == null ? null : findEntry(h);
        if (e == null || e == selectedEntry) {
            setSelection(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        setSelection(h);
        if (listener != null) {
            listener.onValueSelected(e, h);
        }
        onEntrySelected(e, h);
    }

    /**
     * Empty here, so child views are never laid out; MPAndroidChart's Chart lays each child out
     * over the chart's bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
