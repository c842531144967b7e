/*
 * Callback that receives each live sample as a BleMonitorData.
 */
package com.valnevel.mlily3.service.ble;

import com.valnevel.mlily3.service.entity.BleMonitorData;

public interface BleMonitorListener {

    void onMonitorDataUpdate(BleMonitorData data);
}
