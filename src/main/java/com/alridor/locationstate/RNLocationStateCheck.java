/*
 * React Native bridge module with two promise-based methods for JavaScript. One opens the system
 * location-source settings screen. The other reports whether the GPS or network location provider
 * is enabled. Both resolve with a map that holds one boolean, "isOpen". The LocationManager is
 * fetched once in the constructor and reused by every check.
 */
package com.alridor.locationstate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class RNLocationStateCheck extends ReactContextBaseJavaModule {

    public static final String TAG = "RNLocationStateCheck";

    private static final int REQUEST_CODE = 2343;

    private final LocationManager lm;

    public RNLocationStateCheck(ReactApplicationContext reactContext) {
        super(reactContext);

        lm = (LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE);

    }

    @ReactMethod
    public void resolvedLocationOpt(Promise promise) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(TAG, "No current activity");
            return;
        }
        // startActivityForResult returns at once, so the promise resolves with isOpen true before
        // the user changes anything on the settings screen; the value does not reflect the final
        // setting.
        activity.startActivityForResult(myIntent, REQUEST_CODE, null);

        WritableMap map = Arguments.createMap();
        map.putBoolean("isOpen", true);
        promise.resolve(map);
    }

    @ReactMethod
    public void checkLocationOpt(Promise promise) {
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        WritableMap map = Arguments.createMap();

        // Either provider is enough: with GPS off and network on, isOpen is true; only both off
        // gives false.
        if (gps_enabled || network_enabled) {
            Log.e("LocationOption check", ":  is open");
            map.putBoolean("isOpen", true);
        } else {
            Log.e("LocationOption check", ":  is close");
            map.putBoolean("isOpen", false);
        }

        promise.resolve(map);
    }

    @Override
    public String getName() {
        // React Native registers the module under this name, so JavaScript looks it up as
        // RNLocationStateCheck.
        return TAG;
    }
}
