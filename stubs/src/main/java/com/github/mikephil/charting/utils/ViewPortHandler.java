// Stand-in for MPAndroidChart's ViewPortHandler (part of the stubs/ replacement of a library no registry serves).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/**
 * Holds the chart's zoom matrix. The stand-in charts store it but do not apply it:
 * drawing and tap handling always use the unzoomed view.
 */
public class ViewPortHandler {
    private final Matrix matrix = new Matrix();

    public void refresh(Matrix newMatrix, View chart, boolean invalidate) {
        // Unlike MPAndroidChart, the matrix is not limited to the content bounds, and nothing is
        // returned.
        matrix.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
    }
}
