/*
 * Bridges Google Cloud Messaging to React Native. JS calls register to obtain a token and
 * handleDirectly to choose how incoming messages are handled. The listener services call
 * onTokenRefresh and onMessageReceived to emit events back to JS. They reach the module through a
 * static pointer to the most recently constructed instance, which is null until one is built.
 * handleDirectly stores its choice in shared preferences so the message receiver can read it
 * later, even in another process.
 */
package com.cydara.reactnative.gcm;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import javax.annotation.Nullable;

public class RNGcmModule extends ReactContextBaseJavaModule {

    private static final String REACT_MODULE_NAME = "RNGcmManager";

    private static final String TAG = RNGcmModule.class.getName();

    /**
     * Event names are prefixed with the module name, for example "RNGcmManager:onTokenRefresh".
     */
    private static final String EVENT_ON_TOKEN_REFRESH = REACT_MODULE_NAME + ":onTokenRefresh";
    private static final String EVENT_ON_RECEIVE_MESSAGE = REACT_MODULE_NAME + ":onReceiveMessage";

    private static final String GCM_SCOPE = "GCM";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9999;

    /**
     * A pointer to the one-and-only {@link RNGcmModule}.
     */
    private static RNGcmModule INSTANCE;

    public static @Nullable RNGcmModule getInstance() {
        return INSTANCE;
    }

    public RNGcmModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Each new module overwrites the static pointer, so getInstance returns the latest one.
        INSTANCE = this;
    }

    @Override
    public String getName() {
        return REACT_MODULE_NAME;
    }

    @ReactMethod
    public void register(final String senderId, final boolean forceRefresh, final Promise promise) {
        // No Activity is passed, so missing Play Services only rejects the promise and never shows
        // the resolution dialog.
        if (!checkPlayServices(null)) {
            promise.reject("GCM.register", "NoGooglePlayService");
        } else {
            AsyncTask.execute(new Runnable() {
                public void run() {
                    try {
                        // Fetching the token does network I/O, hence the background thread. With
                        // forceRefresh, the instance ID is deleted first so that a new token is
                        // issued.
                        String regId = getInstanceID(forceRefresh).getToken(senderId, GCM_SCOPE);
                        promise.resolve(regId);
                    } catch (IOException e) {
                        promise.reject("GCM.register", "InstanceID.getToken", e);
                    }
                }
            });
        }
    }

    @ReactMethod
    public void handleDirectly(boolean enabled, String title, String bundleField) {
        RNNotifications.IsBundleHandler h;
        if (enabled) {
            h = new RNNotifications.ByBundleField(title, bundleField);
        } else {
            h = RNNotifications.DelegateToJs.INSTANCE;
        }
        // Overwrites the stored handler kind. Switching to DelegateToJs leaves any old title and
        // field keys in place, but readFrom ignores them once the kind is DelegateToJs.
        h.writeTo(RNNotifications.prefFor(getReactApplicationContext()).edit()).apply();
    }

    private InstanceID getInstanceID(boolean refresh) {
        InstanceID idService = InstanceID.getInstance(this.getReactApplicationContext());
        if (refresh) {
            try {
                idService.deleteInstanceID();
            } catch (IOException e) {
                // A failed delete is only logged; a fresh InstanceID is still fetched and used.
                Log.w(TAG, "deleteInstanceID", e);
            }
            idService = InstanceID.getInstance(this.getReactApplicationContext());
        }
        return idService;
    }

    private boolean checkPlayServices(@Nullable Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this.getReactApplicationContext());
        boolean ok = false;
        // Returns true only for SUCCESS. The dialog is shown only for user-resolvable errors, and
        // only when an Activity is given.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)
                    && activity != null) {
                apiAvailability
                        .getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            }
        } else {
            ok = true;
        }
        return ok;
    }

    public void onTokenRefresh() {
        WritableMap event = Arguments.createMap();
        event.putString("kind", "GCM:tokenRefresh");
        this.getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit(EVENT_ON_TOKEN_REFRESH, event);
    }

    public void onMessageReceived(String message, Bundle bundle) {
        Log.i(TAG, "handleBundle: " + message + "; bundle = " + bundle);

        WritableMap event = Arguments.createMap();
        event.putString("message", message);
        // The Bundle is converted to a JS map so the whole GCM payload reaches JS under "bundle".
        event.putMap("bundle", Arguments.fromBundle(bundle));
        this.getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit(EVENT_ON_RECEIVE_MESSAGE, event);
    }
}
