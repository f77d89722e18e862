// Stand-in for SmartRefreshLayout's RefreshState (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout.constant;

/**
 * State of a SmartRefreshLayout.
 */
public enum RefreshState {
    /**
     * Three states only, while SmartRefreshLayout's enum also has pull, release and finish states.
     */
    None,
    Refreshing,
    Loading
}
