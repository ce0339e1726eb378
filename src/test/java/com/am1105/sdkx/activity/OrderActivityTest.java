/*
 * Checks that the orders screen lists a user's paid orders under their tabs and opens the detail
 * of one. The test signs a user in with ShopSession, creates orders with ShopApi calls that
 * HomeSteps.call runs to completion, and marks one recharge paid in BackendServer. It then opens
 * OrderActivity through ShopSession.open and waits for the list texts. The row helper walks the
 * view tree to the list item holding a given text, so the click reaches the item view rather than
 * its label.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ShopApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.common.ResponseParser;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void myOrdersListPaidOrdersInTheirTabsAndOpenTheirDetail() {
        ShopSession.login("13800000021");
        // The coupon must exist in the backend before buyMemberByCdKey redeems it; the member
        // order this creates is the one clicked below and read back with
        // ShopSession.lastOrder("member").
        BackendServer.addCoupon("CDKEY0002", 10, 11, 0);
        HomeSteps.call(cb -> ShopApi.buyMemberByCdKey("CDKEY0002", cb));
        // The response content of the first recharge is the order reference that markPaid takes;
        // the second recharge is never marked paid.
        String paid = ResponseParser.getContentString(HomeSteps.call(cb -> ShopApi.recharge("1", "10", "6", 1012, cb)));
        BackendServer.markPaid(paid);
        HomeSteps.call(cb -> ShopApi.recharge("2", "10", "30", 1012, cb));

        AppHost host = new AppHost(null);
        Activity orders = ShopSession.open(host, OrderActivity.newIntent(Robolectric.setupActivity(Activity.class)));
        // The list loads asynchronously, so the test polls until both expected rows show before
        // taking one snapshot of the texts; a snapshot taken earlier could miss rows.
        HomeSteps.await(() -> AppHost.texts(orders).contains("60科学币") && AppHost.texts(orders).contains("年卡+实验盒会员"));
        List<String> texts = AppHost.texts(orders);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("充值", "购买会员", "科学币消费", "购买图书", "充值成功", "购买成功")));
        assertFalse(texts.contains("300科学币"));

        row(orders.getWindow().getDecorView(), "年卡+实验盒会员").performClick();
        // settle lets the activity started by the click run, so top() returns the detail screen.
        host.settle();
        Activity detail = host.top();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals("支付方式：兑换券", ((TextView) detail.findViewById(R.id.zhifufangshi)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.dingdanhao)).getText().toString()
                .endsWith(ShopSession.lastOrder("member").getString("orderNumber")));
        // For this member order the knowledge-purchase block is expected hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.zhishigoumaiLayout).getVisibility());
    }

    /** The list row (a child of a RecyclerView) that shows this text. */
    private static View row(View view, String text) {
        // Depth-first search: when a TextView's whole text equals the given text, the loop climbs
        // parents until the parent is a RecyclerView and returns that item view. The text must sit
        // inside a RecyclerView item, because the climb has no other stop.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Children are searched in order and the first match wins; null comes back when nothing in
        // the subtree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
