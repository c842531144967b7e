/*
 * Gets BleManager's device info each time device attributes are parsed.
 */
package com.valnevel.mlily3.service.ble;

public interface BleDeviceAttrReceiveListener {

    void onReceiveDeviceAttr(BleDeviceInfo bleDeviceInfo);
}
