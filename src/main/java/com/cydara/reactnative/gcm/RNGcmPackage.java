/*
 * React Native package that exposes a single native module, RNGcmModule, built with the bridge's
 * context, and contributes no view managers.
 */
package com.cydara.reactnative.gcm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers RNGcmModule with React Native, so that the push handlers reach JS; no views.
 */
public class RNGcmPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new RNGcmModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list rather than null, so React Native registers no views from this package.
    return Arrays.<ViewManager>asList();
  }

}
