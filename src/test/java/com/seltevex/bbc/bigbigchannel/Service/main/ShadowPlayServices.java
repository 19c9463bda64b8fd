package com.seltevex.bbc.bigbigchannel.Service.main;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device with Google Play services, as the splash screen expects one. */
@Implements(GoogleApiAvailability.class)
public class ShadowPlayServices {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
