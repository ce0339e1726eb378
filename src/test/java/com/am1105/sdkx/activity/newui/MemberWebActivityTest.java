/*
 * A single scenario on MemberWebActivity's "AndroidApp" bridge for a signed-in account that has
 * redeemed a CD key. The gift panel's address form is refused field by field, the area is chosen
 * through AreaPickerWindow, and the submitted order records giftStatus 2 and the chosen area.
 * doPay then opens PayTypeSelectWindow. Choosing zfb ends in the failure toast, and the order
 * keeps memberTypeId 12 unpaid.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.activity.PayTypeSelectWindow;
import com.am1105.sdkx.activity.ShopSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MemberWebActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Presses confirm and expects the given refusal toast. Filling name, phone, address and area
     * in that order makes each submit fail on the next missing field.
     */
    private void submit(Activity page, String refusal) {
        page.findViewById(R.id.shouhuoQuedingBtn).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webMemberPageTakesTheGiftAddressWithTheAreaPickerAndPaysNothing() {
        ShopSession.login("13800000024");
        BackendServer.addCoupon("CDKEY0004", 10, 11, 0);
        // The key is added to the backend and redeemed through ShopApi before the page opens.
        HomeSteps.call(cb -> ShopApi.buyMemberByCdKey("CDKEY0004", cb));
        String home = "http://127.0.0.1:" + backend.port() + "/files/member.html";
        // The page URL goes in under MemWebBaseActivity.INTENT_URL, and the next check shows it is
        // loaded unchanged.
        Activity page = ShopSession.open(host, new Intent(RuntimeEnvironment.getApplication(), MemberWebActivity.class)
                .putExtra(MemWebBaseActivity.INTENT_URL, home));
        WebView web = page.findViewById(R.id.web);
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        MemberWebActivity.JsBridge bridge = (MemberWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("AndroidApp");

        bridge.doGift();
        // Waits until the gift panel's content has rendered before checking the panel's
        // visibility.
        HomeSteps.await(() -> AppHost.texts(page).contains("全部领取"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.newAddPage_gift).getVisibility());
        page.findViewById(R.id.toshouhuo).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rightPage_path).getVisibility());
        submit(page, "请填写收货人姓名");
        setText(page, R.id.shouhuoEdit, "张三");
        submit(page, "请输入手机号");
        setText(page, R.id.phoneEdit, "13800000024");
        submit(page, "请填写详细地址");
        setText(page, R.id.area2, "1号");
        submit(page, "请选择所在地区");

        host.click(R.id.area1);
        AreaPickerWindow picker = (AreaPickerWindow) host.top();
        picker.z.performClick();
        ShopSession.answer(host, picker);
        String area = ((TextView) page.findViewById(R.id.area1)).getText().toString();
        // The area text must consist of three space-separated parts.
        assertEquals(area, 3, area.split(" ").length);
        page.findViewById(R.id.shouhuoQuedingBtn).performClick();
        HomeSteps.await(() -> AppHost.texts(page).contains("已领取"));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        JSONObject order = ShopSession.lastOrder("member");
        assertEquals(2, order.getIntValue("giftStatus"));
        // The order saves the area text exactly as the page shows it.
        assertEquals(area, order.getString("orderAddr1"));

        // 12 is the member type id that ends up in the order; the other arguments are passed as
        // the page would.
        bridge.doPay(12, "月卡", 25, "", "", "");
        host.settle();
        assertTrue(host.top() instanceof PayTypeSelectWindow);
        ShopSession.answer(host, R.id.zfb);
        HomeSteps.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, ShopSession.lastOrder("member").getIntValue("memberTypeId"));
        assertFalse(ShopSession.lastOrder("member").getBooleanValue("paid"));
    }
}
