// Stand-in for ShareSDK (sign-in and sharing through the QQ, WeChat and Douyin clients, which are not installed here).
// The name of the WechatMoments platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
