/*
 * Home screen with the report and "me" pages in a two-tab pager. initView builds the pager and
 * tabs, subscribes to OneEvent on RxBus, then requests the user and the bound devices. A device id
 * that is found is stored in DeviceCacheManager; this starts the firmware version request and, if
 * Bluetooth is on, a scan that connects to the device whose address matches. Event type 10
 * re-evaluates the firmware mark, type 7 can switch to the report page and open the journey
 * screen, and type 12 reloads the user. onDestroy removes the subscription and stops all three
 * presenters.
 */
package com.valnevel.mlily3.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.ble.BleScanListener;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.bus.RxBusSubscriber;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.service.entity.DeviceUserBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.service.entity.VersionBean;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.presenter.UserInfoPresenter;
import com.valnevel.mlily3.service.view.BaseErrorView;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.fragment.FiveFragment;
import com.valnevel.mlily3.ui.fragment.OneFragment;
import com.valnevel.mlily3.util.MUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Home screen after login: the report page (OneFragment) and the "me" page (FiveFragment) in a
 * pager with two tabs. It loads the user and the device bound on the server, connects to that
 * device over Bluetooth, and opens the sleep journey when a finished flow asks for it.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code for the system dialog that asks to turn Bluetooth on; onActivityResult matches
     * it.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private ViewPager vpMain;
    private TextView tvTabReport;
    private TextView tvTabMe;
    private View vUpdatePop;

    /**
     * Kept so the subscription can be removed both before subscribing again and in onDestroy.
     */
    private Disposable disposable;

    private UserInfoPresenter userInfoPresenter;
    private ScreenRequestPresenter<Map<String, DeviceUserBean>> userDevicePresenter;
    private ScreenRequestPresenter<VersionBean> antiSnoreVersionPresenter;

    private BaseErrorView<UserBean> userInfoView = new BaseErrorView<UserBean>() {
        @Override
        public void onSuccess(UserBean data) {
            // A null user is ignored, and MGlobal keeps its previous values.
            if (data == null) return;
            // Stores the user, its id and its journey status in MGlobal for other screens to read.
            MGlobal.get().setUserBean(data);
            MGlobal.get().setUserId(data.getId());
            MGlobal.get().setSleep_tourism_status(data.getSleep_tourism_status());
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * The answer maps each bound device id to its record; the app keeps one device.
     */
    private BaseMapErrorView<Map<String, DeviceUserBean>> userDeviceView = new BaseMapErrorView<Map<String, DeviceUserBean>>() {
        @Override
        public Map<String, String> getParams() {
            // The device request takes no parameters: its presenter ignores the map and passes
            // only the observer to getUserDevice.
            return new HashMap<>();
        }

        @Override
        public void onSuccess(Map<String, DeviceUserBean> data) {
            // With no bound device the id is cleared, so tryConnectPillow returns without
            // scanning.
            if (data == null || data.isEmpty()) {
                DeviceCacheManager.getInstance().setDeviceId(null);
            } else {
                // Only the first key is kept; if several devices are bound, which one that is
                // depends on the map's iteration order.
                DeviceCacheManager.getInstance().setDeviceId(data.keySet().iterator().next());
                // The version request runs after the id is stored, because its getParams reads the
                // id from DeviceCacheManager.
                antiSnoreVersionPresenter.handle(context);
                // Called here only when Bluetooth is already on, so loading the devices never
                // shows the system dialog.
                if (BleManager.getInstance().getBluetoothEnable()) {
                    tryConnectPillow();
                }
            }
            // Posted in both branches; this activity's own handler receives it and runs updatePop.
            RxBus.get().post(new OneEvent(10));
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * Newest firmware for the bound device: value is the version, url the file the device loads.
     */
    private BaseMapErrorView<VersionBean> antiSnoreVersionView = new BaseMapErrorView<VersionBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            // Only this value is used: the presenter passes params.get("device_id") to
            // getAntiSnoreVersion.
            map.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            return map;
        }

        @Override
        public void onSuccess(VersionBean data) {
            if (data == null) return;
            // Stores the server version and its url; DeviceUpdateActivity later sends this url to
            // the device.
            DeviceCacheManager.getInstance().setServiceVersion(data.getValue());
            DeviceCacheManager.getInstance().setServiceVersionUrl(data.getUrl());
            // Re-evaluated now that the server version is known.
            updatePop();
        }

        @Override
        public void onErrorMsg(String msg) {
        }
    };

    /**
     * While scanning, the device whose id (address without colons) is the bound one is connected.
     */
    private BleScanListener bleScanListener = new BleScanListener() {
        @Override
        public void onFindDevice(BluetoothDevice device) {
            String deviceId = DeviceCacheManager.getInstance().getDeviceId();
            // The address is compared with its colons removed and case ignored, so
            // "AA:BB:CC:DD:EE:FF" matches a stored id "aabbccddeeff". The scan stops before the
            // connect call.
            if (deviceId != null && deviceId.equalsIgnoreCase(device.getAddress().replaceAll(":", ""))) {
                BleManager.getInstance().scanLeDevice(false);
                BleManager.getInstance().connect(device);
            }
        }

        @Override
        public void onScanFinish() {
            // When the scan ends, whether or not a device matched, event 10 refreshes the mark.
            RxBus.get().post(new OneEvent(10));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(userInfoView);
        userDevicePresenter = new ScreenRequestPresenter<Map<String, DeviceUserBean>>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<Map<String, DeviceUserBean>>> observer) {
                BaseApi.getUserDevice(observer);
            }
        };
        userDevicePresenter.attachView(userDeviceView);
        antiSnoreVersionPresenter = new ScreenRequestPresenter<VersionBean>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<VersionBean>> observer) {
                BaseApi.getAntiSnoreVersion(params.get("device_id"), observer);
            }
        };
        antiSnoreVersionPresenter.attachView(antiSnoreVersionView);
    }

    @Override
    protected void initView() {
        vpMain = findViewById(R.id.vp_main);
        tvTabReport = findViewById(R.id.tv_tab_report);
        tvTabMe = findViewById(R.id.tv_tab_me);
        vUpdatePop = findViewById(R.id.v_update_pop);

        // Both fragments are created once; positions 0 and 1 match the tab indices used by
        // selectTab.
        final Fragment[] fragments = {new OneFragment(), new FiveFragment()};
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Swipes and tab taps both reach selectTab through onPageSelected, so the selected tab
        // follows the pager.
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tvTabReport.setOnClickListener(v -> vpMain.setCurrentItem(0));
        tvTabMe.setOnClickListener(v -> vpMain.setCurrentItem(1));
        // Marks the first tab directly, because the pager reports no page selection for its
        // initial page.
        selectTab(0);

        // Subscribes before the requests start, so events posted from their callbacks are
        // received.
        subscribeEvent();

        userInfoPresenter.handle(context);
        userDevicePresenter.handle(context);
    }

    private void selectTab(int position) {
        tvTabReport.setSelected(position == 0);
        tvTabMe.setSelected(position == 1);
    }

    /**
     * Asks to switch Bluetooth on when it is off; otherwise scans for the bound device and
     * connects to it.
     */
    public void tryConnectPillow() {
        // When Bluetooth is off the method shows the system dialog and returns; if the user
        // agrees, onActivityResult calls it again.
        if (!BleManager.getInstance().getBluetoothEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        // No scan starts without a bound id, while a connection is in progress, or when the device
        // is already online.
        if (DeviceCacheManager.getInstance().getDeviceId() == null
                || BleManager.getInstance().isConnecting()
                || BleManager.getInstance().deviceIsOnline()) {
            return;
        }
        BleManager.getInstance().setBleScanListener(bleScanListener);
        BleManager.getInstance().scanLeDevice(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            tryConnectPillow();
        }
    }

    /**
     * The mark on the "me" tab tells of newer firmware for the bound device.
     */
    private void updatePop() {
        // Both versions pass through MUtil.getVersionNum and are compared as strings. The mark
        // shows only when the device is online, both values are non-empty and the device's value
        // sorts before the server's.
        String nowBuild = MUtil.getVersionNum(BleManager.getInstance().getBleDeviceVersion());
        String nextBuild = MUtil.getVersionNum(DeviceCacheManager.getInstance().getServiceVersion());
        boolean hasNewVersion = DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_ONLINE
                && !TextUtils.isEmpty(nowBuild) && !TextUtils.isEmpty(nextBuild)
                && nowBuild.compareTo(nextBuild) < 0;
        vUpdatePop.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the device is unbound: the firmware mark goes away.
     */
    public void clearUpdatePop() {
        vUpdatePop.setVisibility(View.GONE);
    }

    private void subscribeEvent() {
        // Removes any earlier subscription, so calling this twice does not leave two handlers.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class).subscribe(new RxBusSubscriber<OneEvent>() {
            @Override
            protected void onEvent(OneEvent event) {
                if (event == null) return;
                switch (event.getType()) {
                    case 7:
                        // A finished flow (device connected, shock adjusted, journey step) lands here.
                        if ("report".equals(event.getErrorText())) {
                            vpMain.setCurrentItem(0);
                        }
                        // The flag is cleared before the start, so the journey screen opens once
                        // even though onResume checks the same flag.
                        if (DeviceCacheManager.getInstance().isNeedDispatchTravel()) {
                            DeviceCacheManager.getInstance().setNeedDispatchTravel(false);
                            startActivity(new Intent(context, SleepTravelActivity.class));
                        }
                        break;
                    case 10:
                        updatePop();
                        break;
                    case 12:
                        // The journey status may have moved with the new nights: reload the user.
                        userInfoPresenter.handle(context);
                        break;
                }
            }
        });
        RxSubscriptions.add(disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started fresh by LottieSuccessActivity (EXTRA_DATA 4) with the journey flag set.
        if (DeviceCacheManager.getInstance().isNeedDispatchTravel()) {
            // Cleared before starting, so returning to this screen does not open the journey
            // screen again.
            DeviceCacheManager.getInstance().setNeedDispatchTravel(false);
            startActivity(new Intent(context, SleepTravelActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The bus subscription is removed first, so no event handler runs while the presenters are
        // stopped.
        RxSubscriptions.remove(disposable);
        userInfoPresenter.onStop();
        userDevicePresenter.onStop();
        antiSnoreVersionPresenter.onStop();
        super.onDestroy();
    }
}
