/*
 * Holds string constants for this package: action names for login, logout, device update, Wi-Fi
 * setup and heat or dry commands, plus attribute keys written as decimal digit strings. The class
 * is public, but each field is package-private, so only code in com.valnevel.mlily3.mic can read
 * them.
 */
package com.valnevel.mlily3.mic;

public class Const {

    /**
     * Package-private, so only classes in com.valnevel.mlily3.mic can read these names.
     */
    static final String  DEVICE_UPDATE = "deviceUpdate";
    static final String  DEVICE_UPDATE_REQUEST = "deviceUpdateRequest";
    static final String  QUERY_DEVICE_ATTR = "queryDeviceAttr";
    static final String  GET_DEVICE_STATE = "getDeviceState";
    static final String  DEVICE_UPDATE_VERSION = "deviceUpdateVersion"; // 检查升级信息返回
    static final String  DEVICE_HEAT = "deviceHeat"; // 设备加热信息返回
    static final String  DEVICE_DRY = "deviceDry"; // 烘干 烘鞋信息返回
    static final String  CONFIG_DEVICE="configDevice"; // 设备配网
    static final String  LOGIN="login";
    static final String  USER_LOGOUT="userLogout";
    static final String  REMOVE_DEVICE="removeDevice";
    static final String  STOP_CONFIGWIFI="stopConfigWiFi";

    /**
     * Commands that switch heating or drying, or start drying. They are kept apart from the
     * request and response names above.
     */
    static final String  SWITCH_HEAT= "switchHeat";
    static final String  SWITCH_SMART_HEAT= "switchSmartHeat";
    static final String  SWITCH_DRY= "switchDry";
    static final String  START_DRY= "startDry";

    /**
     * Attribute keys are Strings, not ints, so they must be matched with equals against incoming
     * keys. Their digits do not follow field order: the left target temperature key 106 is
     * declared before actual 105.
     */
    static final String  ATTR_ENV_TEMPERATURE="101"; // 环境温度
    static final String  ATTR_LEFT_TARGET_TEMP="106";// I侧左目标温度
    static final String  ATTR_LEFT_ACTUAL_TEMP="105";// I侧左实际温度
    static final String  ATTR_LEFT_HEART_RATE="109";// I侧左心率
    static final String  ATTR_LEFT_RESP_RATE="111";// I侧左呼吸
    static final String  ATTR_LEFT_MOVEMENT="113";
    static final String  ATTR_LEFT_SOMEONE="115";// I侧左有人 床上有人
    static final String  ATTR_AUTO_DRYING="140"; // 自动烘干开关
    static final String  ATTR_DRYING_SWITCH="117"; // 烘干开关
    static final String  ATTR_DRYING_TIME="118";// 烘干时长
    static final String  ATTR_DRYING_ON_TIME="127";// 烘干开启时间戳
    static final String  ATTR_IS_CONNECTED="123";
    static final String  ATTR_LEFT_TARGET_TEMP_SWITCH="128"; // 温度开关
    static final String  ATTR_TEMP_UNIT="119";// 温度单位
    static final String  ATTR_TIME_ZONE="122";// 时区
    static final String  ATTR_SMART_DRYING="121";// 智能模式
    static final String  ATTR_LEFT_TIMING_TIME="141";// 开启时间
}
