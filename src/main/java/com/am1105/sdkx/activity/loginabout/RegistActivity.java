/*
 * Specializes RegistAndForgetBase by returning 10 from getMode, and newIntent builds an explicit
 * Intent that launches this screen.
 */
package com.am1105.sdkx.activity.loginabout;

import android.content.Context;
import android.content.Intent;

import com.am1105.sdkx.activity.newui.RegistAndForgetBase;

public class RegistActivity extends RegistAndForgetBase {
    /**
     * 获取模式
     */
    @Override
    protected int getMode() {
        return 10;
    }
    public static Intent newIntent(Context context){
        return new Intent(context,RegistActivity.class);
    }
}
