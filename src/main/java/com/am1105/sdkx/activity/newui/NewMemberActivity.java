/*
 * Sells memberships: it shows member groups in a horizontal list and up to three price slots for
 * the chosen group, then takes the buyer through coupon checks, order creation and payment. Group
 * JSON comes from the static FirstActivity.memberGroups when it is set, otherwise from ShopApi.
 * Choosing a row in MemberGroupAdapter calls back onMemberSelected, which resets the slot choice
 * and calls refreshSelection to rebuild displayedItems and allItems and bind the slots. The buy
 * button opens a pay-type picker; its result in onActivityResult creates an order through
 * submitOrder and starts the matching payment call. The coupon fields couponCode, couponApplied
 * and selectedPayItemId are shared by all these steps and are cleared by onPaySuccess.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConstants;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.ObjectCache;
import app.common.ResponseParser;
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
import com.am1105.sdkx.bean.MemBerGroupBean;
import com.am1105.sdkx.bean.MemSaveData;
import com.am1105.sdkx.bean.PaypalBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dialog.PermissionDialog;

import util.JsonUtils;
import util.Logger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import listener.MemberSelectListener;

import zuo.biao.library.observer.UserInfoBean;

/**
 * The activity is its own click listener, the adapter's selection listener and the receiver of pay
 * results from PayBaseActivity.
 */
public class NewMemberActivity extends PayBaseActivity implements View.OnClickListener, MemberSelectListener, PayBaseActivity.PayResultCallback {

    int exchangeRequestCode = 20; //兑换码 返回
    int couponRequestCode = 30; //代金券 返回
    private boolean jdfMode;// 渠道为 jdf

    private RelativeLayout type1Layout;
    private RelativeLayout type2Layout;
    private RelativeLayout type3Layout;
    private TextView type1Text;
    private TextView type2Text;
    private TextView type3Text;
    private TextView type1SubText;
    private TextView type2SubText;
    private TextView type3SubText;
    private TextView type1Price;
    private TextView type2Price;
    private TextView type3Price;

    private TextView type1OldPrice;
    private TextView type2OldPrice;
    private TextView type3OldPrice;
    private ImageView payTextImage;
    private TextView priceText;

    private View jdfYouHuiImg1;
    private View jdfYouHuiImg2;
    private View jdfYouHuiImg3;
    private View useCouponView;

    private List<MemBerGroupBean> memberGroups;

    private RecyclerView recyclerView;
    private MemberGroupAdapter memberAdapter;
    private RelativeLayout addPageLayout;
    private ImageView qrImage;
    private RelativeLayout pricePageLayout;

    /**
     * Items shown in the three slots, sorted by duration in descending order; rebuilt by every
     * refreshSelection call.
     */
    private List<MemBerGroupBean.MemberGroupItem> displayedItems;
    /**
     * Items of the current group that have the display flag and whose names do not end in "优惠";
     * used while a coupon is applied to find the item id to pay for.
     */
    private List<MemBerGroupBean.MemberGroupItem> allItems;
    /**
     * Group id from the launch intent, or -1 when none was passed; bindMemberData preselects the
     * row with this id.
     */
    private int selectedGroupId;
    /**
     * Item under the selected slot; stays null until a slot is bound, and the buy button does
     * nothing while it is null.
     */
    private MemBerGroupBean.MemberGroupItem selectedItem;
    /**
     * Coupon code from the launch intent or the coupon screen; reset to "" when it fails
     * validation or after a payment succeeds.
     */
    private String couponCode;
    /**
     * True only after queryCouponAmount has accepted couponCode; refreshSelection then shows only
     * the "优惠" items.
     */
    private boolean couponApplied;

    /**
     * Id of the regular item matching the selected coupon item's duration and unit, or -1;
     * submitOrder sends it on the coupon path.
     */
    private int selectedPayItemId;

    public static Intent newIntent(Context context) {
        return new Intent(context, NewMemberActivity.class);
    }

    /**
     * The type is stored under Intent.EXTRA_INTENT and read back by initRecycler as
     * selectedGroupId.
     */
    public static Intent newIntentWithType(Context context, int type) {
        return new Intent(context, NewMemberActivity.class)
                .putExtra(android.content.Intent.EXTRA_INTENT, type);
    }

    /**
     * The code is stored under "xjq"; initRecycler reads it only outside the jdf channel, and
     * bindMemberData activates it after the groups are bound.
     */
    public static Intent newIntentWithCode(Context context, String code) {
        return new Intent(context, NewMemberActivity.class)
                .putExtra("xjq", code);
    }

    @Override
    protected int n0() {
        return 0;
    }

    /**
     * 提交订单
     *
     * @param payType 支付类型
     * @param callback 支付回调
     */
    private void submitOrder(int payType, MemberActivity.PaymentCallback callback) {
        showProgressDialog("正在生成订单...");
        // A non-empty couponCode sends the order as a coupon purchase of selectedPayItemId;
        // otherwise the selected item's own id is ordered. The flag passed to the callback records
        // which path was used.
        if (!TextUtils.isEmpty(couponCode)) {
            ShopApi.buyMemberByCashCoupon(couponCode, "" + selectedPayItemId, createPayCallback(callback, payType, true));
        } else {
            ShopApi.createBenefitsOrder("" + selectedItem.getId(), createPayCallback(callback, payType, false));
        }
    }

    /**
     * On success the parsed content (handed on as the order number) goes to the payment callback;
     * a null parse result stops the flow with the progress dialog already closed, and a failure
     * shows the response text as a toast.
     */
    private ResponseCallback createPayCallback(MemberActivity.PaymentCallback callback, int payType, boolean isCoupon) {
        return new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String resultContent, Boolean requestSuccess) {
                dismissProgressDialog();
                if (requestSuccess) {
                    String str = ResponseParser.parseContentText(resultContent);
                    if (str != null) {
                        callback.onPayment(str, payType, isCoupon);
                    }
                } else {
                    showShortToast(resultContent);
                }
            }
        };
    }

    /**
     * Resets selection state and hides all three slots, so the buy button and price text cannot
     * point at an item from a previous group.
     */
    private void clearPriceViews() {
        selectedItem = null;
        selectedPayItemId = -1;
        type1SubText.setText("");
        type2SubText.setText("");
        type3SubText.setText("");
        type1Price.setText("0");
        type2Price.setText("0");
        type3Price.setText("0");
        type1OldPrice.setText("¥0");
        type2OldPrice.setText("¥0");
        type3OldPrice.setText("¥0");
        priceText.setText("0");
        type1Layout.setVisibility(View.GONE);
        type2Layout.setVisibility(View.GONE);
        type3Layout.setVisibility(View.GONE);
    }

    /**
     * The toast for a non-positive price appears only when ApiUrls.debugEnabled is set; the price
     * is still returned.
     */
    private int getItemPrice(MemBerGroupBean.MemberGroupItem item) {
        Double price = item.getPrice();
        if (price <= 0 && ApiUrls.debugEnabled) {
            showShortToast("此会员价格异常，请关注后台价格（小课屏价格、标准价格）");
        }
        // Rounds half up to a whole number, so 29.5 shows as 30 and 29.4 as 29; this integer is
        // both displayed and sent to the payment calls.
        return (int) Math.round(price);
    }

    /**
     * A missing original price counts as 0, which bindOrgPrice treats as no discount.
     */
    private int getOrgPrice(MemBerGroupBean.MemberGroupItem item) {
        return item.orgPrice != null ? item.orgPrice.intValue() : 0;
    }

    /**
     * The save, close and right-page views, plus the animated customer-service button, go to the
     * service page that openCustomerService shows.
     */
    private void initBuyViews() {
        // 初始化客服相关视图
        findView(R.id.save, this);
        findView(R.id.newPageClose, this);
        findView(R.id.Kefu, this);
        addPageLayout = findView(R.id.newAddPage, this);
        findView(R.id.rightPage, this);
        qrImage = findView(R.id.qrimg);
        ImageView kefuBtn = findView(R.id.kefuBtn, this);
        // The cast below requires huiyuan_image_change to be an animation drawable;
        // setOneShot(false) makes it loop without end.
        kefuBtn.setBackgroundResource(R.drawable.huiyuan_image_change);
        AnimationDrawable background = (AnimationDrawable) kefuBtn.getBackground();
        background.start();
        background.setOneShot(false);
    }


    private void loadMemberData() {
        // FirstActivity.memberGroups holds the member-group JSON in memory. When it is empty, the list is
        // fetched, written to ObjectCache and kept there; otherwise the held JSON is reused
        // without a request.
        if (TextUtils.isEmpty(FirstActivity.memberGroups)) {
            showProgressDialog("查询会员中...");
            ShopApi.getMemberGroups(1056, new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String resultContent, Boolean requestSuccess) {
                    if (requestCode == 1056) {
                        dismissProgressDialog();
                        if (requestSuccess) {
                            // Only the "content" array of the response is kept, as a JSON string;
                            // this same string is compared, cached and bound.
                            String jsonString = JsonUtils.parseObject(resultContent).getJSONArray("content").toJSONString();
                            if (TextUtils.isEmpty(FirstActivity.memberGroups) || !jsonString.equals(FirstActivity.memberGroups)) {
                                // 无token 或token 已改变
                                MemSaveData memdata = new MemSaveData();
                                memdata.data = jsonString;
                                ObjectCache.writeCache(context, memdata, ObjectCache.memlistKey);
                            }
                            FirstActivity.memberGroups = jsonString;
                            bindMemberData(jsonString);
                        } else {
                            showShortToast("未查询到会员数据；请稍候重试。");
                            finish();
                        }
                    }
                }
            });
        } else {
            bindMemberData(FirstActivity.memberGroups);
        }
    }

    /**
     * 绑定listitem数据展示
     *
     * @param item 展示数据
     */
    private void bindItemViews(MemBerGroupBean.MemberGroupItem item, TextView type1Title, TextView type1SubTitle,
                               TextView type1Price, TextView type1PriceOld, View jdfImage) {
        type1Title.setText(item.getName());
        type1Price.setText("" + getItemPrice(item));
        // In the jdf channel the strike-through price is driven by the original price alone; in
        // other channels an applied coupon also forces it visible.
        if (jdfMode) {
            // 显示标价
            bindOrgPrice(item, type1PriceOld, jdfImage);
        } else {
            // 普通渠道走优惠模式
            if (couponApplied || (item.orgPrice != null && item.orgPrice.intValue() > 0)) {
                // 日常显示
                type1PriceOld.setVisibility(View.VISIBLE);
                if (item.orgPrice != null && item.orgPrice.intValue() > 0) {
                    type1PriceOld.setText("¥" + item.orgPrice.intValue());
                } else {
                    // With no original price a made-up old price of price + 100 is shown, e.g.
                    // price 68 with a coupon applied shows "¥168".
                    type1PriceOld.setText("¥" + (getItemPrice(item) + 100));
                }
            } else {
                type1PriceOld.setVisibility(View.GONE);
            }
        }
        // Duration 99 with unit 50 gets fixed text; any other pair gets a monthly figure, and
        // units other than 50 or 40 leave the subtitle unchanged.
        if (item.getDuration().intValue() == 99 && item.getDurationUnit().intValue() == 50) {
            type1SubTitle.setText("购买终身会员最划算");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Unit 50 divides the price by duration and then by 12, unit 40 only by duration:
            // price 240, duration 2, unit 50 gives 240/2/12 = 10.0, so "折合 ¥10.0/月".
            if (item.getDurationUnit().intValue() == 50) {
                // 切换文案逻辑
                type1SubTitle.setText("折合 ¥" + decimalFormat.format(item.getPrice() / item.getDuration().intValue() / 12) + "/月");
            } else if (item.getDurationUnit().intValue() == 40) {
                type1SubTitle.setText("折合 ¥" + decimalFormat.format(item.getPrice() / item.getDuration().intValue()) + "/月");
            }
        }
    }

    /**
     * 根据原价，显示视图
     */
    private void bindOrgPrice(MemBerGroupBean.MemberGroupItem item, TextView priceOrg, View zhekou) {
        // The label and the discount view are visible only when the original price exceeds the
        // price truncated to int: original 198 with price 128 shows both, while original 0 or one
        // equal to the price hides both.
        priceOrg.setText("原价：¥" + getOrgPrice(item));
        priceOrg.setVisibility(getOrgPrice(item) > item.getPrice().intValue() ? View.VISIBLE : View.GONE);
        zhekou.setVisibility(getOrgPrice(item) <= item.getPrice().intValue() ? View.GONE : View.VISIBLE);
    }

    /**
     * Moves the view up 25 pixels and back over 2 seconds at constant speed, by animating
     * translationY from 0 to -25 to 0.
     */
    private void startPayAnimation(ImageView view) {
        ValueAnimator animator = ValueAnimator.ofInt(0, -25, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newHeight = (int) animation.getAnimatedValue();
                view.setTranslationY(newHeight);
                view.requestLayout();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000); // 动画持续时间
        animator.start();
    }
    /**
     * Each message plays the pay animation once and queues the next one 7 seconds later, so after
     * the first 5-second delay set in initRecycler it repeats until onDestroy removes the
     * messages.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startPayAnimation(payTextImage);
            sendEmptyMessageDelayed(0, 7000);
        }
    };

    /**
     * Shows one slot per item up to three; items past the third are never shown, since
     * refreshSelection binds only indexes 0 to 2.
     */
    private void updateTypeVisibility(List<MemBerGroupBean.MemberGroupItem> displayedItems) {
        if (displayedItems.size() == 0) {
            type1Layout.setVisibility(View.GONE);
            type2Layout.setVisibility(View.GONE);
            type3Layout.setVisibility(View.GONE);
        } else if (displayedItems.size() == 1) {
            type1Layout.setVisibility(View.VISIBLE);
            type2Layout.setVisibility(View.GONE);
            type3Layout.setVisibility(View.GONE);
        } else if (displayedItems.size() == 2) {
            type1Layout.setVisibility(View.VISIBLE);
            type2Layout.setVisibility(View.VISIBLE);
            type3Layout.setVisibility(View.GONE);
        } else if (displayedItems.size() >= 3) {
            type1Layout.setVisibility(View.VISIBLE);
            type2Layout.setVisibility(View.VISIBLE);
            type3Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Codes shorter than 18 characters are rejected locally without a request; the state is then
     * cleared and the slots are rebound in their non-coupon form.
     */
    private void activateCoupon() {
        if (TextUtils.isEmpty(couponCode) || couponCode.length() < 18) {
            showShortToast("无效的代金券");
            couponCode = "";
            couponApplied = false;
            refreshSelection();
            return;
        }
        // The coupon is marked applied only when the amount query succeeds; on failure couponCode
        // is cleared so that submitOrder goes back to the regular order path.
        ShopApi.queryCouponAmount(couponCode, 1008, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String resultContent, Boolean requestSuccess) {
                if (requestCode == 1008) {
                    if (requestSuccess) {
                        showShortToast("代金券激活成功");
                        couponApplied = true;
                        refreshSelection();
                    } else {
                        couponCode = "";
                        couponApplied = false;
                        refreshSelection();
                        showShortToast(resultContent);
                    }
                }
            }
        });
    }

    /**
     * Clears the coupon and rebinds the slots, then reloads user info so the list rows can redraw
     * membership end dates.
     */
    @Override
    protected void onPaySuccess() {
        couponCode = "";
        couponApplied = false;
        refreshSelection();
        showProgressDialog("刷新中...");
        UserApi.getUserInfo(111, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String resultContent, Boolean requestSuccess) {
                dismissProgressDialog();
                if (requestSuccess) {
                    UserInfoBean bean = ResponseParser.parseUserInfo(resultContent);
                    updateUserInfo(bean);
                    // Rebinding every row makes convert read the member list from
                    // FirstActivity.userInfo again.
                    memberAdapter.notifyDataSetChanged();
                } else {
                    showShortToast(resultContent);
                }
            }
        });
    }

    @Override
    protected void onPayFailed() {
    }

    /**
     * Only the price is acted on here; the other arguments are logged. A price of 0 opens nothing,
     * and a non-zero price opens the pay-type picker with request code 10, which onActivityResult
     * handles.
     */
    public void doPay(int memberId, String memberName, int price, String couponCode, String exchangeCode, String payId) {
        Logger.debug("doPay memberId" + memberId + " price" + price + " couponCode" + couponCode + " exchangeCode" + exchangeCode + " memName" + memberName);
        if (price != 0) {
            toActivity(PayTypeSelectWindow.createIntent(context), 10, false);
        }
    }

    /**
     * The index is ignored: each group change resets the choice to the first slot and rebuilds the
     * slots from the adapter's selected group.
     */
    @Override
    public void onMemberSelected(Integer selectedIndex) {
        type1Layout.setSelected(true);
        type2Layout.setSelected(false);
        type3Layout.setSelected(false);
        refreshSelection();
    }

    /**
     * A null or empty parsed list closes the activity. Otherwise the first row is selected, or the
     * row matching selectedGroupId; if no row matches, nothing is selected and the slots stay
     * unbound.
     */
    void bindMemberData(String memListJsondata) {
        memberGroups = JsonUtils.parseList(memListJsondata, MemBerGroupBean.class);
        if (memberGroups == null || memberGroups.size() == 0) {
            showShortToast("未查询到会员数据；请稍候重试");
            finish();
            return;
        }
        memberAdapter.setNewData(memberGroups);
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            memberAdapter.setSelectedPosition(position);
        });
        Logger.debug(memberGroups.size() + "");
        // 设置默认选中第1个
        type1Layout.setSelected(true);
        // Every row with a matching id is selected in turn, so with duplicate ids the last one
        // stays selected.
        if (selectedGroupId != -1) {
            for (int i = 0; i < memberAdapter.getData().size(); i++) {
                if (memberAdapter.getData().get(i).getId() == selectedGroupId) {
                    memberAdapter.setSelectedPosition(i);
                }
            }
        } else {
            memberAdapter.setSelectedPosition(0);
        }
        // Coupon activation waits until after the rows are bound, because its refreshSelection
        // call reads the adapter's selected group.
        if (!TextUtils.isEmpty(couponCode)) {
            activateCoupon();
        }
    }

    /**
     * Must run after initViews, which finds recyclerView, and after jdfMode is set, which decides
     * whether the intent's coupon code is read.
     */
    public void initRecycler() {
        selectedGroupId = getIntent().getIntExtra(Intent.EXTRA_INTENT, -1);
        if (!jdfMode) {
            couponCode = getIntent().getStringExtra("xjq");
        }
        // Horizontal grid with 4 rows, so the rows fill column by column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.HORIZONTAL, false));
        memberAdapter = new MemberGroupAdapter(context, R.layout.item_new_mem, null, this);
        recyclerView.setAdapter(memberAdapter);
        // The first pay animation starts 5 seconds after setup; each run then schedules the next.
        animHandler.sendEmptyMessageDelayed(0, 5000);
        loadMemberData();
    }

    /**
     * Binds every view used later and registers this activity as the click listener for the
     * clickable ones.
     */
    public void initViews() {
        type1Layout = findView(R.id.type1, this);
        type2Layout = findView(R.id.type2, this);
        type3Layout = findView(R.id.type3, this);

        type1Text = findView(R.id.type1Text);
        type2Text = findView(R.id.type2Text);
        type3Text = findView(R.id.type3Text);

        type1SubText = findView(R.id.type1SubText);
        type2SubText = findView(R.id.type2SubText);
        type3SubText = findView(R.id.type3SubText);

        type1Price = findView(R.id.type1PriceText);
        type2Price = findView(R.id.type2PriceText);
        type3Price = findView(R.id.type3PriceText);

        type1OldPrice = findView(R.id.type1PriceText_dele);
        type2OldPrice = findView(R.id.type2PriceText_dele);
        type3OldPrice = findView(R.id.type3PriceText_dele);
        type1OldPrice.getPaint().setFlags(16); //删除线
        type2OldPrice.getPaint().setFlags(16); //删除线
        type3OldPrice.getPaint().setFlags(16); //删除线

        recyclerView = findView(R.id.recycle);
        priceText = findView(R.id.priceText);
        pricePageLayout = findView(R.id.pricePage);
        payTextImage = findView(R.id.payTextAni);

        jdfYouHuiImg1 = findView(R.id.jdfYouHuiImg1);
        jdfYouHuiImg2 = findView(R.id.jdfYouHuiImg2);
        jdfYouHuiImg3 = findView(R.id.jdfYouHuiImg3);
        useCouponView = findView(R.id.useDaijinquan, this);
        findView(R.id.backBtn, this);
        findView(R.id.huiyuanxieyi, this);
        findView(R.id.useDHM, this);
        findView(R.id.allPriceShow, this);
        findView(R.id.priceRightPage, this);
        findView(R.id.pricePageClose, this);
        findView(R.id.pricePage, this);
        findView(R.id.buyBtn, this);

        // The jdf channel hides the coupon entry and both customer-service entries, so neither
        // path can be reached there.
        useCouponView.setVisibility(jdfMode ? View.GONE : View.VISIBLE);
        findView(R.id.Kefu).setVisibility(jdfMode ? View.GONE : View.VISIBLE);
        findView(R.id.kefuBtn).setVisibility(jdfMode ? View.GONE : View.VISIBLE);

        initBuyViews();

    }

    /**
     * 打开在线客服
     */
    void openCustomerService() {
        // Opens the WeChat customer-service chat when WeChat is installed and new enough for that
        // request; otherwise it falls back to the in-app service page.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.wechatAppId);
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                api.sendReq(req);
            } else {
                addPageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            addPageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新选中item 显示 total价格
     */
    void updateSelectedItem() {
        // Without a selected group or a bound list there is nothing to price; slot clicks before
        // the data loads end here.
        if (memberAdapter.getSelectedPosition() < 0) {
            return;
        }
        if (displayedItems == null) {
            return;
        }
        MemBerGroupBean.MemberGroupItem selectedItemTemp = null;
        if (type1Layout.isSelected()) {
            selectedItemTemp = displayedItems.get(0);// 根据isSelected活动选中的位置
        }
        if (type2Layout.isSelected()) {
            selectedItemTemp = displayedItems.get(1);
        }
        if (type3Layout.isSelected()) {
            selectedItemTemp = displayedItems.get(2);
        }
        if (selectedItemTemp == null) {
            return;
        }
        //价格变量
        priceText.setText("" + getItemPrice(selectedItemTemp));
        selectedItem = selectedItemTemp;
        selectedPayItemId = -1;
        // While a coupon is applied, the regular item with the same duration and unit supplies the
        // id to pay for; the last match wins, and with no match the id stays -1.
        if (couponApplied) {
            if (allItems == null) {
                return;
            }
            for (MemBerGroupBean.MemberGroupItem item : allItems) {
                if (item.getDuration() == selectedItem.getDuration() && item.getDurationUnit() == selectedItem.getDurationUnit()) {
                    selectedPayItemId = item.getId();
                }
            }
        }
    }

    @Override
    public void onPayResult(String payResult, String resultCode) {
        dismissProgressDialog();
        // Only result code "9000" leads to success handling; any other code only closes the
        // progress dialog.
        if ("9000".equals(resultCode)) {
            onPaySuccess();
        }
    }

    //刷新用户选中的item切换数据展示,控制优惠信息
    void refreshSelection() {
        // Rebuilds the slot lists from the selected group, binds up to three slots and settles
        // which item the price and buy button refer to.
        List<MemBerGroupBean> memberItems = memberAdapter.getData();
        Integer pos = memberAdapter.getSelectedPosition();
        if (pos < 0) {
            clearPriceViews();
            return;
        }
        //显示  价格item
        MemBerGroupBean memberGroup = memberItems.get(pos);
        String curSubject = memberGroup.getName() + ";";
        Logger.debug("当前选择:" + curSubject);
        if (memberGroup.getMemberTypeList() == null || memberGroup.getMemberTypeList().size() <= 0) {
            clearPriceViews();
            return;
        }
        // With a coupon applied, only items whose names end in "优惠" are shown; without one, only
        // regular items with the display flag are shown. For example a group with "年卡" and "年卡优惠"
        // shows "年卡" normally and "年卡优惠" once a coupon is accepted.
        boolean isYouHuiTag = couponApplied;
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        // 遍历每个 MemberGroupItem 并根据条件决定是否添加到 displayedItems 列表中
        for (MemBerGroupBean.MemberGroupItem item : memberGroup.getMemberTypeList()) {
            if (item.getName().endsWith("优惠")) {
                if (isYouHuiTag) {
                    displayedItems.add(item);//优惠券 代金券 只显示优惠
                }
            } else {
                if (item.getFlagDisplay()) {
                    allItems.add(item);
                }
                if (!isYouHuiTag) {
                    if (item.getFlagDisplay()) {
                        displayedItems.add(item);
                    }
                }
            }
        }
        if (displayedItems.size() <= 0) {
            clearPriceViews();
            return;
        }
        // 使用 Collections.sort() 方法对列表按照时长降序排序
        Collections.sort(displayedItems, new Comparator<MemBerGroupBean.MemberGroupItem>() {
            @Override
            public int compare(MemBerGroupBean.MemberGroupItem item1, MemBerGroupBean.MemberGroupItem item2) {
                // Sorts on duration alone, ignoring the unit, so durations 12, 1 and 3 become 12,
                // 3 and 1.
                return item2.getDuration() - item1.getDuration();
            }
        });
        updateTypeVisibility(displayedItems);

        // Slot i receives displayedItems[i] for the first three items only.
        for (int i = 0; i < displayedItems.size(); i++) {
            MemBerGroupBean.MemberGroupItem item = displayedItems.get(i);
            if (i == 0) {
                bindItemViews(item, type1Text, type1SubText, type1Price, type1OldPrice, jdfYouHuiImg1);
            } else if (i == 1) {
                bindItemViews(item, type2Text, type2SubText, type2Price, type2OldPrice, jdfYouHuiImg2);
            } else if (i == 2) {
                bindItemViews(item, type3Text, type3SubText, type3Price, type3OldPrice, jdfYouHuiImg3);
            }
        }
        //选中item
        MemBerGroupBean.MemberGroupItem selectedItemTemp = null;
        // Slot flags are checked in order, so if several were selected the highest slot would win.
        // A selected slot beyond the list size falls back to the first slot; updateTypeVisibility
        // hides slots beyond the list size.
        if ((type2Layout.isSelected() && displayedItems.size() < 2) || (type3Layout.isSelected() && displayedItems.size() < 3)) {
            type1Layout.setSelected(true);
            type2Layout.setSelected(false);
            type3Layout.setSelected(false);
        }
        if (type1Layout.isSelected()) {
            selectedItemTemp = displayedItems.get(0);// 根据isSelected活动选中的位置
        }
        if (type2Layout.isSelected()) {
            selectedItemTemp = displayedItems.get(1);
        }
        if (type3Layout.isSelected()) {
            selectedItemTemp = displayedItems.get(2);
        }
        if (selectedItemTemp == null) {
            return;
        }
        // 价格变量 选中item
        priceText.setText("" + getItemPrice(selectedItemTemp));
        selectedItem = selectedItemTemp;
        selectedPayItemId = -1;
        // Picks the pay id in the same way as updateSelectedItem, so a slot click and a full
        // rebuild give the same selectedPayItemId.
        if (isYouHuiTag) {
            for (MemBerGroupBean.MemberGroupItem item : allItems) {
                if (item.getDuration() == selectedItem.getDuration() && item.getDurationUnit() == selectedItem.getDurationUnit()) {
                    selectedPayItemId = item.getId();
                }
            }
        }
    }

    /**
     * Non-OK results are ignored. Exchange success counts as a paid purchase, a chosen coupon is
     * validated, a returning payRequestCode screen counts as paid, and request 10 carries the
     * chosen payment method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null && requestCode == exchangeRequestCode) {
            String dataIntent = data.getStringExtra("RESULT_TITLE");
            if ("duihuanok".equals(dataIntent)) {
                onPaySuccess();
            }
        }
        if (data != null && requestCode == couponRequestCode) {
            String dataIntent = data.getStringExtra("RESULT_TITLE");
            if ("xianjinquanok".equals(dataIntent)) {
                // 现金券, 执行 优惠券价格 加载代码
                couponCode = data.getStringExtra(Intent.EXTRA_INTENT);
                // The code arrives under Intent.EXTRA_INTENT and must pass the length check and
                // the server query before it changes the slots.
                activateCoupon();
            }
        }
        // No result data is needed here; an OK result alone marks the purchase as done.
        if (requestCode == payRequestCode) {
            onPaySuccess();
        }
        // 如果是选择支付方式，支付宝，微信
        if (data != null && requestCode == 10) {
            String dataIntent = data.getStringExtra("RESULT_TITLE");
            // The picker's answer string maps to an AppConstants value used as the pay type; an
            // unknown answer leaves 0, and then no order is created.
            int payType = 0;
            if ("zfb".equals(dataIntent)) {
                payType = AppConstants.requestCodeLogin;
            }
            if ("wx".equals(dataIntent)) {
                payType = AppConstants.defaultPageSize;
            }
            if ("googlePay".equals(dataIntent)) {
                payType = AppConstants.requestCodePick;
            }
            if ("paypal".equals(dataIntent)) {
                payType = AppConstants.requestCodeCrop;
            }
            if (payType != 0) {
                submitOrder(payType, new MemberActivity.PaymentCallback() {
                    @Override
                    public void onPayment(String orderNo, int payType, boolean couponApply) {
                        showProgressDialog("正在支付中...");
                        if (payType == AppConstants.requestCodeLogin) {
                            // 支付宝
                            String priceTemp = "" + getItemPrice(selectedItem);
                            Logger.info(selectedItem.getName() + ":" + priceTemp);
                            payWithAlipay(AppConstants.appKey, priceTemp, selectedItem.getName(), orderNo, ApiUrls.alipayNotifyUrl, NewMemberActivity.this);
                        }
                        if (payType == AppConstants.defaultPageSize) {
                            // 微信支付
                            String title = "示例应用-" + selectedItem.getName();
                            // WeChat Pay receives the price multiplied by 100, so a price of 68 is
                            // sent as "6800".
                            String priceTemp = "" + getItemPrice(selectedItem) * 100;
                            Logger.info(selectedItem.getName() + ":" + priceTemp);
                            payWithWxOrder(orderNo, title, priceTemp, NewMemberActivity.class);
                        }
                        if (payType == AppConstants.requestCodeCrop) {
                            // PayPal
                            String appName = selectedItem.getName();
                            String priceTemp = "" + getItemPrice(selectedItem);
                            Logger.info(selectedItem.getName() + ":" + priceTemp);
                            // The PayPal page runs in its own activity, so the dialog is closed
                            // here, and its OK result comes back through payRequestCode.
                            dismissProgressDialog();
                            // 启动WebActivity，访问Paypal网页端
                            PaypalBean paypalBean = new PaypalBean(orderNo, "测试字段", priceTemp);
                            toActivity(PayPalWebActivity.createIntent(context, paypalBean), payRequestCode);
                        }
                        if (payType == AppConstants.requestCodePick) {
                            // Google支付
                            String goodId = selectedItem.getIosId();
                            Logger.debug("google id :" + goodId);
                            purchaseProduct(goodId, orderNo);
                        }
                    }
                });
            }
        }
    }

    public void initExtra() {
    }

    /**
     * Back first closes the customer-service page when it is open; only a second press leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // 客服弹窗显示时先关闭弹窗
        if (addPageLayout.getVisibility() == View.VISIBLE) {
            addPageLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member);
        // The channel must be known before initViews and initRecycler, since both branch on
        // jdfMode.
        jdfMode = "jdf".equals(CommonUtils.getChannelName());// 是否是 jdf 渠道
        initViews();
        initRecycler();
        initExtra();
    }

    /**
     * Removes pending animation messages; without this the handler would keep rescheduling itself
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        animHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Most actions are dropped when ClickThrottle reports a fast repeat click; the slot and close
     * clicks are not throttled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:// 返回按钮
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                finish();
                break;
            case R.id.huiyuanxieyi:// 会员协议
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                toActivity(ProtocalActivity.createIntent(context, ProtocalActivity.membershipTitle));
                break;
            case R.id.useDHM:// 兑换码
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                toActivity(MemberCodeActivity.createIntent(context), exchangeRequestCode);
                break;
            case R.id.useDaijinquan:// 代金券
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                toActivity(YouhuiquanActivity.createIntent(context), couponRequestCode);
                break;
            case R.id.Kefu:// 客服
            case R.id.kefuBtn:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                openCustomerService();
                break;
            case R.id.newAddPage: // 关闭客服弹窗
            case R.id.newPageClose:
                addPageLayout.setVisibility(View.GONE);
                break;
            case R.id.save:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Without storage permission, the dialog only asks for permission with request
                // code 11; the image is not saved in this click.
                if (PermissionChecker.hasStoragePermission(context)) {
                    CommonUtils.saveViewAsImage(context, qrImage);
                } else {
                    //显示弹窗
                    new PermissionDialog(context, "", "需要申请存储权限才能分享或保存此图片", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int requestCode, boolean isGranted) {
                            if (isGranted) {
                                // 申请存储权限
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                            }
                        }
                    }).show();
                }
                break;
            // Clicking the slot that is already selected does nothing; otherwise the three slots
            // are made exclusive and the price is updated from the existing lists.
            case R.id.type1:
                if (type1Layout.isSelected()) {
                    return;
                } else {
                    type1Layout.setSelected(true);
                    type2Layout.setSelected(false);
                    type3Layout.setSelected(false);
                    updateSelectedItem();
                }
                break;
            case R.id.type2:
                if (type2Layout.isSelected()) {
                    return;
                } else {
                    type2Layout.setSelected(true);
                    type1Layout.setSelected(false);
                    type3Layout.setSelected(false);
                    updateSelectedItem();
                }
                break;
            case R.id.type3:
                if (type3Layout.isSelected()) {
                    return;
                } else {
                    type3Layout.setSelected(true);
                    type1Layout.setSelected(false);
                    type2Layout.setSelected(false);
                    updateSelectedItem();
                }
                break;
            case R.id.allPriceShow:// 显示价格详情
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                pricePageLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.buyBtn:// 购买按钮
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Nothing can be bought until a slot has been bound to an item.
                if (selectedItem == null) {
                    return;
                }
                doPay(selectedItem.getId(), selectedItem.getName(), getItemPrice(selectedItem), couponCode, "", "");
                break;
            case R.id.pricePageClose:// 关闭详情弹窗
            case R.id.pricePage:// 关闭详情弹窗
                this.pricePageLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 会员科目列表适配器
     */
    private static class MemberGroupAdapter extends BaseQuickAdapter<MemBerGroupBean, BaseViewHolder> {
        /**
         * Both positions start at -1 through the chained assignment, meaning no row is selected.
         */
        protected Integer selectedPosition;
        protected Integer lastPosition = selectedPosition = -1;
        protected Context context;
        protected MemberSelectListener selectListener;

        /**
         * The listener is called on each change of selection, and the context is used for subject
         * backgrounds.
         */
        public MemberGroupAdapter(Context context, int layoutResId, List<MemBerGroupBean> data, MemberSelectListener selectListener) {
            super(layoutResId, data);
            this.context = context;
            this.selectListener = selectListener;
        }

        /**
         * A row is checked when its position equals selectedPosition. Its end-time text defaults
         * to "未开通" and is replaced for each user membership whose group id matches the row.
         */
        @Override
        protected void convert(BaseViewHolder holder, MemBerGroupBean bean) {
            holder.setText(R.id.kemuName, bean.getName());
            RelativeLayout kemuLayout = holder.getView(R.id.kemu);
            CommonUtils.setSubjectBackground(context, bean.getName(), kemuLayout);
            boolean checked;
            if (selectedPosition.intValue() == holder.getPosition()) {
                checked = true;
            } else {
                checked = false;
            }
            kemuLayout.setSelected(checked);
            holder.setChecked(R.id.checkImg, checked);
            holder.setText(R.id.kemuEndTime, "未开通");
            UserInfoBean userInfo = FirstActivity.userInfo;
            if (userInfo != null) {
                List<UserInfoBean.MemberInfo> memberInfoList = userInfo.memberInfoList;
                if (memberInfoList != null) {
                    for (UserInfoBean.MemberInfo memberInfo : memberInfoList) {
                        if (memberInfo.memberGroupId == bean.getId()) {
                            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
                            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy.MM.dd");
                            try {
                                String endDate = displayFormat.format(parseFormat.parse(memberInfo.endTimeFormat));
                                // 到期时间晚于该日期视为永久会员
                                if (CommonUtils.isDateBefore("2072-08-12 14:23:19", memberInfo.endTimeFormat)) {
                                    // An end time later than the fixed cutoff shows permanent
                                    // validity and skips the dated text.
                                    holder.setText(R.id.kemuEndTime, "永久有效");
                                    continue;
                                }
                                holder.setText(R.id.kemuEndTime, "有效期至" + endDate);
                            } catch (ParseException e) {
                                // A date that fails to parse leaves whatever end-time text was set
                                // before.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        public Integer getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Setting the current position again does nothing. Otherwise the previous and new rows are
         * redrawn and the listener is told before lastPosition moves on.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition.intValue() == position) {
                return;
            }
            selectedPosition = position;
            if (lastPosition.intValue() >= 0) {
                notifyItemChanged(lastPosition.intValue());
            }
            notifyItemChanged(position);
            // This call runs the activity's onMemberSelected, so every row change rebuilds the
            // price slots.
            selectListener.onMemberSelected(selectedPosition);
            lastPosition = position;
        }
    }

}
