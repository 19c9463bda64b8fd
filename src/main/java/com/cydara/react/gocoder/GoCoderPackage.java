/*
 * Registers the GoCoder view with React Native as one native module and one view manager. Both
 * share a single GoCoderViewManager instance, so the controller's refresh calls reach the wrapper
 * layout of the same manager that renders the view.
 */
package com.cydara.react.gocoder;

import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoCoderPackage implements ReactPackage {
  /**
   * Created once in the constructor and handed to both createNativeModules and createViewManagers,
   * so the controller and the view always use the same manager.
   */
  private GoCoderViewManager goCoderViewManager;

  public GoCoderPackage() {
    goCoderViewManager = new GoCoderViewManager();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> moduleList = new ArrayList<NativeModule>();
    moduleList.add(new GoCoderViewController(reactContext, goCoderViewManager));
    return moduleList;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    Log.e("GoCoderPackage", "GoCoderViewManager: " + goCoderViewManager);
    return Arrays.<ViewManager>asList(goCoderViewManager);
  }
}
