/*
 * Downloads an APK over HTTP on a worker thread, then opens it in the system installer.
 * downloadAPK reports the start on the caller's thread and runs download on a thread named
 * "apk-download". Progress, success and failure are all posted through one main-looper Handler, so
 * every listener call after the start runs on the main thread. installApk is a separate step: the
 * caller passes it the File it received in onCheckerDownloadSuccess.
 */
package com.valnevel.mlily3.service.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a new version of the app and hands it to the system installer.
 */
public class MDownloadManager {

    /**
     * Bound to the main looper, so each Runnable posted here runs on the main thread, whichever
     * thread posts it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into dirPath as "app-<versionName>.apk" on a background thread, reporting to
     * listener on the main thread.
     */
    public static void downloadAPK(final String url, final String dirPath, final String versionName,
                                   final DownloadListener listener) {
        // Called directly on the thread that called downloadAPK, before the worker thread starts.
        listener.onCheckerStartDownload();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apkFile = new File(dirPath, "app-" + versionName + ".apk");
                try {
                    download(url, apkFile, listener);
                } catch (Exception e) {
                    KLog.e("download apk failed: " + url, e);
                    apkFile.delete();
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCheckerDownloadFail();
                        }
                    });
                    // Returning here keeps the success post below from running after a failure.
                    return;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCheckerDownloadSuccess(apkFile);
                    }
                });
            }
        }, "apk-download").start();
    }

    private static void download(String url, File apkFile, final DownloadListener listener) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status becomes an IOException, so the catch in downloadAPK reports a
            // failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (!FileUtil.createOrExistsFile(apkFile)) {
                throw new IOException("cannot create " + apkFile);
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length. The total > 0 check then skips
            // every progress report, and only success or failure is heard.
            long total = body.contentLength();
            long done = 0;
            // Starting at -1 lets the first percent, even 0, be posted.
            int lastProgress = -1;
            try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Integer division rounds down. With a total of 1,000,000 bytes, one
                        // 8192-byte read gives 0 and 10,000 bytes give 1. A post is made only when
                        // the percent changes, so there is about one post per percent and not one
                        // per read.
                        final int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            MAIN_HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCheckerDownloading(progress);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the system installer on the APK. From Android 7 the file is shared through the app's
     * FileProvider (authority: package name + ".fileprovider").
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // The installer can read the content URI only through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
