/*
 * Singleton wrapper over the Android system Wi-Fi service that only exposes networks on the 2.4
 * GHz band. It gives the SSID of the current connection, or null when that connection is on
 * another band. It also gives the SSIDs from the last scan, with duplicates removed. Whether Wi-Fi
 * is "enabled" is taken from the active network type reported by NetworkUtil, not from the radio
 * state.
 */
package com.valnevel.mlily3.mic.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.valnevel.mlily3.app.AppContext;
import com.valnevel.mlily3.util.NetworkType;
import com.valnevel.mlily3.util.NetworkUtil;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiManager {

    private static WifiManager wifiManager = new WifiManager();

    private WifiManager() {
    }

    public static WifiManager getWifiManager() {
        return wifiManager;
    }

    private boolean is24GHzWifi(int frequency) {
        System.out.println("---is24GHzWifi----------" + frequency);
        // The range is inclusive, in MHz: 2437 returns true and 5180 returns false.
        return frequency >= 2401 && frequency <= 2499;
    }

    public String getCurrentWifiSSID() {

        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        int wifiFrequency = info.getFrequency();


        // The SSID is returned exactly as the platform reports it; no quotes or padding are
        // stripped here.
        String wifiSSID = info.getSSID();

        System.out.println("---getCurrentWifiSsid-----}-" + wifiSSID + "--------" + wifiFrequency);

        if (is24GHzWifi(wifiFrequency)) {
            return wifiSSID;
        } else {
            // Callers must handle null, which also covers a connection reported with a frequency
            // outside the 2.4 GHz range.
            return null;
        }
    }

    public List<String> getWifiList() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifi.getScanResults();

        List<String> mWifiList = new ArrayList<>();
        // An empty scan yields an empty list, never null.
        if (scanResults.size() > 0) {
            // 按 SSID + 加密方式去重
            Map<String, Integer> filter = new HashMap<>();
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult result = scanResults.get(i);

                // Hidden networks with an empty SSID, and all non-2.4 GHz results, are dropped
                // before deduplication.
                if (!result.SSID.isEmpty()&&is24GHzWifi(result.frequency)) {
                    // The key includes the security capabilities, so one SSID scanned with two
                    // different capability strings passes twice. Both "Home" entries then appear
                    // in the returned list.
                    String key = result.SSID + " " + result.capabilities;
                    DriverManager.println("-----key-----" + key);
                    if (!filter.containsKey(key)) {
                        filter.put(key, i);

                        mWifiList.add(result.SSID);
                    }
                }
            }
        }
        return mWifiList;
    }

    public boolean isWifiEnable() {
        // True only when the current active network type is Wi-Fi; an enabled radio with no
        // connection gives false.
        return NetworkUtil.getNetworkType(AppContext.get()) == NetworkType.NETWORK_WIFI;
    }

}
