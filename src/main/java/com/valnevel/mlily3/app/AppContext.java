/*
 * Application subclass that stores itself for AppContext.get() in onCreate and registers one
 * BluetoothStateBroadcastReceive for adapter on/off broadcasts and ACL connect and disconnect
 * broadcasts.
 */
package com.valnevel.mlily3.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.valnevel.mlily3.mic.ble.BluetoothStateBroadcastReceive;

/**
 * The application. get() gives it to code that has no context of its own.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the application itself with no matching unregister, so it keeps getting
        // these broadcasts for as long as the process runs.
        registerReceiver(new BluetoothStateBroadcastReceive(), filter);
    }
}
