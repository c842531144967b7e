/*
 * Callback receiving the attribute-set result as a raw, untyped Map.
 */
package com.valnevel.mlily3.mic.ble;

import java.util.Map;

public interface BleSetDeviceAttrListener {
    public void onSetDeviceAttrResult(Map result);
}
