/*
 * Walks the user through adding a device. scan fills devices and deviceAdapter from BleManager's
 * scan callbacks. Tapping a row stops the scan, records deviceId and connects. The connect
 * listener, registered for the activity's whole life, starts the bind request only for a success
 * on that id. A bound device is cached and the Wi-Fi screen opens; a refused bind disconnects and
 * shows why.
 */
package com.valnevel.mlily3.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.ble.BleConnectStatusListener;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.ble.BleScanListener;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adding a device: scan over Bluetooth, pick the device, connect, bind it to the account on the
 * server (device/bind), then go on to its Wi-Fi set-up.
 */
public class DeviceTutorialActivity extends BaseActivity {
    /**
     * Request code for the system dialog that enables Bluetooth, matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private TextView tvStatus;
    private ArrayAdapter<String> deviceAdapter;
    /**
     * Kept in the same order as deviceAdapter's rows, so a list position indexes this list. Both
     * are added to together and cleared together in scan.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    /**
     * Id of the device the user picked. It is read by the bind params and by onConnectSuccess,
     * which ignores every other device.
     */
    private String deviceId;

    private ScreenRequestPresenter<String> bindDevicePresenter;

    private BaseMapErrorView<String> bindDeviceView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("device_id", deviceId);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            // The cache takes the id only after the server has accepted the bind.
            DeviceCacheManager.getInstance().setDeviceId(deviceId);
            RxBus.get().post(new OneEvent(10));
            startActivity(new Intent(context, SetWifiActivity.class));
            finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            BleManager.getInstance().disconnect();
            // "device_bound_by_other" gets its own text; any other error shows the load-fail text.
            tvStatus.setText("device_bound_by_other".equals(msg) ? R.string.text_device_bound_other : R.string.tip_load_fail);
        }
    };

    private BleScanListener bleScanListener = new BleScanListener() {
        @Override
        public void onFindDevice(BluetoothDevice device) {
            // A scan can report the same device more than once; a repeated address is dropped, so
            // each device gets one row.
            for (BluetoothDevice d : devices) {
                if (d.getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            devices.add(device);
            deviceAdapter.add(device.getName() + "  " + device.getAddress());
        }

        @Override
        public void onScanFinish() {
            // Shows text_scan_none when nothing was found, otherwise asks the user to choose.
            tvStatus.setText(devices.isEmpty() ? R.string.text_scan_none : R.string.text_scan_choose);
        }
    };

    /**
     * May be called off the main thread by the Bluetooth callbacks.
     */
    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnecting(String id) {
            runOnUiThread(() -> tvStatus.setText(R.string.text_ble_connecting));
        }

        @Override
        public void onConnectSuccess(String id) {
            runOnUiThread(() -> {
                // Only the picked device's success counts, and not while the activity is
                // finishing. deviceId is null before any pick, so early successes are ignored.
                if (deviceId != null && deviceId.equals(id) && !isFinishing()) {
                    bindDevicePresenter.handle(context);
                }
            });
        }

        @Override
        public void onConnectFailed(String id) {
            runOnUiThread(() -> tvStatus.setText(R.string.text_ble_connect_fail));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_tutorial;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_device_tutorial);
    }

    @Override
    protected void initActivity() {
        bindDevicePresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                BaseApi.bindDevice(params, observer);
            }
        };
        bindDevicePresenter.attachView(bindDeviceView);
        // Paired with removeBleConnectListener in onDestroy.
        BleManager.getInstance().addBleConnectListener(bleConnectStatusListener);
    }

    @Override
    protected void initView() {
        tvStatus = findViewById(R.id.tv_status);
        ListView lvDevice = findViewById(R.id.lv_device);
        deviceAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvDevice.setAdapter(deviceAdapter);
        lvDevice.setOnItemClickListener((parent, view, position, id) -> {
            BluetoothDevice device = devices.get(position);
            // Stopping the scan first means no new rows arrive while the connection is made.
            BleManager.getInstance().scanLeDevice(false);
            // The device id is its address without colons, as BleManager names it.
            deviceId = device.getAddress().replaceAll(":", "");
            // For address AA:BB:CC:DD:EE:FF, deviceId becomes AABBCCDDEEFF, the id
            // onConnectSuccess must report for the bind to start.
            BleManager.getInstance().connect(device);
        });
        findViewById(R.id.tv_scan).setOnClickListener(v -> scan());
    }

    private void scan() {
        // With Bluetooth off, the system dialog is shown and the scan waits for its answer in
        // onActivityResult.
        if (!BleManager.getInstance().getBluetoothEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        // A new scan starts from an empty list, keeping devices and the adapter in step.
        devices.clear();
        deviceAdapter.clear();
        tvStatus.setText(R.string.text_scanning);
        BleManager.getInstance().setBleScanListener(bleScanListener);
        BleManager.getInstance().scanLeDevice(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user refuses the dialog nothing happens, and they can tap scan again.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scan();
        }
    }

    @Override
    protected void onDestroy() {
        // The connect listener is removed and the bind presenter stopped before super.onDestroy.
        BleManager.getInstance().removeBleConnectListener(bleConnectStatusListener);
        bindDevicePresenter.onStop();
        super.onDestroy();
    }
}
