/*
 * Binds first-level subject ZhiShiItemBean cards, parsing each item with newMainModuleParse before
 * reading its fields. The state from CommonUtils.getItemState, plus CommonUtils.hasPurchasedAccess
 * for the other states, decides which of the buy button, start button, member title and price are
 * visible. It also writes a label into the item's mFreeType. showPrice limits when the price view
 * is hidden in some branches.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhishiState;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.common.CommonUtils;

/**
 * 一级科目栏目的适配器
 */
public class MainPageSmallPicTypeAdapter extends BaseQuickAdapter<ZhiShiItemBean, BaseViewHolder> {
    private Context context;
    private boolean showPrice;

    public MainPageSmallPicTypeAdapter(int layoutResId, List<ZhiShiItemBean> data, Context context, boolean showPrice) {
        super(layoutResId, data);
        this.context = context;
        this.showPrice = showPrice;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiShiItemBean item) {
        // Called before any field below is read, on every bind of the row.
        item.newMainModuleParse();
        Glide.with(context).load(item.iconImageUrl).into((ImageView) helper.getView(R.id.bgImg));
        String lv1name = item.level1CategoryName + " ";
        helper.setGone(R.id.vipImg, item.flagOnlyMemberBuy);
        helper.setText(R.id.memberBtn, (item.flagOnlyMemberBuy ? "vip专享" : "加入会员"));
        helper.setText(R.id.chapterName, lv1name + CommonUtils.getCatalogNames(item));

        // A pricingByWeek of 0 shows 免费; a value of 3 shows 3币/天.
        helper.setText(R.id.product_price, item.pricingByWeek == 0 ? "免费" : item.pricingByWeek + "币/天");
        helper.setText(R.id.zhishiName, item.mainTitle);
        helper.setText(R.id.memberTitle, "畅学全套" + item.level1CategoryName);
        ZhishiState itemState = CommonUtils.getItemState(item);
        switch (itemState) {
            case Buyed:
            case Free:
            case TimeFree:
                // Buyed, Free and TimeFree share one layout and differ only in the mFreeType
                // label.
                if (itemState == ZhishiState.Buyed) {
                    item.mFreeType = "科学币购买";
                } else if (itemState == ZhishiState.Free) {
                    item.mFreeType = "免费";
                } else {
                    item.mFreeType = "限免";
                }
                helper.setGone(R.id.buyBtn, false);
                helper.setGone(R.id.startBtn, true);
                helper.setGone(R.id.memberTitle, false);
                if (showPrice) {
                    helper.setGone(R.id.product_price, false);
                }
                break;
            default:
                helper.setGone(R.id.buyBtn, !item.flagOnlyMemberBuy);
                helper.setGone(R.id.startBtn, false);
                helper.setGone(R.id.memberTitle, true);
                if (showPrice) {
                    helper.setGone(R.id.product_price, !item.flagOnlyMemberBuy);
                }
                // The label is reset here because the non-purchased branch below changes it to
                // 立即体验 and holders are recycled.
                helper.setText(R.id.startBtn, "开始学习");
                // Whichever branch runs, buyBtn and memberTitle end up gone and startBtn visible,
                // overriding the lines above. The branches differ in mFreeType, the button label,
                // and whether hiding the price depends on showPrice.
                if (CommonUtils.hasPurchasedAccess(item)) {
                    helper.setGone(R.id.buyBtn, false);
                    helper.setGone(R.id.startBtn, true);
                    helper.setGone(R.id.memberTitle, false);
                    item.mFreeType = "会员";
                    if (showPrice) {
                        helper.setGone(R.id.product_price, false);
                    }
                } else {
                    helper.setGone(R.id.startBtn, true);
                    helper.setGone(R.id.buyBtn, false);
                    helper.setGone(R.id.memberTitle, false);
                    // The price is hidden here even when showPrice is false.
                    helper.setGone(R.id.product_price, false);
                    item.mFreeType = "试用";
                    helper.setText(R.id.startBtn, "立即体验");
                }
        }
        // Clicks on these three buttons reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.buyBtn);
        helper.addOnClickListener(R.id.startBtn);
        helper.addOnClickListener(R.id.memberBtn);
    }
}
