/*
 * Carries a Bluetooth state code over the RxBus. BluetoothStateBroadcastReceive builds each one
 * with one of the four constants below. Only type has a getter. value appears only in toString.
 */
package com.valnevel.mlily3.mic.bus;

import com.valnevel.mlily3.util.KLog;

public class BleEvent {

    public static final int  BLE_ON = 2;
    public static final int  BLE_OFF = 1;
    public static final int BLE_CONNECT = 3;
    public static final int BLE_DISCONNECT = 4;

    private int type;

    private boolean value;

    private boolean status = false;
    private boolean connect = false;

    public BleEvent(int type, boolean value){
        this.type =type;
        this.value = value;
    }

    /**
     * The single-argument form fixes value to false and logs the type.
     */
    public BleEvent(int type){
        this.type =type;
        this.value = false;
        KLog.v("BleEvent---->"+type);
    }

    public int getType(){
        return type;
    }

    @Override
    public String toString() {
        return "BleEvent{" +
                "type=" + type +
                ", value=" + value +
                '}';
    }
}
