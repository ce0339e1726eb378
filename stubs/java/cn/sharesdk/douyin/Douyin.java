// Stand-in for ShareSDK (sign-in and sharing through the QQ, WeChat and Douyin clients, which are not installed here).
// The name of the Douyin platform.
package cn.sharesdk.douyin;

public class Douyin {
    public static final String NAME = "Douyin";
}
