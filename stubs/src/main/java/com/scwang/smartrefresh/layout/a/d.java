// Stand-in for SmartRefreshLayout's footer interface (obfuscated a.d) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.a;

/**
 * A refresh footer. The app uses no member of it.
 */
public interface d {
}
