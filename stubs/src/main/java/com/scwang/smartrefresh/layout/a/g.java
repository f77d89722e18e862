// Stand-in for SmartRefreshLayout's kernel interface (obfuscated a.g) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.a;

/**
 * The layout's kernel as handed to a header; it takes the value of SmartRefreshLayout.LayoutParams.a_4.
 */
public interface g {

    void a(int value);
}
