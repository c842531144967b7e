/*
 * Two Robolectric tests on a switched-on mattress with the owner logged in and online, each
 * starting from the me page. One moves the shock seek bar, saves, and checks that the level
 * reached both the mattress and the server record and that home came back. The other publishes a
 * firmware version on the server and gives the mattress the same upgrade version. It then runs the
 * update screen and checks the progress bar, the success text and the version the server stores.
 */
package com.valnevel.mlily3.device;

import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.stub.device.MattressStandIn;
import com.valnevel.mlily3.ui.activity.DeviceUpdateActivity;
import com.valnevel.mlily3.ui.activity.LottieSuccessActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.ShockAdjustActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shock adjust from the me page, and the firmware update with its version report. */
@RunWith(RobolectricTestRunner.class)
public class ShockAndUpdateTest {
    private AppHost host;
    private MattressStandIn mattress;

    @Before
    public void setUp() throws Exception {
        host = DeviceRig.start();
        // Switched on before login, so that loginOnline can find it and wait for the online state.
        mattress = MattressStandIn.switchOn();
    }

    @Test
    public void shockAdjustSetsTheLevelOnTheMattressAndTheServer() throws Exception {
        MainActivity main = DeviceRig.loginOnline(host);
        DeviceRig.mePage(host, main);
        main.findViewById(R.id.rl_shock).performClick();
        ShockAdjustActivity adjust = (ShockAdjustActivity) host.runUntil(ShockAdjustActivity.class, 1000);
        ((SeekBar) adjust.findViewById(R.id.sb_level)).setProgress(4);
        adjust.findViewById(R.id.bt_save).performClick();
        assertTrue(host.runUntil(LottieSuccessActivity.class, 2000) instanceof LottieSuccessActivity);
        assertEquals(5, mattress.getShockLevel());
        assertEquals(5, host.server.device(mattress.getDeviceId()).shockLevel);
        // Identity check: after the success screen the app returns to the same home activity
        // rather than a new one.
        assertTrue(host.runUntil(MainActivity.class, 3000) == main);
    }

    @Test
    public void firmwareUpdateRunsTo100AndReportsTheVersion() throws Exception {
        // The config value names the version and the URL of its binary on this server; the
        // mattress is set to report that same version once it has been upgraded.
        host.server.setConfigValue("anti-snore-version", "1.1.0", host.server.baseUrl() + "firmware/1.1.0.bin");
        mattress.setUpgradeVersion("1.1.0");
        MainActivity main = DeviceRig.loginOnline(host);
        DeviceRig.mePage(host, main);
        main.findViewById(R.id.bt_update).performClick();
        DeviceUpdateActivity update = (DeviceUpdateActivity) host.runUntil(DeviceUpdateActivity.class, 1000);
        update.findViewById(R.id.tv_start).performClick();
        // 3000 ms of run time is enough for the update to finish; the bar must then stand at 100.
        host.run(3000);
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_update)).getProgress());
        assertTrue(DeviceRig.shows(update, R.string.text_update_success));
        // The server's device record takes the version reported after the upgrade.
        assertEquals("1.1.0", host.server.device(mattress.getDeviceId()).version);
    }
}
