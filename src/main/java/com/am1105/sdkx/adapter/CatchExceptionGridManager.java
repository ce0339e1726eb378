/*
 * Wraps GridLayoutManager's layout pass in a try, so one IndexOutOfBoundsException cannot crash
 * the list.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when the adapter's data changes during a layout pass: that pass is
 * skipped and the next one lays the new data out.
 */
public class CatchExceptionGridManager extends GridLayoutManager {

    public CatchExceptionGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CatchExceptionGrid", "layout skipped: " + e.getMessage());
        }
    }
}
