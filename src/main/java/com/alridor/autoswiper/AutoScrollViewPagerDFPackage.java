/*
 * React Native package for the auto-scrolling pager; both lists it returns are empty.
 */
package com.alridor.autoswiper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The package of the auto-scrolling pager; it registers nothing yet.
 */
public class AutoScrollViewPagerDFPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // An empty list means React Native gets no native modules from this package.
    return Arrays.<NativeModule>asList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList();
  }

}
