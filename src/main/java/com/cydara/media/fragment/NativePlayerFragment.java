/*
 * Runs one AdaptivePlayer that plays in-stream ads and the main video in turn. It coordinates
 * IMAManager ad breaks, U-shape and key-up display ads, the watermark, the heart beat and status
 * reports to the lifecycle listener. Setup runs initialize, extractBundledMetadate,
 * initialUIComponents, initIMA and initPlayer. onSurfaceCreated then starts the ad request, and
 * gotoPlayAd or playMainVideo loads the shared player. The isPlayingInstreamAd flag decides
 * whether onPrepared, onCompletion and onError act for IMA or for the main content, so it is set
 * before each playVideo call. After the main video is prepared, CalMainVideoTime polls the
 * position and initLiveAd starts TimeLogManager, whose callbacks load and show U-shape ads.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.cydara.android.addownload.helper.AdDownloadManager;
import com.cydara.media.api.MediaAPI;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.manager.TVBKeyUpManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.player.mediaplayer.VideoRenderer;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.NetworkConnectUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;
import com.cydara.timelogmanager.TimeLogManager;
import com.cydara.timelogmanager.info.AdEventPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fragment is its own ViewEventListener, OnMediaPlayerListener, AdPlayerControl and touch
 * listener. The controllers, the player, IMAManager and the renderer therefore all call back into
 * this one instance, and its fields hold the playback state they share.
 */
public final class NativePlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener {

	/**
	 * Milliseconds, 5 × 1000 = 5000, that onSurfaceCreated allows the ad agent. If message 0 of
	 * imaVastHandler is not removed by gotoPlayAd, onVideoAdFetchFailure or updateVideo within
	 * that time, the handler drops IMA and starts the main video.
	 */
	public static final int IMA_TIME_OUT = 1000 * 5;

	/**
	 * Default gap between live watermark showings, 1000 × 60 × 15 = 900,000 ms. It is used when
	 * the bundle has no watermark_interval.
	 */
	public static final int WATEMARK_DEFAULT_INTERVAL = 1000 * 60 * 15;
	/**
	 * Heart-beat period, 1000 × 60 × 5 = 300,000 ms. It is both the Timer period and the interval
	 * argument sent with each request.
	 */
	public static final int HEART_BEAT_INTERVAL = 1000 * 60 * 5;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that loads
	 * the class. Because it is static, every instance shares it, and the
	 * removeCallbacksAndMessages(null) call in onDestroy drops pending runnables of all instances.
	 */
	public static final Handler mHandler = new Handler();
	/**
	 * Cached thread pool for CalMainVideoTime. Its polling loop can last the whole video, so it
	 * runs here rather than on the default serial AsyncTask executor, where it would hold up other
	 * tasks.
	 */
	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	private FrameLayout adPlaceHolder;
	private FrameLayout adUiContainer;
	private ChapterUIController chapterUIController;
	private VideoPlayerFactory.DrmType drmType;
	private String dubbing;
	private int hls_version;
	private AudioManager mAm;
	private NativeCustomTemplateAd mKeyUpAd;
	private TimeLogManager.TimeLogMode mLiveAdMode;
	private TimeLogManager.TimeLogMode mLiveAdUshapeMode;
	private OrientationEventListener mOrientationListener;
	private NativeCustomTemplateAd mUshapeAd;
	private VideoRenderer mVideoRendererView;
	private NetworkConnectUIController networkConnectUIController;
	private NextEpisodeUIController nextEpisodeUIController;
	private AdaptivePlayer player;
	private FrameLayout playerContainer;
	private STBPlayerUIController playerController;
	private PlayerGesture playerGesture;
	private String quality;
	private SettingUIController settingUIController;
	private SharedPreferences sharedPreferences;
	private String subtitle;
	private SubtitleUIController subtitleUIController;
	private WatermarkUIController watemarkUIController;
	private ProgressBar loadingProgressBar = null;
	private String videoUrl = null;
	private String adTag = null;
	private String imaPpid = null;
	private boolean enableOMID = false;
	private String videoPath = null;
	private int startTime = 0;
	private int duration = 0;
	private String episodeName = null;
	private int episodeNumber = 0;
	private String programmeName = null;
	private String nextEpisodeName = null;
	private String nextEpisodeThumbnailUrl = null;
	private String subtitles = null;
	private String vmx_env = null;
	private String audio_language = null;
	private String subtitle_language = null;
	private String conviva_assetName = null;
	private String conviva_playerName = null;
	private String conviva_viewerId = null;
	private String conviva_customer_key = null;
	private HashMap<String, String> conviva_tags = null;
	private String youbora_assetName = null;
	private String youbora_playerName = null;
	private String youbora_viewerId = null;
	private String youbora_customer_key = null;
	private HashMap<String, String> youbora_tags = null;
	private boolean isLive = false;
	private boolean isDrm = false;
	private boolean isMps = false;
	private boolean isShareMoment = false;
	private boolean shareEnable = false;
	private boolean isFromPush = false;
	private boolean is_ttml = false;
	private ArrayList<Integer> breakPointList = null;
	private ArrayList<Integer> adrollSequenceList = null;
	private ArrayList<? extends Parcelable> chapterMarkList = null;
	private ArrayList<AdBundle> adBundles = null;
	private JSONArray audioChannel = null;
	private int[] ushapeInterval = null;
	private ArrayList<AdEventPoint> ushapeVodBreakPointList = null;
	private ArrayList<AdEventPoint> mPresetUwallAdEventPoints = null;
	private ArrayList<AdEventPoint> mPresetRollAdEventPoints = null;
	private HashMap<AdNature, AdBundle> adBundleMap = null;
	/**
	 * Recreated by initIMA on each initialize. onStop, onDestroy, updateVideo, the VAST timeout
	 * and a heart-beat kick-out set it to null, which is why each use checks it first.
	 */
	private IMAManager imaManager = null;
	/**
	 * True while the shared player holds an ad rather than the main video. It starts true because
	 * the first content loaded after setup is the ad request. The player callbacks and the
	 * position getters branch on it.
	 */
	private boolean isPlayingInstreamAd = true;
	private int adSectionPassed = 0;
	private int currentAdSection = 0;
	/**
	 * How long a U-shape ad stays on screen, in ms. It is read from ushape_display_time, which is
	 * 0 when absent. onAdReady replaces it with the ad's Duration text in seconds × 1000, so "15"
	 * gives 15000.
	 */
	private long mLiveAdDisplayTime = -1L;
	private long mLastLshapeShowTime = -1L;
	private long mLiveAdRemainingTime = -1L;
	private boolean isDisableShowUshape = false;
	private boolean isShowUshape = false;
	private boolean hasReLoadKeyUp = false;
	/**
	 * Seconds a full-screen U-shape ad may stay before ushapeFullHideRunnable closes it. A value
	 * of 0 or less means no automatic close is scheduled.
	 */
	private long mUshapeFullExceedTime = 0L;
	private DisplayStatus mUshapeDisplayerStatus = DisplayStatus.USHAPE_ENABLE;
	private boolean isEpgMode = false;
	/**
	 * Set on the first onSurfaceCreated after initialize, so the ad request and the key-up load
	 * happen once per video. Later surface creations only resume playback.
	 */
	private boolean isFrist = false;
	/**
	 * Stays true until the first ad break finishes, fails or times out. It is reported with each
	 * ad so listeners can tell a pre-roll from later breaks.
	 */
	private boolean isPreRoll = true;
	private boolean isLand = false;
	private boolean shownNextEpisode = false;
	private String memberToken = null;
	private String boss_id = null;
	private String device_id = null;
	private String memberId = null;
	private String uuid = null;
	private boolean watermarkEnable = false;
	private boolean heartbeatEnable = false;
	private boolean enableConviva = false;
	private boolean testConviva = false;
	private boolean enableYoubora = false;
	private boolean testYoubora = false;
	private boolean isCallinBackground = false;
	/**
	 * Random shift of the second VOD watermark, in ms. The cast gives 1 to 20, minus 10 gives -9
	 * to 10, and times 1000 gives -9000 to 10000.
	 */
	private int milliSecWatermark = 0;
	private int secondWatermarkDisplayTime = 0;
	private Timer heartBeatTimer = null;
	/**
	 * Clock for the live watermark. 0 means not started. -1 means a watermark is showing and
	 * counting waits until watermarkDisplayHandler restarts the clock with the current time.
	 */
	private long mCurrentTimeMillis = 0L;
	private int watemark_interval = 0;
	private String title = null;
	private boolean isSoftWare = false;
	/**
	 * True between onPause and onResume. While it is set, onPrepared leaves a newly prepared
	 * player unstarted, and the ad getters return fixed values.
	 */
	private boolean isPause = false;
	/**
	 * Records a pause by the user, by onPause or by a focus loss. onSeekComplete reads it to
	 * report PLAY once a seek resumes playback.
	 */
	private boolean isPressPause = false;
	/**
	 * Set by onDestroy and cleared by initialize. Once it is set, playMainVideo returns early and
	 * onPrepared releases the player instead of starting it.
	 */
	private boolean isEnd = false;
	/**
	 * Taken by the hideUshape and showKeyUp runnables, so the bodies that hide the U-shape and
	 * that show the key-up ad never overlap.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Fallback bundle that updateVideo and initialize use when the fragment was created without
	 * arguments.
	 */
	private Bundle updatedArguments = null;

	/**
	 * When TVBAdManager reports its ad UI hidden, the key-up ad is offered again. hideUshape also
	 * calls this directly when there is no U-shape ad.
	 */
	TVBAdManager.AdUIStatusCallback mAdUIStatusCallback = new TVBAdManager.AdUIStatusCallback() {
		@Override
		public void onAdUIStatus(TVBAdManager.AdUIStatus status) {
			Log.d(TAG, "onAdUIStatus:" + status);
			if (status == TVBAdManager.AdUIStatus.HIDED) {
				showKeyUp();
			}
		}
	};

	/**
	 * Factory that sets the lifecycle listener and the tracking controller before the fragment is
	 * attached. The listener receives status changes and actions from many of the methods below.
	 */
	public static NativePlayerFragment newInstance(SoldaBexLifeCycleListener l, SoldaBexTrackingController c) {
		NativePlayerFragment playerFragment = new NativePlayerFragment();
		playerFragment.setListener(l, c);
		return playerFragment;
	}
	
	/**
	 * Pauses playback and the background work tied to it when the fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		// isCallinBackground makes the next AUDIOFOCUS_GAIN skip its resume. onPrepared clears it,
		// and so does that first gain.
		isPause = true;
		isCallinBackground = true;
		Log.e(TAG, "onPause()");
		if (null != networkConnectUIController) {
			Log.e(TAG, "onPause(): networkConnectUIController.unregister()");
			networkConnectUIController.unregister();
		}
		// The pause status is reported only for main content. During an ad only the player itself
		// is paused.
		if (null != lifeCycleListener && !isPlayingInstreamAd) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
		}
		isPressPause = true;
		final IMAManager imaManager = this.imaManager;
		final AdaptivePlayer player = this.player;
		// The player is paused only when it holds a prepared source. An idle or released player is
		// skipped.
		if (null != player && player.isInPlaybackState()) {
			player.onPause();
		}
		if (currentlyAssociatedActivity != null) {
			// The analytics session is ended only if one is active. onResume restarts it through
			// playHandler under the same check.
			if (YouboraManager.getInstance(currentlyAssociatedActivity).getVideoState() != YouboraManager.VideoState.IDLE) {
				YouboraManager.getInstance(currentlyAssociatedActivity).endedHandler();
			}
		}
		// On STB the U-shape is taken down at once and the time log is stopped. Other devices only
		// pause the log, so the resume call in onResume continues it.
		if(VideoPlayerFactory.getDeviceType()==VideoPlayerFactory.DeviceType.STB) {
			if (null != mHandler && null != ushapeHideRunnable) {
				mHandler.removeCallbacks(ushapeHideRunnable);
			}
			hideUshape();
		}
		if(VideoPlayerFactory.getDeviceType()==VideoPlayerFactory.DeviceType.STB){
			TimeLogManager.getInstance().stop();
		} else {
			TimeLogManager.getInstance().pause();
		}
		if (mVideoRendererView != null) mVideoRendererView.setVisibility(View.GONE);
		// Stop heart beat
		if (heartBeatTimer != null) {
			Log.e(TAG, "onPause(): cancel heart beat task");
			try {
				// cancel stops future runs and purge clears them from the queue. The field is
				// nulled on both paths so onResume or onPrepared can schedule a new timer.
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e) {
				heartBeatTimer = null;
			}
		}
		if (watemarkUIController != null) {
			watemarkUIController.pauseWaterMark();
		}
		
		// Cancels the live redirect lookup started through handleRedirectVideoURL. The reference
		// is dropped even if cancel throws.
		if (redirectVideoURLTask != null) {
			Log.e(TAG, "onPause(): cancel redirect video url task");
			try {
				redirectVideoURLTask.cancel(true);
				redirectVideoURLTask = null;
			} catch (Exception e) {
				redirectVideoURLTask = null;
			}
		}
		super.onPause();
	}
	/**
	 * Brings back the renderer, the analytics session, the time log, network monitoring and the
	 * heart beat, mirroring the steps in onPause.
	 */
	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");
		final IMAManager imaManager = this.imaManager;
		isPause = false;
		if (null != mVideoRendererView) mVideoRendererView.setVisibility(View.VISIBLE);
		if (currentlyAssociatedActivity != null) {
			if (YouboraManager.getInstance(currentlyAssociatedActivity).getVideoState() != YouboraManager.VideoState.IDLE) {
				YouboraManager.getInstance(currentlyAssociatedActivity).playHandler();
			}
		}
		TimeLogManager.getInstance().resume();
		// The network controller is created when missing, then registered again to match the
		// unregister call in onPause.
		if (null == networkConnectUIController) {
			Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
			networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
		}
		if (null != networkConnectUIController) {
			Log.e(TAG, "onResume(): networkConnectUIController.register()");
			networkConnectUIController.register();
			networkConnectUIController.onResume();
		}
		// Check ads status for heart beat
		if (!isPlayingInstreamAd && heartbeatEnable) {
			// Heart beats restart only for main content with heartbeat_enable set. The null check
			// keeps a second timer from starting when onPrepared already created one.
			Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
			if (null == heartBeatTimer) {
				heartBeatTimer = new Timer(true);
				heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
			}
		}
		super.onResume();
	}
	
	/**
	 * IMA is torn down on every stop. After a later resume no ad manager exists until updateVideo
	 * calls initialize again, and the null checks elsewhere skip the ad callbacks.
	 */
	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		IMAManager imaManager = this.imaManager;
		if (null != imaManager) {
			imaManager.onEnd();
			imaManager.destory(true);
			this.imaManager = null;
		}
		super.onStop();
	}
	/**
	 * Final teardown. Loggers and handlers go first, then audio focus, IMA, the player and the
	 * renderer, then the controllers and display ads. Any exception is caught and printed.
	 */
	@Override
	public void onDestroy() {
		try{
			TimeLogManager.getInstance().stop();
			TVBAdManager.getInstance(currentlyAssociatedActivity).destory();
			// From here on, playMainVideo and any late onPrepared will not start playback.
			isEnd = true;
			// Clearing the three handlers stops pending U-shape hides, watermark hides and the
			// VAST timeout from running against released objects.
			if (null != mHandler) {
				mHandler.removeCallbacksAndMessages(null);
			}
			if (null != watermarkDisplayHandler) {
				watermarkDisplayHandler.removeCallbacksAndMessages(null);
			}
			if (null != imaVastHandler) {
				imaVastHandler.removeCallbacksAndMessages(null);
			}
			if (null != networkConnectUIController) {
				Log.e(TAG, "onDestroy(): networkConnectUIController.onDestroy()");	
				networkConnectUIController.onDestroy();
				networkConnectUIController = null;
			}
			// Focus is abandoned with the same listener that requestFocus registers. Nulling mAm
			// makes later calls to playMainVideo and gotoPlayAd return early.
			if (null != mAm && null != afChangeListener) {
				mAm.abandonAudioFocus(afChangeListener);
				afChangeListener = null;
				mAm = null;
			}
			if (null != lifeCycleListener) {
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
			}
			final IMAManager imaManager = this.imaManager;
			if (null != imaManager) {
				imaManager.onEnd();
				imaManager.destory(true);
			}
			this.imaManager = null;
			
			final AdaptivePlayer player = this.player;
			if (null != player) {
				player.release();
			}
			this.player = null;
			
			if (null != mVideoRendererView) {
				mVideoRendererView.release();
			}
			mVideoRendererView = null;
			if (currentlyAssociatedActivity != null) {
				YouboraManager.getInstance(currentlyAssociatedActivity).stopMonitor();
			}
			if (null != imaVastHandler) {
				imaVastHandler.removeMessages(0);
			}
			if (null != mOrientationListener) {
				mOrientationListener.disable();
				mOrientationListener = null;
			}
			if (heartBeatTimer != null) {
				Log.e(TAG, "onPause(): cancel heart beat task");
				try {
					heartBeatTimer.cancel();
					heartBeatTimer.purge();
					heartBeatTimer = null;
				} catch (Exception e) {
					heartBeatTimer = null;
				}
			}
			if (watemarkUIController != null) {
				watemarkUIController.destoryWaterMark();
			}
			if (subtitleUIController != null) {
				subtitleUIController.clearCaptionString();
			}
			loadingProgressBar = null;
			playerController = null;
			settingUIController = null;
			chapterUIController = null;
			watemarkUIController = null;
			nextEpisodeUIController = null;
			networkConnectUIController = null;
			subtitleUIController = null;
			playerGesture = null;
			// Destroy self made ad controller
			if (null != mUshapeAd) {
				// Both display ads are destroyed through TVBAdManager before their references are
				// dropped.
				TVBAdManager.getInstance(getContext()).destroyMethod(mUshapeAd);
			}
			if (null != mKeyUpAd) {
				TVBAdManager.getInstance(getContext()).destroyMethod(mKeyUpAd);
			}
			mUshapeAd = null;
			mKeyUpAd = null;
			// Cancelling the progress task makes its loop return at its next isCancelled check.
			if (null != mCalMainVideoTime) {
				mCalMainVideoTime.cancel(true);
				mCalMainVideoTime = null;
			}
			super.onDestroy();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(boolean isLand) {
		// The flag is stored even without a player, so later layout code sees the current
		// orientation.
		this.isLand = isLand;
		if (player != null) {
			try{
				player.onConfigurationChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards events from the player, setting, chapter and next-episode controllers to the
	 * lifecycle listener. Choices in the settings and chapter panels also close their panel and
	 * re-enable the main controls.
	 */
	@Override
	public void onViewEvent(ViewController.ViewEvent event, Object... params) {
		if (event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) {
			trackingController.doSoldaBexClickEventTracking("play btn clicked");
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
			// PLAY clears isPressPause and PAUSE sets it. This keeps onSeekComplete from reporting
			// PLAY while the user has paused.
			isPressPause = false;
			TimeLogManager.getInstance().resume();
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON) {
			trackingController.doSoldaBexClickEventTracking("pause btn clicked");
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
			isPressPause = true;
			TimeLogManager.getInstance().pause();
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
			trackingController.doSoldaBexClickEventTracking("seeked");
			// After a seek-bar change the player is resumed.
			final AdaptivePlayer player = this.player;
			if (null != player) {
				player.resume();
			}
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SEEK_FROM, params);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SEEK_TO, params);
		}  else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
			settingUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
			settingUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
			settingUIController.hide();
			playerController.enableUI();
			// defaultIndex becomes the last index whose entry is the same String object the player
			// returns as current, or 0 if none is. With entries [a, b] and b current, the listener
			// gets "v4", 1 and [a, b].
			ArrayList<String> list = new ArrayList<String>();
			final List<String> audios = player.getAudioLanguage();
			String audio = "";
			int defaultIndex = 0;
			for (int i = 0; i < audios.size(); i++) {
				if (audios.get(i) == player.getCurrentAudioLanguage()) {
					audio = audios.get(i);
					defaultIndex = i;
				}
				list.add(audios.get(i));
			}
			// list copies every entry of audios, so the two sizes match. An empty list falls back
			// to the "v2" request, which carries no choices.
			if (list.size() > 0 && audios != null && audios.size() > 0) {
				lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION, "v4", defaultIndex, list);
			} else {
				lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION, "v2");
			}
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
			settingUIController.hide();
			playerController.enableUI();
			// Same selection as the audio branch, built from the subtitle languages and the
			// current subtitle language.
			ArrayList<String> list = new ArrayList<String>();
			final List<String> subtitles = player.getSubtitleLanguage();
			String sub = "";
			int defaultIndex = 0;
			for (int i = 0; i < subtitles.size(); i++) {
				if (subtitles.get(i) == player.getCurrentSubtitleLanguage()) {
					sub = subtitles.get(i);
					defaultIndex = i;
				}
				list.add(subtitles.get(i));
			}
			if (list.size() > 0 && subtitles != null && subtitles.size() > 0) {
				lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, "v4", defaultIndex, list);
			} else {
				lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, "v2");
			}
		} else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {
			if (null != chapterUIController) chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
		} else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
			if (null != chapterUIController) chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
		} else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING ||
				   event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING ||
				   event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING) {
			// Any of the three controller types can ask for the caption text to be cleared.
			if(null!=subtitleUIController) {
				subtitleUIController.clearCaptionString();
			}
		}
	}
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_video_player_base_native;
	}

	/**
	 * Switches to another video without recreating the fragment. Everything tied to the current
	 * video is released or removed from playerContainer. The new data is then merged into the
	 * arguments, and initialize builds the UI and the player again.
	 */
	@Override
	public void updateVideo(Bundle data) {
		// The pending ad timeout is removed first, so it cannot start the old video during the
		// rebuild.
		if (null != imaVastHandler) {
			imaVastHandler.removeMessages(0);
		}
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		final AdaptivePlayer player = this.player;
		if (null != player) {
			player.release();
		}
		if (currentlyAssociatedActivity != null) {
			YouboraManager.getInstance(currentlyAssociatedActivity).stopMonitor();
		}
		if (null != imaManager) {
			imaManager.destory();
			imaManager = null;
		}
		
		if (null != mVideoRendererView) {
			mVideoRendererView.setVisibility(View.GONE);
		}
		
		if (watemarkUIController != null) {
			watemarkUIController.destoryWaterMark();
		}
		
		if (null != subtitleUIController) {
			subtitleUIController.clearCaptionString();
		}
		
		if (null != subtitleUIController && null != playerContainer) {
			playerContainer.removeView(subtitleUIController.getContainerView());
		}
		
		if (null != playerController && null != playerContainer) {
			playerContainer.removeView(playerController.getContainerView());
		}
		
		if (null != settingUIController && null != playerContainer) {
			playerContainer.removeView(settingUIController.getContainerView());
		}
		
		if (null != chapterUIController && null != playerContainer) {
			playerContainer.removeView(chapterUIController.getContainerView());
		}
		
		if (null != networkConnectUIController && null != playerContainer) {
			playerContainer.removeView(networkConnectUIController.getContainerView());
		}
		
		if (null != nextEpisodeUIController && null != playerContainer) {
			playerContainer.removeView(nextEpisodeUIController.getContainerView());
		}
		
		if (null != watemarkUIController && null != playerContainer) {
			playerContainer.removeView(watemarkUIController.getContainerView());
		}
		
		if (null != playerGesture) {
			playerContainer.removeView(playerGesture);
		}
		
		if (null != adUiContainer) {
			adUiContainer.removeAllViews();
			adUiContainer = null;
		}
		watemarkUIController = null;
		nextEpisodeUIController = null;
		playerController = null;
		playerGesture = null;
		System.gc();
		
		// Stop heart beat
		if (heartBeatTimer != null) {
			Log.e(TAG, "updateVideo(): cancel heart beat task");
			try {
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e) {
				heartBeatTimer = null;
			}
		}
		
		// putAll overwrites the keys present in data and keeps the rest, so settings not sent with
		// the new video keep their previous values. When the fragment has no arguments,
		// updatedArguments holds the merged bundle instead.
		Bundle arg = getArguments();
		if (arg == null) {
			if (updatedArguments == null) {
				updatedArguments = new Bundle();
			}
			arg = updatedArguments;
		}
		arg.putAll(data);
		initialize();
	}
	
	/**
	 * Ignored while an ad plays. For hls_version above 2, the audio track is switched inside the
	 * current stream. Otherwise, including the default hls_version of 2, the stream is reloaded
	 * from the same position with url as the new path.
	 */
	@Override
	public void changeVideoChannel(String value, String url) {
		if (!isPlayingInstreamAd && null != player) {
			if(hls_version>2){
				if(settingUIController!=null){
					settingUIController.setAudio(value);
				}
				audio_language = url;
				player.setAudioLanguage(url);
			}else{
				// The position is read before release so that setStartTime can restart the new
				// stream at the same point.
				int nPlayTime = player.getPosition();
				dubbing = value;
				videoUrl = url;
				
				loadingProgressBar(true);
				
				if (null != lifeCycleListener) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
				}
				
				player.release();
				isPlayingInstreamAd = false;
				YouboraManager.getInstance(currentlyAssociatedActivity).setPlayingInstreamAdStatus(isPlayingInstreamAd);
				// A share-moment preview keeps its limited duration. Full videos pass 0.
				player.setDuration(isShareMoment ? duration : 0);
				player.toggleVMXEnv(vmx_env);
				player.toggleDrmType(drmType);
				player.setStartTime(nPlayTime);
				player.setVideoPath(videoUrl);
				if (settingUIController != null) {
					settingUIController.setAudio(dubbing);
				}
				if (subtitles != null) {
					player.setSubtitle(subtitles);
				}
				player.playVideo();
			}
		}
	}

	/**
	 * Stores the chosen label and url, then switches the subtitle in place without reloading the
	 * stream. Nothing happens while an ad plays.
	 */
	@Override
	public void changeSubtitle(String value, String url) {
		if(!isPlayingInstreamAd && null!=player){
			subtitle = value;
			subtitles = url;
			if (null != settingUIController) {
				settingUIController.setSubtitle(subtitle);
			}
			// Tracks inside the stream are selected by language only when hls_version is above 2
			// and the source is not TTML. Extraction sets is_ttml true for every VOD, so VOD
			// subtitles go through switchSubtitle with url.
			if(hls_version>2 && !is_ttml){
				subtitle_language = url;
				player.setSubtitleLanguage(url);
			}else{
				player.switchSubtitle(url);
			}
		}
	}

	/**
	 * Ignored while an ad plays.
	 */
	@Override
	public void changeQuality(String value, String url) {
		if(!isPlayingInstreamAd && null!=player){
			// Same reload sequence as the channel change. The position is saved, and the player is
			// released and restarted at that position with the chosen url, keeping the selected
			// audio and subtitle languages.
			int nPlayTime = player.getPosition();
			quality = value;
			videoUrl = url;
			
			loadingProgressBar(true);
			
			if (null != lifeCycleListener) {
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
			}
			
			player.release();
			isPlayingInstreamAd = false;
			if (currentlyAssociatedActivity != null) {
				YouboraManager.getInstance(currentlyAssociatedActivity).setPlayingInstreamAdStatus(isPlayingInstreamAd);
			}
			player.setDuration(isShareMoment ? duration : 0);
			player.toggleVMXEnv(vmx_env);
			player.toggleDrmType(drmType);
			player.setStartTime(nPlayTime);
			player.setVideoPath(videoUrl);
			player.setVideoAudioText(audio_language,subtitle_language);
			if (null != settingUIController) {
				settingUIController.setQuality(quality);
			}
			// Streams whose subtitles are selected inside the stream get no separate subtitle
			// file. Otherwise the saved subtitle url is attached again.
			if (subtitles != null) {
				if(hls_version>2 && !is_ttml){
					player.setSubtitle(null);
				}else{
					player.setSubtitle(subtitles);
				}
			}
			player.playVideo();
		}
	}
	
	@Override
	public void changeVideoChannelTitle(String value) {
		if(settingUIController!=null){
			settingUIController.setAudio(value);
		}
	}

	@Override
	public void changeSubtitleTitle(String value) {
		if (settingUIController != null) {
			settingUIController.setSubtitle(value);
		}
	}

	@Override
	public void changeQualityTitle(String value) {
		if (settingUIController != null) {
			settingUIController.setQuality(value);
		}
	}
	
	/**
	 * Stops playback and removes the overlay views as updateVideo does. It leaves IMA, the
	 * heart-beat timer and the controller fields in place, and it does not reinitialize.
	 */
	@Override
	public void forceStop() {
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		final AdaptivePlayer player = this.player;
		if (null != player) {
			player.release();
		}
		if (currentlyAssociatedActivity != null) {
			YouboraManager.getInstance(currentlyAssociatedActivity).stopMonitor();
		}
		if (watemarkUIController != null) {
			watemarkUIController.destoryWaterMark();
		}
		if(subtitleUIController!=null){
			subtitleUIController.clearCaptionString();
		}
		if (null != subtitleUIController && null != playerContainer) {
			playerContainer.removeView(subtitleUIController.getContainerView());
		}
		
		if (null != playerController && null != playerContainer) {
			playerContainer.removeView(playerController.getContainerView());
		}
		
		if (null != settingUIController && null != playerContainer) {
			playerContainer.removeView(settingUIController.getContainerView());
		}
		
		if (null != chapterUIController && null != playerContainer) {
			playerContainer.removeView(chapterUIController.getContainerView());
		}
		
		if (null != networkConnectUIController && null != playerContainer) {
			playerContainer.removeView(networkConnectUIController.getContainerView());
		}
		
		if (null != nextEpisodeUIController && null != playerContainer) {
			playerContainer.removeView(nextEpisodeUIController.getContainerView());
		}
		
		if (null != watemarkUIController && null != playerContainer) {
			playerContainer.removeView(watemarkUIController.getContainerView());
		}
		
		if (null != playerGesture) {
			playerContainer.removeView(playerGesture);
		}
		
		if (null != adUiContainer) {
			adUiContainer.removeAllViews();
			adUiContainer = null;
		}
	}
	
	@Override
	public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {

	}

	@Override
	public void updateUI(VideoPlayerUIComponent component, Object... params) {

	}

	/**
	 * Also called again by updateVideo. It loads preferences and the audio manager, keeps the
	 * screen on, resets the per-video flags so the video starts with its pre-roll request, then
	 * reads the arguments and builds the UI.
	 */
	@Override
	protected void initialize() {
		sharedPreferences = currentlyAssociatedActivity.getApplicationContext().getSharedPreferences(currentlyAssociatedActivity.getPackageName(), Context.MODE_PRIVATE);
		mAm = (AudioManager) currentlyAssociatedActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		currentlyAssociatedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isFrist = false;
		isPreRoll = true;
		isEnd = false;
		isPlayingInstreamAd = true;
		hasReLoadKeyUp = false;
		mPresetUwallAdEventPoints = null;
		mPresetRollAdEventPoints = null;
		mLiveAdUshapeMode = TimeLogManager.TimeLogMode.SCTE;
		mLiveAdMode = TimeLogManager.TimeLogMode.SCTE;
		extractBundledMetadate(getArguments() != null ? getArguments() : updatedArguments);
		// A live path without "m3u8" is resolved through handleRedirectVideoURL with "?feed"
		// appended. The result replaces videoPath before the UI is built, and a missing root view
		// is reported as an error instead.
		if (isLive && !videoPath.contains("m3u8")) { // resolve the live stream redirect first
			handleRedirectVideoURL(new RedirectHandler() {

				@Override
				public void onRedirect(String result) {
					videoPath = result;
					if (null == getView()) {
						lifeCycleListener.onSoldaBexError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
						return;
					}
					initialUIComponents(getView());
				}
				
			}, videoPath + "?feed");
		} else {
			initialUIComponents(getView());
		}
	}
	
	/**
	 * Copies the argument bundle into fields and prepares the ad managers for the bundled ad
	 * units.
	 */
	@Override
	protected void extractBundledMetadate(Bundle arg) {
		// A null bundle leaves every field at its previous value.
		if(arg!=null){
			videoPath = arg.getString("video_path", "");
			isLive = arg.getBoolean("is_live", false);
			isShareMoment = arg.getBoolean("preview", false);
			isFromPush = arg.getBoolean("is_from_push", false);
			memberToken = arg.getString("member_token");
			boss_id = arg.getString("boss_id");
			device_id = arg.getString("deivce_id");
			memberId = arg.getString("member_id");
			uuid = arg.getString("uuid");
			adTag = arg.getString("ad_tag", "");
			imaPpid = arg.getString("imaPpid", "");
			enableOMID = arg.getBoolean("enable_omid", false);
			title = arg.getString("title", "");
			isSoftWare = arg.getBoolean("software_decode");
			// Defaults to 2, which sends audio changes through a full reload and subtitle changes
			// through switchSubtitle.
			hls_version = arg.getInt("hls_version", 2);
			duration = arg.getInt("duration", 0);
	
			vmx_env = arg.getString("vmx_env", "prod");
			isDrm = arg.getBoolean("is_drm",false);
			try {
				drmType = (VideoPlayerFactory.DrmType) arg.getSerializable("drm_type");
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// VMX and MPS keep isDrm as read from the bundle, and only MPS sets isMps. Any other
			// non-null type forces isDrm to false. A missing type leaves isDrm as read.
			if (drmType != null) {
				if (drmType != null && drmType == VideoPlayerFactory.DrmType.VMX) {
					isMps = false;
				} else if(drmType == VideoPlayerFactory.DrmType.MPS){
					isMps = true;
				} else {
					isDrm = false;
					isMps = false;
				}
			}else{
				isMps = false;
			}
	
			audio_language = arg.getString("audio_language");
			subtitle_language = arg.getString("subtitle_language");
			quality = arg.getString("default_quality");
			subtitle = arg.getString("default_subtitle");
			dubbing = arg.getString("default_dubbing");
			watermarkEnable = arg.getBoolean("watermark_enable", false);
			heartbeatEnable = arg.getBoolean("heartbeat_enable", false);
			shareEnable = arg.getBoolean("share_enable", false);
			watemark_interval = arg.getInt("watermark_interval",
					WATEMARK_DEFAULT_INTERVAL);
			// These fields apply to VOD only. For live streams they keep their earlier values, and
			// watermark timing uses watemark_interval instead.
			if (!isLive) {
				startTime = arg.getInt("start_time", 0);
				milliSecWatermark = ((int)(Math.random() * 20 + 1) - 10) * 1000;
				episodeName = arg.getString("episode_name", "");
				episodeNumber = arg.getInt("episode_number", 0);
				programmeName = arg.getString("programme_name", "");
				nextEpisodeName = arg.getString("next_episode_name", null);
				nextEpisodeThumbnailUrl = arg.getString("next_episode_thumbnail_url", null);
				subtitles = arg.getString("subtitle", "");
				// is_ttml is set only here, so every VOD counts as TTML in changeSubtitle,
				// changeQuality and playMainVideo.
				is_ttml = true;
				Log.e(TAG,"is_ttml"+is_ttml);
				breakPointList = arg.getIntegerArrayList("break_point_list");
				adrollSequenceList = arg.getIntegerArrayList("adroll_sequence_list");
				chapterMarkList = arg.getParcelableArrayList("chapter_mark_list");
				try {
					// A missing list gives an empty string, which JSONArray rejects. The exception
					// is printed and audioChannel keeps its old value.
					audioChannel = new JSONArray(arg.getString("audio_channel_list", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Conviva value
			enableConviva = arg.getBoolean("enable_conviva", false);
			testConviva = arg.getBoolean("test_conviva", false);
			conviva_assetName = arg.getString("conviva_asset_name");
			conviva_playerName = arg.getString("conviva_player_name");
			conviva_viewerId = arg.getString("conviva_viewer_id");
			conviva_tags = (HashMap<String, String>) arg.getSerializable("conviva_tags");
			conviva_customer_key = arg.getString("conviva_customer_key");
			
			// CDN label for the analytics content info, picked by a substring of videoPath. The
			// first matching check wins, and a path matching neither check gives OTHER.
			String cdn = "OTHER";
			if (null != videoPath && videoPath.contains("edgeware")) {
				cdn = "INHOUSE";
			} else if (null != videoPath && videoPath.contains("akamai")) {
				cdn = "AKAMAI";
			}
			// Youbora value
			enableYoubora = arg.getBoolean("enable_youbora", false);
			testYoubora = arg.getBoolean("test_youbora", false);
			youbora_assetName = arg.getString("youbora_asset_name");
			youbora_playerName = arg.getString("youbora_player_name");
			youbora_viewerId = arg.getString("youbora_viewer_id");
			youbora_tags = (HashMap<String, String>) arg.getSerializable("youbora_tags");
			youbora_customer_key = arg.getString("youbora_customer_key");
			
			// Init Youbora manager
			YouboraManager neYoubora = YouboraManager.getInstance(currentlyAssociatedActivity);
			// The analytics singleton is set up on each extraction, before initialUIComponents
			// creates the player.
			neYoubora.setEnabled(enableYoubora);
			neYoubora.setTest(testYoubora);
			neYoubora.setCustomerKey(youbora_customer_key);
			neYoubora.setPlayerType(YouboraManager.PlayerType.NATIVE);
			neYoubora.setYouboraContentInfo(youbora_assetName, videoPath, isLive, youbora_playerName, youbora_viewerId, cdn, youbora_tags);
			// getLong returns 0 for a missing key, so both U-shape timings default to 0.
			mLiveAdDisplayTime = arg.getLong("ushape_display_time");
			mUshapeFullExceedTime = arg.getLong("ushape_full_exceed_time");
			
			// Bundles are indexed by AdNature, and a later bundle of the same nature replaces an
			// earlier one. Only an InStreamAd bundle changes state in this loop, by replacing
			// adTag with a generated tag.
			adBundles = arg.getParcelableArrayList("adbundles");
			adBundleMap = new HashMap<AdNature, AdBundle>();
			if (null != adBundles && adBundles.size() > 0) {
				for (AdBundle bundle : adBundles) {
					AdNature adNature = bundle.getAdNature();
					adBundleMap.put(adNature, bundle);
					if (adNature == AdNature.Uwall ||
						adNature == AdNature.AdInsertionAtMidroll ||
						adNature == AdNature.AdInsertionAtLive ||
						adNature == AdNature.KeyUp || 
						adNature == AdNature.PresetUwall ||
						adNature == AdNature.PresetRoll) {
						// Nothing
					} else if (adNature == AdNature.InStreamAd) {
						adTag = bundle.generateAdTag("x", "x", "x", null);
					}
				}
			}
			mLiveAdMode = TimeLogManager.TimeLogMode.SCTE;
			TVBAdManager manager = TVBAdManager.getInstance(currentlyAssociatedActivity);
			// PresetUwall takes precedence over Uwall. For live it supplies event points for the
			// interval and sets the U-shape mode to NON_SCTE. For VOD it supplies break points and
			// sets VOD mode. In both cases the U-shape ad unit is initialized now.
			if (adBundleMap.containsKey(AdNature.PresetUwall)) {
				AdBundle bundle = adBundleMap.get(AdNature.PresetUwall);
				if (isLive) {
					mPresetUwallAdEventPoints = bundle.getAdEventPoints();
					mLiveAdUshapeMode = TimeLogManager.TimeLogMode.NON_SCTE;
				} else {
					ushapeVodBreakPointList = bundle.getAdEventPoints();
					mLiveAdUshapeMode = TimeLogManager.TimeLogMode.VOD;
				}
				if (null != bundle) {
					manager.initAd(bundle.getAdUnit(), bundle.getTemplateId(), bundle.generateCustParamsForUShapeAd());
				}
			} else if (adBundleMap.containsKey(AdNature.Uwall)) {
				AdBundle bundle = adBundleMap.get(AdNature.Uwall);
				if (null != bundle) {
					manager.initAd(bundle.getAdUnit(), bundle.getTemplateId(), bundle.generateCustParamsForUShapeAd());
				}
			}
			// A PresetRoll bundle with at least one event point switches the live ad mode from
			// SCTE to NON_SCTE. initLiveAd then passes those points to setLiveAdInterval.
			if (adBundleMap.containsKey(AdNature.PresetRoll)) {
				mPresetRollAdEventPoints = adBundleMap.get(AdNature.PresetRoll).getAdEventPoints();	
				if (null != mPresetRollAdEventPoints && mPresetRollAdEventPoints.size() > 0) {
					mLiveAdMode = TimeLogManager.TimeLogMode.NON_SCTE;
				}
			}
			manager.setPpid(imaPpid);
			manager.setBossId(boss_id);
			manager.setDeviceId(device_id);
			// Key-up ads use their own manager, which gets the same ppid as the U-shape manager.
			if (adBundleMap.containsKey(AdNature.KeyUp)) {
				TVBKeyUpManager keyUpManager = TVBKeyUpManager.getInstance(currentlyAssociatedActivity);
				AdBundle bundle = adBundleMap.get(AdNature.KeyUp);
				if (null != bundle) {
					keyUpManager.initAd(bundle.getAdUnit(), bundle.getTemplateId(), bundle.generateCustParamsForUShapeAd());	
				}
				keyUpManager.setPpid(imaPpid);
			}
		}
	}
	
	/**
	 * Creates the controllers, finds the containers, then calls initIMA and initPlayer. The player
	 * attaches to controllers that exist by then.
	 */
	@Override
	protected void initialUIComponents(View root) {
		// Initialize loading progress bar
		loadingProgressBar = (ProgressBar) root.findViewById(R.id.loading);
		loadingProgressBar.setIndeterminate(true);

		loadingProgressBar(true);

		// Initialize player controller
		playerController = new STBPlayerUIController(currentlyAssociatedActivity);
		playerController.setViewEventListener(this);
		
		// Initialize settings
		settingUIController = new SettingUIController(currentlyAssociatedActivity);
		settingUIController.setViewEventListener(this);
		settingUIController.setSettingValue(quality, dubbing, subtitle);

		// Chapter marks and touch gestures exist only off STB, so code that uses
		// chapterUIController or playerGesture checks for null.
		if(VideoPlayerFactory.getDeviceType()!=VideoPlayerFactory.DeviceType.STB) {
			// Initialize chapter
			chapterUIController = new ChapterUIController(currentlyAssociatedActivity);
			chapterUIController.setViewEventListener(this);
			if (!isLive) {
				chapterUIController.setData(chapterMarkList);
			}
		}
		
		// The next-episode control is created only when next_episode_name was given, and
		// extraction reads that key only for VOD.
		if (null != nextEpisodeName) {
			// Initialize next episode
			nextEpisodeUIController = new NextEpisodeUIController(currentlyAssociatedActivity);
			nextEpisodeUIController.setViewEventListener(this);
			if (!isLive) {
				nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName, null == nextEpisodeThumbnailUrl ? "" : nextEpisodeThumbnailUrl);
			}
		}
		// Initialize watermark
		watemarkUIController = new WatermarkUIController(currentlyAssociatedActivity);
		// The watermark text uses boss_id and falls back to memberToken when boss_id is null or
		// empty.
		if (watermarkEnable) {
			if (!TextUtils.isEmpty(boss_id)) {
				watemarkUIController.setWaterMarkValue(boss_id);
			} else {
				watemarkUIController.setWaterMarkValue(memberToken);
			}
		}
		
		// NetworkConnectUIController
		if (null == networkConnectUIController) {
			Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
			networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
		}
		
		// Initialize subtitle
		subtitleUIController = new SubtitleUIController(currentlyAssociatedActivity);
		
		// Initialize player gesture
		if(VideoPlayerFactory.getDeviceType()!=VideoPlayerFactory.DeviceType.STB) {
			playerGesture = new PlayerGesture(currentlyAssociatedActivity);
		}
		
		// Hide settings, chapter and next episode UI when playing live
		if (isLive) {
			if (null != settingUIController) {
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.GONE);
				settingUIController.hide();
			}

			if (null != chapterUIController) {
				chapterUIController.hide();
			}

			if (null != nextEpisodeUIController) {
				nextEpisodeUIController.hide();
			}
		}

		playerContainer = (FrameLayout) root.findViewById(R.id.playerContainer);
		adUiContainer = (FrameLayout) root.findViewById(R.id.adUiContainer);
		// On STB every WebView added to the ad container is made non-focusable, so D-pad focus
		// cannot move into ad web content.
		if(VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
    		adUiContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
    			@Override
    			public void onChildViewAdded(View parent, View child) {
    				if (child instanceof WebView) ((WebView) child).setFocusable(false);
    			}
    			@Override
    			public void onChildViewRemoved(View parent, View child) {
    			}
    		});
		}
		adPlaceHolder = (FrameLayout) root.findViewById(R.id.fl_adplaceholder);
		// initIMA runs before initPlayer, so imaManager already exists when the surface callback
		// onSurfaceCreated checks it.
		initIMA();
		initPlayer(playerContainer);
	}
	
	/**
	 * initLiveAd:(Initial live ad to find U-Wall). <br/>
	 */
	private void initLiveAd() {
		// Called from onPrepared each time the main video becomes ready. It registers the
		// TimeLogManager listener that loads and shows U-shape ads, supplies the video clock, then
		// starts the log in the modes chosen during extraction.
		TimeLogManager.getInstance().setTimeLogListener(new TimeLogManager.TimeLogListener() {
			@Override
			public void onRefreshError(TimeLogManager.Error error) {
			}

			@Override
			public void onRefreshComplete() {
			}

			@Override
			public void onLoadLiveAd(long dfn, int part, int revertProgram, int eventID, HashMap<String, String> custParam, int initSeconds) {
			}

			@Override
			public void onFinishedLiveAd(long finishTime, long endTimeOffset) {

			}

			@Override
			public void onFinishedAd() {
			}

			@Override
			public void onShowLiveAd(long time, long breakStart, boolean succesfullyLiveEnd,
									 long breakDuration, int matrixType, int videoLevel, int adLevel) {
			}

			@Override
			public void onLoadAd(long loadTime, long startTime, TimeLogManager.UwallType uwallType, String partNum, String dfn,
								 String action, HashMap<String, String> custParam, HashMap<String, String> params) {
				// The uwall type picks which bundle reinitializes the ad unit before the load.
				// FLASHSYNC passes its event params into the custom parameters. With an unknown
				// type or a missing bundle, the load uses the unit initialized last.
				if (null != uwallType) {
					if (uwallType == TimeLogManager.UwallType.SCTE) {
						if (adBundleMap.containsKey(AdNature.Uwall)) {
							AdBundle bundle = adBundleMap.get(AdNature.Uwall);
							if (null != bundle && null != currentlyAssociatedActivity) {
								TVBAdManager.getInstance(currentlyAssociatedActivity).initAd(bundle.getAdUnit(), bundle.getTemplateId(), bundle.generateCustParamsForUShapeAd());
							}
						}
					} else if (uwallType == TimeLogManager.UwallType.PRESET) {
						if (adBundleMap.containsKey(AdNature.PresetUwall)) {
							AdBundle bundle = adBundleMap.get(AdNature.PresetUwall);
							if (null != bundle && null != currentlyAssociatedActivity) {
								TVBAdManager.getInstance(currentlyAssociatedActivity).initAd(bundle.getAdUnit(), bundle.getTemplateId(), bundle.generateCustParamsForUShapeAd());
							}
						}
					} else if (uwallType == TimeLogManager.UwallType.FLASHSYNC) {
						if (adBundleMap.containsKey(AdNature.FlashSyncUwall)) {
							AdBundle bundle = adBundleMap.get(AdNature.FlashSyncUwall);
							if (null != bundle && null != currentlyAssociatedActivity) {
								TVBAdManager.getInstance(currentlyAssociatedActivity).initAd(bundle.getAdUnit(), bundle.getTemplateId(), bundle.generateCustParamsForFlashSyncUwallAd(params));
							}
						}
					}
				}

				TVBAdManager.getInstance(currentlyAssociatedActivity).loadAd(false, partNum, dfn, action, custParam, new TVBAdManager.Callback(){

					@Override
					public void onAdStartLoad() {
						if (null != lifeCycleListener) lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_START_LOAD);
					}

					@Override
					public void onAdReady(NativeCustomTemplateAd ad) {
						// A replaced ad has the callback of its image drawable cleared and is
						// destroyed before the new ad is stored. loadAded then tells the log that
						// an ad is ready.
						if (NativePlayerFragment.this.mUshapeAd != null) {
							NativeAd.Image templeteImage = NativePlayerFragment.this.mUshapeAd.getImage("Image");
							if (templeteImage != null) {
								Drawable imageDrawable = templeteImage.getDrawable();
								if (imageDrawable != null) imageDrawable.setCallback(null);
							}
							TVBAdManager.getInstance(getContext()).destroyMethod(NativePlayerFragment.this.mUshapeAd);
							NativePlayerFragment.this.mUshapeAd = null;
						}
						NativePlayerFragment.this.mUshapeAd = ad;
						if (NativePlayerFragment.this.mUshapeAd != null) {
							String duration = (String) NativePlayerFragment.this.mUshapeAd.getText("Duration");
							// The Duration text is in seconds, so "10" sets mLiveAdDisplayTime to
							// 10000 ms for the auto hide in showUshape.
							if (!TextUtils.isEmpty(duration)) mLiveAdDisplayTime = Long.parseLong(duration) * 1000;
						}
						TimeLogManager.getInstance().loadAded();
					}

					@Override
					public void onAdClick() {
						// The click report uses the URI of the Image asset and falls back to the
						// ImageURL text.
						if (null != lifeCycleListener && null != NativePlayerFragment.this.mUshapeAd) {
							if (NativePlayerFragment.this.mUshapeAd.getImage("Image") != null) {
								NativeAd.Image templeteImage = NativePlayerFragment.this.mUshapeAd.getImage("Image");
			                    if (templeteImage != null) {
			                        String url = templeteImage.getUri().toString();
			                        lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_CLICK, url);
								}
									
							} else if (!TextUtils.isEmpty(NativePlayerFragment.this.mUshapeAd.getText("ImageURL"))) {
								String url = NativePlayerFragment.this.mUshapeAd.getText("ImageURL").toString();
								if (null != lifeCycleListener) {
									lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_CLICK, url);
								}
							}
						}
					}
					
				});
			}

			@Override
			public void onShowAd() {
				// The log decides when the loaded U-shape appears, and showUshape then checks its
				// own conditions.
				showUshape();
			}
		});
		
		TimeLogManager.getInstance().setVideoTimeProvider(new TimeLogManager.VideoTimeProvider() {

            // Live ads are timed against the stream's date time and VOD against the playback
            // position. -1 means there is no player.
            @Override
            public long getVideoTime() {
            	if (null != player) {
            		return isLive ? player.getCurrentDateTime() : player.getPosition() ;
            	}
                return -1;
            }

            @Override
            public boolean canShowLiveAd() {
                // Return true if advertisement is show able
                return false;
            }
        });
		// The modes are set before start is called, and the point lists after it. VOD U-shape mode
		// uses break points, other modes use the preset U-shape points, and NON_SCTE live ads also
		// get the preset roll points.
		TimeLogManager.getInstance().setUshapeMode(mLiveAdUshapeMode);
		TimeLogManager.getInstance().setLiveAdMode(mLiveAdMode);
		TimeLogManager.getInstance().start(currentlyAssociatedActivity, "");
		if (mLiveAdUshapeMode == TimeLogManager.TimeLogMode.VOD) {
			TimeLogManager.getInstance().setBreakPointList(ushapeVodBreakPointList);
		} else {
			TimeLogManager.getInstance().setInterval(mPresetUwallAdEventPoints);
		}
		if (mLiveAdMode == TimeLogManager.TimeLogMode.NON_SCTE) {
			TimeLogManager.getInstance().setLiveAdInterval(mPresetRollAdEventPoints);
		}
	}
	
	
	/**
	 * A new IMAManager is created on each initialize. This fragment is its AdPlayerControl, so IMA
	 * drives the shared player through loadAd, playAd, pauseAd and stopAd.
	 */
	private void initIMA() {
		imaManager = new IMAManager(currentlyAssociatedActivity);
		imaManager.setAdPlayerControl(this);
		imaManager.setAdUiContainer(adUiContainer);
		imaManager.setAdSite("app.site.example");
		imaManager.setEnableOMID(enableOMID);
	}
	
	private void initPlayer(View root) {
		// A player kept from updateVideo, which releases it but does not null it, is reused.
		// Otherwise a NativePlayer is created.
		if (null == player) {
			player = new NativePlayer(currentlyAssociatedActivity);
		}

		player.setSoftWare(isSoftWare);
		player.toggleVMXEnv(vmx_env);
		player.toggleDrmType(drmType);
		if (null != playerController) {
			player.setPlayerController(playerController);
		}
		player.setOnMediaPlayerListener(this);
		player.setUserToken(memberToken);

		Log.e(TAG, "initPlayer() surfaceView");
		if (null != chapterUIController) {
			chapterUIController.setAdaptivePlayer(player);
		}

		if (null != settingUIController) {
			settingUIController.setAdaptivePlayer(player);
		}

		if (null != watemarkUIController) {
			watemarkUIController.setAdaptivePlayer(player);
		}

		if (null != networkConnectUIController) {
			Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
			networkConnectUIController.setAdaptivePlayer(player);
		}

		if (null != subtitleUIController) {
			subtitleUIController.setAdaptivePlayer(player);
			((NativePlayer) player).setSubtitleController(subtitleUIController);
		}

		// Overlays are added in this order, and a FrameLayout draws later children on top. The
		// subtitle layer is therefore lowest and the next-episode control highest.
		if (null != subtitleUIController) {
			((ViewGroup)root).addView(subtitleUIController.getContainerView());
		}
		
		if (null != playerController) {
			((ViewGroup)root).addView(playerController.getContainerView());
		}
		
		if (null != settingUIController) {
			((ViewGroup)root).addView(settingUIController.getContainerView());
		}
		
		if (null != chapterUIController) {
			((ViewGroup)root).addView(chapterUIController.getContainerView());
		}
		
		if (null != watemarkUIController) {
			((ViewGroup)root).addView(watemarkUIController.getContainerView());
		}
		
		if (null != networkConnectUIController) {
			Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
			((ViewGroup)root).addView(networkConnectUIController.getContainerView());
		}
		
		if (null != playerGesture) {
			((ViewGroup)root).addView(playerGesture);
		}

		if (null != nextEpisodeUIController) {
			nextEpisodeUIController.setAdaptivePlayer(player);
			((ViewGroup)root).addView(nextEpisodeUIController.getContainerView());
		}
		
		if (null != playerGesture) {
			player.setPlayerGesture(playerGesture);
		}

		// The renderer is found inside the player container. This fragment handles its touches,
		// and setSurface hands it to the player.
		mVideoRendererView = (VideoRenderer) root.findViewById(R.id.video_renderer);
		mVideoRendererView.setOnTouchListener(this);
		player.setSurface(mVideoRendererView);
		mVideoRendererView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the main video into the shared player after an ad break, an ad failure or the ad
	 * timeout. It first releases whatever the player held, hides the STB skip layout and empties
	 * the ad container.
	 */
	private void playMainVideo() {
		isPressPause = false;
		if (isEnd) {
			return;
		}
		final AdaptivePlayer player = this.player;
		if (null != player) {
			player.release();
		}
		
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
			if (null != getView() && null != getView().findViewById(R.id.skip_ad_layout)) {
				getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
			}
		}

		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_START);
		}

		loadingProgressBar(true);
		
		if (null != adUiContainer) {
			adUiContainer.removeAllViews();
		}
		
		if (mAm == null) {
			Log.e(TAG, "the AudioManager is null, so return");
			return;
		}
		
		boolean request = requestFocus();
		if (!request) {
			if (null != lifeCycleListener) {
				// Warning: focus is locked by other app, ErrorCode = 10005
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10005), videoUrl);
			}
			return;
		}
		// The flag switches to main content only after focus is granted, so onPrepared treats the
		// next prepared source as the main video.
		isPlayingInstreamAd = false;
		YouboraManager.getInstance(currentlyAssociatedActivity).setPlayingInstreamAdStatus(isPlayingInstreamAd);
		final IMAManager imaManager = this.imaManager; 
		if (null != imaManager) {
			imaManager.checkSkipMid(startTime);
		}
		if (null != player) {
			// Negative durations are clamped to 0.
			player.setDuration(duration > 0 ? duration : 0);
			player.toggleVMXEnv(vmx_env);
			player.toggleDrmType(drmType);
			player.setStartTime(startTime);
			player.setVideoPath(videoUrl);
			player.setVideoAudioText(audio_language,subtitle_language);
			player.setUserToken(memberToken);
			if (subtitles != null) {
				if(hls_version>2 && !is_ttml){
					player.setSubtitle(null);
				}else{
					player.setSubtitle(subtitles);
				}
			}
			player.playVideo();
		}
		TimeLogManager.getInstance().resume();
	}

	/**
	 * Runs whenever the renderer surface is created. With a prepared source it resumes playback
	 * and tells IMA when an ad is on. Otherwise, once per initialize, it arms the ad timeout and
	 * requests ads.
	 */
	@Override
	public void onSurfaceCreated() {
		final AdaptivePlayer player = this.player;
		if (player != null) {
			if (player.isInPlaybackState()) {
				System.err.println("onSurfaceCreated resume");
				if (null != lifeCycleListener && !isPlayingInstreamAd) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				isPressPause = false;
				player.resume();
				if(isPlayingInstreamAd){
					if (null != imaManager && null != imaManager.getAdPlayerCallback()) {
						imaManager.getAdPlayerCallback().onResume();
					}
				}
			} else if (!isFrist) {
				isFrist = true;
				System.err.println("onSurfaceCreated isFrist");
				// videoUrl is reset to the original path, so quality or channel choices from a
				// previous video do not carry into the first load.
				videoUrl = videoPath;
				if (null != imaManager) {
					// The 5 s timeout is armed before initAdAgent, so a request that never answers
					// still ends in playMainVideo.
					if (null != imaVastHandler) {
						imaVastHandler.removeMessages(0);
						// Set time out handler
						imaVastHandler.sendEmptyMessageDelayed(0, IMA_TIME_OUT);
					}
					// In EPG mode an empty tag is passed and no ad request is reported.
					imaManager.initAdAgent(isEpgMode ? "" : adTag);
					if (!isEpgMode && null != lifeCycleListener && adBundleMap != null && adBundleMap.containsKey(AdNature.InStreamAd) && adBundleMap.get(AdNature.InStreamAd)!=null) {
						lifeCycleListener.onSoldaBexAction(VideoPlayerAction.INSTREAM_ADS_REQUEST, adBundleMap.get(AdNature.InStreamAd));
					}
				}
				// Key-up ads load only when a KeyUp bundle exists. The UI status callback is
				// registered so that hidden ad UI offers the key-up ad again.
				if(adBundleMap.containsKey(AdNature.KeyUp)){

					TVBAdManager.getInstance(currentlyAssociatedActivity).setAdUIStatusCallback(mAdUIStatusCallback);
					loadKeyUp();
				}
			}
		} else {
			System.err.println("onSurfaceCreated null");
		}
	}
	
	@Override
	public void onSizeChanged() {
		// Size changes are passed to every controller that lays out against the player size.
		if (null != chapterUIController) {
			chapterUIController.onConfigurationChanged();
		}

		if (null != settingUIController) {
			settingUIController.onConfigurationChanged();
		}

		if (null != nextEpisodeUIController) {
			nextEpisodeUIController.onConfigurationChanged();
		}

		if (null != watemarkUIController) {
			watemarkUIController.onConfigurationChanged();
		}

		if (null != networkConnectUIController) {
			Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
			networkConnectUIController.onConfigurationChanged();
		}
	}

	private void loadingProgressBar(final boolean isVisible) {
		// Does nothing until initialUIComponents has found the bar. Visibility is changed on the
		// handler's looper, so player callbacks from other threads still touch the view there.
		if (null == loadingProgressBar) {
			return;
		}
		mHandler.post(new Runnable() {
			public void run() {
				loadingProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * Progress task for the current main-video playback. Each main onPrepared replaces it with a
	 * new one.
	 */
	private CalMainVideoTime mCalMainVideoTime = null;
	/**
	 * Called for every source the shared player prepares, whether ad or main video. The flag
	 * decides which start-up path runs.
	 */
	@Override
	public void onPrepared(AdaptivePlayer mp) {
		trackingController.doSoldaBexVideoTracking("video prepared");
		loadingProgressBar(false);
		// Preparation clears the background flag, so a later focus gain resumes normally.
		isCallinBackground = false;
		if (mp != null) {
			// A player prepared after onDestroy is released at once.
			if (isEnd) {
				if (null != mp) {
					mp.release();
				}
				return;
			}
			// While the fragment is paused the player is left prepared but not started.
			// onSurfaceCreated resumes it once it is in a playback state.
			if (!isPause) {
				mp.resume();
			}
			
			if (null != lifeCycleListener && !isPlayingInstreamAd) {
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			
			isPressPause = false;
			
			final IMAManager imaManager = this.imaManager;
			// For an ad, IMA is told playback started. For main content the watermark, heart beat,
			// captions and controls start.
			if (null != imaManager && isPlayingInstreamAd) {
				imaManager.getAdPlayerCallback().onPlay();
				imaManager.getAdPlayerCallback().onResume();
			} else if (!isPlayingInstreamAd) {
				final WatermarkUIController watemarkUIController = this.watemarkUIController;
				
				if  (null != watemarkUIController && watermarkEnable) {
					watemarkUIController.playWaterMark();
				}
				
				// Play main video
				Log.e(TAG, "onPrepared(): play main video, start heart beat");
				// Start heart beat
				if (heartBeatTimer == null && heartbeatEnable) {
					heartBeatTimer = new Timer(true);
					heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
				}
				
				final SubtitleUIController subtitleUIController = this.subtitleUIController;
				if (null != subtitleUIController) {
					subtitleUIController.showCaptionString();
				}
				
				final STBPlayerUIController playerController = this.playerController;
				if (null != playerController) {
					playerController.enableUI();
				}
				if (!isLive) {
					PlayerGesture playerGesture = this.playerGesture;
					SharedPreferences sharedPreferences = this.sharedPreferences;
					if (null != playerGesture && null != sharedPreferences) {
						// The gesture hint shows once for the app's preferences. The flag is
						// committed before the hint is shown, and STB never shows it.
						if (!sharedPreferences.getBoolean("GESTURE_ICON_SHOW", false)) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("GESTURE_ICON_SHOW", true);
							editor.commit();
							if (VideoPlayerFactory.getDeviceType() != null &&
								VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
								playerGesture.showPlayerGestureIcon();
							}
						}
					}
				}

				
				// Any earlier progress task is cancelled first, so only one loop polls the player.
				if(null!=mCalMainVideoTime)mCalMainVideoTime.cancel(true);
				mCalMainVideoTime = null;
				mCalMainVideoTime = new CalMainVideoTime(this);
				// executeOnExecutor exists from API 11, which follows GINGERBREAD_MR1. Older
				// systems use execute.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					mCalMainVideoTime.executeOnExecutor(FULL_TASK_EXECUTOR);
				} else {
					mCalMainVideoTime.execute();
				}
				
				// Runs on every main-video preparation, including reloads after a quality change,
				// so TimeLogManager start is called again each time.
				initLiveAd();
			}
		}
	}

	/**
	 * The end of an ad is reported to IMA and to the listener. At the end of the main video,
	 * contentComplete lets IMA play a post-roll.
	 */
	@Override
	public void onCompletion(AdaptivePlayer mp) {
		System.err.println("onCompletion");
		final AdaptivePlayer player = this.player;
		// The player is released only at the end of main content. At the end of an ad it is kept.
		if (null != player) {
			if (!isPlayingInstreamAd) {
				player.release();
			}
		}
		final IMAManager imaManager = this.imaManager;
		// MAIN_VIDEO_COMPLETION is sent here only when there is no post-roll. With a post-roll,
		// onFinishedVideoAd sends it.
		if (null != imaManager && isPlayingInstreamAd) {
			imaManager.getAdPlayerCallback().onEnded();
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STREAM_AD_END);
		} else {
			trackingController.doSoldaBexVideoTracking("video end");
			if (null != imaManager) {
				imaManager.contentComplete();
			}
			if (null == imaManager || (null != imaManager && !imaManager.hasPostRoll())) {
				if (null != lifeCycleListener) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
				}
			}
			YouboraManager.getInstance(currentlyAssociatedActivity).endedHandler();
		}
	}

	/**
	 * Any error releases the player. The error is then routed like a completion: to IMA with
	 * IN_STRRAM_AD_ERROR during an ad, otherwise to MAIN_VIDEO_ERROR, the analytics error handler
	 * and stopMonitor.
	 */
	@Override
	public void onError(AdaptivePlayer mp, int arg1, int arg2, int errorCode) {
		System.err.println("onError"+"arg1:"+arg1+" arg2:"+arg2+" errorCode:"+errorCode);
		isPressPause = false;
		if (null != player) {
			player.release();
		}
		final IMAManager imaManager = this.imaManager;
		if (null != imaManager && isPlayingInstreamAd) {
			imaManager.getAdPlayerCallback().onError();
			if (null != lifeCycleListener) {
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onSoldaBexError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode), videoUrl);
			}
		} else {
			trackingController.doSoldaBexVideoTracking("video end");
			if (null != lifeCycleListener) {
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoUrl);
			}
			YouboraManager.getInstance(currentlyAssociatedActivity).errorHandler(null);
			YouboraManager.getInstance(currentlyAssociatedActivity).stopMonitor();
		}
	}

	/**
	 * Reports arg1 as the code without changing the status or releasing the player.
	 */
	@Override
	public void onCodedError(AdaptivePlayer mp, int arg1, int arg2) {
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(arg1), videoUrl);
		}
	}

	/**
	 * Reports arg2 as the code with the MAIN_VIDEO_ERROR status. The player is not released here.
	 */
	@Override
	public void onDRMError(AdaptivePlayer mp, int arg1, int arg2) {
		trackingController.doSoldaBexVideoTracking("video end");
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(arg2), videoUrl);
		}
	}
	
	@Override
	public void onSeekStart(AdaptivePlayer ap) {
		loadingProgressBar(true);

	}

	/**
	 * If the user had paused, a finished seek counts as playing again: PLAY is reported for main
	 * content and the pause flag is cleared.
	 */
	@Override
	public void onSeekComplete(AdaptivePlayer ap) {
		loadingProgressBar(false);
		if (isPressPause && null != ap) {
			if (null != lifeCycleListener && !isPlayingInstreamAd) {
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			isPressPause = false;
		}
	}
	
	@Override
	public void onSeekError(AdaptivePlayer ap) {
	}
	
	@Override
	public void onPreViewStarted(AdaptivePlayer ap, long previewDurationMs) {
	}
	
	@Override
	public void onPreViewStopped(AdaptivePlayer ap, long previewDurationMs) {
	}

	@Override
	public void onVideoResume() {
		
	}

	@Override
	public void onVideoStart() {
		
	}
	
	/**
	 * Called before an ad plays. On STB the captions are only hidden, so they can be shown again.
	 * Elsewhere the caption text is cleared.
	 */
	public void hideAllController(){
		if(subtitleUIController!=null){
			if(VideoPlayerFactory.getDeviceType()!=VideoPlayerFactory.DeviceType.STB) {
				subtitleUIController.clearCaptionString();
			} else {
				subtitleUIController.hideCaptionString();
			}
		}
		if (null != playerController) {
			playerController.disableUI();
		}
		if (null != settingUIController) {
			settingUIController.hide();
		}
		if (null != chapterUIController) {
			chapterUIController.hide();
		}
		if (null != nextEpisodeUIController) {
			nextEpisodeUIController.hide();
		}
		if (null != watemarkUIController) {
			watemarkUIController.hide();
		}
	}

	/**
	 * Called by IMA with the media path of the next ad.
	 */
	@Override
	public void loadAd(final String path, AdPodInfo clientAdPodInfo) {
		Log.d(TAG, "loadAd isPreRoll:" + isPreRoll + " isEpgMode:" + isEpgMode);
		// On STB in EPG mode the ad is skipped by telling IMA it ended, and the break no longer
		// counts as a pre-roll.
		if (VideoPlayerFactory.DeviceType.STB == VideoPlayerFactory.getDeviceType() && isEpgMode) {
			if (null != imaManager) {
				imaManager.getAdPlayerCallback().onEnded();
			}
			isPreRoll = false;
			return;
		}
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
			if (null != getView() && null != getView().findViewById(R.id.skip_ad_layout)) {
				getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
			}
		}
		
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.REACH_REPORT_INSTREAM_ADS, path, isPreRoll);
		}
		// STB fetches the ad through AdDownloadManager and plays the local file when one is
		// returned. An empty path or a download error falls back to streaming from path.
		if(VideoPlayerFactory.getDeviceType()==VideoPlayerFactory.DeviceType.STB) {

			AdDownloadManager.GetAdCallback callback = new AdDownloadManager.GetAdCallback() {

				@Override
				public void onAdDownloadComplete(String localPath) {
					Log.d(TAG, "onAdDownloadComplete" + localPath);
					if (!TextUtils.isEmpty(localPath)) {
						gotoPlayAd(localPath);
					} else {
						gotoPlayAd(path);
					}
				}

				@Override
				public void onAdDownloadError(AdDownloadManager.AdError error) {
					// The error is reported only while IMA exists and an ad is playing. The ad is
					// then tried from the remote path in either case.
					if (null != imaManager && isPlayingInstreamAd) {
						// A digit per failure kind is appended to 12303 as a string:
						// AD_FILE_DELETED 0, NETWORK_ERROR 1, NO_AD_AVAILABLE 2, GENERAL_ERROR 3.
						// NETWORK_ERROR gives 123031. A null error keeps 12303, and an unlisted
						// kind appends 0.
						int errorCode = 12303;
						if (null != error) {
							int errorValue = 0;
							if (error == AdDownloadManager.AdError.AD_FILE_DELETED) {
								errorValue = 0;
							} else if (error == AdDownloadManager.AdError.NETWORK_ERROR) {
								errorValue = 1;
							} else if (error == AdDownloadManager.AdError.NO_AD_AVAILABLE) {
								errorValue = 2;
							} else if (error == AdDownloadManager.AdError.GENERAL_ERROR) {
								errorValue = 3;
							}
							errorCode = Integer.parseInt("12303" + errorValue);
						}
						if (null != lifeCycleListener) {
							lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
							lifeCycleListener.onSoldaBexError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode), videoUrl);
						}
					}
					gotoPlayAd(path);
				}

			};
			AdDownloadManager.getInstance().getAd(currentlyAssociatedActivity.getApplicationContext(), path, callback);
		} else {
			gotoPlayAd(path);
		}
	}
	/**
	 * Loads one in-stream ad into the shared player, after clearing the display ads and the main
	 * controls so the ad plays without overlays.
	 */
	private void gotoPlayAd(String path){
		Log.e(TAG, "loadAd()");
		if (isShowUshape) {
			hideUshape();
		}

		hideKeyUp();
		
		// An ad has arrived, so the VAST timeout is cancelled.
		if (null != imaVastHandler) {
			imaVastHandler.removeMessages(0);
		}
		if (null != player && player.isInPlaybackState() && null != playerController && !isLive) {
			playerController.removeSeekMessage();
		}

		if (watemarkUIController != null) {
			watemarkUIController.pauseWaterMark();
		}
		hideAllController();
		// Display progress
		loadingProgressBar(true);
		
		final AdaptivePlayer player = this.player;
		if (null != player) {
			// The main position is saved into startTime only while main content plays. A second ad
			// in the same break therefore does not overwrite it with an ad position, and
			// playMainVideo resumes from it.
			if (!isPlayingInstreamAd) {
				startTime = player.getPosition();
				Log.e(TAG, "loadAd() startTime" + startTime);
			}
		}
		
		if (mAm == null) {
			Log.e(TAG, "the AudioManager is null, so return");
			return;
		}
		
		boolean request = requestFocus();
		if (!request) {
			if (null != lifeCycleListener) {
				// Focus is locked by other application //ErrorCode = 10005
				lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onSoldaBexError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(10005), videoUrl);
			}
			return;
		}
		
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STREAM_AD_START, isPreRoll);
		}
		
		YouboraManager youbora = YouboraManager.getInstance(currentlyAssociatedActivity);
		// Pause main video
		youbora.pauseHandler();
		// Set ignore flag
		youbora.ignoringAdHandler();
		
		// The flag is set before playVideo so onPrepared sends this source to IMA. Ads load as
		// plain media from position 0, without subtitles or a store path.
		if (null != player) {
			isPlayingInstreamAd = true;
			youbora.setPlayingInstreamAdStatus(isPlayingInstreamAd);
			player.setDuration(0);
			player.setStartTime(0);
			player.toggleDrmType(VideoPlayerFactory.DrmType.PLAIN);
			player.setVideoPath(path);
			// No subtitles while playing an ad
			player.setSubtitle(null);
			player.setStorePath(null);
			player.playVideo();
		}
		
		// The time log pauses for the ad, and playMainVideo resumes it.
		TimeLogManager.getInstance().pause();
	}

	/**
	 * Only notifies IMA's callback. The shared player itself is started in onPrepared.
	 */
	@Override
	public void playAd(int contentPosition) {
		Log.e(TAG, "playAd()");
		final IMAManager imaManager = this.imaManager;
		if (null != imaManager) {
			if (imaManager.getAdPlayerCallback() != null) {
				imaManager.getAdPlayerCallback().onPlay();
				imaManager.getAdPlayerCallback().onResume();
			}
		}
	}

	@Override
	public void pauseAd() {
		Log.e(TAG, "pauseAd()");
		final AdaptivePlayer player = this.player;
		if (null != player) {
			player.pause();
		}
		final IMAManager imaManager = this.imaManager;
		if (null != imaManager) {
			if (imaManager.getAdPlayerCallback() != null) {
				imaManager.getAdPlayerCallback().onPause();
			}
		}
	}

	/**
	 * Only hides the STB skip layout and leaves the player as it is.
	 */
	@Override
	public void stopAd() {
		Log.e(TAG, "stopAd()");
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
			if (null != getView() && null != getView().findViewById(R.id.skip_ad_layout)) {
				getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Ends the ad state. For VOD with a post-roll, this is where MAIN_VIDEO_COMPLETION is sent,
	 * covering the case that onCompletion skips.
	 */
	@Override
	public void onFinishedVideoAd() {
		Log.e(TAG, "onFinishedVideoAd()");
		isPlayingInstreamAd = false;
		if (!isLive) {
			if (null != imaManager && imaManager.hasPostRoll()) {
				if (null != lifeCycleListener) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
				}
			}
		}
	}

	@Override
	public void onVideoAdFetchSuccess() {
		Log.e(TAG, "onVideoAdFetchSuccess()");
	}

	/**
	 * Treated as the end of the ad break. The saved position is refreshed if main content was
	 * playing, the timeout is cleared and analytics leave the ignored-ad state. The main video
	 * then plays and the key-up ad is offered.
	 */
	@Override
	public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError obj) {
		Log.e(TAG, "onVideoAdFetchFailure()");
		
		final AdaptivePlayer player = this.player;
		if (null != player) {
			if (!isPlayingInstreamAd) {
				startTime = player.getPosition();
			}
		}
		
		if (null != imaVastHandler) {
			imaVastHandler.removeMessages(0);
		}
		
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_SET_COMPLETED);
		}
		
		if (isPlayingInstreamAd) {
			if (currentlyAssociatedActivity != null) {
				YouboraManager.getInstance(currentlyAssociatedActivity).ignoredAdHandler();
				YouboraManager.getInstance(currentlyAssociatedActivity).resumeHandler();
			}
		}
		isPlayingInstreamAd = false;
		if (isPreRoll) {
			isPreRoll = false;
		}
		playMainVideo();
		showKeyUp();
	}

	/**
	 * Passes the ad response counts and timing to both tracking and the lifecycle listener. The
	 * listener also gets the message.
	 */
	@Override
	public void onVideoAdsEventResponse(boolean isRequestSuccess,
			int totalAdsBreakPoint, int currentAdsBreakPiont, int totalAdsInBreakPoint, double adsTiming, String message) {
		if(null!=trackingController){
			trackingController.doTvbInStreamAdTracking(
					VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE,
					isRequestSuccess, totalAdsBreakPoint, currentAdsBreakPiont,
					totalAdsInBreakPoint, adsTiming);
		}
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.INSTREAM_ADS_RESPONSE,
					isRequestSuccess, totalAdsBreakPoint, currentAdsBreakPiont,
					totalAdsInBreakPoint, adsTiming, message);
		}
	}
	
	@Override
	public void onVideoAdsDataSendingRequest() {
		if(null!=trackingController){
			trackingController.doTvbInStreamAdTracking(
					VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
		}
	}

	@Override
	public void onVideoAdsDataResponese(boolean isRequestSuccess) {
		if(null!=trackingController){
			trackingController.doTvbInStreamAdTracking(
					VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE, isRequestSuccess);
		}
	}

	/**
	 * On STB, the skip layout is shown.
	 */
	@Override
	public void onVideoAdsSkip() {
		if (null != lifeCycleListener) {
			lifeCycleListener.onSoldaBexAction(VideoPlayerAction.ADS_SKIP);
		}
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
			if (null != getView() && null != getView().findViewById(R.id.skip_ad_layout)) {
				getView().findViewById(R.id.skip_ad_layout).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onVideoAdsError(int errorCode) {
	}

	@Override
	public void onVideoAdClickThrough(AdEvent event) {
	}

	@Override
	public void onAdsTimeOut(String message) {
	}

	/**
	 * Music stream volume as a percentage, with integer division. Volume 7 of a maximum 15 gives
	 * 100 × 7 / 15 = 46. Math.max(1, …) avoids dividing by zero when the maximum is 0, and a
	 * missing audio manager gives 0.
	 */
	@Override
	public int getVolume() {
		return mAm == null ? 0 : 100 * mAm.getStreamVolume(AudioManager.STREAM_MUSIC) / Math.max(1, mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
	}

	@Override
	public boolean canLoadAd() {
		return false;
	}

	@Override
	public String getVideoPath() {
		return videoPath;
	}

	@Override
	public void changeQuality(String value, String uri, HashMap<String, String> mDictionary) {
	}

	/**
	 * Message 0 is the 5 s ad timeout armed in onSurfaceCreated. When it fires, IMA is destroyed,
	 * the pre-roll state is cleared and the main video starts, so an ad server that never answers
	 * does not block playback.
	 */
	private Handler imaVastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // time out
				Log.e(TAG, "ima vast timeout");
				if (null != imaManager) {
					imaManager.destory();
					imaManager = null;
				}
				isPlayingInstreamAd = false;
				if (isPreRoll) {
					isPreRoll = false;
				}
				playMainVideo();
			}
		}
	};

	/**
	 * While paused during an ad, fixed values are returned: 60 for durations and 10 for positions.
	 * Otherwise the player's value is returned, or 0 without a player.
	 */
	@Override
	public int getPlayerDuration() {
		if (isPause && isPlayingInstreamAd) {
			return 60;
		}
		
		if (null == player) return 0;
		return player.getDuration();
	}

	@Override
	public int getPlayerCurrentPosition() {
		if (isPause && isPlayingInstreamAd) {
			return 10;
		}
		
		if (null == player) return 0;
		return player.getPosition();
	}

	/**
	 * Outside an ad, both ad getters report 0.
	 */
	@Override
	public int getAdDuration() {		
		if (isPause && isPlayingInstreamAd) {
			return 60;
		}
		
		if (null != player && isPlayingInstreamAd) {
			return player.getDuration();
		}
		
		return 0;
	}

	@Override
	public int getAdCurrentPosition() {
		if (isPause && isPlayingInstreamAd) {
			return 10;
		}
		
		if (null != player && isPlayingInstreamAd) {
			return player.getPosition();
		}
		return 0;
	}

	@Override
	public int getPosition() {
		if (null == player) return 0;
		return player.getPosition();
	}
	
	@Override
	public AdaptivePlayer getPlayer() {
		return this.player;
	}
	
	/**
	 * Shows the U-shape around the shrunken player for mLiveAdDisplayTime.
	 */
	private void showUshape() {
		Log.d("Ads", "showUshape mUshapeDisplayerStatus" + mUshapeDisplayerStatus + " isPlayingInstreamAd:" + isPlayingInstreamAd);
		// A disabled status only records isDisableShowUshape. During an in-stream ad nothing is
		// shown, and in NON_SCTE mode the log is marked as shown.
		if (mUshapeDisplayerStatus == DisplayStatus.USHAPE_DISABLE) {
			isDisableShowUshape = true;
       		return;
		}
		if (isPlayingInstreamAd) {
			if (mLiveAdUshapeMode == TimeLogManager.TimeLogMode.NON_SCTE) {
				TimeLogManager.getInstance().showAded();
			}
			return;
		}

		// The log is marked as showing, then paused. On the handler thread the player is shrunk
		// into the U-shape layout and any key-up ad on screen is dismissed.
		TimeLogManager.getInstance().showAding();
       	isShowUshape = true;
		TVBAdManager.getInstance(currentlyAssociatedActivity).setShapeShowStatus(isShowUshape);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != mUshapeAd) {
					if (null != lifeCycleListener) {
						lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_SHOW);
					}
					
					if (null != mKeyUpAd && TVBKeyUpManager.getInstance(currentlyAssociatedActivity).isShowing()) {
						TVBKeyUpManager.getInstance(currentlyAssociatedActivity).dismissAd(adPlaceHolder, mKeyUpAd);
					}
					
					Log.d("Ads", "showUshape changePlayerSize");
					TVBAdManager.getInstance(currentlyAssociatedActivity).changePlayerSize(mVideoRendererView, adPlaceHolder, mUshapeAd, true);

					if (null != mUshapeAd && mUshapeAd.getImage("Image") != null) {
						NativeAd.Image templeteImage = mUshapeAd.getImage("Image");
	                    if (templeteImage != null) {
	                        String url = templeteImage.getUri().toString();
	                        if (null != lifeCycleListener) {
	                        	lifeCycleListener.onSoldaBexAction(VideoPlayerAction.REACH_REPORT_SHAPE, url);
	                        }
						}
					} else if (null != mUshapeAd && !TextUtils.isEmpty(mUshapeAd.getText("ImageURL"))) {
						String url = mUshapeAd.getText("ImageURL").toString();
						if (null != lifeCycleListener) {
                        	lifeCycleListener.onSoldaBexAction(VideoPlayerAction.REACH_REPORT_SHAPE, url);
                        }
					}	
				}
			}
		});
		TimeLogManager.getInstance().pause();
		//Auto hide U-Shape after the duration
		mLastLshapeShowTime = System.currentTimeMillis();
		// The earlier hide is removed before a new one is posted, so only one hide is pending.
		// With mLiveAdDisplayTime at 10000 the U-shape hides 10 s later, and 0 hides it on the
		// next handler pass.
		mHandler.removeCallbacks(ushapeHideRunnable);
		mHandler.postDelayed(ushapeHideRunnable, mLiveAdDisplayTime);
	}
	
	/**
	 * Cancels the pending auto hide. On the handler thread it then restores the full player size,
	 * resumes the time log and clears the show state. With no U-shape ad it fires the HIDED
	 * callback instead, so the key-up ad is offered.
	 */
	private void hideUshape() {
		mHandler.removeCallbacks(ushapeHideRunnable);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				lock.lock();
				try {
					if (null != mUshapeAd) {
						TVBAdManager.getInstance(currentlyAssociatedActivity).changePlayerSize(mVideoRendererView, adPlaceHolder, mUshapeAd, false);
						if (null != lifeCycleListener) {
							lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_HIDE);
						}
						// Off STB, the main controls are enabled again once the U-shape closes.
						if (VideoPlayerFactory.getDeviceType()!=VideoPlayerFactory.DeviceType.STB){
							if (null != playerController) {
								playerController.enableUI();
							}
						}
					} else {
						if (null != mAdUIStatusCallback) {
							mAdUIStatusCallback.onAdUIStatus(TVBAdManager.AdUIStatus.HIDED);
						}
					}
					TimeLogManager.getInstance().resume();
					TimeLogManager.getInstance().showAded();
					isShowUshape = false;
					mLastLshapeShowTime = -1;
					mLiveAdRemainingTime = -1;
					TVBAdManager.getInstance(currentlyAssociatedActivity).setShapeShowStatus(isShowUshape);
				} finally {
					lock.unlock();
				}
			}
		});
	}
	
	/**
	 * Called once the full ad is on screen. It switches the player to the full-ad layout, marks
	 * the U-shape closed and pauses the time log until hideUshapeFullAd resumes it.
	 */
	private synchronized void hideUshapeShowFullAd() {
		Log.d("Ads", "hideUshapeShowFullAd");
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (null != mUshapeAd) {
					TVBAdManager.getInstance(currentlyAssociatedActivity).changePlayerSizeForFull(mVideoRendererView, adPlaceHolder, mUshapeAd);
					if (null != lifeCycleListener) {
						lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_HIDE);
					}
					if (VideoPlayerFactory.getDeviceType()!=VideoPlayerFactory.DeviceType.STB){
						if (null != playerController) {
							playerController.enableUI();
						}
					}
					if (null != lifeCycleListener) {
						lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_FULL_SHOW, TVBAdManager.getInstance(currentlyAssociatedActivity).getClickthroughImage());
					}
				}
			}
		});
		TimeLogManager.getInstance().showAded();
		isShowUshape = false;
		TVBAdManager.getInstance(currentlyAssociatedActivity).setShapeShowStatus(isShowUshape);
		TimeLogManager.getInstance().pause();
	}
	
	private  synchronized void showUshapeFullAd() {
		Log.d("Ads", "showUshapeFullAd hasClickthroughImage" + TVBAdManager.getInstance(currentlyAssociatedActivity).hasClickthroughImage() + " isFullADDisplaying:" + TVBAdManager.getInstance(currentlyAssociatedActivity).isFullADDisplaying);
		// Runs only if the U-shape ad has a click-through image and no full ad is showing. The
		// click is recorded on the native ad and reported with the image URL before
		// displayerFullAd opens the full ad.
		if (TVBAdManager.getInstance(currentlyAssociatedActivity).hasClickthroughImage() && !TVBAdManager.getInstance(currentlyAssociatedActivity).isFullADDisplaying) {
			if (null != mUshapeAd) {
				mUshapeAd.performClick("ClickthroughImage");
			}
			if (null != lifeCycleListener && null != mUshapeAd) {
                if (mUshapeAd.getImage("Image") != null) {
					NativeAd.Image templeteImage = mUshapeAd.getImage("Image");
                    if (templeteImage != null) {
                        String url = templeteImage.getUri().toString();
                        lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_CLICK, url);
                    }
				} else if (!TextUtils.isEmpty(mUshapeAd.getText("ImageURL"))) {
				    String url = mUshapeAd.getText("ImageURL").toString();
				    if (null != lifeCycleListener) {
					    lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_CLICK, url);
                    }
			    }
            }
			TVBAdManager.getInstance(currentlyAssociatedActivity).displayerFullAd(adPlaceHolder, mUshapeAd, new NexStreamingPlayerFragment.UshapeFullAdCallback() {

				@Override
				public void onSuccess() {
					// The U-shape hide timer is dropped and playorpause toggles playback, pausing
					// a playing video. Captions are hidden and a close timer of
					// mUshapeFullExceedTime seconds is set, so 30 gives 30000 ms.
					Log.d("Ads", "showUshapeFullAd onSuccess");
					mHandler.removeCallbacks(ushapeHideRunnable);
					if (null != getPlayer() && getPlayer().isInPlaybackState() && null != playerController) {
						playerController.playorpause();
					}
					if (null != subtitleUIController) {
						subtitleUIController.hideCaptionString();
					}
					hideUshapeShowFullAd();
					
					mHandler.removeCallbacks(ushapeFullHideRunnable);
					if (mUshapeFullExceedTime > 0) {
						mHandler.postDelayed(ushapeFullHideRunnable, mUshapeFullExceedTime * 1000);
					}
				}

				@Override
				public void onError() {
					Log.d("Ads", "showUshapeFullAd onError");
				}
			});
		}
	}
	
	/**
	 * Acts only while a full ad is displayed and no U-shape is showing. It dismisses the full ad
	 * and toggles VOD playback back on. It shows the captions, reports the position as an exceed
	 * or a user hide, resumes the time log and offers the key-up ad again.
	 */
	private synchronized void hideUshapeFullAd(final boolean isExceed) {
		mHandler.removeCallbacks(ushapeFullHideRunnable);
		if (null != currentlyAssociatedActivity && TVBAdManager.getInstance(currentlyAssociatedActivity).isFullADDisplaying && !isShowUshape) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					TVBAdManager.getInstance(currentlyAssociatedActivity).dismissFullAd(adPlaceHolder, mUshapeAd);
					if (null != getPlayer() && getPlayer().isInPlaybackState() && null != playerController && !isLive) {
					    playerController.playorpause();
					}
					
					if (null != subtitleUIController) {
						subtitleUIController.showCaptionString();
					}
					long position = 0;
					if (null != player) {
						position = player.getPosition();
					}
					if (null != lifeCycleListener) {
						if (isExceed) {
							lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_FULL_EXCEED, position);
						} else {
							lifeCycleListener.onSoldaBexAction(VideoPlayerAction.USHAPE_FULL_HIDE, position);
						}
					}
					TimeLogManager.getInstance().resume();
					showKeyUp();
				}
			});

		}
	}
	
	/**
	 * Posted with mLiveAdDisplayTime by showUshape. hideUshape removes it, and so do onPause on
	 * STB and a successful full ad.
	 */
	Runnable ushapeHideRunnable = new Runnable() {
		
		@Override
		public void run() {
			hideUshape();
		}
	};
	
	/**
	 * Posted by the full-ad success path. It calls hideUshapeFullAd with isExceed true.
	 */
	Runnable ushapeFullHideRunnable = new Runnable() {
		
		@Override
		public void run() {
			hideUshapeFullAd(true);
		}
	};
	
	private void loadKeyUp() {
		TVBKeyUpManager.getInstance(currentlyAssociatedActivity).loadAd(false, "", "x", "x", new TVBKeyUpManager.Callback(){

			@Override
			public void onAdStartLoad() {
				if (null != lifeCycleListener) lifeCycleListener.onSoldaBexAction(VideoPlayerAction.KEY_UP_START_LOAD);
			}

			@Override
			public void onAdReady(NativeCustomTemplateAd ad) {
				// A null ad triggers one retry, and hasReLoadKeyUp is reset only in initialize, so
				// each video gets at most one. A null ad after the retry is stored, and showKeyUp
				// then skips it.
				if (null == ad && !hasReLoadKeyUp) {
					hasReLoadKeyUp = true;
					loadKeyUp();
				} else {
					// A previous key-up ad is destroyed before the new one replaces it.
					if (null != mKeyUpAd) {
						TVBAdManager.getInstance(getContext()).destroyMethod(mKeyUpAd);
						mKeyUpAd = null;
					}
					mKeyUpAd = ad;
					showKeyUp();
				}
			}

			@Override
			public void onAdClick() {
			}
			
		});
	}
	
	private void showKeyUp() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				lock.lock();
				try {
					// The key-up ad shows only for main content, and only when no U-shape is
					// showing or TVBAdManager reports its ad as displaying.
					if (null != mKeyUpAd
						&& !isPlayingInstreamAd
						&& (!isShowUshape || (isShowUshape && TVBAdManager.getInstance(currentlyAssociatedActivity).isADDisplaying))) {
						TVBKeyUpManager.getInstance(currentlyAssociatedActivity).displayAd(adPlaceHolder, mKeyUpAd);
					}
				} finally {
					lock.unlock();
				}
			}
		});
	}
	
	private void hideKeyUp() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Dismisses the ad only when the manager reports it showing.
				if (null != mKeyUpAd && TVBKeyUpManager.getInstance(currentlyAssociatedActivity).isShowing()) {
					TVBKeyUpManager.getInstance(currentlyAssociatedActivity).dismissAd(adPlaceHolder, mKeyUpAd);
				}
			}
		});
	}
	
	/**
	 * Hides the watermark 15 s after showWatermark and restarts the live watermark clock. With the
	 * default interval, the next live watermark appears 900 s after this hide.
	 */
	private Handler watermarkDisplayHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Remove watermark
			if (null != watemarkUIController) {
				watemarkUIController.hide();
			}
    		mCurrentTimeMillis = System.currentTimeMillis();
		}	
	};
	
	private void showWatermark() {
		// Returns while the watermark is already showing. Progress updates every 800 ms inside a
		// display window therefore do not push back the 15 s hide.
		if (watemarkUIController == null) return;
		
		if (watemarkUIController != null && watemarkUIController.isShow()) {
			return;
		}
		
		// Show watermark
		if (null != watemarkUIController) {
			watemarkUIController.show();
		}
		
		if (null != watermarkDisplayHandler) {
			watermarkDisplayHandler.removeMessages(0);
			// Remove watermark after 15 seconds
			watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15000);
		}
	}
	
	/**
	 * Polls the main video's position off the UI thread and publishes it for the seek-bar report,
	 * preview end, next-episode control and watermark. It holds the fragment through a weak
	 * reference so a finished fragment can be collected.
	 */
	protected static class CalMainVideoTime extends AsyncTask<String, Integer, Object> {
		private static final String TAG = "CalMainVideoTime";
		private WeakReference<NativePlayerFragment> mFragmentRef;
		int playbacktime = 0;
		int mDuration = 0;
		
		public CalMainVideoTime(NativePlayerFragment activity){
			mFragmentRef = new WeakReference<NativePlayerFragment>(activity);
		}
		
        @Override
        protected void onPreExecute() {
            NativePlayerFragment fragment = mFragmentRef.get();
            if(fragment!=null){
            	// mDuration is read once on the UI thread before the loop, so later duration
            	// changes are not seen.
            	if(fragment.player!=null) mDuration = fragment.getPlayerDuration();
            }
        }
        @Override
        protected Object doInBackground(String... params) {
        	try{
    			NativePlayerFragment fragment = mFragmentRef.get();

            	// Loops while the player has a prepared source, playback has not reached mDuration
            	// (live ignores this) and no ad plays. The non-short-circuit & evaluates every
            	// part. A VOD with mDuration 0 ends at once. Samples are taken every 800 ms, and
            	// only while playing.
            	while(fragment.player!=null && fragment.player.isInPlaybackState() & (playbacktime<mDuration||fragment.isLive) & !fragment.isPlayingInstreamAd){
        			try {
        				if (fragment.player.isPlaying()) {
        					if(playbacktime>fragment.player.getPosition()){
            					Log.e(TAG, "live error = playbacktime "+playbacktime+" getPosition"+fragment.player.getPosition());    						
        					}
        					playbacktime = fragment.player.getPosition();
        					publishProgress(playbacktime);
        				}
        				if(isCancelled())return null;
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			Thread.sleep(800);
            	}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... progresses) {
        	try{
	        	NativePlayerFragment fragment = mFragmentRef.get();
	        	if(fragment==null)return;
	        	
	        	if (fragment.player != null) {
	        		int currentPosition = 0;
	        		if(progresses!=null) {
	        			currentPosition = progresses[0];
	        			if (null != fragment.lifeCycleListener) {
	        				fragment.lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED, fragment.isLive ? fragment.player.getCurrentDateTime() : currentPosition);
	        			}
	        			Log.e(TAG, "onProgressUpdate(): currentPosition = "+ currentPosition);
						// A share-moment preview pauses once the position reaches its duration and
						// reports SHARING_END.
						if (fragment.isShareMoment && currentPosition >= mDuration && null != fragment.player) {
							fragment.player.pause();
							fragment.lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.SHARING_END);
						}
						
			        	// Within 10,000 ms of the end the next-episode control shows once. For
			        	// mDuration 1,800,000 that starts at 1,790,000. Seeking back out of that
			        	// window hides it again.
			        	if (mDuration - currentPosition <= 10000) {
			        		if (null != fragment.nextEpisodeUIController && !fragment.shownNextEpisode && !fragment.isShareMoment) {
			        			Log.e(TAG, "show next episode button");
			        			fragment.shownNextEpisode = true;
			        			fragment.nextEpisodeUIController.show();
		        			}
		        		} else if (null != fragment.nextEpisodeUIController && fragment.shownNextEpisode) {
		        			Log.e(TAG, "hide next episode button");
		        			fragment.shownNextEpisode = false;
		        			fragment.nextEpisodeUIController.hide();
		        		}

	        			if (fragment.isLive) {
		            		// With watemark_interval 900,000 and the clock started at t, the
		            		// watermark shows on the first update at or after t + 900,000. -1 then
		            		// blocks repeats until the hide handler restarts the clock.
		            		if (fragment.mCurrentTimeMillis == 0) {
		            			fragment.mCurrentTimeMillis = System.currentTimeMillis();
		            		}
		            		if (fragment.mCurrentTimeMillis != -1 && (System.currentTimeMillis() - fragment.mCurrentTimeMillis) >= fragment.watemark_interval) {
		            			fragment.mCurrentTimeMillis = -1;

		            			fragment.showWatermark();
		            		}
		            	} else {
		        			// VOD shows the watermark twice: when the position in whole seconds is
		        			// 60 or 61, and near the midpoint shifted by milliSecWatermark. With
		        			// mDuration 1,800,000 and a shift of 3000, secondWatermarkDisplayTime
		        			// is 903,000, so seconds 903 to 904 match.
		        			fragment.secondWatermarkDisplayTime = mDuration / 2 + fragment.milliSecWatermark;
		        			if (currentPosition / 1000 >= 1 * 60 && currentPosition / 1000 <= 1 * (60 + 1)) {
		        				Log.e(TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
		        				fragment.showWatermark();
		        			} else if (currentPosition / 1000 >= fragment.secondWatermarkDisplayTime / 1000 && 
		        					currentPosition / 1000 <= (fragment.secondWatermarkDisplayTime + 1000) / 1000) {
		        				Log.e(TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
		        				fragment.showWatermark();
		        			}
		        		}
		    		}
	            }
			}catch(Exception e){
				e.printStackTrace();
			}
        }

        @Override
        protected void onPostExecute(Object result) {
        	System.err.println("CalMainVideoTime:::onPostExecute");
        }
	}

	/**
	 * starOrientationtListener:(Used to open OrientationListener). <br/>
	 */
	private final void starOrientationtListener() {
		// Requests a screen orientation from the sensor angle, but only after the angle has moved
		// 45 to 270 degrees from the last applied one, and -1 is ignored. With lastPos 0 and angle
		// 100 the difference is 100, and 100 lies within 45 of 90, so reverse landscape is
		// requested on API 9+ and lastPos becomes 100. An angle of 350 differs by 350 and is
		// ignored.
		mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity,SensorManager.SENSOR_DELAY_NORMAL) {
			int lastPos = 0;
			@Override
			public void onOrientationChanged(int orientation) {
				if(orientation==-1){
					return;
				}
				
				final int diff = Math.abs(lastPos-orientation);
				if ((diff >= 45) && (diff <= 270)) {
					isLand = false;
					int value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
					// Ranges are checked in the order 90, 180, 270, so a boundary angle such as
					// 135 matches the earlier one. Angles outside all three fall back to portrait.
					if ((isInRange(orientation,90))) {
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
							value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						}else{
							value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						}
						isLand = true;
					} else if (isInRange(orientation,180)) {
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
							value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						}else{
							value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						}
						isLand = false;
					} else if (isInRange(orientation,270)) {
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
							value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						}else{
							value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						}
						isLand = true;
					} else {
						value =ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					}
					lastPos = orientation;
					currentlyAssociatedActivity.setRequestedOrientation(value);
				}
				
			}
		};
		mOrientationListener.enable();
	}

	/**
	 * True when the angle lies within 45 degrees either side of ran, inclusive, so isInRange(135,
	 * 90) is true.
	 */
	private boolean isInRange(int lastPos, int ran) {
	return Math.abs(ran-lastPos) <= 45;
	}
	
	/**
	 * A new task is built for each timer, because a TimerTask cannot be scheduled again. Each run
	 * sends one heart-beat request with the member token and uuid.
	 */
	private TimerTask getHeartBeatTask() {
		return new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
				MediaAPI.requestVideoHeartBeat(new MediaAPI.VideoHeartBeatListener() {
					
					@Override
					public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
						Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = "+status.name());
						boolean needToCloaseVideoPlayer = false;
						// KICK_OUT and USAGE_EXCEED_LIMIT each report their action and then tear
						// the player down. Any other status changes nothing.
						if (status == MediaAPI.HeartBeatStatus.KICK_OUT) {
							needToCloaseVideoPlayer = true;
							if (lifeCycleListener != null) {
								lifeCycleListener.onSoldaBexAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
							}
						} else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT) {
							needToCloaseVideoPlayer = true;
							if (lifeCycleListener != null) {
								lifeCycleListener.onSoldaBexAction(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
							}
						}					
						// The teardown matches updateVideo without reinitializing. The player is
						// released, IMA is destroyed, the overlays are removed and the timer is
						// cancelled, so no further requests are sent.
						if (needToCloaseVideoPlayer) {
							if (player != null) {
								player.release();
							}
							
							if (imaManager != null) {
								imaManager.destory();
								imaManager = null;
							}
							
							if (mVideoRendererView != null) {
								mVideoRendererView.setVisibility(View.GONE);
							}
							
							if (watemarkUIController != null) {
								watemarkUIController.destoryWaterMark();
							}
							
							if (null != subtitleUIController && null != playerContainer) {
								playerContainer.removeView(subtitleUIController.getContainerView());
							}
							
							if (null != playerController && null != playerContainer) {
								playerContainer.removeView(playerController.getContainerView());
							}
							
							if (null != settingUIController && null != playerContainer) {
								playerContainer.removeView(settingUIController.getContainerView());
							}
							
							if (null != chapterUIController && null != playerContainer) {
								playerContainer.removeView(chapterUIController.getContainerView());
							}
							
							if (null != nextEpisodeUIController && null != playerContainer) {
								playerContainer.removeView(nextEpisodeUIController.getContainerView());
							}
							
							if (null != watemarkUIController && null != playerContainer) {
								playerContainer.removeView(watemarkUIController.getContainerView());
							}
							
							if (null != playerGesture && null != playerContainer) {
								playerContainer.removeView(playerGesture);
							}
							
							watemarkUIController = null;
							nextEpisodeUIController = null;
							playerGesture = null;
							
							if (heartBeatTimer != null) {
								Log.e(TAG, "updateVideo(): cancel heart beat task");
								try {
									heartBeatTimer.cancel();
									heartBeatTimer.purge();
									heartBeatTimer = null;
								} catch (Exception e) {
									heartBeatTimer = null;
								}
							}
						}
					}
				}, memberToken, uuid, HEART_BEAT_INTERVAL);
			}
		};
	}
	
	/**
	 * Asks for full focus on the music stream. Only AUDIOFOCUS_REQUEST_GRANTED counts, and any
	 * other result makes the callers report error 10005.
	 */
	private boolean requestFocus() {
		int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		Log.e(TAG, "requestFocus" + result);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
	
	/**
	 * A transient loss pauses playback. A full loss also abandons focus, so playback stays paused
	 * until playMainVideo or gotoPlayAd calls requestFocus again.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			Log.e(TAG, "onAudioFocusChange" + focusChange);
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
				Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
				if (null != lifeCycleListener && !isPlayingInstreamAd) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}
				isPressPause = true;
				if (null != player && player.isInPlaybackState()) {
				    player.pause();
				}
			}else if (focusChange == AudioManager.AUDIOFOCUS_GAIN){
				// resume playback
				Log.e(TAG, "AUDIOFOCUS_GAIN");
				if (null != lifeCycleListener && !isPlayingInstreamAd) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				isPressPause = false;
				// After a return from the background, the first gain only clears
				// isCallinBackground and does not resume. The restart is left to onPrepared or the
				// surface callback.
				if (null != player && player.isInPlaybackState() && !isCallinBackground) {
					player.resume();
				}
				if (isCallinBackground) {
					isCallinBackground = false;
				}
			}else if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
				Log.e(TAG, "AUDIOFOCUS_LOSS");
				if (mAm != null) {
                    mAm.abandonAudioFocus(afChangeListener);
                }
				if (null != lifeCycleListener && !isPlayingInstreamAd) {
					lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}
				isPressPause = true;
				if (null != player && player.isInPlaybackState()) {
				    player.pause();
				}
			}
		}
	};

	/**
	 * Always returns true. Showing the player controller hides the key-up ad, and hiding it shows
	 * the ad again. The EPG status sets isEpgMode, which stops ad requests and STB ad playback.
	 */
	@Override
	public boolean setUIStatus(VideoPlayerUIComponent component,DisplayStatus status) {
		Log.i(TAG, "setUIStatus VideoPlayerUIComponent "+component+" DisplayStatus"+status);
		if(component==VideoPlayerUIComponent.FULL_SCREEN_BUTTON){
			if (null != playerController) playerController.setViewStatus(component,status);
			if (null != player) player.onConfigurationChanged();
		}else if(component==VideoPlayerUIComponent.PLAYER_UICONTROLLER){
			if (null != playerController) playerController.setViewStatus(component,status);
			if (status==DisplayStatus.SHOW_UICONTROLLER) {
				hideKeyUp();
			} else if (status==DisplayStatus.HIDE_UICONTROLLER) {
				showKeyUp();
			}
		}else if(component==VideoPlayerUIComponent.EPG){
			isEpgMode = status==DisplayStatus.SHOW_EPG;
		}
		return true;
	}

	/**
	 * Acts only on key down and outside ads. It returns false in every case, so the caller still
	 * receives the key.
	 */
	@Override
	public boolean onkeyevent(View v, int keyCode, KeyEvent event) {
		if (isPlayingInstreamAd) return false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://press back to hide
				hideUshapeFullAd(false);
				break;
			// Center opens the full U-shape ad when one is showing. Otherwise it calls adsSkip on
			// IMA.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (null != currentlyAssociatedActivity && isShowUshape) {
					showUshapeFullAd();
				} else {
					if (null != imaManager) {
						imaManager.adsSkip();
					}
				}
				break;
			// Red toggles play and pause, green stops, and yellow and blue seek back and forward.
			// All four act only on VOD with a prepared source.
			case KeyEvent.KEYCODE_PROG_RED:
				if (player != null && player.isInPlaybackState() && null != playerController && !isLive) {
					playerController.playorpause();
				} 
				break;
			case KeyEvent.KEYCODE_PROG_GREEN:
				if (null != player && player.isInPlaybackState() && !isLive) {
					forceStop();
				}
				break;
			case KeyEvent.KEYCODE_PROG_YELLOW:
				if (player != null && player.isInPlaybackState() && null != playerController && !isLive) {
					playerController.backWard();
				}
				break;
			case KeyEvent.KEYCODE_PROG_BLUE:
				if (player != null && player.isInPlaybackState() && null != playerController && !isLive) {
					playerController.forWard();
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	@Override
	public String getCurrentAudioLanguage() {
		if (null != player ) {
			return player.getCurrentAudioLanguage();
		}
		return null;
	}

	@Override
	public String getCurrentSubtitleLanguage() {
		if (null != player ) {
			return player.getCurrentSubtitleLanguage();
		}
		return null;
	}
	
	@Override
	public List<String> getAudioLanguage() {
		if (null != player ) {
			return player.getAudioLanguage();
		}
		return null;
	}
	
	@Override
	public List<String> getSubtitleLanguage() {
		if (null != player ) {
			return player.getSubtitleLanguage();
		}
		return null;
	}
	
	@Override
	public ViewController getController() {
		if (playerController != null) {
			return playerController;
		}
		return null;
	}
	
	/**
	 * Consumes every touch. A gesture hint on screen takes it first. On VOD main playback with the
	 * controls hidden, the gesture view may take it. An open settings panel takes it next.
	 * Otherwise lifting the finger toggles the controls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event != null) {
			if (playerGesture != null && playerGesture.isGestureIcon()) return true;
			if (null != getPlayer() && getPlayer().isInPlaybackState() && !isLive && !isPlayingInstreamAd && (playerController == null || playerController!=null && !playerController.isShowing())) {
				//ontouch event forward to playerGesture
				if (playerGesture != null && playerGesture.touch(v, event)) return true;
			}
			if (settingUIController != null && settingUIController.isShowing()) return true;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (null != getPlayer() && getPlayer().isInPlaybackState() && null != playerController) {
					if (playerController.isShowing()) {
						playerController.hide();
					} else {
						playerController.show();
					}
				}
			}
		}
		return true;
	}

}
