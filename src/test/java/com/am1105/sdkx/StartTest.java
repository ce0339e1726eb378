/*
 * Covers the launcher paths for the three start states: a first start through consent, AR module
 * and start video; a refused consent; and a later start. Each test starts with
 * HomeSteps.newProcess, so SettingsStore holds only what the test itself sets.
 */
package com.am1105.sdkx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.am1105.sdkx.activity.FirstUserPermissionWindow;
import com.am1105.sdkx.activity.StartVideoActivity;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import app.storage.SettingsStore;
import util.AppPrefs;

/** The start: from the launcher to the main screen's tabs, the home tab's list coming from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Each test is a new start of the app's process: the settings must not be the last test's Application's. */
    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    @Test
    public void firstStartAsksConsentThenShowsTheMainScreen() {
        // With the start video flag on, a first start goes consent, AR module, start video, main
        // screen; each step's returned activity is checked in that order.
        AppPrefs.putBoolean(AppPrefs.KEY_START_VIDEO_SHOW, true);
        AppHost host = new AppHost(null);

        assertTrue(host.launch() instanceof FirstUserPermissionWindow);
        assertTrue(host.click(R.id.ok) instanceof UnityActivity);
        // Clicking ok stores the consent as 1; the refusing test expects it to stay 0.
        assertEquals(1, SettingsStore.getInstance().getStartProtocol());
        assertTrue(host.back() instanceof StartVideoActivity);
        NewFirstActivity main = (NewFirstActivity) host.click(R.id.closebtn);

        List<String> texts = AppHost.texts(main);
        // The entry comes from the backend's seeded data, so it shows that the home tab's list
        // loaded over HTTP.
        assertTrue(texts.toString(), texts.contains("001 太阳系"));
        assertEquals(Collections.emptyList(), host.failures);
    }

    @Test
    public void refusingTheConsentClosesTheApp() {
        AppHost host = new AppHost(null);
        host.launch();

        // Exit leaves no activity on top, so click returns null, and no consent is stored.
        assertNull(host.click(R.id.exit));
        assertEquals(0, SettingsStore.getInstance().getStartProtocol());
    }

    @Test
    public void laterStartGoesStraightToTheTabs() {
        // With consent stored and the video flag off, the launcher skips both and opens
        // NewFirstActivity.
        HomeSteps.pastFirstStart();

        assertTrue(new AppHost(null).launch() instanceof NewFirstActivity);
    }
}
