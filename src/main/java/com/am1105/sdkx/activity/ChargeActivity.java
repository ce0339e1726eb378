/*
 * Screen for buying coin packages and for the daily sign-in streak, opened with a UserInfoBean
 * extra. onCreate binds the views first. Only if the extra is present does it build the seven
 * sign-in rows and send the coin-list and sign-in-settings requests. Replies return to onResponse
 * keyed by request code: 1011 coin list, 1012 recharge order, 1039 sign-in, 1040 daily amounts,
 * 10121 PayPal order. Buying runs as a chain: pick a coin, pick a pay type in a window (result
 * code 10), ask the server for an order, then pass it to the payment call that matches payType. A
 * successful payment leads to onPaySuccess, which reloads the user to refresh the balance.
 */
package com.am1105.sdkx.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import callback.ResponseCallback;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.PayPalWebActivity;
import com.am1105.sdkx.adapter.CoinAdapter;
import com.am1105.sdkx.bean.CoinInfo;
import com.am1105.sdkx.bean.PaypalBean;
import com.am1105.sdkx.model.SigninBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

import dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

import app.storage.PermissionChecker;

import transition.TransitionHelper;

import util.AppPrefs;
import util.Logger;

import zuo.biao.library.base.BlurActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 冲值
 *
 */
public class ChargeActivity extends PayBaseActivity implements ResponseCallback, PayBaseActivity.PayResultCallback {

    /**
     * Taken from the intent extra in onCreate. Sign-in updates its coins and streak in place, and
     * onPaySuccess replaces it with a freshly parsed copy.
     */
    private UserInfoBean userInfo;

    private TextView coinText;

    /**
     * Replaced, not refilled, when case 1011 arrives. The item click listener indexes into this
     * field, so it must be the same list the adapter shows.
     */
    private List<CoinInfo> coinList = new ArrayList<>();
    private RecyclerView recyclerView;

    private CoinAdapter coinAdapter;

    /**
     * The context is cast to Activity, so callers must pass an Activity. The blur snapshot is
     * stored in the static BlurActivity.z before the intent is built.
     */
    public static Intent createIntent(Context context, UserInfoBean userInfo) {
        BlurActivity.z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, ChargeActivity.class).putExtra(AppConstants.USER_DATA_KEY, userInfo);
    }

    /**
     * Builds seven rows, one per day of the streak. Only the first has a null connecting line, and
     * only the first passes true as the last flag. The list order is the day order that
     * updateSigninState and case 1040 index by.
     */
    private void initSigninBeans() {
        signinBeans = new ArrayList<>();

        SigninBean signinBean1 = new SigninBean(findView(R.id.coin_text_1), findView(R.id.day1), null, findView(R.id.icon_1), true);
        SigninBean signinBean2 = new SigninBean(findView(R.id.coin_text_2), findView(R.id.day2), findView(R.id.line_2), findView(R.id.icon_2), false);
        SigninBean signinBean3 = new SigninBean(findView(R.id.coin_text_3), findView(R.id.day3), findView(R.id.line_3), findView(R.id.icon_3), false);
        SigninBean signinBean4 = new SigninBean(findView(R.id.coin_text_4), findView(R.id.day4), findView(R.id.line_4), findView(R.id.icon_4), false);
        SigninBean signinBean5 = new SigninBean(findView(R.id.coin_text_5), findView(R.id.day5), findView(R.id.line_5), findView(R.id.icon_5), false);
        SigninBean signinBean6 = new SigninBean(findView(R.id.coin_text_6), findView(R.id.day6), findView(R.id.line_6), findView(R.id.icon_6), false);
        SigninBean signinBean7 = new SigninBean(findView(R.id.coin_text_7), findView(R.id.day7), findView(R.id.line_7), findView(R.id.icon_7), false);

        signinBeans.add(signinBean1);
        signinBeans.add(signinBean2);
        signinBeans.add(signinBean3);
        signinBeans.add(signinBean4);
        signinBeans.add(signinBean5);
        signinBeans.add(signinBean6);
        signinBeans.add(signinBean7);
    }

    /**
     * Set before the sign-in request and reset only when it fails, so repeated taps send at most
     * one request.
     */
    private boolean signInPending = false;

    private Button signinBtn, buyBtn;

    private List<SigninBean> signinBeans;
    /**
     * Daily coin amounts for days one to seven, filled by case 1040. Its length must match the
     * seven rows in signinBeans.
     */
    private int[] signinQtys = new int[7];

    private void refreshCoinText() {
        Logger.debug("refreshCoinText:" + userInfo.coins);
        coinText.setText(userInfo.coins + "");
    }

    /**
     * Marks each row by comparing its index with the streak count. Example: signCount 2 marks rows
     * 0 and 1 as signed and row 2 as today, highlighted if not yet signed today and otherwise
     * shown unsigned; rows 3 to 6 are shown unsigned. A count of 7 or more marks all seven rows as
     * signed, since no index equals it.
     */
    private void updateSigninState(int signCount) {
        for (int i = 0; i < signinBeans.size(); i++) {
            if (i == signCount) {
                // 今日
                if (!userInfo.flagTodaySign) {
                    signinBeans.get(i).isCurDayOfCharge();
                } else {
                    signinBeans.get(i).noSignOfChargee();
                }
            } else {
                if (i < signCount) {
                    // 过去
                    signinBeans.get(i).signOfChargee();
                } else {
                    if (i > signCount) {
                        // 未来
                        signinBeans.get(i).noSignOfChargee();
                    }
                }
            }
        }
    }

    /**
     * Null until the coin list arrives or the user taps an item, and buyBtn ignores taps while it
     * is null. The recharge and payment calls read its id, price, name and product id.
     */
    private CoinInfo selectedCoin;

    @Override
    protected void onPaySuccess() {
        Logger.debug("paySuccess");
        showProgressDialog("刷新中...");
        UserApi.getUserInfo(1004, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean success) {
                switch (requestCode) {
                    case 1004:
                        dismissProgressDialog();
                        Logger.debug("paySuccess getUserInfo " + success);
                        if (success) {
                            userInfo = ResponseParser.parseUserInfo(result);
                            Logger.debug("mUserInfoBean.coin:" + userInfo.coins);
                            refreshCoinText();
                            updateUserInfo(userInfo);
                        } else {
                            showToast(result);
                        }
                        break;
                }
            }
        });
    }

    /**
     * This needs a non-null userInfo and views already bound. The coin list arrives later in
     * onResponse case 1011.
     */
    public void initData() {
        Logger.debug("initData");
        ShopApi.getCoinList(1011, this);
        UserApi.getCoinGrantSettings(1040, this);
        // The two requests above reply asynchronously. The balance, button state and rows drawn
        // here therefore come from the intent's userInfo before any reply arrives.
        refreshCoinText();
        // The button is enabled only when today is not yet signed. If today is already signed, it
        // is also relabelled.
        signinBtn.setEnabled(!userInfo.flagTodaySign);

        if (userInfo.flagTodaySign) {
            signinBtn.setText("已签到");
        }

        updateSigninState(userInfo.continueSignDayCount);
    }

    public void initCoinListener() {
        coinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter moves the highlight to this item. The button label follows the
                // price: zero reads as a free claim, anything else as a payment.
                coinAdapter.selectItem(position);
                selectedCoin = coinList.get(position);
                buyBtn.setText(selectedCoin.price == 0 ? "立即领取" : "确认支付");
                // Posting defers the scroll until after this click has been handled, and then
                // moves the scroll view to its bottom.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    private View kefuPage;
    private ImageView kefuPic;

    /**
     * Binds all views and click handlers without reading userInfo, which is why onCreate can call
     * it before checking the extra.
     */
    public void initViews() {
        TextView chargeTitle = findView(R.id.chargeTitle);
        TextView freeTitle = findView(R.id.freeTitle);
        TextView subTitle = findView(R.id.subTitle);
        kefuPic = findView(R.id.kefuPic);
        kefuPage = findViewWithClick(R.id.kefuPage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击其他页面不消失
            }
        });
        findViewWithClick(R.id.add_kefu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kefuPage.setVisibility(View.VISIBLE);
            }
        });
        kefuPage.setVisibility(View.GONE);
        findViewWithClick(R.id.freeImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kefuPage.setVisibility(View.VISIBLE);
            }
        });
        findViewWithClick(R.id.kefuClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kefuPage.setVisibility(View.GONE);
            }
        });
        findViewWithClick(R.id.copy_wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the picture needs storage permission. Without it, a dialog asks first
                // and, on consent, requests both read and write storage permission with request
                // code 11.
                if (PermissionChecker.hasStoragePermission(context)) {
                    CommonUtils.saveViewAsImage(context, kefuPic);
                } else {
                    new PermissionDialog(context, "", "需要申请存储权限才能分享或保存此图片", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int actionCode, boolean ok) {
                            if (ok) {
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                            }
                        }
                    }).show();
                }
            }
        });

        scrollView = findView(R.id.scrollView);
        // Because signInPending is checked first, a second tap while the first request is in
        // flight sends nothing.
        signinBtn = findViewWithClick(R.id.signinBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 签到
                if (!signInPending) {
                    signInPending = true;
                    UserApi.signIn(1039, ChargeActivity.this);
                }
            }
        });

        // Flips the stored flag for the sign-in pop-up and redraws the toggle from
        // AppPrefs.signinWindowShow. The call after this listener draws the starting state.
        signToggle = findViewWithClick(R.id.signtoggle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.putBoolean("KEY_SIGNIN_WINDOW_SHOW", !AppPrefs.signinWindowShow);
                signToggle.setBackgroundResource(AppPrefs.signinWindowShow ? R.drawable.toggle_orange_on : R.drawable.toggle_orange_off);
            }
        });
        signToggle.setBackgroundResource(AppPrefs.signinWindowShow ? R.drawable.toggle_orange_on : R.drawable.toggle_orange_off);

        findViewWithClick(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        findViewWithClick(R.id.content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击其他页面不消失
            }
        });

        coinText = findView(R.id.coinText);

        recyclerView = findView(R.id.memberList);
        // Only a non-zero price opens the pay-type window with request code 10, whose answer
        // arrives in onActivityResult. A zero-priced coin does nothing from this button.
        buyBtn = findViewWithClick(R.id.buyBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCoin == null) {
                    return;
                }
                if (selectedCoin.price != 0) {
                    // 选择支付类型
                    openWindowForResult(PayTypeSelectWindow.createIntent(context), 10, false);
                }
            }
        });
        findViewWithClick(R.id.CoinDetailbtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 科学币明细
                openActivity(CoinGetListActivity.newIntent(context));
            }
        });

        findViewWithClick(R.id.coin_shuoming, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 科学币说明
                openWindow(ShuomingWindow.newIntent(context, "科学币说明", ProtocalActivity.scienceCoinIntro), false);
            }
        });

        // Lays the coin packages out in a horizontal list. Change animations are turned off so
        // that re-binding an item on selection does not cross-fade.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        coinAdapter = new CoinAdapter(R.layout.itemview_coin_info, coinList);// 数据驱动
        recyclerView.setAdapter(coinAdapter);
    }

    private ImageView signToggle;

    /**
     * Set in onActivityResult and read again in case 1012 to route the server's order to the
     * matching payment call. 0 means the title matched no known channel.
     */
    int payType;

    private ScrollView scrollView;

    @Override
    public void onPayResult(String title, String resultCode) {
        Logger.debug("onPayResult resultCode " + resultCode);
        dismissProgressDialog();
        if ("9000".equals(resultCode)) {
            showToast("支付成功");
            onPaySuccess();
        }
    }

    /**
     * Kept from the PayPal branch of case 1012 so that case 10121 can pair it with the order
     * number it parses.
     */
    private String paypalOrderId;

    @Override
    protected void onPayFailed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. A payRequestCode result comes back from the
        // payment page and triggers the balance refresh; request 10 carries the chosen pay-type
        // title.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == payRequestCode) {
            onPaySuccess();
        }
        if (data != null && requestCode == 10) {
            // 支付方式:
            String name = data.getStringExtra("RESULT_TITLE");
            // Unknown or missing titles leave payType at 0 and stop before any request is sent.
            // Example: "wx" sets payType to AppConstants.defaultPageSize, which case 1012 matches
            // to payWithWxOrder.
            payType = 0;
            if ("zfb".equals(name)) {
                payType = AppConstants.requestCodeLogin;
            }
            if ("wx".equals(name)) {
                payType = AppConstants.defaultPageSize;
            }
            if ("googlePay".equals(name)) {
                payType = AppConstants.requestCodePick;
            }
            if ("paypal".equals(name)) {
                payType = AppConstants.requestCodeCrop;
            }
            if (payType == 0)
                return;
            showProgressDialog("");
            // The recharge answer comes back in onResponse case 1012, where payType picks the
            // payment channel.
            ShopApi.recharge(selectedCoin.id + "", payType + "", selectedCoin.price + "", 1012, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // May be null if the caller left out the extra. The views are still bound, but nothing
        // else is set up.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        Logger.debug("onCreate");
        initViews();
        if (userInfo == null)
            return;
        // initSigninBeans must run before initData, because updateSigninState and the later 1040
        // reply both walk signinBeans.
        initSigninBeans();
        initData();
        initCoinListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResponse(int requestCode, String result, Boolean success) {
        switch (requestCode) {
            case 1011:
                if (!success) {
                    showToast(result);
                    return;
                }
                // A fresh list is built and the first coin is preselected. A null parse leaves the
                // old list and adapter untouched. An empty list still replaces the shown one but
                // keeps the previous selectedCoin.
                ArrayList<CoinInfo> coinInfos = new ArrayList<>();
                List<CoinInfo> temp = ResponseParser.parseCoinInfoList(result);
                if (temp != null) {
                    coinInfos.addAll(temp);
                    if (coinInfos.size() > 0) {
                        coinInfos.get(0).isSelected = true;
                        selectedCoin = coinInfos.get(0);
                        buyBtn.setText(selectedCoin.price == 0 ? "立即领取" : "确认支付");
                    }
                    coinList = coinInfos;
                    coinAdapter.setNewData(coinList);
                    coinAdapter.notifyDataSetChanged();
                }
                break;
            case 1012:
                // On failure, the progress dialog opened before the recharge is closed here. On
                // success it stays up during the payment call, except on the PayPal path, which
                // closes it before opening its page.
                if (!success) {
                    showToast(result);
                    dismissProgressDialog();
                    return;
                }
                // The server's content string is the order data handed to whichever payment call
                // matches payType.
                String value = ResponseParser.getContentString(result);

                if (payType == AppConstants.requestCodeLogin) {
                    payWithAlipay(AppConstants.appKey, selectedCoin.price + "", selectedCoin.name,
                            value, ApiUrls.alipayNotifyUrl, ChargeActivity.this);
                } else if (payType == AppConstants.defaultPageSize) {
                    // The price is multiplied by 100 before being turned into a string for this
                    // call.
                    payWithWxOrder(value, selectedCoin.name, selectedCoin.price * 100 + "", ChargeActivity.class);
                } else if (payType == AppConstants.requestCodePick) {
                    purchaseProduct(selectedCoin.googleProductId, value);
                } else if (payType == AppConstants.requestCodeCrop) {
                    dismissProgressDialog();
                    PaypalBean paypalBean = new PaypalBean(value, "测试字段", selectedCoin.price + "");
                    paypalOrderId = value;
                    openActivityForResult(PayPalWebActivity.createIntent(context, paypalBean), payRequestCode);
                }
                break;
            case 1039:
                if (success) {
                    signinBtn.setEnabled(false);
                    signinBtn.setText("已签到");
                    JSONObject jsonObject = ResponseParser.parseObjectContent(result);
                    // Server figures replace local ones: the streak comes from
                    // continueSigninDayCount, and grantCoinQty is added to the balance. Then the
                    // rows, the balance text and the shared user info are refreshed.
                    int countSign = jsonObject.getIntValue("continueSigninDayCount");
                    int coinGet = jsonObject.getIntValue("grantCoinQty");
                    userInfo.flagTodaySign = true;
                    userInfo.coins += coinGet;
                    userInfo.continueSignDayCount = countSign;
                    updateSigninState(countSign);
                    refreshCoinText();
                    updateUserInfo(userInfo);
                } else {
                    showToast(result);
                    // Reset only on failure, so the user can tap sign-in again.
                    signInPending = false;
                }
                break;
            case 1040:
                if (success) {
                    JSONObject jsonObject = ResponseParser.parseObjectContent(result);
                    int qty1 = jsonObject.getIntValue("sigininDay1Qty");
                    int qty2 = jsonObject.getIntValue("sigininDay2Qty");
                    int qty3 = jsonObject.getIntValue("sigininDay3Qty");
                    int qty4 = jsonObject.getIntValue("sigininDay4Qty");
                    int qty5 = jsonObject.getIntValue("sigininDay5Qty");
                    int qty6 = jsonObject.getIntValue("sigininDay6Qty");
                    int qty7 = jsonObject.getIntValue("sigininDay7Qty");

                    signinQtys[0] = qty1;
                    signinQtys[1] = qty2;
                    signinQtys[2] = qty3;
                    signinQtys[3] = qty4;
                    signinQtys[4] = qty5;
                    signinQtys[5] = qty6;
                    signinQtys[6] = qty7;

                    // Pushes each day's amount into its row, indexing signinQtys by row position,
                    // so seven rows are assumed.
                    for (int i = 0; i < signinBeans.size(); i++) {
                        signinBeans.get(i).setCoinCount(signinQtys[i]);
                    }
                } else {
                    showToast("签到信息获取失败");
                }
                break;
            case 10121:
                dismissProgressDialog();
                if (success) {
                    String value1 = ResponseParser.getContentString(result);
                    try {
                        // Takes the part after the first "=" and strips "}". For example, content
                        // "{no=ABC}" splits into "{no" and "ABC}", so orderNo becomes "ABC".
                        // Content without "=" throws, and the catch shows the failure toast.
                        String orderNo = value1.split("=")[1].replace("}", "");
                        PaypalBean paypalBean = new PaypalBean(orderNo, paypalOrderId, selectedCoin.price + "");
                        openActivityForResult(PayPalWebActivity.createIntent(context, paypalBean), payRequestCode);
                    } catch (Exception e) {
                        showToast("创建Paypal订单失败");
                    }
                } else {
                    showToast(result);
                }
                break;
        }
    }

    @Override
    protected int n0() {
        return R.id.backBtn;
    }
}
