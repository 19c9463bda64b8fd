/*
 * React Native package that contributes a single view manager, NativeListviewViewManager, and no
 * native modules.
 */
package com.drarevo.nativelistview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the native chat list view, NativeListviewViewManager, with React Native; no modules.
 */
public class RNNativeListviewPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // An empty list rather than null, so this package registers no modules.
    return Arrays.<NativeModule>asList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(new NativeListviewViewManager());
  }

}
