/*
 * Connects an Octoshape StreamPlayer to a NexPlayer engine that draws into a NexVideoRenderer. The
 * Octoshape side calls gotUrl and the resolved*Seek methods, and the adapter opens the URL on the
 * UI thread. It starts playback once the engine reports the open as complete, and it passes engine
 * events on to its own listener interfaces and to the UI controller. initPlayer must come before a
 * URL is played, because setView does nothing without a player and openPlayerAsync opens nothing
 * without one. Open, seek, buffering and end-of-content events move to the UI thread before they
 * reach listeners, while errors are reported on the thread that raised them. Timed ID3 metadata is
 * decoded and handed back to the StreamPlayer, and shutdownPlayer releases the player and its
 * factory.
 */
package com.cydara.media.player.octoshape;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.nexstreaming.nexplayerengine.GLRenderer;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexDateRangeData;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexID3TagText;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexSessionData;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.view.controller.impl.OctoshapePlayerUIController;

import java.util.ArrayList;

import octoshape.osa2.android.StreamPlayer;
import octoshape.osa2.android.listeners.MediaPlayerListener;
import octoshape.osa2.android.listeners.StreamPlayerListener;

public class StreamPlayerListenersAdapter implements SurfaceHolder.Callback, StreamPlayerListener, NexPlayer.IVideoRendererListener {

	public static final String TAG = StreamPlayerListenersAdapter.class.getName();
	private static final boolean debug = false;
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first loads this class; errorHandle and the ID3 handling post their work to it.
	 */
	public static final Handler mHandler = new Handler();
	
	/**
	 * Set only by the resolved*Seek callbacks, and only when the stream is live.
	 */
	private String playerId;
	private NexVideoRenderer mVideoRendererView;
	private NexPlayer mediaPlayer = null;
    private NexALFactory factory;
    private String uniqueID;
    /**
     * Set after a successful open in playNewUrl and cleared by stopPlaying and pause; playNewUrl
     * checks it to stop the previous stream first.
     */
    private boolean isPlaying = false;
    /**
     * Video dimensions read from the renderer in onVideoSizeChanged; when both are zero,
     * setPlayerOutputPosition stretches the picture to fill the view.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Receives the decoded ID3 text frames; set through setStreamPlayer.
     */
    private StreamPlayer sp;
    /**
     * DVR window in minutes, turned into milliseconds (dvr * 60 * 1000) for the UI controller's
     * duration.
     */
    private int dvr;
	
	private final String logTag;
	private final Activity mainActivity;
	/**
	 * Octoshape listener handed in by gotUrl; it is told when playback starts and when it
	 * completes.
	 */
	private MediaPlayerListener mpListener;
	private OctoshapePlayerUIController ui;

    private static final int SCALE_FIT_TO_SCREEN = 0;
    private static final int SCALE_ORIGINAL = 1;
    private static final int SCALE_STRETCH_TO_SCREEN = 2;

    /**
     * Scale mode applied each time the renderer reports a size-related change.
     */
    private int mScaleMode = SCALE_FIT_TO_SCREEN;

	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnPreparedListener onPreparedListener;
	private OnSeekCompleteListener onSeekCompletionListener;
	private OnVideoSizeChangedListener onVideoSizeChangedListener;
	private OnVideoBufferingListener onVideoBufferingListener;
	
	StreamPlayerListenersAdapter(String playerTag, final Activity mainActivity,
			final OctoshapePlayerUIController ui) {
		logTag = playerTag + " [Adapter]";
		this.mainActivity = mainActivity;
		this.ui = ui;
	}

	public void setStreamPlayer(final StreamPlayer sp) {

		this.sp = sp;

	}
	
	public NexVideoRenderer  getSurface() {
		return mVideoRendererView;
	}
	
	public void setSurface(final NexVideoRenderer nexVideoRenderView) {
		Log.i(logTag, "Media player surface is set.");
		this.mVideoRendererView = nexVideoRenderView;
		// Registering this object makes the renderer forward surface lifecycle and video-render
		// callbacks here, which lets surfaceDestroyed stop playback.
		this.mVideoRendererView.setPostSurfaceHolderCallback(this);
		this.mVideoRendererView.setPostNexPlayerVideoRendererListener(this);
		this.mVideoRendererView.setPostGLRendererListener(new GLRenderer.IListener() {

            @Override
            public void onGLChangeSurfaceSize(int w, int h) {
                Log.i(TAG, "onGLChangeSurfaceSize");
            }
        });
		
        this.mVideoRendererView.setScreenPixelFormat(1);
        // Three of these events re-run the layout, so the picture keeps its placement after the
        // video or the view changes size.
        this.mVideoRendererView.setListener(new NexVideoRenderer.IListener() {
            @Override
            public void onVideoSizeChanged() {
                Log.i(TAG, "onVideoSizeChanged");
                Point point = new Point(0, 0);
                // getVideoSize fills the Point with the decoded video size, which the fit and
                // original scale modes depend on.
                mVideoRendererView.getVideoSize(point);
                mVideoWidth = point.x;
                mVideoHeight = point.y;
                setPlayerOutputPosition(mScaleMode);
            }

            @Override
            public void onSizeChanged() {
                Log.i(TAG, "onSizeChanged");
                setPlayerOutputPosition(mScaleMode);
            }

            @Override
            public void onFirstVideoRenderCreate() {
                Log.i(TAG, "onFirstVideoRenderCreate");
                setPlayerOutputPosition(mScaleMode);
            }

            @Override
            public void onDisplayedRectChanged() {
                Log.i(TAG, "onDisplayedRectChanged");
            }
        });
        
		
		
        // If the player already exists, the renderer is bound now; otherwise setView in playNewUrl
        // binds it when a URL is played.
        if (this.mediaPlayer != null) {
        	Log.i(TAG, "setView 1111");
        	this.setView(mVideoRendererView);
        }
	}
	
	public String getName() {
		if (mediaPlayer != null) {
			mediaPlayer.getSDKName();
		}
		return "ANDROID_OSMPPLUS_PLAYER";
	}
	
	public String getVersion() {
		String sVersion = "0";
		if (mediaPlayer != null) {
			String fullVersion = mediaPlayer.getVersion(0) + "."  + mediaPlayer.getVersion(1) + "."+
					 mediaPlayer.getVersion(2) + "."+ mediaPlayer.getVersion(3);
		}
		
		return sVersion;
	}
	
	public void setDvr(int iDvr) {
		this.dvr = iDvr;
	}
	
	
	
	/**
	 * Creates the engine and its factory, attaches the factory before the player's init, and
	 * installs the event listener. It returns false at the first init that fails, and leaves the
	 * created objects in the fields so that shutdownPlayer can release them.
	 */
	private boolean initPlayerInternal() {
		mediaPlayer = new NexPlayer();
		factory = new NexALFactory();
		System.gc();
		Log.i(TAG, "NexALFactory.init()");
		if (!factory.init(mainActivity, Build.MODEL, "Auto", -1, 1)) {
		    Log.i(TAG, "Cannot init factory");
		    return false;
		}
		
		Log.i(TAG, "NexPlayer.setNexALFactory()");
		mediaPlayer.setNexALFactory(factory);
		
		Log.i(TAG, "NexPlayer.init()");
		if (!mediaPlayer.init(mainActivity, -1)) {
		    Log.i(TAG, "Cannot init player");
		    return false;
		}
		
		Log.i(TAG, "NexPlayer.setListener()");
		mediaPlayer.setListener(new NexPlayerListener());
        // The unique ID is read after a successful init and kept for getUniqueID.
        uniqueID  = mediaPlayer.getUniqueID(mainActivity);
        Log.i(TAG, "uniqueID 1111, " + this.uniqueID) ;
        Log.i(TAG, "end");
	    return true;
	}
	
	public String getUniqueID() {
		return this.uniqueID;
	}
	
	public boolean initPlayer() {
		return initPlayerInternal();
	}
	
	/**
	 * Returns true without opening anything when no player exists; otherwise it returns true only
	 * when open returns 0.
	 */
	public boolean openPlayerAsync(String mediaUrl) {
		Log.i(TAG, "prepareAsync start");

		if(mediaPlayer != null) {
			// The engine's TIMED_ID3_META_KEY property is set before open so that it applies to
			// this stream.
			mediaPlayer.setProperty(NexPlayer.NexProperty.TIMED_ID3_META_KEY, "0CSS;0CTY;0CCB;0CPD;0CXL");

		    // Playback is not started here; it starts later, when onContentOpen reaches
		    // onAsyncCmdComplete with command 2.
		    int result = mediaPlayer.open(mediaUrl, "", null , 1, 0);
		    if (result != 0) {
		        Log.i(TAG, "Cannot open stream, " + (NexPlayer.NexErrorCode.fromIntegerValue(result)));
		        return false;
		    }
		}

		Log.i(TAG, "prepareAsync end");
		return true;
	}
	
	/**
	 * Reports completion to mpListener before stopping, then blocks the calling thread until the
	 * engine state settles.
	 */
	public void stopPlaying() {
		Log.e(logTag, "Stopping playback");
		isPlaying = false;
		if (this.mediaPlayer != null) {
			if (this.mpListener != null) 
				this.mpListener.onMediaPlaybackCompleted();
			
			// Nothing is stopped at state 2 or below.
			if (mediaPlayer.getState() > 2) {
				mediaPlayer.stop();
				try {
					// Wait until the player has reached the stopped state
					while ((mediaPlayer.getState() != 2)
							&& (mediaPlayer.getState() <= 5))
						Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e(logTag, "Exception - stopPlayer() : " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Clears isPlaying, so the next playNewUrl does not issue a second stop.
	 */
	public void pause () {
		isPlaying = false;
		if (this.mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * Stops the engine first and then closes the opened content; the player object stays
	 * allocated.
	 */
	public void reset() {
		Log.i(TAG, "start");
		stopPlaying();
		if (mediaPlayer != null) {
			this.mediaPlayer.close();
		}
        
        Log.i(TAG, "end");
	}

	/**
	 * Any exception is logged and swallowed; if one is thrown before the fields are cleared, they
	 * keep their references.
	 */
	public void shutdownPlayer() {
		Log.e(logTag, "Shutting down player");
		try {
			if (this.mediaPlayer != null) {
				// If not closed yet, close
				if (mediaPlayer.getState() > 1) {
					this.reset();
				}

				if (mediaPlayer != null) {
					mediaPlayer.release();
				}

				if (factory != null) {
					factory.release();
				}
			}

			// With the fields cleared, later calls such as pause, setView and openPlayerAsync skip
			// the engine.
			mediaPlayer = null;
			factory = null;
		} catch (Exception e) {
			Log.e(TAG, "Exception - releasePlayer() : " + e.getMessage());
		}
		
	}

	/**
	 * Cleanup runs on mHandler's thread: states 3 and 4 get stop, state 2 gets close, and any
	 * other state is left alone.
	 */
	public void errorHandle() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					int state = mediaPlayer.getState();
					Log.i(TAG, "onError state" + state);
					if (state == 3 || state == 4) {
						mediaPlayer.stop();
					} else if (state == 2) {
						mediaPlayer.close();
					}
				}
			}
		});
	}
	
	/**
	 * Moves to the UI thread and plays the URL; the context string is used only for logging.
	 */
	protected void playStream(final Uri mediaUrl, final String context, final MediaPlayerListener listener) {

		Log.d(logTag, context + " now plays: " + mediaUrl);
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playNewUrl(mediaUrl.toString());
			}
		});
	}
	
	/**
	 * runOnUiThread runs the task at once when it is already on the UI thread, so the second hop
	 * after playStream adds no delay.
	 */
	private void playNewUrl(final String url) {

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.d(logTag, "Playing media player item: " + url);
                // A running stream is stopped first, so the new open starts from a stopped engine.
                if (isPlaying) {
                    stopPlaying();
                }

                // The renderer is bound on every play, before open is called.
                setView(mVideoRendererView);

                boolean status = openPlayerAsync(url);
                if (status) {
                    Log.d(logTag, "Opening " + url);
                    isPlaying = true;
                } else {
                    Log.w(logTag, "Cannot open URL " + url + " " + status);
                    if (onErrorListener != null) {
                        // what and extra are 0; 10002 is the adapter's code for a failed open.
                        onErrorListener.onError(StreamPlayerListenersAdapter.this, 0, 0, 10002);
                    }
                }
            }
        });
	}
	
	/**
	 * Does nothing without a player, so it only takes effect after initPlayer.
	 */
	public void setView(NexVideoRenderer renderer) {
		Log.i(TAG, "start");
        	if (mediaPlayer != null) {
        		Log.i(TAG, "NexVideoRenderer.init()");
        	   renderer.init(mediaPlayer);
            Log.i(TAG, "NexVideoRenderer.setVisibility()");
    	    renderer.setVisibility(View.VISIBLE);

        }
	
		Log.i(TAG, "end");
	}
	
	/**
	 * The reported duration is only logged; the UI receives the DVR window instead, e.g. dvr 30
	 * gives 30 * 60 * 1000 = 1,800,000 ms.
	 */
	public void gotNewOnDemandStreamDuration(long duration) {
		Log.i(logTag, "Got duration " + duration);
		long uiDuration = dvr * 60 * 1000;
		if (ui != null)
			ui.setOsaDuration(uiDuration);
	}

	/**
	 * The listener is stored before playing so that the open completion and stopPlaying can notify
	 * it; a latency of -1 leaves the UI latency unchanged.
	 */
	public void gotUrl(String url, long latencyMs, MediaPlayerListener listener) {
		mpListener = listener;
		Log.i(logTag, "Preparing media player item: " + url);
		if (latencyMs != -1) {
			if (ui != null)
				ui.setOsaLatency(latencyMs);
		}
		
		this.playNewUrl(url);
	}

	/**
	 * Non-live streams are rejected with error 10004 and playerId is left unchanged;
	 * resolvedNoSeek and resolvedOsaSeek apply the same check.
	 */
	public void resolvedNativeSeek(boolean isLive, String playerId) {
		Log.i(logTag, "resolvedNativeSeek. Live is " + isLive);
		if (!isLive) {
			Log.e(logTag, "This will only work with live streams ");
			if (onErrorListener != null) {
				onErrorListener.onError(StreamPlayerListenersAdapter.this, 0, 0, 10004);
			}
			return;
		}
		this.playerId = playerId;
	}
	
	public void resolvedNoSeek(boolean isLive, String playerId) {
		Log.i(logTag, "resolvedNoSeek. Live is " + isLive);
		if (!isLive) {
			Log.e(logTag, "This will only work with live streams ");
			if (onErrorListener != null) {
				onErrorListener.onError(StreamPlayerListenersAdapter.this, 0, 0, 10004);
			}
			return;
		}
		this.playerId = playerId;
	}

	
	/**
	 * For live streams this resets the UI position and sets the DVR window as the duration; the
	 * duration argument is only logged.
	 */
	public void resolvedOsaSeek(boolean isLive, final long duration, String playerId) {
	    Log.i(logTag, "resolvedOsaSeek. Live is " + isLive + " duration " + duration);
	    if (!isLive) {
	        Log.e(logTag, "This will only work with live streams ");
	        if (onErrorListener != null) {
	            onErrorListener.onError(StreamPlayerListenersAdapter.this, 0, 0, 10004);
	        }
	        return;
	    }

	    long uiDuration = dvr * 60 * 1000;
	    Log.i(logTag, "ui" + ui);

	    if (ui != null) {
	        ui.initPosition();

	        Log.i(logTag, "uiDuration" + uiDuration);
	        ui.setOsaDuration(uiDuration);
	    }
	    this.playerId = playerId;
	}

    public void onConfigurationChanged() {
    }

	/**
	 * Receives the engine's callbacks. Open and seek completions go through onAsyncCmdComplete,
	 * errors go through onError, buffering reaches the adapter's listeners and timed metadata
	 * reaches the StreamPlayer; every other callback only logs or does nothing.
	 */
	private class NexPlayerListener implements NexPlayer.IListener {
		// The callbacks of NexPlayer's listener as the engine calls them, handed to the ones above.
		@Override public void onContentOpen(NexPlayer mp, NexContentInformation content) { onAsyncCmdComplete(mp, 2, 0, 0, 0); }
		@Override public void onSeekComplete(NexPlayer mp) { onAsyncCmdComplete(mp, 11, 0, 0, 0); }
		/**
		 * An invalid URL is turned into ERROR_MEDIA_NOT_FOUND, so it goes through the same code
		 * mapping as engine errors.
		 */
		@Override public void onInvalidURL(NexPlayer mp) { onError(mp, NexPlayer.NexErrorCode.ERROR_MEDIA_NOT_FOUND); }
		@Override public void onStartBuffering(NexPlayer mp) { onBufferingBegin(mp); }
		@Override public void onEndBuffering(NexPlayer mp) { onBufferingEnd(mp); }
		/**
		 * This callback carries no player, so the adapter's current mediaPlayer is passed along.
		 */
		@Override public void onTimedMetaRenderRender(NexID3TagInformation tag) { onTimedMetaRenderRender(mediaPlayer, tag); }
		@Override public void onVideoRenderingStart() { }
		@Override public void onRegisterVMManager(NexPlayer mp, int vmAppID) { }
		@Override public void onDeregisterVMManager(NexPlayer mp, int vmAppID) { }
		@Override public void onFirstFrameRender(NexPlayer mp) { }
		@Override public boolean onCheckDownloadFileType(NexPlayer mp, int licenseExpiredStatus) { return false; }
		@Override public void onVideoSizeChange(NexPlayer mp, int width, int height) { }
		@Override public void onSessionConnecting(NexPlayer mp) { }
		@Override public void onSessionConnected(NexPlayer mp) { }
		@Override public void onGetCurrentContentInfo(NexContentInformation info) { }
		@Override public void onGetProgramInfo(String dateTime) { }
		@Override public void onUpdateSubtitle(int subtitleType, NexClosedCaption subtitle) { }
		@Override public void onNotifySubtitleType(int subtitleType) { }
		@Override public void onAspectRatioChange(int aspectWidth, int aspectHeight, int videoWidth, int videoHeight) { }
		@Override public void onAudioRenderingStart() { }
		@Override public void onNotifyUpdatedAudioLevel(byte[] level) { }
		@Override public void onStop(NexPlayer mp) { }
		@Override public void onPause(NexPlayer mp) { }
		@Override public void onPlay(NexPlayer mp) { }
		@Override public void onSetDataSource(NexPlayer mp, int errCode) { }
		@Override public void onSourceOpen(NexPlayer mp, int errCode) { }
		@Override public void onNotifyEndOfContent(NexPlayer mp) { }
		@Override public void onStarted(NexPlayer mp) { }
		@Override public void onPaused(NexPlayer mp) { }
		@Override public void onClosed(NexPlayer mp) { }
		@Override public void onBluRayPlayListEnd(NexPlayer mp, int nexPlayerReturnVal) { }
		@Override public boolean onUnknownEvent(int nexPlayerReturnValue) { return false; }

		@Override
		public void onEndOfContent(NexPlayer mp) {
			Log.i(TAG, "start");
			// On the UI thread the engine is stopped first, and then mpListener and
			// onCompletionListener are told.
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {

					stopPlaying();
					if (mpListener != null) mpListener.onMediaPlaybackCompleted();
					if (onCompletionListener != null) onCompletionListener.onCompletion(StreamPlayerListenersAdapter.this);

				}
			});

			Log.i(TAG, "end");
		}

		/**
		 * Maps the engine error to an adapter code and posts engine cleanup through errorHandle.
		 * It then calls onErrorListener on the current thread, with what set to the engine's
		 * integer code, or 0 when the error is null.
		 */
		public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorCode) {
			Log.i(TAG, "onError");
			Log.i(TAG, "start");
			
			// 10011 is kept only where no branch assigns a code: the DOWNLOADER category, or a
			// PROTOCOL error equal to ERROR_NETWORK_PROTOCOL.
			int innerErrCode = 10011;
			
			// NexErrorCode transfer to int
			if(errorCode != null) {
				switch (errorCode.getCategory()) {
					case GENERAL:
						// Known general errors append one digit to 10010 by string concatenation:
						// CODEC_DECODING_ERROR gives 100101 and PLAYER_ERROR_INIT gives 100106;
						// any other general error stays 10010.
						innerErrCode = 10010;
						if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.CODEC_DECODING_ERROR.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 1);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.UNKNOWN.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 2);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.SOURCE_OPEN_TIMEOUT.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 3);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 4);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.ERROR_MEDIA_NOT_FOUND.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 5);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.PLAYER_ERROR_INIT.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 6);

						break;
					case PROTOCOL:
						if (errorCode.getIntegerCode() != NexPlayer.NexErrorCode.ERROR_NETWORK_PROTOCOL.getIntegerCode()) {
							innerErrCode = 10900;
						}
						break;
					case API:
						// The same scheme applied to 10003: HAS_NO_EFFECT gives 100031 and
						// UNSUPPORTED_SDK_FEATURE gives 100036.
						innerErrCode = 10003;
						if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.HAS_NO_EFFECT.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 1);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.INVALID_PARAMETER.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 2);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.INVALID_STATE.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 3);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.PLAYER_ERROR_NOT_AES_ENCRYPTION.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 4);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.PLAYER_ERROR_TIME_LOCKED.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 5);
						else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.UNSUPPORTED_SDK_FEATURE.getIntegerCode())
							innerErrCode = Integer.parseInt(innerErrCode + "" + 6);
						break;
					case NOT_SUPPORT:
						innerErrCode = 10004;
						break;
					case VMDRM:
						// The offset above -1610612736 is appended to 10021: a code of -1610612731
						// has offset 5 and gives 100215, while codes at or below the base give
						// 10021.
						if (errorCode.getIntegerCode() > -1610612736) {
							String errStr = "" + (errorCode.getIntegerCode() - -1610612736);
							innerErrCode = Integer.parseInt("10021" + errStr);
						} else
							innerErrCode = 10021;
						break;
					case AUTH:
						innerErrCode = 100013;
						break;
					case BASE:
					case INTERNAL:
						innerErrCode = 100012;
						break;
					case CONTENT_ERROR:
						if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.INVALID_MEDIA.getIntegerCode()) {
							innerErrCode = 100011;
						} else {
							innerErrCode = 10900;
						}
						break;
					case NETWORK:
						innerErrCode = 100014;
						break;
					case SYSTEM:
						innerErrCode = 100015;
						break;
					case DOWNLOADER:
						break;
					default:
						innerErrCode = 10900;
						break;
				}
			} else {
				innerErrCode = 10900;
			}

			// errorHandle posts the stop or close to mHandler instead of running it here.
			errorHandle();
			if (onErrorListener != null) {
				int what;
				if (errorCode != null) {
					what = errorCode.getIntegerCode();
				} else {
					what = 0;
				}
				onErrorListener.onError(StreamPlayerListenersAdapter.this, what, 0, innerErrCode);
			}

			Log.i(TAG, "end");
		}

		/**
		 * Acts only on command 2 (open) and command 11 (seek); any other command is only logged.
		 */
		public void onAsyncCmdComplete(NexPlayer mp, int iCmd, int iResult, int iParam1, int iParam2) {
			Log.i(TAG, "onAsyncCmdComplete:" + iCmd);
			Log.i(TAG, "start");

			switch (iCmd) {
				// open
				case 2: {
					// Playback starts only when the open succeeded and the engine reports state 2.
					// The UI-thread task notifies mpListener and onPreparedListener before
					// start(0), and checks mediaPlayer again because shutdownPlayer can clear it
					// in between.
					if (iResult == 0 && mediaPlayer != null && mediaPlayer.getState() == 2 ) {

						Log.i(TAG, "onPreparedListener.onPrepared()");
						mainActivity.runOnUiThread(new Runnable() {
							public void run() {
								if (mpListener != null)
									mpListener.onMediaPlaybackStarted();
								if (onPreparedListener != null)
									onPreparedListener.onPrepared(StreamPlayerListenersAdapter.this);
								if (mediaPlayer != null) {
									mediaPlayer.start(0);
								}
							}
						});
					}
				}
				break;

				// seek
				case 11: {
					Log.i(TAG, "NEXPLAYER_ASYNC_CMD_SEEK");
					// A nonzero seek result or a missing player sends no notification.
					if (iResult == 0) {
						if (mediaPlayer != null) {
							new Handler(mainActivity.getMainLooper()).post(new Runnable() {
								public void run() {
									if (onSeekCompletionListener != null)
										onSeekCompletionListener.onSeekComplete(StreamPlayerListenersAdapter.this);
								}
							});
						}
					}
				}
				break;
			}

			Log.i(TAG, "end");
		}
		
		public void onStartVideoTask(NexPlayer player) {
			Log.i(TAG, "onStartVideoTask");
		}
		
		public void onStartAudioTask(NexPlayer player) {
			Log.i(TAG, "onStartAudioTask");
		}
		
		public void onProgramTime(NexPlayer player,String str, int time) {
			Log.i(TAG, "onProgramTime");
		}

		public void onDataInactivityTimeOut(NexPlayer player) {
			// Inactivity is reported through onError as DATA_INACTIVITY_TIMEOUT.
			onError(player, NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT);
		}
		
		public void onSignalStatusChanged(NexPlayer player, int oldStatus, int newStatus) {
			Log.i(TAG, "onSignalStatusChanged");
		}
		
		public void onStateChanged(NexPlayer player, int oldState, int newState) {
			Log.i(TAG, "onStateChanged");
		}

		public void onRecordingErr(NexPlayer player, int error) {
			Log.i(TAG, "onRecordingErr");
		}

		public void onRecordingEnd(NexPlayer player, int success) {
			Log.i(TAG, "onRecordingEnd");
		}
		
		public void onRecording(NexPlayer player, int recDuration,int recSize) {
			Log.i(TAG, "onRecording");
		}
		
		public void onTimeshiftErr(NexPlayer player,int error) {
			Log.i(TAG, "onTimeshiftErr");
		}
		
		public void onTimeshift(NexPlayer player,int currentTime,int totalTime) {
			Log.i(TAG, "onTimeshift");
			Log.i(TAG, "start");
			Log.i(TAG, "end");
		}
		
		public void onBufferingBegin(NexPlayer player) {
			Log.i(TAG, "start");

			// A new Handler on the main looper delivers the start to onVideoBufferingListener on
			// the UI thread; onBufferingEnd does the same for the stop.
			new Handler(mainActivity.getMainLooper()).post(new Runnable() {
				public void run() {
					if (onVideoBufferingListener != null)
						onVideoBufferingListener.onVideoBufferingStarted(StreamPlayerListenersAdapter.this);
				}
			});

			Log.i(TAG, "end");
		}

		public void onBufferingEnd(NexPlayer player) {
			Log.i(TAG, "start");

			new Handler(mainActivity.getMainLooper()).post(new Runnable() {
				public void run() {
					if (onVideoBufferingListener != null)
						onVideoBufferingListener.onVideoBufferingStopped(StreamPlayerListenersAdapter.this);
				}
			});

			Log.i(TAG, "end");			
		}
		
		@Override
		public void onBuffering(NexPlayer player,int progress) {
			
		}
		
		public void onAudioRenderPrepared(NexPlayer player) {
			Log.i(TAG, "onAudioRenderPrepared");
		}
		
		public void onAudioRenderCreate(NexPlayer player,int samplingRate,int channelNum) {
			Log.i(TAG, "onAudioRenderCreate");
		}
		
		public void onAudioRenderDelete(NexPlayer player) {
			Log.i(TAG, "onAudioRenderDelete");
		}
		
		public void onVideoRenderPrepared(NexPlayer player){
			Log.i(TAG, "onVideoRenderPrepared");
		}
		
		public void onVideoRenderCreate(NexPlayer player,int width, int height, Object rgbBuffer){
			Log.i(TAG, "onVideoRenderCreate");
			Log.i(TAG, "start");
			Log.i(TAG, "w: " + width + ", h: " + height);
			Log.i(TAG, "end");
		}
		
		public void onVideoRenderRender(NexPlayer player) {
			Log.i(TAG, "onVideoRenderRender");
		}
		
		public void onVideoRenderDelete(NexPlayer player) {
			Log.i(TAG, "onVideoRenderDelete");
		}
		
		public void onVideoRenderCapture(NexPlayer player, int width, int height, int pixelByteSize,Object bitmap) {
			Log.i(TAG, "onVideoRenderCapture");
		}
		
		public void onTextRenderInit(NexPlayer player,int numTracks) {
			Log.i(TAG, "onTextRenderInit");
		}
		
		public void onTextRenderRender(NexPlayer player,int trackIndex, NexClosedCaption caption) {
			Log.i(TAG, "onTextRenderRender");
		}
		
		/**
		 * Decodes each ID3 entry's text and ID as UTF-8 and builds a log string. Each entry's raw
		 * text bytes, encoding type and a last-entry flag are passed to the StreamPlayer.
		 */
		public void onTimedMetaRenderRender(NexPlayer player, final NexID3TagInformation timedMeta) {
			Log.i(TAG, "onTimedMetaRenderRender");

			// The work runs on mHandler's thread; any Throwable, including a failed decode or a
			// null sp, is logged at debug level and the remaining entries are dropped.
			mHandler.post(new Runnable() {
				public void run() {

					Log.d(TAG, "ID3TAG NEXSTREAMING CALLED");
					String metadataID3 = "";
					try {
						if (timedMeta != null) {

							ArrayList<NexID3TagText> arrExtraData = timedMeta.getArrExtraData();
							if (arrExtraData != null) {
								NexID3TagText outEntryArray;
								for (int nIdx = 0; nIdx < arrExtraData.size(); nIdx++) {
									outEntryArray = arrExtraData.get(nIdx);
									String strData = new String(outEntryArray.getTextData(), 0, outEntryArray.getTextData().length, "UTF-8");
									String strExtraData = new String(outEntryArray.getExtraDataID(), 0, outEntryArray.getExtraDataID().length, "UTF-8");
									String strEntryArrayData = "\nArray#" + String.valueOf(nIdx) + " :(" + strData.trim() + ", " + strExtraData.trim() + ")";
									Log.i(TAG, strEntryArrayData.trim());
									metadataID3 += strEntryArrayData;


									// The last argument is true only for the final index, e.g.
									// three entries give false, false, true.
									sp.gotID3TextFrame(strExtraData.trim(), outEntryArray.getTextData(), (byte) outEntryArray.getEncodingType(), (nIdx == arrExtraData.size() - 1));

								}
							}

							Log.i(TAG, "\nonTimedMetaRenderRender\n" + metadataID3);
						}
					} catch (Throwable e) {
						Log.d(TAG, "Exception - onTimedMetaRenderRender() : " + e.getMessage());
					}
				}
			});
		}
		
		public void onSessionData(NexPlayer player,NexSessionData[] data) {
			
		}
		
		public void onStatusReport(NexPlayer mp, int event, int value) {
			Log.i(TAG, "onStatusReport" + event + "   " + value);
		
		}


		public void onDownloaderError(NexPlayer player,int error,int param) {
			Log.i(TAG, "onDownloaderError");
		}
		
		public void onDownloaderAsyncCmdComplete(NexPlayer player,int command,int result, int param) {
			Log.i(TAG, "onDownloaderAsyncCmdComplete");
		}
		
		public void onDownloaderEventBegin(NexPlayer player,int param1,int param2) {
			Log.i(TAG, "onDownloaderEventBegin");
		}
		
		public void onDownloaderEventProgress(NexPlayer player,int param1,int param2,long param3, long param4) {
			Log.i(TAG, "onDownloaderEventProgress");
		}
		
		public void onDownloaderEventComplete(NexPlayer player,int param) {
			Log.i(TAG, "onDownloaderEventComplete");
		}
		
		public void onDownloaderEventState(NexPlayer player,int param1,int param2) {
			Log.i(TAG, "onDownloaderEventState");
		}
		
		public void onRTSPCommandTimeOut(NexPlayer player) {
			
		}
		
		public void onPictureTimingInfo(NexPlayer player,NexPictureTimingInfo[] infos) {
			Log.i(TAG, "onPictureTimingInfo");
		}
		
		public void onHTTPRequest(NexPlayer player,String request) {
			
		}
		
		public void onHTTPResponse(NexPlayer player,String response) {
			
		}
		
		public void onPauseSupervisionTimeOut(NexPlayer player) {
			
		}
		
		public void onDateRangeData(NexPlayer player,NexDateRangeData[] data) {
			
		}
		
		public void onTime(NexPlayer player, int time) {
			
		}
		
		public String onModifyHttpRequest(NexPlayer player, int param, Object obj) {
			return null;
		}
	}

  /**
   * Once started, it sleeps msec and then interrupts the given thread; if the timer itself is
   * interrupted during the sleep, the target thread is left alone.
   */
  public static class TimeoutThread extends Thread {

			public TimeoutThread(final Thread thread, final long msec) {
				super(new Runnable() {
					public void run() {
						try {
							Thread.sleep(msec);
							thread.interrupt();
						} catch (InterruptedException ex) {
						}
					}
				});
			}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.i(logTag, "Surface changed.");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(logTag, "Creating media player.");
		// Type 0 is SurfaceHolder.SURFACE_TYPE_NORMAL.
		holder.setType(0);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(logTag, "Media player surface is destroyed.");
		// Losing the surface stops the engine, which also reports completion to mpListener.
		stopPlaying();
	}

	public OnCompletionListener getOnCompletionListener() {
		return onCompletionListener;
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public OnPreparedListener getOnPreparedListener() {
		return onPreparedListener;
	}

	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	public OnSeekCompleteListener getOnSeekCompletionListener() {
		return onSeekCompletionListener;
	}

	public void setOnSeekCompletionListener(OnSeekCompleteListener onSeekCompletionListener) {
		this.onSeekCompletionListener = onSeekCompletionListener;
	}

	public OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
		return onVideoSizeChangedListener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
		this.onVideoSizeChangedListener = onVideoSizeChangedListener;
	}

	public OnVideoBufferingListener getOnVideoBufferingListener() {
		return onVideoBufferingListener;
	}

	public void setOnVideoBufferingListener(OnVideoBufferingListener onVideoBufferingListener) {
		this.onVideoBufferingListener = onVideoBufferingListener;
	}
	
	

    /**
     * These renderer callbacks arrive through setPostNexPlayerVideoRendererListener in setSurface,
     * and they only log or do nothing.
     */
    @Override
    public void onVideoRenderPrepared(NexPlayer nexPlayer) {
        Log.i(TAG, "onVideoRenderPrepared");
    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexPlayer, int videoTrackNo, int videoCodecNo, Object videoInfo) {
        Log.i(TAG, "onVideoRenderCreate");
    }

    @Override
    public void onVideoRenderRender(NexPlayer nexPlayer) {
    }

    @Override
    public void onVideoRenderDelete(NexPlayer nexPlayer) {
        Log.i(TAG, "onVideoRenderDelete");
    }

    @Override
    public void onVideoRenderCapture(NexPlayer nexPlayer, int width, int hegith, int colorFormat, Object capture) {
        Log.i(TAG, "onVideoRenderCapture");
    }


	/**
	 * Called on the UI thread after a successful open, just before start(0).
	 */
	public interface OnPreparedListener {
		void onPrepared(StreamPlayerListenersAdapter mp);
	}



	public interface OnCompletionListener {
		void onCompletion(StreamPlayerListenersAdapter mp);
	}



	/**
	 * what is the engine's integer error code or 0, extra is 0 in every call here, and error is
	 * the adapter code, such as 10002, 10004 or a value mapped in NexPlayerListener.onError; the
	 * returned boolean is not read.
	 */
	public interface OnErrorListener {
		boolean onError(StreamPlayerListenersAdapter mp, int what, int extra, int error);
	}



	public interface OnSeekCompleteListener {
		void onSeekComplete(StreamPlayerListenersAdapter mp);
	}



	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(StreamPlayerListenersAdapter mp, int width, int height);
	}



	/**
	 * Both calls are posted to the main looper from the engine's buffering callbacks.
	 */
	public interface OnVideoBufferingListener {
		void onVideoBufferingStarted(StreamPlayerListenersAdapter mp);
		void onVideoBufferingStopped(StreamPlayerListenersAdapter mp);
	}
	
	void setPlayerOutputPosition(int scaleMode) {
        setPlayerOutputPosition(scaleMode, null);
    }

    /**
     * Places the video inside the renderer view according to the scale mode and passes the
     * resulting rectangle to setOutputPos.
     */
    void setPlayerOutputPosition(int scaleMode, final int[] crop) {
        int iNewX = 0;
        int iNewY = 0;
        int iNewWidth = 0;
        int iNewHeight = 0;

        final int iParentWidth = mVideoRendererView.getWidth();
        final int iParentHeight = mVideoRendererView.getHeight();
        float fScale;

        int iSourceWidth;
        int iSourceHeight;

        // Reset source size
        iSourceWidth = mVideoWidth;
        iSourceHeight = mVideoHeight;

        // Verify source size
        if (mVideoWidth == 0 && mVideoHeight == 0) {
            scaleMode = SCALE_STRETCH_TO_SCREEN;
        }

        switch (scaleMode) {
            case SCALE_FIT_TO_SCREEN:
                // Resize source to fit UI screen
                fScale = Math.min((float) iParentWidth / iSourceWidth, (float) iParentHeight / iSourceHeight);

                // Fit example: a 1080x1920 view and a 1280x720 video give a scale of min(0.84375,
                // 2.667) = 0.84375, so the output is 1080x607 at x 0, y (1920-607)/2 = 656.
                iNewWidth = (int) (iSourceWidth * fScale);
                iNewHeight = (int) (iSourceHeight * fScale);
                iNewX = (iParentWidth - iNewWidth) / 2;
                iNewY = (iParentHeight - iNewHeight) / 2;
                break;

            case SCALE_ORIGINAL:
                // Don't resize source
                iNewWidth = iSourceWidth;
                iNewHeight = iSourceHeight;
                // Centering gives negative offsets when the video is larger than the view, e.g. a
                // 1280-wide video in a 1080-wide view gives x = -100.
                iNewX = (iParentWidth - iNewWidth) / 2;
                iNewY = (iParentHeight - iNewHeight) / 2;
                break;

            case SCALE_STRETCH_TO_SCREEN:
                // Stretch source to fit UI screen
                iNewWidth = iParentWidth;
                // x and y stay 0, so the output covers the whole view.
                iNewHeight = iParentHeight;
                break;

            default:
        }
        if (mVideoRendererView != null) {
            mVideoRendererView.setOutputPos(iNewX, iNewY, iNewWidth, iNewHeight);
        }
    }

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first, e.g. {0x1F, (byte) 0xA0}
	 * gives "1FA0"; masking with 0xFF stops negative bytes from sign-extending, and a null array
	 * throws NullPointerException.
	 */
	public static String bytesToHex(byte[] bytes) {
		  char[] hexChars = new char[bytes.length * 2];
		  int v;
		  for ( int j = 0; j < bytes.length; j++ ) {
		    v = bytes[j] & 0xFF;
		    hexChars[j * 2] = hexArray[v >>> 4];
		    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		  }
		  return new String(hexChars);
		}
	/**
	 * Static initialization finishes before any call, so bytesToHex can use this table even though
	 * it is declared after the method.
	 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

}
