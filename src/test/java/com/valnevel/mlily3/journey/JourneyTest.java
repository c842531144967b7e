package com.valnevel.mlily3.journey;

import android.app.Activity;
import android.content.Intent;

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
 * J18–J21 the sleep journey, over the home screen with the mattress online (the journey screen opening after the
 * device is added is in AddDeviceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    private AppHost host;
    private MattressStandIn mattress;
    private Store.Account owner;

    @Before
    public void setUp() throws Exception {
        host = DeviceRig.start();
        mattress = MattressStandIn.switchOn();
        owner = host.server.user(DeviceRig.OWNER);
        DeviceRig.loginOnline(host);
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        host.launch(screen, new Intent());
        return host.run(100);
    }

    private void click(int id) throws Exception {
        host.top().findViewById(id).performClick();
        host.run(1000);
    }

    @Test
    public void cancelSetsTheStatusAndJoinGoesToTheIntroWithTheShockOff() throws Exception {
        open(SleepTravelActivity.class);
        click(R.id.ab_cancel);
        assertEquals(10, owner.sleepTourismStatus);
        assertTrue(host.top() instanceof MainActivity);
        int shockSets = Collections.frequency(mattress.getCommands(), "device_set_req");
        open(SleepTravelActivity.class);
        click(R.id.ab_join);
        assertTrue(host.top() instanceof SleepTravelPartOneActivity);
        assertEquals(shockSets + 1, Collections.frequency(mattress.getCommands(), "device_set_req"));
        assertEquals(0, mattress.getShockMode());
    }

    @Test
    public void gotItAddsTheJourneyAndSkipAsksThenGoesToPartTwo() throws Exception {
        open(SleepTravelPartOneActivity.class);
        click(R.id.bt_got_it);
        assertEquals(1, owner.sleepTourismStatus);
        assertTrue(!(host.top() instanceof SleepTravelPartOneActivity));
        open(SleepTravelPartOneActivity.class);
        click(R.id.tv_skip);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_dialog_positive).performClick();
        assertTrue(host.run(500) instanceof SleepTravelPartTwoActivity);
    }

    @Test
    public void detailSubscribeAddsTheJourney() throws Exception {
        open(SleepTravelPartOneActivity.class);
        click(R.id.bt_start);
        assertTrue(host.top() instanceof SleepTravelDetailActivity);
        click(R.id.bt_start_sub);
        assertEquals(1, owner.sleepTourismStatus);
        assertTrue(!(host.top() instanceof SleepTravelDetailActivity));
    }

    @Test
    public void partTwoStartNeedsTheDeviceLaterTurnsTheShockOffAndTheMePageLeadsBack() throws Exception {
        open(SleepTravelPartTwoActivity.class);
        click(R.id.bt_start);
        assertTrue(host.top() instanceof ShockAdjustActivity);
        assertEquals(1, mattress.getShockMode());
        host.back();
        click(R.id.bt_start_later);
        assertEquals(11, owner.sleepTourismStatus);
        assertEquals(0, mattress.getShockMode());
        DeviceRig.mePage(host, (MainActivity) host.top());
        click(R.id.ab_travel);
        assertTrue(host.top() instanceof SleepTravelPartTwoActivity);
        mattress.switchOff();
        host.run(300);
        open(SleepTravelPartTwoActivity.class);
        click(R.id.bt_start);
        assertEquals(host.top().getString(R.string.text_tip_snore_toggle), ShadowToast.getTextOfLatestToast());
    }
}
