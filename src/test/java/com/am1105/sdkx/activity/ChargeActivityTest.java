/*
 * Tests the coin recharge screen with a user signed in through ShopSession before each test. Each
 * test builds a plain caller activity only to create the screen's intent, opens the screen through
 * the host and reads its labels by id. Payments never complete inside the app. The test reads the
 * order the backend stored, marks it paid there, then replays the payment callback and waits for
 * the balance to change.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import zuo.biao.library.observer.UserInfoBean;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);
    private UserInfoBean user;

    @Before
    public void signIn() {
        user = ShopSession.login("13800000018");
    }

    /**
     * createIntent needs an activity context, so a plain set-up activity is made for each call.
     */
    private Activity charge(UserInfoBean userInfo) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        return ShopSession.open(host, ChargeActivity.createIntent(caller, userInfo));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeListsTheAppsCoinPackagesAndAlipayLeavesTheOrderUnpaid() {
        Activity charge = charge(user);
        List<String> texts = AppHost.texts(charge);
        assertTrue(texts.toString(), texts.contains("60科学币"));
        assertEquals("0", text(charge, R.id.coinText));
        assertEquals("确认支付", text(charge, R.id.buyBtn));

        host.click(R.id.buyBtn);
        // Choosing R.id.zfb in the payment chooser sends the order, but no payment finishes, hence
        // the failure toast.
        ShopSession.answer(host, R.id.zfb);
        HomeSteps.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // lastOrder returns the backend's latest recharge order, which the tap above created.
        JSONObject order = ShopSession.lastOrder("recharge");
        assertEquals(1, order.getIntValue("coinId"));
        assertEquals(60, order.getIntValue("coinQty"));
        assertFalse(order.getBooleanValue("paid"));
        assertEquals("0", text(charge, R.id.coinText));

        // The order is marked paid on the backend only; wechatResult then hands the screen result
        // code 0, after which the balance reads 60.
        BackendServer.markPaid(order.getString("orderNumber"));
        ShopSession.wechatResult((ChargeActivity) charge, 0);
        HomeSteps.await(() -> "60".equals(text(charge, R.id.coinText)));
        assertEquals("60", text(charge, R.id.coinText));
    }

    @Test
    public void dailySignInEarnsTheFirstDaysCoinsOnceAndShowsInTheHistory() {
        Activity charge = charge(user);
        // Waiting for the seventh day's label shows the reward table has loaded before the sign-in
        // tap.
        HomeSteps.await(() -> "+10".equals(text(charge, R.id.coin_text_7)));
        assertEquals("+1", text(charge, R.id.coin_text_1));
        host.click(R.id.signinBtn);
        HomeSteps.await(() -> "已签到".equals(text(charge, R.id.signinBtn)));
        // A first-day sign-in adds one coin to a balance of 0.
        assertEquals("1", text(charge, R.id.coinText));
        assertFalse(((Button) charge.findViewById(R.id.signinBtn)).isEnabled());

        host.click(R.id.CoinDetailbtn);
        Activity history = host.top();
        assertTrue(history instanceof CoinGetListActivity);
        HomeSteps.await(() -> AppHost.texts(history).contains("签到赠送"));
        assertTrue(AppHost.texts(history).containsAll(java.util.Arrays.asList("科学币明细", "签到赠送", "+1")));
        // This back leaves the history screen for the charge screen.
        host.back();

        // a second sign-in the same day, from a screen that still thinks it can: the server refuses
        host.back();
        // An empty UserInfoBean opens a second screen that still offers the sign-in button, so any
        // refusal has to come from the server.
        Activity stale = charge(new UserInfoBean());
        host.click(R.id.signinBtn);
        HomeSteps.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(stale, R.id.coinText));
        // After the refusal the button stays enabled and this screen's balance stays at 0.
        assertTrue(((Button) stale.findViewById(R.id.signinBtn)).isEnabled());
    }

    @Test
    public void explanationPopupShowsTheCoinRulesAndTheServiceQrOpensAndCloses() {
        Activity charge = charge(user);
        // The service panel is a view inside this screen, switched between VISIBLE and GONE, not a
        // new activity.
        host.click(R.id.add_kefu);
        assertEquals(android.view.View.VISIBLE, charge.findViewById(R.id.kefuPage).getVisibility());
        host.click(R.id.kefuClose);
        assertEquals(android.view.View.GONE, charge.findViewById(R.id.kefuPage).getVisibility());
        host.click(R.id.coin_shuoming);
        // The coin explanation is a separate window activity, and confirming it returns to the
        // charge screen.
        Activity popup = host.top();
        assertTrue(popup instanceof ShuomingWindow);
        assertEquals("科学币说明", text(popup, R.id.title));
        assertFalse(text(popup, R.id.content).isEmpty());
        host.click(R.id.confirmBtn);
        assertTrue(host.top() instanceof ChargeActivity);
    }
}
