// Stand-in for flowlayoutmanager (not served by any registry): a RecyclerView layout manager that places items
// side by side and wraps to a new line when the next one does not fit, using the app's app.flowlayout helper
// (bounds, line breaks) and line config. It lays out every item (lists here are short) and scrolls vertically.
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.flowlayout.FlowLayoutHelper;
import app.flowlayout.LineConfig;
import app.flowlayout.LineInfo;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final LineConfig config = new LineConfig();
    private RecyclerView recyclerView;
    private int scrollOffset;
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0 || recyclerView == null) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        FlowLayoutHelper helper = new FlowLayoutHelper(this, recyclerView);
        LineInfo line = LineInfo.create(config);
        Point start = helper.getStartPoint(line);
        int x = start.x;
        int top = start.y;
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (line.index > 0 && FlowLayoutHelper.exceedsLine(x, w, helper.getLeftBound(), helper.getRightBound(), line)) {
                top += lineHeight;
                lineHeight = 0;
                x = start.x;
                line.index = 0;
            }
            int y = top - scrollOffset;
            if (config.alignment == Alignment.RIGHT) {
                layoutDecoratedWithMargins(child, x - w, y, x, y + h);
                x -= w;
            } else {
                layoutDecoratedWithMargins(child, x, y, x + w, y + h);
                x += w;
            }
            line.index++;
            lineHeight = Math.max(lineHeight, h);
        }
        contentHeight = top + lineHeight - helper.getTopBound();
        int clamped = Math.max(0, Math.min(scrollOffset, maxScroll()));
        if (clamped != scrollOffset) {
            offsetChildrenVertical(scrollOffset - clamped);
            scrollOffset = clamped;
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Unlike the library's manager, which recycles views that scroll out and fills in views that
     * scroll in, this stub only moves the views placed by onLayoutChildren; the move is clamped
     * between 0 and maxScroll(), and the distance actually moved is returned.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
