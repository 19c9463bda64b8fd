/*
 * Adapts a NexStreamingVideoPlayerWrapper to the AdaptivePlayer and MediaPlayerControl contracts.
 * It keeps a videostate machine (IDLE, PREPARING, PREPARED, PLAYING, PAUSED, SEEKING,
 * PLAYBACK_COMPLETED, ERROR) that gates most control calls. Callers store configuration through
 * setters and attach a NexVideoRenderer through setSurface plus UI controllers, then call
 * playVideo, which releases any old wrapper, builds and configures a fresh one and starts
 * asynchronous preparation. Wrapper callbacks move the state, forward events to the
 * OnMediaPlayerListener and refresh the controllers. setPlayerOutputPosition turns the scale mode
 * into an output rectangle shared with the renderer, caption renderer, overlays and ad manager.
 * Delayed work runs on Handlers that release cancels, and a screen wake lock is held while
 * playback is active.
 */
package com.cydara.media.player.nexstreaming;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.nexstreaming.nexplayerengine.GLRenderer;
import com.nexstreaming.nexplayerengine.NexCaptionSetting;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.enums.StoreFront;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.util.Util;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;

import java.util.HashMap;
import java.util.List;

public class NSPlayer extends AdaptivePlayer implements MediaPlayerControl {
	private static final String LOGTAG = "NSPlayer";
	private NexVideoRenderer mVideoRendererView;
	/**
	 * All three are set to true together in onPrepared and are what canPause, canSeekBackward and
	 * canSeekForward report; they stay false until the first onPrepared.
	 */
	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;
	/**
	 * The current wrapper is null until playVideo or getUniqueID creates one, and release sets it
	 * back to null. isInPlaybackState requires it to be non-null.
	 */
	private NexStreamingVideoPlayerWrapper mediaPlayer;
	private NexStreamingPlayerUIController playerController;
	private STBPlayerUIController stbPlayerUIController;
	private OnMediaPlayerListener mOnMediaPlayerListener;
	private String path;
	private String subtitlePath;
	/**
	 * This offset is passed to mediaPlayer.start both when onPrepared auto-starts and in
	 * start(boolean).
	 */
	private int startTime;
	/**
	 * When true, onPrepared starts playback at once and onSeekComplete resumes after every seek
	 * instead of restoring stateBeforeSeek.
	 */
	private boolean isAutoStart = true;
	private boolean isKaraoke = false;
	private boolean noStopEndOfContent = false;
	private String storePath;
	private PowerManager.WakeLock mWakeLock = null;
	private PlayerGesture mPlayerGesture;
	/**
	 * Message codes are scoped to each Handler, so equal values don't collide. GESTURE_SEEKTO goes
	 * to mGestureHandler, SHOW_SUBTITLE and CLEAR_SUBTITLE go to mSubtitleHandler, and the SET_
	 * codes go to mLanguageHandler.
	 */
	private static final int GESTURE_SEEKTO = 0;
	private static final int CLEAR_SUBTITLE = 1;
	private static final int SHOW_SUBTITLE = 0;
	private static final int SHOW_SUBTITLE_TIME_DELAY = 1000;
	private static final int SET_AUDIO_LANGUAGE = 0;
	private static final int SET_SUBTITLE_LANGUAGE = 1;
	private Context mContext;
	/**
	 * This is a duration set from outside. getDuration falls back to the wrapper's own value while
	 * it is zero or negative.
	 */
	private int duration;
	/**
	 * Being static, this one Handler is shared by every NSPlayer and bound to the Looper of the
	 * thread that first loads the class. release clears everything queued on it, including
	 * runnables posted by other instances.
	 */
	public static final Handler mHandler = new Handler(); 
	/**
	 * Holds the playback position captured when a drag gesture starts. -1 means no drag is in
	 * progress, and onSeekComplete resets it to -1 so the next drag captures a fresh origin.
	 */
	private int dragCurrentPosition = -1;
	/**
	 * This is the state restored after a seek when auto-start is off. It is captured only on the
	 * first of back-to-back seeks, so a second seek never records SEEKING here.
	 */
	private VideoState stateBeforeSeek = VideoState.PAUSED;
	private boolean isSoftWare = false;
	private String vmx_env;
	private String wv_key_server;
	private VideoPlayerFactory.DrmType mDrmType = VideoPlayerFactory.DrmType.PLAIN;
	private String wv_device_id_server;
	private boolean isOffline = false;
	private boolean isLive = false;
	private boolean isStreamRoot = false;
	private boolean mEnableThumbnail = false;
	private String userToken;
	private HashMap<String, String> headers;
	private HashMap<String, String> widevine_key_headers;
	public void initVideo() {
		videostate = VideoState.IDLE;
	}

	/**
	 * A controller is kept only if it is one of the two supported kinds; null and other types are
	 * ignored and leave earlier references in place. Both fields can end up set, and then most
	 * callbacks prefer playerController.
	 */
	public void setPlayerController(ViewController controller) {
		if (controller != null && controller instanceof NexStreamingPlayerUIController){
			this.playerController = (NexStreamingPlayerUIController) controller;
		}else if(controller != null && controller instanceof STBPlayerUIController){
			stbPlayerUIController = (STBPlayerUIController)controller;
		}
	}
	private SubtitleUIController subtitleUIController;
	private InteractiveLiveUIController interactiveLiveUIController;
	private TimeShiftPlayerUIController timeShiftPlayerUIController;
	/**
	 * The preferred audio and subtitle languages are passed to each new wrapper in playVideo and
	 * checked again in onPrepared.
	 */
	private String mAduioLanguage,mSubtitleLanguage;
	/**
	 * Holds the video size reported by the renderer, swapped for content rotated by 90 or 270
	 * degrees. Both stay zero until the first onVideoSizeChanged, and setPlayerOutputPosition
	 * stretches while they are zero.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * The bandwidth cap is only handed to a newly created wrapper, so a change takes effect on the
	 * next playVideo.
	 */
	private int mMaxBW = 0;
	private String storeFrontType;
	/**
	 * The application context is kept rather than the one passed in, so the player does not hold
	 * an Activity. It serves the wake lock, resource lookups and the singletons.
	 */
	public NSPlayer(Context context) {
		this.mContext = context.getApplicationContext();
		initVideo();
	}

	public void setSubtitleController(SubtitleUIController subtitleUIController) {
		this.subtitleUIController = subtitleUIController;
	}

	public void setInteractiveLiveController(InteractiveLiveUIController interactiveLiveUIController) {
		this.interactiveLiveUIController = interactiveLiveUIController;
	}

	@Override
	public void playVideo() {
		try {
			// Tearing down the previous wrapper and cancelling queued handler work first means
			// mediaPlayer is null below, so a fresh wrapper is built on every call.
			release();

			// The wake lock is replaced with a screen-bright one before it is acquired, because
			// stayAwake does nothing while mWakeLock is null.
			setWakeMode(mContext, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
			stayAwake(true);
			if(mediaPlayer == null){
				mediaPlayer = new NexStreamingVideoPlayerWrapper(mContext);
				mediaPlayer.setVideoAudioText(mAduioLanguage,mSubtitleLanguage);
				mediaPlayer.setKaraoke(isKaraoke);
				mediaPlayer.setNoStopEndOfContent(noStopEndOfContent);
				mediaPlayer.setMaxBW(mMaxBW);
				// These four settings go in before init(); everything after this is set on the
				// initialized wrapper.
				mediaPlayer.init();
			}
			// Listeners and the remaining configuration are reapplied on every call, taken from
			// the values the setters stored.
			mediaPlayer.setOnPreparedListener(mPreparedListener);
			mediaPlayer.setOnCompletionListener(mCompletionListener);
			mediaPlayer.setOnErrorListener(mErrorListener);
			mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mediaPlayer.setOnSubtitleUpdateListener(mSubtitleUpdateListener);
			mediaPlayer.setOnVideoBufferingListener(mVideoBufferingListener);
			mediaPlayer.setOnPreViewListener(mPreViewListener);
			mediaPlayer.setOnPlayPauseListener(mPlayPauseListener);
			mediaPlayer.setOnDynamicThumbnailListener(mDynamicThumbnailListener);
			mediaPlayer.setStoreFrontType(StoreFront.getStoreFront(storeFrontType));
			mediaPlayer.setUserToken(userToken);
			mediaPlayer.setHeader(headers);
			mediaPlayer.setWidevineKeyHeader(widevine_key_headers);
			mediaPlayer.setView(mVideoRendererView);
			mediaPlayer.setFragmentView(mFragmentView);
			mediaPlayer.toggleVMXEnv(vmx_env);
			mediaPlayer.toggleWVKey(wv_key_server);
			mediaPlayer.toggleDeviceId(wv_device_id_server);
			mediaPlayer.toggleDrmType(mDrmType);
			mediaPlayer.setOffline(isOffline);
			mediaPlayer.setStorePath(storePath);
			mediaPlayer.setStreamRoot(isStreamRoot);
			mediaPlayer.setEnableThumbnail(mEnableThumbnail);

			Log.i(LOGTAG, "subtitlePath"+subtitlePath);
			// A null, empty or "off" subtitle path means no sidecar subtitle, so only the video
			// path is handed over.
			if(subtitlePath != null && !subtitlePath.equals("") && !subtitlePath.equals("off")){
				mediaPlayer.setDataSource(path,subtitlePath);
			}else{
				mediaPlayer.setDataSource(path,null);
			}


			// Unless an in-stream ad is playing, the monitoring singleton either starts monitoring
			// the new NexPlayer (when its state is IDLE) or is pointed at it, so it follows the
			// replacement engine.
			YouboraManager youboraManager = YouboraManager.getInstance(mContext);
			if(!youboraManager.getPlayingInstreamAdStatus()){
				if(youboraManager.getVideoState() == YouboraManager.VideoState.IDLE){
					youboraManager.startMonitor(mediaPlayer.getPlayer());
				}else{
					youboraManager.updatePlayer(mediaPlayer.getPlayer());
				}
			}

			// Preparation finishes later in mPreparedListener. Until then the state is PREPARING
			// and isInPlaybackState is false, so start, pause and seekTo are ignored.
			mediaPlayer.prepareAsync();
			System.err.println("prepareAsync");
			videostate = VideoState.PREPARING;
		} catch (Exception e) {
			e.printStackTrace();
			videostate = VideoState.ERROR;
			stayAwake(false);
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(NSPlayer.this, 0, 0, 0);
			}
		}
	}

	public void setOnMediaPlayerListener(
			OnMediaPlayerListener onMediaPlayerListener) {
		this.mOnMediaPlayerListener = onMediaPlayerListener;
	}

	/**
	 * This is ignored before preparation and after completion. From PLAYBACK_COMPLETED, only a new
	 * playVideo makes playback possible again.
	 */
	@Override
	public void start(boolean autoStart) {
		Log.i(LOGTAG, "start");
		if (isInPlaybackState()) {
			if(videostate != VideoState.PLAYBACK_COMPLETED){
				mediaPlayer.start(startTime,autoStart);
				videostate = VideoState.PLAYING;

			}
		}
	}

	/**
	 * Uses the same guards as start. It marks PLAYING right away without waiting for a wrapper
	 * callback.
	 */
	@Override
	public void resume() {
		Log.i(LOGTAG, "resume");
		if (isInPlaybackState()) {
			if(videostate != VideoState.PLAYBACK_COMPLETED){

				mediaPlayer.resume();
				videostate = VideoState.PLAYING;		
			}
		}
	}

	@Override
	public void pause() {
		Log.i(LOGTAG, "pause");
		if (isInPlaybackState()) {
			if(videostate != VideoState.PLAYBACK_COMPLETED){
				// With an OpenGL renderer that is not initialized yet, the pause is skipped and
				// the state stays as it was.
				if (mVideoRendererView != null
						&& mVideoRendererView.isUsingOpenGL()
						&& !mVideoRendererView.isInitialized()) {
					return;
				}
				mediaPlayer.pause();
				videostate = VideoState.PAUSED;
			}
		}
	}

	/**
	 * The wrapper is stopped but not released. The IDLE state then blocks start, pause and seekTo
	 * until a new playVideo.
	 */
	@Override
	public void stop() {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			videostate = VideoState.IDLE;
		}
	}

	@Override
	public void reset() {
		if(mediaPlayer != null){
			mediaPlayer.reset();
			videostate = VideoState.IDLE;
		}
	}

	/**
	 * Can be called repeatedly: each step checks for null, and the wake lock is only released if
	 * it is held.
	 */
	@Override
	public void release() {
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mLanguageHandler != null){
			mLanguageHandler.removeCallbacksAndMessages(null);
		}
		if(mSubtitleHandler != null){
			mSubtitleHandler.removeCallbacksAndMessages(null);
		}
		if(mGestureHandler != null){
			mGestureHandler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			System.err.println("release");
			mediaPlayer.release();
			mediaPlayer = null;
			videostate = VideoState.IDLE;
		}
		clearCaptionString();
		stayAwake(false);
	}

	/**
	 * onSeekStart is sent before the seek. Because the state is saved only when not already
	 * SEEKING, the sequence PLAYING, seek, seek keeps stateBeforeSeek at PLAYING. The result
	 * arrives in mSeekCompleteListener.
	 */
	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			if(videostate != VideoState.PLAYBACK_COMPLETED){
				if(mOnMediaPlayerListener != null){
					mOnMediaPlayerListener.onSeekStart(this);
				}
				if(videostate != VideoState.SEEKING){
					stateBeforeSeek = videostate;
				}
				videostate = VideoState.SEEKING;
				mediaPlayer.seekTo(msec);
			}
		}
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * A positive duration set from outside takes priority; otherwise the wrapper's value is cast
	 * to int. For example, after setDuration(0) the wrapper's value is returned. Before
	 * preparation the result is 0.
	 */
	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			return this.duration <= 0?(int)mediaPlayer.getDuration():duration;
		}
		return 0;
	}

	@Override
	public int getPosition() {
		if (isInPlaybackState()) {
			return (int)mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * With no wrapper, one is created and initialized just to read the ID and is kept in
	 * mediaPlayer; its state stays IDLE, and the next playVideo releases it. The result is null
	 * only when mContext is null.
	 */
	@Override
	public String getUniqueID() {
		if(mediaPlayer != null){
			return mediaPlayer.getUniqueID();
		}else if(mContext != null){
			mediaPlayer = new NexStreamingVideoPlayerWrapper(mContext);
			mediaPlayer.init();
			return mediaPlayer.getUniqueID();
		}
		return null;
	}

	/**
	 * Only the first view passed is adopted. Later calls keep the existing renderer but still bind
	 * it to the wrapper and fire onSurfaceCreated. The view must be a NexVideoRenderer or the cast
	 * throws.
	 */
	@Override
	public void setSurface(View surface) {
		Log.i(LOGTAG, "setSurface");
		if(mVideoRendererView == null){
			mVideoRendererView = (NexVideoRenderer) surface;
			mVideoRendererView
			.setPostSurfaceHolderCallback(callback);
			mVideoRendererView
			.setPostGLRendererListener(new GLRenderer.IListener() {

				@Override
				public void onGLChangeSurfaceSize(int width, int height) {
					Log.i(LOGTAG, "onGLChangeSurfaceSize");
				}
			});
			mVideoRendererView
			.setScreenPixelFormat(1);
			mVideoRendererView
			.setListener(new NexVideoRenderer.IListener() {

				@Override
				public void onVideoSizeChanged() {
					Log.i(LOGTAG, "onVideoSizeChanged");
					// Reads the decoded size and, off STB devices on a NexPlayer whose
					// getVersion(0) is 6 and getVersion(1) is at least 60, swaps it for 90 or 270
					// degree content. For example, a reported 1920x1080 with 90 degrees is stored
					// as 1080x1920.
					Point size = new Point();
					mVideoRendererView.getVideoSize(size);
					mVideoWidth = size.x;
					mVideoHeight = size.y;

					if(mediaPlayer != null && mediaPlayer.getPlayer() != null && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB){
						NexPlayer nexPlayer = mediaPlayer.getPlayer();
						// swap the video dimensions for rotated content
						if (nexPlayer.getVersion(0) == 6 && nexPlayer.getVersion(1) >= 60) {
							NexContentInformation contentInfo = mediaPlayer.getPlayer().getContentInfo();
							if (contentInfo != null) {
								if (90 == contentInfo.mRotationDegree || 270 == contentInfo.mRotationDegree) {
									int tmp = mVideoWidth;
									mVideoWidth = mVideoHeight;
									mVideoHeight = tmp;
								}
							}
						}
					}

					// Reuses the last requested scale mode so that a size change keeps the current
					// choice.
					setPlayerOutputPosition(mScaleMode);
				}

				@Override
				public void onSizeChanged() {
					Log.i(LOGTAG, "onSizeChanged");
					setPlayerOutputPosition(mScaleMode);

				}
				
				@Override
				public void onFirstVideoRenderCreate() {
					Log.i(LOGTAG, "onFirstVideoRenderCreate");
					setPlayerOutputPosition(mScaleMode);					
				}

				@Override
				public void onDisplayedRectChanged() {
					Log.i(LOGTAG, "onDisplayedRectChanged");
				}
			});
		}
		if(mediaPlayer != null){
			Log.i(LOGTAG, "setView 1111");
			mediaPlayer.setView(mVideoRendererView);
		}
		if(mOnMediaPlayerListener != null){
			mOnMediaPlayerListener.onSurfaceCreated();
		}
	}

	@Override
	public void setPlayerGesture(PlayerGesture mPlayerGesture) {
		this.mPlayerGesture = mPlayerGesture;
		if(this.mPlayerGesture != null){
			// Drags work in two modes. With a time-shift controller, offsets are added to the
			// program time captured at drag start and the seek is delegated to that controller.
			// Otherwise offsets are added to dragCurrentPosition and the real seek is debounced on
			// mGestureHandler.
			this.mPlayerGesture.setOnVideoSpeedListener(new PlayerGesture.OnVideoSpeedListener() {

				@Override
				public void onVideoSpeedStop(int position) {
					if(NSPlayer.this.timeShiftPlayerUIController != null){
						// Resetting to -1 makes the next drag start capture the current program
						// time again.
						mCurrentDateTime = -1;
						timeShiftPlayerUIController.setSeekProgress(position,true);
					}else{
						// A stop without a captured origin, such as a drag that began while a seek
						// was running, does nothing.
						if(dragCurrentPosition < 0) return;
						clearCaptionString();
						int seekPosition = dragCurrentPosition;
						if (seekPosition >= 0) {
							seekPosition += position;
							// Any pending seek is removed first, so only the last stop within one
							// second is acted on. The message carries the target clamped at 0: an
							// origin of 60000 with an offset of -75000 gives -15000, which is sent
							// as 0.
							mGestureHandler.removeMessages(GESTURE_SEEKTO);
							Message message = mGestureHandler.obtainMessage(GESTURE_SEEKTO);
							message.obj = seekPosition >= 0 ? seekPosition:0;
							mGestureHandler.sendMessageDelayed(message, 1000);

							if(NSPlayer.this.mPlayerGesture != null)
								NSPlayer.this.mPlayerGesture.seekTo(seekPosition);
						}
					}
				}

				@Override
				public void onVideoSpeedStart() {

					if (NSPlayer.this.timeShiftPlayerUIController != null) {

						// Program time is captured once per drag; later start events reuse it
						// until a stop resets it to -1.
						if (mCurrentDateTime == -1) {
							mCurrentDateTime = getCurrentDateTime();
						}
						if(NSPlayer.this.mPlayerGesture != null){
							NSPlayer.this.mPlayerGesture.seekFrom(timeShiftPlayerUIController.getOffset());
							NSPlayer.this.mPlayerGesture.gestureChanged();
						}
					}else{
						// The origin is captured only once per drag and never while a seek is
						// running, so repeated start events don't move it.
						if(dragCurrentPosition == -1 && isInPlaybackState()){
							if(videostate != VideoState.SEEKING){
								dragCurrentPosition = getCurrentPosition();
								if(NSPlayer.this.mPlayerGesture != null){
									NSPlayer.this.mPlayerGesture.seekFrom(dragCurrentPosition);
								}
							}
						}
					}
				}

				@Override
				public void onVideoSpeedChanged(int position) {
					if(timeShiftPlayerUIController != null){
						// Shows the target program time, raised to the VOD live start time when
						// one is set and the target falls before it. For example, a captured 1000
						// with an offset of -400 gives 600, which is shown as 800 if the live
						// start is 800.
						long programtime = mCurrentDateTime + position;
						String time = null;
						if(timeShiftPlayerUIController.getVodLiveStartTime() > 0 && programtime < timeShiftPlayerUIController.getVodLiveStartTime()){
							time = Util.stringForHHMMSSProgramTime(timeShiftPlayerUIController.getVodLiveStartTime());
						}else{
							time = Util.stringForHHMMSSProgramTime(programtime);
						}
						if(mPlayerGesture != null)
							mPlayerGesture.setVideoSpeedContent(time);

						if(mPlayerGesture != null)
							mPlayerGesture.gestureChanged();
					}else{
						if(dragCurrentPosition < 0) return;
						int currentPosition = dragCurrentPosition;
						int duration = getDuration();
						// This only updates the preview text, with the target clamped to the range
						// 0 to duration. For example, 50000 plus 20000 with a duration of 60000
						// shows 60000 of 60000. The actual seek happens on stop.
						int seekPosition = currentPosition + position;
						if (seekPosition < 0) {
							seekPosition = 0;
						} else if (seekPosition >= duration) {
							seekPosition = duration;
						}

						if(mPlayerGesture != null)
							mPlayerGesture.setVideoSpeedContent(Util.stringForTime(seekPosition) + " / " + Util.stringForTime(duration));
					}
				}

			});
		}
	}

	@Override
	public View getSurface() {
		return mVideoRendererView;
	}

	@Override
	public void setVideoPath(String path) {
		this.path = path;
	}

	@Override
	public String getVideoPath() {
		return path;
	}


	@Override
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	@Override
	public void setAutoStart(boolean autoStart) {
		this.isAutoStart = autoStart;
	}

	/**
	 * Acts only while a wrapper exists. It clears the caption text and hides every attached
	 * controller.
	 */
	@Override
	public void onConfigurationChanged() {
		if(mediaPlayer != null){
			if(subtitleUIController != null){
				subtitleUIController.clearCaptionString();
			}

			if(timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.hide();

			if(playerController != null)
				playerController.hide();
			if(stbPlayerUIController != null)
				stbPlayerUIController.hide();

		}
	}

	@Override
	public void setSoftWare(boolean isSoftWare) {
		this.isSoftWare = isSoftWare;
	}

	/**
	 * These DRM settings are only stored here; playVideo hands them to the next wrapper.
	 */
	@Override
	public void toggleVMXEnv(String domain) {
		vmx_env = domain;
	}

	@Override
	public void toggleWVKeyServer(String wv_key_server) {
		this.wv_key_server = wv_key_server;
	}

	@Override
	public void toggleWVDeviceIdServer(String wv_device_id_server) {
		this.wv_device_id_server = wv_device_id_server;
	}

	@Override
	public void toggleDrmType(VideoPlayerFactory.DrmType drmType) {
		mDrmType = drmType;
	}

	/**
	 * Each of these flags is recorded both in the base class and locally. The local copies feed
	 * the next wrapper, and isLive also routes thumbnails, seek completion and layout updates.
	 */
	@Override
	public void setOffline(boolean isOffline) {
		super.setOffline(isOffline);
		this.isOffline = isOffline;
	}

	@Override
	public void setLive(boolean isLive) {
		super.setLive(isLive);
		this.isLive = isLive;
	}
	@Override
	public void setStreamRoot(boolean isStreamRoot) {
		super.setStreamRoot(isStreamRoot);
		this.isStreamRoot = isStreamRoot;
	}

	@Override
	public void setEnableThumbnail(boolean mEnableThumbnail) {
		super.setEnableThumbnail(mEnableThumbnail);
		this.mEnableThumbnail = mEnableThumbnail;
	}


	/**
	 * Karaoke and end-of-content flags are only stored and take effect on the next wrapper built
	 * by playVideo.
	 */
	@Override
	public void setKaraoke(boolean isKaraoke) {
		this.isKaraoke = isKaraoke;
	}

	@Override
	public void setNoStopEndOfContent(boolean noStopEndOfContent) {
		this.noStopEndOfContent = noStopEndOfContent;
	}

	@Override
	public void setStorePath(String path) {
		super.setStorePath(path);
		storePath = path;
	}

	/**
	 * Unlike most settings, volume is applied to a live wrapper right away as well as recorded in
	 * the base class.
	 */
	@Override
	public void setVolume(float volume) {
		super.setVolume(volume);
		if(mediaPlayer != null){
			mediaPlayer.setVolume(volume);
		}
	}

	@Override
	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public void setWideVineKeyHeaders(HashMap<String, String> headers) {
		this.widevine_key_headers = headers;
	}

	@Override
	public void setSubtitle(String path) {
		this.subtitlePath = path;
	}

	/**
	 * Flips the visibility of whichever controller is attached, preferring the NexStreaming one;
	 * with neither attached it does nothing.
	 */
	private void toggleMediaControlsVisiblity() {
		if(playerController != null){
			if (playerController.isShowing()) {
				playerController.hide();
			} else {
				playerController.show();
			}
		}else if(stbPlayerUIController != null){
			if (stbPlayerUIController.isShowing()) {
				stbPlayerUIController.hide();
			} else {
				stbPlayerUIController.show();
			}
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && isInPlaybackState()
				&& videostate == VideoState.PLAYING;
	}

	/**
	 * True from PREPARED onward, including PAUSED, SEEKING and PLAYBACK_COMPLETED. It is false
	 * with no wrapper, while preparing, after an error, or once stop, reset or release has set
	 * IDLE.
	 */
	@Override
	public boolean isInPlaybackState() {

		return mediaPlayer != null && videostate != VideoState.ERROR
				&& videostate != VideoState.IDLE
				&& videostate != VideoState.PREPARING;

	}

	NexStreamingVideoPlayerWrapper.OnPreparedListener mPreparedListener = new NexStreamingVideoPlayerWrapper.OnPreparedListener() {

		@Override
		public void onPrepared(NexStreamingVideoPlayerWrapper wrapper) {
			System.err.println("onPrepared");
			// The layout is computed before playback starts, so the output rectangle is in place
			// for the first frames.
			setPlayerOutputPosition(mScaleMode);
			videostate = VideoState.PREPARED;
			mCanPause = mCanSeekBack = mCanSeekForward = true;
			System.err.println("onPrepared startTime"+startTime);

			// A preferred subtitle language of "off" is applied only when no sidecar subtitle is
			// active, meaning the path is null, empty or "off".
			if(mSubtitleLanguage != null && mSubtitleLanguage.equals("off") && (TextUtils.isEmpty(subtitlePath) || subtitlePath != null && subtitlePath.equals("off"))){
				setSubtitleLanguage(mSubtitleLanguage);
			}

			// An "off" path also turns the text stream off through switchSubtitle.
			if(subtitlePath != null && subtitlePath.equals("off")){
				switchSubtitle(subtitlePath);
			}
			// This path calls start with startTime and does not set PLAYING itself. With
			// isAutoStart false, playback waits for start(boolean).
			if (mediaPlayer != null && isAutoStart)
				mediaPlayer.start(startTime);
			
			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onPrepared(NSPlayer.this);
			// Controllers get the control interface only now, after preparation, so their buttons
			// act on a ready player.
			if (playerController != null){
				playerController.setMediaPlayerControl(NSPlayer.this);
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.setMediaPlayerControl(NSPlayer.this);
			}
			if(timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.setMediaPlayerControl(NSPlayer.this);
		}
	};

	NexStreamingVideoPlayerWrapper.OnCompletionListener mCompletionListener = new NexStreamingVideoPlayerWrapper.OnCompletionListener() {

		@Override
		public void onCompletion(NexStreamingVideoPlayerWrapper wrapper) {
			// PLAYBACK_COMPLETED blocks start, resume, pause and seekTo until the next playVideo.
			// Caption clearing is posted through mHandler rather than done inline.
			videostate = VideoState.PLAYBACK_COMPLETED;
			if (playerController != null) {
				playerController.hide();
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.hide();
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();

				}
			});
			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onCompletion(NSPlayer.this);

			stayAwake(false);
		}
	};

	/**
	 * Works like completion but sets ERROR. It returns true only when a listener received the
	 * error.
	 */
	NexStreamingVideoPlayerWrapper.OnErrorListener mErrorListener = new NexStreamingVideoPlayerWrapper.OnErrorListener() {

		@Override
		public boolean onError(NexStreamingVideoPlayerWrapper wrapper, int what,
				int extra, int errorCode) {
			Log.i(LOGTAG, "onErrorarg1:" + what + " arg2:" + extra + " errorCode:"
					+ errorCode);
			videostate = VideoState.ERROR;
			if (playerController != null) {
				playerController.hide();
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.hide();
			}
			stayAwake(false);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();
				}
			});
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(NSPlayer.this, what, extra, errorCode);
				return true;
			}

			return false;
		}

		// Forwards without changing state, so playback state, controllers and the wake lock are
		// left as they were.
		@Override
		public boolean onCodedError(NexStreamingVideoPlayerWrapper wrapper,
				int what, int extra) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onCodedError(NSPlayer.this, what, extra);
				return true;
			}
			return false;
		}

		// Same handling as onError apart from caption clearing: it sets ERROR, hides controls and
		// drops the wake lock before forwarding.
		@Override
		public boolean onDRMError(NexStreamingVideoPlayerWrapper wrapper,
				int what, int extra) {
			videostate = VideoState.ERROR;
			if (playerController != null) {
				playerController.hide();
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.hide();
			}
			stayAwake(false);
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onDRMError(NSPlayer.this, what, extra);
				return true;
			}
			return false;
		}
	};

	NexStreamingVideoPlayerWrapper.OnSeekCompleteListener mSeekCompleteListener = new NexStreamingVideoPlayerWrapper.OnSeekCompleteListener() {

		@Override
		public void onSeekError(NexStreamingVideoPlayerWrapper wrapper) {
			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onSeekError(NSPlayer.this);
		}

		@Override
		public void onSeekComplete(NexStreamingVideoPlayerWrapper wrapper) {
			// With auto-start, every seek ends by resuming playback, even one made while paused.
			// Otherwise the state saved in seekTo comes back: PAUSED, then seekTo, then completion
			// with isAutoStart false gives PAUSED again.
			if(isAutoStart){
				resume();
			}else if(videostate == VideoState.SEEKING){
				videostate = stateBeforeSeek;
			}
			dragCurrentPosition = -1;
			// While the STB controller holds its seek lock, its drag fields are left for it to
			// clear.
			if(stbPlayerUIController != null  && !stbPlayerUIController.mSeekLock){
				stbPlayerUIController.mDragging = false;
				stbPlayerUIController.mSeekTime = 0;
			}
			if(playerController != null){
				playerController.updatePausePlay();
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.updatePausePlay();
			}
			// Pending clear requests are replaced by one fresh request, so captions from before
			// the seek are wiped once.
			if (mSubtitleHandler != null) {
				Message message = mSubtitleHandler
						.obtainMessage(CLEAR_SUBTITLE);
				mSubtitleHandler.removeMessages(CLEAR_SUBTITLE);
				mSubtitleHandler.sendMessage(message);
			}
			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onSeekComplete(NSPlayer.this);
			// Time-shift seek completion is signalled only for live content.
			if (isLive && timeShiftPlayerUIController != null) {
				timeShiftPlayerUIController.seekComplete();

			}
		}
	};

	NexStreamingVideoPlayerWrapper.OnSubtitleUpdateListener mSubtitleUpdateListener = new NexStreamingVideoPlayerWrapper.OnSubtitleUpdateListener() {

		@Override
		public void onSubtitleUpdated(NexStreamingVideoPlayerWrapper player, int track, NexClosedCaption caption) {
			if(subtitleUIController != null)
				subtitleUIController.setData(caption);
		}

		@Override
		public void onSubtitleClear(NexStreamingVideoPlayerWrapper player) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					clearCaptionString();
					
				}
			});
			
		}

		@Override
		public void onSubtitleType(int type) {
			// The layout is recomputed only when the caption type actually changes, because
			// setPlayerOutputPosition reapplies the caption settings and rendering area.
			if(subtitleUIController != null){
				int currenttype = subtitleUIController.getCaptionRenderer().getCaptionType();

				subtitleUIController.setTextType(type);
				if(currenttype != type){
					setPlayerOutputPosition(mScaleMode);
				}
			}
		}
	};

	NexStreamingVideoPlayerWrapper.OnVideoBufferingListener mVideoBufferingListener = new NexStreamingVideoPlayerWrapper.OnVideoBufferingListener() {

		// Buffering is reported through the seek callbacks: a stop goes out as onSeekComplete with
		// a null player, and a start as onSeekStart.
		@Override
		public void onVideoBufferingStopped(
				NexStreamingVideoPlayerWrapper wrapper) {
			if(mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onSeekComplete(null);
		}

		@Override
		public void onVideoBufferingStarted(
				NexStreamingVideoPlayerWrapper wrapper) {
			if(mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onSeekStart(NSPlayer.this);
		}
	};

	NexStreamingVideoPlayerWrapper.OnPreViewListener mPreViewListener = new NexStreamingVideoPlayerWrapper.OnPreViewListener() {
		// The end of a preview is handled like completion: the state becomes PLAYBACK_COMPLETED,
		// controls are hidden, captions are cleared and the wake lock is dropped.
		@Override
		public void onPreViewStopped(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, long previewDurationMs) {
			videostate = VideoState.PLAYBACK_COMPLETED;
			if (playerController != null) {
				playerController.hide();
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.hide();
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();
				}
			});
			if(mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onPreViewStopped(NSPlayer.this,previewDurationMs);
			stayAwake(false);
		}

		@Override
		public void onPreViewStarted(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, long previewDurationMs) {
			if(mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onPreViewStarted(NSPlayer.this,previewDurationMs);

		}
	};

	NexStreamingVideoPlayerWrapper.OnPlayPauseListener mPlayPauseListener = new NexStreamingVideoPlayerWrapper.OnPlayPauseListener() {

		// Sets PLAYING on every call, then refreshes the play/pause button of each attached
		// controller.
		@Override
		public void onPlayPause(NexStreamingVideoPlayerWrapper wrapper) {
			videostate = VideoState.PLAYING;
			if(playerController != null){
				playerController.updatePausePlay();
			}else if(stbPlayerUIController != null){
				stbPlayerUIController.updatePausePlay();
			}
			if(timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.updatePausePlay();
		}

		@Override
		public void onResume() {
			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onVideoResume();
		}

		@Override
		public void onStart() {
			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onVideoStart();
		}
	};

	NexStreamingVideoPlayerWrapper.OnDynamicThumbnailListener mDynamicThumbnailListener = new NexStreamingVideoPlayerWrapper.OnDynamicThumbnailListener() {

		// VOD thumbnails go to the STB controller and live ones to the time-shift controller; with
		// no matching controller they are dropped.
		@Override
		public void onDynamicThumbnailData(int position, Bitmap bitmap) {
			if(!isLive){
				if(stbPlayerUIController != null){
					stbPlayerUIController.addDynamicThumbnailInfo(position, bitmap);
				}
			}else if(timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.addDynamicThumbnailInfo(position, bitmap);
		}

		@Override
		public void onDynamicThumbnailRecvEnd() {
			if(!isLive){
				if(stbPlayerUIController != null){
					stbPlayerUIController.dynamicThumbnailRecvEnd();
				}
			}else if(timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.dynamicThumbnailRecvEnd();
		}
	};

	/**
	 * Renderer surface events adjust the wake lock and tell the wrapper about surface changes.
	 */
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceCreated");
			stayAwake(true);
			if(mOnMediaPlayerListener != null){
				mOnMediaPlayerListener.onSurfaceCreated();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.i(LOGTAG, "surfaceChanged");
			if (mediaPlayer != null) {
				mediaPlayer.onSurfaceChanged();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceDestroyed");
			// The player is paused before the wrapper learns the surface is gone. pause does
			// nothing on its own when not in a playable state.
			pause();
			if(mediaPlayer != null){
				mediaPlayer.onSurfaceDestroyed();
			}
			stayAwake(false);
		}
	};

	@Override
	public void controlstart() {

		resume();
	}

	@Override
	public void controlpause() {
		pause();
	}

	@Override
	public boolean canPause() {

		return mCanPause;
	}

	@Override
	public boolean canSeekBackward() {

		return mCanSeekBack;
	}

	@Override
	public boolean canSeekForward() {

		return mCanSeekForward;
	}

	/**
	 * Always 0; buffering progress is not tracked here.
	 */
	@Override
	public int getBufferPercentage() {

		return 0;
	}


	/**
	 * Returns -1 when no wrapper exists.
	 */
	@Override
	public long getProgramTime() {
		if(mediaPlayer != null)
			return mediaPlayer.getProgramTime();
		return -1;
	}

	/**
	 * Forwards the lifecycle pause to the wrapper and drops the wake lock without changing
	 * videostate.
	 */
	@Override
	public void onPause() {
		if(mediaPlayer != null)
			mediaPlayer.onPause();
		stayAwake(false);
	}

	@Override
	public int getCurrentPosition() {

		return getPosition();
	}
	/**
	 * Replaces the lock with a new one of the given level plus ON_AFTER_RELEASE and carries over
	 * the held state: if the old lock was held, it is released and the new one acquired. The lock
	 * is not reference counted, so one release undoes any number of acquires.
	 */
	public void setWakeMode(Context context, int mode) {
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}        
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, NSPlayer.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}        
	}
	/**
	 * Acquires or releases only when the held state actually changes, so repeated calls are
	 * no-ops; without a lock nothing happens.
	 */
	private void stayAwake(boolean awake) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				Log.e(LOGTAG, "wake lock acquire media player");
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				Log.e(LOGTAG, "wake lock release media player");
				mWakeLock.release();
			}
		}
	}

	/**
	 * Does nothing without a wrapper, and then the path is not stored either. A real path shows
	 * the subtitle UI and is handed over after setTextStream(-1). A null or "off" path uses
	 * setTextStream(-2), cancels queued show requests and hides the UI.
	 */
	@Override
	public void switchSubtitle(String path) {
		if(mediaPlayer != null){
			Log.i(LOGTAG, "switchSubtitle"+ path);
			this.subtitlePath = path;
			if(path != null && !path.equals("off")){
				if(subtitleUIController != null)
					subtitleUIController.show();
				mediaPlayer.setTextStream(-1);
				mediaPlayer.switchSubtitle(subtitlePath);
			}else{
				mediaPlayer.setTextStream(-2);
				mSubtitleHandler.removeMessages(SHOW_SUBTITLE);
				if(subtitleUIController != null)
					subtitleUIController.hide();
			}
		}
	}

	/**
	 * SHOW_SUBTITLE resets and shows captions only while a sidecar path is active; CLEAR_SUBTITLE
	 * wipes the caption text.
	 */
	private Handler mSubtitleHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SUBTITLE:
				if (subtitleUIController != null && subtitlePath != null && !subtitlePath.equals("off")) {
					subtitleUIController.clearCaptionString();
					subtitleUIController.show();
				}
				break;
			case CLEAR_SUBTITLE:
				if (subtitleUIController != null)
					subtitleUIController.clearCaptionString();
			default:
				break;
			}
		}
	};

	/**
	 * Applies a language switch after the delay set by setAudioLanguage or setSubtitleLanguage,
	 * against whatever wrapper exists at that moment.
	 */
	private Handler mLanguageHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_AUDIO_LANGUAGE:
				String audioLanguage = (String) msg.obj;
				if (mediaPlayer != null) {
					mediaPlayer.setAudioStream(audioLanguage);
				}
				break;
			case SET_SUBTITLE_LANGUAGE:
				String subtitleLanguage = (String) msg.obj;
				if (mediaPlayer != null) {
					mediaPlayer.setTextStream(subtitleLanguage);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the debounced seek from a drag, where seekTo's own guards apply at the time of
	 * delivery.
	 */
	private Handler mGestureHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GESTURE_SEEKTO:
				int seekPosition = (Integer)msg.obj;
				seekTo(seekPosition);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Scale modes accepted by setPlayerOutputPosition; any other value leaves the output size at
	 * zero.
	 */
	public static final int SCALE_FIT_TO_SCREEN = 0;
	public static final int SCALE_ORIGINAL = 1;
	public static final int SCALE_STRETCH_TO_SCREEN = 2;
	public static final int SCALE_ZOOM_TO_FILL = 3;
	/**
	 * The last requested mode, kept even when setPlayerOutputPosition falls back to stretch
	 * because the video size is unknown.
	 */
	public int mScaleMode = SCALE_FIT_TO_SCREEN;

	public void setPlayerOutputPosition(int scaleMode) {
		setPlayerOutputPosition(scaleMode,null);
	}

	/**
	 * Requires mVideoRendererView to be set, since its size is read first. The output rectangle,
	 * caption area, overlay margins and ad position are all derived from the values computed here.
	 */
	public void setPlayerOutputPosition(int scaleMode,int[] area) {
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        int screenWidth = mVideoRendererView.getWidth() ;
        int screenHeight = mVideoRendererView.getHeight() ;
        if(VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB){
            if (mContext != null){
                orientation = mContext.getResources().getConfiguration().orientation;
                // In landscape, while the ad manager shows its shaped layout and the renderer is
                // still taller than wide, the update is skipped; a later size callback computes it
                // again.
                if(orientation == Configuration.ORIENTATION_LANDSCAPE
                        && TVBAdManager.getInstance(mContext).isShowingForShape() && screenWidth < screenHeight){
                    Log.i(LOGTAG,"landscape return");
                    return;
                }
            }
        }

        int windowWidth = 0;
        if(mFragmentView != null){
            windowWidth = mFragmentView.getWidth();
        }
        mScaleMode = scaleMode;
        float scale = 1.0F;

        // without known video dimensions the output is stretched, the stored mode is kept
        if (mVideoWidth == 0 && mVideoHeight == 0) {
            scaleMode = SCALE_STRETCH_TO_SCREEN;
        }

        int width = 0;
        int height = 0;
        int top = 0;
        int left = 0;
        switch (scaleMode) {
            // Fits inside the view while keeping the aspect ratio. On a 1920x1080 view, a 640x480
            // video gives scale min(3, 2.25) = 2.25, size 1440x1080, left 240, top 0.
            case SCALE_FIT_TO_SCREEN:
                scale = Math.min((float)screenWidth / mVideoWidth,
                        (float)screenHeight / mVideoHeight);
                width = (int) (mVideoWidth * scale);
                height = (int) (mVideoHeight * scale);
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
                break;
            // Native size centered in the view; the offsets become negative when the video is
            // larger than the view.
            case SCALE_ORIGINAL:
                width = mVideoWidth;
                height = mVideoHeight;
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
                break;
            // Fills the view. The scale still gets the fit factor, or stays 1.0 when the size is
            // unknown, for the caption renderer.
            case SCALE_STRETCH_TO_SCREEN:
                if(mVideoWidth != 0 && mVideoHeight != 0)
                    scale = Math.min((float)screenWidth / mVideoWidth,
                            (float)screenHeight / mVideoHeight);
                width = screenWidth;
                height = screenHeight;
                break;
            // Covers the view and crops. Height is derived from the view width, and if that falls
            // short, width is derived from the view height instead. For example, a 1920x1080 view
            // and 640x480 video (ratio 1.333) give height 1440, width 1920, top -180, left 0.
            case SCALE_ZOOM_TO_FILL:
                float videoRatio = (float)mVideoWidth / mVideoHeight;
                height = (int)((float)screenWidth / videoRatio);
                if (height < screenHeight) {
                    width = (int)(screenHeight * videoRatio);
                    height = screenHeight;
                } else {
                    width = screenWidth;
                }
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
                if(mVideoWidth != 0 && mVideoHeight != 0)
                    scale = Math.min((float)screenWidth / mVideoWidth,
                            (float)screenHeight / mVideoHeight);
                break;
        }
        int leftMargin = 0;
        int topMarging = 0;
        int finalLeft,finalTop;
        // Off STB devices, the offset passed on is the renderer's own layout margins rather than
        // the centering offsets; on STB devices it is the computed left and top.
        if(VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB){
            leftMargin = ((FrameLayout.LayoutParams)mVideoRendererView.getLayoutParams()).leftMargin;
            topMarging = ((FrameLayout.LayoutParams)mVideoRendererView.getLayoutParams()).topMargin;
            Log.i(LOGTAG,"leftMargin "+((FrameLayout.LayoutParams)mVideoRendererView.getLayoutParams()).leftMargin);
            Log.i(LOGTAG,"topMargin "+((FrameLayout.LayoutParams)mVideoRendererView.getLayoutParams()).topMargin);
            finalLeft = leftMargin;
            finalTop = topMarging;
            Log.i(LOGTAG,"finalLeft "+finalLeft);
            Log.i(LOGTAG,"finalTop "+finalTop);
        }else{
            finalLeft = left;
            finalTop = top;
            Log.i(LOGTAG,"finalLeft "+finalLeft);
            Log.i(LOGTAG,"finalTop "+finalTop);
        }

        // Overlay updates are posted through mHandler, with the values copied into final locals
        // for the runnables.
        if (subtitleUIController != null && subtitleUIController.getContainerView() != null) {
            final float finalWindowWidth = windowWidth;
            final int finalLeft1 = finalLeft;
            final int finalTop1 = finalTop;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    subtitleUIController.getContainerView().setPivotX(finalWindowWidth/2.0F);
                    subtitleUIController.getContainerView().setPivotY(0);
                    subtitleUIController.setVideoSizeInformation(mVideoWidth,mVideoHeight,screenWidth,screenHeight,finalLeft1,finalTop1,isLive);
                }
            });
        }

        // The time-shift overlay is sized to the renderer and, off STB devices, shifted by the
        // same margins.
        if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.getContainerView() != null && mVideoRendererView != null) {
            final float finalWindowWidth = windowWidth;
            final int finalLeft1 = finalLeft;
            final int finalTop1 = finalTop;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    timeShiftPlayerUIController.getContainerView().setPivotX(finalWindowWidth/2.0F);
                    timeShiftPlayerUIController.getContainerView().setPivotY(0);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mVideoRendererView.getWidth(),mVideoRendererView.getHeight(), Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    if(VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB){
                        Rect rect = new Rect(finalLeft1,finalTop1,0,0);
                        layoutParams.setMargins(finalLeft1, finalTop1, 0, 0);
                        timeShiftPlayerUIController.setMargins(rect);
                    }

                    timeShiftPlayerUIController.getContainerView().setLayoutParams(layoutParams);
                    timeShiftPlayerUIController.getContainerView().requestLayout();
                }
            });

        }
        Log.i(LOGTAG, "width " + width);
        Log.i(LOGTAG, "height " + height);
        Log.i(LOGTAG, "screenWidth " + screenWidth);
        Log.i(LOGTAG, "screenHeight " + screenHeight);

        final int left1 = left;
        Log.i(LOGTAG, "left " + left);
        final int top1 = top;
        Log.i(LOGTAG, "top " + top);

        // The caption area height is capped at the view height, so zoomed output never pushes
        // captions off screen. The bottom padding is one twentieth of it, for example 54 for 1080.
        int barHeight = height > screenHeight ? screenHeight : height;
        int paddingBottom = barHeight/20;
        float fontSize;
        float factor = 1;
        // factor compares the view height with the shorter display side: 1.0 for a full-height
        // landscape view on a 1920x1080 display, 0.5 for a 540-high one.
        if(mContext != null){
            factor = screenHeight / (float)Math.min(mContext.getResources().getDisplayMetrics().heightPixels,mContext.getResources().getDisplayMetrics().widthPixels);
        }
        // Font size is the height divided by 18 on tablets or 15 otherwise, using integer
        // division. On a NexPlayer whose getVersion(0) is at least 6 and getVersion(1) at least
        // 55, the divisor becomes 66 or 44 (55 on STB) and the result is divided by factor. For
        // example, a phone with height 1080 and factor 1.0 gets 24.
        if (mContext != null && Util.isTabletDevice(mContext)) {
            fontSize = height/18;
            if (getBasePlayer() != null) {
                NexPlayer nexPlayer = (NexPlayer) getBasePlayer();
                if (nexPlayer != null) {
                    if (nexPlayer.getVersion(0) >= 6 && nexPlayer.getVersion(1) >= 55) {
                        fontSize = height/66/factor;
                        if(VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB){
                            fontSize = height/55/factor;
                        }
                    }
                }
            }
        } else {
            fontSize = height/15;
            if (getBasePlayer() != null) {
                NexPlayer nexPlayer = (NexPlayer) getBasePlayer();
                if (nexPlayer != null) {
                    if (nexPlayer.getVersion(0) >= 6 && nexPlayer.getVersion(1) >= 55) {
                        fontSize = height/44/factor;
                        if(VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
                            fontSize = height/55/factor;
                        }
                    }
                }
            }
        }

        // Edge style, width and colour and the full-window rect are reapplied on every layout.
        // Newer engines get a font scale instead of the absolute font size.
        if (subtitleUIController != null && subtitleUIController.getCaptionRenderer() != null) {
            NexCaptionSetting captionSetting = subtitleUIController
                    .getCaptionRenderer().getUserCaptionSettings();
            captionSetting.mEdgeStyle = NexCaptionSetting.EdgeStyle.UNIFORM;
            captionSetting.mEdgeWidth = 3;
            captionSetting.mEdgeColor = 0xff000000;
            if(subtitleUIController.getCaptionRenderer().getCaptionType()==0x50000001){
                captionSetting.mPaddingBottom = paddingBottom;
            }else{
                captionSetting.mPaddingBottom = paddingBottom ;
            }
            captionSetting.mRelativeWindowRect.widthPercent = 100;
            captionSetting.mRelativeWindowRect.heightPercent = 100;
            if (getBasePlayer() != null) {
                NexPlayer nexPlayer = (NexPlayer) getBasePlayer();
                if (nexPlayer != null) {
                    if (nexPlayer.getVersion(0) >= 6 && nexPlayer.getVersion(1) >= 55) {
                        captionSetting.mFontScale = 1.2F;
                        if(VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB)
                            captionSetting.mFontScale = 1.0F;
                    } else {
                        captionSetting.mFontSize = fontSize;
                    }
                } else {
                    captionSetting.mFontSize = fontSize;
                }
            } else {
                captionSetting.mFontSize = fontSize;
            }
            subtitleUIController.getCaptionRenderer().setUserCaptionSettings(captionSetting);

            // The rendering rectangle is offset by the renderer margins and, when the output is
            // taller than the view, pinned to the top with the view height. For example, fit mode
            // at 1440x1080, left 240 and no margins gives (240, 0, 1680, 1080).
            Rect subtitleArea = new Rect(left1 + leftMargin, (height > screenHeight ? 0:top1) + topMarging, left1 + leftMargin + width, (height > screenHeight ? 0:top1) + topMarging + (height > screenHeight ? screenHeight:height));
            subtitleUIController.getCaptionRenderer().setRenderingArea(subtitleArea,scale);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    subtitleUIController.getCaptionRenderer().invalidate();
                }
            });
        }
        // The interactive overlay receives the capped height, not the raw output height.
        if(interactiveLiveUIController != null){
            interactiveLiveUIController.setOutputPos(left1, top1, width, barHeight);
        }

		final int width1 = width;
		final int height1 = height > screenHeight ? screenHeight : height;
		// The ad manager gets the live flag and the capped output rectangle on mHandler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			TVBAdManager.getInstance(mContext).setLive(isLive);
			TVBAdManager.getInstance(mContext).setOutputPos(left1,top1,width1,height1);
			}
		});

        // The renderer receives the uncapped size. This step is skipped while no wrapper exists.
        if (mVideoRendererView != null && mediaPlayer != null) {
            mVideoRendererView.setOutputPos(left1, top1, width, height);
        }
        if(mOnMediaPlayerListener != null)
            mOnMediaPlayerListener.onSizeChanged();

    }

    private void clearCaptionString() {
        if (subtitleUIController != null)
            subtitleUIController.clearCaptionString();
    }

    /**
     * The token is stored in both branches. A live wrapper gets it at once, and playVideo applies
     * it to every new wrapper.
     */
    @Override
    public void setUserToken(String userToken) {
        if(mediaPlayer != null){
            this.userToken = userToken;
            mediaPlayer.setUserToken(userToken);
        }else{
            this.userToken = userToken;
        }
    }

    @Override
    public void setVideoAudioText(String audioLanguage, String subtitleLanguage) {
           this.mAduioLanguage = audioLanguage;
           this.mSubtitleLanguage = subtitleLanguage;
    }

    @Override
    public void setMaxBW(int maxBW) {
           this.mMaxBW = maxBW;
    }

    @Override
    public String getCurrentAudioLanguage() {
         if(mediaPlayer != null){
               return  mediaPlayer.getCurrentAudioLanguage();
           }
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        if(mediaPlayer != null){
            return  mediaPlayer.getCurrentSubtitleLanguage();
        }
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {
        if(mediaPlayer != null){
            return  mediaPlayer.getAudioLanguage();
        }
        return null;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        if(mediaPlayer != null){
            return  mediaPlayer.getSubtitleLanguage();
        }
        return null;
    }

    /**
     * Records the choice on a live wrapper at once, skipping empty values, then schedules the
     * actual stream switch one second later. A newer call within that second replaces the pending
     * one, so "en" then "zh" 300 ms apart switches only to "zh".
     */
    @Override
    public void setAudioLanguage(String audioLanguage) {
         if(mediaPlayer != null && !TextUtils.isEmpty(audioLanguage)){
             mediaPlayer.setCurrentAudioLanguage(audioLanguage);
         }
         if(mLanguageHandler != null){
             mLanguageHandler.removeMessages(SET_AUDIO_LANGUAGE);
             Message msg = mLanguageHandler.obtainMessage(SET_AUDIO_LANGUAGE);
             msg.obj = audioLanguage;
             mLanguageHandler.sendMessageDelayed(msg,1000);

         }
    }

    /**
     * Uses the same one-second debounce as setAudioLanguage; onPrepared calls it with "off" when
     * no sidecar subtitle is active.
     */
    @Override
    public void setSubtitleLanguage(String subtitleLanguage) {
        if(mediaPlayer != null && !TextUtils.isEmpty(subtitleLanguage)){
            mediaPlayer.setCurrentSubtitleLanguage(subtitleLanguage);
        }
        if(mLanguageHandler != null){
            mLanguageHandler.removeMessages(SET_SUBTITLE_LANGUAGE);
            Message msg = mLanguageHandler.obtainMessage(SET_SUBTITLE_LANGUAGE);
            msg.obj = subtitleLanguage;
            mLanguageHandler.sendMessageDelayed(msg,1000);

        }

    }

    @Override
    public void setStoreFrontType(String storeFrontType) {
        this.storeFrontType = storeFrontType;
    }

    /**
     * The program time captured at the start of a time-shift drag; -1 means none has been
     * captured.
     */
    long mCurrentDateTime = -1;

    /**
     * Adds the playback position to the wrapper's first program time. It returns 0 when not
     * prepared or when either part is not positive, so a position of 0 also gives 0.
     */
    @Override
    public long getCurrentDateTime() {

        if (isInPlaybackState()) {
            long startDateTime = 0;
            if (mediaPlayer != null) {
                startDateTime = mediaPlayer.getFirstProgramTime();
            }
            long offset = getCurrentPosition();
            if (startDateTime > 0 && offset > 0) {
                return startDateTime + offset;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {
        this.timeShiftPlayerUIController = controller;
    }

    /**
     * Returns the underlying NexPlayer, or null without a wrapper; setPlayerOutputPosition casts
     * this result when it checks the engine version.
     */
    @Override
    public Object getBasePlayer() {
        if(mediaPlayer != null)
            return mediaPlayer.getPlayer();
        return null;
    }

    /**
     * Its width is used as the pivot for the overlays, and the view is handed to each new wrapper
     * in playVideo.
     */
    private View mFragmentView;

    public void setFragmentView(View mFragmentView) {
        this.mFragmentView = mFragmentView;
    }

    @Override
   public AdaptivePlayer getPlayer(){
        return this;
    }

}
