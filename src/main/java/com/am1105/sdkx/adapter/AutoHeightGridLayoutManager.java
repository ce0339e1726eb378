package com.am1105.sdkx.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class AutoHeightGridLayoutManager extends GridLayoutManager {

    /**
     * Passes the caller's context and span count to GridLayoutManager, which needs at least one span.
     */
    protected AutoHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
