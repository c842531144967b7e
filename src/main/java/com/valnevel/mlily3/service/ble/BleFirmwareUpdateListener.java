/*
 * Firmware upgrade callbacks: percent progress, then success or failure.
 */
package com.valnevel.mlily3.service.ble;

public interface BleFirmwareUpdateListener {

    void onProgressUpdate(int percent);

    void onSucceed();

    void onFailed();
}
