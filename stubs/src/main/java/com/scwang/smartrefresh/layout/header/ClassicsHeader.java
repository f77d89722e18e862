// Stand-in for SmartRefreshLayout's ClassicsHeader (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The classic refresh header. It draws nothing of its own; only the spinner style is kept.
 */
public class ClassicsHeader extends LinearLayout implements e {

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        super(context);
    }

    /**
     * Sets the spinner style and returns this header for chaining.
     */
    public ClassicsHeader a(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    /**
     * Display switch (the last-update time label). The stand-in shows no label, so it has no effect.
     */
    public void a(boolean enabled) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void a(g kernel, int i, int j) {
    }

    /**
     * Ignores state changes, while SmartRefreshLayout's ClassicsHeader updates its title text and
     * arrow for each state.
     */
    @Override
    public void a(h layout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void a(float percent, int offset, int height) {
    }

    @Override
    public void b(h layout, int height, int max) {
    }

    @Override
    public void c(h layout, int height, int max) {
    }

    @Override
    public void c(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void d(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public int a(h layout, boolean success) {
        // Returns 0, while SmartRefreshLayout's ClassicsHeader returns its finish duration, the
        // delay before the header closes.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
}
