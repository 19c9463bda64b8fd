/*
 * Extends the Youbora ExoPlayer adapter to change three of its reports. Only seek discontinuities
 * start a seek event. A media item whose id contains "Ads" is not reported as ready and gets no
 * play-when-ready updates. Duration comes from the player's content duration in seconds when the
 * player knows it.
 */
package com.cydara.media.youbora;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomExoplayer2Adapter extends Exoplayer2Adapter {
    public static final String TAG = "CustomExoplayer2Adapter";

    public CustomExoplayer2Adapter(@NotNull Player player) {
        super(player);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Any other discontinuity reason, such as a move to the next period, fires nothing here.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            fireSeekBegin(true);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG,"onPlayerStateChanged" + playbackState);
        Log.d(TAG,"getPlayer()" + getPlayer());
        if (getPlayer() != null) {
            Log.d(TAG,"getCurrentMediaItem()" + getPlayer().getCurrentMediaItem());
            if (getPlayer().getCurrentMediaItem() != null) {
                Log.d(TAG,"getCurrentMediaItem().mediaId" + getPlayer().getCurrentMediaItem().mediaId);
                Log.d(TAG,"getCurrentMediaItem().mediaId" + getPlayer().getCurrentMediaItem().playbackProperties.uri);
            }
        }
        // Media items whose id contains "Ads" are ads; their state changes are not reported
        boolean isAd = false;
        // Each check guards the next one against a null dereference. The match is case-sensitive,
        // so an id containing "ads" does not count as an ad.
        if ((getPlayer() != null)
                && (getPlayer().getCurrentMediaItem() != null)
                && (getPlayer().getCurrentMediaItem().mediaId != null)
                && (getPlayer().getCurrentMediaItem().mediaId.contains("Ads"))) {
            isAd = true;
        }
        String msg = "onPlayerStateChanged: ";
        // Idle and buffering are reported even during an ad. Only ready and the play-when-ready
        // update are skipped for ads.
        switch (playbackState) {
            case Player.STATE_IDLE:
                stateChangedIdle();
                break;
            case Player.STATE_BUFFERING:
                stateChangedBuffering();
                break;
            case Player.STATE_READY:

                if (!isAd) {
                    stateChangedReady();
                }
                break;
            // The end of playback is not reported from here.
            case Player.STATE_ENDED:

                break;
            default:
                // An unknown state only changes the log text; no state is fired.
                msg = "onPlayerStateChanged: unknown state - " + playbackState;
                break;
        }
        // This runs for every state, including ended and unknown ones, unless the item is an ad.
        if (!isAd) {
            stateChangedPlayWhenReady(playWhenReady);
        }
        YouboraLog.debug(msg + ", playWhenReady " + playWhenReady);
    }

    @Nullable
    @Override
    public Double getDuration() {
        if (getPlayer() != null) {
            // The content duration is in milliseconds, so 90500 becomes 90.5 seconds. C.TIME_UNSET
            // means the duration is not yet known, so the base adapter's value is used instead.
            long duration = getPlayer().getContentDuration();
            if (duration == C.TIME_UNSET) {
                return super.getDuration();
            } else {
                return duration / 1000.0;
            }
        }
        return super.getDuration();
    }
}
