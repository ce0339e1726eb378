/*
 * Computes item offsets for Grid, vertical StaggeredGrid and vertical Linear layout managers from
 * three dp spacings. The spacings are converted to pixels on the first getItemOffsets call and
 * then cached. Positions are turned 1-based by getItemIndex, and the column and row tests rely on
 * that. A subclass can override getItemIndex or take over entirely by returning true from
 * applyCustomOffsets. In grids the edge and inner spacing are shared out so every column gets the
 * same total horizontal inset, keeping column widths equal.
 */
package app.home;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The -1 values mean the pixel values are not yet computed; getItemOffsets tests
     * horizontalSpacing and verticalSpacing to decide whether to convert.
     */
    private int horizontalSpacing = -1;//item间距
    private int verticalSpacing = -1;//item间距
    private int edgeSpacing = -1;//scrollview边界的距离
    /**
     * Total left-plus-right inset each item receives, chosen so every column loses the same width.
     */
    private int itemWidth = -1;//每个item左右间距之和
    private int spanCount = -1;//列数
    private float horizontalSpacingDp;
    private float verticalSpacingDp;
    private float edgeSpacingDp;

    public SpacingItemDecoration(float horizontalSpacingDp, float verticalSpacingDp, float edgeSpacingDp) {
        this.horizontalSpacingDp = horizontalSpacingDp;
        this.verticalSpacingDp = verticalSpacingDp;
        this.edgeSpacingDp = edgeSpacingDp;
    }

    /**
     * view 是否位于最后一行
     *
     * @param viewPosition view在LayoutManager中的position
     * @param spanCount    列数
     * @param size         child的数量
     * @return 是否位于最后一行
     */
    private boolean isLastRow(int viewPosition, int spanCount, int size) {
        // Positions are 1-based here. With size 7 and spanCount 3, count is 1, so only position 7
        // is in the last row. With size 6, count is 0 and positions 4 to 6 qualify.
        int count = size % spanCount;
        return viewPosition > (size - (count != 0 ? count : spanCount));
    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int itemPosition) {
        int count/*子View数量*/ = parent.getAdapter().getItemCount();
        // Rows are separated by a top inset on the lower item, and bottom stays 0 except in the
        // last row.
        outRect.top = verticalSpacing;
        outRect.bottom = 0;

        int currentViewPosition = getItemIndex(itemPosition);
        // With 1-based positions, remain 1 is the first column and remain 0 the last; anything
        // else is a middle column.
        int remain = currentViewPosition % spanCount;
        if (remain == 1) {
            outRect.left = edgeSpacing;
            outRect.right = itemWidth - outRect.left;
        } else if (remain == 0) {
            outRect.left = itemWidth - edgeSpacing;
            outRect.right = edgeSpacing;
        } else {
            // Example with edge 16, horizontal 8 and span 3: itemWidth is (32 + 16) / 3 = 16.
            // Column 1 gets 16/0, column 2 gets 8/8 and column 3 gets 0/16, so both inner gaps are
            // 8 and each item's inset totals 16.
            outRect.left = edgeSpacing + (remain - 1) * (horizontalSpacing - itemWidth);
            outRect.right = itemWidth - outRect.left;
        }

        // A 1-based position of at most spanCount is in the first row and gets the edge spacing on
        // top; otherwise the last row gets it at the bottom.
        if (currentViewPosition - spanCount <= 0) {
                outRect.top = edgeSpacing;//距离顶部的距离
        }else if (isLastRow(currentViewPosition, spanCount, count)) {
            outRect.bottom = edgeSpacing;//设置最后一排的距离
        }
    }

    private void applyLinearOffsets(LinearLayoutManager layoutManager, Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int itemPosition) {
        int orientation = layoutManager.getOrientation();
        // Only vertical lists are handled; a horizontal LinearLayoutManager throws.
        if (orientation == RecyclerView.VERTICAL) {
            int count = parent.getAdapter().getItemCount();//子View数量
            outRect.top = verticalSpacing;
            outRect.bottom = 0;

            int currentViewPosition = getItemIndex(itemPosition);//当前View目前所处的位置
            // A single column gets the edge spacing on both sides.
            outRect.right = edgeSpacing;
            outRect.left = edgeSpacing;
            // Relies on spanCount having been set to 1 just before this call, so only position 1
            // counts as the first row.
            if (currentViewPosition - spanCount <= 0) {
                outRect.top = edgeSpacing;
            }else if (isLastRow(currentViewPosition, spanCount, count)) {
                outRect.bottom = edgeSpacing;//设置最后一排的距离
            }
        } else {
            throw new RuntimeException("暂不支持");
        }
    }

    private void applyStaggeredOffsets(StaggeredGridLayoutManager layoutManager, Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int itemPosition) {
        int orientation = layoutManager.getOrientation();
        // Only vertical staggered grids are handled; a horizontal one throws.
        if (orientation == RecyclerView.VERTICAL) {
            int count = parent.getAdapter().getItemCount();//子View数量
            outRect.top = verticalSpacing;
            outRect.bottom = 0;

            int currentViewPosition = getItemIndex(itemPosition);//当前View目前所处的位置

            // Half the spacing on each side makes adjacent columns 8 apart for a spacing of 8.
            // Together with the parent padding of edge minus half spacing, the outer sides total
            // edgeSpacing, for example 12 + 4 = 16.
            outRect.left = outRect.right = horizontalSpacing / 2;//水平的左右式一样的
            if (currentViewPosition - spanCount <= 0) {
                outRect.top = edgeSpacing;
            }else if (isLastRow(currentViewPosition, spanCount, count)) {
                outRect.bottom = edgeSpacing;//设置最后一排的距离
            }
        } else {
            throw new RuntimeException("暂不支持");
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Without a layout manager or adapter no offsets are set and no spacing is computed yet.
        if (layoutManager == null || parent.getAdapter() == null) return;
        if (horizontalSpacing < 0 || verticalSpacing < 0) {
            // 将 dp 值转化为 px 值，保证尺寸大小不随不同像素密度的设备变化
            DisplayMetrics metrics = new DisplayMetrics();
            // The display metrics are filled only on API 17 and above; below that the conversions
            // use a default DisplayMetrics.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                parent.getDisplay().getMetrics(metrics);
            }
            horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalSpacingDp, metrics);
            verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacingDp, metrics);
            edgeSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSpacingDp, metrics);

            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                // Spreads both edges plus the spanCount - 1 inner gaps evenly over spanCount
                // items; integer division can drop a remainder pixel.
                itemWidth = ((edgeSpacing*2 + horizontalSpacing*(spanCount-1))) / spanCount;//每个item左右间距之和
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager _layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
                spanCount = _layoutManager.getSpanCount();
                itemWidth = ((horizontalSpacing*(spanCount-1))) / spanCount;//每个item左右间距之和
                int padding = _layoutManager.getOrientation() == RecyclerView.VERTICAL ?
                        edgeSpacing - horizontalSpacing/2 : edgeSpacing-verticalSpacing/2;
                if (padding < 0) padding = 0;
                // Replaces the RecyclerView's horizontal padding and clears its top and bottom
                // padding, once, when the spacing is first computed.
                parent.setPadding(padding, 0, padding, 0);
            } else if (layoutManager instanceof LinearLayoutManager) {
                spanCount = 1;
                itemWidth = ((edgeSpacing*2 + horizontalSpacing*(spanCount-1))) / spanCount;//每个item左右间距之和
            } else {
                throw new RuntimeException("不支持的LayoutManager");
            }
        }

        int itemPosition = parent.getChildAdapterPosition(view);
        // When a subclass returns true, it has filled outRect itself and none of the built-in
        // layouts run.
        if (!applyCustomOffsets(outRect, view, parent, state, itemPosition)) {
            if (layoutManager instanceof GridLayoutManager) {
                applyGridOffsets(outRect, view, parent, state, itemPosition);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                applyStaggeredOffsets((StaggeredGridLayoutManager) layoutManager, outRect, view, parent, state, itemPosition);
            } else if (layoutManager instanceof LinearLayoutManager) {
                // Reset on every call so the row tests in applyLinearOffsets treat the list as a
                // single column.
                spanCount = 1;
                applyLinearOffsets((LinearLayoutManager) layoutManager, outRect, view, parent, state, itemPosition);
            } else {
                throw new RuntimeException("不支持的LayoutManager");
            }
        }
    }

    /**
     * 需要让引用自定义itemIndex的子类中复写该方法
     */
    protected int getItemIndex(int itemPosition){
        // Converts 0-based adapter positions to the 1-based indices that the column and row
        // arithmetic assumes.
        return itemPosition+1;
    }

    /**
     * Returning true means the subclass set outRect itself, and the built-in spacing is skipped
     * for that item.
     */
    protected boolean applyCustomOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int itemPosition) {
        return false;
    }
}
