// Stand-in for SmartRefreshLayout's refresh listener (obfuscated c.c) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/**
 * Called when the user pulls down at the top of the content while refresh is enabled.
 */
public interface c {

    void a_(h refreshLayout);
}
