/*
 * Builds a horizontal row of equal-width cells, one per ShareItem, each an icon above a dark grey
 * title, and passes the tapped item's actionId to the listener. createView creates the root, and
 * setItems may be called before or after it: without a root the list is only stored, and both
 * methods rebuild every cell from the stored list.
 */
package widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import menu.ShareItem;

/**
 * 底部菜单：一排图标加文字，点击时回传该项的动作 id
 */
public class BottomMenuView {

    public interface OnMenuItemClickListener {
        void onBottomMenuItemClick(int actionId);
    }

    /**
     * Serves as the Context for every view created here and as the source of the display density.
     */
    private final Activity context;
    /** 宿主用来区分菜单弹窗结果的请求码（本视图一排显示全部菜单项，不另开弹窗） */
    public final int requestCode;
    /**
     * Holds a copy of the caller's list, so later changes to that list are not seen until setItems
     * is called again.
     */
    private final List<ShareItem> items = new ArrayList<>();
    private OnMenuItemClickListener listener;
    private LinearLayout root;

    public BottomMenuView(Activity context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public View createView() {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        bindItems();
        return root;
    }

    public void setItems(List<ShareItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        bindItems();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private void bindItems() {
        // Before createView there is no root, so the items are only stored and are built later.
        if (root == null) {
            return;
        }
        // Cells are rebuilt from scratch each time, so calling setItems twice never leaves
        // duplicate cells.
        root.removeAllViews();
        // 8dp in pixels: at density 2.0 this is 16px, and at 2.625 it is 21px after rounding.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        for (final ShareItem item : items) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.iconRes);
            cell.addView(icon);
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(Color.DKGRAY);
            cell.addView(title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is read at click time, so one set after the cells were
                        // built still receives clicks; while it is null, taps do nothing.
                        listener.onBottomMenuItemClick(item.actionId);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, so four items each get a quarter of the
            // width.
            root.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
