/*
 * Abstract BaseActivity whose finish override only calls the inherited finish.
 */
package com.am1105.sdkx.activity.loginabout;

import zuo.biao.library.base.BaseActivity;

public abstract class LoginAnimationBaseActivity extends BaseActivity {

    @Override
    public void finish() {
        super.finish();
    }
}
