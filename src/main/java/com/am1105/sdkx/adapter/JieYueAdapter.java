/*
 * Binds borrowed ZhiShiItemBean items, loading each cover with Glide and showing a remaining-time
 * badge only while borrowExpireTime has text. Taps on the row and on the return button both go to
 * the adapter's item-child click listener.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JieYueAdapter extends BaseQuickAdapter<ZhiShiItemBean, BaseViewHolder> {

    Context context;

    public JieYueAdapter(int layoutResId, List<ZhiShiItemBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiShiItemBean item) {
        Glide.with(context).load(item.iconImageUrl).placeholder(R.drawable.grid_default_pic).into((ImageView) helper.getView(R.id.bgImg));
        helper.setText(R.id.titleText, item.mainTitle);
        helper.addOnClickListener(R.id.clickLayout);
        helper.addOnClickListener(R.id.returnbtn);
        // The badge is hidden when borrowExpireTime is null or empty, so a recycled row loses the
        // previous item's badge.
        helper.setGone(R.id.lefttimeLayout, !TextUtils.isEmpty(item.borrowExpireTime));
        if (!TextUtils.isEmpty(item.borrowExpireTime)) {
            helper.setText(R.id.lefttime, "已借阅（剩余" + item.borrowExpireTime + "）");
            final View lefttimeLayout  = helper.getView(R.id.lefttimeLayout);
            // The badge slides along X back to its resting place over 2000 ms, from a start offset
            // computed from its measured width. That width is 0 until the view has been measured,
            // in which case start and end coincide and no motion shows.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,- lefttimeLayout.getMeasuredWidth() , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(2000);
            lefttimeLayout.startAnimation(translateAnimation);
        }
    }
}
