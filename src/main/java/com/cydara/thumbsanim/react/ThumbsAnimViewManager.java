/*
 * Bridges a React Native view named ThumbsAnimView to a native wrapper layout that hosts an
 * animation fragment. JS drives it through props and through numbered commands handled in
 * receiveCommand. Both paths hand a ReadableMap to the wrapper's fragment, then call requestLayout
 * so newly added animation views get measured and placed. Animation start, animation end and
 * layout-refresh completion flow back to JS as direct events registered here. The manager also
 * keeps the last view it created, so native code can start a thumbs animation by id.
 */
package com.cydara.thumbsanim.react;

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

public class ThumbsAnimViewManager extends ViewGroupManager<ThumbsAnimViewWrapperLayout> {
    private static final String TAG = ThumbsAnimViewManager.class.getSimpleName();

    /*
     * 暴露给 JS 的命令接口
     * 每个普通接口分配一个唯一的 index
     */
    private final int COMMAND_SET_SCALE_GIFT_ANIMATION = 2;
    /**
     * getCommandsMap exports these ids and receiveCommand matches on them, so each must stay
     * distinct; their numeric order carries no meaning.
     */
    private final int COMMAND_SET_THUMBS_ANIMATION = 1;
    private final int COMMAND_SET_VIEWER_ENTER_ROOM_ANIMATION = 3;
    private final int COMMAND_SET_IIS_MAP = 4;//设置字典映射给native
    private final int COMMAND_DELAYEDREFRESHLAYOUT = 5;

    /**
     * A null map is forwarded unchanged: unlike the perform props, this setter has no null guard
     * and triggers no relayout.
     */
    @ReactProp(name = "animDurations")
    public void setAnimDurations(ThumbsAnimViewWrapperLayout wrapperLayout, @Nullable ReadableMap val) {
        wrapperLayout.wrapperFragment.setAnimDurations(val);
    }

    /**
     * React calls prop setters with null when a prop is removed or reset, so null is skipped;
     * requestLayout then lays out the views the fragment just added.
     */
    @ReactProp(name = "performThumbsAnim")
    public void performThumbsAnim(ThumbsAnimViewWrapperLayout wrapperLayout, ReadableMap val) {
        Log.e(TAG, "ReactProp performThumbsAnim: ======" + val);
        if (val == null) return;
        wrapperLayout.wrapperFragment.performThumbsAnimation(val);
        wrapperLayout.requestLayout();
    }

    @ReactProp(name = "performScaleGiftAnim")
    public void performScaleGiftAnim(ThumbsAnimViewWrapperLayout wrapperLayout, ReadableMap val) {
        if (val == null) return;
        wrapperLayout.wrapperFragment.performScaleGiftAnimation(val);
        wrapperLayout.requestLayout();
    }

    @ReactProp(name = "performViewerEnterRoomAnim")
    public void performViewerEnterRoomAnim(ThumbsAnimViewWrapperLayout wrapperLayout, ReadableMap val) {
        Log.e(TAG, "performViewerEnterRoomAnim: ==========" + val);

        if (val == null) return;
        wrapperLayout.wrapperFragment.performViewerEnterRoomAnim(val);
        wrapperLayout.requestLayout();
    }

    /**
     * The value is a delay in milliseconds for the wrapper's refresh loop; 0, which is also what
     * an unset int prop delivers, means do nothing.
     */
    @ReactProp(name = "refreshLayoutWithDuration")
    public void refreshLayoutWithDuration(ThumbsAnimViewWrapperLayout wrapperLayout, int val) {
        Log.e(TAG, "refreshLayoutWithDuration: ==========" + val);

        if (val == 0) return;
        wrapperLayout.refreshLayoutWithDuration(val);
    }


    /**
     * Every createViewInstance overwrites this, so with several mounted views it points at the
     * newest one; performThumbsAnimWithID depends on it.
     */
    public ThumbsAnimViewWrapperLayout wrapperLayout;

    @Override
    protected ThumbsAnimViewWrapperLayout createViewInstance(ThemedReactContext reactContext) {
        // Requires the current activity to be a FragmentActivity, because the wrapper finds its
        // fragment through the support fragment manager.
        FragmentActivity mActivity = (FragmentActivity) reactContext.getCurrentActivity();
        Log.e(TAG, "createViewInstance: ===========");
        wrapperLayout = new ThumbsAnimViewWrapperLayout(mActivity, reactContext);

        return wrapperLayout;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("setThumbsAnimation", COMMAND_SET_THUMBS_ANIMATION,
                "setViewerEnterRoomAnimation", COMMAND_SET_VIEWER_ENTER_ROOM_ANIMATION,
                "setScaleGiftAnimation", COMMAND_SET_SCALE_GIFT_ANIMATION,
                "setIISMap", COMMAND_SET_IIS_MAP,
                "delayedRefreshLayout", COMMAND_DELAYEDREFRESHLAYOUT

        );
    }

    @Override
    public void receiveCommand(ThumbsAnimViewWrapperLayout root, int commandId, @Nullable ReadableArray args) {
        Assertions.assertNotNull(root);
        Assertions.assertNotNull(args);
        // Every case takes its payload from the first argument, which must be a map.
        switch (commandId) {

            case COMMAND_SET_THUMBS_ANIMATION:
                if (args == null) return;
                Log.e(TAG, "receiveCommand: COMMAND_SET_THUMBS_ANIMATION====" + args.getMap(0));

                root.wrapperFragment.performThumbsAnimation(args.getMap(0));
                root.requestLayout();
                break;

            case COMMAND_SET_SCALE_GIFT_ANIMATION:
                if (args == null) return;
                Log.e(TAG, "receiveCommand: COMMAND_SET_SCALE_GIFT_ANIMATION====" + args.getMap(0));

                root.wrapperFragment.performScaleGiftAnimation(args.getMap(0));
                root.requestLayout();

                break;
            case COMMAND_SET_VIEWER_ENTER_ROOM_ANIMATION:
                if (args == null) return;
                Log.e(TAG, "receiveCommand: COMMAND_SET_VIEWER_ENTER_ROOM_ANIMATION====" + args.getMap(0));

                root.wrapperFragment.performViewerEnterRoomAnim(args.getMap(0));
                root.requestLayout();

                break;
            case COMMAND_SET_IIS_MAP:
                if (args == null) return;
                Log.e(TAG, "receiveCommand: COMMAND_SET_IIS_MAP====" + args.getMap(0));

                // thumbs_pic_map goes to the fragment, while ignoreCallBack is stored on the view
                // and silences the start and end events the wrapper would otherwise emit.
                root.wrapperFragment.setIISMap(args.getMap(0).getMap("thumbs_pic_map"));
                root.ignoreCallBack = args.getMap(0).getBoolean("ignoreCallBack");
                break;
            case COMMAND_DELAYEDREFRESHLAYOUT:
                // Acts only when the first map has a duration key, given in milliseconds as with
                // the prop; the list copy is used only for logging.
                if (args != null && args.getMap(0).hasKey("duration")) {
                    ArrayList<Object> list = Arguments.toList(args);
                    Log.e(TAG, "receiveCommand: COMMAND_DELAYEDREFRESHLAYOUT====" + list.get(0));
                    root.refreshLayoutWithDuration(args.getMap(0).getInt("duration"));
                    root.requestLayout();
                }
                break;

        }

    }

    public void performThumbsAnimWithID(int thumbsId) {

        // Does nothing until a view has been created, so calls made before mount are dropped.
        if (wrapperLayout != null && wrapperLayout.wrapperFragment != null) {
            wrapperLayout.wrapperFragment.performThumbsAnimation(thumbsId);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {

        // Each key must equal a name the wrapper emits: "on" plus the animation type's string plus
        // AnimStart or AnimEnd, or onRefreshLayoutEnd; registrationName is the JS prop that
        // receives the event.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onScaleGiftAnimStart", MapBuilder.of("registrationName", "onScaleGiftAnimStart"));
        builder.put("onScaleGiftAnimEnd", MapBuilder.of("registrationName", "onScaleGiftAnimEnd"));

        builder.put("onThumbsAnimStart", MapBuilder.of("registrationName", "onThumbsAnimStart"));
        builder.put("onThumbsAnimEnd", MapBuilder.of("registrationName", "onThumbsAnimEnd"));

        builder.put("onViewerEnterRoomAnimStart", MapBuilder.of("registrationName", "onViewerEnterRoomAnimStart"));
        builder.put("onViewerEnterRoomAnimEnd", MapBuilder.of("registrationName", "onViewerEnterRoomAnimEnd"));
        builder.put("onRefreshLayoutEnd", MapBuilder.of("registrationName", "onRefreshLayoutEnd"));
        return builder.build();
    }

    @Override
    public String getName() {
        // JS uses this name to look up the native component, for example with
        // requireNativeComponent.
        return "ThumbsAnimView";
    }
}
