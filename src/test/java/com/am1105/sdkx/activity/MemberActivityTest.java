/*
 * Tests the older membership page. It opens with the signed-in user in the intent extra, reads the
 * prices, tries coupons, starts a payment that never finishes and finally redeems a member code.
 * Coupons are added to BackendServer before their codes are typed. Each typed code is checked as
 * soon as the field changes, with no button pressed.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppConstants;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void oldMemberPageShowsTypesByProductRefusesAnUnknownCouponAndPaysNothing() {
        AppHost host = new AppHost(null);
        // The user returned by ShopSession.login travels to the page as the USER_DATA_KEY extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)
                .putExtra(AppConstants.USER_DATA_KEY, ShopSession.login("13800000023"));
        Activity page = ShopSession.open(host, intent);
        // An empty price label means the member types haven't loaded yet.
        HomeSteps.await(() -> !text(page, R.id.priceText).isEmpty());
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).contains("初中物理"));
        assertEquals("开通会员", text(page, R.id.tvBaseTitle));
        assertEquals("全站会员", text(page, R.id.member_name));
        assertEquals("198", text(page, R.id.priceText));

        ((EditText) page.findViewById(R.id.xjqEdit)).setText("ABCDEFGHIJKLMNOPQR");
        // An 18-character code the backend doesn't know gets the invalid-code toast, and the
        // button text stays 确定.
        HomeSteps.await(() -> "无效的券码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("确定", text(page, R.id.quedingBtn));
        BackendServer.addCoupon("CASH00000000000002", 20, 0, 30);
        ((EditText) page.findViewById(R.id.xjqEdit)).setText("CASH00000000000002");
        // The cash coupon takes 30 off: 198 − 30 = 168, which matches the 已优惠￥30 label.
        HomeSteps.await(() -> "168".equals(text(page, R.id.priceText)));
        assertEquals("已优惠￥30", text(page, R.id.youhuiText));
        // The coupon stays applied when the type changes, so the price follows whichever type is
        // selected.
        Session.clickText(host, page, "初中物理");
        assertEquals("68", text(page, R.id.priceText));
        Session.clickText(host, page, "全站会员");
        assertEquals("168", text(page, R.id.priceText));

        host.click(R.id.buyBtn);
        ShopSession.answer(host, R.id.zfb);
        HomeSteps.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = ShopSession.lastOrder("member");
        // The stored order keeps the list price and the paid amount apart, and their difference is
        // the 30 from the coupon.
        assertEquals(30, order.getIntValue("price") - order.getIntValue("amount"));
        assertFalse(order.getBooleanValue("paid"));
        // An unpaid order leaves the page title as it was.
        assertEquals("开通会员", text(page, R.id.tvBaseTitle));

        BackendServer.addCoupon("CDKEY0003", 10, 11, 0);
        host.click(R.id.huiyuanduihuan);
        // The redeem screen is now on top, and its code field has the same id as the page's.
        Activity code = host.top();
        ((EditText) code.findViewById(R.id.xjqEdit)).setText("CDKEY0003");
        host.click(R.id.duihuanBtn);
        HomeSteps.await(() -> ShadowDialog.getLatestDialog() != null);
        HomeSteps.tapDialog("确定");
        // Passing the redeem screen's result back to the page switches it to the member view
        // titled 我的会员.
        ShopSession.answer(host, code);
        HomeSteps.await(() -> "我的会员".equals(text(page, R.id.tvBaseTitle)));
        assertEquals("全站会员", text(page, R.id.name1));
    }
}
