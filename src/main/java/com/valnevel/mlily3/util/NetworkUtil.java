/*
 * Reports whether the device has a connected network and, if it does, what kind, all read from the
 * active NetworkInfo that ConnectivityManager gives. Every check goes through
 * getActiveNetworkInfo, so a missing service and no active network count the same way, as not
 * connected. The typed check then sorts Wi-Fi, each mobile generation and everything else into
 * NetworkType.
 */
package com.valnevel.mlily3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valnevel.mlily3.R;

/**
 * Questions about the active network connection, answered from ConnectivityManager.
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager returns null, the same result as having no active network, so callers
        // need only one null check.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active NetworkInfo may still be connecting, and only a connected state counts.
        return info != null && info.isConnected();
    }

    /**
     * Like isNetworkConnected, and shows the "network unavailable" toast when there is none.
     */
    public static boolean isNetworkConnectedWithToast(Context context) {
        boolean connected = isNetworkConnected(context);
        // The toast is shown on the given context. The result is returned unchanged either way.
        if (!connected) {
            Toast.makeText(context, R.string.tip_network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, is reported as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation. For example, HSPA+ (NETWORK_TYPE_HSPAP) gives
        // 3G and LTE gives 4G, and any subtype not listed, including newer ones, falls through to
        // unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
