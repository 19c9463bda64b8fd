/*
 * A React Native package that creates one native module, SymmetricModule, from the app's
 * ReactApplicationContext. It provides no view managers. JS can reach the module only after this
 * package is added to the host's package list.
 */
package tvb.org.symmetric;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers SymmetricModule with React Native; no views.
 */
public class SymmetricPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new SymmetricModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Returns an empty list, since nothing in this package renders a view.
    return Arrays.<ViewManager>asList();
  }

}
