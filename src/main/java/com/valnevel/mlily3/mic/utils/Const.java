/*
 * String command names carried in the UDP messages exchanged with the device. Most commands pair a
 * request suffixed "_req" with a response suffixed "_res"; real-time data is the single exception.
 */
package com.valnevel.mlily3.mic.utils;

public class Const {
    /**
     * udp 通信指令 操作命令
     */
    public static final String CMD_SEARCH_DEVICE = "device_info_req";        //广播搜索设备
    public static final String CMD_SEARCH_DEVICE_RESPONSE = "device_info_res";  //搜索设备返回
    public static final String CMD_SET_DEVICE = "device_set_req";              //设置设备
    public static final String CMD_SET_DEVICE_RESPONSE = "device_set_res";     //设置设备返回

    /**
     * Unlike the other commands, this one has no paired response constant.
     */
    public static final String CMD_DATA_TRANS = "real_data";                //数据传输
    public static final String CMD_DEVICE_WARNING = "event_req";               //设备警报
    public static final String CMD_DEVICE_WARNING_RESPONSE = "event_res";      //设备警报 响应

    public static final String CMD_DEVICE_UPGRADE = "upgrade_req";                    //设备升级
    public static final String CMD_DEVICE_UPGRADE_RESPONSE = "upgrade_res";       //设备升级 响应

    public static final String CMD_CONFIG_NETWORK = "set_network_req";                //配置网络
    public static final String CMD_CONFIG_NETWORK_RESPONSE = "set_network_res";           //配置网络返回
}
