/*
 * Keeps one shared connectivity state for the app. getInstance returns the single object, and
 * startListening registers a broadcast receiver and reads the state at once. Each broadcast reruns
 * update, which recomputes the state and sends message 0 to every registered handler.
 * stopListening unregisters the receiver and resets the state to UNKNOWN, so startListening must
 * be called first.
 */
package com.cydara.media.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.SparseArray;

/**
 * Follows the device's connectivity while started, and tells each registered handler (with an
 * empty message) when it changes.
 */
public class NetworkConnectivityManager {

    public enum State { UNKNOWN, CONNECTED, NOT_CONNECTED }

    private static NetworkConnectivityManager instance;

    private final SparseArray<Handler> handlers = new SparseArray<>();
    private Context context;
    private State state = State.UNKNOWN;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public static synchronized NetworkConnectivityManager getInstance() {
        if (instance == null) {
            instance = new NetworkConnectivityManager();
        }
        return instance;
    }

    /** Registers the receiver on the activity's application unless it is already registered there. */
    public synchronized void startListening(Activity activity) {
        // The contexts are compared by reference, so later activities of the same application skip
        // both the registration and the immediate update.
        if (context != activity.getApplicationContext()) {
            context = activity.getApplicationContext();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            update();
        }
    }

    public synchronized void stopListening() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
            state = State.UNKNOWN;
        }
    }

    public synchronized void registerHandler(int key, Handler handler) {
        handlers.put(key, handler);
    }

    public synchronized void unregisterHandler(int key) {
        handlers.remove(key);
    }

    /**
     * This read is not synchronized; it returns UNKNOWN before the first update and after
     * stopListening.
     */
    public State getState() {
        return state;
    }

    private synchronized void update() {
        if (context == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network counts as NOT_CONNECTED, the same as a network that is present but
        // not connected.
        state = info != null && info.isConnected() ? State.CONNECTED : State.NOT_CONNECTED;
        for (int i = 0; i < handlers.size(); i++) {
            // Handlers receive only what=0 and must call getState for the new value; messages go
            // out in the SparseArray's ascending key order.
            handlers.valueAt(i).sendEmptyMessage(0);
        }
    }
}
