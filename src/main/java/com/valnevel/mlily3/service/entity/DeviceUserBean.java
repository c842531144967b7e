package com.valnevel.mlily3.service.entity;

/**
 * One bound device in device/get-user-device (the map key is the device id).
 */
public class DeviceUserBean {

    private String device_id;
    private int user_id;
    private String version;
    private int shock_level;

    public String getDevice_id() {
        return device_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getVersion() {
        return version;
    }

    public int getShock_level() {
        return shock_level;
    }
}
