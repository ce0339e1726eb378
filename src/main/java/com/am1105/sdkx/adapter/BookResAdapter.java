/*
 * Binds BookResourceItemBean rows with name, version, page number, list position and image,
 * loading the image through the stored Context.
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

public class BookResAdapter extends BaseQuickAdapter<BookItemBean.BookResourceItemBean, BaseViewHolder> {

    Context context;
    public BookResAdapter(int layoutResId, List<BookItemBean.BookResourceItemBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookItemBean.BookResourceItemBean item) {
        helper.setText(R.id.titleText,  item.name);
        helper.setText(R.id.versionValue, "版本：" + item.version);
        // pageNum is formatted through %s, so a pageNum of 12 shows 第12页.
        helper.setText(R.id.pagenum, String.format("第%s页", item.pageNum));
        // The adapter position is zero-based, hence the +1: the third row of ten shows 3/10. The
        // total is whatever getItemCount returns at bind time.
        helper.setText(R.id.pageMathnum, helper.getAdapterPosition() + 1 + "/" + getItemCount());
        Glide.with(context).load(item.resImgurl).into((ImageView) helper.getView(R.id.bgImg));
    }
}
