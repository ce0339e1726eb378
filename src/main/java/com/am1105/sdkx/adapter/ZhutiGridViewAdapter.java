/*
 * Binds topic cards in a grid. Each ZhuTiBean fills the title, visit count and subtitle, and Glide
 * loads its imageUrl into bgImg, showing a default picture until the image arrives.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.ZhuTiBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ZhutiGridViewAdapter extends BaseQuickAdapter<ZhuTiBean,BaseViewHolder> {
    /**
     * Must be assigned before any row binds, since convert hands it to Glide.with.
     */
    Context context;
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ZhuTiBean zhuTiBean) {
        baseViewHolder.setText(R.id.titleText,zhuTiBean.title);
        // Concatenation turns the count into text; a bare int passed to setText would be treated
        // as a string resource id.
        baseViewHolder.setText(R.id.clickcount,""+zhuTiBean.visitedcount);
        baseViewHolder.setText(R.id.subTitleText,zhuTiBean.subtitle);
        Glide.with(context).load(zhuTiBean.imageUrl).placeholder(R.drawable.grid_default_pic).into((ImageView) baseViewHolder.getView(R.id.bgImg));
    }

    protected ZhutiGridViewAdapter() {
        super(0);
    }
}
