/*
 * Two Robolectric tests, each starting from DeviceRig.start. One logs in the owner with the
 * mattress online and checks that live figures set on the mattress reach the monitor screen. The
 * other sends Bluetooth state and link broadcasts to the application and reads the latest toast
 * after each one.
 */
package com.valnevel.mlily3.device;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.stub.device.MattressStandIn;
import com.valnevel.mlily3.ui.activity.MonitorDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The live monitor and the Bluetooth state receiver. */
@RunWith(RobolectricTestRunner.class)
public class MonitorAndBluetoothTest {

    @Test
    public void monitorShowsTheLiveHeartAndBreath() throws Exception {
        AppHost host = DeviceRig.start();
        MattressStandIn mattress = MattressStandIn.switchOn();
        DeviceRig.loginOnline(host);
        // The monitor is launched directly with an empty intent, not through the home screen.
        MonitorDataActivity monitor = host.launch(MonitorDataActivity.class, new Intent());
        // 71 and 17 are the figures the two text views must show after 1500 ms of run time.
        mattress.setLive(71, 17, false, true);
        host.run(1500);
        assertEquals("71", ((TextView) monitor.findViewById(R.id.tv_heart_rate)).getText().toString());
        assertEquals("17", ((TextView) monitor.findViewById(R.id.tv_breath_rate)).getText().toString());
    }

    @Test
    public void bluetoothOffOnAndLinksAreToasted() throws Exception {
        DeviceRig.start();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = MattressStandIn.switchOn().getDevice();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Idling the main looper delivers the broadcast and runs the receiver before the toast is
        // read; without it the latest toast could be an older one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("蓝牙已关闭", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("蓝牙已开启", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is built from the device's own name, so it follows whatever name the
        // mattress device reports.
        assertEquals("蓝牙设备:" + device.getName() + "已链接", ShadowToast.getTextOfLatestToast());
    }
}
