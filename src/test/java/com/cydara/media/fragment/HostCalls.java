package com.cydara.media.fragment;

import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerAction;
import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerStatus;
import com.cydara.media.fragment.BaseVideoPlayerFragment.TrackingType;

import java.util.ArrayList;

/** Test helper: a host app's listener and tracking controller for a player fragment, keeping its statuses, actions and errors. */
final class HostCalls extends ArrayList<String> {
    final BaseVideoPlayerFragment.SoldaBexLifeCycleListener listener = new BaseVideoPlayerFragment.SoldaBexLifeCycleListener() {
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
}
