/*
 * Exercises the membership purchase screen that the AR module opens for a single membership item.
 * The test builds that item from JSON and opens the screen, which goes straight to the pay-type
 * picker. ShopSession.answer then delivers the chosen method. As the fake payment channels never
 * pay, the screen closes with a cancelled result, and the backend order shows what was asked for.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.PayTypeSelectWindow;
import com.am1105.sdkx.activity.ShopSession;
import com.am1105.sdkx.bean.MemBerGroupBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityBuyMemActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);

    private Activity buy() {
        // The item is parsed from JSON in the shape the screen receives; its id is the month
        // card's type id the order must carry.
        MemBerGroupBean.MemberGroupItem month = JSON.parseObject(
                "{\"id\":12,\"name\":\"月卡\",\"price\":25,\"duration\":1,\"durationUnit\":40}", MemBerGroupBean.MemberGroupItem.class);
        // Opening the screen shows the picker at once; buy returns the purchase screen, not the
        // picker.
        Activity buy = ShopSession.open(host, UnityBuyMemActivity.createIntent(RuntimeEnvironment.getApplication(), month));
        assertTrue(host.top() instanceof PayTypeSelectWindow);
        return buy;
    }

    @Test
    public void buyingForUnityOpensThePickerAndEndsCancelledWhileUnpaid() {
        ShopSession.login("13800000020");
        Activity buy = buy();
        // Alipay fails here, so the screen toasts, finishes and returns a cancelled result while
        // the order stays unpaid.
        ShopSession.answer(host, R.id.zfb);
        HomeSteps.await(buy::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
        JSONObject order = ShopSession.lastOrder("member");
        assertEquals(12, order.getIntValue("memberTypeId"));
        assertFalse(order.getBooleanValue("paid"));

        // WeChat is checked before any order is made
        Activity again = buy();
        // With WeChat missing the screen closes at once, so the newest order is still the earlier
        // Alipay one.
        ShopSession.answer(host, R.id.weixin);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertEquals(order.getString("orderNumber"), ShopSession.lastOrder("member").getString("orderNumber"));
    }
}
