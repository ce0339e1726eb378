package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens the app market's page of HUAWEI AR Engine so that the user can install it, then closes.
 */
public class ConnectAppMarketActivity extends Activity {

    static final String AR_ENGINE_PACKAGE = "com.huawei.arengine.service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AR_ENGINE_PACKAGE));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first avoids ActivityNotFoundException on devices with no market
        // app; the toast covers that case.
        if (market.resolveActivity(getPackageManager()) != null) {
            startActivity(market);
        } else {
            Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
