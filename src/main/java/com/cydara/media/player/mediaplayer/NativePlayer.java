/*
 * Wraps one android.media.MediaPlayer at a time behind the AdaptivePlayer API, keeping the
 * videostate inherited from AdaptivePlayer in step with it. playVideo builds a fresh MediaPlayer,
 * registers this object as every one of its listeners and prepares it asynchronously. onPrepared
 * applies the stored audio and subtitle languages, notifies the OnMediaPlayerListener and hands
 * itself to the set-top-box controller. resume then starts playback, seeking to startTime only on
 * the first start. The display comes from VideoRenderer's SurfaceHolder callbacks, which attach or
 * detach it whenever the surface appears or goes, so setSurface and playVideo may come in either
 * order.
 */
package com.cydara.media.player.mediaplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An AdaptivePlayer on android.media.MediaPlayer, shown on a VideoRenderer. Each playVideo opens
 * the path on a new MediaPlayer; resume starts it, at the start time on the first start. Audio and
 * subtitle languages are the media's own tracks; timed text goes to the subtitle controller. Once
 * prepared, it is the set-top-box controller's MediaPlayerControl, as NSPlayer is.
 */
public class NativePlayer extends AdaptivePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnTimedTextListener, SurfaceHolder.Callback, MediaPlayerControl {

    private final Activity activity;
    /**
     * Recreated by each playVideo and released by release; it is null before the first play and
     * after release, which is why every method checks it.
     */
    private MediaPlayer mediaPlayer;
    private OnMediaPlayerListener listener;
    private SubtitleUIController subtitleUIController;
    private STBPlayerUIController playerController;
    private VideoRenderer surface;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; playVideo attaches it only when the
     * surface already exists.
     */
    private SurfaceHolder holder;
    private String videoPath;
    private HashMap<String, String> headers;
    /**
     * Reported by getDuration only while no prepared media can answer, for example before
     * onPrepared.
     */
    private int duration;
    /**
     * Milliseconds to seek to on the first resume after preparing; 0 or less starts at the
     * beginning.
     */
    private int startTime;
    /**
     * The wanted languages are kept here so that onPrepared can select them again on each new
     * MediaPlayer.
     */
    private String audioLanguage;
    private String subtitleLanguage;

    public NativePlayer(Activity activity) {
        this.activity = activity;
    }

    public void setSubtitleController(SubtitleUIController subtitleUIController) {
        this.subtitleUIController = subtitleUIController;
    }

    @Override
    public void playVideo() {
        // Releasing first means a second playVideo never leaves the old MediaPlayer running, and
        // it also resets videostate to IDLE.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        try {
            // A null path is passed on as an empty URI rather than null.
            mediaPlayer.setDataSource(activity, Uri.parse(videoPath == null ? "" : videoPath), headers);
            if (holder != null) {
                mediaPlayer.setDisplay(holder);
            }
            // PREPARING is set before prepareAsync so that resume, seekTo and the track calls
            // ignore the player until onPrepared moves it to PREPARED.
            videostate = VideoState.PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A setup failure takes the same route as a player error, with what
            // MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO, so videostate becomes ERROR and the
            // listener is told once.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videostate = VideoState.PREPARED;
        // PREPARED must be set first, since selectLanguage acts only in a playback state; the
        // track list is read here because it belongs to the newly prepared media.
        selectLanguage(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, audioLanguage);
        selectLanguage(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, subtitleLanguage);
        if (listener != null) {
            listener.onPrepared(this);
        }
        if (playerController != null) {
            // The set-top-box controller receives this object only now, so it never queries
            // duration or position before preparation.
            playerController.setMediaPlayerControl(this);
        }
    }

    @Override
    public void resume() {
        // Before preparation, after an error, or after stop or reset this does nothing; playVideo
        // has to run and finish preparing first.
        if (mediaPlayer == null || !isInPlaybackState()) {
            return;
        }
        // Only the first start after preparation seeks; a resume from PAUSED or PLAYBACK_COMPLETED
        // keeps the current position. Example: startTime 30000 seeks 30 s in, then starts.
        if (videostate == VideoState.PREPARED && startTime > 0) {
            mediaPlayer.seekTo(startTime);
        }
        mediaPlayer.start();
        // The previous state picks the callback: PREPARED reports a start, PAUSED a resume, and
        // PLAYBACK_COMPLETED, which is a replay, reports neither.
        VideoState was = videostate;
        videostate = VideoState.PLAYING;
        if (listener != null) {
            if (was == VideoState.PREPARED) {
                listener.onVideoStart();
            } else if (was == VideoState.PAUSED) {
                listener.onVideoResume();
            }
        }
    }

    @Override
    public void pause() {
        // Only a PLAYING player pauses; in any other state the call is ignored and videostate
        // stays as it was.
        if (mediaPlayer != null && videostate == VideoState.PLAYING) {
            mediaPlayer.pause();
            videostate = VideoState.PAUSED;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videostate = VideoState.PLAYBACK_COMPLETED;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        videostate = VideoState.ERROR;
        if (listener != null) {
            listener.onError(this, what, extra, what);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks are ignored until the media is prepared; onSeekStart goes out before the seek so
        // the listener can pair it with onSeekComplete.
        if (mediaPlayer != null && isInPlaybackState()) {
            if (listener != null) {
                listener.onSeekStart(this);
            }
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (subtitleUIController != null) {
            // A null TimedText is shown as empty text, which clears the current subtitle line.
            subtitleUIController.setData(text == null ? "" : text.getText());
        }
    }

    /**
     * Frees the native player and drops the reference so later calls see null; state returns to
     * IDLE even when there was no player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videostate = VideoState.IDLE;
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public void stop() {
        // The native stop runs only on a prepared player. The MediaPlayer object is kept, but with
        // videostate IDLE resume returns early, so only playVideo plays again.
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.stop();
        }
        videostate = VideoState.IDLE;
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        videostate = VideoState.IDLE;
    }

    @Override
    public boolean isInPlaybackState() {
        // PLAYBACK_COMPLETED counts as a playback state, so a finished video can still be sought,
        // measured and restarted by resume.
        return videostate == VideoState.PREPARED || videostate == VideoState.PLAYING
                || videostate == VideoState.PAUSED || videostate == VideoState.PLAYBACK_COMPLETED;
    }

    @Override
    public boolean isPlaying() {
        // The native player is checked as well, so a player that has stopped on its own while
        // still marked PLAYING reports false.
        return mediaPlayer != null && videostate == VideoState.PLAYING && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // Outside playback the value passed to setDuration is reported instead, or 0 if none was
        // set.
        return mediaPlayer != null && isInPlaybackState() ? mediaPlayer.getDuration() : duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getPosition() {
        // Position is 0 outside playback, including before preparation and after an error.
        return mediaPlayer != null && isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getCurrentDateTime() {
        // Wall-clock time, since this player keeps no program clock of its own.
        return System.currentTimeMillis();
    }

    /**
     * Lists the language of each track of the given type, in track order and one entry per track,
     * so duplicates stay; the list is empty before preparation.
     */
    private List<String> languages(int type) {
        List<String> found = new ArrayList<>();
        if (mediaPlayer != null && isInPlaybackState()) {
            for (MediaPlayer.TrackInfo track : mediaPlayer.getTrackInfo()) {
                if (track.getTrackType() == type) {
                    found.add(track.getLanguage());
                }
            }
        }
        return found;
    }

    /**
     * Selects every track of the type whose language equals the given one. With no match, a null
     * language or no prepared player nothing changes, and onPrepared applies the stored language
     * later.
     */
    private void selectLanguage(int type, String language) {
        if (mediaPlayer != null && isInPlaybackState()) {
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == type && tracks[i].getLanguage().equals(language)) {
                    mediaPlayer.selectTrack(i);
                }
            }
        }
    }

    @Override
    public List<String> getAudioLanguage() {
        return languages(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    @Override
    public void setAudioLanguage(String language) {
        // The choice is stored first so it survives a later playVideo, then applied at once if a
        // prepared player exists.
        audioLanguage = language;
        selectLanguage(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, language);
    }

    @Override
    public String getCurrentAudioLanguage() {
        // Returns the language last requested, which the media need not have.
        return audioLanguage;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        return languages(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
    }

    @Override
    public void setSubtitleLanguage(String language) {
        subtitleLanguage = language;
        selectLanguage(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, language);
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        return subtitleLanguage;
    }

    @Override
    public void setVideoAudioText(String audio, String text) {
        // Only stores the choices; they take effect at the next onPrepared.
        audioLanguage = audio;
        subtitleLanguage = text;
    }

    @Override
    public Object getBasePlayer() {
        // The raw MediaPlayer, or null before the first playVideo and after release.
        return mediaPlayer;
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
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public View getSurface() {
        return surface;
    }

    @Override
    public void setSurface(View surface) {
        // The view must be a VideoRenderer; registering this object on it routes the surface
        // callbacks below here.
        this.surface = (VideoRenderer) surface;
        this.surface.setCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept for playVideo and attached to any player that already exists, so
        // surface creation and play work in either order.
        this.holder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSizeChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached when the surface goes, and the next surfaceCreated attaches the
        // new holder again.
        this.holder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPause() {
        // Leaving the activity pauses playback; nothing here resumes it automatically.
        pause();
    }

    @Override
    public void onConfigurationChanged() {
        if (listener != null) {
            listener.onSizeChanged();
        }
    }

    @Override
    public String getUniqueID() {
        return null;
    }

    // MediaPlayer plays clear streams only, with the device's own decoders.
    @Override public void start(boolean isEncrypted) { resume(); }
    @Override public void setSubtitle(String mSubtitlePath) { }
    @Override public void switchSubtitle(String subtitlePath) { }
    @Override public void setSoftWare(boolean isMpc) { }
    @Override public void setPlayerGesture(PlayerGesture playerGesture) { }
    /**
     * Only a set-top-box controller is kept, and it gets this player as its MediaPlayerControl in
     * onPrepared; any other controller is ignored.
     */
    @Override public void setPlayerController(ViewController controller) {
        if (controller instanceof STBPlayerUIController) {
            playerController = (STBPlayerUIController) controller;
        }
    }
    @Override public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) { }
    @Override public void setWideVineKeyHeaders(HashMap<String, String> mWideVineKeyHeaders) { }
    @Override public void setStoreFrontType(String mStoreFrontType) { }
    @Override public void setUserToken(String mUserToken) { }
    @Override public void toggleVMXEnv(String env) { }
    @Override public void toggleDrmType(VideoPlayerFactory.DrmType drmType) { }
    @Override public void toggleWVKeyServer(String wvServerUrl) { }
    @Override public void toggleWVDeviceIdServer(String wvDeviceIdUrl) { }

    // MediaPlayerControl, for the set-top-box controller

    @Override public void controlstart() { resume(); }
    @Override public void controlpause() { pause(); }
    @Override public int getCurrentPosition() { return getPosition(); }
    /**
     * Buffering is not tracked, so the controller always sees 0 percent.
     */
    @Override public int getBufferPercentage() { return 0; }
    @Override public boolean canPause() { return true; }
    @Override public boolean canSeekBackward() { return true; }
    @Override public boolean canSeekForward() { return true; }
    /**
     * Always -1, since this player keeps no program time.
     */
    @Override public long getProgramTime() { return -1; }
    /**
     * Gives the controller the full AdaptivePlayer API through this same object.
     */
    @Override public AdaptivePlayer getPlayer() { return this; }
}
