// Stand-in for SmartRefreshLayout's load-more listener (obfuscated c.a) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/**
 * Called when the user pulls up at the end of the content while load-more is enabled.
 */
public interface a {

    void a(h refreshLayout);
}
