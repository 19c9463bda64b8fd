package com.seltevex.bbc.bigbigchannel.Service.GCMService;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * A token refresh is handed to RegistrationIntentService, which fetches a new token and broadcasts
 * it.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token through the registration service.

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
