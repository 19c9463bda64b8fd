/*
 * Acts as a host app for a NativePlayerFragment and records what the fragment reports as strings
 * in itself. Statuses and actions are stored by name, and errors as "error " plus the status.
 * Tracking calls are ignored. showNative mounts the fragment, waits for its player, and fires
 * surfaceCreated on its renderer's surface as the window would. idleUntil then polls the list. The
 * list accumulates across fragments, so tests clear it between them.
 */
package com.cydara.media.fragment;

import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerAction;
import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerStatus;
import com.cydara.media.fragment.BaseVideoPlayerFragment.TrackingType;
import com.cydara.mediaplayer.R;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;

/** Test helper: a host app's listener and tracking controller for a player fragment, keeping its statuses, actions and errors. */
final class HostCalls extends ArrayList<String> {
    final BaseVideoPlayerFragment.SoldaBexLifeCycleListener listener = new BaseVideoPlayerFragment.SoldaBexLifeCycleListener() {
        // The "error " prefix keeps an error apart from a status of the same name; a test checks
        // both "error MAIN_VIDEO_ERROR" and "MAIN_VIDEO_ERROR".
        public void onSoldaBexError(PlayerStatus status, Object... params) { add("error " + status); }
        public void onSoldaBexShareToSocialNetwork(Object... params) { }
        public void onSoldaBexAction(PlayerAction action, Object... params) { add(action.toString()); }
        public void onSoldaBexChangeStatus(PlayerStatus status, Object... params) { add(status.toString()); }
    };
    final BaseVideoPlayerFragment.SoldaBexTrackingController tracking = new BaseVideoPlayerFragment.SoldaBexTrackingController() {
        public void doSoldaBexPageImpressionTracking(Object... params) { }
        public void doSoldaBexVideoTracking(Object... params) { }
        public void doSoldaBexClickEventTracking(Object... params) { }
        public void doTvbInStreamAdTracking(TrackingType type, Object... params) { }
    };

    /** Adds a NativePlayerFragment of these arguments in the activity, as a host does, and, once its video view stands, gives that view its surface as the window does. */
    NativePlayerFragment showNative(FragmentActivity activity, Bundle args) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        NativePlayerFragment fragment = NativePlayerFragment.newInstance(listener, tracking);
        fragment.setArguments(args);
        // commitNow runs the fragment's creation synchronously, so its view exists before the wait
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // Waits up to 100 × 50 ms = 5 s for the fragment to create its player.
        for (int i = 0; i < 100 && fragment.getPlayer() == null; i++) {
            ProgramStart.idle(50);
        }
        // The first child of video_renderer is taken as the SurfaceView, and its fake holder is
        // read through Robolectric's shadow.
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) fragment.getView().<ViewGroup>findViewById(R.id.video_renderer).getChildAt(0)).getFakeSurfaceHolder();
        // Iterating over a copy keeps the loop valid if a callback adds or removes callbacks.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return fragment;
    }

    /** Waits, up to 10 s, until the fragment has made this call. */
    void idleUntil(String call) {
        // 200 × 50 ms gives the 10 s; it returns quietly on a timeout.
        for (int i = 0; i < 200 && !contains(call); i++) {
            ProgramStart.idle(50);
        }
    }
}
