/*
 * Robolectric tests of the My tab in NewFirstActivity. Signed in, it shows a name made from the
 * user id, a zero coin count and member cards, and a card opens NewMemberActivity for its group.
 * Signed out, each entry leads to LoginTypeActivity except settings. Logging out from settings
 * clears the stored token on both the app and backend sides.
 */
package com.am1105.sdkx.activity.newui.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.SettingActivity;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.NewMemberActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MemBerGroupBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.storage.SettingsStore;
import backend.BackendServer;
import java.util.ArrayList;
import java.util.List;

/** The My tab: the signed-in user's name, coins and the member cards from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() throws Exception {
        HomeSteps.newProcess();
    }

    @Test
    public void showsTheUserAndTheMemberCards() {
        // login returns the user id, and the nickname is expected as a fixed prefix followed by
        // that id. It is polled because the profile arrives asynchronously.
        String uid = HomeSteps.login("13800000001");
        AppHost host = HomeSteps.main();
        NewFirstActivity main = (NewFirstActivity) host.top();
        host.click(R.id.navigation_my);

        TextView name = main.findViewById(R.id.nickName);
        HomeSteps.await(() -> name.getText().toString().equals("用户" + uid));
        // A new account has 0 coins, and the not-logged-in view is hidden.
        assertEquals("0", ((TextView) main.findViewById(R.id.coinText)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.notLoginShow).getVisibility());
        RecyclerView cards = main.findViewById(R.id.memberList);
        HomeSteps.await(() -> cards.getAdapter().getItemCount() > 0);
        // The host's failure list must still be empty after the tab's loads finished.
        assertTrue(host.failures.isEmpty());
    }

    @Test
    public void memberCardOpensItsGroup() {
        HomeSteps.login("13800000011");
        AppHost host = HomeSteps.main();
        NewFirstActivity main = (NewFirstActivity) host.top();
        host.click(R.id.navigation_my);
        RecyclerView cards = main.findViewById(R.id.memberList);
        HomeSteps.await(() -> cards.getChildCount() > 0);
        // The group id is read from the adapter's first item before the click, so the id passed in
        // the intent can be compared. The default of -1 fails the comparison if the extra is
        // missing.
        int group = ((MemBerGroupBean) ((BaseQuickAdapter) cards.getAdapter()).getData().get(0)).getId();

        cards.getChildAt(0).performClick();
        host.settle();
        assertTrue(host.top() instanceof NewMemberActivity);
        assertEquals(group, host.top().getIntent().getIntExtra(Intent.EXTRA_INTENT, -1));
    }

    @Test
    public void signedOutTheEntriesAskForALoginButSettingsOpen() {
        AppHost host = HomeSteps.main();
        NewFirstActivity main = (NewFirstActivity) host.top();
        // the tab's question list answers the auth error without a session: the app asks for a login
        assertTrue(host.click(R.id.navigation_my) instanceof LoginTypeActivity);
        // Finishing the login screen and settling returns to the main activity, whose signed-out
        // views are then checked.
        host.top().finish();
        host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.notLoginShow).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nickName).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.coinText)).getText().toString());

        // Each of these entries needs a session. Every click must open LoginTypeActivity, which is
        // finished so the next click reaches the main activity again.
        for (int entry : new int[]{R.id.notLoginShow, R.id.fankui, R.id.message, R.id.shoucang, R.id.businessBtn}) {
            assertTrue(host.click(entry) instanceof LoginTypeActivity);
            host.top().finish();
            host.settle();
        }
        // Settings opens without a session, but its user-info button asks for a login.
        assertTrue(host.click(R.id.settingBtn) instanceof SettingActivity);
        assertTrue(host.click(R.id.userInfoBtn) instanceof LoginTypeActivity);
    }

    @Test
    public void logoutFromSettingsEndsTheSession() {
        HomeSteps.login("13800000012");
        AppHost host = HomeSteps.main();
        host.click(R.id.navigation_my);
        host.settle();
        host.click(R.id.settingBtn);
        host.click(R.id.loginOutBtn);
        // The most recently shown dialog is taken as the logout confirmation. FIND_VIEWS_WITH_TEXT
        // matches views whose text contains the confirm label, and the last match is clicked.
        ArrayList<View> ok = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        shown.get(shown.size() - 1).getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();
        // Logout completes asynchronously, so the local token is polled until it is empty.
        HomeSteps.await(() -> SettingsStore.getInstance().getToken().isEmpty());

        // After logout the app reports no configured URL, and the backend's first stored user has
        // lost its token.
        assertFalse(DemoApplication.getInstance().isUrlConfigured());
        assertNull(BackendServer.stored("users").getJSONObject(0).getString("token"));
    }
}
