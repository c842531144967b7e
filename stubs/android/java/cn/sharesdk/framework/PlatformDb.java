// Stand-in for ShareSDK's account record of a platform (sign-in services are not rebuilt).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    boolean valid;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return valid ? platformName.toLowerCase() + "-" + Integer.toHexString(System.getProperty("user.name", "").hashCode()) : null;
    }

    public String getUserName() {
        return valid ? platformName + " user" : null;
    }
}
