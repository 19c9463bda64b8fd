/*
 * Forwards GCM token refresh callbacks to the live RNGcmModule, which emits an event to JS. If no
 * module exists, the refresh is only logged and is not retried.
 */
package com.cydara.reactnative.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * A single top-level {@link InstanceIDListenerService} dispatching callback to the
 * rest of app.
 */
public class RNInstanceIDListener extends InstanceIDListenerService {

    private static final String TAG = RNInstanceIDListener.class.getName();

    @Override
    public void onTokenRefresh() {
        RNGcmModule m = RNGcmModule.getInstance();
        if (m != null) {
            m.onTokenRefresh();
        } else {
            Log.w(TAG, "Failed to notify JS of GCM token refresh since our React activity has been killed.");
        }
    }
}
