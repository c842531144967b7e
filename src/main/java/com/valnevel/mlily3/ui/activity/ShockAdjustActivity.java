/*
 * Lets the user pick a shock level from 1 to MAX_LEVEL on a seek bar whose progress runs from 0 to
 * MAX_LEVEL - 1. The starting level comes from the device info the BLE manager holds, clamped to
 * the range. Releasing the bar sends the level to the device over BLE. Save sends it over BLE
 * again and posts it with the cached device id; only a successful post opens the success screen
 * and closes this one.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.ble.BleDeviceInfo;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets how strongly the device shakes against snoring. Moving the bar sends the level to the
 * device so the user feels it; save keeps it on the server (device/update-device-shock) and shows
 * the success step. Opened from the "me" page (EXTRA_DATA true) or from the journey's part two.
 */
public class ShockAdjustActivity extends BaseActivity {
    /**
     * Top of the level range. The bar's max is one less because progress starts at 0.
     */
    private static final int MAX_LEVEL = 5;

    private TextView tvLevel;
    private SeekBar sbLevel;

    /**
     * Current level, from 1 to MAX_LEVEL. getParams reads it when save runs.
     */
    private int level = 1;

    private ScreenRequestPresenter<String> updateShockPresenter;

    private BaseMapErrorView<String> updateShockView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            // The device id is read from the cache when the request is built, not when the screen
            // opens.
            map.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            map.put("shock_level", String.valueOf(level));
            return map;
        }

        @Override
        public void onSuccess(String data) {
            // On failure nothing here changes and the screen stays, so save can be pressed again.
            startActivity(new Intent(context, LottieSuccessActivity.class).putExtra("EXTRA_DATA", 0));
            finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shock_adjust;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_shock_adjust);
    }

    @Override
    protected void initActivity() {
        BleDeviceInfo info = BleManager.getInstance().getBleDeviceInfo();
        // The level the device last reported; -1 (unknown) starts at the lowest.
        if (info != null && info.getShockLevel() >= 1) {
            // A reported level above the range is clamped: 7 becomes 5, while 3 stays 3.
            level = Math.min(info.getShockLevel(), MAX_LEVEL);
        }
        updateShockPresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                BaseApi.updateDeviceShock(params, observer);
            }
        };
        updateShockPresenter.attachView(updateShockView);
    }

    @Override
    protected void initView() {
        tvLevel = findViewById(R.id.tv_level);
        sbLevel = findViewById(R.id.sb_level);
        // Levels 1 to 5 map to progress 0 to 4. This setProgress runs before the listener is set,
        // so it neither changes level nor sends a command.
        sbLevel.setMax(MAX_LEVEL - 1);
        sbLevel.setProgress(level - 1);
        tvLevel.setText(getString(R.string.text_shock_level, level));
        sbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 2 shows and stores level 3.
                level = progress + 1;
                tvLevel.setText(getString(R.string.text_shock_level, level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The level goes to the device only when the finger lifts, not on each step while
                // dragging.
                BleManager.getInstance().sendSetShockLevelCommand(level);
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(v -> {
            // Sent again on save, so the device holds the stored level even if the bar was never
            // touched.
            BleManager.getInstance().sendSetShockLevelCommand(level);
            updateShockPresenter.handle(context);
        });
    }

    @Override
    protected void onDestroy() {
        updateShockPresenter.onStop();
        super.onDestroy();
    }
}
