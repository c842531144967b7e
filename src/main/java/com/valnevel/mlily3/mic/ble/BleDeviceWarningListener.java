/*
 * Single-method callback that receives a warning as one String.
 */
package com.valnevel.mlily3.mic.ble;

public interface BleDeviceWarningListener {

    public void onReceiveWarning(String info);
}
