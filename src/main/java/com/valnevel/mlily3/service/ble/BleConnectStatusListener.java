/*
 * Connection callbacks from BleManager, each given the device address without colons.
 */
package com.valnevel.mlily3.service.ble;

public interface BleConnectStatusListener {

    void onConnecting(String deviceId);

    void onConnectSuccess(String deviceId);

    void onConnectFailed(String deviceId);
}
