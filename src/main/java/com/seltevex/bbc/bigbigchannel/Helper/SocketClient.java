/*
 * Adapts the library websocket client to a five-method listener. Each library callback is
 * forwarded unchanged to the matching renamed method, and constructing the object starts the
 * connection.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import com.cydara.websocketmeaasger.SampleWebSocketClient;

import java.net.URI;

/**
 * A live's chat connection: the live room's websocket client, under the names the live screens
 * use. Its events reach the listener off the main thread.
 */
public class SocketClient extends SampleWebSocketClient {

    public interface Listener {
        void onOpen();

        void onMessage(String message);

        void onBinary(byte[] data);

        void onError(Exception e);

        void onClose(int code, String reason);
    }

    public SocketClient(URI uri, final Listener listener) {
        // The adapter captures the caller's listener, so the listener must be non-null when the
        // object is built. onConnect becomes onOpen, text becomes onMessage, binary becomes
        // onBinary and disconnect becomes onClose.
        super(uri, new SampleWebSocketClient.Listener() {
            @Override
            public void onConnect() {
                listener.onOpen();
            }

            @Override
            public void onMessageString(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(byte[] data) {
                listener.onBinary(data);
            }

            @Override
            public void onDisconnect(int code, String reason) {
                listener.onClose(code, reason);
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        }, null);
        // Because the constructor connects, events can arrive as soon as the object exists, so the
        // listener has to be ready before it is built.
        connect();
    }

    public void send(String message) {
        sendString(message);
    }
}
