// Stand-in for SmartRefreshLayout 1.x's density helper (not served by any registry).
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    /** dp to whole pixels, rounded. */
    public int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
