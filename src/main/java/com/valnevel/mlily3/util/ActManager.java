package com.valnevel.mlily3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valnevel.mlily3.ui.activity.GuideActivity;
import com.valnevel.mlily3.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. BaseActivity adds each one in onCreate and removes it in
 * onDestroy.
 */
public class ActManager {

    private static ActManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActManager() {
    }

    public static synchronized ActManager get() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest open activity of this class, or null.
     */
    public Activity findActivity(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public boolean existActivity(Class<? extends Activity> cls) {
        return findActivity(cls) != null;
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Finishes every activity opened after the newest one of this class, which stays on top.
     */
    public void finishAbove(Class<? extends Activity> cls) {
        Activity target = findActivity(cls);
        if (target == null) {
            return;
        }
        int index = activities.lastIndexOf(target);
        for (Activity activity : new ArrayList<>(activities.subList(index + 1, activities.size()))) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * Finishes every activity that is not of this class.
     */
    public void finishExcept(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * Goes back to the oldest activity: every one above it is finished.
     */
    public void redirectToBottomActivity() {
        for (Activity activity : new ArrayList<>(activities.subList(Math.min(1, activities.size()), activities.size()))) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * Where the app goes after the permission screen: the guide until it has been seen, then the
     * splash, which picks the main screen or the login screen.
     */
    public void handleStart(Context context) {
        Class<? extends Activity> target = SpUtil.get("is_has_guide", false) ? SplashActivity.class : GuideActivity.class;
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
