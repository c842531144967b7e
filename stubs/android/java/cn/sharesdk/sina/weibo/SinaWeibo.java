// Stand-in for ShareSDK's SinaWeibo platform name (sharing is not rebuilt).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
