/*
 * Runs RNWebSocketModule against a websocket server on a free local port and checks what reaches
 * JS. Each test builds a fresh server and program first. connect() creates the socket with types
 * 1, 2 and 4 handled natively and the given heart and message limits, connects, and waits for
 * didConnect. Messages the server broadcasts come back as didReceiveMessage events in arrival
 * order. What the module sends is kept in received, and the handshake's X-Room header is kept in
 * roomHeader. After each test the module disconnects and the server stops.
 */
package com.cydara.websocketmeaasger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RNWebSocketModule as JS calls it, against a live-room websocket server on this machine (the
 * real one is outside code) that keeps what it receives and the X-Room header of each handshake.
 */
@RunWith(RobolectricTestRunner.class)
public class RNWebSocketModuleTest {
    /**
     * The e field gives each message's type: 1 chat, 2 heart, 3 online count and 4 gift. Only 1, 2
     * and 4 are passed to the module as handled natively.
     */
    private static final String HEART_1 = "{\"e\":2,\"n\":1}", HEART_2 = "{\"e\":2,\"n\":2}", HEART_3 = "{\"e\":2,\"n\":3}";
    private static final String CHAT_1 = "{\"e\":1,\"msg\":\"hi\"}", CHAT_2 = "{\"e\":1,\"msg\":\"bye\"}";
    private static final String GIFT = "{\"e\":4,\"gift\":\"rose\"}", ONLINE = "{\"e\":3,\"count\":12}";
    /**
     * Written by the server's threads and read by the test thread, which is why these are a
     * thread-safe list and a volatile field.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile String roomHeader;
    private WebSocketServer server;
    private ProgramStart program;
    private RNWebSocketModule module;

    @Before
    public void startServerAndProgram() {
        // Port 0 lets the system pick a free port, which is read back later with getPort.
        server = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                roomHeader = handshake.getFieldValue("X-Room");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.start();
        program = ProgramStart.start();
        module = program.module("RNWebSocketModule");
    }

    @After
    public void stop() throws Exception {
        module.disconnect(new ProgramStart.Answer().promise);
        server.stop();
    }

    /** Creates the socket with chat, hearts and gifts handled natively and the given config, and connects. */
    private void connect(int maxHeartCount, int messageDelay, int heartDelay) {
        // getPort stays 0 until the server has bound, so this waits up to 2 s for the real port.
        for (int i = 0; i < 100 && server.getPort() == 0; i++) {
            ProgramStart.idle(20);
        }
        // max_message_count is fixed at 10 in every test. The last map is sent as the handshake's
        // headers.
        module.createWebSocketWithUrl("ws://localhost:" + server.getPort(), JavaOnlyArray.of(1, 2, 4),
                JavaOnlyMap.of("max_heart_count", maxHeartCount, "message_delay", messageDelay,
                        "heart_delay", heartDelay, "max_message_count", 10),
                JavaOnlyMap.of("X-Room", "room-1"));
        module.connect(new ProgramStart.Answer().promise);
        awaitEvents("didConnect", 1);
    }

    private List<JSCall> awaitEvents(String event, int count) {
        // Waits up to 250 × 20 ms, about 5 s. It returns whatever has arrived, even if that is
        // fewer than count, so the caller's assertion shows the shortfall.
        for (int i = 0; i < 250 && program.events(event).size() < count; i++) {
            ProgramStart.idle(20);
        }
        return program.events(event);
    }

    /** The messages that reached JS, once there are the given number of them. */
    private List<String> messages(int count) {
        List<String> messages = new ArrayList<>();
        for (JSCall call : awaitEvents("didReceiveMessage", count)) {
            // The payload is argument 1 of the recorded call, and its message field holds the raw
            // JSON text as broadcast.
            messages.add(((ReadableMap) call.args.get(1)).getString("message"));
        }
        return messages;
    }

    @Test
    public void messagesOfEachTypeReachJsAndTheRoomConnectsAndDisconnects() {
        connect(20, 100, 1000);
        ProgramStart.Answer sent = new ProgramStart.Answer();
        module.sendMessage("hello", sent.promise);
        ProgramStart.Answer connected = new ProgramStart.Answer();
        module.isConnected(connected.promise);
        for (String message : Arrays.asList(HEART_1, CHAT_1, GIFT, ONLINE, HEART_2)) {
            server.broadcast(message);
        }

        // Compared as sets, because natively handled types may be delayed while others pass at
        // once, so the arrival order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(HEART_1, CHAT_1, GIFT, ONLINE, HEART_2)), new HashSet<>(messages(5)));
        assertTrue(sent.await(1000).settled);
        assertEquals(Arrays.asList("hello"), received);
        assertEquals("room-1", roomHeader);
        assertEquals(true, connected.await(1000).value);

        // Closing from the server side with code 1000 carries its reason to JS in didDisconnect.
        server.getConnections().forEach(conn -> conn.close(1000, "live ended"));
        assertEquals("live ended", ((ReadableMap) awaitEvents("didDisconnect", 1).get(0).args.get(1)).getString("reason"));
    }

    @Test
    public void heartsPastTheMaxWaitForTheHeartDelayWhileChatWaitsForTheMessageDelay() {
        // Hearts are capped at two, with 500 ms between chat messages and 1000 ms for hearts past
        // the cap.
        connect(2, 500, 1000);
        for (String message : Arrays.asList(CHAT_1, ONLINE, HEART_1, HEART_2, HEART_3, CHAT_2)) {
            server.broadcast(message);
        }

        // A type not handled natively passes at once; chat and hearts share one thread, in order.
        assertEquals(Arrays.asList(ONLINE, CHAT_1, HEART_1, HEART_2, CHAT_2), messages(5));

        // One second later, past the heart delay, a further heart broadcast makes HEART_3 the
        // sixth message.
        ProgramStart.idle(1000);
        server.broadcast(HEART_3);
        assertEquals(HEART_3, messages(6).get(5));
    }

    @Test
    public void sendingBeforeTheSocketIsCreatedIsRejected() {
        ProgramStart.Answer answer = new ProgramStart.Answer();

        // No createWebSocketWithUrl came first, so the module has no socket to send on.
        module.sendMessage("hello", answer.promise);

        // React Native's PromiseImpl puts the code and message in a native map, which the JVM cannot read.
        assertNotNull(answer.await(1000).error);
    }
}
