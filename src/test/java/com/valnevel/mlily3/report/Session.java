package com.valnevel.mlily3.report;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.ui.activity.MainActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** The steps that the report and me page tests share. */
public final class Session {
    private Session() {
    }

    /** Lets the app run until the condition holds (at most ms), and asserts it. */
    public static void until(AppHost host, String what, BooleanSupplier condition, long ms) throws Exception {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) {
            host.run(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    public static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ends every screen of the test, so their bus subscribers leave with them. */
    public static void close(AppHost host) throws Exception {
        for (Activity a : host.reached()) {
            a.finish();
        }
        host.run(50);
    }
}
