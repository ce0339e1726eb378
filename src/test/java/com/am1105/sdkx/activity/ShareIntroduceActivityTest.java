/*
 * Checks the invite-friends page. After sign-in it loads the reward rules, shows the three reward
 * lines and the share rule, and its rules button opens ShuomingWindow with the same rule text. Its
 * invite button opens ShareWindow with the user card shown. The page is opened with
 * ShopSession.open from an intent built on a bare activity.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareIntroduceActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteFriendsShowsTheRewardRulesAndOpensTheRulesAndTheUserCard() {
        ShopSession.login("13800000022");
        AppHost host = new AppHost(null);
        Activity page = ShopSession.open(host, ShareIntroduceActivity.newIntent(Robolectric.setupActivity(Activity.class)));
        // The rule texts arrive from the backend, so the test waits until sharetext holds its
        // filled-in text.
        HomeSteps.await(() -> text(page, R.id.sharetext).startsWith("每天前"));
        assertTrue(AppHost.texts(page).containsAll(Arrays.asList(
                "邀请人注册可获得10科学币；", "全额购买“全站永久会员，邀请人可获得20科学币；", "每天前3次分享可获得2科学币；")));
        // The rule text is trimmed here and in the rules window, so surrounding whitespace does
        // not affect either check.
        assertEquals("每天分享可获得科学币，每天最多3次。", text(page, R.id.rule).trim());

        host.click(R.id.ruleBtn);
        Activity rules = host.top();
        assertTrue(rules instanceof ShuomingWindow);
        assertEquals("活动规则", text(rules, R.id.title));
        assertEquals("每天分享可获得科学币，每天最多3次。", text(rules, R.id.content).trim());
        // confirmBtn closes the rules window, so the next click goes to the page underneath.
        host.click(R.id.confirmBtn);

        host.click(R.id.yaoqingBtn);
        Activity card = host.top();
        assertTrue(card instanceof ShareWindow);
        assertEquals(View.VISIBLE, card.findViewById(R.id.userpage).getVisibility());
    }
}
