/*
 * Binds course ZhiShiItemBean cards in two forms chosen by jqqdFlag. One is a dimmed variant with
 * its own image and title; the other is the normal card with download, update, recommend and
 * purchased-time badges. Images are center-cropped and passed through RoundedCornersTransform.
 * Download and update badges come from the ResourceCache singleton, and the purchase state comes
 * from CommonUtils.getItemState. onCreateViewHolder measures each new item view so the slide
 * animation in convert has a measured width.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhishiState;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;

import app.storage.ResourceCache;

import app.common.CommonUtils;

/**
 * 课程适配器
 */
public class KepuGridViewAdapter extends BaseQuickAdapter<ZhiShiItemBean, BaseViewHolder> {

    Context context;

    public KepuGridViewAdapter(int layoutResId, List<ZhiShiItemBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiShiItemBean item) {
        // Exactly one of jqqdlayout and bgImg is visible, depending on jqqdFlag.
        helper.setGone(R.id.jqqdlayout, item.jqqdFlag);
        helper.setGone(R.id.bgImg, !item.jqqdFlag);
        BaseRequestOptions<RequestOptions> imageOptions =new RequestOptions();
        imageOptions.centerCrop().transform(new RoundedCornersTransform(10, 0));
        // Flagged items have their image darkened by a half-alpha black filter, applied SRC_ATOP
        // so only the drawn pixels are tinted.
        if (item.jqqdFlag) {
            Glide.with(context).load(item.iconImageUrl).placeholder(R.drawable.grid_default_pic).apply(imageOptions).into((ImageView) helper.getView(R.id.bgImgjqqd));
            helper.setText(R.id.titleTextjqqd, item.mainTitle);
            ((ImageView) helper.getView(R.id.bgImgjqqd)).setColorFilter(0x80000000,android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            Glide.with(context).load(item.iconImageUrl).placeholder(R.drawable.grid_default_pic).apply(imageOptions).into((ImageView) helper.getView(R.id.bgImg));
            helper.setText(R.id.titleText, item.mainTitle);
            helper.setGone(R.id.downloadImg, ResourceCache.getInstance().isResourceDownloaded(item));
            helper.setGone(R.id.updateImg, ResourceCache.getInstance().hasNewVersion(item));

            ZhishiState itemState = CommonUtils.getItemState(item);
            // freeImg is hidden on every bind, whatever the item's state.
            helper.setGone(R.id.freeImg, false);
            helper.setGone(R.id.tuijianImg, item.isTuijian);
            // The remaining-time badge appears only in the Buyed state, with its text built from
            // endTime by CommonUtils.
            helper.setGone(R.id.lefttimeLayout, itemState == ZhishiState.Buyed);
            if (itemState == ZhishiState.Buyed) {
                helper.setText(R.id.lefttime, "已购买（剩余" + CommonUtils.getRemainingTimeText(item.endTime) + "）");
                final View lefttimeLayout  = helper.getView(R.id.lefttimeLayout);
                // Starts offset along X by a value computed from the badge's measured width and
                // slides to rest over 2000 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,- lefttimeLayout.getMeasuredWidth() , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(2000);
                lefttimeLayout.startAnimation(translateAnimation);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Measuring with an UNSPECIFIED spec gives each new view measured sizes before its first
        // bind, and the animation in convert reads them.
        baseViewHolder.itemView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        return baseViewHolder;
    }
}
