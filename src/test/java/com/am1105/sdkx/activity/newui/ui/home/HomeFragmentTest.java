/*
 * Robolectric test of HomeFragment, placed into the main screen's navigation host with commitNow.
 * For a signed-in account with coins, it checks the banner that shows the live tip on its own, the
 * two banner images, and the topic preview. It then buys one resource from a topic's preview with
 * coins and expects the success toast.
 */
package com.am1105.sdkx.activity.newui.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.BannerWebActivity;
import com.am1105.sdkx.activity.newui.BigPicDetailActivity;
import com.am1105.sdkx.activity.newui.HomePageBuyResActivity;
import com.am1105.sdkx.activity.newui.LiveTipActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The old home page, which no screen creates now (NewFirstActivity only declares it): hosted in the
 * main screen it casts its activity to. Banners open the web page or the live tip; a topic card
 * opens its preview sheet, where one resource is bought with coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class HomeFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    @Test
    public void bannersTopicPreviewAndBuyingOneResource() {
        HomeSteps.login("13800000004");
        // The account gets coins before the page opens, so the later coin purchase can succeed.
        HomeSteps.buyCoins(1);
        AppHost host = HomeSteps.main();
        Activity main = host.top();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, new HomeFragment()).commitNow();
        host.settle();
        // Right after the fragment loads, the live tip opens without a tap, and back must return
        // to exactly the main activity before the page's texts are read.
        assertTrue("a new notification banner shows the live tip once", host.top() instanceof LiveTipActivity);
        assertTrue(host.click(R.id.backBtn) == main);
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("七年级科普入门", "科普", "探索宇宙", "月相变化")));

        // imageView2 opens the live tip and imageView1 the banner web page. Each time, back must
        // return to the main activity so the next click lands on the home page.
        assertTrue(host.click(R.id.imageView2) instanceof LiveTipActivity);
        assertTrue(host.click(R.id.backBtn) == main);
        assertTrue(host.click(R.id.imageView1) instanceof BannerWebActivity);
        assertTrue(host.click(R.id.backBtn) == main);

        Activity topic = HomeSteps.tapRow(host, "探索宇宙");
        assertTrue(topic instanceof BigPicDetailActivity);
        assertTrue(AppHost.texts(topic).toString(), AppHost.texts(topic).contains("月相变化"));
        // tapChild taps the buy button inside the row carrying that resource's text. The purchase
        // screen shows a price of 60 coins, and paying closes it back to the topic screen with the
        // success toast.
        Activity buy = HomeSteps.tapChild(host, "月相变化", R.id.buyBtn);
        assertTrue(buy instanceof HomePageBuyResActivity);
        assertTrue(AppHost.texts(buy).toString(), AppHost.texts(buy).contains("60科学币"));
        assertTrue(host.click(R.id.paybtn) == topic);
        assertEquals("购买成功!!", ShadowToast.getTextOfLatestToast());
    }
}
