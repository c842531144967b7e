/*
 * Callback receiving a device id and its attribute result as Strings.
 */
package com.valnevel.mlily3.mic.ble;

public interface BleGetDeviceAttrListener {

    public void onGetDeviceAttrResult(String deviceId, String result);
}
