/*
 * Routes the launch entirely from onResume, with one flag remembering that the protocol window was
 * already shown.
 */
package com.am1105.sdkx.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.am1105.sdkx.activity.newui.NewFirstActivity;

import app.storage.SettingsStore;
import util.AppPrefs;

/**
 * The launcher, and what DemoApplication.exitApp restarts. Until the start protocol is accepted it
 * opens FirstUserPermissionWindow and waits below it (the window's ok opens UnityActivity); back on
 * top, it goes on once the protocol is accepted and closes the app when it is not. After that: the
 * start video while the user has not turned it off, else the main page.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set before the window starts, so the next resume, the one after the window closes, finishes
     * instead of asking again.
     */
    private boolean protocolAsked;

    @Override
    protected void onResume() {
        super.onResume();
        // Accepted is the value 1; any other value counts as not accepted.
        if (SettingsStore.getInstance().getStartProtocol() == 1) {
            startActivity(new Intent(this, AppPrefs.showStartVideo ? StartVideoActivity.class : NewFirstActivity.class));
            finish();
        } else if (protocolAsked) {
            finish();
        } else {
            protocolAsked = true;
            startActivity(new Intent(this, FirstUserPermissionWindow.class));
        }
    }
}
