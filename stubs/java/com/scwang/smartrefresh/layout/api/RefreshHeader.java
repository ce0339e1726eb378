// Stand-in for SmartRefreshLayout 1.x's refresh header contract, which the app's HaiTunRefreshHeadView implements
// (not served by any registry). SmartRefreshLayout calls these as the pull goes on.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** Attached to a layout; kernel lets the header ask for its background colour. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** The refresh state changed from oldState to newState. */
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Pulled down by offset px (percent of height) while the finger is down. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** Moving back by itself (after release or finish) at offset px. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released far enough: the refresh is about to start. */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh started. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh finished; returns how long (ms) to keep the header shown. */
    int onFinish(RefreshLayout layout, boolean success);
}
