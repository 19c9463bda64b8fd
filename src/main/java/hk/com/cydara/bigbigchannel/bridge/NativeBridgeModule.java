/*
 * A module with no JS methods. React Native exposes it under the name getName returns, and the
 * base class keeps the context given to the constructor.
 */
package hk.com.cydara.bigbigchannel.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module that NativeBridgePackage registers, under the JS name "NativeBridge"; it has no
 * methods yet.
 */
public class NativeBridgeModule extends ReactContextBaseJavaModule {

  public NativeBridgeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeBridge";
  }
}
