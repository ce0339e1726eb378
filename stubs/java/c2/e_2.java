// Stand-in for SmartRefreshLayout 1.x's refresh header contract, under the obfuscated name the app's
// HaiTunRefreshHeadView implements (not served by any registry). SmartRefreshLayout calls these as the pull goes on.
package c2;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface e_2 {
    View getView();

    void setPrimaryColors(int... colors);

    /** Attached to a layout; kernel lets the header ask for its background colour. */
    void l(g_2 kernel, int height, int maxDragHeight);

    /** The refresh state changed from oldState to newState. */
    void v(RefreshLayout layout, d2.b_2 oldState, d2.b_2 newState);

    /** Pulled down by offset px (percent of height) while the finger is down. */
    void t(float percent, int offset, int height, int maxDragHeight);

    /** Moving back by itself (after release or finish) at offset px. */
    void s(float percent, int offset, int height, int maxDragHeight);

    /** Released far enough: the refresh is about to start. */
    void b(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh started. */
    void r(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh finished; returns how long (ms) to keep the header shown. */
    int a(RefreshLayout layout, boolean success);
}
