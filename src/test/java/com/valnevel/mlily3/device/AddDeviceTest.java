/*
 * Drives adding an unbound mattress for a new user in the Robolectric app host. setUp starts from
 * cleared app state and first runs two Bluetooth connections that bind nothing: one to a device at
 * another address and one that fails. It then logs in NEW_USER, goes through DeviceRig.addDevice
 * until the Wi-Fi form is on top, and checks that the server bound the device and that home shows
 * the online text. Each test works on that form: one follows a successful Wi-Fi set-up to the
 * journey screen, the other follows the tips screen, a reported failure and an unanswered request
 * to the fail screen.
 */
package com.valnevel.mlily3.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.widget.TextView;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.stub.device.MattressStandIn;
import com.valnevel.mlily3.ui.activity.LottieSuccessActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.SetWifiActivity;
import com.valnevel.mlily3.ui.activity.SleepTravelActivity;
import com.valnevel.mlily3.ui.activity.WifiConnectFail;
import com.valnevel.mlily3.ui.activity.WifiConnectTips;
import com.valnevel.mlily3.ui.activity.WifiConnectingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding the mattress from the me page, its Wi-Fi set-up, and the fail screen. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private AppHost host;
    private MattressStandIn mattress;
    /**
     * The Wi-Fi form reached in setUp; the second test compares later SetWifiActivity instances to
     * it by identity.
     */
    private SetWifiActivity setWifi;

    @Before
    public void setUp() throws Exception {
        host = DeviceRig.start();
        mattress = MattressStandIn.switchOn(DeviceRig.NEW_ADDRESS);
        // Earlier picks: a device that is no mattress, then the mattress out of reach, its link reported failed.
        BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:DA:71:13");
        // Only the connection and service discovery are simulated for this address; nothing else
        // on it answers the manager.
        BleManager.getInstance().connect(speaker);
        shadowOf(speaker).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The shadow records each GATT opened on the device; the connect call above opened the
        // first.
        BluetoothGatt speakerGatt = shadowOf(speaker).getBluetoothGatts().get(0);
        shadowOf(speakerGatt).getGattCallback().onServicesDiscovered(speakerGatt, BluetoothGatt.GATT_SUCCESS);
        mattress.switchOff();
        BleManager.getInstance().connect(mattress.getDevice());
        // The mattress was switched off just before, so this link is reported as a failed
        // disconnect rather than a connection.
        shadowOf(mattress.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        // Switching on again at the same address gives a fresh object; the field is reassigned so
        // the tests read the powered-on one.
        mattress = MattressStandIn.switchOn(DeviceRig.NEW_ADDRESS);
        MainActivity main = host.logIn(DeviceRig.NEW_USER);
        setWifi = DeviceRig.addDevice(host, main);
        // The server's device record must now belong to user id 10002, the account logged in
        // above.
        assertEquals(10002, host.server.device(mattress.getDeviceId()).userId);
        assertTrue(DeviceRig.shows(main, R.string.text_online));
    }

    @Test
    public void wifiSetUpSucceedsThenHomeOpensTheJourney() throws Exception {
        // addDevice set the shadow Wi-Fi SSID to "\"HomeNet\"" with quotes; the form shows it as
        // HomeNet, quotes removed.
        assertEquals("HomeNet", ((TextView) setWifi.findViewById(R.id.tv_wifi_name)).getText().toString());
        DeviceRig.sendWifi(setWifi, "clé-secrète");
        // The check holds only if runUntil returns the success screen within 4000 ms of run time.
        assertTrue(host.runUntil(LottieSuccessActivity.class, 4000) instanceof LottieSuccessActivity);
        assertEquals("HomeNet", mattress.getWifiSsid());
        // The non-ASCII password must arrive on the mattress unchanged.
        assertEquals("clé-secrète", mattress.getWifiKey());
        assertTrue(host.runUntil(SleepTravelActivity.class, 3000) instanceof SleepTravelActivity);
    }

    @Test
    public void failureOrNoAnswerShowsTheFailScreenAndRetryGoesBackToTheForm() throws Exception {
        setWifi.findViewById(R.id.tv_connect_fail).performClick();
        host.runUntil(WifiConnectTips.class, 1000).findViewById(R.id.tv_got_it).performClick();
        // Identity, not type: "got it" must return to the same form rather than open a new one.
        assertTrue(host.runUntil(SetWifiActivity.class, 1000) == setWifi);

        mattress.setWifiReply(MattressStandIn.WifiReply.FAILURE);
        DeviceRig.sendWifi(setWifi, "wrong");
        host.runUntil(WifiConnectFail.class, 4000).findViewById(R.id.btn_retry).performClick();
        Activity again = host.runUntil(SetWifiActivity.class, 1000);
        // After a reported failure, retry opens a new form instance, which the rest of the test
        // fills.
        assertTrue(again instanceof SetWifiActivity && again != setWifi);

        // With no reply, the connecting screen is still on top after 30000 ms, and the fail screen
        // must follow within a further 8000 ms.
        mattress.setWifiReply(MattressStandIn.WifiReply.NONE);
        DeviceRig.sendWifi(again, "secret123");
        assertTrue(host.run(30000) instanceof WifiConnectingActivity);
        assertTrue(host.runUntil(WifiConnectFail.class, 8000) instanceof WifiConnectFail);
    }
}
