package com.valnevel.mlily3.service.entity;

/**
 * One bound device in device/get-user-device (the map key is the device id).
 */
public class DeviceUserBean {

    private String device_id;
    private int user_id;
    private String version;
    private int shock_level;
}
