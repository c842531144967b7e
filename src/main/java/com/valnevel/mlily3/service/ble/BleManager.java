/*
 * Singleton that drives one BLE connection to the device: scanning, connecting, and a JSON command
 * protocol written to one characteristic and answered by notifications on another. Outgoing
 * commands are framed as 0xFA, a two-byte length, a CRC8 byte and the JSON, then cut into 20-byte
 * packs written one per write callback. Incoming notifications are reassembled into the same frame
 * shape, CRC-checked, and dispatched by parseData on their cmd field. GATT callbacks and parseData
 * don't call listeners themselves: they post to MHandler, which calls the listeners, runs the
 * heartbeat and drives the resend timers. Pulling nightly reports asks for the data block by
 * block, tracked by two lists, and writes one file per night at the end.
 */
package com.valnevel.mlily3.service.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valnevel.mlily3.app.AppContext;
import com.valnevel.mlily3.mic.ble.BleConfigWifiListener;
import com.valnevel.mlily3.mic.ble.BleDeviceWarningListener;
import com.valnevel.mlily3.mic.ble.BleGetDeviceAttrListener;
import com.valnevel.mlily3.mic.ble.BleReceDataListener;
import com.valnevel.mlily3.mic.ble.BleSetDeviceAttrListener;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.entity.BleMonitorData;
import com.valnevel.mlily3.service.entity.BleReportData;
import com.valnevel.mlily3.util.CRC8;
import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BleManager {
    /**
     * A scan started by scanLeDevice(true) stops itself after this many milliseconds through
     * WHAT_STOP_SCAN.
     */
    private static final long SCAN_PERIOD = 5000;
    private static BleManager sBleManager;
    private static final String TAG = "BleManager-";
    private static final int DAY_TIME_MILLI_SECOND = 86400000;
    private static final int CUT_DAY_TIME = 180000;
    private static final String DEVICE_PREFIX = "Mlily";
    /**
     * The GATT service holding both characteristics below; if discovery doesn't find it,
     * onServicesDiscovered treats the connection as failed.
     */
    private static final String SERVICE_UUID = "0000e0ff-3c17-d293-8e48-14fe2e4da212";
    /**
     * Notify characteristic the device answers on, subscribed in onServicesDiscovered.
     */
    private static final String CHARACTERISTIC_UUID = "00000003-3C17-D293-8E48-14FE2E4DA212";
    /**
     * Characteristic that every outgoing pack is written to.
     */
    private static final String WRITE_CHARACTERISTIC_UUID = "00000002-3C17-D293-8E48-14FE2E4DA212";
    private static final int FIRMWARE_BLOCK_LENGTH = 200;
    private static final byte MSG_HEARTBEAT = 0x01;
    private static final byte MSG_LIVE_TRANSMISSION = 0x02;
    private static final byte MSG_TRANSFER = 0x03;
    private static final byte MSG_NET_TIMER = 0x05;
    private static final byte MSG_DEVICE_ATTR = 0x08;
    private static final byte MSG_DEVICE_FLASH_QUERY = 0x09;
    private static final byte MSG_WRITE_INFO = 0x01;
    private static final byte MSG_WRITE_CONTENT = 0x02;
    private static final byte MSG_WRITE_RESULT = 0x03;
    private static final byte MSG_TRANSFER_RESULT = 0x04;
    private static final byte MSG_WRITE_DATA = 0x07;
    private static final byte MSG_OPERATION = 0x04;
    private static final byte MSG_OPERATION_RESULT = (byte) 0xA5;
    private static final byte MSG_RESET = 0x0A;
    private static final byte OPERATION_SHOCK_ADJUST = 0x01;
    private static final byte OPERATION_LIGHT_SWITCH = 0x02;
    private static final byte OPERATION_LIGHT_ADJUST = 0x03;
    private static final int JSON_FILE_MAX_DATA_LENGTH = 200;
    /**
     * Bytes per characteristic write: 20 fits the default BLE ATT MTU of 23 once its 3-byte header
     * is taken off.
     */
    private static final int PACK_MAX_DATA_LENGTH = 20;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from connect() until the first connection-state callback; also cleared by disconnect()
     * and by a write that throws.
     */
    private boolean mIsConnecting = false;
    /**
     * Set on STATE_CONNECTED, before services are discovered. Cleared on disconnect, on failed
     * discovery and on any non-success status.
     */
    private boolean mIsConnect;
    private boolean mShockEnable;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private BleScanListener mBleScanListener;
    private BleMonitorListener mBleMonitorListener;
    /**
     * Every listener here gets each real_data update. The single listener from
     * setBleMonitorListener is only returned by its getter, never called from this class.
     */
    private List<BleMonitorListener> mBleMonitorUpdateListener = new ArrayList<>();


    /**
     * First byte of every frame in both directions; the receiver discards bytes until it sees it.
     */
    private static final int PRE_CODE = 0xFA;
    private static final int PRE_CODE_INDEX = 0;
    private static final int LENGTH_INDEX = 1;
    private static final int CRC_INDEX = 2;

    //设备BleMonitorData的下标
    private static final int CONTENT_H_DATA_INDEX = 0;
    private static final int CONTENT_SNORE_B_DATA_INDEX = 1;
    private static final int CONTENT_GATE_M_INDEX = 2;
    private static final int CONTENT_GATE_OL_INDEX = 3;
    private static final int CONTENT_GATE_OH_INDEX = 4;
    private static final int CONTENT_SN_PWL_INDEX = 5;
    private static final int CONTENT_SN_PWH_INDEX = 6;
    private static final int CONTENT_SNORE_COUNT_INDEX = 7;
    private static final int CONTENT_T_TIME_STEP_L_INDEX = 8;
    private static final int CONTENT_T_TIME_STEP_H_INDEX = 9;

    private static final int MONITOR_HEART_INDEX = 4;
    private static final int MONITOR_BREATH_INDEX = 5;
    private static final int MONITOR_IS_BODE_MOVE_INDEX = 7;
    private static final int MONITOR_IS_ON_BED_INDEX = 9;

    private static final byte FLASH_INFO = 0x02;
    private static final byte FLASH_CONTENT = 0x03;
    private static final int WHAT_FOUND_DEVICE = 0x04;
    private static final int WHAT_STOP_SCAN = 0x05;
    private static final int WHAT_UPDATE_MONITOR = 0x02;
    private static final int WHAT_UPDATE_PULL_REPORT_PROGRESS = 0x03;
    private static final int WHAT_CONNECT_STATUS_CHANGE = 0x06;
    private static final int WHAT_START_MONITOR = 0x07;
    private static final int WHAT_UPDATE_FIRMWARE_PROGRESS = 0x08;
    private static final int WHAT_UPDATE_FIRMWARE_SUCCEED = 0x09;
    private static final int WHAT_UPDATE_FIRMWARE_FAILED = 0x0A;
    private static final int WHAT_CONFIG_WIFI_STATUS = 0x0C;

    private static final int WHAT_SEARCH_ATTR_RESULT = 0x0D;
    private static final int WHAT_RECE_WARNING = 0x0E;
    private static final int FRAME_HEAD_LENGTH = 7;
    private static final int NORMAL_FRAME_TIMESTAMP_LENGTH = 2;
    private static final int NORMAL_FRAME_CONTENT_LENGTH = 10;
    private static final int FIRST_FRAME_TIMESTAMP_LENGTH = 4;
    private static final int FIRST_FRAME_CONTENT_LENGTH = 14;
    private static final int FIRST_DAY_INDEX = 0;
    private static final int SECOND_DAY_INDEX = 1;
    private static final int THREE_DAY_INDEX = 2;
    private static final int FOUR_DAY_INDEX = 3;
    private static final int FIVE_DAY_INDEX = 4;
    private static final int SIX_DAY_INDEX = 5;
    private static final int SEVEN_DAY_INDEX = 6;
    private static final int EIGHT_DAY_INDEX = 7;
    /**
     * Resends allowed for one request during a pull: the sixth timeout for the same request fails
     * the pull.
     */
    private static final int MAX_RESEND_COUNT = 5;
    private static final int FLASH_DATA_START_INDEX = 7;
    private static final int FLASH_DATA_TYPE_INDEX = 4;
    private static final int WHAT_RESEND_GET_FLASH_CONTENT = 0x10;
    /**
     * Milliseconds to wait for flash_info_res or a flash_data_res before asking again.
     */
    private static final long RESEND_FLASH_TIMEOUT = 1000;
    private static final int WHAT_PULL_REPORT_SUCCEED = 0x0B;
    /**
     * Milliseconds between heartbeat_req commands while connected.
     */
    private static final int HEARTBEAT_INTERVAL = 5 * 1000;
    private static final int WHAT_PULL_DATA_TOO_FEW = 0x14;
    private static final int WHAT_RECEIVE_DEVICE_ATTR = 0x15;
    private static final int WHAT_FLASH_SIZE = 0x16;
    private static final int WHAT_WARNING_MSG = 0x16;
    private int mFrameDataLength;
    private int mReceiveFrameLength;
    private byte[] mCompleteFrameByteArray;
    private byte mReceiveType;
    private BleMonitorData mBleMonitorData;
    private boolean mIsKeepHeartbeat;
    private int mResendCount;
    private int mFlashFirstFrameContentTimestamp;
    private int mFlashContentLength;
    private byte mFlashDataType;
    private byte[] mFirmwareDataBytes;
    private byte[] mMd5ByteArray;
    private byte[] mUpdateFirmwareInfoBytes;
    private boolean mHasNextPartOfFrameData;
    /**
     * Blocks accepted over the whole pull, across nights. It drives the progress value and lets
     * resetResendCount notice that a block arrived.
     */
    private int mFlashDataBlockNo = 0;
    /**
     * Value of mFlashDataBlockNo when mResendCount was last reset.
     */
    private int mResendFlashDataBlockNo;
    private String mUserId;
    private int mUpdateFirmwareProgress;
    /**
     * True only while a pull started by pullFlashData runs. Every pull response and timer checks
     * it, so clearing it turns late messages into no-ops and makes flash_info_res a plain size
     * answer.
     */
    private boolean mIsCancelablePullFlashData;
    private int mPullReportProgress;
    /**
     * Resends of flash_info_req in the current pull.
     */
    private int mResendPullDataCount = 0;
    private BleFirmwareUpdateListener mBleFirmwareUpdateListener;
    /**
     * Index in mPackList of the next pack to write.
     */
    private int mPackIndex;
    private List<Byte> mCompleteFrameByteList = new ArrayList<>();
    private List<Byte> mFirmwareByteList = new ArrayList<>();
    private List<byte[]> mCompleteFlashList = new ArrayList<>();
    private List<byte[]> mFrameFirmwareContentList = new ArrayList<>();
    /**
     * Packs of the frame currently being written; rebuilt by subpackageDataBytes for each frame.
     */
    private List<byte[]> mPackList = new ArrayList<>();
    private List<List<byte[]>> mMonitorDataList = new ArrayList<>();
    /**
     * Nights finished so far; its size is the night number asked for next and the night number of
     * the next finished night.
     */
    private List<BleReportData> mBleReportDataList = new ArrayList<>();
    /**
     * Blocks of the night being pulled; its size is the block number asked for next.
     */
    private List<BleReportData.Classic> mReportClassicList = new ArrayList<>();
    private List<BleConnectStatusListener> mBleConnectStatusListenerList = new ArrayList<>();
    /**
     * Night count from flash_info_res; the pull succeeds once this many nights are finished.
     */
    private int mReportFileNum;
    private BleConfigWifiListener mBleConfigWifiListener;
    private List<BleReceDataListener> mBleReceiveDataListenerList = new ArrayList<>();
    private BleSetDeviceAttrListener mBleDeviceAttrListener;
    private BleGetDeviceAttrListener mBleGetDeviceAttrListener;
    private BleDeviceWarningListener mBleDeviceWarningListener;
    private BlePullReportListener mBlePullReportListener;
    private BleReportSizeListener mBleReportSizeListener;
    /**
     * The only listener list the handler copies before iterating, so only these listeners may
     * remove themselves inside their callback.
     */
    private List<BleDeviceAttrReceiveListener> mBleDeviceAttrReceiveListenerList = new ArrayList<>();
    /**
     * Frames sendCommand couldn't start because another frame was being written. sendDataWithPack
     * starts them oldest first, and disconnect() and service discovery drop them.
     */
    private List<byte[]> mFrameQueue = new ArrayList<>();

    // Device attribute keys in device_info_req/res and device_set_req/res
    private static final String DEVICE_ATTR_ALL = "all";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_SHOCK_STATUS = "shock_status";
    private static final String ATTR_SHOCK_LEVEL = "shock_level";

    private long mFirstDayTimestamp = 0;
    private long mSecondDayTimestamp = 0;
    private long mThreeDayTimestamp = 0;
    private long mFourDayTimestamp = 0;
    private long mFiveDayTimestamp = 0;
    private long mSixDayTimestamp = 0;
    private long mSevenDayTimestamp = 0;
    private long mEightDayTimestamp = 0;

    /**
     * Address of the current device with colons removed; it is passed to connection listeners and
     * used in report file names.
     */
    private String mDeviceId = "";

    // Buffer for reassembling an incoming frame
    byte[] totalBytes = new byte[1024];
    /**
     * Bytes of the current incoming frame received so far; 0 means the next byte must be PRE_CODE.
     */
    int recLen = 0;
    /**
     * Length from frame bytes 1 and 2: the CRC byte plus the JSON, so a whole frame is dataLen + 3
     * bytes.
     */
    int dataLen = 0;

    /**
     * volatile because GATT callbacks, disconnect() and callers on other threads all touch it. It
     * is null after disconnect() or a failed write until connect() or a callback builds it again.
     */
    private volatile BleDeviceInfo mBleDeviceInfo = null;
    /**
     * Receives every GATT event for connections made by connect(), on the Bluetooth callback
     * thread; listener work is posted to mHandler.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications from any other GATT connection are ignored.
            if (!gatt.getDevice().equals(mBluetoothGatt.getDevice())) {
                return;
            }
            byte[] value = characteristic.getValue();
            String bytesToHexString = MUtil.bytesToHexString(value);
            KLog.d(TAG+"onCharacteristicChanged--receive data---" +bytesToHexString+"---"+value.length);
            // A frame may span several notifications, and one notification may finish a frame and
            // start the next, so bytes are consumed one at a time across calls.
            for (byte bValue : value)
            {
                totalBytes[recLen++] = bValue;
                // A stray leading byte is discarded, so the buffer always starts with a frame's
                // PRE_CODE.
                if (recLen == 1 && bValue != MUtil.intToByte(PRE_CODE))
                {
                    totalBytes = new byte[1024];
                    recLen = 0;
                    continue;
                }
                if (recLen == 3)
                {
                    // Read as soon as both length bytes are in; the else below keeps the end check
                    // from running on this same byte.
                    dataLen = (totalBytes[1] & 0xff) << 8 | totalBytes[2] & 0xff;
                }


                else if(recLen >= dataLen+3 && recLen >= 4)
                {
                    // The frame is complete: with a 50-byte JSON, dataLen is 51, so the frame
                    // closes at recLen 54 and bytes 4 to 53 are the JSON that the CRC covers.
                    byte[] tempBytes = Arrays.copyOfRange(totalBytes, 4, recLen);
                    // 获取校验位
                    byte crcCheck = CRC8.calcCheck(tempBytes, tempBytes.length);
                    byte crc = totalBytes[3];
                    // The buffer is reset whatever the CRC says, so a corrupt frame is dropped and
                    // the next frame starts clean.
                    recLen = 0;
                    totalBytes = new byte[1024];
                    KLog.d("onCharacteristicChanged---CRC----"+crc+"------crcCheck-----"+crcCheck+"-----"+tempBytes);
                    if(crc == crcCheck)
                    {
                        System.out.println("----MHandler  ---> ----" + MUtil.bytesToHexString(tempBytes));

                        // Decoded with the platform default charset and parsed on this callback
                        // thread; parseData posts its results to mHandler.
                        parseData(new String(tempBytes));
                    }

                }

            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            KLog.d("BleManagerTest-onCharacteristicRead- " + status);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Each completed write pushes the next pack through mHandler, so packs go out one at a
            // time and in order.
            if (mIsSendDataPack) {
                mHandler.sendEmptyMessage(WHAT_SEND_DATA_WITH_PACK);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            KLog.d("TIME-----------------middle------------"+System.currentTimeMillis());
            // Id and gatt are refreshed on every state change, before the status is checked.
            mDeviceId = gatt.getDevice().getAddress().replaceAll(":", "");
            mBluetoothGatt = gatt;
            mIsConnecting = false;
            KLog.w("onConnectionStateChange status ====== " + status + "====15 newState = " + newState + " isConnect = " + mIsConnect );
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    // Success isn't reported yet: listeners hear it only after
                    // onServicesDiscovered has set up the characteristics.
                    gatt.discoverServices();
                    mIsConnect = true;
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    mIsConnect = false;
                    mHandler.sendEmptyMessage(WHAT_CONNECT_STATUS_CHANGE);
                }
                KLog.w("onConnectionStateChange status = " + status + " newState = " + newState + " isConnect = " + mIsConnect );
                updateBleDeviceInfo();
            }else{
                // A link that never came up is closed and forgotten. One that was up keeps its
                // gatt, so a later connect() to the same address is still ignored.
                if (!mIsConnect) {
                    gatt.close();
                    mBluetoothGatt = null;
                }
                mIsConnect = false;
                // Listeners are told on every non-success status, with mIsConnect false.
                mHandler.sendEmptyMessage(WHAT_CONNECT_STATUS_CHANGE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            KLog.d("BleManagerTest-onServicesDiscovered status- " + status);
            BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                mCharacteristic = service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
                mWriteCharacteristic = service.getCharacteristic(UUID.fromString(WRITE_CHARACTERISTIC_UUID));
                // Done before any command is sent, so the device's replies arrive as
                // notifications.
                setCharacteristicNotification(mCharacteristic, true);
                KLog.d("BleManagerTest-Discovered service success- " + gatt.getDevice().toString() + " Characteristic- " + mCharacteristic);

                mDeviceId = gatt.getDevice().getAddress().replaceAll(":", "");
                mBluetoothGatt = gatt;
                updateBleDeviceInfo();
                // Packs and queued frames left over from an earlier connection are dropped before
                // this connection's first command.
                mIsSendDataPack = false;
                mFrameQueue.clear();
                // Asks for every attribute; the reply fills in the version and shock values in
                // mBleDeviceInfo.
                sendSearchInfo(DEVICE_ATTR_ALL);
                startHeartbeat();
            }else {
                KLog.w("BleManagerTest---onServicesDiscovered : 发现服务异常 status = " + status);
                mIsConnect = false;
            }
            // Posted on both branches, so listeners learn from mIsConnect whether discovery
            // worked.
            mHandler.sendEmptyMessage(WHAT_CONNECT_STATUS_CHANGE);
        }

    };


    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * True from the first pack write of a frame until sendDataWithPack finds every pack written.
     */
    private boolean mIsSendDataPack;
    /**
     * Pack count of the frame in mPackList: its length divided by 20, rounded up.
     */
    private int mPackCount;

    private BleManager() {

    }

    /**
     * 检查crc
     */
    private boolean checkCrc(byte[] bytes) {
        // Treats byte CRC_INDEX as the check value and every byte after the first three as the
        // content.
        byte crc = bytes[CRC_INDEX];
        byte[] contentByte = new byte[bytes.length - 3];
        for (int i = 0; i < contentByte.length; i++) {
            contentByte[i] = bytes[i + 3];
        }
        return crc == CRC8.calcCheck(contentByte, contentByte.length);
    }

    /**
     * Scan results from both callback kinds arrive here.
     */
    private void checkDeviceName(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        if (!TextUtils.isEmpty(device.getName())) {
            // Only devices with a non-empty name reach the scan listener, and only through the
            // handler; unnamed ones are logged at most.
            mHandler.sendMessage(Message.obtain(mHandler, WHAT_FOUND_DEVICE, device));
        } else if (!KLog.isWriteLog()) {
            return;
        }
        KLog.d("BleManagerTest-fund device -"+device.getName()+" "+device.toString());
    }

    /**
     * Holds either a ScanCallback or a LeScanCallback, depending on the SDK level, so start and
     * stop can pass the same instance.
     */
    private Object mScanCompat = null;

    private void checkScanCompat() {
        if (mScanCompat == null) {
            // Built once and reused, because stopping a scan needs the same callback object that
            // started it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScanCompat = new ScanCallback() {
                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        KLog.w("onScanFailed" + errorCode);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        checkDeviceName(result.getDevice());


                    }
                };
            } else {
                mScanCompat = (BluetoothAdapter.LeScanCallback) (device, rssi, scanRecord) -> checkDeviceName(device);
            }
        }
    }


    /**
     * Builds e.g. {"cmd":"flash_data_req","ts":<seconds>,"params":{"night":"0","block":"1"}}; on a
     * JSONException it returns an empty string.
     */
    private String createJson(String type, long time, Map paramsMap) {
        JSONObject params = new JSONObject(paramsMap);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", type);
            jsonObject.put("ts", time);
            jsonObject.put("params", params);
            System.out.println("---createJson----" + type);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lazily creates the one instance; MHandler is created with it, on the calling thread.
     */
    public static BleManager getInstance() {
        if (sBleManager == null) {
            synchronized (BleManager.class) {
                if (sBleManager == null) {
                    sBleManager = new BleManager();
                }
            }
        }
        return sBleManager;
    }

    /**
     * Every case hands its result to mHandler, so listeners run on the handler's thread and not on
     * this Bluetooth callback thread.
     */
    private void parseData(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String cmd = jsonObject.optString("cmd");
            JSONObject params = jsonObject.optJSONObject("params");
            System.out.println("--parseData--" + content);
            String is_on_bed;
            String bodyMove;
            switch (cmd) {
                case "set_network_res":

                    String stats = params.optString("status");
                    System.out.println("收到配网返回--" + stats);
                    // Only the exact status successed counts as success; anything else is reported
                    // as false.
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_CONFIG_WIFI_STATUS, Boolean.valueOf("successed".equals(stats))));
                    break;
                case "device_info_res":
                    updateDeviceAttr(params);
                    // The same params are first stored into the device info and then passed, key
                    // by key, to the attribute listener.
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_SEARCH_ATTR_RESULT, params));
                    break;
                case "event_res":
                    System.out.println("收到警告信息--");
                    String warningInfo = params.optString("event");
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_RECE_WARNING, warningInfo));
                    break;
                case "upgrade_res":
                    String status = params.optString("status");
                    String percent = params.optString("percent");
                    System.out.println("收到固件升级信息返回--" + status+"---"+percent);
                    if("failed".equals(status))
                    {
                        mHandler.sendEmptyMessage(WHAT_UPDATE_FIRMWARE_FAILED);
                    }else if("successed".equals(status))
                    {
                        mHandler.sendEmptyMessage(WHAT_UPDATE_FIRMWARE_SUCCEED);
                        // After a successful upgrade all attributes are queried again, so the
                        // stored version is refreshed.
                        sendSearchInfo(DEVICE_ATTR_ALL);
                    }else{
                        // Any status other than failed or successed is treated as progress, with
                        // percent parsed as an int.
                        mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_FIRMWARE_PROGRESS, Integer.parseInt(percent)));
                    }
                    break;
                case "real_data":
                    System.out.println("收到实时数据--");
                    String heart = params.optString("hb_rt");
                    String breath = params.optString("br_rt");
                    bodyMove = params.optString("bd_act");
                    is_on_bed = params.optString("is_on_bed");
                    String wifi_state = params.optString("wifi_state");
                    String charging = params.optString("charging");
                    String power = params.optString("power");

                    // One BleMonitorData is reused for every update, so a listener that keeps the
                    // object sees it change with the next real_data.
                    if (mBleMonitorData == null) {
                        mBleMonitorData = new BleMonitorData();
                    }
                    mBleMonitorData.setHeart(Integer.parseInt(heart));
                    mBleMonitorData.setBreath(Integer.parseInt(breath));
                    mBleMonitorData.setBodyMove(Integer.parseInt(bodyMove));
                    mBleMonitorData.setOnBed(Integer.parseInt(is_on_bed));
                    mBleMonitorData.setWifiState(Integer.parseInt(wifi_state));
                    mBleMonitorData.setCharging(Integer.parseInt(charging));
                    mBleMonitorData.setPower(Integer.parseInt(power));
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_MONITOR, mBleMonitorData));
                    break;
                case "device_set_res":
                    System.out.println("接收到设置设备属性返回---");
                    // Copied into a String map for the set listener before the device info is
                    // updated from the same params.
                    HashMap<String, String> configMap = new HashMap<>();
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = params.optString(key);
                        System.out.println("接收到设置设备属性返回---" + key+"----"+value);
                        configMap.put(key, value);
                    }
                    updateDeviceAttr(params);
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_SET_DEVICE_RESULT, configMap));
                    break;
                case "flash_info_res":
                    int count = Integer.parseInt(params.optString("count"));
                    // Not pulling (sendQueryFlashCommand cleared the flag): only the night count
                    // is reported to BleReportSizeListener.
                    if (!mIsCancelablePullFlashData) {
                        mHandler.sendMessage(Message.obtain(mHandler, WHAT_FLASH_SIZE, count));
                        break;
                    }
                    // The reply arrived, so the pending flash_info_req resend is cancelled.
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    mReportFileNum = count;
                    // blocks becomes the denominator of the pull's progress percent.
                    mFlashContentLength = Integer.parseInt(params.optString("blocks"));
                    // Zero nights ends the pull as no data, one or two as too few, and three or
                    // more starts block requests.
                    if (count == 0) {
                        mHandler.sendEmptyMessage(WHAT_PULL_REPORT_NO_DATA);
                    } else if (count < 3) {
                        mHandler.sendEmptyMessage(WHAT_PULL_DATA_TOO_FEW);
                    } else {
                        requestFlashContent();
                    }
                    break;
                case "flash_data_res":
                    // Stale or repeated blocks (after a resend) are dropped
                    if (!mIsCancelablePullFlashData
                            || Integer.parseInt(params.optString("night")) != mBleReportDataList.size()
                            || Integer.parseInt(params.optString("block")) != mReportClassicList.size()) {
                        // Only the block asked for is kept: its night must equal the count of
                        // finished nights and its block the count of blocks held so far.
                        break;
                    }
                    mHandler.removeMessages(WHAT_RESEND_GET_FLASH_CONTENT);
                    mReportClassicList.add(new BleReportData.Classic(params.optString("data")));
                    mFlashDataBlockNo++;
                    // With 40 blocks, the tenth accepted block gives 10 * 100 / 40 = 25. Math.max
                    // keeps a zero blocks value from dividing by zero, and Math.min caps the
                    // reported value at 100.
                    mPullReportProgress = mFlashDataBlockNo * 100 / Math.max(mFlashContentLength, 1);
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_PULL_REPORT_PROGRESS, Math.min(mPullReportProgress, 100)));
                    // Each response's own blocks value closes the night. With blocks 2, the second
                    // accepted block turns the two blocks into night 0 and empties the list for
                    // night 1.
                    if (mReportClassicList.size() >= Integer.parseInt(params.optString("blocks"))) {
                        mBleReportDataList.add(new BleReportData(mBleReportDataList.size(), mReportClassicList));
                        mReportClassicList.clear();
                    }
                    // Keeps asking until mReportFileNum nights are finished; with 3 nights, the
                    // pull succeeds after night 2 closes.
                    if (mBleReportDataList.size() < mReportFileNum) {
                        requestFlashContent();
                    } else {
                        mHandler.sendEmptyMessage(WHAT_PULL_REPORT_SUCCEED);
                    }
                    break;
                default:
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the device for the next block of the night being pulled; resent after RESEND_FLASH_TIMEOUT.
     */
    private void requestFlashContent() {
        resetResendCount();
        Map<String, String> headerMap = new HashMap<>();
        // Night and block come from the list sizes, so a resend asks again for the same block
        // until it is accepted.
        headerMap.put("night", String.valueOf(mBleReportDataList.size()));
        headerMap.put("block", String.valueOf(mReportClassicList.size()));
        sendCommand("flash_data_req", headerMap);
        // Re-armed on every request, resends included, so each one waits a full
        // RESEND_FLASH_TIMEOUT.
        mHandler.removeMessages(WHAT_RESEND_GET_FLASH_CONTENT);
        mHandler.sendEmptyMessageDelayed(WHAT_RESEND_GET_FLASH_CONTENT, RESEND_FLASH_TIMEOUT);
    }

    /**
     * The value read is only logged in onCharacteristicRead.
     */
    private void readCharacteristic() {
        mBluetoothGatt.readCharacteristic(mCharacteristic);
    }

    private void resetResendCount() {
        // The count is reset only when a new block has arrived since the last reset, so resends of
        // one block add up toward MAX_RESEND_COUNT.
        if (mResendFlashDataBlockNo != mFlashDataBlockNo) {
            mResendFlashDataBlockNo = mFlashDataBlockNo;
            mResendCount = 0;
        }
    }

    /**
     * Frames a command (0xFA, length, CRC8, JSON) and sends it on the main thread, after the frame
     * being sent, if any.
     */
    private void sendCommand(final String cmd, final Map<String, String> headerMap) {
        String json = createJson(cmd, System.currentTimeMillis() / 1000, headerMap);
        byte[] contentByte = json.getBytes();
        byte crc = CRC8.calcCheck(contentByte, contentByte.length);
        // The length field counts json.length() plus the CRC byte.
        int lengthInt = json.length() + 1;
        byte[] headerByte = new byte[]{MUtil.intToByte(PRE_CODE), MUtil.intToByte((lengthInt >> 8) & 0xFF), MUtil.intToByte(lengthInt & 0xff), crc};
        final byte[] allByte = MUtil.addBytes(headerByte, contentByte);
        // Posting puts this frame behind work already queued on mHandler. If another frame's packs
        // are still going out, this one waits in mFrameQueue.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsSendDataPack) {
                    mFrameQueue.add(allByte);
                    return;
                }
                subpackageDataBytes(allByte);
                mPackIndex = 0;
                mIsSendDataPack = true;
                sendDataWithPack();
            }
        });
    }

    private void sendDataWithPack() {
        // Every pack of the current frame is written: start the oldest queued frame, or stop.
        if (mPackIndex == mPackCount) {
            mIsSendDataPack = false;
            if (!mFrameQueue.isEmpty()) {
                subpackageDataBytes(mFrameQueue.remove(0));
                mPackIndex = 0;
                mIsSendDataPack = true;
                sendDataWithPack();
            }
            return;
        }
        // The next call comes from onCharacteristicWrite through WHAT_SEND_DATA_WITH_PACK, not
        // from this method.
        writeCharacteristic(mPackList.get(mPackIndex));
        KLog.d("BleManagerTest-send pack index- " + mPackIndex + " count- " + mPackList.size());
        mPackIndex++;
    }

    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // Each descriptor gets the notification value written, so the device is told as well as
        // the local stack.
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        if (descriptors != null) {
            for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
                bluetoothGattDescriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
            }
        }
    }

    /**
     * Reads mIsConnect when the handler runs, not when the message was posted.
     */
    private void setDeviceConnectStatus() {
        for (BleConnectStatusListener bleConnectStatusListener : mBleConnectStatusListenerList) {
            if (mIsConnect) {
                bleConnectStatusListener.onConnectSuccess(mDeviceId);
            } else {
                bleConnectStatusListener.onConnectFailed(mDeviceId);
            }
        }
    }

    /**
     * The first heartbeat goes out after one interval; the WHAT_HEARTBEAT case schedules the rest
     * while connected.
     */
    private void startHeartbeat() {
        mIsKeepHeartbeat = true;
        mHandler.removeMessages(WHAT_HEARTBEAT);
        mHandler.sendEmptyMessageDelayed(WHAT_HEARTBEAT, HEARTBEAT_INTERVAL);
    }

    private void subpackageDataBytes(byte[] content) {
        mPackList.clear();
        // A 45-byte frame gives 2 full packs plus a 5-byte last pack, so mPackCount is 3; an empty
        // frame gives 0 packs and ends at once.
        mPackCount = content.length / PACK_MAX_DATA_LENGTH;
        if (content.length % PACK_MAX_DATA_LENGTH != 0) {
            mPackCount++;
        }
        for (int i = 0; i < mPackCount; i++) {
            int start = i * PACK_MAX_DATA_LENGTH;
            int end = start + PACK_MAX_DATA_LENGTH;
            // The last pack holds only what is left, not a full 20 bytes.
            if (i == mPackCount - 1) {
                end = start + (content.length - start);
            }
            byte[] temp;
            if (i == mPackCount - 1) {
                temp = new byte[content.length - start];
            } else {
                temp = new byte[PACK_MAX_DATA_LENGTH];
            }
            for (int j = start; j < end; j++) {
                temp[j - start] = content[j];
            }
            mPackList.add(temp);
        }
    }

    /**
     * Creates the info after disconnect() has cleared it, otherwise updates it in place.
     */
    private void updateBleDeviceInfo() {
        if (mBleDeviceInfo == null) {
            mBleDeviceInfo = new BleDeviceInfo();
        }
        mBleDeviceInfo.setDeviceId(mDeviceId);
        mBleDeviceInfo.setConnect(mIsConnect);
        mBleDeviceInfo.setCharacteristic(mCharacteristic);
        mBleDeviceInfo.setBluetoothGatt(mBluetoothGatt);
    }

    /**
     * Keeps the version and shock values from a device_info_res / device_set_res in the device info.
     */
    private void updateDeviceAttr(JSONObject params) {
        // Read once into a local because disconnect() can null the volatile field meanwhile.
        BleDeviceInfo bleDeviceInfo = mBleDeviceInfo;
        if (bleDeviceInfo == null) {
            return;
        }
        // Only keys present in params change the stored values; shock values are parsed as ints.
        if (params.has(ATTR_VERSION)) {
            bleDeviceInfo.setVersion(params.optString(ATTR_VERSION));
        }
        if (params.has(ATTR_SHOCK_STATUS)) {
            bleDeviceInfo.setShockStatus(Integer.parseInt(params.optString(ATTR_SHOCK_STATUS)));
        }
        if (params.has(ATTR_SHOCK_LEVEL)) {
            bleDeviceInfo.setShockLevel(Integer.parseInt(params.optString(ATTR_SHOCK_LEVEL)));
        }
        // Sent even when none of the three keys was present.
        mHandler.sendMessage(Message.obtain(mHandler, WHAT_RECEIVE_DEVICE_ATTR, bleDeviceInfo));
    }

    private void writeCharacteristic(byte[] bytes) {
        // Without a characteristic, a gatt or bytes, nothing is written. No write callback
        // follows, so a pack sequence stops here.
        if (mWriteCharacteristic != null && mBluetoothGatt != null && bytes != null) {
            mWriteCharacteristic.setValue(bytes);
            try {
                mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
            } catch (Exception e) {
                // A throwing write tears the connection down like disconnect() and posts
                // OneEvent(10). No WHAT_CONNECT_STATUS_CHANGE is sent, so status listeners aren't
                // called.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                mBleDeviceInfo = null;
                mIsConnect = false;
                mIsConnecting = false;
                RxBus.get().post(new OneEvent(10));
                e.printStackTrace();
                KLog.e(TAG, e);
                return;
            }
        }
    }

    /**
     * Lists accept the same listener twice, and each copy is then called.
     */
    public void addBleConnectListener(BleConnectStatusListener bleConnectStatusListener) {
        mBleConnectStatusListenerList.add(bleConnectStatusListener);
    }

    public void addBleDeviceAttrReceiveListener(BleDeviceAttrReceiveListener bleDeviceAttrReceiveListener) {
        mBleDeviceAttrReceiveListenerList.add(bleDeviceAttrReceiveListener);
    }

    public void addBleMonitorUpdateReceiveListener(BleMonitorListener bleMonitorListener) {
        mBleMonitorUpdateListener.add(bleMonitorListener);
    }

    /**
     * Stops pulling nights; blocks that still arrive are dropped.
     */
    public void cancelPullFlashData() {
        // Pull messages still queued in mHandler check this flag and do nothing.
        mIsCancelablePullFlashData = false;
        mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
        mHandler.removeMessages(WHAT_RESEND_GET_FLASH_CONTENT);
        mBleReportDataList.clear();
        mReportClassicList.clear();
    }

    public void connect(BluetoothDevice device) {
        // A second connect to the address already held is ignored, even if that link dropped but
        // kept its gatt.
        if (null != mBluetoothGatt && mBluetoothGatt.getDevice().getAddress().equals(device.getAddress())) {
            KLog.w("connect device false->" + device.toString());
            return;
        }
        // Only one link is kept: any earlier gatt is closed first.
        disconnect();
        mIsConnecting = true;
        KLog.d("TIME-----------------start------------"+System.currentTimeMillis());
        // autoConnect is true, so Android keeps waiting for the device rather than failing after
        // one direct attempt.
        mBluetoothGatt = device.connectGatt(AppContext.get(), true, mGattCallback);
        mDeviceId = device.getAddress().replaceAll(":", "");
        KLog.d("TIME------------------end-----------"+System.currentTimeMillis());
        // Called synchronously on the caller's thread, unlike the success and failure callbacks,
        // which come through the handler.
        for (BleConnectStatusListener bleConnectStatusListener : mBleConnectStatusListenerList) {

            bleConnectStatusListener.onConnecting(mDeviceId);

        }
        KLog.d("connect device ->" + device.toString());
        updateBleDeviceInfo();

    }

    public boolean deviceIsOnline() {
        return mIsConnect;
    }

    /**
     * Posts no status change itself, so connection listeners aren't told about this disconnect.
     */
    public void disconnect() {
        KLog.d("mic disconnect---");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mBleDeviceInfo = null;
        mIsConnect = false;
        mIsConnecting = false;
        // Send state is dropped, so the next connection starts with no half-sent frame and an
        // empty queue.
        mIsSendDataPack = false;
        mFrameQueue.clear();
    }


    public BleDeviceInfo getBleDeviceInfo() {
        return mBleDeviceInfo;
    }

    public String getBleDeviceVersion() {
        if (mBleDeviceInfo != null) {
            return mBleDeviceInfo.getVersion();
        }
        return "";
    }

    public BleMonitorListener getBleMonitorListener() {
        return mBleMonitorListener;
    }

    public boolean getBluetoothEnable() {
        // Also stores the adapter that scanLeDevice then uses, so it must run before any scan
        // call.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.isEnabled();
        }
        return false;
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    /**
     * True if either the network provider or GPS is on.
     */
    public boolean isLocationEnable() {
        boolean result = false;
        LocationManager locationManager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (networkProvider || gpsProvider) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Pulls every night the device holds (flash_info_req, then flash_data_req block by block) and
     * writes each as a *_report_model.log file under FileUtil.getFilePath(FileUtil.REPORT).
     */
    public void pullFlashData() {
        // Turns on pull mode so that flash_info_res and flash_data_res drive the pull, and resets
        // every counter from an earlier pull.
        mIsCancelablePullFlashData = true;
        mBleReportDataList.clear();
        mReportClassicList.clear();
        mFlashDataBlockNo = 0;
        mPullReportProgress = 0;
        mResendCount = 0;
        mResendPullDataCount = 0;
        sendCommand("flash_info_req", new HashMap<String, String>());
        mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
        // If no flash_info_res arrives, the request is resent every RESEND_FLASH_TIMEOUT, up to
        // five resends, before the pull fails.
        mHandler.sendEmptyMessageDelayed(WHAT_RESEND_PULL_DATA, RESEND_FLASH_TIMEOUT);
    }

    public void removeBleDeviceAttrReceiveListener(BleDeviceAttrReceiveListener bleDeviceAttrReceiveListener) {
        mBleDeviceAttrReceiveListenerList.remove(bleDeviceAttrReceiveListener);
    }

    public void removeBleConnectListener(BleConnectStatusListener bleConnectStatusListener) {
        mBleConnectStatusListenerList.remove(bleConnectStatusListener);
    }

    public void removeBleMonitorUpdateReceiveListener(BleMonitorListener bleMonitorListener) {
        mBleMonitorUpdateListener.remove(bleMonitorListener);
    }

    public void scanLeDevice(final boolean enable) {
        // Also fills mBluetoothAdapter, which the start and stop calls below rely on.
        if (!getBluetoothEnable()) {
            KLog.d("BleManagerTest-bluetooth disable");
            return;
        }
        checkScanCompat();
        if (enable) {
            mHandler.removeMessages(WHAT_STOP_SCAN);
            // Starting again restarts the SCAN_PERIOD timer.
            mHandler.sendEmptyMessageDelayed(WHAT_STOP_SCAN, SCAN_PERIOD);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                KLog.d("isLocationEnable() = " + isLocationEnable() + " " + "startLeScanner sdk =" + Build.VERSION.SDK_INT);
                mBluetoothAdapter.getBluetoothLeScanner().startScan((ScanCallback) mScanCompat);
            } else {
                KLog.d("isLocationEnable() = " + isLocationEnable() + " " + "startLeScanner sdk =" + Build.VERSION.SDK_INT);
                mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) mScanCompat);
            }
        } else {
            // A manual stop cancels the timer, so onScanFinish is called only when the timer
            // fires.
            mHandler.removeMessages(WHAT_STOP_SCAN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) mScanCompat);
            } else {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mScanCompat);
            }
        }
    }

    public void sendConfigWifi(String ssid, String pwd) {
        Map<String, String> headerMap = new HashMap<>();
        // Network name and password go in the SSID and KEY params of set_network_req.
        headerMap.put("SSID", ssid);
        headerMap.put("KEY", pwd);
        String json = createJson("set_network_req", System.currentTimeMillis() / 1000, headerMap);
        byte[] contentByte = json.getBytes();
        byte crc = CRC8.calcCheck(contentByte, contentByte.length);
        // The length here counts the encoded bytes plus the CRC byte.
        int lengthInt = contentByte.length + 1;
        byte lengthSH = MUtil.intToByte((lengthInt >> 8) & 0xFF);
        byte lengthSL = MUtil.intToByte(lengthInt & 0xff);
        byte[] headerByte = new byte[]{MUtil.intToByte(PRE_CODE), lengthSH, lengthSL, crc};
        byte[] allByte = MUtil.addBytes(headerByte, contentByte);
        System.out.println("-----sendconfig---" + lengthSH + "-----" + lengthSL + "---" + crc);
        // This sender skips mFrameQueue: its packs replace mPackList at once, and writing starts
        // from pack 0 on the caller's thread.
        subpackageDataBytes(allByte);
        mPackIndex = 0;
        mIsSendDataPack = true;
        sendDataWithPack();

    }




    public void sendDeviceUpdate(String url) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("url", url);
        String json = createJson("upgrade_req", System.currentTimeMillis() / 1000, headerMap);
        byte[] contentByte = json.getBytes();
        byte crc = CRC8.calcCheck(contentByte, contentByte.length);
        int lengthInt = json.length() + 1;
        byte lengthSL = MUtil.intToByte(lengthInt & 0xff);
        byte lengthSH = MUtil.intToByte((lengthInt >> 8) & 0xFF);
        byte[] headerByte = new byte[]{MUtil.intToByte(PRE_CODE), lengthSH, lengthSL, crc};
        byte[] allByte = MUtil.addBytes(headerByte, contentByte);
        // Like sendConfigWifi, replaces mPackList directly instead of queuing; upgrade_res replies
        // report progress and the result.
        subpackageDataBytes(allByte);
        mPackIndex = 0;
        mIsSendDataPack = true;
        sendDataWithPack();
    }

    /**
     * Asks how many nights the device holds; the answer goes to BleReportSizeListener.
     */
    public void sendQueryFlashCommand() {
        // Called during a pull, this makes later pull responses and timers no-ops, but it doesn't
        // clear the lists the way cancelPullFlashData does.
        mIsCancelablePullFlashData = false;
        sendCommand("flash_info_req", new HashMap<String, String>());
    }

    public void sendSearchInfo(final String searchType) {
        KLog.d("sendSearchInfo------"+searchType);
        // Logs the caller's stack so the source of each query shows in the log.
        KLog.d("sendSearchInfo------"+Log.getStackTraceString(new Throwable()));
        // Posted to mHandler but still not queued: its packs replace mPackList when it runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("key", searchType);
                String json = createJson("device_info_req", System.currentTimeMillis() / 1000, headerMap);
                byte[] contentByte = json.getBytes();
                byte crc = CRC8.calcCheck(contentByte, contentByte.length);
                int lengthInt = json.length() + 1;
                byte lengthSL = MUtil.intToByte(lengthInt & 0xff);
                byte lengthSH = MUtil.intToByte((lengthInt >> 8) & 0xFF);
                byte[] headerByte = new byte[]{MUtil.intToByte(PRE_CODE), lengthSH, lengthSL, crc};
                byte[] allByte = MUtil.addBytes(headerByte, contentByte);
                subpackageDataBytes(allByte);
                mPackIndex = 0;
                mIsSendDataPack = true;
                sendDataWithPack();
            }
        });
    }
    public void sendSetDeviceInfo(String key,String value) {
        System.out.println("发送指令---"+key);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(key, value);
        String json = createJson("device_set_req", System.currentTimeMillis() / 1000, headerMap);
        byte[] contentByte = json.getBytes();
        byte crc = CRC8.calcCheck(contentByte, contentByte.length);
        int lengthInt = json.length() + 1;
        byte lengthSL = MUtil.intToByte(lengthInt & 0xff);
        byte lengthSH = MUtil.intToByte((lengthInt >> 8) & 0xFF);
        byte[] headerByte = new byte[]{MUtil.intToByte(PRE_CODE), lengthSH, lengthSL, crc};
        byte[] allByte = MUtil.addBytes(headerByte, contentByte);
        // Writes directly, not through sendCommand's queue; the reply arrives as device_set_res.
        subpackageDataBytes(allByte);
        mPackIndex = 0;
        mIsSendDataPack = true;
        sendDataWithPack();
    }

    /**
     * Sets the shock mode (0 none, 1 shake test); the device answers with its shock status.
     */
    public void sendSetShockStatusCommand(int status) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(ATTR_SHOCK_STATUS, String.valueOf(status));
        sendCommand("device_set_req", headerMap);
    }

    public void sendSetShockLevelCommand(int level) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(ATTR_SHOCK_LEVEL, String.valueOf(level));
        sendCommand("device_set_req", headerMap);
    }

    public void sendWarning(String value) {

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("event", value);
        // Sends cmd event_res, the same name parseData treats as an incoming warning.
        String json = createJson("event_res",System.currentTimeMillis() / 1000, headerMap);
        byte[] contentByte = json.getBytes();
        byte crc = CRC8.calcCheck(contentByte, contentByte.length);
        int lengthInt = json.length() + 1;
        byte lengthSL = MUtil.intToByte(lengthInt & 0xff);
        byte lengthSH = MUtil.intToByte((lengthInt >> 8) & 0xFF);
        byte[] headerByte = new byte[]{MUtil.intToByte(PRE_CODE), lengthSH, lengthSL, crc};
        byte[] allByte = MUtil.addBytes(headerByte, contentByte);
        // Bypasses mFrameQueue like the other direct senders.
        subpackageDataBytes(allByte);
        mPackIndex = 0;
        mIsSendDataPack = true;
        sendDataWithPack();

    }

    public void setBleConfigWifiListener(BleConfigWifiListener bleConfigWifiListener) {
        mBleConfigWifiListener = bleConfigWifiListener;
    }

    public void setBleDeviceAttrListener(BleSetDeviceAttrListener bleDeviceAttrListener) {
        mBleDeviceAttrListener = bleDeviceAttrListener;
    }

    public void setBleDeviceWarningListener(BleDeviceWarningListener bleDeviceWarningListener) {
        mBleDeviceWarningListener = bleDeviceWarningListener;
    }

    public void setBleFirmwareUpdateListener(BleFirmwareUpdateListener bleFirmwareUpdateListener) {
        mBleFirmwareUpdateListener = bleFirmwareUpdateListener;
    }

    @Deprecated
    public void setBleMonitorListener(BleMonitorListener leMonitorListener) {
        mBleMonitorListener = leMonitorListener;
    }

    public void setBlePullReportListener(BlePullReportListener blePullReportListener) {
        mBlePullReportListener = blePullReportListener;
    }

    public void setBleReportSizeListener(BleReportSizeListener bleReportSizeListener) {
        mBleReportSizeListener = bleReportSizeListener;
    }

    public void setBleScanListener(BleScanListener bleScanListener) {
        mBleScanListener = bleScanListener;
    }

    @SuppressLint("NewApi")
    protected boolean setKeyNotification(boolean set) {
        // Returns what the local setCharacteristicNotification gives; descriptors are written only
        // when enabling.
        boolean bRet = false;
        if (mCharacteristic != null && mBluetoothGatt != null) {
            bRet = mBluetoothGatt.setCharacteristicNotification(mCharacteristic, set);
            if (bRet && set) {
                List<BluetoothGattDescriptor> descriptorList = mCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor dp : descriptorList) {
                    dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(dp);
                }
            }
        }
        KLog.i("BleManagerTest---setKeyNotification() bRet=" + bRet + " set=" + set);
        return bRet;
    }

    public void setSearchBleDeviceAttrListener(BleGetDeviceAttrListener bleGetDeviceAttrListener){
        mBleGetDeviceAttrListener = bleGetDeviceAttrListener;
    }

    public void stopHeartbeat() {
        mIsKeepHeartbeat = false;
        // Removing the pending message ends the chain, since each heartbeat schedules the next.
        mHandler.removeMessages(WHAT_HEARTBEAT);
    }

    private static final int WHAT_RECE_DATA = 0x01;
    private static final int WHAT_SEND_DATA_WITH_PACK = 0x12;
    private static final int WHAT_SET_DEVICE_RESULT = 0x0F;
    private static final int WHAT_RESEND_PULL_DATA = 0x13;
    private static final int WHAT_UPDATE_HANDLE_DATA_PROGRESS = 0x11;
    private static final int WHAT_PULL_REPORT_FAILED = 0x17;
    private static final int WHAT_PULL_REPORT_NO_DATA = 0x18;
    private static final int WHAT_HEARTBEAT = 0x19;
    /**
     * Built with the no-argument Handler constructor when the singleton is created, so it runs on
     * the Looper of the thread that first called getInstance().
     */
    private MHandler mHandler = new MHandler();

    /**
     * Runs listener callbacks, pack sending, the heartbeat and the pull's timers on one thread, in
     * the order messages were posted.
     */
    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            KLog.v("MHandler  ---> " + msg.what+"-----obj---"+msg.obj);
            switch (msg.what) {
                case WHAT_SET_DEVICE_RESULT:
                    if(mBleDeviceAttrListener != null)
                    {
                        mBleDeviceAttrListener.onSetDeviceAttrResult((Map)msg.obj);
                    }
                    break;
                case WHAT_SEND_DATA_WITH_PACK: {
                    sendDataWithPack();
                    break;
                }
                case WHAT_UPDATE_MONITOR: {
                    // Iterated directly, so a listener removing itself during this callback would
                    // break the loop.
                    if (mBleMonitorUpdateListener != null && !mBleMonitorUpdateListener.isEmpty()) {
                        for (BleMonitorListener bleMonitorListener : mBleMonitorUpdateListener) {
                            bleMonitorListener.onMonitorDataUpdate((BleMonitorData) msg.obj);
                        }
                    }
                    break;
                }
                case WHAT_FOUND_DEVICE:
                    if (mBleScanListener != null) {
                        mBleScanListener.onFindDevice((BluetoothDevice) msg.obj);
                    }
                    break;
                case WHAT_STOP_SCAN:
                    // Stops the scan through the same path as a manual stop, then tells the scan
                    // listener.
                    scanLeDevice(false);
                    if (mBleScanListener != null) {
                        mBleScanListener.onScanFinish();
                    }
                    break;
                case WHAT_CONNECT_STATUS_CHANGE:
                    // Stores deviceType as double on every connection change, before listeners are
                    // told.
                    SpUtil.put("deviceType","double");
                    setDeviceConnectStatus();
                    // OneEvent(10) goes out on every status change, whichever way it went.
                    RxBus.get().post(new OneEvent(10));
                    KLog.d("连接状态改变");
                    break;
                case WHAT_RECEIVE_DEVICE_ATTR:
                    for (BleDeviceAttrReceiveListener bleDeviceAttrReceiveListener : new ArrayList<>(mBleDeviceAttrReceiveListenerList)) {
                        bleDeviceAttrReceiveListener.onReceiveDeviceAttr((BleDeviceInfo) msg.obj);
                    }
                    RxBus.get().post(new OneEvent(10));
                    break;
                case WHAT_HEARTBEAT:
                    // Once disconnected the chain ends here without rescheduling;
                    // onServicesDiscovered starts it again after a reconnect.
                    if (!mIsKeepHeartbeat || !mIsConnect) {
                        break;
                    }
                    // Skipped while another frame is being written, but the next heartbeat is
                    // still scheduled.
                    if (!mIsSendDataPack) {
                        sendCommand("heartbeat_req", new HashMap<String, String>());
                    }
                    mHandler.sendEmptyMessageDelayed(WHAT_HEARTBEAT, HEARTBEAT_INTERVAL);
                    break;
                case WHAT_FLASH_SIZE:
                    if (mBleReportSizeListener != null) {
                        mBleReportSizeListener.bleReportSize((Integer) msg.obj);
                    }
                    break;
                case WHAT_RESEND_PULL_DATA:
                    if (!mIsCancelablePullFlashData) {
                        break;
                    }
                    // Counts resends: timeouts one to five resend flash_info_req, and the sixth
                    // fails the pull, so at most six requests go out.
                    if (++mResendPullDataCount > MAX_RESEND_COUNT) {
                        mHandler.sendEmptyMessage(WHAT_PULL_REPORT_FAILED);
                        break;
                    }
                    sendCommand("flash_info_req", new HashMap<String, String>());
                    mHandler.sendEmptyMessageDelayed(WHAT_RESEND_PULL_DATA, RESEND_FLASH_TIMEOUT);
                    break;
                case WHAT_RESEND_GET_FLASH_CONTENT:
                    if (!mIsCancelablePullFlashData) {
                        break;
                    }
                    // Same limit per block: mResendCount reaching 6 for one block fails the pull.
                    if (++mResendCount > MAX_RESEND_COUNT) {
                        mHandler.sendEmptyMessage(WHAT_PULL_REPORT_FAILED);
                        break;
                    }
                    // requestFlashContent keeps mResendCount here, because no new block has
                    // arrived.
                    requestFlashContent();
                    break;
                case WHAT_UPDATE_PULL_REPORT_PROGRESS:
                    if (mIsCancelablePullFlashData && mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportProgressUpdate((Integer) msg.obj);
                    }
                    break;
                case WHAT_PULL_REPORT_FAILED:
                    if (!mIsCancelablePullFlashData) {
                        break;
                    }
                    // Clearing the flag first means a second failure message does nothing, so
                    // onPullReportFailed is called once.
                    cancelPullFlashData();
                    if (mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportFailed();
                    }
                    break;
                case WHAT_PULL_REPORT_NO_DATA:
                    if (!mIsCancelablePullFlashData) {
                        break;
                    }
                    cancelPullFlashData();
                    if (mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportNoData();
                    }
                    break;
                case WHAT_PULL_DATA_TOO_FEW:
                    if (!mIsCancelablePullFlashData) {
                        break;
                    }
                    cancelPullFlashData();
                    if (mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportTooFew();
                    }
                    break;
                case WHAT_PULL_REPORT_SUCCEED: {
                    if (!mIsCancelablePullFlashData) {
                        break;
                    }
                    // Each night becomes one report file, named by device and night so they sort in order
                    String reportDir = FileUtil.getFilePath(FileUtil.REPORT);
                    // Without a report directory nothing can be written, so the pull fails
                    // instead.
                    if (TextUtils.isEmpty(reportDir)) {
                        mHandler.sendEmptyMessage(WHAT_PULL_REPORT_FAILED); // no storage to keep the nights in
                        break;
                    }
                    // Taken before cancelPullFlashData clears the list, so the success callback
                    // still gets the number of nights.
                    int reportSize = mBleReportDataList.size();
                    for (int i = 0; i < reportSize; i++) {
                        BleReportData bleReportData = mBleReportDataList.get(i);
                        // The third night, numbered 2, is written as the device id followed by
                        // _02_report_model.log.
                        String fileName = String.format(Locale.US, "%s_%02d_report_model.log", mDeviceId, bleReportData.getNight());
                        FileUtil.writeFileFromString(reportDir + fileName, bleReportData.getContent(), false);
                        if (mBlePullReportListener != null) {
                            // With 3 nights, progress goes 33, 66, 100.
                            mBlePullReportListener.onHandleDataProgressUpdate((i + 1) * 100 / reportSize);
                        }
                    }
                    cancelPullFlashData();
                    if (mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportSucceed(reportSize);
                    }
                    break;
                }
                case WHAT_UPDATE_FIRMWARE_PROGRESS:
                    if(mBleFirmwareUpdateListener != null)
                    {
                        mBleFirmwareUpdateListener.onProgressUpdate((Integer) msg.obj);
                    }
                    break;
                case WHAT_UPDATE_FIRMWARE_SUCCEED:
                    if(mBleFirmwareUpdateListener != null)
                    {
                        mBleFirmwareUpdateListener.onSucceed();
                    }
                    break;
                case WHAT_UPDATE_FIRMWARE_FAILED:
                    if(mBleFirmwareUpdateListener != null)
                    {
                        mBleFirmwareUpdateListener.onFailed();
                    }
                    break;
                case WHAT_CONFIG_WIFI_STATUS:
                    if(mBleConfigWifiListener != null)
                    {
                        mBleConfigWifiListener.onConfigResult((Boolean) msg.obj);
                    }
                    break;
                case WHAT_RECE_WARNING:
                    if(mBleDeviceWarningListener != null)
                    {
                        mBleDeviceWarningListener.onReceiveWarning((String) msg.obj);
                    }
                    break;
                case WHAT_SEARCH_ATTR_RESULT:
                    // Each attribute key is passed to the listener as its own callback.
                    JSONObject attrObject = (JSONObject) msg.obj;
                    Iterator<String> it = attrObject.keys();
                    System.out.println("收到查询设备相关属性返回--");
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = attrObject.optString(key);
                        if(mBleGetDeviceAttrListener != null)
                        {
                            mBleGetDeviceAttrListener.onGetDeviceAttrResult(key,value);
                        }

                    }
                    break;
            }
        }
    }

}
