/*
 * Tells React Native which native parts the player bridge adds: no modules and one view manager,
 * made fresh on each call.
 */
package com.soldabex.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.soldabex.react.player.SoldaBexPlayerViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The package of the SoldaBex player bridge: the player view.
 */
public class SoldaBexPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // An empty list, so JS gets no module from this package.
    return Arrays.<NativeModule>asList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(new SoldaBexPlayerViewManager());
  }

}
