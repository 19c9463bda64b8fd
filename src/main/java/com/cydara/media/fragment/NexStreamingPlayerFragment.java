/*
 * Builds the player, controllers and overlays from the fragment's arguments, then drives playback
 * through callbacks. onSurfaceCreated starts either the IMA ad agent or the content.
 * isPlayingInstreamAd routes each player callback to the ad agent or to the host's
 * lifeCycleListener, and controller events become VideoPlayerAction calls. One AdaptivePlayer
 * serves both ads and content: every switch releases it and plays the new source with the settings
 * kept in fields. The heartbeat timer can end playback when the server refuses it.
 */
package com.cydara.media.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.media.api.MediaAPI;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.info.InteractiveBundle;
import com.cydara.media.info.InteractiveLiveInfo;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer;
import com.cydara.media.player.nexstreaming.NSPlayer;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;
import com.cydara.timelogmanager.TimeLogManager;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The main player fragment: it plays the video of its arguments on NexPlayer (NSPlayer), or on
 * ExoPlayer (ExoAdaptivePlayer) when its player_type asks for "exo", under the phone controller
 * (NexStreamingPlayerUIController) or, for live video, the time-shift controller, and reports
 * the player's statuses to the host's listeners. An ad_tag plays its pre-roll first, on the same
 * player, through IMAManager. Off set-top boxes, PlayerGesture takes the touches on the video: a
 * drag seeks, a fling goes to the host. A live video whose inter_active_bundle is enabled gets the
 * interactive live hot spots on NexPlayer, whose buttons the host gives by updateUI. With
 * enable_thumbnail, NexPlayer's thumbnails show on the time-shift controller as it seeks. A live
 * video on ExoPlayer joins LiveAdSingleton, which hands the SCTE-35 breaks that its player reads to
 * TimeLogManager (SCTE mode); the time log has the U-shape of the adbundles (Uwall) loaded through
 * TVBAdManager and shown, as NativePlayerFragment has its own.
 */
public class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements OnMediaPlayerListener, ViewController.ViewEventListener, AdPlayerControl,
        PlayerGesture.OnVideoFlingListener, LiveAdSingleton.LiveAdCallback, TimeLogManager.TimeLogListener,
        TimeLogManager.VideoTimeProvider {

    /**
     * 1000 * 60 * 5 = 300000 ms, or five minutes. It serves both as the timer's period and as the
     * value passed to requestVideoHeartBeat.
     */
    public static final int HEART_BEAT_INTERVAL = 1000 * 60 * 5;

    public interface UshapeFullAdCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Created once in initialUIComponents and set to null only in onDestroy. Each new source
     * releases and replays the same object, so the host's calls guard against null.
     */
    private AdaptivePlayer player;
    private ViewController controller;
    private InteractiveLiveUIController interactiveLiveController;
    private PlayerGesture playerGesture;
    private ViewGroup playerContainer;
    private View renderer;
    /**
     * Makes onSurfaceCreated start playback only on its first call for this fragment.
     */
    private boolean surfaceReady;

    private String videoPath;
    private boolean isLive;
    private boolean useExoPlayer;
    private VideoPlayerFactory.DrmType drmType;
    private int startTime;
    private String subtitlePath;
    private String audioLanguage;
    private String subtitleLanguage;
    private String userToken;
    private String storeFront;
    private String wvKeyServer;
    private String wvDeviceIdServer;
    private HashMap<String, String> headers;
    private HashMap<String, String> widevineKeyHeaders;
    private boolean heartbeatEnable;
    private String uuid;
    private Timer heartBeatTimer;
    private String adTag;
    private IMAManager imaManager;
    /**
     * True from loadAd until playVideo() or onFinishedVideoAd clears it. While it is set, player
     * callbacks go to IMA's ad callback instead of the host, and touches and key presses act on
     * the ad.
     */
    private boolean isPlayingInstreamAd;
    private InteractiveBundle interactiveBundle;
    private boolean enableThumbnail;
    private AdBundle uShapeBundle;
    /**
     * Milliseconds the U-shape stays up when the ad gives no Duration.
     */
    private long uShapeDisplayTime;
    /**
     * Only joinLiveAds creates it, so a non-null value marks a live ExoPlayer video; onDestroy
     * uses that to stop the live-ad services.
     */
    private FrameLayout adPlaceHolder;
    private NativeCustomTemplateAd uShapeAd;

    public static BaseVideoPlayerFragment newInstance(SoldaBexLifeCycleListener lifeCycleListener,
            SoldaBexTrackingController trackingController) {
        NexStreamingPlayerFragment fragment = new NexStreamingPlayerFragment();
        // The listeners are set here; the caller still has to supply the arguments before the view
        // is created.
        fragment.setListener(lifeCycleListener, trackingController);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_nexstreaming;
    }

    @Override
    protected void initialize() {
        // The arguments are read first because initialUIComponents chooses the controller, player
        // and overlays from them.
        extractBundledMetadate(getArguments());
        initialUIComponents(getView());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void extractBundledMetadate(Bundle bundle) {
        // A missing bundle is read as an empty one: strings are null, booleans false and numbers
        // 0.
        if (bundle == null) {
            bundle = new Bundle();
        }
        videoPath = bundle.getString("video_path");
        isLive = bundle.getBoolean("is_live");
        // Any value other than exactly "exo", including none, gives NexPlayer.
        useExoPlayer = "exo".equals(bundle.getString("player_type"));
        drmType = (VideoPlayerFactory.DrmType) bundle.getSerializable("drm_type");
        startTime = bundle.getInt("start_time");
        subtitlePath = bundle.getString("subtitle");
        audioLanguage = bundle.getString("audio_language");
        subtitleLanguage = bundle.getString("subtitle_language");
        userToken = bundle.getString("member_token");
        storeFront = bundle.getString("STORE_FONT");
        wvKeyServer = bundle.getString("wv_key");
        wvDeviceIdServer = bundle.getString("wv_device_id_server");
        headers = (HashMap<String, String>) bundle.getSerializable("headers");
        widevineKeyHeaders = (HashMap<String, String>) bundle.getSerializable("widevine_key_headers");
        heartbeatEnable = bundle.getBoolean("heartbeat_enable");
        uuid = bundle.getString("uuid");
        adTag = bundle.getString("ad_tag");
        interactiveBundle = bundle.getParcelable("inter_active_bundle");
        enableThumbnail = bundle.getBoolean("enable_thumbnail");
        uShapeDisplayTime = bundle.getLong("ushape_display_time");
        ArrayList<AdBundle> adBundles = bundle.getParcelableArrayList("adbundles");
        uShapeBundle = null;
        // The last Uwall bundle in the list wins. A missing list leaves uShapeBundle null, which
        // makes onLoadAd do nothing.
        for (AdBundle adBundle : adBundles == null ? new ArrayList<AdBundle>() : adBundles) {
            if (adBundle.getAdNature() == AdNature.Uwall) {
                uShapeBundle = adBundle;
            }
        }

        // Youbora is set up on every call, so updateVideo also refreshes its content info and
        // player type.
        YouboraManager youbora = YouboraManager.getInstance(currentlyAssociatedActivity);
        youbora.setEnabled(bundle.getBoolean("enable_youbora"));
        youbora.setTest(bundle.getBoolean("test_youbora"));
        youbora.setCustomerKey(bundle.getString("youbora_customer_key"));
        youbora.setPlayerType(useExoPlayer ? YouboraManager.PlayerType.EXOPLAYER : YouboraManager.PlayerType.NEXSTREAMING);
        youbora.setYouboraContentInfo(bundle.getString("youbora_asset_name"), videoPath, isLive,
                bundle.getString("youbora_player_name"), bundle.getString("youbora_viewer_id"), null,
                (HashMap<String, String>) bundle.getSerializable("youbora_tags"));
    }

    @Override
    protected void initialUIComponents(View root) {
        playerContainer = (ViewGroup) root.findViewById(R.id.playerContainer);
        // Live video gets the time-shift controller; on-demand video gets the phone controller.
        if (isLive) {
            controller = new TimeShiftPlayerUIController(currentlyAssociatedActivity, 0);
        } else {
            controller = new NexStreamingPlayerUIController(currentlyAssociatedActivity, 0);
        }
        controller.setViewEventListener(this);
        if (useExoPlayer) {
            player = new ExoAdaptivePlayer(currentlyAssociatedActivity);
            renderer = new PlayerView(currentlyAssociatedActivity);
            // Index 0 puts the ExoPlayer view beneath every overlay added after it.
            playerContainer.addView(renderer, 0);
        } else {
            player = new NSPlayer(currentlyAssociatedActivity);
            // NexPlayer renders into the renderer view from the layout instead.
            renderer = root.findViewById(R.id.video_renderer);
            ((NSPlayer) player).setFragmentView(renderer);
        }
        if (isLive) {
            // The cast holds because a live video always got a TimeShiftPlayerUIController above.
            player.setTimeShiftPlayerController((TimeShiftPlayerUIController) controller);
        } else {
            player.setPlayerController(controller);
        }
        playerContainer.addView(controller.getContainerView());
        // The casts below need NexPlayer and a live time-shift controller, and these conditions
        // ensure both.
        if (isLive && !useExoPlayer && interactiveBundle != null && interactiveBundle.isEnable()) {
            interactiveLiveController = new InteractiveLiveUIController(currentlyAssociatedActivity);
            interactiveLiveController.setViewEventListener(this);
            interactiveLiveController.setAdaptivePlayer(player);
            ((NSPlayer) player).setInteractiveLiveController(interactiveLiveController);
            ((TimeShiftPlayerUIController) controller).setInteractiveLiveEnable(true);
            playerContainer.addView(interactiveLiveController.getContainerView());
        }
        // Touch gestures are added only for NexPlayer on devices that are not set-top boxes.
        if (!useExoPlayer && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
            playerGesture = new PlayerGesture(currentlyAssociatedActivity);
            playerGesture.setViewEventListener(this);
            playerGesture.setEnableGestureSeek(true);
            playerGesture.setOnVideoFlingListener(this);
            playerContainer.addView(playerGesture);
            player.setPlayerGesture(playerGesture);
            renderer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches reach the gesture only while the content is in a playback state.
                    // During an ad or before playback, returning false leaves the touch to the
                    // renderer's normal handling.
                    return player != null && player.isInPlaybackState() && !isPlayingInstreamAd && playerGesture.touch(v, event);
                }
            });
        }
        player.setOnMediaPlayerListener(this);
        player.setLive(isLive);
        player.setEnableThumbnail(enableThumbnail);
        if (isLive && useExoPlayer) {
            // Called after the ExoPlayer view is added, so the ad placeholder can go beneath it.
            joinLiveAds();
        }
        // An IMAManager exists only for a non-empty ad tag, and onSurfaceCreated uses its presence
        // to choose between ads and content.
        if (!TextUtils.isEmpty(adTag)) {
            imaManager = new IMAManager(currentlyAssociatedActivity);
            imaManager.setAdPlayerControl(this);
            imaManager.setAdUiContainer(playerContainer);
        }
        // Handed over last, once the listener, controllers and ad manager are in place, because
        // onSurfaceCreated reads them.
        player.setSurface(renderer);
    }

    private void playVideo() {
        // Clearing the flag first routes the content's callbacks to the host again.
        isPlayingInstreamAd = false;
        playVideo(videoPath, startTime, subtitlePath, drmType);
    }

    /**
     * Every setting is reapplied on each call because each caller has released the player first.
     * An ad gets the same headers, token, store front and languages as the content.
     */
    private void playVideo(String videoPath, int startTime, String subtitlePath, VideoPlayerFactory.DrmType drmType) {
        player.setVideoPath(videoPath);
        player.setStartTime(startTime);
        player.setSubtitle(subtitlePath);
        player.setVideoAudioText(audioLanguage, subtitleLanguage);
        player.setUserToken(userToken);
        player.setStoreFrontType(storeFront);
        player.setHeaders(headers);
        player.setWideVineKeyHeaders(widevineKeyHeaders);
        player.toggleDrmType(drmType);
        player.toggleWVKeyServer(wvKeyServer);
        player.toggleWVDeviceIdServer(wvDeviceIdServer);
        // ExoPlayer is initialised and plays on its own. NexPlayer has auto start off: onPrepared
        // starts it, and onSeekComplete resumes it.
        if (player instanceof ExoAdaptivePlayer) {
            ((ExoAdaptivePlayer) player).getDrmSessionManager();
            ((ExoAdaptivePlayer) player).initializePlayer();
            ((ExoAdaptivePlayer) player).setAutoPlay(true);
        } else {
            ((NSPlayer) player).setAutoStart(false);
        }
        player.playVideo();
    }

    @Override
    public void onDestroy() {
        // Teardown runs from the outside in: the timer, the live-ad services, Youbora, the ad
        // manager, and last the player, all before super.onDestroy.
        stopHeartBeat();
        if (adPlaceHolder != null) {
            // A pending U-shape hide is dropped so it cannot run after the fragment is gone.
            adPlaceHolder.removeCallbacks(hideUShape);
            LiveAdSingleton.getInstance().stop();
            TimeLogManager.getInstance().stop();
        }
        YouboraManager.getInstance(currentlyAssociatedActivity).stopMonitor();
        if (imaManager != null) {
            imaManager.destory(true);
            imaManager = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    // The player's callbacks

    @Override
    public void onSurfaceCreated() {
        // A surface created again later does not restart playback or the ads.
        if (!surfaceReady && player != null) {
            surfaceReady = true;
            if (imaManager != null) {
                imaManager.initAdAgent(adTag);
            } else {
                playVideo();
            }
        }
    }

    @Override
    public void onPrepared(AdaptivePlayer player) {
        // A prepared ad starts at once, and IMA is told it loaded and then that it plays, in that
        // order.
        if (isPlayingInstreamAd) {
            player.start(true);
            imaManager.getAdPlayerCallback().onLoaded();
            imaManager.getAdPlayerCallback().onPlay();
            return;
        }
        changeStatus(PlayerStatus.MAIN_VIDEO_PREPAREDSTART);
        player.start(true);
    }

    @Override
    public void onVideoStart() {
        // Enabling the UI, the start status and the heartbeat belong to the content only, never to
        // an ad.
        if (isPlayingInstreamAd) {
            return;
        }
        if (controller instanceof NexStreamingPlayerUIController) {
            ((NexStreamingPlayerUIController) controller).enableUI();
        } else if (controller instanceof TimeShiftPlayerUIController) {
            ((TimeShiftPlayerUIController) controller).enableUI();
        }
        changeStatus(PlayerStatus.MAIN_VIDEO_START);
        // Only one timer exists per fragment, because later starts find the field set. The daemon
        // timer fires at once and then every five minutes on its own thread, and never keeps the
        // process alive.
        if (heartbeatEnable && heartBeatTimer == null) {
            heartBeatTimer = new Timer(true);
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MediaAPI.requestVideoHeartBeat(new MediaAPI.VideoHeartBeatListener() {
                        @Override
                        public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
                            onHeartBeat(status);
                        }
                    }, userToken, uuid, HEART_BEAT_INTERVAL);
                }
            }, 0, HEART_BEAT_INTERVAL);
        }
    }

    /** Kick-out and usage-limit answers stop the video and the heartbeat; others keep it playing. */
    private void onHeartBeat(MediaAPI.HeartBeatStatus status) {
        // Other statuses, including null, leave playback running.
        VideoPlayerAction action = status == MediaAPI.HeartBeatStatus.KICK_OUT ? VideoPlayerAction.HEART_BEAT_KICK_OUT
                : status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT ? VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT : null;
        if (action != null) {
            // The timer is cancelled before the host hears the action, so no further requests go
            // out.
            stopHeartBeat();
            if (player != null) {
                player.release();
            }
            action(action);
        }
    }

    private void stopHeartBeat() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            // Clearing the field lets a later onVideoStart create a new timer.
            heartBeatTimer = null;
        }
    }

    @Override
    public void onVideoResume() {
        if (isPlayingInstreamAd) {
            // During an ad only IMA hears of the resume; the host gets MAIN_VIDEO_PLAY only for
            // content.
            imaManager.getAdPlayerCallback().onResume();
            return;
        }
        changeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
    }

    @Override
    public void onCompletion(AdaptivePlayer player) {
        if (isPlayingInstreamAd) {
            // An ad's end goes to IMA's ad callback. The content is started later, by
            // onVideoAdFetchFailure.
            changeStatus(PlayerStatus.IN_STREAM_AD_END);
            imaManager.getAdPlayerCallback().onEnded();
            return;
        }
        if (imaManager != null) {
            // IMA is told the content ended, then Youbora, and only after both does the host get
            // MAIN_VIDEO_COMPLETION.
            imaManager.contentComplete();
        }
        YouboraManager.getInstance(currentlyAssociatedActivity).endedHandler();
        changeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
    }

    @Override
    public void onError(AdaptivePlayer player, int errorCode, int errorMsgId, int whatCode) {
        if (isPlayingInstreamAd) {
            // An ad error goes to IMA's ad callback and is not reported to the host as a content
            // error.
            changeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
            imaManager.getAdPlayerCallback().onError();
            return;
        }
        if (lifeCycleListener != null) {
            // Only errorCode and the content's path reach the host; errorMsgId and whatCode are
            // not passed on.
            lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, errorCode, videoPath);
        }
    }

    @Override
    public void onCodedError(AdaptivePlayer player, int errorcode, int exceptionCode) {
        // Coded errors take the same route as onError, so during an ad they also go to IMA.
        onError(player, errorcode, 0, exceptionCode);
    }

    @Override
    public void onDRMError(AdaptivePlayer player, int what, int errorCode) {
        // For DRM errors, errorCode becomes the error and what fills the whatCode slot.
        onError(player, errorCode, 0, what);
    }

    @Override
    public void onSeekStart(AdaptivePlayer player) {
    }

    /** NSPlayer runs with auto start off, so it plays on after a seek (SEEKING to PLAYING) only when told, as its auto start would. */
    @Override
    public void onSeekComplete(AdaptivePlayer player) {
        if (player instanceof NSPlayer) {
            player.resume();
        }
    }

    @Override
    public void onSeekError(AdaptivePlayer player) {
    }

    @Override
    public void onSizeChanged() {
    }

    @Override
    public void onPreViewStarted(AdaptivePlayer player, long previewDurationMs) {
        changeStatus(PlayerStatus.SHARING_START);
    }

    @Override
    public void onPreViewStopped(AdaptivePlayer player, long previewDurationMs) {
        changeStatus(PlayerStatus.SHARING_END);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    private void changeStatus(PlayerStatus status) {
        // With no listener the status is dropped; the same holds for action below.
        if (lifeCycleListener != null) {
            lifeCycleListener.onSoldaBexChangeStatus(status);
        }
    }

    private void action(VideoPlayerAction action, Object... params) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onSoldaBexAction(action, params);
        }
    }

    // The ad agent's calls: the ad plays on the content's player, and the content follows it

    @Override
    public void loadAd(String adTagUrl, AdPodInfo clientAdPodInfo) {
        // The flag is set before the player is released and replayed, so the new source's
        // callbacks take the ad path. An ad plays from 0 with no subtitle and with the PLAIN DRM
        // type.
        isPlayingInstreamAd = true;
        changeStatus(PlayerStatus.IN_STREAM_AD_START);
        player.release();
        playVideo(adTagUrl, 0, null, VideoPlayerFactory.DrmType.PLAIN);
    }

    @Override
    public void playAd(int contentPosition) {
        // Resumes only a prepared, paused ad; onPrepared already starts one that has just loaded.
        if (isPlayingInstreamAd && player.isInPlaybackState() && !player.isPlaying()) {
            player.resume();
        }
    }

    @Override
    public void pauseAd() {
        if (isPlayingInstreamAd) {
            player.pause();
            imaManager.getAdPlayerCallback().onPause();
        }
    }

    @Override
    public void stopAd() {
    }

    @Override
    public int getPlayerCurrentPosition() {
        // During an ad IMA sees the content position as 0, and during content it sees the ad
        // position as 0; both values come from the one player.
        return isPlayingInstreamAd ? 0 : getPosition();
    }

    @Override
    public int getPlayerDuration() {
        return isPlayingInstreamAd || player == null ? 0 : player.getDuration();
    }

    @Override
    public int getVolume() {
        // The volume is always reported as 100.
        return 100;
    }

    @Override
    public int getAdCurrentPosition() {
        return isPlayingInstreamAd ? getPosition() : 0;
    }

    @Override
    public int getAdDuration() {
        return isPlayingInstreamAd ? player.getDuration() : 0;
    }

    @Override
    public void onVideoAdClickThrough(AdEvent event) {
    }

    @Override
    public void onVideoAdsError(int adType) {
    }

    @Override
    public void onVideoAdsEventResponse(boolean isLive, int adType, int videoType, int clickTimePosition, double time,
            String url) {
    }

    @Override
    public void onVideoAdsSkip() {
        // A skip reaches the host as ADS_SKIP; the content then starts through
        // onVideoAdFetchFailure.
        action(VideoPlayerAction.ADS_SKIP);
    }

    @Override
    public void onVideoAdsDataSendingRequest() {
    }

    @Override
    public void onVideoAdsDataResponese(boolean result) {
    }

    @Override
    public void onFinishedVideoAd() {
        // Only clears the flag; the content starts in onVideoAdFetchFailure.
        isPlayingInstreamAd = false;
    }

    @Override
    public void onVideoAdFetchSuccess() {
    }

    /** The agent's answer when the ads are over, failed or none came: the content plays. */
    @Override
    public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error) {
        // Releases whatever the player holds and starts the content from startTime, with the
        // status set first.
        changeStatus(PlayerStatus.IN_STRRAM_AD_SET_COMPLETED);
        if (player != null) {
            player.release();
            playVideo();
        }
    }

    @Override
    public void onAdsTimeOut(String message) {
        // A timeout ends the ads the same way as an ad error, and the content plays.
        onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_ERROR);
    }

    @Override
    public void onVideoFlingUp() {
        action(VideoPlayerAction.FLING_UP);
    }

    @Override
    public void onVideoFlingDown() {
        action(VideoPlayerAction.FLING_DOWN);
    }

    // LiveAdSingleton's events, for the time log

    /** The ad placeholder under the video, LiveAdSingleton's events and the time log, in SCTE mode. */
    private void joinLiveAds() {
        // Index 0 puts the placeholder beneath the ExoPlayer view, which moves up one place.
        adPlaceHolder = new FrameLayout(currentlyAssociatedActivity);
        playerContainer.addView(adPlaceHolder, 0);
        LiveAdSingleton.getInstance().init(this);
        LiveAdSingleton.getInstance().setLiveAdCallback(this);
        TimeLogManager timeLog = TimeLogManager.getInstance();
        timeLog.setTimeLogListener(this);
        timeLog.setVideoTimeProvider(this);
        // Both the U-shape and the live-ad timing are set to SCTE mode before the time log starts.
        timeLog.setUshapeMode(TimeLogManager.TimeLogMode.SCTE);
        timeLog.setLiveAdMode(TimeLogManager.TimeLogMode.SCTE);
        timeLog.start(currentlyAssociatedActivity, "");
    }

    @Override
    public void onNewUShape(int partNumber, long dfn, long progressTime) {
        // Forwards the U-shape cue unchanged.
        TimeLogManager.getInstance().updateUshapeContent(partNumber, dfn, progressTime);
    }

    @Override
    public void onNewMidroll(long currentProgressTime, long midRollStartProgramTime, long midRollEndProgramTime, long dfn,
            int partNumber, int revertProgram, int spliceEventId, boolean isNoSCTE35IN) {
        // A new midroll and an inserted one differ only in the fourth argument: false here and
        // true below.
        TimeLogManager.getInstance().updateLiveAd(midRollStartProgramTime, midRollEndProgramTime, 0, false, dfn, partNumber,
                revertProgram, spliceEventId);
    }

    @Override
    public void onInsertMidroll(long currentProgressTime, long midRollStartProgramTime, long midRollEndProgramTime, long dfn,
            int partNumber, int revertProgram, int spliceEventId, boolean isNoSCTE35IN) {
        TimeLogManager.getInstance().updateLiveAd(midRollStartProgramTime, midRollEndProgramTime, 0, true, dfn, partNumber,
                revertProgram, spliceEventId);
    }

    @Override
    public void onCancelLiveAd() {
        // A cancelled break goes straight to the time log.
        TimeLogManager.getInstance().cancelAd();
    }

    @Override
    public void onGis(long currentProgressTime, long midRollStartProgramTime, long midRollEndProgramTime, long dfn,
            int partNumber, int spliceEventId) {
    }

    @Override
    public void onSeek(long seekEndTime) {
    }

    // The time log's calls: the U-shape loads through TVBAdManager and shows for its Duration

    @Override
    public long getVideoTime() {
        // Returns -1 once the player is gone, otherwise the player's current date-time.
        return player == null ? -1 : player.getCurrentDateTime();
    }

    @Override
    public boolean canShowLiveAd() {
        // Live ads are always declined, so the live-ad callbacks below do nothing.
        return false;
    }

    @Override
    public void onLoadAd(long loadTime, long startTime, TimeLogManager.UwallType type, String partNum, String dfn, String action,
            HashMap<String, String> custParam, HashMap<String, String> additionalCustParam) {
        // Without a Uwall bundle nothing loads, and the time log is never told loadAded.
        if (uShapeBundle == null) {
            return;
        }
        TVBAdManager manager = TVBAdManager.getInstance(currentlyAssociatedActivity);
        // The ad manager is set up again for each load, with the bundle's unit, template and
        // U-shape parameters.
        manager.initAd(uShapeBundle.getAdUnit(), uShapeBundle.getTemplateId(), uShapeBundle.generateCustParamsForUShapeAd());
        manager.loadAd(false, partNum, dfn, action, custParam, new TVBAdManager.Callback() {
            @Override
            public void onAdStartLoad() {
                action(VideoPlayerAction.USHAPE_START_LOAD);
            }

            @Override
            public void onAdReady(NativeCustomTemplateAd ad) {
                // Kept for onShowAd and hideUShape; loadAded then tells the time log the ad is
                // ready.
                uShapeAd = ad;
                TimeLogManager.getInstance().loadAded();
            }

            @Override
            public void onAdClick() {
                // A click passes the URI of the ad's "Image" asset to the host, and is ignored
                // when there is no image.
                if (uShapeAd != null && uShapeAd.getImage("Image") != null) {
                    action(VideoPlayerAction.USHAPE_CLICK, uShapeAd.getImage("Image").getUri().toString());
                }
            }
        });
    }

    @Override
    public void onShowAd() {
        // The hide is scheduled even when no ad is ready, so showAded still reaches the time log.
        TimeLogManager.getInstance().showAding();
        long time = uShapeDisplayTime;
        if (uShapeAd != null) {
            TVBAdManager manager = TVBAdManager.getInstance(currentlyAssociatedActivity);
            manager.setOutputPos(0, 0, renderer.getWidth(), renderer.getHeight());
            manager.changePlayerSize(renderer, adPlaceHolder, uShapeAd, true);
            action(VideoPlayerAction.USHAPE_SHOW);
            CharSequence duration = uShapeAd.getText("Duration"); // in seconds
            // For example, a Duration of "15" gives 15000 ms; an empty Duration keeps
            // uShapeDisplayTime.
            time = TextUtils.isEmpty(duration) ? time : Long.parseLong(duration.toString()) * 1000;
        }
        adPlaceHolder.postDelayed(hideUShape, time);
    }

    /**
     * Runs on the placeholder's thread once the display time has passed. It restores the player
     * size only when an ad was shown, and always reports showAded.
     */
    private final Runnable hideUShape = new Runnable() {
        @Override
        public void run() {
            if (uShapeAd != null) {
                TVBAdManager.getInstance(currentlyAssociatedActivity).changePlayerSize(renderer, adPlaceHolder, uShapeAd, false);
                uShapeAd = null;
                action(VideoPlayerAction.USHAPE_HIDE);
            }
            TimeLogManager.getInstance().showAded();
        }
    };

    @Override
    public void onFinishedAd() {
    }

    @Override
    public void onLoadLiveAd(long dfn, int part, int revertProgram, int eventID, HashMap<String, String> custParam, int initSeconds) {
    }

    @Override
    public void onShowLiveAd(long startTime, long endTime, boolean isActive, long dfn, int part, int revertProgram, int eventID) {
    }

    @Override
    public void onFinishedLiveAd(long finishTime, long endTimeOffset) {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void onRefreshError(TimeLogManager.Error errorCode) {
    }

    // The controllers' events go to the host as actions

    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... params) {
        // Some events first act on the controllers here; every event then goes through actionOf to
        // the host.
        if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.INTERACTIVE_LIVE && interactiveLiveController != null) {
            interactiveLiveController.show();
        } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.DONE) {
            interactiveLiveController.hide();
        } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD
                || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
            // the controller shows its thumbnail of the offset sought
            ((TimeShiftPlayerUIController) controller).setTimeShiftProgress(((Long) params[0]).intValue(), false);
        }
        // Events without a host action, for which actionOf gives null, stay with their controller.
        VideoPlayerAction action = actionOf(event);
        if (action != null) {
            action(action, params);
        }
    }

    /**
     * The host's action for an event of the phone, time-shift or interactive live controller or of
     * the gesture overlay, named as
     * NativePlayerFragment names the set-top-box controller's; null for the controller's own.
     */
    private static VideoPlayerAction actionOf(ViewController.ViewEvent event) {
        // Among interactive live events, DONE has its own action and any other counts as an item
        // click.
        if (event instanceof InteractiveLiveUIController.PlayerUIControllerViewEvent) {
            return event == InteractiveLiveUIController.PlayerUIControllerViewEvent.DONE
                    ? VideoPlayerAction.INTERACTIVE_LIVE_DONE_BUTTON_CLICKED : VideoPlayerAction.INTERACTIVE_LIVE_ITEM_CLICKED;
        }
        // Events are enum constants, so their names drive the mapping.
        String name = ((Enum<?>) event).name();
        // For example, SEEK_FORWARD gives TIME_SHIFT_SEEKBAR_FORWARD_DETECTED from the time-shift
        // controller and SEEKBAR_FORWARD_DETECTED from the phone controller.
        String timeShift = event instanceof TimeShiftPlayerUIController.PlayerUIControllerViewEvent ? "TIME_SHIFT_" : "";
        switch (name) {
            case "PLAY_BUTTON":
            case "PAUSE_BUTTON":
                // Each name built here must exist in VideoPlayerAction, or valueOf throws
                // IllegalArgumentException.
                return VideoPlayerAction.valueOf(name + "_CLICKED");
            case "FULL_SCREEN":
            case "CLOSE":
            case "SETTING":
            case "SHARE":
            case "INTERACTIVE_LIVE":
                return VideoPlayerAction.valueOf(name + "_BUTTON_CLICKED");
            case "CHAPTER":
                return VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED;
            case "SEEKBAR":
                return VideoPlayerAction.valueOf(timeShift + "SEEKBAR_MOVMENT_DETECTED");
            case "SEEK_FORWARD":
            case "SEEK_BACKWARD":
            case "SEEK_STAY":
                // For example, SEEK_STAY becomes SEEKBAR_STAY_DETECTED, with the TIME_SHIFT_
                // prefix from the time-shift controller.
                return VideoPlayerAction.valueOf(timeShift + name.replace("SEEK_", "SEEKBAR_") + "_DETECTED");
            case "DRAG_SEEK_FORWARD":
            case "DRAG_SEEK_BACKWARD":
            case "DRAG_SEEK_STAY":
                return VideoPlayerAction.valueOf(name + "_DETECTED");
            case "GESTURE_CHANGED":
                return VideoPlayerAction.DRAG_SEEK_MOVMENT_DETECTED;
            case "SEEK_FROM":
            case "SEEK_TO":
            case "VR_MODE":
                return VideoPlayerAction.valueOf(name);
            case "EXCEEDTIMESHIFTBOUNDARY":
                return VideoPlayerAction.TIME_SHIFT_EXCEEDTIMESHIFTBOUNDARY;
            case "SHOW":
            case "HIDE":
                // SHOW and HIDE become PLAYER_UI_CONTROLLER_SHOW and PLAYER_UI_CONTROLLER_HIDE.
                return VideoPlayerAction.valueOf("PLAYER_UI_CONTROLLER_" + name);
            default:
                return null;
        }
    }

    // The host's calls

    @Override
    public ViewController getController() {
        return controller;
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return player;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getPosition() {
        return player == null ? 0 : player.getPosition();
    }

    @Override
    public void updateVideo(Bundle bundle) {
        // The new arguments replace the old ones, so a recreated fragment uses them.
        setArguments(bundle);
        extractBundledMetadate(bundle);
        // Only the source changes. The player and controllers built from the first arguments stay,
        // even if is_live or player_type differ.
        if (player != null) {
            player.release();
            // The host hears MAIN_VIDEO_END for the old video before the new one starts.
            changeStatus(PlayerStatus.MAIN_VIDEO_END);
            playVideo();
        }
    }

    @Override
    public void changeQuality(String xBitrateValue, String programId) {
        changeQuality(xBitrateValue, programId, null);
    }

    @Override
    public void changeQuality(String xBitrateValue, String programId, HashMap<String, String> otherParams) {
        if (player == null || TextUtils.isEmpty(xBitrateValue)) {
            return;
        }
        // Live video restarts at 0, while on-demand video resumes where it was; for example, at
        // 120000 ms the new stream starts at 120000.
        startTime = isLive ? 0 : player.getPosition();
        // The bitrate value is the new stream's URL and becomes videoPath for later replays.
        videoPath = xBitrateValue;
        player.release();
        playVideo();
    }

    @Override
    public void changeSubtitle(String subtitleLanguage, String programId) {
        // Stored so the next playVideo applies it again.
        this.subtitleLanguage = subtitleLanguage;
        if (player != null) {
            player.setSubtitleLanguage(subtitleLanguage);
        }
    }

    @Override
    public void changeVideoChannel(String channelId, String programId) {
        // The channel id is kept as the audio language for later replays.
        audioLanguage = channelId;
        if (player != null) {
            player.setAudioLanguage(channelId);
        }
    }

    @Override
    public void changeSubtitleTitle(String title) {
    }

    @Override
    public void changeQualityTitle(String title) {
    }

    @Override
    public void changeVideoChannelTitle(String title) {
    }

    @Override
    public void forceStop() {
        if (player != null) {
            // Stops the player without releasing it, so the host can still query it.
            player.stop();
            changeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
    }

    @Override
    public boolean setUIStatus(VideoPlayerUIComponent key, DisplayStatus status) {
        if (controller == null) {
            // False tells the host there was no controller to update.
            return false;
        }
        controller.setViewStatus(key, status);
        if (interactiveLiveController != null) {
            interactiveLiveController.setViewStatus(key, status);
        }
        return true;
    }

    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E event, int visibility) {
        if (controller != null) {
            controller.setViewVisibility(event, visibility);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateUI(VideoPlayerUIComponent type, Object... params) {
        if (type == VideoPlayerUIComponent.INTERACTIVE_LIVE_UICONTROLLER && interactiveLiveController != null) {
            // params[0] must be the item list, and params[1], when given, a string.
            interactiveLiveController.setUIData((ArrayList<InteractiveLiveInfo>) params[0], params.length > 1 ? (String) params[1] : null);
        }
    }

    @Override
    public boolean onkeyevent(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. During an ad, the center key skips the ad and is
        // consumed; otherwise it is not.
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (isPlayingInstreamAd) {
                    imaManager.adsSkip();
                }
                return isPlayingInstreamAd;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_PROG_RED:
                if (player.isPlaying()) {
                    player.pause();
                    changeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                } else {
                    player.resume();
                }
                return true;
            case KeyEvent.KEYCODE_PROG_GREEN:
                forceStop();
                return true;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                // Jumps 30000 ms (30 s) back but never before 0; the blue key jumps 30 s ahead.
                player.seekTo(Math.max(0, player.getPosition() - 30000));
                return true;
            case KeyEvent.KEYCODE_PROG_BLUE:
                player.seekTo(player.getPosition() + 30000);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canLoadAd() {
        // The fragment never asks for an ad load.
        return false;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        // Returns an empty list, not null, when there is no player.
        return player == null ? new ArrayList<String>() : player.getSubtitleLanguage();
    }

    @Override
    public List<String> getAudioLanguage() {
        return player == null ? new ArrayList<String>() : player.getAudioLanguage();
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        return player == null ? null : player.getCurrentSubtitleLanguage();
    }

    @Override
    public String getCurrentAudioLanguage() {
        return player == null ? null : player.getCurrentAudioLanguage();
    }
}
