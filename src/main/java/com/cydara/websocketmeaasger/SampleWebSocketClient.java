/*
 * Holds one org.java_websocket client at a time. connect() builds a fresh anonymous subclass that
 * forwards every socket callback to the Listener. Every public method locks this object, so
 * connect, sendString and destroy see a consistent socket and queue. The pending queue is flushed
 * under that same lock when the socket opens.
 */
package com.cydara.websocketmeaasger;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's websocket client that RNWebSocketModule drives. It opens the socket with the
 * extra headers, sends text frames (those sent before the socket is open go out once it opens)
 * and tells its Listener of each connect, message, disconnect and error.
 */
public class SampleWebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessageString(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI mUri;
    private final Listener mListener;
    /**
     * Filled once in the constructor; when a header name repeats, the last value wins.
     */
    private final Map<String, String> mHeaders = new HashMap<>();
    /**
     * Guarded by this object's lock; holds the text queued while no socket is open.
     */
    private final List<String> mPending = new ArrayList<>();
    private WebSocketClient mSocket;

    public SampleWebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        mUri = uri;
        mListener = listener;
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                mHeaders.put(header.getName(), header.getValue());
            }
        }
    }

    public synchronized void connect() {
        // An open or still-connecting socket is kept, so repeated calls do not open a second
        // connection; only a closed or absent socket is replaced.
        if (mSocket != null && !mSocket.isClosed()) {
            return;
        }
        mSocket = new WebSocketClient(mUri, mHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The listener hears onConnect before any queued message goes out.
                mListener.onConnect();
                synchronized (SampleWebSocketClient.this) {
                    for (String message : mPending) {
                        // This send is the inner client's own method, so a flushed message goes
                        // straight out and is never queued again.
                        send(message);
                    }
                    mPending.clear();
                }
            }

            @Override
            public void onMessage(String message) {
                mListener.onMessageString(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies only the bytes between the buffer's position and its limit.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                mListener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The remote flag is dropped, so the listener cannot tell which side closed.
                mListener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                mListener.onError(ex);
            }
        };
        // Returns at once; the handshake runs on the library's own thread, so the callbacks above
        // arrive off the caller's thread.
        mSocket.connect();
    }

    public synchronized void disconnect() {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    public synchronized void destroy() {
        disconnect();
        // With the socket dropped, the next connect() builds a new one; queued messages are
        // discarded, not sent.
        mSocket = null;
        mPending.clear();
    }

    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isOpen();
    }

    public synchronized void sendString(String message) {
        // A socket that is still connecting or already closed counts as not connected, so after a
        // disconnect messages also queue until a later connect opens.
        if (isConnected()) {
            mSocket.send(message);
        } else {
            mPending.add(message);
        }
    }
}
