/*
 * Keeps the bound device id, the device version and update link, and a travel-dispatch flag in one
 * eagerly created shared instance. getCurrentDeviceState derives a state code from the stored id
 * combined with BleManager's connection status, and isShockToggleConnect builds on that state
 * together with the BLE device info. isDoubleModelDevice reads a stored preference instead of
 * instance fields.
 */
package com.valnevel.mlily3.cache;

import com.valnevel.mlily3.service.ble.BleDeviceInfo;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.util.SpUtil;

public class DeviceCacheManager {
    /**
     * State codes returned by getCurrentDeviceState.
     */
    public static final int DEVICE_NONE = 1;
    public static final int DEVICE_ONLINE = 2;
    public static final int DEVICE_OFFLINE = 3;
    public static final int DEVICE_CONNECTING = 4;

    private static final DeviceCacheManager ourInstance = new DeviceCacheManager();
    // 当前设备版本号与版本更新链接
    private String serviceVersion;
    private String serviceVersionUrl;
    private boolean needDispatchTravel;


    private DeviceCacheManager() {
    }

    public static DeviceCacheManager getInstance() {
        return ourInstance;
    }

    /**
     * 当前绑定设备id
     */
    private String deviceId;

    public void clear() {
        deviceId = null;
        needDispatchTravel = false;
        serviceVersion = null;
    }

    /**
     * 设备当前状态
     *
     * @return [DEVICE_NONE, DEVICE_ONLINE
     * , DEVICE_OFFLINE, DEVICE_CONNECTING]
     */
    public int getCurrentDeviceState() {
        // Order matters: with no bound id the result is DEVICE_NONE whatever BLE reports, and a
        // connection in progress is reported as connecting before the online check.
        if (deviceId == null) {
            return DEVICE_NONE;
        }
        if (BleManager.getInstance().isConnecting()) {
            return DEVICE_CONNECTING;
        }
        if (!BleManager.getInstance().deviceIsOnline()) {
            return DEVICE_OFFLINE;
        }
        return DEVICE_ONLINE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getServiceVersionUrl() {
        return serviceVersionUrl;
    }

    /**
     * BleManager saves "deviceType" as "double" when it connects to a double-model device.
     */
    public static boolean isDoubleModelDevice() {
        return "double".equals(SpUtil.get("deviceType", ""));
    }

    public boolean isNeedDispatchTravel() {
        return needDispatchTravel;
    }

    public boolean isShockToggleConnect() {
        BleDeviceInfo ble = BleManager.getInstance().getBleDeviceInfo();
        // True only while online with a non-null shock status that is at least 0 and not 0xff; for
        // example 0 gives true, while 255 or -1 gives false.
        return getCurrentDeviceState() == DEVICE_ONLINE
                && ble != null
                && (ble.getShockStatus() != null
                && ble.getShockStatus() >= 0
                && ble.getShockStatus() != 0xff);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNeedDispatchTravel(boolean needDispatchTravel) {
        this.needDispatchTravel = needDispatchTravel;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setServiceVersionUrl(String serviceVersionUrl) {
        this.serviceVersionUrl = serviceVersionUrl;
    }
}
