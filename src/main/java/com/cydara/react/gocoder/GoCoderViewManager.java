/*
 * Connects a React Native component to a wrapper layout that hosts a streaming fragment. Each prop
 * setter gets the wrapper layout and, once its null and detach checks pass, calls the matching
 * method on that layout's wrapperFragment. Commands sent from JS by name map to four integer ids,
 * and receiveCommand routes them the same way, reading one map argument. createViewInstance either
 * reuses the layout last recorded by id, when that layout has no parent, or builds a new one.
 * getExportedCustomDirectEventTypeConstants declares the events the layout emits, so JS can
 * register handlers under the same names.
 */
package com.cydara.react.gocoder;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * React Native view manager exposing the JS component "GoCoderView"; props and commands are
 * forwarded to the view's wrapperFragment, and nothing is forwarded once the view is detached.
 */
public class GoCoderViewManager extends ViewGroupManager<GoCoderViewWrapperLayout> {
    private static final String TAG = "GoCoderViewManager";

    /**
     * Command ids: getCommandsMap ties each JS name to one of these and receiveCommand switches on
     * them, so the values must stay distinct.
     */
    private static final int COMMAND_SWITCHGOCODERCAMERA = 1;
    private static final int COMMAND_SET_GOCODERTORCH = 2;
    private static final int COMMAND_SET_GOCODERMUTE = 3;
    private static final int COMMAND_SET_GOCODERORIENTATION = 4;

    /**
     * Id of the last view that received a config with a non-empty upstreamHost. createViewInstance
     * looks this id up in the activity to reuse that layout, and it stays 0 until such a config
     * arrives.
     */
    private  int layoutID ;
    /**
     * The layout most recently returned by createViewInstance. It is one field shared by every
     * instance this manager creates, so it only ever tracks the latest one.
     */
    public GoCoderViewWrapperLayout wrapperLayout;


    /**
     * Only ever set to true, because a false prop is not recorded.
     */
    private boolean mStartLiveBroadcast;

    @Override
    public String getName() {
        // Must match the component name used on the JS side.
        return "GoCoderView";
    }


    @ReactProp(name = "wowZaConfig")
    public void setWowZaConfig(GoCoderViewWrapperLayout view, @Nullable ReadableMap config) {
        Log.e(TAG, "ReactProp setWowZaConfig: ======" + (config != null));
        // Props arrive before the view is attached, when the fragment is not placed yet: it keeps
        // the config until its view is created. After a detach there is no fragment to take it.
        if (config == null || view.wrapperFragment == null) {
            return;
        }
        // A null or empty host ends the call here, so the fragment keeps whatever connection
        // settings it already had.
        if (config.isNull("upstreamHost") || config.getString("upstreamHost").length() == 0) {
            return;
        }
        String upstreamHost = config.getString("upstreamHost");
        if (upstreamHost != null ) {
            // Recording the id lets a later createViewInstance find this layout in the activity.
            layoutID = view.getId();
            // The remaining fields are read as given and passed in the order host, app name,
            // stream name, username, password.
            String upstreamAppName = config.getString("upstreamAppName");
            String upstreamName = config.getString("upstreamName");
            String username = config.getString("username");
            String password = config.getString("password");
            view.wrapperFragment.setWowZa(upstreamHost,upstreamAppName,upstreamName,username,password);
        }
    }

    @ReactProp(name = "startLiveBroadcast")
    public void  startLiveBroadcast(GoCoderViewWrapperLayout view, Boolean liveBroadcast) {
        Log.e(TAG, "ReactProp startLiveBroadcast: ======" + liveBroadcast);
        // Only true acts here. False and null leave a running broadcast alone; ending one goes
        // through the endLiveBroadcast prop.
        if (liveBroadcast == null) return;
        if (liveBroadcast) {
            view.wrapperFragment.startLiveBroadcast();
            mStartLiveBroadcast = liveBroadcast;
        }
    }

    @ReactProp(name = "orientation")
    public void setOrientation(GoCoderViewWrapperLayout view, @Nullable String orientation) {
        Log.e(TAG, "ReactProp setOrientation: ======"+orientation);
        if (orientation == null || view.wrapperFragment == null) {
            return;
        }
        view.wrapperFragment.setOrientation(orientation);
    }

    @ReactProp(name = "endLiveBroadcast")
    public void  endLiveBroadcast(GoCoderViewWrapperLayout view, Boolean endBroadcast) {
        Log.e(TAG, "endLiveBroadcast: ==========" + endBroadcast);
        // This checks the detach flag rather than the fragment. The flag is true both before
        // attach and after detach, so a value that arrives before the view is attached is dropped.
        if (endBroadcast == null || view.layoutIsDetached) {
            return;
        }
        if (endBroadcast) {
            view.wrapperFragment.endLiveBroadcast(false);
        }
    }

    @ReactProp(name = "goCoderViewMuteOn")
    public void  setGoCoderViewMuteOn(GoCoderViewWrapperLayout view, Boolean on) {
        Log.e(TAG, "goCoderViewMuteOn: ==========" + on);
        // Both true and false are forwarded, so the prop can turn mute on and off.
        if (on == null || view.layoutIsDetached) {
            return;
        }
        view.wrapperFragment.setGoCoderViewMuteOn(on);
    }

    @ReactProp(name = "goCoderViewTorchOn")
    public void  setGoCoderViewTorchOn(GoCoderViewWrapperLayout view, Boolean on) {
        Log.e(TAG, "setGoCoderViewTorchOn: ==========" + on);
        if (on == null || view.layoutIsDetached) {
            return;
        }
        view.wrapperFragment.setGoCoderViewTorchOn(on);
    }

    @ReactProp(name = "switchGoCoderCamera")
    public void  switchGoCoderCamera(GoCoderViewWrapperLayout view, String switchCamera) {
        Log.e(TAG, "switchGoCoderCamera: ==========" + switchCamera);
        // An empty string counts as no request. Any other value goes to the fragment unchanged.
        if (switchCamera == null || switchCamera.length() == 0 || view.wrapperFragment == null) {
            return;
        }
        if (switchCamera!= null) {
            view.wrapperFragment.switchGoCoderCamera(switchCamera);
        }
    }

    @Override
    protected GoCoderViewWrapperLayout createViewInstance(ThemedReactContext reactContext) {
        // The cast requires the host activity to be a FragmentActivity, because the layout places
        // its fragment through the support fragment manager.
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
            wrapperLayout = activity.findViewById(layoutID);
            Log.e(TAG, "createViewInstance: ===========" + wrapperLayout);
            // A layout found under the recorded id is reused only if it has no parent. Otherwise,
            // or when none is found, a fresh layout with its own new fragment is built.
            if (wrapperLayout != null && wrapperLayout.getParent() == null){
                return wrapperLayout;
            }else {
                wrapperLayout = new GoCoderViewWrapperLayout(activity,reactContext);
            }
        return wrapperLayout;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS dispatches commands by these names. For example, "setGoCoderTorch" arrives in
        // receiveCommand as id 2.
        return MapBuilder.<String,Integer>of(
                "setSwitchGoCoderCamera",COMMAND_SWITCHGOCODERCAMERA,
                "setGoCoderTorch", COMMAND_SET_GOCODERTORCH,
                "setGoCoderMute",COMMAND_SET_GOCODERMUTE,
                "setGoCoderOrientation",COMMAND_SET_GOCODERORIENTATION
        );
    }

    @Override
    public void receiveCommand(GoCoderViewWrapperLayout root, int commandId, @Nullable ReadableArray args) {
        Assertions.assertNotNull(root);
        Assertions.assertNotNull(args);
        switch (commandId) {
            case COMMAND_SWITCHGOCODERCAMERA: {
                // Each command expects args[0] to be a map holding one key, and a missing key
                // returns without acting. For example, setGoCoderTorch with [{isTorch: true}]
                // reaches setGoCoderViewTorchOn(true).
                if (args == null || !args.getMap(0).hasKey("direction")) {
                    return;
                }
                // The converted list is used only to log the first argument.
                ArrayList<Object> objects = Arguments.toList(args);
                Log.e(TAG, "receiveCommand: COMMAND_SWITCHGOCODERCAMERA===="+ objects.get(0));
                root.wrapperFragment.switchGoCoderCamera(args.getMap(0).getString("direction"));
                // This runs the layout's overridden requestLayout, which also posts a manual
                // measure and layout pass so the change shows.
                root.requestLayout();
            }
            break;
            case COMMAND_SET_GOCODERTORCH: {
                if (args == null || !args.getMap(0).hasKey("isTorch")) {
                    return;
                }
                ArrayList<Object> objects = Arguments.toList(args);
                Log.e(TAG, "receiveCommand: COMMAND_SET_GOCODERTORCH===="+ objects.get(0));
                root.wrapperFragment.setGoCoderViewTorchOn(args.getMap(0).getBoolean("isTorch"));
                root.requestLayout();
            }
            break;
            case COMMAND_SET_GOCODERMUTE: {
                if (args == null || !args.getMap(0).hasKey("isMute")) {
                    return;
                }
                ArrayList<Object> objects = Arguments.toList(args);
                Log.e(TAG, "receiveCommand: COMMAND_SET_GOCODERMUTE===="+ objects.get(0));
                root.wrapperFragment.setGoCoderViewMuteOn(args.getMap(0).getBoolean("isMute"));
                root.requestLayout();
            }
            break;
            case COMMAND_SET_GOCODERORIENTATION: {
                if (args == null || !args.getMap(0).hasKey("orientation")) {
                    return;
                }
                ArrayList<Object> objects = Arguments.toList(args);
                Log.e(TAG, "receiveCommand: COMMAND_SET_GOCODERORIENTATION===="+ objects.get(0));
                root.wrapperFragment.setOrientation(args.getMap(0).getString("orientation"));
                root.requestLayout();
            }
            break;
            default:
                break;
        }
    }

    //暴露JS侧view能捕捉的事件
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registrationName equals its key, so a JS prop such as onWZError receives the events
        // emitted under "onWZError" through emitJSEvnet.
        return MapBuilder.<String, Object>builder()
                .put("onWZCameraPreviewStarted", MapBuilder.of("registrationName", "onWZCameraPreviewStarted"))
                .put("onWZCameraPreviewStopped", MapBuilder.of("registrationName", "onWZCameraPreviewStopped"))
                .put("onWZCameraPreviewError", MapBuilder.of("registrationName", "onWZCameraPreviewError"))
                .put("onWZStatusIsStopping", MapBuilder.of("registrationName", "onWZStatusIsStopping"))
                .put("onWZError", MapBuilder.of("registrationName", "onWZError"))
                .put("onGoCoderTorchChange", MapBuilder.of("registrationName", "onGoCoderTorchChange"))
                .put("onGoCoderMuteChange", MapBuilder.of("registrationName", "onGoCoderMuteChange"))
                .put("onGoCoderCameraChange", MapBuilder.of("registrationName", "onGoCoderCameraChange"))
                .put("onGoCoderCanTorchChange", MapBuilder.of("registrationName", "onGoCoderCanTorchChange"))
                .put("onRefreshLayoutEnd", MapBuilder.of("registrationName", "onRefreshLayoutEnd"))
                .build();
    }
}
