/*
 * STAND-IN: this is not the mattress. The smart mattress (a BLE device) is not rebuilt; this class stands in for it
 * under Robolectric's Bluetooth shadows, for the tests and the start host. It advertises a named device, accepts the
 * GATT connection, and answers the frames the app writes in the app's own framing (0xFA, length high, length low,
 * CRC8, JSON {"cmd", "ts", "params"}), from its own state: Wi-Fi set-up, device info get/set (version, shock
 * status/level), live real_data, the nights it holds (flash query/pull) and firmware upgrade with percent.
 */
package com.valnevel.mlily3.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valnevel.mlily3.util.CRC8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class MattressStandIn {

    /** How the stand-in answers set_network_req. */
    public enum WifiReply { SUCCESS, FAILURE, NONE }

    public static final String DEFAULT_ADDRESS = "A4:C1:38:5D:02:1F";
    public static final String NAME_PREFIX = "Mlily";

    static final UUID SERVICE_UUID = UUID.fromString("0000e0ff-3c17-d293-8e48-14fe2e4da212");
    static final UUID NOTIFY_UUID = UUID.fromString("00000003-3C17-D293-8E48-14FE2E4DA212");
    static final UUID WRITE_UUID = UUID.fromString("00000002-3C17-D293-8E48-14FE2E4DA212");
    static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final int PACKET = 20;            // bytes per notification, as over a default MTU
    static final int BLOCK = 100;            // characters of a night record per flash_data_res
    static final long REPLY_MS = 20;         // time an answer takes over the link
    static final long WIFI_JOIN_MS = 2000;   // time the mattress takes to join a network
    static final long LIVE_PERIOD_MS = 1000; // one real_data frame a second
    static final long UPGRADE_STEP_MS = 200; // per 10 % of a firmware upgrade

    private static MattressStandIn sCurrent;

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final String address;
    /**
     * Each answer, live frame and upgrade step is posted to the main looper, the one the app runs
     * on, so nothing reaches the app until the test lets that looper run; a mattress over the air
     * sends on its own schedule, whatever the app's thread is doing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScanResult advertisement;
    private boolean on;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean connected;
    private boolean notifying;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    private String version = "1.0.0";
    private String upgradeVersion;
    private boolean upgrading;
    private int shockMode = 0;
    private int shockLevel = 3;
    private WifiReply wifiReply = WifiReply.SUCCESS;
    private String wifiSsid;
    private String wifiKey;
    private int wifiState = 0;
    private int heart = 62;
    private int breath = 14;
    private int bodyMove = 0;
    private int onBed = 1;
    private int charging = 0;
    private int power = 80;
    private final List<String> nights = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    private MattressStandIn(BluetoothAdapter adapter, String address) {
        this.adapter = adapter;
        this.address = address;
        this.device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME_PREFIX + "-" + getDeviceId().substring(8));
        // The advertisement carries no scan record and a fixed signal strength of -55, so
        // getScanRecord() on it gives null; advertisements received over the air carry the
        // advertised data and a strength that varies from scan to scan.
        this.advertisement = new ScanResult(device, null, -55, SystemClock.elapsedRealtimeNanos());
    }

    /** Switches on a mattress at {@link #DEFAULT_ADDRESS}. */
    public static MattressStandIn switchOn() {
        return switchOn(DEFAULT_ADDRESS);
    }

    /**
     * Switches on a mattress at the given address (a previous one is switched off). The phone's Bluetooth is turned
     * on, as a user does before adding a device; the mattress then advertises, so the app's LE scan finds it, and
     * answers the app's GATT connection.
     */
    public static MattressStandIn switchOn(String address) {
        if (sCurrent != null) {
            sCurrent.switchOff();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MattressStandIn standIn = new MattressStandIn(adapter, address);
        standIn.on = true;
        shadowOf(standIn.device).setGattConnectionInterceptor(standIn::onNewGattConnection);
        standIn.advertise();
        sCurrent = standIn;
        // a link the app left open (connectGatt with autoConnect) comes back once the mattress is in reach again
        for (BluetoothGatt openGatt : new ArrayList<>(shadowOf(standIn.device).getBluetoothGatts())) {
            ShadowBluetoothGatt shadowGatt = shadowOf(openGatt);
            if (!shadowGatt.isClosed() && !shadowGatt.isConnected() && shadowGatt.getGattCallback() instanceof Link) {
                shadowGatt.setGattCallback(((Link) shadowGatt.getGattCallback()).app);
                standIn.onNewGattConnection(openGatt);
            }
        }
        return standIn;
    }

    /** The mattress switched on last, or null. */
    public static MattressStandIn current() {
        return sCurrent;
    }

    /** Stops advertising and answering, and drops the link if the app is connected. */
    public void switchOff() {
        on = false;
        handler.removeCallbacksAndMessages(null);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            Set<ScanResult> results = ReflectionHelpers.getField(shadowOf(scanner), "scanResults");
            results.remove(advertisement);
        }
        if (connected && gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
        connected = false;
        notifying = false;
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    private void advertise() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(advertisement);
        // scans already running see the advertisement too
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    // ---- the GATT link -------------------------------------------------------------------------------------------

    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!on) {
            return; // nothing answers: the app keeps waiting, as with a mattress out of reach
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        gatt = newGatt;
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(app));
        for (BluetoothGattService old : new ArrayList<>(newGatt.getServices())) {
            shadowGatt.removeDiscoverableService(old);
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(write);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        handler.post(() -> {
            if (on && gatt == newGatt) {
                shadowGatt.notifyConnection(address);
            }
        });
    }

    /** Sits between the phone's GATT and the app's callback: sees what the app writes, passes everything on. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!connected) {
                notifying = false;
                incoming.reset();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCC_UUID.equals(descriptor.getUuid())) {
                boolean wasNotifying = notifying;
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (notifying && !wasNotifying) {
                    handler.postDelayed(live, LIVE_PERIOD_MS);
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (WRITE_UUID.equals(characteristic.getUuid())) {
                receive(characteristic.getValue());
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }
    }

    // ---- frames --------------------------------------------------------------------------------------------------

    /** One written packet; a packet that starts with 0xFA starts a new frame (JSON text never holds 0xFA). */
    private void receive(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return;
        }
        if ((packet[0] & 0xff) == 0xFA) {
            incoming.reset();
        }
        incoming.write(packet, 0, packet.length);
        byte[] bytes = incoming.toByteArray();
        if (bytes.length < 4 || (bytes[0] & 0xff) != 0xFA) {
            return;
        }
        int length = (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff); // CRC byte + JSON
        if (bytes.length < length + 3) {
            return;
        }
        incoming.reset();
        byte[] body = Arrays.copyOfRange(bytes, 4, length + 3);
        if (CRC8.calcCheck(body, body.length) != bytes[3]) {
            return; // corrupt frame: dropped, the app resends or times out
        }
        try {
            JSONObject frame = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject params = frame.optJSONObject("params");
            handle(frame.optString("cmd"), params != null ? params : new JSONObject());
        } catch (JSONException e) {
            // not JSON: ignored, as the firmware would
        }
    }

    private void notifyFrame(String cmd, Map<String, String> params) {
        if (!on || !connected || !notifying) {
            return;
        }
        String json;
        try {
            JSONObject frame = new JSONObject();
            frame.put("cmd", cmd);
            // The timestamp is taken from the phone's own clock, so ts always matches the phone's
            // time here, whereas a mattress stamps its frames from its own clock.
            frame.put("ts", System.currentTimeMillis() / 1000);
            frame.put("params", new JSONObject(params));
            json = frame.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        int length = body.length + 1;
        byte[] frame = new byte[body.length + 4];
        frame[0] = (byte) 0xFA;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = CRC8.calcCheck(body, body.length);
        System.arraycopy(body, 0, frame, 4, body.length);
        // All chunks of a frame go to the app's callback synchronously in this one loop, with no
        // pause between them, unlike notifications over a radio link, which arrive one connection
        // event at a time.
        for (int start = 0; start < frame.length; start += PACKET) {
            notifyCharacteristic.setValue(Arrays.copyOfRange(frame, start, Math.min(frame.length, start + PACKET)));
            app.onCharacteristicChanged(gatt, notifyCharacteristic);
        }
    }

    private void reply(String cmd, Map<String, String> params) {
        handler.postDelayed(() -> notifyFrame(cmd, params), REPLY_MS);
    }

    // ---- commands ------------------------------------------------------------------------------------------------

    private void handle(String cmd, JSONObject params) {
        commands.add(cmd);
        switch (cmd) {
            case "set_network_req":
                wifiSsid = params.optString("SSID");
                wifiKey = params.optString("KEY");
                if (wifiReply == WifiReply.NONE) {
                    return;
                }
                final boolean joined = wifiReply == WifiReply.SUCCESS;
                handler.postDelayed(() -> {
                    wifiState = joined ? 1 : 0;
                    notifyFrame("set_network_res", single("status", joined ? "successed" : "failed"));
                }, WIFI_JOIN_MS);
                break;
            case "device_info_req": {
                String key = params.optString("key");
                Map<String, String> answer = new HashMap<>();
                for (Map.Entry<String, String> attr : attributes().entrySet()) {
                    if ("all".equals(key) || attr.getKey().equals(key)) {
                        answer.put(attr.getKey(), attr.getValue());
                    }
                }
                reply("device_info_res", answer);
                break;
            }
            case "device_set_req": {
                Iterator<String> keys = params.keys();
                List<String> asked = new ArrayList<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    asked.add(key);
                    set(key, params.optString(key));
                }
                Map<String, String> current = attributes();
                Map<String, String> answer = new HashMap<>();
                for (String key : asked) {
                    answer.put(key, current.get(key));
                }
                reply("device_set_res", answer);
                break;
            }
            case "upgrade_req":
                String upgradeUrl = params.optString("url");
                if (upgradeUrl.isEmpty() || upgrading) {
                    reply("upgrade_res", single("status", "failed"));
                    break;
                }
                upgrading = true;
                for (int percent = 10; percent <= 100; percent += 10) {
                    final int step = percent;
                    handler.postDelayed(() -> {
                        Map<String, String> progress = single("status", "upgrading");
                        progress.put("percent", String.valueOf(step));
                        notifyFrame("upgrade_res", progress);
                        if (step == 100) {
                            upgrading = false;
                            version = upgradeVersion != null ? upgradeVersion : nextVersion(version);
                            upgradeVersion = null;
                            notifyFrame("upgrade_res", single("status", "successed"));
                        }
                    }, UPGRADE_STEP_MS * percent / 10);
                }
                break;
            case "flash_info_req": {
                int blocks = 0;
                for (String night : nights) {
                    blocks += blocksOf(night);
                }
                Map<String, String> answer = single("count", String.valueOf(nights.size()));
                answer.put("blocks", String.valueOf(blocks));
                reply("flash_info_res", answer);
                break;
            }
            case "flash_data_req": {
                int night = Integer.parseInt(params.optString("night", "-1"));
                int block = Integer.parseInt(params.optString("block", "-1"));
                if (night < 0 || night >= nights.size() || block < 0 || block >= blocksOf(nights.get(night))) {
                    return; // no such block: no answer
                }
                String record = nights.get(night);
                int blocks = blocksOf(record);
                Map<String, String> answer = single("night", String.valueOf(night));
                answer.put("block", String.valueOf(block));
                answer.put("blocks", String.valueOf(blocks));
                answer.put("data", record.substring(block * BLOCK, Math.min(record.length(), (block + 1) * BLOCK)));
                reply("flash_data_res", answer);
                break;
            }
            default:
                break; // unknown command: no answer
        }
    }

    private Map<String, String> attributes() {
        Map<String, String> all = new HashMap<>();
        all.put("version", version);
        all.put("shock_status", String.valueOf(shockMode));
        all.put("shock_level", String.valueOf(shockLevel));
        return all;
    }

    private void set(String key, String value) {
        switch (key) {
            case "shock_status":
                shockMode = Integer.parseInt(value);
                break;
            case "shock_level":
                shockLevel = Integer.parseInt(value);
                break;
        }
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static int blocksOf(String record) {
        return Math.max(1, (record.length() + BLOCK - 1) / BLOCK);
    }

    private static String nextVersion(String version) {
        int dot = version.lastIndexOf('.');
        try {
            return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
        } catch (NumberFormatException e) {
            return version + ".1";
        }
    }

    private final Runnable live = new Runnable() {
        @Override
        public void run() {
            if (!on || !connected || !notifying) {
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("hb_rt", String.valueOf(onBed == 1 ? heart : 0));
            data.put("br_rt", String.valueOf(onBed == 1 ? breath : 0));
            data.put("bd_act", String.valueOf(bodyMove));
            data.put("is_on_bed", String.valueOf(onBed));
            data.put("wifi_state", String.valueOf(wifiState));
            data.put("charging", String.valueOf(charging));
            data.put("power", String.valueOf(power));
            notifyFrame("real_data", data);
            handler.postDelayed(this, LIVE_PERIOD_MS);
        }
    };

    // ---- state a test sets and reads -----------------------------------------------------------------------------

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The id the app gives this device: the address without colons. */
    public String getDeviceId() {
        return address.replace(":", "");
    }

    public void setWifiReply(WifiReply reply) {
        wifiReply = reply;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getWifiKey() {
        return wifiKey;
    }

    public String getVersion() {
        return version;
    }

    /** The version a firmware upgrade brings; unset, the last number of the version goes up by one. */
    public void setUpgradeVersion(String version) {
        upgradeVersion = version;
    }

    public int getShockMode() {
        return shockMode;
    }

    public int getShockLevel() {
        return shockLevel;
    }

    /** What the mattress senses; sent as real_data every second while the app listens. */
    public void setLive(int heart, int breath, boolean bodyMove, boolean onBed) {
        // Readings hold still at the values set here (62 and 14 until changed), and each real_data
        // frame repeats them unchanged, where a mattress measures them afresh for every frame.
        this.heart = heart;
        this.breath = breath;
        this.bodyMove = bodyMove ? 1 : 0;
        this.onBed = onBed ? 1 : 0;
    }

    /** Holds one night's record as the mattress stores it (one JSON object, sent as it is). */
    public void addNight(String record) {
        nights.add(record);
    }

    /** Records a night of the given length from the given start and holds it. */
    public void addNight(long startMillis, int minutes) {
        addNight(recordNight(startMillis, minutes));
    }

    /** Holds {@code count} nights of 8 hours, the last one starting at 23:00 yesterday (device time zone). */
    public void holdNights(int count) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 23);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        day.add(java.util.Calendar.DAY_OF_MONTH, -count);
        for (int i = 0; i < count; i++) {
            addNight(day.getTimeInMillis(), 8 * 60);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    public int nightCount() {
        return nights.size();
    }

    /** Commands received, in order (cmd names). */
    public List<String> getCommands() {
        return Collections.unmodifiableList(commands);
    }

    /**
     * A night as the mattress records it: one sample per 5 minutes of heart and breath rate, body moves, snore
     * events and the sleep stage it tells from them (0 awake, 1 light, 2 deep, 3 REM), in ~90-minute cycles.
     */
    private String recordNight(long startMillis, int minutes) {
        final int interval = 300;
        int samples = minutes * 60 / interval;
        Random random = new Random(startMillis);
        JSONArray heartRates = new JSONArray();
        JSONArray breathRates = new JSONArray();
        JSONArray moves = new JSONArray();
        JSONArray snores = new JSONArray();
        JSONArray stages = new JSONArray();
        for (int i = 0; i < samples; i++) {
            int minute = i * interval / 60;
            int inCycle = minute % 90;
            int stage;
            if (minute < 15 || i == samples - 1) {
                stage = 0;
            } else if (inCycle < 20 || (inCycle >= 50 && inCycle < 70)) {
                stage = 1;
            } else if (inCycle < 50) {
                stage = minute < 300 ? 2 : 1;
            } else {
                stage = 3;
            }
            int rest = stage == 2 ? -6 : stage == 3 ? 3 : stage == 0 ? 8 : 0;
            heartRates.put(heart + rest + random.nextInt(5) - 2);
            breathRates.put(breath + rest / 3 + random.nextInt(3) - 1);
            moves.put(stage == 0 ? 2 + random.nextInt(3) : random.nextInt(4) == 0 ? 1 : 0);
            snores.put(stage == 1 && random.nextInt(5) == 0 ? 1 + random.nextInt(3) : 0);
            stages.put(stage);
        }
        try {
            JSONObject record = new JSONObject();
            record.put("device_id", getDeviceId());
            record.put("start", startMillis / 1000);
            record.put("end", startMillis / 1000 + (long) samples * interval);
            record.put("interval", interval);
            record.put("heart", heartRates);
            record.put("breath", breathRates);
            record.put("move", moves);
            record.put("snore", snores);
            record.put("stage", stages);
            return record.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
