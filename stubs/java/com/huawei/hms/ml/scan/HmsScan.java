// Stand-in for Huawei HMS Scan Kit (a camera scanner on Huawei devices; there is no camera here).
// One scanned code.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
