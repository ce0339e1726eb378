/*
 * Exercises the membership shop page against the test backend, from showing its groups and prices
 * to each way of paying or redeeming. The setup signs a shop user in through ShopSession and opens
 * the page. Small helpers drive the pay-type picker and the coupon and member-code pages, and
 * ShopSession.answer hands a result back to the page that opened them. Because the fake payment
 * channels never pay, orders stay unpaid until a test calls BackendServer.markPaid. Only then does
 * a later payment step make the page show an expiry date. ShopSession.lastOrder reads what the
 * page actually sent to the backend.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.MemberCodeActivity;
import com.am1105.sdkx.activity.PayTypeSelectWindow;
import com.am1105.sdkx.activity.ShopSession;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.storage.SettingsStore;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewMemberActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * One host drives all activities in a test, so host.top() is whatever page is currently in
     * front.
     */
    private final AppHost host = new AppHost(null);
    private Activity page;

    @Before
    public void openPage() {
        // The group list is emptied before every test so the page has to fetch its groups from the
        // backend; the offline test depends on this.
        FirstActivity.memberGroups = "";
        ShopSession.login("13800000016");
        // Opened with a type argument; the tests expect the year card with lab box to be chosen
        // first.
        page = ShopSession.open(host, NewMemberActivity.newIntentWithType(RuntimeEnvironment.getApplication(), 1));
    }

    /**
     * Reads a TextView's current text by id from the member page, for price and type-name checks.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Buying always goes through the pay-type picker; the picked id is handed back to the page as
     * the picker's answer.
     */
    private void pay(int payTypeId) {
        host.click(R.id.buyBtn);
        assertTrue(host.top() instanceof PayTypeSelectWindow);
        ShopSession.answer(host, payTypeId);
    }

    @Test
    public void groupsAndTypesShowAndAlipayLeavesTheOrderUnpaid() {
        // The groups, the chosen group's name and the not-yet-active status come from the
        // backend's member data.
        assertTrue(AppHost.texts(page).containsAll(java.util.Arrays.asList("全站会员", "初中物理会员", "未开通")));
        assertEquals("年卡+实验盒", text(R.id.type1Text));
        assertEquals("月卡", text(R.id.type2Text));
        // The first type is selected on open, so its price is shown before any tap.
        assertEquals("198", text(R.id.priceText));
        // Only two types exist in this group, so the third slot is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.type3).getVisibility());
        // no WeChat here: customer service shows its QR panel, which the back key closes first
        host.click(R.id.Kefu);
        assertEquals(View.VISIBLE, page.findViewById(R.id.newAddPage).getVisibility());
        host.back();
        assertEquals(View.GONE, page.findViewById(R.id.newAddPage).getVisibility());
        assertTrue(host.top() == page);

        // Picking the month card changes the price to its own, and that card's id is what the
        // order carries.
        host.click(R.id.type2);
        assertEquals("25", text(R.id.priceText));
        pay(R.id.zfb);
        // The fake Alipay path ends in failure, so the toast is awaited and the order must still
        // be unpaid.
        HomeSteps.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JSONObject order = ShopSession.lastOrder("member");
        // The order records the month card's type id, the same id the Unity purchase test builds
        // its month item with.
        assertEquals(12, order.getIntValue("memberTypeId"));
        assertFalse(order.getBooleanValue("paid"));
    }

    @Test
    public void withoutTheServerTheGroupsCantLoadAndThePageCloses() {
        FirstActivity.memberGroups = "";
        // With the server stopped and no groups cached, the page cannot load anything; it shows a
        // retry message and closes itself.
        BackendServer.stop();
        Activity offline = ShopSession.open(host, NewMemberActivity.newIntent(RuntimeEnvironment.getApplication()));
        HomeSteps.await(offline::isFinishing);
        assertEquals("未查询到会员数据；请稍候重试。", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void weChatIsNotInstalledUntilATestMarksTheOrderPaid() {
        // WeChat is not installed here, yet an order has already been created, which lets the test
        // find and later mark it.
        pay(R.id.weixin);
        HomeSteps.await(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        JSONObject order = ShopSession.lastOrder("member");
        assertFalse(order.getBooleanValue("paid"));

        // A non-zero WeChat result leaves the membership inactive even though the flow came back.
        ShopSession.wechatResult((NewMemberActivity) page, -2);
        assertTrue(AppHost.texts(page).contains("未开通"));
        // Once the backend marks the order paid, a zero WeChat result makes the page reload and
        // show the expiry date.
        assertTrue(BackendServer.markPaid(order.getString("orderNumber")));
        ShopSession.wechatResult((NewMemberActivity) page, 0);
        HomeSteps.await(() -> AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
    }

    @Test
    public void googlePlayHasNoProductAndAnOwnedPurchaseCountsOnlyOncePaid() {
        // The stored country code is set first, so the Google Play option is the one exercised.
        SettingsStore.getInstance().setCountryCode("+1");
        // Billing has no product here, so paying reports that the method is unavailable, though an
        // order number already exists.
        pay(R.id.googlePay);
        HomeSteps.await(() -> "此方式当前环境不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("此方式当前环境不可用", ShadowToast.getTextOfLatestToast());
        String orderNo = ShopSession.lastOrder("member").getString("orderNumber");

        // An owned purchase tied to the unpaid order; leaving the page through the code button and
        // coming back must not activate anything while the backend says unpaid.
        BillingClient.addOwnedPurchase(new Purchase(BillingClient.SkuType.INAPP, "GPA.1", "sdkx_member_year", orderNo, orderNo));
        host.click(R.id.useDHM);
        host.back();
        assertFalse(ShopSession.lastOrder("member").getBooleanValue("paid"));
        assertTrue(AppHost.texts(page).contains("未开通"));

        // With the order marked paid, a second owned purchase for it activates the membership
        // after the same round trip.
        BackendServer.markPaid(orderNo);
        BillingClient.addOwnedPurchase(new Purchase(BillingClient.SkuType.INAPP, "GPA.2", "sdkx_member_year", orderNo, orderNo));
        host.click(R.id.useDHM);
        host.back();
        HomeSteps.await(() -> AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
        assertTrue(AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
    }

    @Test
    public void cashCouponIsRefusedUnlessTheServerKnowsIt() {
        // A code this short is refused at once, without waiting for the server, unlike the
        // full-length unknown code after it.
        coupon("SHORT");
        assertEquals("无效的代金券", ShadowToast.getTextOfLatestToast());
        coupon("ABCDEFGHIJKLMNOPQR");
        HomeSteps.await(() -> "无效的券码".equals(ShadowToast.getTextOfLatestToast()));
        // A refused coupon leaves the first slot's type unchanged.
        assertEquals("年卡+实验盒", text(R.id.type1Text));

        // Once the backend knows the coupon, activating it replaces the first slot with a
        // discounted type, dropping the shown price from 198 to 168.
        BackendServer.addCoupon("CASH00000000000001", 20, 0, 30);
        coupon("CASH00000000000001");
        HomeSteps.await(() -> "代金券激活成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("年卡优惠", text(R.id.type1Text));
        assertEquals("168", text(R.id.priceText));
        pay(R.id.zfb);
        HomeSteps.await(() -> ShopSession.lastOrder("member") != null);
        JSONObject order = ShopSession.lastOrder("member");
        // The order is for the discounted type and carries the coupon code, but stays unpaid as
        // Alipay never pays here.
        assertEquals(11, order.getIntValue("memberTypeId"));
        assertEquals("CASH00000000000001", order.getString("couponCode"));
        assertFalse(order.getBooleanValue("paid"));

        // a coupon QR scanned on the home page opens the page with its code already applied
        BackendServer.addCoupon("CASH00000000000003", 20, 0, 30);
        // Opening the page with a code in its intent applies the coupon on load, with no coupon
        // page involved.
        page = ShopSession.open(host, NewMemberActivity.newIntentWithCode(RuntimeEnvironment.getApplication(), "CASH00000000000003"));
        HomeSteps.await(() -> "代金券激活成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("年卡优惠", text(R.id.type1Text));
    }

    /**
     * Types a code on the coupon page and submits it through ShopSession.answer, which returns the
     * result to the member page.
     */
    private void coupon(String code) {
        host.click(R.id.useDaijinquan);
        assertTrue(host.top() instanceof YouhuiquanActivity);
        ((EditText) host.top().findViewById(R.id.xjqEdit)).setText(code);
        // Submitting with the exchange button id; the member page then asks the backend about the
        // code.
        ShopSession.answer(host, R.id.duihuanBtn);
    }

    @Test
    public void memberCodeIsRefusedWhenUnknownAndGrantsTheMembershipWhenKnown() {
        // An unknown member code leaves the user on the code page with an error, so the test backs
        // out by hand.
        redeem("NOSUCHCODE");
        HomeSteps.await(() -> "无效的券码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof MemberCodeActivity);
        host.back();

        // A known code grants the month card: a success dialog appears on the code page.
        BackendServer.addCoupon("CDKEY0001", 10, 12, 0);
        redeem("CDKEY0001");
        HomeSteps.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(HomeSteps.dialogTexts().contains("恭喜您月卡兑换成功！"));
        Activity codePage = host.top();
        // Confirming the dialog and answering for the code page returns to the member page, which
        // reloads and shows the expiry date.
        HomeSteps.tapDialog("确定");
        ShopSession.answer(host, codePage);
        HomeSteps.await(() -> AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
        assertTrue(AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
    }

    /**
     * Unlike coupon, this clicks the exchange button itself, so the code page stays on top for the
     * checks that follow.
     */
    private void redeem(String code) {
        host.click(R.id.useDHM);
        ((EditText) host.top().findViewById(R.id.xjqEdit)).setText(code);
        host.click(R.id.duihuanBtn);
    }

    @Test
    public void aCouponWithFewerItemsThanTheChosenSlotFallsBackToTheFirstSlot() {
        // The second slot is selected before the coupon is applied.
        host.click(R.id.type2);
        assertEquals("25", text(R.id.priceText));
        BackendServer.addCoupon("CASH00000000000002", 20, 0, 30);
        coupon("CASH00000000000002");
        HomeSteps.await(() -> "代金券激活成功".equals(ShadowToast.getTextOfLatestToast()));
        // The coupon brings only one discounted item, so the selection falls back to the first
        // slot and its 168 price.
        assertEquals("年卡优惠", text(R.id.type1Text));
        assertEquals("168", text(R.id.priceText));
    }
}
