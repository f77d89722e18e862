// Stand-in for MPAndroidChart's CombinedChart (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Collections;
import java.util.List;

/**
 * Bars (and, not drawn, lines) over a shared x axis.
 * Geometry (drawing and taps alike; padding, zoom and scrolling are not applied): the x axis
 * runs from -0.5 to xMax + 0.5 (xMax = CombinedData.getXMax()) over the view's full width, so
 * pixel px stands for x = px / width * (xMax + 1) - 0.5. A tap selects the BarEntry whose x
 * rounds to the same integer as the tapped x; the tap's y does not matter. Bars grow from the
 * bottom edge, scaled so the tallest bar fills the height.
 */
public class CombinedChart extends Chart<CombinedData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private MarkerView marker;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean highlightFullBar;
    private float viewX;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Highlight findHighlight(float x, float y) {
        float xValue = x / getWidth() * (data.getXMax() + 1f) - 0.5f;
        long index = Math.round(xValue);
        for (BarEntry e : bars()) {
            if (Math.round(e.getX()) == index) {
                return new Highlight(e.getX(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry findEntry(Highlight h) {
        for (BarEntry e : bars()) {
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onEntrySelected(Entry e, Highlight h) {
        if (marker != null) {
            marker.refreshContent(e, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> bars = bars();
        float yMax = 0f;
        for (BarEntry e : bars) {
            yMax = Math.max(yMax, e.getY());
        }
        if (bars.isEmpty() || yMax <= 0f) {
            return;
        }
        BarData barData = data.getBarData();
        float pxPerX = getWidth() / (data.getXMax() + 1f);
        float halfWidth = barData.getBarWidth() / 2f * pxPerX;
        paint.setColor(barData.getDataSet().getColor());
        for (BarEntry e : bars) {
            float cx = (e.getX() + 0.5f) * pxPerX;
            float top = getHeight() * (1f - Math.max(0f, e.getY()) / yMax);
            canvas.drawRect(cx - halfWidth, top, cx + halfWidth, getHeight(), paint);
        }
        if (marker != null && selectedEntry != null) {
            MPPointF offset = marker.getOffset();
            float top = getHeight() * (1f - Math.max(0f, selectedEntry.getY()) / yMax);
            canvas.save();
            canvas.translate((selectedEntry.getX() + 0.5f) * pxPerX + offset.x, top + offset.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    private List<BarEntry> bars() {
        BarData barData = data == null ? null : data.getBarData();
        if (barData == null || barData.getDataSet() == null) {
            return Collections.emptyList();
        }
        return barData.getDataSet().getEntries();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Stored only: the stand-in does not scroll. */
    public void moveViewToX(float xValue) {
        this.viewX = xValue;
    }

    public void setDrawGridBackground(boolean enabled) {
        // Stored only: onDraw fills no grid background, unlike MPAndroidChart, which paints the
        // grid area when this is on.
        this.drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        // Stored only: no shadow is drawn behind the bars, unlike MPAndroidChart, which draws a
        // full-height shadow bar behind each bar when this is on.
        this.drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBar = enabled;
    }
}
