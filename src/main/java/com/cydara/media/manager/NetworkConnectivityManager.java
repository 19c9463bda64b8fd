package com.cydara.media.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.SparseArray;

/**
 * Follows the device's connectivity broadcasts while listening, keeps the last state, and sends an
 * empty message to each registered handler when it changes.
 */
public class NetworkConnectivityManager {

    public enum State {
        UNKNOWN, CONNECTED, NOT_CONNECTED
    }

    private static final NetworkConnectivityManager INSTANCE = new NetworkConnectivityManager();

    private final SparseArray<Handler> handlers = new SparseArray<>();
    private Context context;
    private State state = State.UNKNOWN;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readState(context);
            for (int i = 0; i < handlers.size(); i++) {
                handlers.valueAt(i).sendEmptyMessage(0);
            }
        }
    };

    private void readState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        state = info != null && info.isConnected() ? State.CONNECTED : State.NOT_CONNECTED;
    }

    public static NetworkConnectivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startListening(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            readState(this.context);
            this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stopListening() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
            state = State.UNKNOWN;
        }
    }

    public void registerHandler(int key, Handler handler) {
        handlers.put(key, handler);
    }

    public void unregisterHandler(int key) {
        handlers.remove(key);
    }

    public State getState() {
        return state;
    }
}
