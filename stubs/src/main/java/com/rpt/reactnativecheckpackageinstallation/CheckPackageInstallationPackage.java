/*
 * Stand-in for the npm package react-native-check-package-installation, which the npm registry does
 * not serve: its one module tells whether an app is installed on the device.
 */
package com.rpt.reactnativecheckpackageinstallation;

import android.content.pm.PackageManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers one native module, CheckPackageInstallation, whose isPackageInstalled calls back true
 * when PackageManager finds the package's info and false on NameNotFoundException, with no view
 * managers.
 */
public class CheckPackageInstallationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new CheckPackageInstallationModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    static class CheckPackageInstallationModule extends ReactContextBaseJavaModule {
        CheckPackageInstallationModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            return "CheckPackageInstallation";
        }

        @ReactMethod
        public void isPackageInstalled(String packageName, Callback callback) {
            try {
                getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
                callback.invoke(true);
            } catch (PackageManager.NameNotFoundException e) {
                callback.invoke(false);
            }
        }
    }
}
