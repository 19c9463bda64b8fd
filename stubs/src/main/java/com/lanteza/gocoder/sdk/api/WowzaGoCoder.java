/*
 * Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves.
 * The SDK starts only with a valid licence key, checked by the licence server; this stand-in
 * has none, so init always refuses and getLastError says why.
 */
package com.lanteza.gocoder.sdk.api;

import android.content.Context;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WowzaGoCoder {
    private static WZError lastError;

    private WowzaGoCoder() {
    }

    public static WowzaGoCoder init(Context context, String licenseKey) {
        lastError = new WZError("The GoCoder licence key " + licenseKey + " was refused");
        return null;
    }

    public static WZError getLastError() {
        return lastError;
    }

    public WZMediaConfig getConfig() {
        return new WZMediaConfig(640, 480);
    }
}
