package com.valnevel.mlily3.service.update;

import java.io.File;

/**
 * Progress of an APK download; every call comes on the main thread.
 */
public interface DownloadListener {

    void onCheckerStartDownload();

    /**
     * @param progress percent done, 0 to 100
     */
    void onCheckerDownloading(int progress);

    void onCheckerDownloadSuccess(File apkFile);

    void onCheckerDownloadFail();
}
