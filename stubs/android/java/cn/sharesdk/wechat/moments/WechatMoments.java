// Stand-in for ShareSDK's WechatMoments platform name (sharing is not rebuilt).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
