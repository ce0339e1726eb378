/*
 * Shows a User as three stacked text lines: id, phone and tag. createView builds the vertical
 * layout once and keeps the three TextViews in fields. bind fills them, and builds the layout
 * first if it has not been built, so bind may be called before createView.
 */
package com.am1105.sdkx.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am1105.sdkx.model.User;

import zuo.biao.library.base.BaseView;

/**
 * 名片：用户的 id、电话和标签
 */
public class BusinessCardView extends BaseView<User> {

    private TextView idText;
    private TextView phoneText;
    private TextView tagText;
    private BaseView.OnItemClickListener onItemClickListener;

    public BusinessCardView(Activity context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public View createView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is 12dp turned into pixels, e.g. 12 × density 2.0 gives 24px on every side.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        idText = line(root, 16, Color.BLACK);
        phoneText = line(root, 14, Color.DKGRAY);
        tagText = line(root, 14, Color.GRAY);
        view = root;
        return root;
    }

    private TextView line(LinearLayout root, int sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        root.addView(t);
        return t;
    }

    /**
     * A null user, or a null phone or tag, sets the matching line to an empty string instead of
     * leaving the old text.
     */
    public void bind(User user) {
        if (view == null) {
            createView();
        }
        boolean has = user != null;
        idText.setText(has ? "ID: " + user.getId() : "");
        phoneText.setText(has && user.getPhone() != null ? user.getPhone() : "");
        tagText.setText(has && user.getTag() != null ? user.getTag() : "");
    }

    @Override
    public void bindView(User data) {
        bind(data);
    }

    public void setOnItemClickListener(BaseView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
