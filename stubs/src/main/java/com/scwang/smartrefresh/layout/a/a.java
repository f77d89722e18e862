// Stand-in for SmartRefreshLayout's default footer creator (obfuscated a.a) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

/**
 * Builds the footer of a SmartRefreshLayout that got none from its layout XML.
 */
public interface a {

    d a(Context context, h layout);
}
