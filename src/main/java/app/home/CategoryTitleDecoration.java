/*
 * Draws a sticky section header over a grid RecyclerView. On every draw pass it takes the first
 * visible position, reads that item's tagName and inflates a header layout. It measures the header
 * against the parent and draws it straight onto the canvas at the top padding. When the next item
 * belongs to a different tag and the first item's bottom has risen above the header height, the
 * canvas is shifted up so the next section pushes the header out. The items list is indexed by
 * adapter position, so it must stay in step with the adapter through setItems.
 */
package app.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.MelleLorCategoryBean;

import java.util.List;

public class CategoryTitleDecoration extends RecyclerView.ItemDecoration {

    private List<MelleLorCategoryBean.CategoryItemRes> items;

    private Context context;
    /**
     * The default of 47 is overwritten in the constructor by a dimension resource in pixels. It
     * serves both as the push-up threshold and as the exact height when the layout gives a fixed
     * height.
     */
    private float titleHeight = 47;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every instance and updated at the end of each onDrawOver with the
     * tag currently drawn.
     */
    public static String lastTagName = "0";  //当前悬浮显示的标签
    private boolean largeStyle;  //是否大图模式

    private boolean hideTitle;  //是否隐藏顶部标签
    public CategoryTitleDecoration(Context context, List<MelleLorCategoryBean.CategoryItemRes> items, boolean largeStyle, boolean hideTitle) {
        this.context = context;
        this.items = items;
        // getDimension returns pixels for the current density, matching the view coordinates
        // compared against it in onDrawOver.
        titleHeight = context.getResources().getDimension(R.dimen.ar_res_shaixuan_view_height);
        inflater = LayoutInflater.from(this.context);
        this.largeStyle = largeStyle;
        this.hideTitle = hideTitle;
    }

    public void setItems(List<MelleLorCategoryBean.CategoryItemRes> items) {
        this.items = items;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (items == null) return;

        // The cast assumes a GridLayoutManager; any other layout manager fails here with a
        // ClassCastException.
        GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
        //获得recyclerView第一个可见的条目的位置
        int pos = glm.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when nothing is visible, and items may be
        // shorter than the adapter, so both ends are guarded before indexing.
        if (pos >= items.size() || pos < 0) {
            return;
        }
        //根据条目的位置,得到对应的条目上绑定的tag
        String tag = items.get(pos).tagName;
        //获得第一个可见条目的View
        View view = parent.findViewHolderForLayoutPosition(pos).itemView;
        boolean flag = false;

        // Push-up case: with titleHeight 47, a first item with top -30 and height 60 has its
        // bottom at 30 < 47, so the canvas moves by 30 - 47 = -17 and the header slides up 17 px.
        if (pos + 1 < items.size() && tag != null && !tag.equals(items.get(pos + 1).tagName) && view.getHeight() + view.getTop() < titleHeight) {
            // Saving before the translate lets the restore after drawing undo the offset for any
            // later drawing on this canvas.
            c.save();
            //将画布移动到该条目的底部边界
            flag = true;
            c.translate(0, view.getHeight() + view.getTop() - titleHeight);
        }
        //新建一个悬浮标题View,直接绘制到画布上,不参与Item的创建和回收
        View topView = inflater.inflate(R.layout.main_page_category_title_view, parent, false);
        // Partly transparent white (alpha 0xcc), so content scrolling beneath stays faintly
        // visible.
        topView.setBackgroundColor(0xccffffff);
        TextView topViewTitle = topView.findViewById(R.id.topViewTitle);
        ImageView shituView = topView.findViewById(R.id.shituView);
        shituView.setBackgroundResource(largeStyle ? R.drawable.shitu_datu : R.drawable.shitu_tuwen);
        shituView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        topViewTitle.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        topView.findViewById(R.id.line).setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        // Every occurrence of the literal 初中 is removed from the tag before display, and a null
        // tag shows as empty text.
        topViewTitle.setText(tag == null ? "" : tag.replace("初中",""));
        //固定悬浮条目的宽高
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) topView.getLayoutParams();
        // Fallback layout params are MATCH_PARENT width and WRAP_CONTENT height, which select the
        // first width branch and the second height branch below.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topView.setLayoutParams(lp);
        }

        topView.setLayoutParams(lp);

        //指定宽度
        int widthSpec;

        // MATCH_PARENT measures to the parent's inner width exactly, WRAP_CONTENT uses it as an
        // upper bound, and any fixed width is used as given.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }
        int heightSpec;
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
        } else {
            // A fixed height is replaced by titleHeight rather than lp.height, so the header is
            // always as tall as the push-up threshold assumes.
            heightSpec = View.MeasureSpec.makeMeasureSpec((int) titleHeight, View.MeasureSpec.EXACTLY);
        }
        //指定高度
        topView.measure(widthSpec, heightSpec);
        //设置悬浮条目的范围
        topView.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + topView.getMeasuredWidth(), parent.getPaddingTop() + topView.getMeasuredHeight());
        // The header is inflated and laid out on every frame and never attached to the
        // RecyclerView, so it takes no part in item recycling or touch handling.
        topView.draw(c);
        if (flag) {
            c.restore();
        }
        //当显示条目改变的时候,再改变变量的值
        if (!TextUtils.equals(tag, lastTagName)) {
            lastTagName = tag;
        }
    }
}
