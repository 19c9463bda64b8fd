package com.cydara.reactnative.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * A single top-level {@link GcmListenerService} dispatching messages to the
 * rest of app.
 */
public class RNGcmMessageReceiver extends GcmListenerService {
    @Override
    public void onMessageReceived(String message, Bundle bundle) {
        // The handler is rebuilt from preferences on every message because this service may run in
        // a process where no JS call has configured it.
        RNNotifications
                .readFrom(RNNotifications.prefFor(getApplicationContext()))
                .toBundleHandler()
                .handleBundle(getApplicationContext(), message, bundle);
    }
}
