/*
 * Callbacks for pulling stored nights from the device: transfer and handling progress as percents,
 * then success with a package length, failure, no data or too few.
 */
package com.valnevel.mlily3.service.ble;

public interface BlePullReportListener {

    void onPullReportSucceed(int packageLength);

    void onPullReportFailed();

    void onPullReportNoData();

    void onPullReportProgressUpdate(int percent);

    void onHandleDataProgressUpdate(int percent);

    void onPullReportTooFew();
}
