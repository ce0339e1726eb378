package com.am1105.sdkx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.am1105.sdkx.activity.newui.NewFirstActivity;

import app.storage.SettingsStore;
import util.AppPrefs;

/**
 * The launcher, and what DemoApplication.exitApp restarts. Until the start protocol is accepted it
 * opens FirstUserPermissionWindow; after that the start video while the user has not turned it off,
 * else the main page.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        if (SettingsStore.getInstance().getStartProtocol() == 0) {
            next = FirstUserPermissionWindow.class;
        } else if (AppPrefs.showStartVideo) {
            next = StartVideoActivity.class;
        } else {
            next = NewFirstActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
