/*
 * Exposes one promise-based React Native method that registers a device push token with an Azure
 * Notification Hub under a list of tags.
 */
package com.cydara.reactnative.azuremessaging;

import android.os.AsyncTask;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class RNAzureMessagingModule extends ReactContextBaseJavaModule {

  public RNAzureMessagingModule(ReactApplicationContext reactContext) {
      super(reactContext);
  }

  @Override
  public String getName() {
      return "RNAzureMessagingManager";
  }

  @ReactMethod
  public void registerNativeWithDeviceToken(final String regId, final String conn, final String hubName, final ReadableArray tags, final Promise promise) {
    // Registration runs off the JS thread on AsyncTask's shared executor. The promise resolves
    // with null on success and rejects with code "hub.register" on any exception.
    AsyncTask.execute(new Runnable() {
      public void run() {
        try {
          NotificationHub hub = new NotificationHub(hubName, conn, getReactApplicationContext());
          hub.register(regId, asStringArray(tags));
          promise.resolve(null);
        } catch (Exception e) {
          promise.reject("hub.register", e);
        }
      }
    });
  }

  /**
   * Reads every element of the JS array as a string, so an empty array yields an empty String[].
   */
  private String[] asStringArray(ReadableArray readableArray) {
    String[] strings = new String[readableArray.size()];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = readableArray.getString(i);
    }
    return strings;
  }
}
