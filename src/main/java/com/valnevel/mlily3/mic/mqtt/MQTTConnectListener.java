/*
 * MqttUtils calls onSuccess after subscribing, and onFail on connect failure.
 */
package com.valnevel.mlily3.mic.mqtt;

public interface MQTTConnectListener {

    void onFail();
    void onSuccess();
}
