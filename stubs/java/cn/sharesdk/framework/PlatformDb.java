// Stand-in for ShareSDK (sign-in and sharing through the QQ, WeChat and Douyin clients, which are not installed here).
// The signed-in user of a platform: nobody signs in here, so it is empty.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String exportData() {
        return "{}";
    }
}
