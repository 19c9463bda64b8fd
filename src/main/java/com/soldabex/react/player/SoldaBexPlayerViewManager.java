/*
 * Turns the JS "video" prop into a player fragment placed inside a plain FrameLayout. setVideo
 * converts the map to a Bundle and waits for the view to be attached. showVideo then asks the
 * factory for a fragment, swaps it in by the view's id and restarts the static tracking on it. The
 * view's tag holds the tracking bus subscription, which a null prop or onDropViewInstance
 * disposes; RNPlayerTracking is static, so only one player is tracked at a time.
 */
package com.soldabex.react.player;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.cydara.media.constant.BundleKey;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.InteractiveBundle;
import com.cydara.media.util.Util;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.soldabex.react.tracking.RNPlayerTracking;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The player view: it hosts the player fragment that VideoPlayerFactory gives for its "video"
 * prop (a map with BundleKey's keys), forwards the fragment's lifecycle and tracking calls and
 * RNPlayerTracking's ticks to JS as events, and tracks the fragment while it is shown.
 */
public class SoldaBexPlayerViewManager extends SimpleViewManager<FrameLayout> {

    public static final String NAME = "SoldaBexPlayerView";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        // Runs for every new view, choosing the factory's device type by whether the device is a
        // tablet.
        VideoPlayerFactory.init(Util.isTabletDevice(reactContext)
                ? VideoPlayerFactory.DeviceType.TABLET : VideoPlayerFactory.DeviceType.MOBILE);
        FrameLayout view = new FrameLayout(reactContext);
        // The fragment is placed, found and removed by this id, so each view needs its own.
        view.setId(View.generateViewId());
        return view;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> events = MapBuilder.builder();
        // Each event's JS prop has the same name; emit must use one of these names, or JS does not
        // receive the event.
        for (String event : new String[] {"onStatus", "onError", "onAction", "onShare", "onTracking", "onTick"}) {
            events.put(event, MapBuilder.of("registrationName", event));
        }
        return events.build();
    }

    @ReactProp(name = "video")
    public void setVideo(final FrameLayout view, ReadableMap video) {
        // A null prop tears down. The subscription and tracking go only when a subscription is
        // stored; the fragment goes whatever the tag held.
        if (video == null) {
            if (view.getTag() instanceof Disposable) {
                ((Disposable) view.getTag()).dispose();
                view.setTag(null);
                RNPlayerTracking.stopTracking();
            }
            removePlayer(view);
            return;
        }
        // Nested maps arrive as Bundles; the two header maps are rebuilt below as HashMap<String,
        // String> and replace them.
        final Bundle bundle = Arguments.toBundle(video);
        for (String key : new String[] {BundleKey.HEADERS, BundleKey.WIDEVINE_KEY_HEADERS}) {
            if (video.hasKey(key)) {
                HashMap<String, String> headers = new HashMap<>();
                for (Map.Entry<String, Object> header : video.getMap(key).toHashMap().entrySet()) {
                    // JS numbers come as Doubles from toHashMap, so a header value of 5 becomes
                    // "5.0".
                    headers.put(header.getKey(), String.valueOf(header.getValue()));
                }
                bundle.putSerializable(key, headers);
            }
        }
        if (video.hasKey(BundleKey.DRM_TYPE)) {
            // valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
            bundle.putSerializable(BundleKey.DRM_TYPE, VideoPlayerFactory.DrmType.valueOf(video.getString(BundleKey.DRM_TYPE)));
        }
        if (video.hasKey(BundleKey.INTER_ACTIVE_BUNDLE)) {
            InteractiveBundle interactive = new InteractiveBundle();
            // The interactive map must hold "enable"; only that flag is copied.
            interactive.setEnable(video.getMap(BundleKey.INTER_ACTIVE_BUNDLE).getBoolean("enable"));
            bundle.putParcelable(BundleKey.INTER_ACTIVE_BUNDLE, interactive);
        }
        // The fragment needs its container in a window, so if the view is not attached yet, a
        // one-shot listener shows the video on attach. Two prop changes before attach add two
        // listeners; they run in order, and the later one gets the earlier fragment as old.
        if (view.isAttachedToWindow()) {
            showVideo(view, bundle);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    view.removeOnAttachStateChangeListener(this);
                    showVideo(view, bundle);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void showVideo(FrameLayout view, Bundle bundle) {
        // The current activity must be a FragmentActivity for this cast.
        FragmentActivity activity = (FragmentActivity) ((ReactContext) view.getContext()).getCurrentActivity();
        // The fragment already in this view's container, or null; the factory may reuse it.
        BaseVideoPlayerFragment old = (BaseVideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(view.getId());
        Events events = new Events(view);
        // Quality is fixed at 1080p. A null result leaves the container and tracking as they were.
        BaseVideoPlayerFragment fragment = VideoPlayerFactory.getPlayerInstance(old,
                bundle.getBoolean(BundleKey.IS_LIVE),
                (VideoPlayerFactory.DrmType) bundle.getSerializable(BundleKey.DRM_TYPE),
                VideoPlayerFactory.QualityType.QUALITY_1080P, false, bundle, events, events);
        if (fragment == null) {
            return;
        }
        // Events is built before the fragment exists, so ticks read the position only from this
        // point on.
        events.fragment = fragment;
        // Only a newly made fragment is swapped in, subscribed and tracked; a reused one keeps the
        // earlier subscription and tracking.
        if (fragment != old) {
            // commitNow attaches the fragment before tracking starts; AllowingStateLoss avoids the
            // exception once the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment)
                    .commitNowAllowingStateLoss();
            // The view listens to the bus before tracking starts, as the bus is made on first use.
            if (view.getTag() instanceof Disposable) {
                ((Disposable) view.getTag()).dispose();
            }
            view.setTag(RNPlayerTracking.MyRxBus.instanceOf().getEvents().subscribe(events));
            // Stopping first ends the tracking of any earlier fragment; live mode is set before
            // the new start.
            RNPlayerTracking.stopTracking();
            RNPlayerTracking.setIsLive(bundle.getBoolean(BundleKey.IS_LIVE));
            RNPlayerTracking.startTracking(fragment);
        }
    }

    @Override
    public void onDropViewInstance(FrameLayout view) {
        super.onDropViewInstance(view);
        // Unlike the null prop, this path stops tracking even when no subscription is stored.
        if (view.getTag() instanceof Disposable) {
            ((Disposable) view.getTag()).dispose();
        }
        RNPlayerTracking.stopTracking();
        removePlayer(view);
    }

    /** Removes the player fragment that the view holds, if its activity is still there. */
    private static void removePlayer(FrameLayout view) {
        // With no current activity, nothing is removed.
        FragmentActivity activity = (FragmentActivity) ((ReactContext) view.getContext()).getCurrentActivity();
        if (activity != null && activity.getSupportFragmentManager().findFragmentById(view.getId()) != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(activity.getSupportFragmentManager().findFragmentById(view.getId()))
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * The fragment's listeners and the tracking ticks, as the view's events. Each tick also gives
     * RNPlayerTracking the fragment's position, for the ticks that follow.
     */
    private static class Events implements BaseVideoPlayerFragment.SoldaBexLifeCycleListener,
            BaseVideoPlayerFragment.SoldaBexTrackingController, Consumer<Map<String, Object>> {
        private final FrameLayout view;
        /**
         * Null until showVideo sets it.
         */
        private BaseVideoPlayerFragment fragment;

        Events(FrameLayout view) {
            this.view = view;
        }

        /**
         * Builds { key: String.valueOf(value), params: [...] } with every param as a string, so a
         * null param becomes "null". Example: status S with params 12 and true gives { status: S's
         * toString, params: ["12", "true"] }. The event goes to the view's id under one of the
         * names exported above.
         */
        private void emit(String event, String key, Object value, Object... params) {
            WritableMap map = Arguments.createMap();
            map.putString(key, String.valueOf(value));
            WritableArray array = Arguments.createArray();
            for (Object param : params) {
                array.pushString(String.valueOf(param));
            }
            map.putArray("params", array);
            ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), event, map);
        }

        @Override
        public void onSoldaBexChangeStatus(BaseVideoPlayerFragment.PlayerStatus status, Object... params) {
            emit("onStatus", "status", status, params);
        }

        @Override
        public void onSoldaBexError(BaseVideoPlayerFragment.PlayerStatus status, Object... params) {
            emit("onError", "status", status, params);
        }

        @Override
        public void onSoldaBexAction(BaseVideoPlayerFragment.PlayerAction action, Object... params) {
            emit("onAction", "action", action, params);
        }

        @Override
        public void onSoldaBexShareToSocialNetwork(Object... params) {
            emit("onShare", "share", "", params);
        }

        @Override
        public void doSoldaBexPageImpressionTracking(Object... params) {
            emit("onTracking", "tracking", "pageImpression", params);
        }

        @Override
        public void doSoldaBexVideoTracking(Object... params) {
            emit("onTracking", "tracking", "video", params);
        }

        @Override
        public void doSoldaBexClickEventTracking(Object... params) {
            emit("onTracking", "tracking", "clickEvent", params);
        }

        @Override
        public void doTvbInStreamAdTracking(BaseVideoPlayerFragment.TrackingType type, Object... params) {
            // The type's string becomes the tracking value, so JS can tell ad tracking apart from
            // the three fixed names.
            emit("onTracking", "tracking", type, params);
        }

        @Override
        public void accept(final Map<String, Object> tick) {
            // The ticks come on the tracking timer's thread; the player is read on its own (main) thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The position goes to tracking for later ticks. This event still sends the
                    // tick's own play head value, with the tick's duration as the only param.
                    if (fragment != null) {
                        RNPlayerTracking.setPlayHeadTime(fragment.getPosition());
                    }
                    emit("onTick", RNPlayerTracking.PLAY_HEAD_TIME, tick.get(RNPlayerTracking.PLAY_HEAD_TIME),
                            tick.get(RNPlayerTracking.VIDEO_DURATION));
                }
            });
        }
    }
}
