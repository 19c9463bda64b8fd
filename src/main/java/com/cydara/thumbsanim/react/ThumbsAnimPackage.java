/*
 * Registers the thumbs animation module with React Native. The single ThumbsAnimViewManager
 * created with the package goes both to the ThumbsAnimViewController native module and into the
 * view-manager list. As a result, JavaScript calls on the module act on the same manager that
 * serves the views.
 */
package com.cydara.thumbsanim.react;

import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThumbsAnimPackage implements ReactPackage {
    private ThumbsAnimViewManager thumbsAnimViewManager = new ThumbsAnimViewManager();

    public ThumbsAnimPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ThumbsAnimViewController(reactContext,thumbsAnimViewManager));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Initializes Fresco before the view manager is handed over, so Fresco-backed views such
        // as the fragment's SimpleDraweeView can load images.
        Fresco.initialize(reactContext);
        Log.e("ThumbsAnimPackage", "createNativeModules: "+thumbsAnimViewManager);
        return Arrays.<ViewManager>asList(thumbsAnimViewManager);
    }
}
