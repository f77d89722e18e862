// Stand-in for MPAndroidChart's PieChart (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A pie of solid slices.
 * Geometry (drawing and taps alike; padding is ignored): centre = (width / 2, height / 2),
 * radius = min(width, height) / 2. The first slice starts at 270 degrees (12 o'clock) and the
 * slices follow clockwise, each sweeping 360 * value / sum of values (negative values count as 0).
 * With the hole enabled (default, 50 %), points closer than radius * holeRadius / 100 to the
 * centre are in the hole and hit no slice.
 */
public class PieChart extends Chart<PieData> {
    private static final float START_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha;
    private float transparentCircleRadius;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int centerTextColor;
    private float centerTextSize;
    private float entryLabelTextSize;
    private boolean rotationEnabled = true;
    private boolean dragDecelerationEnabled = true;
    private float dragDecelerationFrictionCoef;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the slices the highlights stand for; null or empty selects nothing. No listener call. */
    public void highlightValues(Highlight[] highlights) {
        setSelection(highlights == null || highlights.length == 0 ? null : highlights[0]);
    }

    @Override
    protected Highlight findHighlight(float x, float y) {
        List<PieEntry> entries = entries();
        float sum = sum(entries);
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (entries == null || sum <= 0f || distance > radius
                || (drawHole && distance < radius * holeRadius / 100f)) {
            return null;
        }
        // Screen angle (clockwise from 3 o'clock), measured from the start angle.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - START_ANGLE) % 360f + 720f) % 360f;
        float start = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * share(entries.get(i)) / sum;
            if (sweep > 0f && angle >= start && angle < start + sweep) {
                return new Highlight(i, 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry findEntry(Highlight h) {
        List<PieEntry> entries = entries();
        int index = (int) h.getX();
        return entries != null && index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<PieEntry> entries = entries();
        float sum = sum(entries);
        if (entries == null || sum <= 0f) {
            return;
        }
        List<Integer> colors = data.getDataSet().getColors();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * share(entries.get(i)) / sum;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }

    private List<PieEntry> entries() {
        PieDataSet set = data == null ? null : data.getDataSet();
        return set == null ? null : set.getEntries();
    }

    private static float share(PieEntry e) {
        return Math.max(0f, e.getValue());
    }

    private static float sum(List<PieEntry> entries) {
        float sum = 0f;
        if (entries != null) {
            for (PieEntry e : entries) {
                sum += share(e);
            }
        }
        return sum;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        // Stored only: no slice values are drawn, so nothing is shown in percent, unlike
        // MPAndroidChart.
        this.usePercentValues = usePercentValues;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        // Stored only: slices get no labels, unlike MPAndroidChart, which draws each entry's label
        // on its slice by default.
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        // The transparent-circle settings are stored only: no translucent ring is drawn around the
        // hole, unlike MPAndroidChart.
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        // The centre text and its settings are stored only: onDraw draws no text in the hole,
        // unlike MPAndroidChart.
        this.centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
    }

    public void setRotationEnabled(boolean enabled) {
        // Stored only: dragging never rotates the pie, unlike MPAndroidChart, where rotation by
        // touch is on by default.
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }
}
