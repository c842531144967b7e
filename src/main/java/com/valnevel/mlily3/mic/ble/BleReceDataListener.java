/*
 * Single-method callback that receives incoming data as one String.
 */
package com.valnevel.mlily3.mic.ble;

public interface BleReceDataListener {

    public void onReceData(String str);
}
