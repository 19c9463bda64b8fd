/*
 * The stand-in for the React Native host (see README.md), as a Robolectric shadow of
 * ReactInstanceManager. When the React context starts, React Native builds the native module
 * registry from the host's packages (two modules with one name clash there) and hands it, with a
 * JS engine, to a CatalystInstance. Here the registry is built by React Native's own code, the
 * JS engine and bundle are missing, so the registry goes to a StandInCatalystInstance, and React
 * Native's own setup of the context follows on the native modules thread, as in React Native
 * (modules initialized, lifecycle, activity events).
 * The start stops where the root view would be handed to JS.
 */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.StandInCatalystInstance;
import com.facebook.react.uimanager.ReactRoot;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    @RealObject
    private ReactInstanceManager realManager;

    /**
     * Unlike React Native, which builds the context on a new thread, this builds it on the calling
     * thread and ignores the executor factory and bundle loader; only setupReactContext is posted
     * to the native modules thread.
     */
    @Implementation
    protected void recreateReactContextInBackground(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
        ReflectionHelpers.setField(realManager, "mHasStartedCreatingInitialContext", true);
        Context applicationContext = ReflectionHelpers.getField(realManager, "mApplicationContext");
        NativeModuleCallExceptionHandler handler = ReflectionHelpers.getField(realManager, "mNativeModuleCallExceptionHandler");
        if (handler == null) {
            handler = realManager.getDevSupportManager();
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(applicationContext);
        reactContext.setNativeModuleCallExceptionHandler(handler);
        List<ReactPackage> packages = ReflectionHelpers.getField(realManager, "mPackages");
        NativeModuleRegistry registry = ReflectionHelpers.callInstanceMethod(realManager, "processPackages",
                ClassParameter.from(ReactApplicationContext.class, reactContext),
                ClassParameter.from(List.class, packages),
                ClassParameter.from(boolean.class, false));
        reactContext.initializeWithInstance(new StandInCatalystInstance(registry, handler));
        reactContext.runOnNativeModulesQueueThread(() -> ReflectionHelpers.callInstanceMethod(realManager,
                "setupReactContext", ClassParameter.from(ReactApplicationContext.class, reactContext)));
    }

    @Implementation
    protected void attachRootViewToInstance(ReactRoot reactRoot) {
        // React Native would now start the app in JS (AppRegistry.runApplication); there is no JS
        // engine, so the start ends here.
    }
}
