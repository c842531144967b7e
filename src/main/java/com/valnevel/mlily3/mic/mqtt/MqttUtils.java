package com.valnevel.mlily3.mic.mqtt;

import android.content.Context;
import android.util.Log;

import com.valnevel.mlily3.util.Const;
import com.valnevel.mlily3.util.KLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Process-wide singleton. getInstance is not synchronized, so the first call should come from a
 * single thread.
 */
public class MqttUtils {
    private static MqttUtils mInstance;
    //服务器地址
    private static String host = Const.MQTT_BROKER_URL;
    private static String myTopic = "";
    private static String userName = "YOUR_MQTT_USERNAME";
    private static String passWord = "YOUR_MQTT_PASSWORD";
    private MqttAndroidClient client;
    private MqttConnectOptions conOpt;

    private String clientId = "YOUR_MQTT_CLIENT_ID";
    private boolean mConnect;
    private IGetMessageCallBack messageCallBack;
    private MQTTConnectListener mqttConnectCallBack;
    /**
     * Plain ArrayList. A listener added twice is notified twice. Adding or removing a listener
     * inside onSuccess or onFail throws ConcurrentModificationException.
     */
    private List<MQTTConnectListener> mqttConnectListeners = new ArrayList<>();
    /**
     * Counts connection attempts since the last successful connect. Only a successful connect
     * resets it, so after three failures in a row only release() followed by a new instance
     * allows more.
     */
    private int connectCount = 0;

    private MqttUtils() {
    }

    public void addMqttConnectListener(MQTTConnectListener mqttConnectListener){
        mqttConnectListeners.add(mqttConnectListener);
    }

    public static MqttUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MqttUtils();
        }
        return mInstance;
    }

    /**
     * If disConnect throws, the exception is swallowed and mInstance is left set.
     */
    public static void release() {
        try {
            if (mInstance != null) {
                mInstance.disConnect(false);
                mInstance = null;
            }
        } catch (Exception e) {

        }
    }

     private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            mConnect = false;
            // Reconnecting here uses up the same three-attempt allowance.
            doClientConnection();
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }


        @Override
        public void  messageArrived(String topic, MqttMessage message) throws Exception{
            String body = new String(message.getPayload());
            if (messageCallBack != null) {
                messageCallBack.receiveMessage(body);
            }
            String messageDetail = topic + ";qos:"+ message.getQos() + ";retained:"+ message.isRetained();
            Log.i("Fabric", "messageArrived:" + body);
            Log.i("Fabric",messageDetail);
        }
    };

     private IMqttActionListener iMqttActionListener = new IMqttActionListener() {

         @Override
         public void onSuccess(IMqttToken asyncActionToken) {
             //连接成功
             Log.i("mqtt","连接成功 ");
             // Set before the call below, so it stays true even if that call throws MqttException and the
             // listeners get onFail.
             mConnect = true;
             connectCount = 0;
             try {
                 //订阅myTopic话题
                 client.subscribe(myTopic,1);
             } catch (MqttException e1) {
                 e1.printStackTrace();
                 for (MQTTConnectListener mqttConnectListener : mqttConnectListeners) {
                     mqttConnectListener.onFail();
                 }
                 return;
             }

             if (mqttConnectCallBack != null){
                 mqttConnectCallBack.onSuccess();
             }
             for (MQTTConnectListener mqttConnectListener : mqttConnectListeners) {
                 mqttConnectListener.onSuccess();
             }
         }

         @Override
         public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
             //连接失败，重连
             exception.printStackTrace();
             // After disConnect(false), failures are neither retried nor reported to listeners.
             if (!autoReConnect){
                 return;
             }

             // For example, attempts 1 and 2 fail and are retried. Attempt 3 fails, no retry is
             // made, and listeners get onFail once.
             if( connectCount >= 3 ){
                 mConnect = false;
                 for (MQTTConnectListener mqttConnectListener : mqttConnectListeners) {
                     mqttConnectListener.onFail();
                 }
             } else {
                 doClientConnection();
             }
         }
     };


    /**
     * myTopic becomes "/app/" + topic, so "abc" gives "/app/abc". The raw topic goes to the
     * MqttAndroidClient constructor as the client id. connectCount is not reset here.
     */
    public void createConnect(Context context,String topic){
        myTopic = "/app/" + topic;

        System.out.println("---service-----"+topic+"-----"+myTopic);
        client = new MqttAndroidClient(context, host, topic);
        //设置MQTT监听并且接受消息
        client.setCallback(mqttCallback);

        conOpt = new MqttConnectOptions();

        conOpt.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

        conOpt.setCleanSession(true);
        // 设置超时时间 单位为秒
        conOpt.setConnectionTimeout(10);
        //设置会话心跳时间 单位为秒
        conOpt.setKeepAliveInterval(20);
        //设置连接的密码和用户名
        if (passWord != null){
            conOpt.setPassword(passWord.toCharArray());
        }
        if (userName != null){
            conOpt.setUserName(userName);
        }
        // Must be set before connecting so that a first failure in onFailure is retried.
        autoReConnect = true;

        doClientConnection();

    }

    public void setIGetMessageCallBack(IGetMessageCallBack messageCallBack){
        this.messageCallBack = messageCallBack;
    }

    public void removeMqttConnectListener(MQTTConnectListener mqttConnectListener){
        mqttConnectListeners.remove(mqttConnectListener);
    }

    /**
     * 未连接时发起连接，最多尝试3次
     */
    private void doClientConnection() {

        if (!client.isConnected()) {
            try {
                // connectCount is incremented before the call, so an attempt that throws MqttException still
                // counts toward the three.
                if( connectCount < 3 ){
                    connectCount++;
                    client.connect(conOpt, null, iMqttActionListener);
                }

            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }


    public boolean getConnectStatus(){
        return mConnect;
    }

    /**
     * 发布消息
     *
     * @param topic 主题
     * @param qos 服务质量
     * @param msg 消息内容
     */
    public boolean publish(String topic, int qos, byte[] msg) {

        boolean flag = false;
        // false covers both "not attempted" and "MqttException thrown". Callers cannot tell which.
        if (client != null && client.isConnected()) {
            KLog.d( "Publishing to topic \"" + topic + "\" qos " + qos);
            MqttMessage message = new MqttMessage(msg);
            message.setQos(qos);
            try {
                client.publish(topic, message);
                flag = true;
            } catch (MqttException e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 订阅某个主题
     *
     * @param topic 主题
     * @param qos 服务质量
     */
    public boolean subscribe(String topic, int qos) {

        boolean flag = false;
        if (client != null && client.isConnected()) {
            KLog.d("Subscribing to topic \"" + topic + "\" qos " + qos+"");
            try {
                client.subscribe(topic, qos);
                flag = true;
            } catch (MqttException e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Read by onFailure to decide whether to retry. Set by createConnect and disConnect.
     */
    boolean autoReConnect = false;

    /**
     * 断开连接
     */
    public void disConnect(boolean reconnect) throws MqttException {
        // Set first, even when there is no client to disconnect.
        autoReConnect = reconnect;
        KLog.d("Fabric--mqtt disconect");
        if (client != null && client.isConnected()) {
            client.disconnect();
        }

    }
}
