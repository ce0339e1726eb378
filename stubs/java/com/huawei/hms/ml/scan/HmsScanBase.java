// Stand-in for Huawei HMS Scan Kit (a camera scanner on Huawei devices; there is no camera here).
// The code formats a scanner looks for.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
