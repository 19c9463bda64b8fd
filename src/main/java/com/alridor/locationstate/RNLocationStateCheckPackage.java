/*
 * React Native package that makes the RNLocationStateCheck module available to JavaScript and
 * registers no views.
 */
package com.alridor.locationstate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers RNLocationStateCheck with React Native; no views.
 */
public class RNLocationStateCheckPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new module is built for each call, bound to the given React context.
    return Arrays.<NativeModule>asList(new RNLocationStateCheck(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList();
  }

}
