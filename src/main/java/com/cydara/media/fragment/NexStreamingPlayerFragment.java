package com.cydara.media.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer;
import com.cydara.media.player.nexstreaming.NSPlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.mediaplayer.R;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main player fragment: it plays the video of its arguments on NexPlayer (NSPlayer), or on
 * ExoPlayer (ExoAdaptivePlayer) when its player_type asks for "exo", under the phone controller
 * (NexStreamingPlayerUIController) or, for live video, the time-shift controller, and reports
 * the player's statuses to the host's listeners.
 */
public class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements OnMediaPlayerListener, ViewController.ViewEventListener {

    public interface UshapeFullAdCallback {
        void onSuccess();

        void onError();
    }

    private AdaptivePlayer player;
    private ViewController controller;
    private ViewGroup playerContainer;
    private View renderer;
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

    public static BaseVideoPlayerFragment newInstance(SoldaBexLifeCycleListener lifeCycleListener,
            SoldaBexTrackingController trackingController) {
        NexStreamingPlayerFragment fragment = new NexStreamingPlayerFragment();
        fragment.setListener(lifeCycleListener, trackingController);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_nexstreaming;
    }

    @Override
    protected void initialize() {
        extractBundledMetadate(getArguments());
        initialUIComponents(getView());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void extractBundledMetadate(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        videoPath = bundle.getString("video_path");
        isLive = bundle.getBoolean("is_live");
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
    }

    @Override
    protected void initialUIComponents(View root) {
        playerContainer = (ViewGroup) root.findViewById(R.id.playerContainer);
        if (isLive) {
            controller = new TimeShiftPlayerUIController(currentlyAssociatedActivity, 0);
        } else {
            controller = new NexStreamingPlayerUIController(currentlyAssociatedActivity, 0);
        }
        controller.setViewEventListener(this);
        if (useExoPlayer) {
            player = new ExoAdaptivePlayer(currentlyAssociatedActivity);
            renderer = new PlayerView(currentlyAssociatedActivity);
            playerContainer.addView(renderer, 0);
        } else {
            player = new NSPlayer(currentlyAssociatedActivity);
            renderer = root.findViewById(R.id.video_renderer);
            ((NSPlayer) player).setFragmentView(renderer);
        }
        if (isLive) {
            player.setTimeShiftPlayerController((TimeShiftPlayerUIController) controller);
        } else {
            player.setPlayerController(controller);
        }
        playerContainer.addView(controller.getContainerView());
        player.setOnMediaPlayerListener(this);
        player.setSurface(renderer);
    }

    private void playVideo() {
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
        if (player instanceof ExoAdaptivePlayer) {
            ((ExoAdaptivePlayer) player).initializePlayer();
        } else {
            ((NSPlayer) player).setAutoStart(false);
        }
        player.playVideo();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    // The player's callbacks

    @Override
    public void onSurfaceCreated() {
        if (!surfaceReady && player != null) {
            surfaceReady = true;
            playVideo();
        }
    }

    @Override
    public void onPrepared(AdaptivePlayer player) {
        changeStatus(PlayerStatus.MAIN_VIDEO_PREPAREDSTART);
        player.start(true);
    }

    @Override
    public void onVideoStart() {
        if (controller instanceof NexStreamingPlayerUIController) {
            ((NexStreamingPlayerUIController) controller).enableUI();
        } else if (controller instanceof TimeShiftPlayerUIController) {
            ((TimeShiftPlayerUIController) controller).enableUI();
        }
        changeStatus(PlayerStatus.MAIN_VIDEO_START);
    }

    @Override
    public void onVideoResume() {
        changeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
    }

    @Override
    public void onCompletion(AdaptivePlayer player) {
        changeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
    }

    @Override
    public void onError(AdaptivePlayer player, int errorCode, int errorMsgId, int whatCode) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, errorCode, videoPath);
        }
    }

    @Override
    public void onCodedError(AdaptivePlayer player, int errorcode, int exceptionCode) {
        onError(player, errorcode, 0, exceptionCode);
    }

    @Override
    public void onDRMError(AdaptivePlayer player, int parseInt, int errorCode) {
        onError(player, errorCode, 0, parseInt);
    }

    @Override
    public void onSeekStart(AdaptivePlayer player) {
    }

    @Override
    public void onSeekComplete(AdaptivePlayer player) {
    }

    @Override
    public void onSeekError(AdaptivePlayer player) {
    }

    @Override
    public void onSizeChanged() {
    }

    @Override
    public void onPreViewStarted(AdaptivePlayer player, long realStartTime) {
        changeStatus(PlayerStatus.SHARING_START);
    }

    @Override
    public void onPreViewStopped(AdaptivePlayer player, long realStartTime) {
        changeStatus(PlayerStatus.SHARING_END);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    private void changeStatus(PlayerStatus status) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onSoldaBexChangeStatus(status);
        }
    }

    // The controller's events go to the host as actions

    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... params) {
        VideoPlayerAction action = actionOf(event);
        if (action != null && lifeCycleListener != null) {
            lifeCycleListener.onSoldaBexAction(action, params);
        }
    }

    /**
     * The host's action for an event of the phone or time-shift controller, named as
     * NativePlayerFragment names the set-top-box controller's; null for the controller's own.
     */
    private static VideoPlayerAction actionOf(ViewController.ViewEvent event) {
        String name = ((Enum<?>) event).name();
        String timeShift = event instanceof TimeShiftPlayerUIController.PlayerUIControllerViewEvent ? "TIME_SHIFT_" : "";
        switch (name) {
            case "PLAY_BUTTON":
            case "PAUSE_BUTTON":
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
                return VideoPlayerAction.valueOf(timeShift + name.replace("SEEK_", "SEEKBAR_") + "_DETECTED");
            case "SEEK_FROM":
            case "SEEK_TO":
            case "VR_MODE":
                return VideoPlayerAction.valueOf(name);
            case "EXCEEDTIMESHIFTBOUNDARY":
                return VideoPlayerAction.TIME_SHIFT_EXCEEDTIMESHIFTBOUNDARY;
            case "SHOW":
            case "HIDE":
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
        setArguments(bundle);
        extractBundledMetadate(bundle);
        if (player != null) {
            player.release();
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
        startTime = isLive ? 0 : player.getPosition();
        videoPath = xBitrateValue;
        player.release();
        playVideo();
    }

    @Override
    public void changeSubtitle(String subtitleLanguage, String programId) {
        this.subtitleLanguage = subtitleLanguage;
        if (player != null) {
            player.setSubtitleLanguage(subtitleLanguage);
        }
    }

    @Override
    public void changeVideoChannel(String channelId, String programId) {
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
            player.stop();
            changeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
    }

    @Override
    public boolean setUIStatus(VideoPlayerUIComponent key, DisplayStatus status) {
        if (controller == null) {
            return false;
        }
        controller.setViewStatus(key, status);
        return true;
    }

    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E event, int visibility) {
        if (controller != null) {
            controller.setViewVisibility(event, visibility);
        }
    }

    @Override
    public void updateUI(VideoPlayerUIComponent type, Object... params) {
    }

    @Override
    public boolean onkeyevent(View v, int keyCode, KeyEvent event) {
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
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
        return false;
    }

    @Override
    public List<String> getSubtitleLanguage() {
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
