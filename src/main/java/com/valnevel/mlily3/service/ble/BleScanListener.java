/*
 * Receives each device a scan finds, then the end of the scan.
 */
package com.valnevel.mlily3.service.ble;

import android.bluetooth.BluetoothDevice;

public interface BleScanListener {

    void onFindDevice(BluetoothDevice device);

    void onScanFinish();
}
