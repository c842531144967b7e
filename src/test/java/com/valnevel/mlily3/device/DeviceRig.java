package com.valnevel.mlily3.device;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.ui.activity.DeviceTutorialActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.SetWifiActivity;
import com.valnevel.mlily3.util.ActManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps that the device and journey tests share: a clean app, logging in, adding the device. */
public final class DeviceRig {
    public static final String OWNER = "13800000000";
    public static final String NEW_USER = "13900000000";
    /** A mattress bound to nobody, for adding. */
    public static final String NEW_ADDRESS = "A4:C1:38:5D:03:2B";

    private DeviceRig() {
    }

    /** The API replacement in its seed and the app's statics cleared, as at a fresh start. */
    public static AppHost start() throws Exception {
        AppHost host = new AppHost(AppHost.startServer());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActManager.get().finishAll();
        RxSubscriptions.clear();
        BleManager.getInstance().stopHeartbeat();
        BleManager.getInstance().disconnect();
        DeviceCacheManager.getInstance().clear();
        MGlobal.get().clearGlobalCache();
        return host;
    }

    /** Logs in the owner of the bound mattress and waits until it is online. */
    public static MainActivity loginOnline(AppHost host) throws Exception {
        MainActivity main = host.logIn(OWNER);
        for (int t = 0; t < 5000 && DeviceCacheManager.getInstance().getCurrentDeviceState() != DeviceCacheManager.DEVICE_ONLINE; t += 100) {
            host.run(100);
        }
        assertTrue(BleManager.getInstance().deviceIsOnline());
        return main;
    }

    public static void mePage(AppHost host, MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        host.run(200);
    }

    /** From the me page's add row: scan, pick the mattress, connect and bind; the Wi-Fi screen is on top after it. */
    public static SetWifiActivity addDevice(AppHost host, MainActivity main) throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        mePage(host, main);
        main.findViewById(R.id.ll_device_bt).performClick();
        Activity tutorial = host.runUntil(DeviceTutorialActivity.class, 2000);
        tutorial.findViewById(R.id.tv_scan).performClick();
        host.run(300);
        ((ListView) tutorial.findViewById(R.id.lv_device)).performItemClick(null, 0, 0);
        return (SetWifiActivity) host.runUntil(SetWifiActivity.class, 5000);
    }

    /** The Wi-Fi form's password and its connect button. */
    public static void sendWifi(Activity form, String password) {
        ((EditText) form.findViewById(R.id.tv_wifi_password)).setText(password);
        form.findViewById(R.id.btn_connect).performClick();
    }

    public static boolean shows(Activity activity, int stringId) {
        return AppHost.texts(activity).contains(activity.getString(stringId));
    }
}
