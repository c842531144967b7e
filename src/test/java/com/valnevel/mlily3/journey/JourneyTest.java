/*
 * Robolectric tests of the sleep journey screens. setUp adds the mattress for the new user, sends
 * the Wi-Fi password and waits until the journey screen opens, so each test starts there. The
 * click helper presses a view on the top activity and runs 700 ms. The tests check the journey
 * status stored on the server account, the shock mode and commands seen by the mattress, and which
 * activity ends up on top.
 */
package com.valnevel.mlily3.journey;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.device.DeviceRig;
import com.valnevel.mlily3.stub.device.MattressStandIn;
import com.valnevel.mlily3.stub.server.Store;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.ShockAdjustActivity;
import com.valnevel.mlily3.ui.activity.SleepTravelActivity;
import com.valnevel.mlily3.ui.activity.SleepTravelDetailActivity;
import com.valnevel.mlily3.ui.activity.SleepTravelPartOneActivity;
import com.valnevel.mlily3.ui.activity.SleepTravelPartTwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sleep journey, from where the program opens it: the home screen once a new user has added the
 * mattress and set up its Wi-Fi, and the me page.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    private AppHost host;
    private MattressStandIn mattress;
    private Store.Account user;

    @Before
    public void setUp() throws Exception {
        host = DeviceRig.start();
        mattress = MattressStandIn.switchOn(DeviceRig.NEW_ADDRESS);
        // The server's account object for the new user; the tests read its journey status after
        // each step.
        user = host.server.user(DeviceRig.NEW_USER);
        DeviceRig.sendWifi(DeviceRig.addDevice(host, host.logIn(DeviceRig.NEW_USER)), "secret123");
        assertTrue(host.runUntil(SleepTravelActivity.class, 8000) instanceof SleepTravelActivity);
    }

    private void click(int id) throws Exception {
        host.click(id);
        // 700 ms of run time lets the click's requests and screen change finish before the next
        // check.
        host.run(700);
    }

    @Test
    public void cancelSetsTheStatusAndGoesHome() throws Exception {
        click(R.id.ab_cancel);
        // Cancelling stores status 10 on the server account.
        assertEquals(10, user.sleepTourismStatus);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void joinTurnsTheShockOffSkipLeadsToPartTwoAndTheMePageLeadsBack() throws Exception {
        // Counted before joining because set-up may already have sent this command; joining must
        // add exactly one more.
        int shockSets = Collections.frequency(mattress.getCommands(), "device_set_req");
        click(R.id.ab_join);
        assertTrue(host.top() instanceof SleepTravelPartOneActivity);
        assertEquals(shockSets + 1, Collections.frequency(mattress.getCommands(), "device_set_req"));
        assertEquals(0, mattress.getShockMode());
        click(R.id.tv_skip);
        // Skipping asks for confirmation; the positive button of that dialog leads on to part two.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_dialog_positive).performClick();
        assertTrue(host.run(500) instanceof SleepTravelPartTwoActivity);

        click(R.id.bt_start);
        assertTrue(host.top() instanceof ShockAdjustActivity);
        // Starting from part two opens shock adjust and turns the shock mode on (1) on the
        // mattress.
        assertEquals(1, mattress.getShockMode());
        host.back();
        click(R.id.bt_start_later);
        // "Start later" stores status 11 and turns the shock mode back off.
        assertEquals(11, user.sleepTourismStatus);
        assertEquals(0, mattress.getShockMode());
        click(R.id.ab_travel);
        assertTrue(host.top() instanceof SleepTravelPartTwoActivity);
        // Switching the mattress off and running 300 ms makes the next start show the snore-toggle
        // tip toast instead of going on.
        mattress.switchOff();
        host.run(300);
        click(R.id.bt_start);
        assertEquals(host.top().getString(R.string.text_tip_snore_toggle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailSubscribeAddsTheJourney() throws Exception {
        click(R.id.ab_join);
        // Here start right after joining opens the detail screen, without skip and part two.
        click(R.id.bt_start);
        assertTrue(host.top() instanceof SleepTravelDetailActivity);
        click(R.id.bt_start_sub);
        // Subscribing stores status 1 and closes the detail screen.
        assertEquals(1, user.sleepTourismStatus);
        assertTrue(!(host.top() instanceof SleepTravelDetailActivity));
    }
}
