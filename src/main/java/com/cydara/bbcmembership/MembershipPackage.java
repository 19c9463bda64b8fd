/*
 * Registers MembershipModule with React Native. Each createNativeModules call builds a new module
 * for the given context, and the package supplies no view managers.
 */
package com.cydara.bbcmembership;

import com.facebook.CallbackManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MembershipPackage implements ReactPackage {

  CallbackManager callbackManager;
  LineAndMyTvSuperCallback mLineCallbackManager;

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    // A new module also replaces the static instance that MembershipModule.getInstance returns.
    modules.add(new MembershipModule(reactContext));

    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList();
  }
}
