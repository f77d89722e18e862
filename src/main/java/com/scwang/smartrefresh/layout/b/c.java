/*
 * Wraps an arbitrary View so it can serve as a SmartRefreshLayout header through the e interface.
 * Only three members act. getView hands back the wrapped view, getSpinnerStyle works out a
 * SpinnerStyle from the view's layout params and caches it, and the a(g, int, int) callback passes
 * a value from those params to the kernel. Every other callback does nothing or returns a fixed
 * false or 0.
 */
package com.scwang.smartrefresh.layout.b;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 自定义Header
 */
public class c implements e {
    private View view;

    /**
     * Null until getSpinnerStyle first runs; after that the chosen style is kept, so later changes
     * to the view's layout params are not seen.
     */
    private SpinnerStyle spinnerStyle;

    public c(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (spinnerStyle != null) {
            return spinnerStyle;
        }

        // Lookup order: a non-null b field of SmartRefreshLayout.LayoutParams wins; otherwise a
        // MATCH_PARENT height gives Scale, and anything else, including missing params, gives
        // Translate.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            spinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).b;
            if (spinnerStyle != null) {
                return spinnerStyle;
            }
        }

        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            spinnerStyle = SpinnerStyle.Scale;//填充父布局
        } else {
            spinnerStyle = SpinnerStyle.Translate;
        }

        return spinnerStyle;
    }

    @Override
    public void a(g kernel, int i, int j) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only SmartRefreshLayout.LayoutParams carry a_4, so with any other params type the kernel
        // is not called.
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            kernel.a(((SmartRefreshLayout.LayoutParams) lp).a_4);
        }
    }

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
        return 0;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(int... colors) {
    }
}
