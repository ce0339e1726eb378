/*
 * Tests NewFirstActivity as an entry point. Startup requests fill FirstActivity's static
 * memberGroups and resourceList, and a forced release makes a non-cancelable update dialog. A
 * launch intent and a notify intent given to onNewIntent behave differently for a newly signed-in
 * user. In-app broadcasts switch the shown fragment or show the guide overlay, and
 * ApiHelper.exitToLogin closes other screens while the main screen stays. Every test starts from a
 * fresh process on the main screen.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.SearchStartActivity;
import com.am1105.sdkx.activity.newui.ui.arbook.ARBookFragment;
import com.am1105.sdkx.activity.newui.ui.mellelor.MelleLorFragment;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;



/** The main screen as an entry point: the re-entry after a login or a notification, and the in-app broadcasts it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewFirstEntryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private AppHost host;
    private NewFirstActivity main;

    @Before
    public void startAtTheTabs() {
        HomeSteps.newProcess();
        host = HomeSteps.main();
        main = (NewFirstActivity) host.top();
    }

    @Test
    public void theStartRequestsKeepTheMemberGroupsAndTheModuleDataForTheOtherScreens() throws Exception {
        // Both statics are filled asynchronously, so the test polls until neither is null.
        HomeSteps.await(() -> FirstActivity.memberGroups != null && FirstActivity.resourceList != null);
        assertTrue(FirstActivity.memberGroups, FirstActivity.memberGroups.startsWith("[{") && FirstActivity.memberGroups.contains("全站会员"));
        assertTrue(FirstActivity.resourceList, FirstActivity.resourceList.contains("\"code\":200"));
    }

    @Test
    public void aForcedPatchReleaseAsksForTheUpdateWithNoWayOut() {
        // Published as forced, after which the main screen is opened again; the dialog title drops
        // the leading "v".
        BackendServer.publishVersion("v1.0.1", true);
        HomeSteps.main();
        HomeSteps.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals("1.0.1", shadowOf(update).getTitle().toString());
    }

    @Test
    public void theNotifyIntentRefreshesTheOpenMainScreenForTheNewUser() throws Exception {
        HomeSteps.login("13900000001");
        // After a new login the launch intent does not load user info, so userInfo stays null.
        main.onNewIntent(NewFirstActivity.createLaunchIntent(main));
        host.settle();
        assertNull(FirstActivity.userInfo);

        // The notify intent with true loads the new user's info, and the phone number must match
        // the login.
        main.onNewIntent(NewFirstActivity.createNotifyIntent(main, true));
        HomeSteps.await(() -> FirstActivity.userInfo != null);
        assertEquals("13900000001", FirstActivity.userInfo.telphone);
    }

    @Test
    public void broadcastsSwitchTabsShowTheGuideAndCloseOtherScreensOnExit() {
        // Each broadcast is followed by settle so the receiver's work has run before shown() is
        // checked.
        main.sendBroadcast(new Intent("ACTION_REFRESH_BOOK"));
        host.settle();
        assertTrue(shown() instanceof ARBookFragment);

        main.sendBroadcast(new Intent("ACTION_JUMP_TO_AR_RES_PAGE").putExtra("data", ""));
        host.settle();
        assertTrue(shown() instanceof MelleLorFragment);

        main.sendBroadcast(new Intent("ACTION_SHOWMENGBAN"));
        host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mengbanView1).getVisibility());

        main.startActivity(SearchStartActivity.newIntent(main));
        host.settle();
        SearchStartActivity search = (SearchStartActivity) host.top();
        // Exiting to login finishes the search screen and opens LoginTypeActivity, while the main
        // screen itself is not finishing.
        ApiHelper.exitToLogin(main);
        host.settle();
        assertTrue(search.isFinishing());
        assertTrue(host.top() instanceof LoginTypeActivity);
        assertFalse(main.isFinishing());
    }

    private Fragment shown() {
        // Returns the last added fragment that is not hidden, in the manager's order, or null if
        // all are hidden.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                visible = f;
            }
        }
        return visible;
    }
}
