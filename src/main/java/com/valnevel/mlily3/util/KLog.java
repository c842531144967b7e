package com.valnevel.mlily3.util;

import android.util.Log;

/**
 * The app's logger: every message goes to logcat under one tag.
 */
public class KLog {

    private static final String TAG = "KLog";

    /**
     * Verbose logging, e.g. of unnamed BLE devices found by a scan. Off by default.
     */
    private static boolean writeLog = false;

    public static boolean isWriteLog() {
        return writeLog;
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
