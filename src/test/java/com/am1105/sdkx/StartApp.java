/*
 * Walks the app from its launcher as a user would and prints every screen to stdout through an
 * AppHost; it checks nothing. Each branch handles one screen the launcher may stop on, in the
 * order they can appear, and moves screen to wherever the user's action leads, so a screen that
 * never appears just falls through to the next check. If the app never reaches NewFirstActivity
 * the run ends without touching the tabs.
 */
package com.am1105.sdkx;

import android.app.Activity;

import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.FirstUserPermissionWindow;
import com.am1105.sdkx.activity.StartVideoActivity;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README: mvn -B -q test -Dtest=StartApp), not a test: runs the app in its host,
 * Robolectric. Starts the backend stand-in, creates the Application and the launcher activity as the
 * manifest says and lets the app go its own way, printing each screen that opens. Where a screen waits
 * for the user, it does what the user does: accepts the privacy consent, leaves the AR module, closes
 * the start video; on the main screen it opens each tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void run() {
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port() + ", the app's server: " + ApiUrls.appUrl);
        AppHost host = new AppHost(System.out);
        Activity screen = host.launch();
        if (screen instanceof FirstUserPermissionWindow) {
            System.out.println("-- the user accepts the privacy consent");
            screen = host.click(R.id.ok);
        }
        if (screen instanceof UnityActivity) {
            System.out.println("-- the user leaves the AR module (back)");
            screen = host.back();
        }
        if (screen instanceof StartVideoActivity) {
            System.out.println("-- the user closes the start video");
            screen = host.click(R.id.closebtn);
        }
        if (screen instanceof NewFirstActivity) {
            host.print("main screen, home tab loaded:", screen);
            // The home tab comes last, so the walk ends on the tab it started on.
            int[] tabs = {R.id.navigation_mellelor, R.id.navigation_arbook, R.id.navigation_my, R.id.navigation_home};
            for (int tab : tabs) {
                System.out.println("-- the user opens the tab " + screen.getResources().getResourceEntryName(tab));
                host.click(tab);
                // A tab may open another activity on top; back is pressed until the main screen is
                // on top again or no activity is left (top() null).
                while (host.top() != screen && host.top() != null) {
                    System.out.println("-- the user closes " + host.top().getClass().getSimpleName() + " (back)");
                    host.back();
                }
                host.print("tab shown:", screen);
            }
        }
    }
}
