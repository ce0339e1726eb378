/*
 * Lists order-history rows, choosing between two layouts by OrderBean.type. Product orders
 * (chanpin) fill zhishigoumaiLayout with name, list price, paid amount, date and a Glide-loaded
 * product image. Every other type uses goumaiLayout with a success heading, name, date and paid
 * amount.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.OrderBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    /**
     * The constructor's context, used only to start Glide image loads.
     */
    Context context;

    public OrderAdapter(int vGroup, List<OrderBean> dataList, Context context) {
        super(vGroup, dataList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderBean orderBean) {
        // The two visibility flags are complements, so exactly one of the layouts is visible.
        baseViewHolder.setGone(R.id.zhishigoumaiLayout, orderBean.type == OrderBean.OrderType.chanpin);
        baseViewHolder.setGone(R.id.goumaiLayout, orderBean.type != OrderBean.OrderType.chanpin);
        if (orderBean.type == OrderBean.OrderType.chanpin) {
            baseViewHolder.setText(R.id.product_name, orderBean.mainName);
            baseViewHolder.setText(R.id.product_price, orderBean.productPrice);
            // price is parsed as HTML, so any markup in it is rendered as styled text rather than
            // shown literally.
            baseViewHolder.setText(R.id.product_payed, Html.fromHtml(orderBean.price));
            baseViewHolder.setText(R.id.product_date, orderBean.date);
            Glide.with(context).load(orderBean.productImgUrl).into((ImageView) baseViewHolder.getView(R.id.productImg));
        } else {
            // kexuebi orders get the recharge-success heading; all other non-product types get the
            // purchase-success heading.
            if (orderBean.type == OrderBean.OrderType.kexuebi) {
                baseViewHolder.setText(R.id.textview, "充值成功");
            } else {
                baseViewHolder.setText(R.id.textview, "购买成功");
            }
            baseViewHolder.setText(R.id.pay_name, orderBean.mainName);
            baseViewHolder.setText(R.id.pay_date, orderBean.date);
            baseViewHolder.setText(R.id.pay_payed, Html.fromHtml(orderBean.price));
        }
    }

}
