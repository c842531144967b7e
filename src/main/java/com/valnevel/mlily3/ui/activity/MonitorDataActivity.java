/*
 * Plots live heart and breath rates from BLE monitor updates as two scrolling waveform views and
 * shows the latest values as text. The listener is registered in initActivity and removed in
 * onDestroy, both only for double-model devices. Updates that arrive while the device state is
 * DEVICE_NONE are dropped before they reach any view.
 */
package com.valnevel.mlily3.ui.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.ble.BleMonitorListener;
import com.valnevel.mlily3.service.entity.BleMonitorData;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.widget.ECGView;

/**
 * 获取实时值
 */
public class MonitorDataActivity extends BaseActivity {
    @BindView(R.id.ec_breath_view)
    ECGView ecBreathView;
    @BindView(R.id.ec_heart_view)
    ECGView ecHeartView;

    @BindView(R.id.tv_heart_rate)
    TextView tvHeartRate;
    @BindView(R.id.tv_breath_rate)
    TextView tvBreathRate;

    @Override
    public int getTextColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.text_guide_title_2);
    }

    @Override
    protected void initActivity() {
        if (DeviceCacheManager.getInstance().isDoubleModelDevice()) {
            BleManager.getInstance().addBleMonitorUpdateReceiveListener(listener);
        }
    }

    @Override
    protected void initView() {
        // Both waveforms use the same point buffering settings and differ only in the Y-axis
        // maximum: 100 for breath and 300 for heart.
        ecBreathView.setMaxPointAmount(100);
        ecBreathView.setRemovedPointNum(2);
        ecBreathView.setEveryNPoint(5);
        ecBreathView.setEveryNPointRefresh(1);
        ecBreathView.setEffectiveValue(400);
        ecBreathView.setMaxYNumber(100);

        ecHeartView.setMaxPointAmount(100);
        ecHeartView.setRemovedPointNum(2);
        ecHeartView.setEveryNPoint(5);
        ecHeartView.setEveryNPointRefresh(1);
        ecHeartView.setEffectiveValue(400);
        ecHeartView.setMaxYNumber(300);

    }

    BleMonitorListener listener = new BleMonitorListener() {

        @Override
        public void onMonitorDataUpdate(BleMonitorData data) {
            // Checked on every update, so samples that still arrive after the state becomes
            // DEVICE_NONE leave the charts and text unchanged.
            int deviceState = DeviceCacheManager.getInstance().getCurrentDeviceState();
            if (deviceState == DeviceCacheManager.DEVICE_NONE) {
                return;
            }
            // Each value is turned into a string once, and that same string feeds the text view
            // and, parsed back to an int, the waveform, so both show the same number.
            String heart = String.valueOf(data.getHeart());
            String breath = String.valueOf(data.getBreath());

            ecHeartView.setLinePoint(Integer.parseInt(heart));
            ecBreathView.setLinePoint(Integer.parseInt(breath));

            tvHeartRate.setText(heart);
            tvBreathRate.setText(breath);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same double-model check that guarded registration in initActivity,
        // after super.onDestroy has run.
        if (DeviceCacheManager.getInstance().isDoubleModelDevice()) {
            BleManager.getInstance().removeBleMonitorUpdateReceiveListener(listener);
        }
    }
}
