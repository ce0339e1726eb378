/*
 * Shows the purchase sheet for a book, either the whole book or a single resource in it, and
 * drives ordering and payment. The price data arrives as a string extra built by createIntent, is
 * parsed once in loadData into bookPayBean, and every later step reads that bean; a second request
 * fills the shown title and cover. Each buy button creates an order on the server, then passes the
 * returned order string to the base class's WeChat or Alipay payment, picked by the checked radio
 * button. A successful payment queries the bought product and opens it.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.PayBaseActivity;
import com.am1105.sdkx.bean.BookBPayBean;
import com.am1105.sdkx.bean.BookItemBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.bumptech.glide.Glide;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

/**
 * 展示图书B购买页面
 */
public class BookBResBuyActivity extends PayBaseActivity implements PayBaseActivity.PayResultCallback {

    /**
     * Extra keys shared by createIntent and loadData; both sides must use the same key or the
     * extra reads back as null.
     */
    private static String KEY_BOOK_ID = "key1";
    private static String KEY_BOOK_INFO = "key2";
    private static String KEY_ORDER_TYPE = "key3";
    //info
    private String bookIdExtra;
    /**
     * Read from the KEY_ORDER_TYPE extra, which createIntent fills from its orderType argument,
     * and passed as the first argument of the product query after payment.
     */
    private String tokenExtra;
    /**
     * Set in loadData and read by both buy paths, so no buy button may fire before loadData has
     * run.
     */
    private BookBPayBean bookPayBean;

    //views
    private View buyBookLayout, buyResourceLayout;
    private TextView closeButton1, titleText1, knowledgeCountText, bookPriceText1;
    private ImageView coverImage2;
    private RadioButton wechatRadio1,
            alipayRadio1, resourceWechatRadio, resourceAlipayRadio, knowledgeRadio, bookRadio;
    private TextView resourcePriceText, bookPriceText2, closeButton, titleText, bookNameText;
    private ImageView coverImage;
    private Button buyButton1, buyButton;

    @Override
    protected int n0() {
        return R.id.layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_bres_buy);

        // Views must be looked up before loadData writes to them, and listeners are bound only
        // after bookPayBean exists.
        findViews();
        loadData();
        bindListeners();
    }

    public void loadData() {
        bookIdExtra = getIntent().getStringExtra(KEY_BOOK_ID);
        String bookInfo = getIntent().getStringExtra(KEY_BOOK_INFO);
        tokenExtra = getIntent().getStringExtra(KEY_ORDER_TYPE);

        //parse book buy info
        bookPayBean = ResponseParser.parseBookBuy(bookInfo);
        // flagResourceSell shows exactly one of the two layouts: true shows the single-resource
        // sheet, false the whole-book sheet.
        buyBookLayout.setVisibility(bookPayBean.flagResourceSell ? View.GONE : View.VISIBLE);
        buyResourceLayout.setVisibility(bookPayBean.flagResourceSell ? View.VISIBLE : View.GONE);
        titleText.setText(bookPayBean.title);
        Glide.with(b)
                .load(bookPayBean.iconUrl)
                .into(coverImage);
        knowledgeCountText.setText("共" + bookPayBean.resCountInBook + "个知识");

        // Type 10 fills both whole-book price labels and type 20 the resource label; when several
        // entries share a type the last one wins, and a missing type leaves its label unchanged.
        for (BookBPayBean.BookBPayItemBean itemBean : bookPayBean.priceList) {
            if (itemBean.type == 10) {//整书
                bookPriceText1.setText("￥" + itemBean.price);
                bookPriceText2.setText("￥" + itemBean.price);
            }
            if (itemBean.type == 20) {//单资源
                resourcePriceText.setText("￥" + itemBean.price);
            }
        }

        e0("");
        // The title and cover shown in the sheets come from this request, not from bookPayBean; on
        // failure the result text goes to h0.
        ResourceApi.getDeviceResources(bookIdExtra, new ResponseCallback() {
            @Override
            public void onResponse(int resId, String result, Boolean success) {
                H();
                if (success) {
                    BookItemBean bookItemBean = ResponseParser.parseBookItem(result);
                    if (bookItemBean != null) {
                        titleText1.setText(bookItemBean.title);
                        bookNameText.setText("《" + bookItemBean.title + "》");
                        Glide.with(b)
                                .load(bookItemBean.pathofappicon)
                                .into(coverImage2);
                    }
                } else {
                    h0(result);
                }
            }
        });
    }

    public void findViews() {
        buyBookLayout = I(R.id.buyBook);
        closeButton1 = I(R.id.closebtn1);
        titleText1 = I(R.id.nameText1);
        knowledgeCountText = I(R.id.zhishicount);
        bookPriceText1 = I(R.id.priceBook);
        coverImage2 = I(R.id.bgImg2);
        wechatRadio1 = I(R.id.weixinToggle1);
        alipayRadio1 = I(R.id.zhifubaoToggle1);
        buyButton1 = I(R.id.buyBtn1);
        buyResourceLayout = I(R.id.buyres);
        coverImage = I(R.id.bgImg1);
        resourceWechatRadio = I(R.id.weixinToggle);
        resourceAlipayRadio = I(R.id.zhifubaoToggle);
        knowledgeRadio = I(R.id.zhishiToggle);
        bookRadio = I(R.id.bookToggle);
        resourcePriceText = I(R.id.priceText1);
        bookPriceText2 = I(R.id.priceText2);
        buyButton = I(R.id.buyBtn);
        closeButton = I(R.id.closebtn);
        titleText = I(R.id.nameText);
        bookNameText = I(R.id.bookname);
    }

    public void bindListeners() {
        closeButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyResource();
            }
        });
        buyButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyWholeBook();
            }
        });
    }

    /**
     * A checked knowledge radio means order type 20, priced at the type-20 entry and named after
     * the bean title; otherwise order type 10 with the type-10 price and the book name. The price
     * stays 0 when no matching entry exists.
     */
    void buyResource() {
        boolean isResourceBuy;
        isResourceBuy = knowledgeRadio.isChecked();
        int orderType;
        int price;
        String productName;
        if (isResourceBuy) {
            orderType = 20;
            productName = bookPayBean.title;
            price = 0;
            for (BookBPayBean.BookBPayItemBean itemBean : bookPayBean.priceList) {
                if (itemBean.type == 20) {//单资源
                    price = itemBean.price;
                }
            }

        } else {
            orderType = 10;
            price = 0;
            productName = bookPayBean.bookname;
            for (BookBPayBean.BookBPayItemBean itemBean : bookPayBean.priceList) {
                if (itemBean.type == 10) {//整本书
                    price = itemBean.price;
                }
            }
        }

        e0("");
        final int payPrice = price;
        // The response content holds the order string that both payment paths need; on failure the
        // result goes to h0 and no payment starts.
        ShopApi.createBookOrder(bookPayBean.bookid, orderType, bookPayBean.resourceId, 10, new ResponseCallback() {
            @Override
            public void onResponse(int resId, String result, Boolean success) {
                if (success) {
                    String order = ResponseParser.getContentString(result);
                    if (resourceWechatRadio.isChecked()) {
                        // WeChat receives the price multiplied by 100 while Alipay receives it
                        // unscaled, e.g. a price of 12 becomes "1200" here and "12" below.
                        payWithWxOrder(order, productName, "" + payPrice * 100, BookBResBuyActivity.class);
                    } else {
                        payWithAlipay(AppConstants.appKey, "" + payPrice, productName, order, ApiUrls.alipayNotifyUrl, BookBResBuyActivity.this);
                    }
                } else {
                    H();
                    h0(result);
                }
            }
        });
    }

    @Override
    protected void onPaySuccess() {
        H();
        h0("支付成功");
        //跳转阅读
        UserApi.queryProductBook(tokenExtra, bookIdExtra, 1058, new ResponseCallback() {
            @Override
            public void onResponse(int resId, String result, Boolean success) {
                if (success) {
                    // The label passed to openItem follows orderType in the response content: 10
                    // and 20 give the whole-book and single-resource labels, any other value the
                    // free-trial label, and a missing key keeps the default.
                    ZhiShiItemBean mBean = ResponseParser.parseZhiShiItem(result);
                    JSONObject jsonBook = ResponseParser.getContentObject(result);
                    String openTag = "图书B";
                    if (jsonBook != null && jsonBook.containsKey("orderType")) {
                        int orderType = jsonBook.getIntValue("orderType");
                        if (orderType == 10) {//购买的是整书
                            openTag = "整本书购买";
                        } else if (orderType == 20) {
                            openTag = "单个资源购买";
                        } else {//免费体验的
                            openTag = "免费体验";
                        }
                    }
                    // Nothing opens when the item cannot be parsed or has no Android resource URL,
                    // and no message is shown in that case.
                    if (mBean != null && !TextUtils.isEmpty(mBean.androidResourceUrl)) {
                        CommonUtils.openItem(mBean, b, openTag);
                    }

                }
            }
        });
    }

    @Override
    protected void onPayFailed() {
        H();
        h0("支付失败");
    }

    /**
     * Always order type 10, priced at the last type-10 entry or 0 if there is none, and paid
     * through WeChat only when wechatRadio1 is checked.
     */
    void buyWholeBook() {
        int price = 0;
        for (BookBPayBean.BookBPayItemBean itemBean : bookPayBean.priceList) {
            if (itemBean.type == 10) {//整本书
                price = itemBean.price;
            }
        }
        final int payPrice = price;
        e0("");
        ShopApi.createBookOrder(bookPayBean.bookid, 10, bookPayBean.resourceId, 10, new ResponseCallback() {
            @Override
            public void onResponse(int resId, String result, Boolean success) {
                if (success) {
                    String order = ResponseParser.getContentString(result);
                    if (wechatRadio1.isChecked()) {
                        payWithWxOrder(order, bookPayBean.bookname, "" + payPrice * 100, BookBResBuyActivity.class);
                    } else {
                        payWithAlipay(AppConstants.appKey, "" + payPrice, bookPayBean.bookname, order, ApiUrls.alipayNotifyUrl, BookBResBuyActivity.this);
                    }
                } else {
                    H();
                    h0(result);
                }
            }
        });
    }

    @Override
    public void onPayResult(String payInfo, String status) {
        H();
        // Only the status "9000" leads on to onPaySuccess; for any other status only H runs.
        if ("9000".equals(status)) {
            onPaySuccess();
        }
    }

    /**
     * @param context   Activity实例
     * @param bookId    图书id
     * @param bookData  图书BData数据
     */
    public static Intent createIntent(Context context, String bookId, String bookData, String orderType) {
        // The orderType argument travels under KEY_ORDER_TYPE and is later read into tokenExtra.
        Intent mIntent = new Intent(context, BookBResBuyActivity.class);
        mIntent.putExtra(KEY_BOOK_ID, bookId);
        mIntent.putExtra(KEY_BOOK_INFO, bookData);
        mIntent.putExtra(KEY_ORDER_TYPE, orderType);
        return mIntent;
    }
}
