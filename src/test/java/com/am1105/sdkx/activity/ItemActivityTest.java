/*
 * Robolectric tests of the older ItemActivity detail, opened directly by intent with a knowledge
 * item fetched through ResourceApi. One test checks that ticking the favourite toggle reaches the
 * backend and that the buy button shows the buy panel. The other opens the item as a borrowed
 * institution result with an empty Android resource URL, then checks which dialog a content-true
 * reply for request 1006 brings up.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.common.ResponseParser;

/** The old knowledge detail (deprecated; the institution list opens it with newItemIntent): favourite and the buy panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ItemActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    /**
     * A one-element array lets the callback lambda store the reply, since lambdas can only capture
     * effectively final locals. await polls until the reply arrives, and it is then parsed into a
     * ZhiShiItemBean.
     */
    private static ZhiShiItemBean moonPhases() {
        String[] answer = new String[1];
        ResourceApi.getCatalogByCategory(102, 11, 1101, 100001, (c, r, ok) -> answer[0] = r);
        HomeSteps.await(() -> answer[0] != null);
        return ResponseParser.parseZhiShiItem(answer[0]);
    }

    @Test
    public void oldDetailFavouriteAndBuyPanel() {
        HomeSteps.login("13800000006");
        AppHost host = HomeSteps.main();
        ZhiShiItemBean item = moonPhases();

        // Started from the current top activity, so the detail lands on top of the main screen.
        host.top().startActivity(ItemActivity.newItemIntent(host.top(), item));
        host.settle();
        Activity detail = host.top();
        assertTrue(detail instanceof ItemActivity);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("月相变化"));

        ((ToggleButton) detail.findViewById(R.id.collectionBtn)).setChecked(true);
        host.settle();
        // The favourite is read back with fetchBookPages for 102 and 1005 and must answer content
        // true, which proves the toggle alone sent the request.
        String[] fav = new String[1];
        UserApi.fetchBookPages(102, 1005, (c, r, ok) -> fav[0] = r);
        HomeSteps.await(() -> fav[0] != null);
        assertTrue(ResponseParser.isContentTrue(fav[0]));

        host.click(R.id.buyBtn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buyPage).getVisibility());
    }

    /** A borrowed item shows no recommendations to tap; one without an Android resource only offers the client update. */
    @Test
    public void borrowedItemWithoutAndroidResource() {
        HomeSteps.login("13800000006");
        AppHost host = HomeSteps.main();
        JiGouScanResult borrowed = new JiGouScanResult();
        borrowed.result = true;
        borrowed.data = moonPhases();
        // The empty Android resource URL is what must make the later dialog offer the client
        // update without the option to learn without updating.
        borrowed.data.androidResourceUrl = "";
        host.top().startActivity(ItemActivity.newJiGouIntent(host.top(), borrowed));
        host.settle();
        ItemActivity detail = (ItemActivity) host.top();
        assertFalse(detail.findViewById(R.id.leftImg).isShown());

        // The reply for request 1006 is injected straight into onResponse with content true,
        // rather than produced by tapping through the UI.
        detail.onResponse(1006, "{\"content\":true}", true);
        host.settle();
        assertTrue(HomeSteps.dialogTexts().contains("此知识需要下载最新客户端才可体验！"));
        assertFalse(HomeSteps.dialogTexts().contains("不更新，立即学习"));
    }
}
