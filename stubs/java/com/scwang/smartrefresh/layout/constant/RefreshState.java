// Stand-in for SmartRefreshLayout 1.x's refresh states (not served by any registry).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Fewer states than the library's enum, which also has pull-up, load-finish and two-level ones
     * such as PullUpToLoad.
     */
    None, PullDownToRefresh, ReleaseToRefresh, ReleaseToTwoLevel, RefreshReleased, Refreshing, RefreshFinish, Loading
}
