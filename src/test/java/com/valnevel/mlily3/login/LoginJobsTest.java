/*
 * Robolectric tests of the start route and login against the ApiServer, which records every
 * request it serves. setUp gives each test a new server and host and clears the activity list, the
 * global and device caches and ButterKnife's click flag. The helpers fill and submit the login
 * form, read the tip line and the latest dialog's text, and filter the server's request log by
 * path. The tests cover the first run through permissions and the guide, seeded login and the next
 * start, an offline start, input and server errors, the token, cookie and header on each request,
 * token refresh, a forced logout and the splash ad image cache.
 */
package com.valnevel.mlily3.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.stub.server.ApiServer;
import com.valnevel.mlily3.stub.server.Store;
import com.valnevel.mlily3.ui.activity.CommonSuccessActivity;
import com.valnevel.mlily3.ui.activity.GuideActivity;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.PermissionActivity;
import com.valnevel.mlily3.ui.activity.SplashActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.SpUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start route, logging in and the logged-in start, the HTTP session plumbing and the ad
 * Image prefetch, against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
    /**
     * A new server per test, so its request log and store hold only this test's calls.
     */
    private ApiServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        host = new AppHost(server);
        ActManager.get().finishAll();
        MGlobal.get().clearGlobalCache();
        DeviceCacheManager.getInstance().clear();
        // ButterKnife ignores clicks until its static flag is set again by a posted task, which a
        // test that ended early leaves unrun.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private, so reflection must open it before writing.
        enabled.setAccessible(true);
        // The receiver is null because the field is static.
        enabled.setBoolean(null, true);
    }

    private LoginActivity startToLogin() throws Exception {
        Activity top = host.startApp();
        // The message names the screen actually reached if the start route stopped elsewhere.
        assertTrue("login screen reached, not " + top, top instanceof LoginActivity);
        return (LoginActivity) top;
    }

    private static void fill(Activity login, String account, String password, boolean accept) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_statement)).setChecked(accept);
        // Idles the main looper so that work posted by the text and checkbox changes runs before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.tv_button).performClick();
        // A second idle runs what the click posted, so the tip or dialog is in place when the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tip(Activity login) {
        return ((TextView) login.findViewById(R.id.tv_tip)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if no dialog was ever shown, rather than failing later on a null.
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_common_dialog_content)).getText().toString();
    }

    /**
     * Keeps the server's recorded requests whose path equals the given one exactly, in the order
     * server.requests() returns them.
     */
    private List<ApiServer.RequestRecord> requestsTo(String path) {
        List<ApiServer.RequestRecord> found = new ArrayList<>();
        for (ApiServer.RequestRecord r : server.requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The first run, logged out: asks each permission (one refused, then allowed), stores the app
     * token and the version, pages through the guide to Start, and the splash leads to login. The next start
     * skips the guide.
     */
    @Test
    public void firstRunAsksPermissionsShowsTheGuideThenLogin() throws Exception {
        // The version value has the form "version|tag"; only the part before the bar is stored, as
        // the check on getNewVersion shows, and the stored URL ends with the relative path given
        // here.
        server.setConfigValue("android-version", "3.1.0|normal", "files/app-release.apk");
        Activity permissions = host.launchApp();
        assertTrue(permissions instanceof PermissionActivity);
        // Each next press asks for one permission; host.answer grants or refuses it and returns
        // which permission was asked.
        host.click(R.id.ab_next);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, host.answer(true));
        host.click(R.id.ab_next);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, host.answer(false));
        // A refused storage permission changes the description text and hides its tick; the next
        // press asks for storage again.
        assertEquals(permissions.getString(R.string.permission_storage_not_granted), text(permissions, R.id.tv_storage_content));
        assertEquals(View.GONE, permissions.findViewById(R.id.aiv_tick_storage).getVisibility());
        host.click(R.id.ab_next);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, host.answer(true));
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.aiv_tick_storage).getVisibility());
        host.click(R.id.ab_next);
        assertEquals(Manifest.permission.READ_PHONE_STATE, host.answer(true));
        // The last press, after the phone state permission, leaves the permission screen.
        host.click(R.id.ab_next);

        Activity guide = host.runUntil(GuideActivity.class, 10000);
        assertTrue("guide, not " + guide, guide instanceof GuideActivity);
        // Before the guide appears, the app has fetched and stored its app token and read the
        // version config.
        assertFalse(SpUtil.get("token", "").isEmpty());
        assertEquals("3.1.0", MGlobal.get().getNewVersion());
        assertTrue(MGlobal.get().getNewVersionUrl().endsWith("files/app-release.apk"));
        // The start button exists only on the last guide page, reached here after two swipes.
        assertNull("no start button before the last page", AppHost.find(guide, R.id.tv_start_use));
        host.swipe();
        host.swipe();
        host.click(R.id.tv_start_use);
        // This flag is what lets the second start below skip the guide.
        assertTrue(SpUtil.get("is_has_guide", false));
        Activity splash = host.runUntil(SplashActivity.class, 3000);
        assertTrue(splash instanceof SplashActivity);
        host.run(500);
        // After 500 ms the splash must still be on top.
        assertTrue("splash stays for 1.5 s", host.top() == splash);
        Activity login = host.runUntil(LoginActivity.class, 10000);
        assertTrue(AppHost.texts(login).contains(login.getString(R.string.text_login)));
        assertTrue(splash.isFinishing() || splash.isDestroyed());

        // host.reached() lists every activity opened; the size before the second start marks where
        // its screens begin.
        int before = host.reached().size();
        assertTrue(host.startApp() instanceof LoginActivity);
        for (Activity a : host.reached().subList(before, host.reached().size())) {
            assertFalse(a instanceof GuideActivity);
        }
    }

    /** Login, then the logged-in start: the seeded account passes the success screen to home; the next start goes straight home. */
    @Test
    public void seededAccountLogsInAndNextStartGoesHome() throws Exception {
        host.logIn("13800000000");
        // The first success screen opened during login must show the login-success text.
        Activity success = host.reached().stream().filter(CommonSuccessActivity.class::isInstance).findFirst().get();
        assertTrue(AppHost.texts(success).contains(success.getString(R.string.text_login_success)));
        // The seeded account 13800000000 has user id 10001, and both the id and the account name
        // are stored.
        assertEquals(10001, (int) SpUtil.get("main_user_id", -1));
        assertEquals("13800000000", SpUtil.get("username", ""));

        int before = host.reached().size();
        assertTrue(host.startApp() instanceof MainActivity);
        List<Activity> reached = host.reached().subList(before, host.reached().size());
        // Even when logged in, the start goes through the permission screen; the screen before
        // last is the splash, and the last is home, as startApp returned.
        assertTrue(reached.get(0) instanceof PermissionActivity);
        assertTrue("through the splash: " + reached, reached.get(reached.size() - 2) instanceof SplashActivity);
        for (Activity a : reached) {
            assertFalse(a instanceof LoginActivity || a instanceof GuideActivity);
        }
    }

    /** Logged in, but the network is gone while the splash shows: it says so and goes to the login screen. */
    @Test
    public void loggedInOfflineStartGoesToLogin() throws Exception {
        host.logIn("13800000000");
        host.launchApp();
        host.click(R.id.ab_next);
        assertTrue(host.runUntil(SplashActivity.class, 10000) instanceof SplashActivity);
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network while the splash shows makes it report the network as
        // unavailable and open login.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(host.runUntil(LoginActivity.class, 10000) instanceof LoginActivity);
        assertEquals(app.getString(R.string.tip_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** Login error paths: input checks before any request, and the server's error codes as texts on the screen. */
    @Test
    public void loginErrorsShowOnTheScreen() throws Exception {
        LoginActivity login = startToLogin();
        // Counts login requests already made, so that the input checks below can be shown to send
        // none.
        int sent = requestsTo("user/login").size();

        fill(login, "", "abc12345", true);
        assertEquals(login.getString(R.string.error_account_password_not_empty), tip(login));
        fill(login, "1380000", "abc12345", true);
        assertEquals(login.getString(R.string.error_account_format), tip(login));
        fill(login, "sam@mail", "abc12345", true);
        assertEquals(login.getString(R.string.error_account_format), tip(login));
        fill(login, "13800000000", "abc", true);
        assertEquals(login.getString(R.string.error_password_format), tip(login));
        fill(login, "13800000000", "abc12345", false);
        // With valid input but the statement unchecked, a dialog is shown instead of the tip line.
        assertEquals(login.getString(R.string.text_statement_prompt), dialogText());
        host.run(300);
        assertEquals("nothing sent while the input is refused", sent, requestsTo("user/login").size());

        fill(login, "13800000000", "wrong1234", true);
        host.run(1500);
        // Wrong password and unknown account come back from the server; each is given 1500 ms
        // before its text is read.
        assertEquals(login.getString(R.string.error_with_account_psw), tip(login));
        fill(login, "13700000000", "abc12345", true);
        host.run(1500);
        assertEquals(login.getString(R.string.error_user_not_exists), tip(login));
        // Typing clears the tip.
        ((EditText) login.findViewById(R.id.et_password)).setText("x");
        assertEquals("", tip(login));
        // The eye shows the password, and the keyboard still gets a text field.
        login.findViewById(R.id.aiv_pwd_status).performClick();
        EditorInfo keyboard = new EditorInfo();
        login.findViewById(R.id.et_password).onCreateInputConnection(keyboard);
        // Only the class and variation bits are compared: after the eye is pressed, the field is a
        // text field with a visible password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        for (int i = 0; i < 5; i++) {
            fill(login, "sam@mail.test", "wrong1234", true);
            host.run(800);
        }
        assertEquals(login.getString(R.string.error_user_locked), dialogText());
        assertTrue(server.user("sam@mail.test").locked);
        assertTrue(host.top() instanceof LoginActivity);
        // No user id was stored, because no login succeeded.
        assertEquals(-1, (int) SpUtil.get("main_user_id", -1));
    }

    /** Requests carry the stored session cookie, the token query and the user-agent-custom header. */
    @Test
    public void requestsCarryCookieTokenAndUserAgent() throws Exception {
        host.logIn("13800000000");
        // 1500 ms lets home make its first calls after login, so that there are requests to check.
        host.run(1500);
        String token = SpUtil.get("token", "");
        assertFalse(token.isEmpty());
        String session = null;
        for (String cookie : SpUtil.get("cookies")) {
            if (cookie.startsWith("SESSION=")) {
                // Keeps only the name=value pair, e.g. "SESSION=abc; Path=/" gives "SESSION=abc",
                // which each later request's cookies must contain.
                session = cookie.split(";")[0];
            }
        }
        assertNotNull("session cookie stored: " + SpUtil.get("cookies"), session);

        List<ApiServer.RequestRecord> all = server.requests();
        ApiServer.RequestRecord login = requestsTo("user/login").get(0);
        assertEquals(token, login.params.get("token"));
        // The login request carries the stored token and a user-agent-custom header that begins
        // with the package name.
        assertTrue(login.userAgentCustom, login.userAgentCustom.startsWith("com.valnevel.mlily3/"));
        // Only requests made after the login are checked for the session cookie, since it is set
        // by the login reply.
        int after = all.indexOf(login) + 1;
        assertTrue("home asks the server for something", all.size() > after);
        for (ApiServer.RequestRecord r : all.subList(after, all.size())) {
            assertEquals(r.path, token, r.params.get("token"));
            assertTrue(r.path + " " + r.cookies, String.join(";", r.cookies).contains(session));
            assertNotNull(r.path, r.userAgentCustom);
        }
    }

    /** A token_expired reply makes the app fetch a new token and repeat the call. */
    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        LoginActivity login = startToLogin();
        host.run(1000);
        String oldToken = SpUtil.get("token", "");
        assertFalse(oldToken.isEmpty());
        // The server answers the next call with token_expired once; requests from here on are
        // compared in order.
        server.forceTokenExpiredOnce();
        int from = server.requests().size();
        fill(login, "13800000000", "abc12345", true);
        assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);

        // The three calls after the forced expiry: login with the old token, a token fetch, and
        // login again with a new token, which is then stored.
        List<ApiServer.RequestRecord> seq = server.requests().subList(from, from + 3);
        assertEquals("user/login", seq.get(0).path);
        assertEquals(oldToken, seq.get(0).params.get("token"));
        assertEquals("app-key/get-token", seq.get(1).path);
        assertEquals("user/login", seq.get(2).path);
        String newToken = seq.get(2).params.get("token");
        assertFalse(oldToken.equals(newToken));
        assertEquals(newToken, SpUtil.get("token", ""));
    }

    /** A has_login reply (the account logged in elsewhere) forces a logout to the login screen with entrance 1. */
    @Test
    public void loginElsewhereForcesLogoutToLogin() throws Exception {
        host.logIn("13800000000");
        // Sessions are marked kicked while holding the store's lock, so the change does not
        // interleave with other code that locks the same object.
        synchronized (server.store()) {
            for (Store.Session s : server.store().sessions.values()) {
                s.kicked = true;
            }
        }
        int before = host.reached().size();
        host.startApp();
        assertTrue(host.runUntil(LoginActivity.class, 10000) instanceof LoginActivity);
        host.run(1000);
        // Calls of the dropped session that were under way may still report permission_denied (entrance 2).
        Activity top = null;
        for (Activity a : host.reached().subList(before, host.reached().size())) {
            if (a instanceof LoginActivity && a.getIntent().getIntExtra("entrance", -1) == 1) {
                top = a;
            }
        }
        assertNotNull("login with entrance 1 reached: " + host.reached(), top);
        assertTrue(host.top() instanceof LoginActivity);
        String kicked = top.getString(R.string.tip_kicked_out, "HH:MM");
        // The kicked-out tip contains a time, so only the text before the HH:MM placeholder is
        // compared.
        assertTrue(dialogText(), dialogText().startsWith(kicked.substring(0, kicked.indexOf("HH:MM"))));
        assertEquals(-1, (int) SpUtil.get("main_user_id", -1));
        // The forced logout also clears the stored user id and cookies but keeps the account name
        // in the form.
        assertTrue(SpUtil.get("cookies").isEmpty());
        assertEquals("13800000000", ((EditText) top.findViewById(R.id.et_account)).getText().toString());
    }

    /** The splash downloads the ad image the server names and shows it on the next launch. */
    @Test
    public void splashDownloadsAdAndShowsItNextLaunch() throws Exception {
        startToLogin();
        Activity splash = host.reached().stream().filter(SplashActivity.class::isInstance).findFirst().get();
        File ad = new File(splash.getExternalCacheDir(), "ad_img.jpg");
        Drawable placeholder = ((ImageView) splash.findViewById(R.id.aiv_ad)).getDrawable();
        // Before any ad has been downloaded, the splash shows a drawable that is not a bitmap.
        assertFalse(placeholder instanceof BitmapDrawable);
        // Waits up to 100 steps of 100 ms for the ad URL to be stored.
        for (int i = 0; i < 100 && SpUtil.get("ad_image_url", "").isEmpty(); i++) {
            host.run(100);
        }
        // The ad URL drops the "3.0/" API segment from the base URL, so a base ending in "/3.0/"
        // gives one ending in "/files/ad.jpg".
        assertEquals(server.baseUrl().replace("3.0/", "") + "files/ad.jpg", SpUtil.get("ad_image_url", ""));
        assertTrue(ad.length() > 0);

        host.launchApp();
        // Passes the permission screen so that the new splash opens and shows the cached file as a
        // bitmap.
        host.click(R.id.ab_next);
        Activity next = host.runUntil(SplashActivity.class, 10000);
        Drawable shown = ((ImageView) next.findViewById(R.id.aiv_ad)).getDrawable();
        assertTrue("ad image shown: " + shown, shown instanceof BitmapDrawable);

        // The server withdraws the ad: the cached file goes.
        server.setAdImage("");
        host.runUntil(LoginActivity.class, 10000);
        // After the server stops naming an ad, waits up to 50 steps of 100 ms for the cached file
        // to be deleted.
        for (int i = 0; i < 50 && ad.exists(); i++) {
            host.run(100);
        }
        assertFalse(ad.exists());
        // The default "x" tells a missing key apart from the empty URL stored once the ad is
        // withdrawn.
        assertEquals("", SpUtil.get("ad_image_url", "x"));
    }
}
