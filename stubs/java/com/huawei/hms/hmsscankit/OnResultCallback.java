// Stand-in for Huawei HMS Scan Kit (a camera scanner on Huawei devices; there is no camera here).
// What a scanner view reports its codes to.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
