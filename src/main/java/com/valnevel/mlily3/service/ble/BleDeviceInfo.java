/*
 * Mutable holder for one BLE device's state: a connection flag, the GATT handle and
 * characteristic, the device id, a version string, and shock status and level. Every field is read
 * and written through plain getters and setters with no checks, so a field can be replaced at any
 * time.
 */
package com.valnevel.mlily3.service.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BleDeviceInfo {

    private boolean mIsConnect;

    private BluetoothGatt mBluetoothGatt;

    private String mDeviceId;

    /**
     * Starts as an empty string rather than null, so getVersion returns non-null until setVersion
     * is given null.
     */
    private String mVersion = "";

    private BluetoothGattCharacteristic mCharacteristic;

    /**
     * Boxed so that null can mean no status has been set. Unboxing the result of getShockStatus
     * into an int would then throw.
     */
    private Integer shockStatus = null;
    /**
     * Holds -1 until setShockLevel is called.
     */
    private int shockLevel = -1;


    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getShockLevel() {
        return shockLevel;
    }

    public Integer getShockStatus() {
        return shockStatus;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    public void setBluetoothGatt(BluetoothGatt mBluetoothGatt) {
        this.mBluetoothGatt = mBluetoothGatt;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.mCharacteristic = characteristic;
    }

    public void setConnect(boolean connect) {
        mIsConnect = connect;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setShockLevel(int shockLevel) {
        this.shockLevel = shockLevel;
    }

    public void setShockStatus(Integer shockStatus) {
        this.shockStatus = shockStatus;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        // The result covers only the id, version and shock fields. It leaves out the connection
        // flag, the GATT handle and the characteristic.
        return "BleDeviceInfo{" +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", shockStatus=" + shockStatus +
                ", shockLevel=" + shockLevel +
                '}';
    }
}
