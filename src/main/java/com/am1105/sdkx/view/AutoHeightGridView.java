/*
 * Grid view that takes its full content height instead of limiting itself to the height the parent
 * offers.
 */
package com.am1105.sdkx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoHeightGridView extends GridView {
    public AutoHeightGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a size far above any screen, and AT_MOST with it lets the grid
        // grow to hold every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public AutoHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
