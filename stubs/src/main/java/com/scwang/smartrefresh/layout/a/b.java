// Stand-in for SmartRefreshLayout's default header creator (obfuscated a.b) (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

/**
 * Builds the header of a SmartRefreshLayout that got none from its layout XML.
 */
public interface b {

    e a(Context context, h layout);
}
