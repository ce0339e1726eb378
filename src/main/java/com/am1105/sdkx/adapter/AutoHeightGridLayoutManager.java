package com.am1105.sdkx.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class AutoHeightGridLayoutManager extends GridLayoutManager {

    /**
     * Passes a null context and a span count of 0 to GridLayoutManager.
     */
    protected AutoHeightGridLayoutManager() {
        super(null, 0);
    }
}
