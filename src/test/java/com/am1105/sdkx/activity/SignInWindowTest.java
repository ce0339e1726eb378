/*
 * Robolectric tests of two coin windows. SignInWindow is opened for a shop-session user and must
 * show the seven daily rewards and sign in once, which disables its button and credits the coins.
 * It must also ignore the back key until the close button finishes it. GiftCoinWindow is built
 * directly with a coin count extra and closes only through confirm, returning RESULT_OK with
 * RESULT_TITLE set to ok.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SignInWindowTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInWindowShowsTheSevenDayRewardsAndSignsInOnce() {
        ShopSession.login("13800000019");
        AppHost host = new AppHost(null);
        Activity window = ShopSession.open(host, new Intent(RuntimeEnvironment.getApplication(), SignInWindow.class));
        // The seventh label reads +10 only once the reward configuration has been applied, so the
        // test waits for it before checking all seven.
        HomeSteps.await(() -> "+10".equals(text(window, R.id.coin_text_7)));
        int[] days = {R.id.coin_text_1, R.id.coin_text_2, R.id.coin_text_3, R.id.coin_text_4, R.id.coin_text_5, R.id.coin_text_6, R.id.coin_text_7};
        String[] rewards = {"+1", "+2", "+3", "+4", "+5", "+6", "+10"};
        for (int i = 0; i < days.length; i++) {
            assertEquals(rewards[i], text(window, days[i]));
        }
        // Before signing in, the shown reward is day one's +1 and the run is 0 days.
        assertEquals("+1", text(window, R.id.coinCount));
        assertEquals("已经连续签到0天", text(window, R.id.dayText));

        host.click(R.id.confirmBtn);
        HomeSteps.await(() -> "今日已签到".equals(text(window, R.id.confirmBtn)));
        assertEquals("已经连续签到1天", text(window, R.id.dayText));
        // After the first sign-in the shown reward moves to the next day's +2.
        assertEquals("+2", text(window, R.id.coinCount));
        assertFalse(window.findViewById(R.id.confirmBtn).isEnabled());
        // The server must have credited exactly day one's single coin, read through the app's own
        // getUserInfo and parseUserInfo.
        assertEquals(1, app.common.ResponseParser.parseUserInfo(HomeSteps.call(cb -> com.am1105.sdkx.Web.UserApi.getUserInfo(111, cb))).coins);
        // A user reply that comes after the reward config still moves the shown reward to the next day.
        JSONObject reply = JSON.parseObject(HomeSteps.call(cb -> com.am1105.sdkx.Web.UserApi.getUserInfo(111, cb)));
        // A run of 3 puts the next sign-in on day four, so the label must read +4 from the reward
        // list checked above.
        reply.getJSONObject("content").put("continueSignDayCount", 3);
        ((SignInWindow) window).onResponse(1004, reply.toJSONString(), true);
        assertEquals("+4", text(window, R.id.coinCount));

        // Back must leave the window on top, and only the close button may finish it.
        host.back();
        assertTrue(host.top() == window);
        host.click(R.id.closebtn);
        assertTrue(window.isFinishing());
    }

    @Test
    public void giftCoinWindowShowsTheGiftAndOnlyConfirmCloses() {
        // The count goes in as an int under ITEM_DATA_KEY and must be shown with the coin unit
        // appended, as 20科学币.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftCoinWindow.class).putExtra(AppConstants.ITEM_DATA_KEY, 20);
        Activity window = Robolectric.buildActivity(GiftCoinWindow.class, intent).setup().get();
        assertEquals("20科学币", text(window, R.id.coinCount));
        window.onBackPressed();
        assertFalse(window.isFinishing());
        window.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        assertEquals("ok", shadowOf(window).getResultIntent().getStringExtra("RESULT_TITLE"));
    }
}
