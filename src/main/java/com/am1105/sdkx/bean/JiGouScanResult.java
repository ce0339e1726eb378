/*
 * Carries a boolean result, a reason string and one ZhiShiItemBean as data.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class JiGouScanResult implements Serializable {

    public boolean result;

    public String reason;

    public ZhiShiItemBean data;
}
