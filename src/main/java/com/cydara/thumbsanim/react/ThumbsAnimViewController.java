/*
 * React Native module, named ThumbsAnimViewController to JavaScript, that forwards calls to the
 * shared ThumbsAnimViewManager. The three refresh methods act on the manager's wrapperLayout and
 * then resolve their promise with null. performThumbsAnimationWithCorl passes an integer thumbs id
 * on to the manager.
 */
package com.cydara.thumbsanim.react;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ThumbsAnimViewController extends ReactContextBaseJavaModule {
    private final ThumbsAnimViewManager pm;
    public static String TAG = "ThumbsAnimViewManager";

    /**
     * A null manager is refused with an error here, so pm always holds the manager the package
     * supplied.
     */
    public ThumbsAnimViewController(ReactApplicationContext reactContext, ThumbsAnimViewManager viewManager) {
        super(reactContext);

        if (viewManager == null)
            throw new ExceptionInInitializerError("Must init ThumbsAnimViewManager first");

        pm = viewManager;
    }

    @ReactMethod
    public void startRefreshPlayerLayout(Promise promise) {
        // The promise is resolved once the refresh has been started.
        if (pm != null)
            pm.wrapperLayout.startRefreshLayout(ThumbsAnimViewWrapperLayout.START_REFRESH);
        promise.resolve(null);
    }

    @ReactMethod
    public void stopRefreshPlayerLayout(Promise promise) {
        if (pm != null)
            pm.wrapperLayout.stopRefreshLayout();
        // Resolves with null whatever the layout did, so the promise carries no result.
        promise.resolve(null);
    }


    @ReactMethod
    public void delayedRefreshLayout(Promise promise) {
        if (pm != null)
            pm.wrapperLayout.delayedRefreshLayout();
        promise.resolve(null);
    }

    @ReactMethod
    public void performThumbsAnimationWithCorl(ReadableMap param) {
        if(pm!=null){
            Log.e(TAG, "performThumbsAnimationWithCorl: " + param );

        }

        // param must carry an integer under the key thumbsID, which is passed on as the thumbs id.
        pm.performThumbsAnimWithID(param.getInt("thumbsID"));
    }

    @Override
    public String getName() {
        return "ThumbsAnimViewController";
    }
}
