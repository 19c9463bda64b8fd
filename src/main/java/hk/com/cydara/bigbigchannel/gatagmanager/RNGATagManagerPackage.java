/*
 * Gives React Native one tag manager module per call, built on the app context, and no view
 * managers.
 */
package hk.com.cydara.bigbigchannel.gatagmanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers RNGATagManagerModule with React Native; no views.
 */
public class RNGATagManagerPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new module on each call, bound to the given context.
    return Arrays.<NativeModule>asList(new RNGATagManagerModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList();
  }

}
