package com.npaw.youbora.lib6.exoplayer2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;

/**
 * Stand-in for NPAW's Youbora ExoPlayer adapter (see plugin.Plugin): it follows the player's
 * state changes and fires the matching events.
 */
public class Exoplayer2Adapter extends PlayerAdapter<Player> implements Player.EventListener {

    public Exoplayer2Adapter(Player player) {
        super(player);
    }

    /**
     * Ignored here; Youbora's ExoPlayer adapter reads the throughput it reports from the meter it
     * is given.
     */
    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
    }

    @Override
    public void registerListeners() {
        getPlayer().addListener(this);
    }

    @Override
    public void unregisterListeners() {
        getPlayer().removeListener(this);
    }

    @Override
    public String getPlayerName() {
        return "ExoPlayer2";
    }

    @Override
    public Double getDuration() {
        long duration = getPlayer() == null ? C.TIME_UNSET : getPlayer().getDuration();
        return duration == C.TIME_UNSET ? null : duration / 1000.0;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_IDLE) {
            stateChangedIdle();
        } else if (playbackState == Player.STATE_BUFFERING) {
            stateChangedBuffering();
        } else if (playbackState == Player.STATE_READY) {
            stateChangedReady();
        } else if (playbackState == Player.STATE_ENDED) {
            fireStop();
        }
        stateChangedPlayWhenReady(playWhenReady);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        fireFatalError(String.valueOf(error.type), error.getMessage(), null, error);
    }

    public void stateChangedIdle() {
        fireStop();
    }

    public void stateChangedBuffering() {
        fireStart();
        fireBufferBegin();
    }

    public void stateChangedReady() {
        fireJoin();
        fireBufferEnd();
    }

    public void stateChangedPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            fireResume();
        } else {
            firePause();
        }
    }
}
