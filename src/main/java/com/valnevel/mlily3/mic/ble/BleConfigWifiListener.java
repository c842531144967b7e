/*
 * Single-method callback that receives a boolean configuration result.
 */
package com.valnevel.mlily3.mic.ble;

public interface BleConfigWifiListener {

    public void onConfigResult(boolean result);
}
