package com.valnevel.mlily3.mic.mqtt;

import android.content.Context;
import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.valnevel.mlily3.mic.utils.KLog;

import java.util.ArrayList;
import java.util.List;

import org.b.a.a.a.d;
import org.b.a.b.a.c_2;
import org.b.a.b.a.e;
import org.b.a.b.a.g;
import org.b.a.b.a.k;
import org.b.a.b.a.n;
import org.b.a.b.a.p;
import org.b.a.b.a.q;

/**
 * Process-wide singleton. getInstance is not synchronized, so the first call should come from a
 * single thread.
 */
public class MqttUtils {
    private static MqttUtils mInstance;
    //服务器地址
    private static String host = "tcp://mqtt-test.example:31883";
    private static String myTopic = "";
    private static String userName = "YOUR_MQTT_USERNAME";
    private static String passWord = "YOUR_MQTT_PASSWORD";
    private d client;
    private n conOpt;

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
     * Counts connection attempts for this instance's lifetime. Nothing here resets it, so only
     * release() followed by a new instance allows more than three.
     */
    private int connecCount = 0;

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

     private k mqttCallback = new k() {

        @Override
        public void connectionLost(Throwable cause) {
            // Reconnecting here uses up the same three-attempt allowance.
            doClientConnection();
        }

        @Override
        public void deliveryComplete(e token) {

        }


        @Override
        public void  messageArrived(String topic, q message) throws Exception{
            String body = new String(message.a());
            if (messageCallBack != null) {
                messageCallBack.receiveMessage(body);
            }
            String messageDetail = topic + ";qos:"+ message.c() + ";retained:"+ message.b();
            Log.i("Fabric", "messageArrived:" + body);
            Log.i("Fabric",messageDetail);
        }
    };

     private c_2 iMqttActionListener = new c_2() {

         @Override
         public void onSuccess(g arg0) {
             //连接成功
             Log.i("mqtt","连接成功 ");
             // Set before the call below, so it stays true even if that call throws p and the
             // listeners get onFail.
             mConnect = true;
             try {
                 //订阅myTopic话题
                 client.a(myTopic,1);
             } catch (p e1) {
                 a_2.a(e1);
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
         public void onFailure(g arg0, Throwable arg1) {
             //连接失败，重连
             a_2.a(arg1);
             // After disConnect(false), failures are neither retried nor reported to listeners.
             if (!autoReConnect){
                 return;
             }

             // The retry runs first. For example, attempts 1 and 2 fail and are retried. Attempt 3
             // fails, no retry is made, and listeners get onFail once.
             doClientConnection();
             if( connecCount >= 3 ){
                 mConnect = false;
                 for (MQTTConnectListener mqttConnectListener : mqttConnectListeners) {
                     mqttConnectListener.onFail();
                 }
             }
         }
     };


    /**
     * myTopic becomes "/app/" + topic, so "abc" gives "/app/abc". The raw topic goes to the d
     * constructor. connecCount is not reset here.
     */
    public void creatConnect(Context context,String topic){
        String host = MqttUtils.host;
        myTopic = "/app/" + topic;

        System.out.println("---service-----"+topic+"-----"+myTopic);
        client = new d(context, host, topic);
        //设置MQTT监听并且接受消息
        client.a(mqttCallback);

        conOpt = new n();

        conOpt.c(4);

        conOpt.a(true);
        // 设置超时时间 单位为秒
        conOpt.b(10);
        //设置会话心跳时间 单位为秒
        conOpt.a(20);
        //设置连接的密码和用户名
        if (passWord != null){
            conOpt.a(passWord.toCharArray());
        }
        if (userName != null){
            conOpt.a(userName);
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

        if (!client.a()) {
            try {
                // connecCount is incremented before the call, so an attempt that throws p still
                // counts toward the three.
                if( connecCount < 3 ){
                    connecCount++;
                    client.a(conOpt, null, iMqttActionListener);
                }

            } catch (p e) {
                a_2.a(e);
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
        // false covers both "not attempted" and "p thrown". Callers cannot tell which.
        if (client != null && client.a()) {
            KLog.d( "Publishing to topic \"" + topic + "\" qos " + qos);
            q message = new q(msg);
            message.b(qos);
            try {
                client.a(topic, message);
                flag = true;
            } catch (p e) {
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
        if (client != null && client.a()) {
            KLog.d("Subscribing to topic \"" + topic + "\" qos " + qos+"");
            try {
                client.a(topic, qos);
                flag = true;
            } catch (p e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Read by onFailure to decide whether to retry. Set by creatConnect and disConnect.
     */
    boolean autoReConnect = false;

    /**
     * 断开连接
     */
    public void disConnect(boolean reconnect) throws p {
        // Set first, even when there is no client to disconnect.
        autoReConnect = reconnect;
        KLog.d("Fabric--mqtt disconect");
        if (client != null && client.a()) {
            client.d();
        }

    }
}
