// Stand-in for ShareSDK's Platform (share and third-party sign-in services are not rebuilt). share() keeps the
// parameters it was handed and answers complete when the image file exists, else error; authorize() signs in
// as a local account of this platform.
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private PlatformActionListener listener;
    private ShareParams lastShare;

    Platform(String name) {
        this.db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public ShareParams getLastShare() {
        return lastShare;
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener == null) {
            return;
        }
        if (params.imagePath != null && new File(params.imagePath).isFile()) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new FileNotFoundException(String.valueOf(params.imagePath)));
        }
    }

    public void authorize() {
        db.valid = true;
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        String imagePath;

        public void setShareType(int shareType) {
        }

        public void setText(String text) {
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
