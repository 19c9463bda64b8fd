/*
 * Drives an Octoshape live stream through StreamPlayerListenersAdapter and reports to an
 * OnMediaPlayerListener, keeping its own videostate. The constructor builds the adapter once and
 * registers this object for its prepared, completion and error callbacks. playVideo closes any
 * open StreamPlayer, restarts the adapter's player and asks a new StreamPlayer to play videoPath,
 * with the adapter as its listener. onPrepared goes straight to PLAYING and records the time, from
 * which getPosition counts. pause and stop act on the adapter, resume replays the whole stream,
 * and most AdaptivePlayer setters do nothing.
 */
package com.cydara.media.player.octoshape;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.OctoshapePlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;

import java.util.HashMap;
import java.util.List;

import octoshape.osa2.android.StreamPlayer;

/**
 * An AdaptivePlayer for Octoshape live streams: Octoshape's StreamPlayer resolves the stream to a
 * URL, which StreamPlayerListenersAdapter plays on NexPlayer over the given NexVideoRenderer. A
 * live stream has no duration; its position is the time it has played.
 */
public class OctoshapePlayer extends AdaptivePlayer implements StreamPlayerListenersAdapter.OnPreparedListener,
        StreamPlayerListenersAdapter.OnCompletionListener, StreamPlayerListenersAdapter.OnErrorListener {

    /**
     * Lives as long as this player and is reused by every playVideo, stop, reset and release.
     */
    private final StreamPlayerListenersAdapter adapter;
    private OnMediaPlayerListener listener;
    /**
     * The Octoshape session for the current play; it is replaced by each playVideo and closed by
     * closeStream.
     */
    private StreamPlayer streamPlayer;
    private NexVideoRenderer surface;
    private String videoPath;
    /**
     * elapsedRealtime at the last onPrepared, the zero point of getPosition; this monotonic clock
     * keeps wall-clock changes out of the position.
     */
    private long playingSince;

    public OctoshapePlayer(Activity activity, OctoshapePlayerUIController controller) {
        // The adapter receives the UI controller here, so one controller serves every stream this
        // player plays.
        adapter = new StreamPlayerListenersAdapter("OctoshapePlayer", activity, controller);
        adapter.setOnPreparedListener(this);
        adapter.setOnCompletionListener(this);
        adapter.setOnErrorListener(this);
    }

    /** Learn more is the host's: the fragment reports it, and the stream plays on. */
    public void onLearnMore() {
    }

    @Override
    public void playVideo() {
        // Any previous session is closed and the adapter's player shut down before a new one
        // starts, so a replay from resume starts fresh.
        closeStream();
        videostate = VideoState.PREPARING;
        adapter.shutdownPlayer();
        // If the adapter cannot start its player, the failure goes through onError with error
        // 10006 and no StreamPlayer is created.
        if (!adapter.initPlayer()) {
            onError(adapter, 0, 0, 10006);
            return;
        }
        streamPlayer = new StreamPlayer();
        // The adapter is given the StreamPlayer before requestPlay, so callbacks from the request
        // find it set.
        streamPlayer.setStreamPlayerListener(adapter);
        adapter.setStreamPlayer(streamPlayer);
        streamPlayer.requestPlay(videoPath);
    }

    private void closeStream() {
        // Does nothing when no stream is open; otherwise it closes the stream and drops the
        // reference.
        if (streamPlayer != null) {
            streamPlayer.close();
            streamPlayer = null;
        }
    }

    @Override
    public void onPrepared(StreamPlayerListenersAdapter mp) {
        // There is no separate PREPARED step: a prepared stream is already playing, so the
        // listener's onPrepared marks the start.
        videostate = VideoState.PLAYING;
        playingSince = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(StreamPlayerListenersAdapter mp) {
        videostate = VideoState.PLAYBACK_COMPLETED;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(StreamPlayerListenersAdapter mp, int what, int extra, int error) {
        videostate = VideoState.ERROR;
        if (listener != null) {
            listener.onError(this, what, extra, error);
        }
        return true;
    }

    @Override
    public void release() {
        // All three of release, stop and reset close the stream and return to IDLE; they differ
        // only in the adapter call, which shuts down, stops playing or resets.
        closeStream();
        adapter.shutdownPlayer();
        videostate = VideoState.IDLE;
    }

    @Override
    public void stop() {
        closeStream();
        adapter.stopPlaying();
        videostate = VideoState.IDLE;
    }

    @Override
    public void reset() {
        closeStream();
        adapter.reset();
        videostate = VideoState.IDLE;
    }

    @Override
    public void pause() {
        // Only PREPARED, PLAYING or PAUSED can pause, and a paused stream stays PAUSED.
        if (isInPlaybackState()) {
            adapter.pause();
            videostate = VideoState.PAUSED;
        }
    }

    /** A paused live stream starts again at its live edge. */
    @Override
    public void resume() {
        // Any state other than PAUSED ignores resume; playVideo goes through PREPARING and back to
        // PLAYING in onPrepared.
        if (videostate == VideoState.PAUSED) {
            playVideo();
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // PLAYBACK_COMPLETED is left out, so a finished stream cannot be paused.
        return videostate == VideoState.PREPARED || videostate == VideoState.PLAYING || videostate == VideoState.PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return videostate == VideoState.PLAYING;
    }

    @Override
    public int getPosition() {
        // Milliseconds since onPrepared while PLAYING, otherwise 0. Example: prepared at
        // elapsedRealtime 100000 and read at 160000 gives 60000. The int holds about 24 days of
        // play.
        return videostate == VideoState.PLAYING ? (int) (SystemClock.elapsedRealtime() - playingSince) : 0;
    }

    @Override
    public int getDuration() {
        // Always 0, as a live stream has no duration.
        return 0;
    }

    @Override
    public long getCurrentDateTime() {
        return System.currentTimeMillis();
    }

    @Override
    public Object getBasePlayer() {
        // The adapter, not the StreamPlayer, is returned as the base player.
        return adapter;
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener l) {
        listener = l;
    }

    @Override
    public void setVideoPath(String path) {
        videoPath = path;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public View getSurface() {
        return surface;
    }

    @Override
    public void setSurface(View surface) {
        // The view must be a NexVideoRenderer; it is handed to the adapter, which draws the video
        // on it.
        this.surface = (NexVideoRenderer) surface;
        adapter.setSurface(this.surface);
    }

    @Override
    public String getUniqueID() {
        return adapter.getUniqueID();
    }

    @Override
    public void onConfigurationChanged() {
        adapter.onConfigurationChanged();
    }

    @Override
    public void onPause() {
        pause();
    }

    // A live Octoshape stream has no seek, tracks, subtitles, DRM or start time of its own.
    @Override public void start(boolean isEncrypted) { }
    @Override public void setDuration(int duration) { }
    @Override public void seekTo(int msec) { }
    @Override public void setStartTime(int startTime) { }
    @Override public List<String> getAudioLanguage() { return null; }
    @Override public void setAudioLanguage(String language) { }
    @Override public String getCurrentAudioLanguage() { return null; }
    @Override public List<String> getSubtitleLanguage() { return null; }
    @Override public void setSubtitleLanguage(String language) { }
    @Override public String getCurrentSubtitleLanguage() { return null; }
    @Override public void setSubtitle(String mSubtitlePath) { }
    @Override public void switchSubtitle(String subtitlePath) { }
    @Override public void setVideoAudioText(String audio, String text) { }
    @Override public void setSoftWare(boolean isMpc) { }
    @Override public void setPlayerGesture(PlayerGesture playerGesture) { }
    @Override public void setPlayerController(ViewController controller) { }
    @Override public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) { }
    @Override public void setHeaders(HashMap<String, String> headers) { }
    @Override public void setWideVineKeyHeaders(HashMap<String, String> mWideVineKeyHeaders) { }
    @Override public void setStoreFrontType(String mStoreFrontType) { }
    @Override public void setUserToken(String mUserToken) { }
    @Override public void toggleVMXEnv(String env) { }
    @Override public void toggleDrmType(VideoPlayerFactory.DrmType drmType) { }
    @Override public void toggleWVKeyServer(String wvServerUrl) { }
    @Override public void toggleWVDeviceIdServer(String wvDeviceIdUrl) { }
}
