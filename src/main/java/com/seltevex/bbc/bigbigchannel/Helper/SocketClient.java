package com.seltevex.bbc.bigbigchannel.Helper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/** A live's chat connection: a websocket whose events reach the listener off the main thread. */
public class SocketClient {

    public interface Listener {
        void onOpen();

        void onMessage(String message);

        void onBinary(byte[] data);

        void onError(Exception e);

        void onClose(int code, String reason);
    }

    private final WebSocketClient client;

    public SocketClient(URI uri, final Listener listener) {
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onOpen();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onBinary(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onClose(code, reason);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        };
        client.connect();
    }

    public void send(String message) {
        if (client.isOpen()) {
            client.send(message);
        }
    }

    public void disconnect() {
        client.close();
    }
}
