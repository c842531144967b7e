package com.valnevel.mlily3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevel.mlily3.stub.server.ApiServer;
import com.valnevel.mlily3.ui.activity.GuideActivity;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.PermissionActivity;
import com.valnevel.mlily3.ui.activity.SplashActivity;
import com.valnevel.mlily3.util.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app under Robolectric: starts the launcher activity, lets the app's own routing run by
 * starting each activity that the app asks for over the paused one below, finishes what the app finishes, hands
 * back activity results, and lets time pass on the main looper and for the background threads.
 */
public class AppHost {
    public final ApiServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> reached = new ArrayList<>();
    /** Intents that the app handed to the system or to other apps. */
    public final List<Intent> outside = new ArrayList<>();

    public AppHost(ApiServer server) {
        this.server = server;
    }

    private static ApiServer shared;

    /**
     * The API replacement in its seeded state, started once for the class loader (the app's Retrofit is built
     * once), and the app pointed at it: to be called before any app class reads its settings.
     */
    public static ApiServer startServer() throws java.io.IOException {
        if (shared == null) {
            shared = ApiServer.start(0);
            System.setProperty("mlily.api.base.url", shared.baseUrl());
            Const.API_BASE_URL = shared.baseUrl();
        }
        shared.reset();
        return shared;
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(controller);
        reached.add(controller.get());
        return controller.get();
    }

    public Activity launchApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(launcher, intent);
    }

    /** The activity on top, after the app's pending starts and finishes have been carried out. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets ms of time pass: the main looper runs, background work gets real time, starts and finishes are done. */
    public Activity run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 25) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            step();
        }
        return top();
    }

    /** Runs until an activity of the given class is on top, or ms pass. */
    public Activity runUntil(Class<? extends Activity> activityClass, long ms) throws InterruptedException {
        return runUntil(activityClass::isInstance, ms);
    }

    public Activity runUntil(Predicate<Activity> reached, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !reached.test(top()); t += 25) {
            run(25);
        }
        return top();
    }

    /**
     * The app's start as a person takes it who allows what it asks: the permission screen, the guide while it
     * has not been seen, then the splash; the screen that the splash opens.
     */
    public Activity startApp() throws Exception {
        launchApp();
        while (top() instanceof PermissionActivity) {
            click(R.id.ab_next);
            if (answer(true) == null) {
                runUntil(a -> !(a instanceof PermissionActivity), 10000);
            }
        }
        for (int page = 0; top() instanceof GuideActivity && page < 3; page++) {
            if (find(top(), R.id.tv_start_use) == null) {
                swipe();
            } else {
                click(R.id.tv_start_use);
            }
        }
        return runUntil(a -> !(a instanceof GuideActivity) && !(a instanceof SplashActivity), 10000);
    }

    /** From the app's start through the login screen with the account and the seeded password: the main screen. */
    public MainActivity logIn(String account) throws Exception {
        Activity login = startApp();
        assertTrue("login screen, not " + login, login instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText("abc12345");
        click(R.id.cb_statement);
        click(R.id.tv_button);
        Activity main = runUntil(MainActivity.class, 15000);
        assertTrue("main screen after login, not " + main, main instanceof MainActivity);
        run(1000);
        return (MainActivity) main;
    }

    /**
     * A person's answer to the permission request that the app has open (the system's dialog): the permission
     * asked, or null when none is open.
     */
    public String answer(boolean allow) throws InterruptedException {
        Intent request = null;
        for (Intent intent : outside) {
            if (intent.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                request = intent;
            }
        }
        if (request == null) {
            return null;
        }
        outside.remove(request);
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        run(200);
        return names[0];
    }

    /** A person's swipe on the pager on screen: on to its next page. */
    public void swipe() throws InterruptedException {
        ViewPager pager = (ViewPager) find(top(), view -> view instanceof ViewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        run(300);
    }

    /** A person's tap on the view with this id that is on screen. */
    public void click(int id) throws InterruptedException {
        find(top(), id).performClick();
        run(300);
    }

    /** The view with this id that a person sees (of the pages that share an id, the one shown), or null. */
    public static View find(Activity activity, int id) {
        return find(activity, view -> view.getId() == id);
    }

    private static View find(Activity activity, Predicate<View> match) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (!view.isShown() || view.getParent() instanceof ViewPager && !onPage((ViewPager) view.getParent(), view)) {
                continue;
            }
            if (match.test(view)) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** Whether the page is the pager's current one (where a scroll to it ends). */
    private static boolean onPage(ViewPager pager, View page) {
        int left = pager.getCurrentItem() * pager.getWidth();
        return page.getRight() > left && page.getLeft() < left + pager.getWidth();
    }

    public void back() throws InterruptedException {
        top().onBackPressed();
        run(100);
    }

    private void step() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                outside.add(next);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> c : stack) {
                        c.get().finish();
                    }
                }
                launch(cls, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                Activity below = i > 0 ? stack.get(i - 1).get() : null;
                if (below != null && shadowOf(c.get()).getResultIntent() != null) {
                    shadowOf(below).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                c.close();
                if (i == stack.size() && below != null) {
                    stack.get(i - 1).resume();
                }
            }
        }
    }

    /** Each activity reached so far, in order. */
    public List<Activity> reached() {
        return reached;
    }

    /** The texts of the visible text views of the activity (of a pager, its page shown), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof ViewPager && !onPage((ViewPager) view.getParent(), view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
