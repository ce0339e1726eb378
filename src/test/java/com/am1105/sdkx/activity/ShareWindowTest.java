/*
 * Checks sharing a knowledge card from its detail screen when no share client is installed. The
 * two client buttons raise not-installed toasts, and save-local writes exactly one image into the
 * cache image dir. GraphicsMode NATIVE makes Robolectric use real rendering, so the card can be
 * drawn to an actual bitmap. Each test starts from a new process and signs a user in before
 * opening the main screen.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Sharing a knowledge card from its detail: no share client is installed here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareWindowTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    @Test
    public void shareCardReportsMissingClientsAndSavesTheCard() {
        HomeSteps.login("13800000005");
        AppHost host = HomeSteps.main();
        // Tapping the row opens the item's detail, whose share button opens ShareWindow with the
        // item's title on the card.
        HomeSteps.tapRow(host, "001 太阳系");
        Activity share = host.click(R.id.shareBtn);
        assertTrue(share instanceof ShareWindow);
        assertTrue(AppHost.texts(share).toString(), AppHost.texts(share).contains("001 太阳系"));

        // Storage permissions are granted before saveLocal, so the save goes through and raises
        // the success toast checked below.
        shadowOf(share.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        host.click(R.id.wx);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        host.click(R.id.qq);
        assertEquals("您没有安装QQ，无法分享", ShadowToast.getTextOfLatestToast());
        host.click(R.id.saveLocal);
        assertEquals("保存成功，请在相册中查看", ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected, so the card is written once per save into cache/image.
        assertEquals(1, new java.io.File(share.getCacheDir(), "image").list().length);
    }
}
