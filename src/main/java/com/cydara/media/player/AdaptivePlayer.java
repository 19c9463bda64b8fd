/*
 * Abstract base for the app's video players that declares the playback lifecycle (path, start,
 * pause, resume, seek, stop, release), audio and subtitle track selection, DRM and request-header
 * setup, and controller and gesture hooks, all implemented by subclasses against a concrete
 * engine. Its one piece of shared state is videostate, which starts at IDLE and is exposed through
 * getState; subclasses are responsible for moving it between states. Optional features such as
 * thumbnails, live, offline, karaoke and volume have empty default bodies, so a subclass can
 * ignore them and calls to them then do nothing. toggleDRM is the only concrete behavior, built on
 * the abstract toggleDrmType.
 */
package com.cydara.media.player;

import android.view.View;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.HashMap;
import java.util.List;

public abstract class AdaptivePlayer {
	/**
	 * Protected so subclasses write it directly; nothing in this class changes it after the IDLE
	 * start.
	 */
	protected VideoState videostate = VideoState.IDLE;

	public VideoState getState() {
		return videostate;
	}

	/**
	 * States reported through getState; the base class neither enforces nor checks transitions
	 * between them.
	 */
	public enum VideoState {
		ERROR, IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, SEEKING,
	}

	public abstract Object getBasePlayer();

	public abstract void setOnMediaPlayerListener(OnMediaPlayerListener l);

	public abstract void setPlayerGesture(PlayerGesture playerGesture);

	public abstract void setPlayerController(ViewController controller);

	public abstract void setTimeShiftPlayerController(TimeShiftPlayerUIController controller);

	public abstract void setVideoPath(String path);

	public abstract String getVideoPath();

	public abstract void start(boolean isEncrypted);

	public abstract void playVideo();

	public abstract void release();

	public abstract void stop();

	public abstract View getSurface();

	public abstract void setSurface(View surface);

	public abstract int getDuration();

	public abstract void setDuration(int duration);

	public abstract int getPosition();

	public abstract void seekTo(int msec);

	public abstract List<String> getAudioLanguage();

	public abstract void setAudioLanguage(String language);

	public abstract String getCurrentAudioLanguage();

	public abstract List<String> getSubtitleLanguage();

	public abstract void setSubtitleLanguage(String language);

	public abstract String getCurrentSubtitleLanguage();

	public abstract boolean isPlaying();

	public abstract String getUniqueID();

	public abstract void setSoftWare(boolean isMpc);

	public abstract void resume();

	public abstract void setStartTime(int startTime);

	public abstract void pause();

	public abstract void reset();

	public abstract boolean isInPlaybackState();

	public abstract void setHeaders(HashMap<String, String> headers);

	public abstract void setWideVineKeyHeaders(
			HashMap<String, String> mWideVineKeyHeaders);

	public abstract void setStoreFrontType(String mStoreFrontType);

	public abstract void setUserToken(String mUserToken);

	public abstract void setSubtitle(String mSubtitlePath);

	public abstract void switchSubtitle(String subtitlePath);

	public abstract void setVideoAudioText(String audio, String text);

	public abstract void onConfigurationChanged();

	public abstract void onPause();

	public abstract void toggleVMXEnv(String env);

	public abstract void toggleDrmType(VideoPlayerFactory.DrmType drmType);

	public abstract void toggleWVKeyServer(String wvServerUrl);

	public abstract void toggleWVDeviceIdServer(String wvDeviceIdUrl);

	public abstract long getCurrentDateTime();

	/**
	 * Empty default: a player that does not override this silently ignores the setting, as with
	 * the other no-op setters below.
	 */
	public void setEnableThumbnail(boolean enableThumbnail){

	}

	public void setStorePath(String path){

	}

	public void setAutoStart(boolean autoStart) {

	}

	public void setLive(boolean isLive){

	}

	public void setOffline(boolean isOffline){

	}

	public void setPlayMode(VideoPlayerFactory.PlayMode mode){

	}

	public void setStreamRoot(boolean isStreamRoot){

	}

	public void setKaraoke(boolean isKaraoke){

	}

	public void setMaxBW(int maxBWbps){

	}

	public void setVolume(float mpvVolume) {

	}
	public void setNoStopEndOfContent(boolean isNoStopEndOfContent){

	}



	/** Turns DRM off for a clear stream such as an ad; the DRM type stays as set otherwise. */
	public void toggleDRM(boolean isDrm) {
		// Passing true does nothing, so turning DRM back on depends on a later toggleDrmType call
		// with the wanted type.
		if (!isDrm) {
			toggleDrmType(VideoPlayerFactory.DrmType.PLAIN);
		}
	}
}
