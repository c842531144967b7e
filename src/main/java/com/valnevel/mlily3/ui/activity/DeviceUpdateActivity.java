/*
 * Drives a firmware update for the bound device and then reports the new version to the server.
 * initActivity reads the version extra, attaches the presenter to its map view and registers the
 * BLE listener. A tap on the start button sends the stored firmware url to BleManager, whose
 * callbacks move the progress bar and, on success, start the version report, which in turn posts a
 * type-10 event on RxBus. The updating flag is shared by the click handler, the listener and
 * onBackClick, and blocks a second start and the back button while a run is in progress. onDestroy
 * unregisters the listener and stops the presenter.
 */
package com.valnevel.mlily3.ui.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.service.ble.BleFirmwareUpdateListener;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.presenter.UpdateDeviceVersionPresenter;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Firmware update of the device to the version in the extra "version": the device loads the
 * firmware from the server's url over BLE and reports its progress; when it is done the new
 * version is reported to the server (device/update-device-version).
 */
public class DeviceUpdateActivity extends BaseActivity {
    private ProgressBar pbUpdate;
    private TextView tvProgress;
    private TextView tvStart;

    private String version;
    /**
     * Set when an update is sent and cleared by onSucceed or onFailed; while it is true, the start
     * button and back do nothing.
     */
    private boolean updating;

    private UpdateDeviceVersionPresenter updateDeviceVersionPresenter;

    /**
     * Parameters for the version report are the device id from DeviceCacheManager plus the target
     * version read in initActivity. Posting event type 10 on success lets subscribers refresh;
     * MainActivity, for one, re-evaluates its firmware mark.
     */
    private BaseMapView<String> updateDeviceVersionView = new BaseMapView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            map.put("version", version);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            RxBus.get().post(new OneEvent(10));
        }
    };

    /**
     * Called on the main thread by BleManager's handler.
     */
    private BleFirmwareUpdateListener firmwareUpdateListener = new BleFirmwareUpdateListener() {
        @Override
        public void onProgressUpdate(int percent) {
            pbUpdate.setProgress(percent);
            tvProgress.setText(getString(R.string.text_update_progress, percent));
        }

        @Override
        public void onSucceed() {
            // Cleared first so that the button, now reading "done", responds again; the next tap
            // sees progress 100 and closes the screen.
            updating = false;
            pbUpdate.setProgress(100);
            tvProgress.setText(R.string.text_update_success);
            tvStart.setText(R.string.text_done);
            // Records the new version on the in-memory device info, but only when BleManager holds
            // one.
            if (BleManager.getInstance().getBleDeviceInfo() != null) {
                BleManager.getInstance().getBleDeviceInfo().setVersion(version);
            }
            // The server is told the new version only after the device reports success; the
            // parameters are built at this point from the stored version.
            updateDeviceVersionPresenter.handle(context);
        }

        @Override
        public void onFailed() {
            // The bar stays where it stopped and the button reads retry; a tap starts again from
            // 0.
            updating = false;
            tvProgress.setText(R.string.text_update_fail);
            tvStart.setText(R.string.text_retry);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_update;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_device_update);
    }

    @Override
    protected void initActivity() {
        version = getIntent().getStringExtra("version");
        updateDeviceVersionPresenter = new UpdateDeviceVersionPresenter();
        updateDeviceVersionPresenter.attachView(updateDeviceVersionView);
        BleManager.getInstance().setBleFirmwareUpdateListener(firmwareUpdateListener);
    }

    @Override
    protected void initView() {
        pbUpdate = findViewById(R.id.pb_update);
        tvProgress = findViewById(R.id.tv_progress);
        tvStart = findViewById(R.id.tv_start);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.text_device_new_version, version));
        pbUpdate.setMax(100);

        // Checks run in order: a tap is ignored while an update runs; a full bar with no update
        // running means done, so the tap closes the screen; otherwise the device must be online
        // before the url is sent.
        tvStart.setOnClickListener(v -> {
            if (updating) {
                return;
            }
            if (pbUpdate.getProgress() == 100) {
                finish();
                return;
            }
            if (DeviceCacheManager.getInstance().getCurrentDeviceState() != DeviceCacheManager.DEVICE_ONLINE) {
                showToast(R.string.text_sync_nodevice);
                return;
            }
            updating = true;
            // Resets the bar and the text so that a retry starts its display at 0 rather than
            // where the failed run stopped.
            pbUpdate.setProgress(0);
            tvProgress.setText(getString(R.string.text_update_progress, 0));
            BleManager.getInstance().sendDeviceUpdate(DeviceCacheManager.getInstance().getServiceVersionUrl());
        });
    }

    /**
     * The device must not be left half updated: back waits while the update runs.
     */
    @Override
    protected void onBackClick() {
        if (!updating) {
            super.onBackClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so BleManager has no callback left that points at this destroyed
        // activity's views.
        BleManager.getInstance().setBleFirmwareUpdateListener(null);
        updateDeviceVersionPresenter.onStop();
        super.onDestroy();
    }
}
