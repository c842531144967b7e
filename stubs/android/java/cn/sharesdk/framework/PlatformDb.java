// Stand-in for ShareSDK's account record of a platform (sign-in services are not rebuilt): after authorize()
// it holds one local account of the platform for this run.
package cn.sharesdk.framework;

import java.util.UUID;

public class PlatformDb {
    private final String userId;
    boolean valid;

    PlatformDb(String platformName) {
        userId = platformName.toLowerCase() + "-" + UUID.randomUUID();
    }

    public String getUserId() {
        return valid ? userId : null;
    }
}
