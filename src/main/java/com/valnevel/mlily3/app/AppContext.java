package com.valnevel.mlily3.app;

import android.app.Application;

/**
 * The application. get() gives it to code that has no context of its own.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
