// Stand-in for ShareSDK (sign-in and sharing through the QQ, WeChat and Douyin clients, which are not installed here).
// The name of the Wechat platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
