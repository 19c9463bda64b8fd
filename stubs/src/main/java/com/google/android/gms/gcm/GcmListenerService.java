/*
 * Stand-in for play-services-gcm: the service that GCM messages are delivered to. Google Play
 * services starts it with each message (action com.google.android.c2dm.intent.RECEIVE, the sender
 * in "from", the data in the other extras); it hands the message on to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each RECEIVE intent goes to onMessageReceived here. The play-services-gcm class also
        // reads the message_type extra and routes deleted-message and send notices to their own
        // callbacks.
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
