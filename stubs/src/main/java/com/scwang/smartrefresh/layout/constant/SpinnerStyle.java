// Stand-in for SmartRefreshLayout's SpinnerStyle (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while it is pulled.
 */
public enum SpinnerStyle {
    /**
     * Two styles only, while SmartRefreshLayout also has fixed-behind, fixed-front and
     * match-layout styles.
     */
    Translate,
    Scale
}
