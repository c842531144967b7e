/*
 * Runs MqttUtils end to end. A Moquette broker runs in-process on a free loopback port, Paho's
 * real MqttService is created under Robolectric and wired to bindService, and a plain Paho
 * MqttClient acts as the other end. The single test has stages that build on each other: connect,
 * device-to-app, app-to-device, reconnect after the client id is taken, and failure once the
 * broker stops. Each connect outcome is appended to one list in order, and the later stages count
 * its entries. Service results arrive on the main looper, so await idles that looper while it
 * polls.
 */
package com.valnevel.mlily3.mic.mqtt;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.valnevel.mlily3.util.Const;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's MQTT client, through Paho's real MqttService, against a Moquette broker on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttUtilsTest {

    @Test
    public void messagesTravelBothWaysThroughTheBroker() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free loopback port. The socket is closed so the broker
        // can bind that port next.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // Only the TCP port opens. Anonymous clients are accepted, so neither client needs
        // credentials, and with persistence off no sessions are stored between runs.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        // The setting that MqttUtils reads (util.Const may already be loaded by an earlier test).
        Const.MQTT_BROKER_URL = "tcp://127.0.0.1:" + port;
        MqttClient peer = new MqttClient("tcp://127.0.0.1:" + port, "peer", new MemoryPersistence());
        try {
            // MqttAndroidClient binds MqttService: hand it the binder of a real, created service.
            Application app = RuntimeEnvironment.getApplication();
            // setupService creates the service, and its binder is returned whenever this component
            // is bound, so MqttAndroidClient's bind gets a working service.
            MqttService service = Robolectric.setupService(MqttService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MqttService.class), service.onBind(new Intent(app, MqttService.class)));

            // Copy-on-write lists, because the callbacks can add entries from other threads while
            // the test reads them.
            List<String> received = new CopyOnWriteArrayList<>();
            List<String> connected = new CopyOnWriteArrayList<>();
            MqttUtils mqtt = MqttUtils.getInstance();
            mqtt.setIGetMessageCallBack(received::add);
            mqtt.addMqttConnectListener(new MQTTConnectListener() {
                @Override
                public void onFail() {
                    connected.add("fail");
                }

                @Override
                public void onSuccess() {
                    connected.add("ok");
                }
            });
            // dev123 is the id later used by the taker client to knock the app off the broker, so
            // it is the client id the app connects with.
            mqtt.createConnect(app, "dev123");
            await(() -> !connected.isEmpty(), 10000);
            assertEquals("ok", connected.get(0));
            assertTrue(mqtt.getConnectStatus());

            // Device to app: the subscription to /app/dev123 is sent after onSuccess, so publish until one arrives.
            peer.connect();
            // At most 20 publishes with a 500 wait each, about ten seconds in all, and the loop
            // stops as soon as one message arrives.
            for (int i = 0; i < 20 && received.isEmpty(); i++) {
                peer.publish("/app/dev123", new MqttMessage("{\"cmd\":\"status\"}".getBytes()));
                await(() -> !received.isEmpty(), 500);
            }
            assertTrue("nothing reached receiveMessage", !received.isEmpty());
            assertEquals("{\"cmd\":\"status\"}", received.get(0));

            // App to device.
            List<String> atPeer = new CopyOnWriteArrayList<>();
            // Subscribes before the app publishes, at QoS 1, so the message cannot pass before the
            // subscription exists.
            peer.subscribe("/device/dev123", 1, (topic, message) -> atPeer.add(new String(message.getPayload())));
            assertTrue(mqtt.publish("/device/dev123", 1, "hello".getBytes()));
            await(() -> !atPeer.isEmpty(), 10000);
            assertTrue("nothing reached the other client", !atPeer.isEmpty());
            assertEquals("hello", atPeer.get(0));

            // Another client taking the id drops the link: it is taken up again each time.
            for (int links = 2; links <= 4; links++) {
                MqttClient taker = new MqttClient("tcp://127.0.0.1:" + port, "dev123", new MemoryPersistence());
                taker.connect();
                taker.disconnect();
                taker.close();
                // Effectively final copy of the loop counter for the lambda.
                int expected = links;
                await(() -> connected.size() >= expected, 10000);
                assertEquals(Collections.nCopies(links, "ok"), connected);
            }

            // With the broker gone, three attempts fail and the listeners hear it once.
            broker.stopServer();
            // await gives up silently at its timeout, so the second wait is a one-second pause
            // that lets any extra entry arrive. The list must then still hold four oks and one
            // fail.
            await(() -> connected.contains("fail"), 10000);
            await(() -> connected.size() > 5, 1000);
            assertEquals(Arrays.asList("ok", "ok", "ok", "ok", "fail"), connected);
            assertFalse(mqtt.getConnectStatus());
        } finally {
            // The singleton is released so this test's connection state is not left for later
            // tests.
            MqttUtils.release();
            // Disconnects only while connected, since Paho throws when disconnecting a client that
            // is not connected.
            if (peer.isConnected()) {
                peer.disconnect();
            }
            peer.close();
            broker.stopServer();
        }
    }

    /** Runs the main looper (where Paho's service hands its results to the client) until the condition holds. */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Returns without failing when the time runs out, so callers assert the condition
        // themselves afterwards.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
