// Stand-in for SmartRefreshLayout's layout interface (obfuscated a.h) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.a;

/**
 * The refresh layout as seen by listeners and creators.
 */
public interface h {

    /**
     * Sets the header colours from colour resource ids.
     */
    void c(int... colorResIds);
}
