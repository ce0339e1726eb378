/*
 * Whenever an activity built on this base comes back to the foreground while
 * UnityPlayerActivity.isInUnity is set, it passes an Intent for UnityActivity to m0 with false.
 */
package com.am1105.sdkx.activity.base;

import android.content.Intent;

import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.unitylibrary.UnityPlayerActivity;

import zuo.biao.library.base.BaseActivity;

public abstract class StartUnityBaseActivity extends BaseActivity {

    @Override
    protected void onStart() {
        super.onStart();
        if(UnityPlayerActivity.isInUnity){
            m0(new Intent(this, UnityActivity.class),false);
        }
    }
}
