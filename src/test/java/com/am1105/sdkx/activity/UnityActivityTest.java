/*
 * Starts each test from a fresh process on the main tabs, and opens the scan page by broadcasting
 * ACTION_OPEN_SCAN_PAGE before opening the AR player from it. The player's state is read from
 * UnityPlayer.lastMessage and the static UnityPlayerActivity.isInUnity, which must be set on entry
 * and cleared once back leaves the player.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.unitylibrary.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;


/** The AR player: the scan opened from the main screen's scan page, and the way back into a running player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UnityActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private AppHost host;

    @Before
    public void startAtTheTabs() {
        // A new process for every test keeps static state such as isInUnity from carrying over
        // between tests.
        HomeSteps.newProcess();
        host = HomeSteps.main();
    }

    @Test
    public void arScanFromTheScanPageOpensThePlayerInScanMode() {
        DemoApplication.getInstance().sendBroadcast(new Intent("ACTION_OPEN_SCAN_PAGE"));
        host.settle();
        assertTrue(host.top() instanceof ScanActivity);

        assertTrue(host.click(R.id.arImage) instanceof UnityActivity);
        // Slot 1 of the player's last message holds OpenScan, which is how the test sees that scan
        // mode was requested.
        assertEquals("OpenScan", UnityPlayer.lastMessage[1]);
        assertTrue(UnityPlayerActivity.isInUnity);

        assertTrue(host.back() instanceof ScanActivity);
        assertFalse(UnityPlayerActivity.isInUnity);
        // The round trip into the player and back must not have recorded any failure on the host.
        assertEquals(Collections.emptyList(), host.failures);
    }

    @Test
    public void aMainScreenStartedWhileThePlayerRunsGoesBackIntoIt() {
        DemoApplication.getInstance().sendBroadcast(new Intent("ACTION_OPEN_SCAN_PAGE"));
        host.settle();
        host.click(R.id.arImage);

        // Starting the main screen while the player runs must leave the player on top, not a
        // second main screen.
        host.top().startActivity(NewFirstActivity.createLaunchIntent(host.top()));
        host.settle();
        assertTrue(host.top() instanceof UnityActivity);
    }
}
