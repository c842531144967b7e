/*
 * Robolectric tests of the sync button on home, against a mattress that holds a chosen number of
 * nights. The sync helper clicks the button and returns the latest dialog. The tests then check
 * the upload dialog, the toasts for none or too few nights, skipping, and the uploads the server
 * stores. The last test marks the owner as on day 3 of the journey, syncs, and follows the sleep
 * detail screen that opens to the feedback it sends.
 */
package com.valnevel.mlily3.device;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.stub.device.MattressStandIn;
import com.valnevel.mlily3.stub.server.Store;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.SleepDetailActivity;
import com.valnevel.mlily3.widget.dialog.UploadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Syncing the nights from the mattress, and the sleep detail it leads to during the journey. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private AppHost host;
    private MattressStandIn mattress;

    @Before
    public void setUp() throws Exception {
        host = DeviceRig.start();
        mattress = MattressStandIn.switchOn();
    }

    /**
     * ShadowDialog.getLatestDialog returns the most recent dialog shown, so if the click opens
     * none, the caller gets an earlier dialog or null.
     */
    private Dialog sync(MainActivity main) throws Exception {
        main.findViewById(R.id.aiv_sync_sub).performClick();
        host.run(200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void threeNightsArePulledUploadedAndShownInTheDayReport() throws Exception {
        // Three nights: the upload dialog shows, closes within 5000 ms, and the server stores
        // three uploads.
        mattress.holdNights(3);
        MainActivity main = DeviceRig.loginOnline(host);
        Dialog progress = sync(main);
        assertTrue(progress instanceof UploadDialog && progress.isShowing());
        host.run(5000);
        assertFalse(progress.isShowing());
        assertEquals(3, host.server.store().uploads.size());
        // User 10001 is the owner; the home report must contain the score of yesterday's stored
        // night.
        Store.Night last = host.server.store().night(10001, LocalDate.now().minusDays(1));
        assertTrue(AppHost.texts(main).contains(String.valueOf(last.score())));
    }

    @Test
    public void noNightsOrTooFewGiveTheirMessages() throws Exception {
        MainActivity main = DeviceRig.loginOnline(host);
        sync(main);
        assertEquals(main.getString(R.string.text_no_data), ShadowToast.getTextOfLatestToast());
        // Two nights give the too-few toast: the nights stay on the mattress and nothing is
        // uploaded, while three nights (above) upload.
        mattress.holdNights(2);
        sync(main);
        assertEquals(main.getString(R.string.text_report_too_few), ShadowToast.getTextOfLatestToast());
        assertEquals(2, mattress.nightCount());
        assertTrue(host.server.store().uploads.isEmpty());
    }

    @Test
    public void skipCancelsThePull() throws Exception {
        mattress.holdNights(3);
        MainActivity main = DeviceRig.loginOnline(host);
        Dialog progress = sync(main);
        // The skip button inside the upload dialog stops the pull; the three nights remain on the
        // mattress and nothing reaches the server.
        progress.findViewById(R.id.tv_skip).performClick();
        host.run(3000);
        assertFalse(progress.isShowing());
        assertEquals(3, mattress.nightCount());
        assertTrue(host.server.store().uploads.isEmpty());
    }

    @Test
    public void duringTheJourneyTheSleepDetailShowsTheSummaryAndSendsTheLevel() throws Exception {
        Store.Account owner = host.server.user(DeviceRig.OWNER);
        owner.sleepTourismStatus = 1;
        // With status 1 and a start two days ago, today counts as day 3, which is the number
        // passed to text_travel_day below.
        owner.sleepTourismStart = LocalDate.now().minusDays(2);
        mattress.holdNights(3);
        sync(DeviceRig.loginOnline(host));
        SleepDetailActivity detail = (SleepDetailActivity) host.runUntil(SleepDetailActivity.class, 6000);
        assertTrue(AppHost.texts(detail).contains(detail.getString(R.string.text_travel_day, 3)));
        RadioGroup level = detail.findViewById(R.id.rg_level);
        // Checking the second radio button (index 1) sends content "2" in the feedback.
        level.check(level.getChildAt(1).getId());
        detail.findViewById(R.id.bt_bottom).performClick();
        host.run(1000);
        Map<String, String> feedback = host.server.reportFeedbacks().get(0);
        assertEquals("2", feedback.get("content"));
        // Sending the feedback also closes the detail screen.
        assertTrue(detail.isFinishing());
    }
}
