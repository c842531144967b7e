package com.valnevel.mlily3;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import com.valnevel.mlily3.stub.device.MattressStandIn;
import com.valnevel.mlily3.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The start: runs the app in Robolectric from the manifest's launcher activity with the real application class
 * and the API replacement on loopback, lets the app's own routing run, and prints each screen that it reaches
 * (activity and visible texts), saving a PNG of each under target/screens/.
 * Optional steps, as a person would take them: -Dsteps="click ab_next; allow; swipe; type et_account 13800000000;
 * click tv_button; back; relaunch" ("allow" and "deny" answer the permission request that the app has open, "swipe"
 * moves the pager on screen to its next page, "device on|off" switches the mattress stand-in, "nights N" has it
 * hold N nights).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int shown;
    private Activity last;

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApiServer server = AppHost.startServer();
        System.out.println("API replacement at " + server.baseUrl());
        AppHost host = new AppHost(server);
        host.launchApp();
        settle(host);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("-> " + step.trim());
            Activity top = host.top();
            switch (words[0]) {
                case "type":
                    ((EditText) AppHost.find(top, id(top, words[1]))).setText(words.length > 2 ? words[2] : "");
                    break;
                case "click":
                    AppHost.find(top, id(top, words[1])).performClick();
                    break;
                case "allow":
                case "deny":
                    host.answer("allow".equals(words[0]));
                    break;
                case "swipe":
                    host.swipe();
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "relaunch":
                    host.launchApp();
                    break;
                case "device":
                    if ("on".equals(words[1])) {
                        MattressStandIn.switchOn();
                    } else {
                        MattressStandIn.current().switchOff();
                    }
                    break;
                case "nights":
                    MattressStandIn.current().holdNights(Integer.parseInt(words[1]));
                    break;
                default:
                    System.out.println("unknown step: " + words[0]);
            }
            settle(host);
        }
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Lets the app run, printing each screen it reaches, until nothing changes for 2 s (10 s at most). */
    private void settle(AppHost host) throws Exception {
        long quiet = 0;
        int before = shown;
        for (long t = 0; t < 10000 && quiet < 2000; t += 250, quiet += 250) {
            Activity top = t == 0 ? host.top() : host.run(250);
            if (top != last) {
                quiet = 0;
                last = top;
                print(top);
            }
        }
        if (shown == before) {
            print(last);
        }
    }

    private void print(Activity activity) throws Exception {
        shown++;
        File png = new File("target/screens", String.format("%02d-%s.png", shown, activity.getClass().getSimpleName()));
        AppHost.screenshot(activity, png);
        System.out.println("== Screen " + shown + ": " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   (picture: " + png.getPath() + ")");
    }
}
