/*
 * A single shared helper reads Wi-Fi state from the Android Wi-Fi system service, which it fetches
 * again from the application context on each call. It returns the connected network's SSID without
 * quotes, lists visible 2.4 GHz network names from the latest scan, and checks whether the network
 * type NetworkUtil reports is Wi-Fi.
 */
package com.valnevel.mlily3.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.valnevel.mlily3.app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiManager {

    private static WifiManager wifiManager = new WifiManager();
    public static WifiManager getWifiManager() {
        return wifiManager;
    }

    private WifiManager(){

    }

    /**
     * 判断是否为2.4G WiFi
     */
    private boolean is24GHzWifi(int freq) {
        System.out.println("---is24GHzWifi----------" + freq);
        // The bounds are inclusive and in MHz, so 2412 passes while 5180 is rejected.
        return freq >= 2401 && freq <= 2499;
    }

    /**
     * 获取SSID
     */
    public String getCurrentWifiSSID(){
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) AppContext.get().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        //SSID需要去除双引号
        String SSID = connectionInfo.getSSID();
        int frequency = connectionInfo.getFrequency();
        System.out.println("---getCurrentWifiSsid-----}-" + SSID+"--------"+frequency);
        // A null SSID is returned as null; otherwise every double quote is removed.
        return SSID == null ? SSID : SSID.replace("\"","");
    }

    /**
     * 获取机体可用wifi列表
     */
    public List<String> getWifiList(){
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) AppContext.get().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> wifiList = wifiManager.getScanResults();
        List<String> resultList = new ArrayList<>();

        // When the scan list is empty, filtering is skipped and an empty list is returned.
        if(wifiList.size() > 0){
            Map<String,Integer> filterScanResult = new HashMap<>();
            for(int i = 0;i < wifiList.size();i++){
                ScanResult scanResult = wifiList.get(i);
                //过滤SSID为空和5.0 G WIFI
                if(!scanResult.SSID.isEmpty() && is24GHzWifi(scanResult.frequency)){
                    // Duplicates are matched on name plus capabilities. Two access points named
                    // Home with identical capabilities give one entry, but a Home with different
                    // capabilities adds Home a second time.
                    String key = scanResult.SSID + " " + scanResult.capabilities;
                    System.out.println("-----key-----${key}");
                    if(!filterScanResult.containsKey(key)){
                        filterScanResult.put(key,i);
                        resultList.add(scanResult.SSID);
                    }
                }
            }
        }
        return resultList;
    }


    /**
     * 判断当前网络是否为WiFi
     */
    public boolean isWifiEnable() {
        return NetworkUtil.getNetworkType(AppContext.get()) == NetworkType.NETWORK_WIFI;
    }
}
