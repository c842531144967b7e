/*
 * Drives the app's account screens under Robolectric through AppHost, against the API replacement
 * that AppHost.startServer resets for every test. Most tests reach a screen from the app's launch
 * (toLogin, fastLogIn, host.logIn), while some launch one screen directly with host.launch. The
 * tests then type into fields, tap views and poll until an expected activity or text appears.
 * Verification codes are read back from server.lastCode, and server.user shows the stored account
 * records after a flow. The helpers all act on host.top(), so they always address whichever
 * activity the host's routing has put on top.
 */
package com.valnevel.mlily3.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.stub.server.ApiServer;
import com.valnevel.mlily3.ui.activity.AccountBindActivity;
import com.valnevel.mlily3.ui.activity.BindEmailActivity;
import com.valnevel.mlily3.ui.activity.BindMobileActivity;
import com.valnevel.mlily3.ui.activity.CommonSuccessActivity;
import com.valnevel.mlily3.ui.activity.EmailRegisterActivity;
import com.valnevel.mlily3.ui.activity.FastLoginActivity;
import com.valnevel.mlily3.ui.activity.FindBackPasswordActivity;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.MinePhoneAttrActivity;
import com.valnevel.mlily3.ui.activity.PhoneRegisterActivity;
import com.valnevel.mlily3.ui.activity.RegisterActivity;
import com.valnevel.mlily3.ui.activity.ResetPasswordActivity;
import com.valnevel.mlily3.ui.activity.SleepQuestionActivity;
import com.valnevel.mlily3.ui.activity.VerifyPhoneEmailActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens as a new user meets them, against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Set afresh in setUp before each test and shared by every helper below.
     */
    private ApiServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The replacement is started once per class loader, but reset here to its seeded state, so
        // one test's registrations or changes never reach the next.
        server = AppHost.startServer();
        host = new AppHost(server);
        ActManager.get().finishAll();
    }

    /**
     * Looks the field up with findViewById on the top activity, unlike AppHost.find, so it also
     * reaches fields that are not shown; it fails with a ClassCastException if the view is not an
     * EditText.
     */
    private void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /**
     * After the tap, 300 ms of looper and background time let the app's starts and finishes be
     * carried out; the new top activity is returned.
     */
    private Activity click(int id) throws InterruptedException {
        host.top().findViewById(id).performClick();
        return host.run(300);
    }

    /**
     * Throws if the top activity has no view with this id or that view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String string(int res) {
        // Resolved through the top activity's resources, so a test's locale qualifier (zh-rCN
        // below) also applies to the expected strings.
        return host.top().getString(res);
    }

    private <T extends Activity> T reach(Class<T> cls) throws InterruptedException {
        // Polls through runUntil in 25 ms steps for up to 8 s, then asserts on whatever is on top
        // and casts it.
        Activity top = host.runUntil(cls, 8000);
        assertTrue("expected " + cls.getSimpleName() + " but " + top, cls.isInstance(top));
        return cls.cast(top);
    }

    /** From the app's start to the login screen. */
    private void toLogin() throws Exception {
        // Accepts the permission screen, pages through the guide and waits past the splash; only
        // then is the login screen expected.
        host.startApp();
        reach(LoginActivity.class);
    }

    /** Signs the new account out as the app does, then logs it in from the app's start. */
    private void logInAgain(String account) throws Exception {
        // Clears the stored login, so a fresh app start routes to the login screen, which
        // host.logIn asserts before it types the account and the password abc12345.
        SpUtil.clearLocalSpCache();
        host.logIn(account);
    }

    /** From the login screen with a code sent to the account: the home screen. */
    private void fastLogIn(String account) throws Exception {
        toLogin();
        click(R.id.tv_fast_login);
        reach(FastLoginActivity.class);
        type(R.id.et_account, account);
        // The code is only sent after this tap, so code() below has something to wait for.
        click(R.id.tv_send_code);
        type(R.id.et_code, code(account));
        click(R.id.tv_next);
        // A successful code login passes through the success screen before the home screen
        // appears.
        reach(CommonSuccessActivity.class);
        reach(MainActivity.class);
    }

    /** The me page's account row: the account screen. */
    private void openAccountBind() throws Exception {
        // The account row lives on the me tab, so that tab must be selected before the row can be
        // tapped.
        click(R.id.tv_tab_me);
        click(R.id.layout_account_bind);
        reach(AccountBindActivity.class);
    }

    /** The code that the replacement sent to the account, once it has been sent (8 s at most). */
    private String code(String account) throws InterruptedException {
        // Polls in 100 ms steps, at most 80 rounds, and returns null if the replacement never
        // recorded a code for the account.
        for (int t = 0; t < 8000 && server.lastCode(account) == null; t += 100) {
            host.run(100);
        }
        return server.lastCode(account);
    }

    /** On the verification screen: the code the replacement sent to the account, then Next. */
    private void enterCode(String account) throws Exception {
        // The code field and Next button are looked up on whatever is on top, so the verification
        // screen must be reached first.
        reach(VerifyPhoneEmailActivity.class);
        type(R.id.et_code, code(account));
        click(R.id.tv_next);
    }

    @Test
    public void registerByEmailFromLoginThenLogIn() throws Exception {
        toLogin();
        click(R.id.tv_register);
        reach(RegisterActivity.class);
        type(R.id.et_account, "new@mail.test");
        type(R.id.et_password, "abc12345");
        click(R.id.cb_statement);
        click(R.id.tv_button);
        enterCode("new@mail.test");
        reach(CommonSuccessActivity.class);
        // The replacement keeps the password exactly as it was typed, so it can be compared with
        // the input directly.
        assertEquals("abc12345", server.user("new@mail.test").password);
        logInAgain("new@mail.test");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneThenLogIn() throws Exception {
        // Launched directly rather than through the login route; under zh-rCN the area code field
        // starts as +86.
        host.launch(PhoneRegisterActivity.class, new Intent());
        assertEquals("+86", text(R.id.tv_account));
        type(R.id.et_account, "13700000000");
        type(R.id.et_password, "abc12345");
        click(R.id.cb_statement);
        click(R.id.tv_button);
        // The verification screen receives the area with its plus sign, while the record the
        // server stores holds "86" without it.
        assertEquals("+86", reach(VerifyPhoneEmailActivity.class).getIntent().getStringExtra("area"));
        enterCode("13700000000");
        reach(CommonSuccessActivity.class);
        assertEquals("86", server.user("13700000000").area);
        logInAgain("13700000000");
    }

    /** The phone screen takes an e-mail too (outside China every valid account is one) and checks it as such. */
    @Test
    public void phoneRegisterChecksAnEmailAccount() throws Exception {
        host.launch(PhoneRegisterActivity.class, new Intent());
        type(R.id.et_account, "sam@mail.test");
        type(R.id.et_password, "abc12345");
        click(R.id.cb_statement);
        click(R.id.tv_button);
        waitText(R.id.tv_tip, string(R.string.error_email_exist));
        type(R.id.et_account, "lee@mail.test");
        click(R.id.tv_button);
        // Both e-mail registrations in this file open the verification screen with entrance 2.
        assertEquals(2, reach(VerifyPhoneEmailActivity.class).getIntent().getIntExtra("entrance", 0));
    }

    @Test
    public void emailRegisterShowsTakenTipAndWrongCode() throws Exception {
        host.launch(PhoneRegisterActivity.class, new Intent());
        click(R.id.tv_register_email);
        reach(EmailRegisterActivity.class);
        type(R.id.et_account, "sam@mail.test");
        type(R.id.et_password, "abc12345");
        click(R.id.cb_statement);
        click(R.id.tv_button);
        waitText(R.id.tv_tip, string(R.string.error_email_exist));
        type(R.id.et_account, "kim@mail.test");
        click(R.id.tv_button);
        reach(VerifyPhoneEmailActivity.class);
        assertEquals(2, host.top().getIntent().getIntExtra("entrance", 0));
        // Gives the send request time to land, so lastCode is read after the code exists.
        host.run(500);
        // Picks a code that is sure to be wrong: if the replacement sent 000000 the test types
        // 111111, otherwise it types 000000.
        type(R.id.et_code, "000000".equals(server.lastCode("kim@mail.test")) ? "111111" : "000000");
        click(R.id.tv_next);
        waitText(R.id.tv_error, string(R.string.error_verify_code));
        // A rejected code must leave no account behind in the replacement.
        assertTrue(server.user("kim@mail.test") == null);
    }

    @Test
    public void fastLoginWithCode() throws Exception {
        fastLogIn("13800000000");
        // The seeded account 13800000000 has user id 10001, and a code login stores 2 as the way
        // of login.
        assertEquals(10001, (int) SpUtil.get("main_user_id", -1));
        assertEquals(2, (int) SpUtil.get("way_of_login", 0));
    }

    @Test
    public void findBackAndResetPasswordThenLogIn() throws Exception {
        toLogin();
        click(R.id.tv_forget_password);
        reach(FindBackPasswordActivity.class);
        type(R.id.et_account, "sam@mail.test");
        click(R.id.tv_send_code);
        type(R.id.et_code, code("sam@mail.test"));
        click(R.id.tv_next);
        reach(ResetPasswordActivity.class);
        type(R.id.et_password, "xyz98765");
        click(R.id.tv_next);
        reach(CommonSuccessActivity.class);
        reach(LoginActivity.class);
        assertEquals("xyz98765", server.user("sam@mail.test").password);
        type(R.id.et_account, "sam@mail.test");
        type(R.id.et_password, "xyz98765");
        click(R.id.cb_statement);
        click(R.id.tv_button);
        reach(CommonSuccessActivity.class);
    }

    @Test
    public void bindMobileWithUnitedStatesCode() throws Exception {
        // Clearing the mobile before login lets the row show "not bound"; the expected text on the
        // next lines is derived from the record, so it holds in either case.
        server.user("sam@mail.test").mobile = "";
        String account = "sam@mail.test";
        host.logIn(account);
        openAccountBind();
        waitText(R.id.tv_mobile, server.user(account).mobile.isEmpty() ? string(R.string.text_not_bound) : server.user(account).mobile);
        click(R.id.ll_mobile);
        reach(BindMobileActivity.class);
        assertError(R.id.tv_next, "", null, R.string.error_phone_empty);
        assertError(R.id.tv_next, "139-0000", null, R.string.error_phone_format);
        // 13800000000 is a seeded number bound to another account, so the server's tip appears
        // rather than a format error.
        assertError(R.id.tv_next, "13800000000", null, R.string.tip_phone_bind_other);
        click(R.id.tv_account);
        MinePhoneAttrActivity picker = reach(MinePhoneAttrActivity.class);
        // The tap goes to the list row found by its text, not to the text view inside it.
        itemWithText(picker.findViewById(R.id.indexableLayout), "United States").performClick();
        reach(BindMobileActivity.class);
        assertEquals("+1", text(R.id.tv_account));
        type(R.id.et_account, "2025550123");
        click(R.id.tv_next);
        enterCode("2025550123");
        reach(AccountBindActivity.class);
        // Choosing United States shows +1 on screen, but the record stores the area as "1".
        assertEquals("1", server.user("sam@mail.test").area);
        assertEquals("2025550123", server.user("sam@mail.test").mobile);
    }

    /** The list row that holds a text view with this text. */
    private static View itemWithText(View view, String text) {
        // Depth-first search; the matching text view must sit inside a RecyclerView item, since
        // the loop climbs parents until one is a direct child of a RecyclerView.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = itemWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sleepQuestionSavesQrImage() throws Exception {
        // Mounted storage is required for the app to write the image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        toLogin();
        click(R.id.tv_question);
        reach(SleepQuestionActivity.class);
        click(R.id.tv_save_qrcode);
        assertEquals(string(R.string.text_save_qr_code_success), ShadowToast.getTextOfLatestToast());
        File file = new File(FileUtil.getFilePath(6) + "mian_qrcode.jpg");
        // A missing file also has length 0, so this checks both that the image was written and
        // that it is not empty.
        assertTrue(file.length() > 0);
    }

    @Test
    public void forcedUpdateDownloadsAndOpensInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileUtil keeps the storage root of the JVM's first test; the installer's file provider reads today's.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.getFilePath(3)).getParentFile().getParentFile().toPath());
        // Seeds a forced update to version 10.0.0 whose download is files/app-release.apk on the
        // replacement.
        server.setConfigValue("android-version", "10.0.0|force", "files/app-release.apk");
        // With these granted up front, the permission screen's next button can go straight on to
        // the update check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        host.launchApp();
        click(R.id.ab_next);
        // Polls for up to 8 s until any dialog is shown.
        for (int t = 0; t < 8000 && ShadowDialog.getLatestDialog() == null; t += 100) {
            host.run(100);
        }
        assertTrue(dialogTexts().contains(string(R.string.text_update_content)));
        // The progress bar is taken before the tap, so it can still be drawn after the download.
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.tpb_common_dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_left).performClick();
        // The download ends with an intent handed outside the app; waiting for it means the file
        // has been written.
        for (int t = 0; t < 8000 && host.outside.isEmpty(); t += 100) {
            host.run(100);
        }
        // The percentage is drawn at the bar's right end, past its track.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // A strip 40 pixels wide and as tall as the bar, read from x = width − 40 with a stride of
        // 40.
        int[] label = new int[40 * bar.getHeight()];
        drawn.getPixels(label, 0, 40, bar.getWidth() - 40, 0, 40, bar.getHeight());
        // A pixel whose alpha is above 0x80 (128) counts as drawn text.
        assertTrue("the percentage shows", Arrays.stream(label).anyMatch(c -> Color.alpha(c) > 0x80));
        assertEquals("application/vnd.android.package-archive", host.outside.get(0).getType());
        // The saved file is named after the version in the config value: app-10.0.0.apk.
        assertTrue(new File(FileUtil.getFilePath(3), "app-10.0.0.apk").length() > 0);
    }

    @Test
    public void registerScreensCheckTheirInput() throws Exception {
        toLogin();
        click(R.id.tv_register);
        for (Class<? extends Activity> screen : Arrays.asList(RegisterActivity.class, PhoneRegisterActivity.class, EmailRegisterActivity.class)) {
            // The first screen was already opened by the login's register link; the other two are
            // launched on top of it.
            if (!screen.isInstance(host.top())) {
                host.launch(screen, new Intent());
            }
            assertTip("", "abc12345", R.string.error_account_password_not_empty);
            assertTip("13700000000", "abc12345", R.string.error_account_format);
            assertTip("kim@mail.test", "abc", R.string.error_password_format);
            type(R.id.et_password, "abc12345");
            click(R.id.tv_button);
            // The statement box is never checked in this loop, so a valid input stops at the
            // statement prompt dialog.
            assertTrue(dialogTexts().contains(string(R.string.text_statement_prompt)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A taken account on the first screen: its tip, then back on the login screen with the account filled in.
        host.back();
        host.back();
        reach(RegisterActivity.class);
        // With a tip of 0 the fields are only filled in; no button is tapped.
        assertTip("sam@mail.test", "abc12345", 0);
        click(R.id.cb_statement);
        click(R.id.tv_button);
        waitText(R.id.tv_tip, string(R.string.error_email_exist));
        host.back();
        // Going back after the taken-account tip lands on login with that account prefilled.
        reach(LoginActivity.class);
        assertEquals("sam@mail.test", text(R.id.et_account));
    }

    /**
     * A tip of 0 means fill in only, so the caller chooses which button to tap next.
     */
    private void assertTip(String account, String password, int tip) throws InterruptedException {
        type(R.id.et_account, account);
        type(R.id.et_password, password);
        if (tip != 0) {
            click(R.id.tv_button);
            assertEquals(string(tip), text(R.id.tv_tip));
        }
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        // Reads the most recently shown dialog; it fails if none has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Unlike AppHost.texts, this keeps hidden views and empty texts, which is enough for a
        // contains check.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void bindEmailChecksItsInput() throws Exception {
        // After a login by code the account may have no password yet: the screen asks for one.
        fastLogIn("13800000000");
        openAccountBind();
        click(R.id.ll_email);
        reach(BindEmailActivity.class);
        assertError(R.id.tv_next, "", "abc12345", R.string.error_email_empty);
        assertError(R.id.tv_next, "a@b.test", "", R.string.error_password_format);
        assertError(R.id.tv_next, "alex", "abc12345", R.string.error_email_format);
        assertError(R.id.tv_next, "a@b.test", "abc", R.string.error_password_format);
        assertError(R.id.tv_next, "sam@mail.test", "abc12345", R.string.tip_email_bind_other);
    }

    /** Lets the app run until the view shows the text (8 s at most), then checks it. */
    private void waitText(int id, String expected) throws InterruptedException {
        // Polls in 100 ms steps up to 8 s, and the final assertEquals reports the actual text when
        // the wait runs out.
        for (int t = 0; t < 8000 && !expected.equals(text(id)); t += 100) {
            host.run(100);
        }
        assertEquals(expected, text(id));
    }

    /** Types the account (and password), taps the button and reads tv_error. */
    private void assertError(int button, String account, String password, int error) throws InterruptedException {
        type(R.id.et_account, account);
        // A null password leaves the field untouched, for screens whose only input is the account.
        if (password != null) {
            type(R.id.et_password, password);
        }
        click(button);
        waitText(R.id.tv_error, string(error));
    }

    @Test
    public void codeScreensCheckInputAndShowServerErrors() throws Exception {
        toLogin();
        click(R.id.tv_fast_login);
        reach(FastLoginActivity.class);
        assertError(R.id.tv_next, "", null, R.string.error_phone_empty);
        // Seven digits are rejected locally as soon as sending a code is tried.
        assertError(R.id.tv_send_code, "1380000", null, R.string.error_phone_format);
        assertError(R.id.tv_next, "13800000000", null, R.string.error_code_empty);
        type(R.id.et_code, "123456");
        // With a code filled in, an unregistered number gets through to the server, and its
        // user-not-found error is shown.
        assertError(R.id.tv_next, "13700000000", null, R.string.error_user_not_exists);
        host.back();
        click(R.id.tv_forget_password);
        reach(FindBackPasswordActivity.class);
        assertError(R.id.tv_next, "", null, R.string.error_account_empty);
        assertError(R.id.tv_next, "sam@", null, R.string.error_account_format);
        assertError(R.id.tv_next, "13900000000", null, R.string.error_code_empty);
        // Launched directly with the extras the verification screen reads, so it runs without any
        // earlier flow.
        host.launch(VerifyPhoneEmailActivity.class, new Intent().putExtra("entrance", 2).putExtra("account", "kim@mail.test"));
        click(R.id.tv_next);
        // No wait is needed here, because the empty-code check runs before any request.
        assertEquals(string(R.string.error_code_empty), text(R.id.tv_error));
        host.launch(ResetPasswordActivity.class, new Intent().putExtra("entrance", 1)
                .putExtra("account", "13900000000").putExtra("verifyCode", "000000"));
        click(R.id.tv_next);
        assertEquals(string(R.string.error_new_password_not_empty), text(R.id.tv_error));
        type(R.id.et_password, "abc");
        click(R.id.tv_next);
        assertEquals(string(R.string.error_password_format), text(R.id.tv_error));
        type(R.id.et_password, "xyz98765");
        click(R.id.tv_next);
        // The server rejects the code 000000 passed in the extras, so the stored password must
        // stay abc12345.
        waitText(R.id.tv_error, string(R.string.error_verify_code));
        assertEquals("abc12345", server.user("13900000000").password);
    }
}
