// Stand-in for ShareSDK's Wechat platform name (sharing is not rebuilt).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
