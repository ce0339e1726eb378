/*
 * Specializes FindPsdBaseActivity only by returning 20 from getMode.
 */
package com.am1105.sdkx.activity.loginabout;

import com.am1105.sdkx.activity.newui.FindPsdBaseActivity;

public class FindPsdActivity extends FindPsdBaseActivity {
    /**
     * 获取模式
     */
    @Override
    protected int getMode() {
        return 20;
    }
}
