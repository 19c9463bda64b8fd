/*
 * Runs a WebSocket server on the loopback address and records each client's handshake path in
 * joined and each text message in received. The server's own threads append to these lists while
 * tests read them from another thread, which is why they are copy-on-write lists. Tests push
 * events to connected clients with the inherited broadcast.
 */
package com.seltevex.bbc.bigbigchannel.Service;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A live chat server on this machine: it keeps the paths the lives joined by and the messages they send. */
public class ChatServer extends WebSocketServer {

    public final List<String> joined = new CopyOnWriteArrayList<>();
    public final List<String> received = new CopyOnWriteArrayList<>();

    public ChatServer() throws Exception {
        // Port 0 lets the system choose a free port, so several servers can run side by side.
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
        start();
        // start() binds on another thread, so the constructor polls up to 100 times at 20 ms
        // (about 2 s) until getPort stops reporting 0. Calling url() before that would build an
        // address with port 0.
        for (int i = 0; i < 100 && getPort() == 0; i++) {
            Thread.sleep(20);
        }
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        joined.add(handshake.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        received.add(message);
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
    }

    @Override
    public void onStart() {
    }
}
