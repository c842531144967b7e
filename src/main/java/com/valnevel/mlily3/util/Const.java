package com.valnevel.mlily3.util;

/**
 * Server addresses. Each is a setting: the Java system property named beside it overrides the
 * default when set. API_BASE_URL is also rewritten by the register screens' server choice.
 */
public class Const {

    /**
     * Base URL of the REST API (system property mlily.api.base.url).
     */
    public static String API_BASE_URL = System.getProperty("mlily.api.base.url", "https://app-api.example/3.0/");

    /**
     * MQTT broker URL (system property mlily.mqtt.url).
     */
    public static String MQTT_BROKER_URL = System.getProperty("mlily.mqtt.url", "tcp://mqtt-test.example:31883");
}
