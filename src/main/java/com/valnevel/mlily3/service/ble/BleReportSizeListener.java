package com.valnevel.mlily3.service.ble;

public interface BleReportSizeListener {

    /**
     * Number of nights the device holds: 0 means none.
     */
    void bleReportSize(int size);
}
