// Stand-in for Huawei AR Engine (a service app of Huawei devices): it is not installed here.
package com.huawei.hiar;

import android.content.Context;

public class AREnginesApk {
    public static boolean isAREngineApkReady(Context context) {
        return false;
    }
}
