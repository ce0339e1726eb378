/*
 * Shows the details of one order passed in the intent as a serializable OrderBean under the key
 * "order". initViews writes the times, payment method and order number into labelled text views,
 * and a copy button passes the order number to ActivityNavigator.copyText. The order's type
 * selects one of two layouts to fill and hides the other.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.OrderBean;
import com.bumptech.glide.Glide;

import util.ActivityNavigator;

import zuo.biao.library.base.BaseActivity;

public class OrderDetailActivity extends BaseActivity {

    public static Intent newIntent(Context context, OrderBean orderBean) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order", orderBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initViews dereferences orderBean throughout, so this extra must be present before it
        // runs.
        orderBean = (OrderBean) getIntent().getSerializableExtra("order");
        initViews();
        initData();
        initListeners();
    }

    OrderBean orderBean;

    public void initViews() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        J(R.id.copytext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.copyText(b, orderBean.orderNumber);
            }
        });

        ((TextView) I(R.id.endtime)).setText("完成时间："+orderBean.completeTime);
        ((TextView) I(R.id.paytime)).setText("付款时间："+orderBean.payTime);
        ((TextView) I(R.id.createtime)).setText("创建时间："+orderBean.createTime);
        ((TextView) I(R.id.zhifufangshi)).setText("支付方式："+orderBean.payTypeStr);
        ((TextView) I(R.id.dingdanhao)).setText("订单编号："+orderBean.orderNumber);

        // Product orders hide goumaiLayout and fill the product views, including the image. All
        // other types hide zhishigoumaiLayout and fill the pay views, so exactly one of the two
        // layouts remains. In both branches price goes through Html.fromHtml, while truePrice is
        // set as plain text.
        if (orderBean.type == OrderBean.OrderType.chanpin) {
            I(R.id.goumaiLayout).setVisibility(View.GONE);
            ((TextView) I(R.id.product_name)).setText(orderBean.mainName);
            ((TextView) I(R.id.product_payed)).setText(Html.fromHtml(orderBean.price));
            ((TextView) I(R.id.product_price)).setText(orderBean.truePrice);
            // The image is loaded only for product orders; the other branch has no image view to
            // fill.
            Glide.with(b).load(orderBean.productImgUrl)
                    .into((ImageView) I(R.id.productImg));
        } else {
            I(R.id.zhishigoumaiLayout).setVisibility(View.GONE);
            ((TextView) I(R.id.pay_name)).setText(orderBean.mainName);
            ((TextView) I(R.id.pay_payed)).setText(Html.fromHtml(orderBean.price));
            ((TextView) I(R.id.pay_price)).setText(orderBean.truePrice);
        }
    }

    public void initData() {
    }

    public void initListeners() {
    }
}
