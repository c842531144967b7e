/*
 * Turns Bluetooth system broadcasts into BleEvent posts on the RxBus, each paired with a short
 * toast. It handles a device link connecting or dropping and the adapter turning on or off. Any
 * other action matches no case and is ignored.
 */
package com.valnevel.mlily3.mic.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valnevel.mlily3.mic.bus.BleEvent;
import com.valnevel.mlily3.service.bus.RxBus;

public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The device is used only in the two ACL cases. The adapter state broadcast does not carry
        // this extra.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (action){
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                RxBus.get().post(new BleEvent(BleEvent.BLE_CONNECT));
                Toast.makeText(context, "蓝牙设备:" + device.getName() + "已链接", Toast.LENGTH_SHORT).show();
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                RxBus.get().post(new BleEvent(BleEvent.BLE_DISCONNECT));
                Toast.makeText(context, "蓝牙设备:" + device.getName() + "已断开", Toast.LENGTH_SHORT).show();
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The extra defaults to 0 when it is absent. That matches neither STATE_ON nor
                // STATE_OFF, so nothing is posted.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                System.out.println("蓝牙状态改变----" + blueState);
                // Transitional states, such as turning on or turning off, match no case and are
                // only logged.
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        Toast.makeText(context, "蓝牙已开启", Toast.LENGTH_SHORT).show();
                        RxBus.get().post(new BleEvent(BleEvent.BLE_ON));
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Toast.makeText(context, "蓝牙已关闭", Toast.LENGTH_SHORT).show();
                        RxBus.get().post(new BleEvent(BleEvent.BLE_OFF));
                        break;
                }
                break;
        }
    }
}
