/*
 * Holds a version check response: download URL, platform, version name, forced-update and
 * visitor-login flags.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    public String downloadurl;
    public String platform;
    public int publishStatus;
    public String versionName;
    public boolean forceUpdate;//是否强制更新
    public int visitorloginflag; // 游客登录标志
}
