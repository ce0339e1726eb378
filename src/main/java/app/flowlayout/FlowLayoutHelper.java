/*
 * Computes the horizontal and top bounds of a RecyclerView's content area and decides whether the
 * next child still fits on the current flow-layout row. exceedsLine is static and uses only its
 * arguments. The bound getters read padding and width from the stored layout manager and view.
 */
package app.flowlayout;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局的辅助计算类，提供行的边界和换行判断
 */
public class FlowLayoutHelper {

    RecyclerView.LayoutManager layoutManager;

    RecyclerView recyclerView;

    public FlowLayoutHelper(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public static boolean hasItems(LineConfig lineConfig) {
        return lineConfig.itemCount > 0;
    }

    /**
     * Returns true when the row already holds its configured maximum, or when the child would
     * cross the bound on the row's growing side: RIGHT rows grow leftward from position, all
     * others rightward. Example: position 300, width 100 and rightBound 380 give 400 > 380, so a
     * LEFT row wraps.
     */
    public static boolean exceedsLine(int position, int childWidth, int leftBound, int rightBound, LineInfo lineInfo) {
        // should not add items to this line ?
        if (hasItems(lineInfo.config) && lineInfo.index == lineInfo.config.itemCount) {
            return true;
        }

        switch (lineInfo.config.alignment) {
            case RIGHT:
                return position - childWidth < leftBound;
            default:
                return position + childWidth > rightBound;
        }
    }

    /**
     * RIGHT rows start at the right bound and lay out leftward, while LEFT and every other
     * alignment start at the left bound. Both use the top padding as y.
     */
    public Point getStartPoint(LineInfo lineInfo) {
        switch (lineInfo.config.alignment) {
            case LEFT:
                return new Point(getLeftBound(), getTopBound());
            case RIGHT:
                return new Point(getRightBound(), getTopBound());
        }

        return new Point(getLeftBound(), getTopBound());
    }

    /**
     * The left bound comes from the RecyclerView's padding, while the right and top bounds come
     * from the layout manager.
     */
    public int getLeftBound() {
        return recyclerView.getPaddingLeft();
    }

    public int getRightBound() {
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    public int getTopBound() {
        return layoutManager.getPaddingTop();
    }

    public int getAvailableWidth() {
        return getRightBound() - getLeftBound();
    }

}
