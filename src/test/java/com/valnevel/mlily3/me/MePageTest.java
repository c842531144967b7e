/*
 * Drives the logged-in app's me tab under Robolectric against an in-process API server, and checks
 * both what the screens show and what the server recorded. setUp gives each test a fresh server
 * and host and empties the global and device caches, so no user or device state carries over
 * between tests; tearDown closes the session. Each test calls openMe first, because it stores the
 * main activity and the tab's root view that open and the assertions read. Screens are reached by
 * clicking a row and waiting for the expected activity to come to the top, and asynchronous
 * results are awaited by polling a condition with a timeout.
 */
package com.valnevel.mlily3.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.report.Session;
import com.valnevel.mlily3.stub.server.ApiServer;
import com.valnevel.mlily3.ui.activity.AboutActivity;
import com.valnevel.mlily3.ui.activity.AccountBindActivity;
import com.valnevel.mlily3.ui.activity.BindEmailActivity;
import com.valnevel.mlily3.ui.activity.FeedbackActivity;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.MyFocusActivity;
import com.valnevel.mlily3.ui.activity.MyQRCodeActivity;
import com.valnevel.mlily3.ui.activity.VerifyPhoneEmailActivity;
import com.valnevel.mlily3.ui.fragment.FiveFragment;
import com.valnevel.mlily3.ui.fragment.OneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.valnevel.mlily3.report.Session.fragment;
import static com.valnevel.mlily3.report.Session.text;
import static com.valnevel.mlily3.report.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "me" page and the profile load, from login on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MePageTest {
    /**
     * Rebuilt in every setUp. The tests read its records (devices, users, issued codes, feedback,
     * requests) to check what the app actually sent, not only what it displayed.
     */
    private ApiServer server;
    private AppHost host;
    /**
     * Both are set by openMe and stay null until it runs, so open and the assertions that read
     * them need openMe first.
     */
    private MainActivity main;
    private View me;

    /**
     * The caches are cleared after the host is built, so a user bean or device list left by an
     * earlier test cannot satisfy a wait such as the user-loaded check.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        host = new AppHost(server);
        MGlobal.get().clearGlobalCache();
        DeviceCacheManager.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        Session.close(host);
    }

    /**
     * The me tab is clicked before FiveFragment's view is taken, so the fragment's view exists
     * when it is read. The closing run lets the tab start its loads, but tests still wait on their
     * own conditions because those loads can take longer.
     */
    private void openMe(String account) throws Exception {
        main = host.logIn(account);
        main.findViewById(R.id.tv_tab_me).performClick();
        me = fragment(main, FiveFragment.class).getView();
        host.run(200);
    }

    /**
     * Waits up to 5000 for the given activity on top. The assertion message prints whatever
     * activity was on top, which shows which screen opened instead when the check fails.
     */
    private Activity open(int row, Class<? extends Activity> screen) throws Exception {
        me.findViewById(row).performClick();
        Activity top = host.runUntil(screen, 5000);
        assertTrue(String.valueOf(top), screen.isInstance(top));
        return top;
    }

    /**
     * Sets the text directly, with no key events. This only works for screens that read the field
     * when a button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The bound device shows offline; delete asks, unbinds on the server and empties the card. */
    @Test
    public void deviceCardShowsTheBoundDeviceAndUnbindEmptiesIt() throws Exception {
        // This account owns a bound device. The card shows it offline, with 021F, the tail of the
        // server's device id A4C1385D021F.
        openMe("13800000000");
        until(host, "offline card", () -> "Offline".equals(text(me, R.id.tv_device_state)), 10000);
        assertEquals("021F", text(me, R.id.tv_device_id));
        // Delete opens a confirmation dialog, and its right-hand button confirms the unbind.
        me.findViewById(R.id.ll_device_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_right).performClick();
        until(host, "empty card", () -> "No device".equals(text(me, R.id.tv_device_state)), 10000);
        assertEquals("Add device", text(me, R.id.tv_bt));
        // The server no longer holds the device under its full id, so the unbind reached the
        // server and did not only empty the card.
        assertNull(server.device("A4C1385D021F"));
    }

    /** The account screen shows the account and binds an e-mail with the code sent to it. */
    @Test
    public void accountBindShowsTheAccountAndBindsAnEmail() throws Exception {
        openMe("13800000000");
        Activity bind = open(R.id.layout_account_bind, AccountBindActivity.class);
        // The bound accounts load asynchronously. Waiting for the phone number means the e-mail
        // row's text is no longer a default when it is checked.
        until(host, "bound accounts", () -> "13800000000".equals(text(bind.getWindow().getDecorView(), R.id.tv_mobile)), 5000);
        assertEquals("Not linked", text(bind.getWindow().getDecorView(), R.id.tv_email));
        bind.findViewById(R.id.ll_email).performClick();
        Activity email = host.runUntil(BindEmailActivity.class, 3000);
        // An address the screen rejects shows an error text and does not move on to the verify
        // screen.
        type(email, R.id.et_account, "not-an-email");
        email.findViewById(R.id.tv_next).performClick();
        assertFalse(text(email.getWindow().getDecorView(), R.id.tv_error).isEmpty());
        host.run(100);
        type(email, R.id.et_account, "alex@mail.test");
        email.findViewById(R.id.tv_next).performClick();
        Activity verify = host.runUntil(VerifyPhoneEmailActivity.class, 5000);
        // The server keeps the last code it issued for each address. Waiting for it shows the send
        // request arrived before the code is typed.
        until(host, "code sent", () -> server.lastCode("alex@mail.test") != null, 5000);
        type(verify, R.id.et_code, server.lastCode("alex@mail.test"));
        verify.findViewById(R.id.tv_next).performClick();
        assertTrue(host.runUntil(AccountBindActivity.class, 5000) instanceof AccountBindActivity);
        // The e-mail is read from whichever activity is on top at each poll, not from the bind
        // reference taken earlier.
        until(host, "e-mail shown", () -> "alex@mail.test".equals(text(host.top().getWindow().getDecorView(), R.id.tv_email)), 5000);
        // The user record on the server must carry the address, so the binding was stored and not
        // only shown.
        assertEquals("alex@mail.test", server.user("13800000000").email);
    }

    /** A WeChat sign-in binds that account; tapping the bound row unbinds it. */
    @Test
    public void thirdPartyAccountIsBoundAndUnbound() throws Exception {
        openMe("13800000000");
        Activity bind = open(R.id.layout_account_bind, AccountBindActivity.class);
        // Waits for the loaded state first, so the click lands on a row that already reflects the
        // server.
        until(host, "bound accounts", () -> "Not linked".equals(text(bind.getWindow().getDecorView(), R.id.tv_wechat)), 5000);
        bind.findViewById(R.id.ll_wechat).performClick();
        until(host, "bound", () -> "Linked".equals(text(bind.getWindow().getDecorView(), R.id.tv_wechat)), 5000);
        assertTrue(server.user("13800000000").thirdParty.containsKey("wechat"));
        host.run(100);
        // The same row clicked while linked unbinds.
        bind.findViewById(R.id.ll_wechat).performClick();
        until(host, "unbound", () -> "Not linked".equals(text(bind.getWindow().getDecorView(), R.id.tv_wechat)), 5000);
        assertFalse(server.user("13800000000").thirdParty.containsKey("wechat"));
    }

    /** Feedback is refused empty and stored by the server when written. */
    @Test
    public void feedbackIsStored() throws Exception {
        openMe("13800000000");
        Activity feedback = open(R.id.layout_feedback, FeedbackActivity.class);
        feedback.findViewById(R.id.tv_submit).performClick();
        // Runs the host before checking, so a request from the empty submit would have had time to
        // arrive. An immediate check could pass even if a request were still on its way.
        host.run(300);
        assertTrue(server.feedbacks().isEmpty());
        type(feedback, R.id.et_feedback, "The week chart is great");
        feedback.findViewById(R.id.tv_submit).performClick();
        until(host, "stored", () -> !server.feedbacks().isEmpty(), 5000);
        // Reads the content field of the first stored feedback.
        assertEquals("The week chart is great", server.feedbacks().get(0).get("content"));
        // After a successful submit the feedback screen gives way to the main activity.
        assertTrue(host.runUntil(MainActivity.class, 3000) instanceof MainActivity);
    }

    /** Follow a user by id: in the list and in the report home; cancel takes them out again. */
    @Test
    public void followAnotherUserAndCancel() throws Exception {
        // Before any follow, this account's home holds only its own score card.
        openMe("sam@mail.test");
        // The home's list is taken once and read again after later tab switches.
        RecyclerView home = fragment(main, OneFragment.class).getView().findViewById(R.id.rv_fragment_one);
        until(host, "own score", () -> home.getAdapter().getItemCount() == 1, 10000);
        // The row with this id opens the follow list.
        Activity focus = open(R.id.tv_scan_qrcode, MyFocusActivity.class);
        RecyclerView list = focus.findViewById(R.id.rv_focus);
        type(focus, R.id.et_follow_id, "10001");
        focus.findViewById(R.id.tv_add_follow).performClick();
        // The list holds two entries after the follow and one after the cancel below, and the
        // server records the followed id.
        until(host, "followed in the list", () -> list.getAdapter().getItemCount() == 2, 5000);
        assertTrue(server.user("sam@mail.test").follows.contains(10001));
        host.back();
        main.findViewById(R.id.tv_tab_report).performClick();
        until(host, "followed in the report home", () -> home.getAdapter().getItemCount() == 2, 10000);

        // The follow list is opened again as a new activity, so its list is looked up again as
        // list2.
        main.findViewById(R.id.tv_tab_me).performClick();
        focus = open(R.id.tv_scan_qrcode, MyFocusActivity.class);
        RecyclerView list2 = focus.findViewById(R.id.rv_focus);
        // Waits on the laid-out child count, not the adapter count, because getChildAt(1) below
        // needs the second row to be laid out.
        until(host, "list", () -> list2.getChildCount() == 2, 5000);
        // The second row is selected before cancel is clicked.
        list2.getChildAt(1).performClick();
        focus.findViewById(R.id.tv_cancel_follow).performClick();
        until(host, "cancelled", () -> list2.getAdapter().getItemCount() == 1, 5000);
        assertFalse(server.user("sam@mail.test").follows.contains(10001));
        host.back();
        main.findViewById(R.id.tv_tab_report).performClick();
        until(host, "gone from the report home", () -> home.getAdapter().getItemCount() == 1, 10000);
    }

    /** About shows the app's version. */
    @Test
    public void aboutShowsTheVersion() throws Exception {
        openMe("13800000000");
        Activity about = open(R.id.layout_about, AboutActivity.class);
        // Takes versionName from the package manager, so the expected text follows whatever
        // version the build sets.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + version, text(about.getWindow().getDecorView(), R.id.tv_version));
    }

    /** The user loaded after login is the account: its id is the QR code that others scan to follow. */
    @Test
    public void profileIsLoadedForTheAccount() throws Exception {
        openMe("13800000000");
        // Waits until the global cache holds the user bean before the QR screen is opened.
        until(host, "user loaded", () -> MGlobal.get().getUserBean() != null, 5000);
        Activity code = open(R.id.tv_qrcode, MyQRCodeActivity.class);
        // The image view must hold a BitmapDrawable, or the cast fails.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.aiv_qrcode)).getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels into a ZXing luminance source, and HybridBinarizer
        // reduces them to black and white. decode throws when it finds no code, which fails the
        // test.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The decoded text must be the server's id for this account, in decimal.
        assertEquals(String.valueOf(server.user("13800000000").id), new QRCodeReader().decode(image).getText());
    }

    /** Logout returns to the login screen, and a relaunch does not log in. */
    @Test
    public void logoutAndRelaunchStaysLoggedOut() throws Exception {
        openMe("13800000000");
        me.findViewById(R.id.tv_log_out).performClick();
        assertTrue(host.runUntil(LoginActivity.class, 5000) instanceof LoginActivity);
        // The main activity must be finishing or already destroyed, so back cannot return to the
        // logged-in screen.
        assertTrue(main.isFinishing() || main.isDestroyed());
        List<ApiServer.RequestRecord> requests = server.requests();
        // The last request the server recorded is the logout call.
        assertEquals("user/logout", requests.get(requests.size() - 1).path);
        // Starting the app again must land on login, showing the session was not kept. The message
        // prints the activity that was on top.
        assertTrue(String.valueOf(host.top()), host.startApp() instanceof LoginActivity);
    }
}
