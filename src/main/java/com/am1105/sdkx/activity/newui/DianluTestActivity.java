/*
 * Copies the DDD.brio asset when the screen is created and, on a tap of btn, hands the copy's path
 * to UnityActivity and starts it. It extends AppCompatActivity directly rather than BlurActivity.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.UnityActivity;

import app.common.AssetCopier;

public class DianluTestActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianlu_test);
        AssetCopier.copyAssetToStorage(this, "DDD.brio");
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path names the DDD.brio copied above. open is called before the
                // activity is started.
                UnityActivity.open(getExternalFilesDir(null) + "/DDD.brio");
                startActivity(new Intent(DianluTestActivity.this,UnityActivity.class));
            }
        });
    }

}
