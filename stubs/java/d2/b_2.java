// Stand-in for SmartRefreshLayout 1.x's refresh states, under their obfuscated class name (not served by any registry).
package d2;

public enum b_2 {
    None, PullDownToRefresh, ReleaseToRefresh, ReleaseToTwoLevel, RefreshReleased, Refreshing, RefreshFinish, Loading
}
