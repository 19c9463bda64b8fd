/*
 * Lets JS start, stop or delay layout refreshing on the shared view manager's wrapper layout. Each
 * call returns a promise that resolves with null once the layout call has returned.
 */
package com.cydara.react.gocoder;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposed to JS as "GoCoderViewController"; each method forwards to the view manager's wrapper
 * layout and then resolves the promise.
 */
public class GoCoderViewController extends ReactContextBaseJavaModule {
  private final GoCoderViewManager pm;

  public GoCoderViewController(ReactApplicationContext reactContext,
      GoCoderViewManager pm) {
    super(reactContext);
    // A null manager fails construction, so every later call can assume pm is set; GoCoderPackage
    // always passes the instance it built in its own constructor.
    if (pm == null) {
      throw new ExceptionInInitializerError("Must init GoCoderViewManager first");
    }

    this.pm = pm;
  }

  @ReactMethod
  public void startRefreshPlayerLayout(Promise promise) {
    if (pm != null) {
      // START_REFRESH is the mode passed in; if the layout call throws, the promise is never
      // resolved.
      pm.wrapperLayout.startRefreshLayout(GoCoderViewWrapperLayout.START_REFRESH);
    }
    promise.resolve(null);
  }

  @ReactMethod
  public void stopRefreshPlayerLayout(Promise promise) {
    if (pm != null) {
      pm.wrapperLayout.stopRefreshLayout();
    }
    promise.resolve(null);
  }

  @ReactMethod
  public void delayedRefreshLayout(Promise promise) {
    if (pm != null) {
      pm.wrapperLayout.delayedRefreshLayout();
    }
    promise.resolve(null);
  }

  @Override
  public String getName() {
    return "GoCoderViewController";
  }
}
