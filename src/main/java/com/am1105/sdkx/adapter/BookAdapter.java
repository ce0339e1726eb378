/*
 * Binds BookItemBean rows in a BaseQuickAdapter list, where an item's isAddType flag switches the
 * row between a placeholder view and a book card.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.BookItemBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 书籍适配器
 */
public class BookAdapter extends BaseQuickAdapter<BookItemBean, BaseViewHolder> {

    Context context;

    public BookAdapter(int layoutResId, List<BookItemBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookItemBean item) {
        // setGone shows the view when its flag is true, so exactly one of hideview and bookview is
        // visible in each row.
        helper.setGone(R.id.hideview, item.isAddType);
        helper.setGone(R.id.bookview, !item.isAddType);
        helper.setText(R.id.titleText, item.title);
        helper.setText(R.id.introduce, item.introduce);
        // The cover is loaded only for real books; add-type rows skip Glide.
        if (!item.isAddType) {
            Glide.with(context).load(item.pathofappicon).placeholder(R.drawable.grid_default_pic).into((ImageView) helper.getView(R.id.bgImg));
        }

        // Taps on kefuBtn go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.kefuBtn);
    }
}
