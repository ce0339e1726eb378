/*
 * Drives a membership purchase page that lives in a WebView, plus native overlays for gift orders,
 * the delivery address form and customer service. The page calls into JsBridge to choose a plan,
 * open the coupon or exchange screens, or show gifts. The chosen plan's id, name, price and
 * product id are kept in fields until a pay-type window returns on request 10. onActivityResult
 * then creates an order through ShopApi and hands the order text to the matching pay routine.
 * Server replies for gift lists (1054), address submission (1055) and coupon lookup (1008) all
 * arrive in onResponse, keyed by those request codes. A successful purchase, exchange or payment
 * ends in refreshUserInfo, which reloads the page and lets init be sent to it again.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;
import app.home.SpacingItemDecoration;
import app.storage.PermissionChecker;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.MemberActivity;
import com.am1105.sdkx.activity.MemberCodeActivity;
import com.am1105.sdkx.activity.PayBaseActivity;
import com.am1105.sdkx.activity.PayTypeSelectWindow;
import com.am1105.sdkx.activity.ProtocalActivity;
import com.am1105.sdkx.bean.GiftOrderBean;
import com.am1105.sdkx.bean.PaypalBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.JsonUtils;
import util.Logger;

import zuo.biao.library.observer.UserInfoBean;

/**
 * Acts both as the shared ResponseCallback for the numbered ShopApi requests and as the receiver
 * of pay results from PayBaseActivity.
 */
@Deprecated
public class MemberWebActivity extends MemWebBaseActivity implements ResponseCallback,
        PayBaseActivity.PayResultCallback {

    /**
     * Request codes for screens opened from the web page; onActivityResult tells results apart by
     * these values, so they must stay distinct from 10, 1111 and payRequestCode.
     */
    int exchangeRequestCode = 20;
    int couponRequestCode = 30;
    /**
     * Coupon code taken from the "xjq" extra or from the coupon screen; redeemCoupon checks it and
     * onResponse passes it back to the page when request 1008 succeeds.
     */
    private String cashCouponCode;
    /**
     * Coupon code the page passed in doPay; when it is not empty, createOrder buys through the
     * cash-coupon order instead of a benefits order.
     */
    private String couponCode;
    private int memberId;
    private String memberName;
    /**
     * Whole-unit price from the page; zero means doPay opens no pay window.
     */
    private int price;
    private String googleId;
    /**
     * Makes sure the launch coupon is checked on the first finished page only, not on every later
     * navigation.
     */
    private boolean couponChecked = false;
    /**
     * Guards the one init call per page load; refreshUserInfo clears it so the reloaded page gets
     * init again.
     */
    private boolean initSent = false;

    private RelativeLayout addPagePanel;
    private RelativeLayout pathPanel;
    private RelativeLayout giftPanel;
    private RelativeLayout headerLayout;
    private RecyclerView giftRecycler;
    private ImageView qrImage;

    private EditText receiverNameEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText addressEdit;

    private BaseQuickAdapter<GiftOrderBean.GiftItem, BaseViewHolder> giftAdapter;
    /**
     * Gift order whose address form is open; set from the list click and read by submitAddress for
     * its order number.
     */
    private GiftOrderBean.GiftItem selectedGift;

    JsBridge jsBridge;

    public class JsBridge {
        public JsBridge() {

        }

        @JavascriptInterface
        public void doBack() {
            finish();
        }

        @JavascriptInterface
        public void doPay(int memberId, String memName, int price, String couponCode, String saCode, String googlePlayId) {
            Logger.debug("doPay memberId" + memberId + " price" + price + " couponCode" + couponCode + " exchangeCode" + saCode + " memName" + memName);
            MemberWebActivity.this.memberId = memberId;
            MemberWebActivity.this.price = price;
            MemberWebActivity.this.couponCode = couponCode;
            MemberWebActivity.this.googleId = googlePlayId;
            MemberWebActivity.this.memberName = memName;
            if (price != 0) {
                startWindowForResult(PayTypeSelectWindow.createIntent(context), 10, false);
            }
        }

        @JavascriptInterface
        public void doCoupon(int memberId) {
            Logger.debug("doCoupon memberId" + memberId);
            startPageForResult(YouhuiquanActivity.createIntent(context), couponRequestCode);
        }

        @JavascriptInterface
        public void doAgreement() {
            startPage(ProtocalActivity.createIntent(context, ProtocalActivity.membershipTitle));
        }

        @JavascriptInterface
        public void doKefu() {
            Logger.debug("doKefu");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openCustomerService();
                }
            });
        }

        /**
         * 请求礼品单并在本页展示
         */
        @JavascriptInterface
        public void doGift() {
            fetchGiftOrders();
        }

        @JavascriptInterface
        public void doExchange(int memberId) {
            Logger.debug("doExchange memberId" + memberId);
            startPageForResult(MemberCodeActivity.createIntent(context), exchangeRequestCode);
        }

        /**
         * Native-to-page call. memberGroups is put into the script as it stands, so it must
         * already be a valid JavaScript expression such as a JSON array or object.
         */
        public void callInit(String memberGroups) {
            webView.loadUrl("javascript:init(" + memberGroups + ")");
        }

        /**
         * Hands the redeemed coupon code to the page as a single-quoted string after request 1008
         * succeeds.
         */
        public void callCouponCallback(String couponCode) {
            webView.loadUrl("javascript:couponCallback('" + couponCode + "')");
        }

    }

    /**
     * With a page coupon the order goes to buyMemberByCashCoupon and the callback is flagged as
     * cash; otherwise a plain benefits order is made. Both pass the member id as a string.
     */
    private void createOrder(int payType, MemberActivity.PaymentCallback paymentCallback) {
        showProgress("正在生成订单...");
        if (!TextUtils.isEmpty(couponCode)) {
            ShopApi.buyMemberByCashCoupon(couponCode, "" + memberId, payCallback(paymentCallback, payType, true));
        } else {
            ShopApi.createBenefitsOrder("" + memberId, payCallback(paymentCallback, payType, false));
        }
    }

    /**
     * Wraps a PaymentCallback so the progress dialog is always dismissed first. On success the
     * response's content text is passed on with the pay type and cash flag; if parsing yields null
     * nothing more happens. On failure the raw response is shown as a toast.
     */
    private ResponseCallback payCallback(MemberActivity.PaymentCallback paymentCallback, int payType, boolean isCash) {
        return new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String responseJson, Boolean result) {
                dismissProgress();

                if (result) {
                    String t = ResponseParser.parseContentText(responseJson);
                    if (t != null) {
                        paymentCallback.onPayment(t, payType, isCash);
                    }
                } else {
                    showToast(responseJson);
                }
            }
        };
    }

    /**
     * Makes text bold, 1.3 times larger and orange from start for the length of text. Example:
     * "（当前赠品可折现688元)" with "688" at 8 styles characters 8 to 10, because the full-width bracket
     * and seven characters come before it. The caller must give the right offset, since the method
     * does not look for text in srcs.
     */
    private SpannableString highlightText(String srcs, String text, int start) {
        SpannableString spannableString = new SpannableString(srcs);
        StyleSpan temp = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(temp, start, start + ("" + text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.3f);
        spannableString.setSpan(relativeSizeSpan, start, start + ("" + text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6036"));
        spannableString.setSpan(colorSpan, start, start + ("" + text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Runs on the UI thread because doGift calls it from the bridge thread. The list is cleared at
     * once, so stale orders do not show while request 1054 is pending; onResponse fills it when
     * the reply arrives.
     */
    private void fetchGiftOrders() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftPanel.setVisibility(View.VISIBLE);
                showProgress("");
                ShopApi.getGiftOrderList(null, 1054, MemberWebActivity.this);
                giftAdapter.setNewData(null);
                Logger.debug("doGift");
            }
        });
    }

    /**
     * Blocks a second address submission while request 1055 is in flight; onResponse clears it
     * whatever the result.
     */
    private boolean submitting = false;

    /**
     * Does nothing without a selected gift or while a submission is pending. Fields are checked in
     * order (receiver, phone, address, area), and only the first empty one is reported.
     */
    private void submitAddress() {
        if (selectedGift == null) {
            return;
        }
        if (submitting) {
            return;
        }
        String receiver = receiverNameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String area = areaText.getText().toString();
        if (TextUtils.isEmpty(receiver)) {
            showToast("请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请填写详细地址");
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showToast("请选择所在地区");
            return;
        }
        // set only once the form is valid, so a rejected form can be submitted again
        submitting = true;
        showProgress("提交中...");
        ShopApi.fillMemberOrderInfo(area, address, selectedGift.getOrderNumber(), receiver, phone, 1055, MemberWebActivity.this);
    }


    /**
     * Codes that are empty or shorter than 18 characters are rejected here without a request, e.g.
     * a 17-character code just shows a toast. Longer codes are queried as request 1008.
     */
    private void redeemCoupon() {
        if (TextUtils.isEmpty(cashCouponCode) || cashCouponCode.length() < 18) {
            showToast("无效的代金券");
            return;
        }
        ShopApi.queryCouponAmount(cashCouponCode, 1008, MemberWebActivity.this);
    }

    @Override
    protected void onResumeHook() {

    }

    @Override
    protected void refreshUserInfo() {
        // Reload comes first and the flag is cleared after it, so the onPageFinished of the
        // reloaded page sends init again.
        webView.reload();
        initSent = false;
        showProgress("刷新中...");
        // The user info reply uses its own callback, not the activity's onResponse, so request
        // code 111 never reaches that router.
        UserApi.getUserInfo(111, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String responseJson, Boolean result) {
                dismissProgress();

                if (result) {
                    UserInfoBean userInfoBean = ResponseParser.parseUserInfo(responseJson);
                    // updateUserInfo gets whatever the parser returns; this method does not check
                    // it for null.
                    updateUserInfo(userInfoBean);
                } else {
                    showToast(responseJson);
                }
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void setupWebView() {
        // The super call has to come first, since webView and homeUrl are used below. The panels
        // and the bridge are set up before homeUrl loads, so the page can call AndroidApp from its
        // first script.
        super.setupWebView();
        giftPanel.setVisibility(View.GONE);
        pathPanel.setVisibility(View.GONE);
        jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "AndroidApp");
        cashCouponCode = getIntent().getStringExtra("xjq");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
                if (!initSent) {
                    initSent = true;
                    jsBridge.callInit(FirstActivity.memberGroups);
                }

                if (!couponChecked) {
                    couponChecked = true;
                    // Only a coupon passed at launch is redeemed here; coupons from the coupon
                    // screen are redeemed in onActivityResult.
                    if (!TextUtils.isEmpty(cashCouponCode)) {
                        redeemCoupon();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Any URL containing "huiyuan" hides the native header; all other pages show it.
                if (s.contains("huiyuan")) {
                    headerLayout.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                showProgress("");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Applies the same header rule before loading, then loads the URL in this WebView
                // itself and returns true, so links never leave the app.
                if (url.contains("huiyuan")) {
                    headerLayout.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                webView.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(homeUrl);
    }

    @Override
    public void bindViews() {

        // The super call binds webView and the base views before the panels here are looked up.
        super.bindViews();

        headerLayout = findView(R.id.header);
        // The header stays hidden until onPageStarted decides from the URL.
        headerLayout.setVisibility(View.GONE);

        areaText = findView(R.id.area1);
        receiverNameEdit = findView(R.id.shouhuoEdit);
        phoneEdit = findView(R.id.phoneEdit);
        addressEdit = findView(R.id.area2);
        giftRecycler = findView(R.id.recycle_gift);
        // The panel and buttons below route clicks to onClick; tapping the add-page panel itself
        // also closes it.
        addPagePanel = findAndClick(R.id.newAddPage, this);
        RelativeLayout rightPanl = findAndClick(R.id.rightPage, this);
        qrImage = findView(R.id.qrimg);
        ImageView kefuBtn = findAndClick(R.id.kefuBtn, this);

        giftPanel = findAndClick(R.id.newAddPage_gift, this);
        pathPanel = findView(R.id.rightPage_path);
        RelativeLayout rightPanl_gift = findView(R.id.rightPage_gift);
        Button pageClose_gift = findAndClick(R.id.newPageClose_gift, this);
        Button pageClose_path = findAndClick(R.id.newPageClose_path, this);
        findAndClick(R.id.newPageClose, this);
        findAndClick(R.id.save, this);
        findAndClick(R.id.shouhuoQuedingBtn, this);
        findAndClick(R.id.area1, this);
        findAndClick(R.id.backBtn, this);
        kefuBtn.setBackgroundResource(R.drawable.huiyuan_image_change);
        // The background set just above is cast to AnimationDrawable, so the drawable resource
        // must be an animation list. setOneShot(false) makes it loop.
        AnimationDrawable animationDrawable = (AnimationDrawable) kefuBtn.getBackground();
        animationDrawable.start();
        animationDrawable.setOneShot(false);

        giftRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Builds each gift card from the member type name. Rows l1 to l4 and the cash-value line
        // are hidden first, because recycled views keep the last item's state, and then only the
        // rows for this type are shown.
        giftAdapter = new BaseQuickAdapter<GiftOrderBean.GiftItem, BaseViewHolder>(R.layout.item_view_gift_view, null) {
            @Override
            protected void convert(BaseViewHolder helper, GiftOrderBean.GiftItem item) {
                helper.addOnClickListener(R.id.lianxi);
                helper.addOnClickListener(R.id.toshouhuo);
                // A gift can be claimed only when it has no first address line yet and its status
                // is 1; otherwise the claim button is disabled and the label turns grey.
                boolean enable = TextUtils.isEmpty(item.getOrderAddr1()) && item.getGiftStatus() == 1;
                helper.setEnabled(R.id.toshouhuo, enable);
                helper.setTextColor(R.id.lingqu, Color.parseColor(enable ? "#3785F7" : "#6B728B"));
                helper.setText(R.id.lingqu, enable ? "全部领取" : "已领取");
                ImageView rightArrow = helper.getView(R.id.lingquarrow);
                rightArrow.setColorFilter(Color.parseColor(enable ? "#3785F7" : "#6B728B"));
                helper.setGone(R.id.l1, false);
                helper.setGone(R.id.l2, false);
                helper.setGone(R.id.l3, false);
                helper.setGone(R.id.l4, false);
                helper.setGone(R.id.zhexian, false);
                // A name containing "全站" takes priority over the "+" check, even if it also
                // contains "+".
                if (item.getMemberTypeName().contains("全站")) {
                    helper.setGone(R.id.l1, true);
                    helper.setGone(R.id.l2, true);
                    helper.setGone(R.id.zhexian, true);
                    helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_book);
                    helper.setText(R.id.text1, highlightText("青少年AR智能学习卡（数理化生）全套", "全套", 16));
                    helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_daotu);
                    helper.setText(R.id.text2, "初中物理化学考点思维导图1张+化学元素周期表1张");
                    helper.setText(R.id.zhexian, highlightText("（当前赠品可折现688元)", "688", 8));
                } else if (item.getMemberTypeName().contains("+")) {
                    // The number of "+"-separated parts picks the gift set. For example "A+B"
                    // gives 2 and "A+B+C" gives 3. A trailing "+" adds no part, so "A+" gives 1,
                    // and counts outside 2 to 6 match no case and leave every row hidden.
                    int itemCount = item.getMemberTypeName().split("\\+").length;
                    switch (itemCount) {
                        case 2:
                            helper.setGone(R.id.l1, true);
                            helper.setGone(R.id.l2, true);
                            helper.setGone(R.id.zhexian, true);
                            helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_book);
                            // Offset 18 points past the 16 characters before "随机", so "x1" is the
                            // part highlighted.
                            helper.setText(R.id.text1, highlightText("青少年AR智能学习卡（数理化生）随机x1", "x1", 18));
                            helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_daotu);
                            helper.setText(R.id.text2, "初中物理化学考点思维导图1张+化学元素周期表1张");
                            // Offset 7 here, because the string has one character fewer before the
                            // number than the 688 version.
                            helper.setText(R.id.zhexian, highlightText("（当前赠品可折288科学币)", "288", 7));
                            break;
                        case 3:
                            helper.setGone(R.id.l1, true);
                            helper.setGone(R.id.l2, true);
                            helper.setGone(R.id.zhexian, true);
                            helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_book);
                            helper.setText(R.id.text1, highlightText("青少年AR智能学习卡（数理化生）随机x2", "x2", 18));
                            helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_daotu);
                            helper.setText(R.id.text2, "初中物理化学考点思维导图1张+化学元素周期表1张");
                            helper.setText(R.id.zhexian, highlightText("（当前赠品可折488科学币)", "488", 7));
                            break;
                        case 4:
                            helper.setGone(R.id.l1, true);
                            helper.setGone(R.id.l2, true);
                            helper.setGone(R.id.l3, true);
                            helper.setGone(R.id.zhexian, true);
                            helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_book);
                            helper.setText(R.id.text1, highlightText("青少年AR智能学习卡（数理化生）随机x3", "x3", 18));
                            helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_daotu);
                            helper.setText(R.id.text2, "初中物理化学考点思维导图1张+化学元素周期表1张");
                            helper.setBackgroundRes(R.id.icon_3, R.drawable.gift_kxb);
                            // The number opens the string, so the offset is 0.
                            helper.setText(R.id.text3, highlightText("200科学币", "200", 0));
                            helper.setText(R.id.zhexian, highlightText("（当前赠品可折现398元)", "398", 8));
                            break;
                        case 5:
                            helper.setGone(R.id.l1, true);
                            helper.setGone(R.id.l2, true);
                            helper.setGone(R.id.l3, true);
                            helper.setGone(R.id.zhexian, true);
                            helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_book);
                            helper.setText(R.id.text1, highlightText("青少年AR智能学习卡（数理化生）全套", "全套", 16));
                            helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_daotu);
                            helper.setText(R.id.text2, "初中物理化学考点思维导图1张+化学元素周期表1张");
                            helper.setBackgroundRes(R.id.icon_3, R.drawable.gift_kxb);
                            helper.setText(R.id.text3, highlightText("280科学币", "280", 0));
                            helper.setText(R.id.zhexian, highlightText("（当前赠品可折现498元)", "498", 8));
                            break;
                        case 6:
                            helper.setGone(R.id.l1, true);
                            helper.setGone(R.id.l2, true);
                            helper.setGone(R.id.l3, true);
                            helper.setGone(R.id.zhexian, true);
                            helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_book);
                            helper.setText(R.id.text1, highlightText("青少年AR智能学习卡（数理化生）全套", "全套", 16));
                            helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_daotu);
                            helper.setText(R.id.text2, "初中物理化学考点思维导图1张+化学元素周期表1张");
                            helper.setBackgroundRes(R.id.icon_3, R.drawable.gift_kxb);
                            helper.setText(R.id.text3, highlightText("360科学币", "360", 0));
                            helper.setText(R.id.zhexian, highlightText("（当前赠品可折现598元)", "598", 8));
                            break;
                    }
                } else {
                    // Names with neither marker show two rows and no cash-value line, since
                    // zhexian stays hidden.
                    helper.setGone(R.id.l1, true);
                    helper.setGone(R.id.l2, true);
                    helper.setBackgroundRes(R.id.icon_1, R.drawable.gift_daotu);
                    helper.setText(R.id.text1, "初中物理化学考点思维导图1张+化学元素周期表1张");
                    helper.setBackgroundRes(R.id.icon_2, R.drawable.gift_kxb);
                    helper.setText(R.id.text2, highlightText("50科学币", "50", 0));
                }
            }
        };
        giftRecycler.setAdapter(giftAdapter);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(0, 20, 0);
        giftRecycler.addItemDecoration(spacingItemDecoration);
        // Child clicks come from the two ids registered in convert. "lianxi" opens customer
        // service. "toshouhuo" clears the address form, opens the path panel and remembers the
        // tapped gift for submitAddress.
        giftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.lianxi) {
                    openCustomerService();
                } else if (view.getId() == R.id.toshouhuo) {
                    pathPanel.setVisibility(View.VISIBLE);
                    receiverNameEdit.setText("");
                    phoneEdit.setText("");
                    areaText.setText("");
                    addressEdit.setText("");
                    selectedGift = (GiftOrderBean.GiftItem) adapter.getData().get(position);
                }
            }
        });
    }

    @Override
    public void onPayResult(String msg, String statCode) {
        dismissProgress();
        if ("9000".equals(statCode)) {
            refreshUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are all dropped here, including a pay-type window closed
        // without a choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The area picker returns the area name in EXTRA_INTENT; it fills the area field that
        // submitAddress requires.
        if (requestCode == 1111) {
            String name = data.getStringExtra(Intent.EXTRA_INTENT);
            areaText.setText(name);
        }
        if (data != null && requestCode == exchangeRequestCode) {
            String title = data.getStringExtra("RESULT_TITLE");
            if ("duihuanok".equals(title)) {
                refreshUserInfo();
            }
        }
        // A coupon chosen here replaces any launch coupon in cashCouponCode before redeemCoupon
        // checks its length.
        if (data != null && requestCode == couponRequestCode) {
            String title = data.getStringExtra("RESULT_TITLE");
            if ("xianjinquanok".equals(title)) {
                cashCouponCode = data.getStringExtra(Intent.EXTRA_INTENT);
                redeemCoupon();
            }
        }
        // Returns from the PayPal page started below use payRequestCode and always trigger a
        // refresh.
        if (requestCode == payRequestCode) {
            refreshUserInfo();
        }
        // Maps the window's title to a pay type, reusing four AppConstants values as tags. An
        // unknown title leaves 0, and then no order is created.
        if (data != null && requestCode == 10) {
            String activityTitle = data.getStringExtra("RESULT_TITLE");
            int payType = 0;
            if ("zfb".equals(activityTitle)) {
                payType = AppConstants.requestCodeLogin;
            }

            if ("wx".equals(activityTitle)) {
                payType = AppConstants.defaultPageSize;
            }
            if ("googlePay".equals(activityTitle)) {
                payType = AppConstants.requestCodePick;
            }
            if ("paypal".equals(activityTitle)) {
                payType = AppConstants.requestCodeCrop;
            }

            if (payType != 0) {
                // The order is created only after the pay type is known. The callback's payType is
                // the one passed to createOrder, so it picks the same branch below.
                createOrder(payType, new MemberActivity.PaymentCallback() {
                    @Override
                    public void onPayment(String orderInfo, int payType, boolean isCouponPay) {
                        showProgress("正在支付中...");
                        if (payType == AppConstants.requestCodeLogin) {
                            // The Alipay path gets the whole-unit price as text, e.g. 30 becomes
                            // "30".
                            String price1 = "" + price;
                            Logger.info(memberName + ":" + price1);
                            payWithAlipay(AppConstants.appKey, price1, memberName, orderInfo, ApiUrls.alipayNotifyUrl, MemberWebActivity.this);
                        }
                        if (payType == AppConstants.defaultPageSize) {
                            String tn = "示例应用-" + memberName;
                            // The WeChat path is given the price times 100, e.g. 30 becomes
                            // "3000". The int multiply would overflow only for prices above about
                            // 21 million.
                            String fee = "" + price * 100;
                            Logger.info(memberName + ":" + fee);
                            payWithWxOrder(orderInfo, tn, fee, MemberWebActivity.class);
                        }
                        if (payType == AppConstants.requestCodeCrop) {
                            String name = memberName;
                            String price1 = "" + price;
                            Logger.info(memberName + ":" + price1);
                            // Progress is dismissed here, because PayPal finishes in its own page
                            // and reports back on payRequestCode instead of onPayResult.
                            dismissProgress();
                            PaypalBean paypalBean = new PaypalBean(orderInfo, "测试字段", price1);
                            startPageForResult(PayPalWebActivity.createIntent(context, paypalBean), payRequestCode);
                        }
                        if (payType == AppConstants.requestCodePick) {
                            // Uses the product id from the last doPay; the created order text goes
                            // along with it.
                            String googleProductId = googleId;
                            Logger.debug("google id :" + googleProductId);
                            purchaseProduct(googleProductId, orderInfo);
                        }

                    }

                });
            }
        }


    }


    @Override
    public void onBackPressed() {
        // Back closes the top overlay first (address form, then add page, then gift list), then
        // steps back in web history, and only then leaves the activity.
        if (pathPanel.getVisibility() == View.VISIBLE) {
            pathPanel.setVisibility(View.GONE);
        } else if (addPagePanel.getVisibility() == View.VISIBLE) {
            addPagePanel.setVisibility(View.GONE);
        } else if (giftPanel.getVisibility() == View.VISIBLE) {
            giftPanel.setVisibility(View.GONE);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.newPageClose:
            case R.id.newAddPage:
                addPagePanel.setVisibility(View.GONE);
                break;
            case R.id.newPageClose_gift:
                giftPanel.setVisibility(View.GONE);
                break;
            case R.id.newPageClose_path:
                pathPanel.setVisibility(View.GONE);
                break;
            case R.id.save:
                // Without storage permission this only asks for it with request code 11; the user
                // has to tap save again after granting it.
                if (!PermissionChecker.hasStoragePermission(context)) {
                    showToast("需要申请存储权限才能保存此图片");
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                } else {
                    CommonUtils.saveViewAsImage(context, qrImage);
                }
                break;
            case R.id.area1:
                // The picked area returns on request 1111 and fills areaText in onActivityResult.
                startPageForResult(AreaPickerWindow.newIntent(context), 1111);
                break;
            case R.id.shouhuoQuedingBtn:
                submitAddress();
                break;
            case R.id.kefuBtn:
                openCustomerService();
                break;
        }
    }


    @Override
    public void onResponse(int requestCode, String responseJson, Boolean result) {
        if (requestCode == 1054) {
            dismissProgress();
            if (result) {
                GiftOrderBean giftOrderBean = JsonUtils.fromJson(responseJson, GiftOrderBean.class);
                // A body that does not parse leaves the list empty, as fetchGiftOrders cleared it,
                // and shows no error.
                if (giftOrderBean != null) {
                    giftAdapter.setNewData(giftOrderBean.getContent());
                }
            } else {
                showToast(responseJson);
            }
        }
        if (requestCode == 1055) {
            dismissProgress();
            submitting = false;
            if (result) {
                // After a good submission the gift list is fetched again, so the claimed gift
                // shows as taken.
                fetchGiftOrders();
                showToast("已提交");
                pathPanel.setVisibility(View.GONE);
            } else {
                showToast(responseJson);
            }
        }
        if (requestCode == 1008) {
            // No progress is dismissed for 1008, since redeemCoupon does not show one.
            if (result) {
                showToast("代金券激活成功");
                jsBridge.callCouponCallback(cashCouponCode);
            } else {
                showToast(responseJson);
            }
        }
    }

    /**
     * Falls back to showing addPagePanel when the WeChat app is missing or its supported API level
     * is below SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT. Otherwise it sends an open-customer-service
     * request with the corp id and service URL.
     */
    void openCustomerService() {
        IWXAPI api = WXAPIFactory.createWXAPI(this.context, AppConstants.wechatAppId);
        boolean hasInstall = api.isWXAppInstalled();
        if (!hasInstall) {
            addPagePanel.setVisibility(View.VISIBLE);
        } else {
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_WECOM_CORP_ID";
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                api.sendReq(req);
            } else {
                addPagePanel.setVisibility(View.VISIBLE);
            }

        }
    }


}
