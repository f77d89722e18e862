// Stand-in for SmartRefreshLayout's header interface (obfuscated a.e) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A refresh header: exactly the members the project's com.scwang.smartrefresh.layout.b.c implements.
 */
public interface e {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void a(g kernel, int i, int j);

    void a(h layout, RefreshState oldState, RefreshState newState);

    void a(float percent, int offset, int height);

    void b(h layout, int height, int max);

    void c(h layout, int height, int max);

    void c(float percent, int offset, int height, int extendHeight);

    boolean a();

    void d(float percent, int offset, int height, int extendHeight);

    int a(h layout, boolean success);

    void setPrimaryColors(int... colors);
}
