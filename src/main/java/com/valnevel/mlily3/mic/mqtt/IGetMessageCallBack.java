/*
 * Callback that MqttUtils gives each arrived payload, decoded to a String.
 */
package com.valnevel.mlily3.mic.mqtt;

public interface IGetMessageCallBack {
    void receiveMessage(String message);
}
