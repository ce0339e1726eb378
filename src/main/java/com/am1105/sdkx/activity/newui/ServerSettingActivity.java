/*
 * Builds a two-choice radio group in code from the release and test URLs passed as extras and
 * pre-checks the one matching the stored base URL. On confirm it stores the chosen URL, calls
 * initBaseUrl and closes.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.am1105.sdkx.application.DemoApplication;

import app.storage.SettingsStore;

/**
 * Debug page (shown only while debugEnabled): picks the release or the test server. The choice is
 * stored and applied at once through DemoApplication.initBaseUrl.
 */
public class ServerSettingActivity extends AppCompatActivity {

    private static final String EXTRA_BASE_URL = "EXTRA_BASE_URL";
    private static final String EXTRA_TEST_URL = "EXTRA_TEST_URL";

    /**
     * Both URLs travel as extras, so the page itself holds no server address.
     */
    public static Intent newIntent(Context context, String baseUrl, String testServerUrl) {
        return new Intent(context, ServerSettingActivity.class)
                .putExtra(EXTRA_BASE_URL, baseUrl)
                .putExtra(EXTRA_TEST_URL, testServerUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String baseUrl = getIntent().getStringExtra(EXTRA_BASE_URL);
        final String testUrl = getIntent().getStringExtra(EXTRA_TEST_URL);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final RadioGroup group = new RadioGroup(this);
        final RadioButton release = new RadioButton(this);
        release.setText("正式服务器  " + baseUrl);
        final RadioButton test = new RadioButton(this);
        test.setText("测试服务器  " + testUrl);
        group.addView(release);
        group.addView(test);
        // Only an exact match with testUrl checks the test button; any other stored URL, including
        // one matching neither, checks release.
        boolean isTest = SettingsStore.getInstance().getBaseUrl().equals(testUrl);
        (isTest ? test : release).setChecked(true);
        root.addView(group);

        Button save = new Button(this);
        save.setText("确定");
        save.setOnClickListener(v -> {
            // Whatever was stored before, saving always writes one of the two URLs passed in.
            String chosen = test.isChecked() ? testUrl : baseUrl;
            // The URL is stored before initBaseUrl runs.
            SettingsStore.getInstance().saveBaseUrl(chosen);
            DemoApplication.getInstance().initBaseUrl();
            Toast.makeText(this, "已切换到 " + chosen, Toast.LENGTH_SHORT).show();
            finish();
        });
        root.addView(save);
        setContentView(root);
    }
}
