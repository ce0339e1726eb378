// Stand-in for SmartRefreshLayout 1.x's header spinner styles (not served by any registry). This stand-in moves a
// header together with the content (Translate).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * Only Translate exists here; the library also offers Scale, FixedBehind, FixedFront and
     * MatchLayout.
     */
    Translate
}
