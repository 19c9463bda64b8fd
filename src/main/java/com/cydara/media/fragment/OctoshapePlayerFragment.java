/*
 * Plays one video inside a fragment, in one of two modes chosen in initialize by whether the
 * arguments carry a preroll ad tag. With a tag, an NSPlayer with subtitles is built, and the first
 * surface creation starts IMAManager, which then drives that same player through the
 * AdPlayerControl methods (loadAd, stopAd and the position getters) to play the ad ahead of the
 * content. Without a tag, an OctoshapePlayer plays the video path directly from onResume. The
 * isPlayingInstreamAd flag is the shared switch: player callbacks read it to decide whether to
 * notify the IMA ad callback or report main-video status to lifeCycleListener. onResume,
 * updateVideo and loadAd request audio focus before starting, and the focus listener pauses an ad
 * but releases the content player when focus is lost.
 */
package com.cydara.media.fragment;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent.TVBAdError;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.nexstreaming.NSPlayer;
import com.cydara.media.player.octoshape.OctoshapePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.ViewController.ViewEvent;
import com.cydara.media.view.controller.ViewController.ViewEventListener;
import com.cydara.media.view.controller.impl.NetworkConnectUIController;
import com.cydara.media.view.controller.impl.OctoshapePlayerUIController;
import com.cydara.media.view.controller.impl.OctoshapePlayerUIController.PlayerUIControllerViewEvent;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.mediaplayer.R;

import java.util.HashMap;
import java.util.List;

/**
 * Plays four listener roles at once: it takes view events from the UI controllers, media callbacks
 * from the player, touches on the render surface, and the ad-player calls from IMAManager.
 */
public class OctoshapePlayerFragment extends BaseVideoPlayerFragment
        implements ViewEventListener, OnMediaPlayerListener,
        OnTouchListener, AdPlayerControl {
    /**
     * Set in initialize. requestFocus dereferences it, so no focus request may happen before
     * initialize has run.
     */
    private AudioManager mAm;
    private NetworkConnectUIController networkConnectUIController;
    private OctoshapePlayerUIController playerController;
    private AdaptivePlayer player;
    private SubtitleUIController subtitleUIController;
    private NexVideoRenderer mVideoRendererView;
    private OrientationEventListener mOrientationListener;
    private ProgressBar loadingProgressBar = null;
    private boolean isLand = false;
    /**
     * Static, so every instance shares it. It is bound to the looper of the thread that first
     * initialized this class, and loadingProgressBar posts its visibility changes through it.
     */
    public static final Handler mHandler = new Handler();
    /**
     * Static, so a pause in one instance is seen by all of them. onPause sets it and onResume
     * clears it; onPrepared and the ad position getters read it.
     */
    public static boolean isPause = false;
    private String videoPath = null;
    private boolean isLive = false;
    private boolean isShareMoment = false;
    private boolean isFromPush = false;

    private String memberToken = null;
    private String memberId = null;
    private String uuid = null;

    /**
     * Set by onPause. While it is true, the next AUDIOFOCUS_GAIN only clears it and does not
     * restart or resume the player.
     */
    private boolean isCallinBackground =false;
    /**
     * False means the next surface creation with an idle player starts the ad agent instead of the
     * video. initialize sets it false only in ad mode.
     */
    private boolean isFirst=false;
    private int startTime=0;
    private IMAManager imaManager=null;
    /**
     * True while the player is carrying an ad rather than the content. loadAd sets it; stopAd,
     * onFinishedVideoAd and onVideoAdFetchFailure clear it.
     */
    private boolean isPlayingInstreamAd = true;
    /**
     * A non-empty value selects ad mode, both in initialize and in initView.
     */
    private String prerollAdTag =null;

    /**
     * Only attaches the lifecycle and tracking listeners. The video path, flags and ad tag are
     * read from the fragment arguments later, in initialize.
     */
    public static OctoshapePlayerFragment newInstance(SoldaBexLifeCycleListener fragementLifeCycleListener, SoldaBexTrackingController trackingController) {
        OctoshapePlayerFragment playerFragment = new OctoshapePlayerFragment();
        playerFragment.setListener(fragementLifeCycleListener, trackingController);
        return playerFragment;
    }

    /**
     * Records the orientation and forwards the change to the player. Any exception from the player
     * is printed and swallowed, so a failure there does not escape this callback.
     */
    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        isLand = isLandscape;
        if (null != player) {
            try {
                player.onConfigurationChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A missing video_path becomes an empty string, while the token, id, uuid and ad tag become
     * null when absent. A null bundle leaves all earlier values in place, which matters when
     * updateVideo calls this again.
     */
    @Override
    protected void extractBundledMetadate(Bundle bundle) {
       System.err.println("extractBundledMetadate");
        if (bundle != null) {

            videoPath = bundle.getString("video_path", "");
            isLive = bundle.getBoolean("is_live", false);
            isShareMoment = bundle.getBoolean("preview", false);
            isFromPush = bundle.getBoolean("is_from_push", false);

            memberToken = bundle.getString("member_token");
            memberId = bundle.getString("member_id");
            uuid = bundle.getString("uuid");
            prerollAdTag = bundle.getString("preroll_ad_tag");
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_base;
    }

    /**
     * The order matters. The audio manager must exist before any focus request, the arguments must
     * be read before the ad tag is tested, and the mode flags must be set before initView chooses
     * which player to build.
     */
    @Override
    protected void initialize() {
        mAm = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        extractBundledMetadate(getArguments());

        // with a preroll ad tag, the first surface creation starts the IMA ad instead of the video
        if ( ! TextUtils.isEmpty(prerollAdTag)){
            isFirst=false;
            isPlayingInstreamAd = true;
        }else {
            isFirst=true;
            isPlayingInstreamAd = false;
        }
        initialUIComponents(getView());
    }

    @Override
    protected void initialUIComponents(View view) {
        initView(view);
    }

    /**
     * Shows the spinner straight away, then builds the controllers. The branch on the ad tag
     * decides between an NSPlayer wired to subtitles and IMA, and a plain OctoshapePlayer.
     */
    private void initView(View container) {
        System.err.println("initPlayer");
        loadingProgressBar = (ProgressBar) container.findViewById(R.id.loading);
        loadingProgressBar.setIndeterminate(true);
        loadingProgressBar(true);

        playerController = new OctoshapePlayerUIController(currentlyAssociatedActivity);
        playerController.setViewEventListener(this);

        networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
        // The subtitle controller must be created before initPlayer(container), because that
        // method only wires it to the player when it is non-null.
        if ( !TextUtils.isEmpty(prerollAdTag)){//is ima
            subtitleUIController = new SubtitleUIController(currentlyAssociatedActivity);
            initIMA();
            initPlayer(container);
        }else {
            // The no-argument initPlayer adds no views, so in content mode the surface setup and
            // the overlay views are done here.
            mVideoRendererView = (NexVideoRenderer) container.findViewById(R.id.surface);
            mVideoRendererView.setVisibility(View.VISIBLE);
            mVideoRendererView.setOnTouchListener(this);
            ((ViewGroup) container).addView(playerController.getContainerView());
            if (null != networkConnectUIController) {
                ((ViewGroup) container).addView(networkConnectUIController.getContainerView());
            }
            initPlayer();
        }
    }

    /**
     * IMAManager receives this fragment as its ad-player control and the fragment root as the
     * container for its ad UI. The root view must therefore be a ViewGroup.
     */
    private void initIMA() {
        imaManager=new IMAManager(getActivity());
        imaManager.setAdPlayerControl(this);
        imaManager.setAdUiContainer((ViewGroup)getView());
        imaManager.setAdSite("AD_SITE_PLACEHOLDER");
    }


    /**
     * Reuses an existing player. Because of the NSPlayer casts below, the field must be null or
     * hold an NSPlayer when this runs. Overlay views are appended in the order controller,
     * network, subtitle, so later ones draw above earlier ones.
     */
    private void initPlayer(View container) {
        if (player ==null){
            player=new NSPlayer(currentlyAssociatedActivity);
        }
        player.setOnMediaPlayerListener(this);

        Log.e(TAG,"initPlayer() surfaceView");
        if (null != networkConnectUIController) {
            Log.e(TAG,"initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
            networkConnectUIController.setAdaptivePlayer(player);
        }
        if (null != playerController) {
            ((ViewGroup) container).addView(playerController.getContainerView());
        }
        if (null != networkConnectUIController) {
            Log.e(TAG,"initPlayer(): addView(networkConnectUIController.getContainerView())");
            ((ViewGroup) container).addView(networkConnectUIController.getContainerView());
        }

        // The subtitle controller is linked both ways, to the player and from the player, so that
        // both sides can reach each other.
        if (null != subtitleUIController) {
            subtitleUIController.setAdaptivePlayer(player);
            ((NSPlayer) player).setSubtitleController(subtitleUIController);
        }
        if (null != subtitleUIController) {
            ((ViewGroup) container).addView(subtitleUIController.getContainerView());
        }

        // The renderer gets the touch listener and becomes the player's surface only after the
        // overlays are added. Touches on it toggle the controls in onTouch.
        mVideoRendererView = (NexVideoRenderer) container.findViewById(R.id.surface);
        mVideoRendererView.setOnTouchListener(this);
        ((NSPlayer) player).setFragmentView(mVideoRendererView);
        player.setSurface(mVideoRendererView);
        mVideoRendererView.setVisibility(View.VISIBLE);
        mVideoRendererView.setScreenPixelFormat(1);

    }


    /**
     * Tears down the player and IMA and removes the overlay views, because initialize rebuilds
     * them and adds them again. It then starts the new video directly rather than waiting for
     * onResume.
     */
    @Override
    public void updateVideo(Bundle paramBundle) {
        if (player!=null){
            player.release();
            player=null;
        }
        if (imaManager!=null){
            imaManager.destory();
            imaManager=null;
        }
        ((ViewGroup) getView()).removeView(playerController.getContainerView());
        if (null != networkConnectUIController) {
            ((ViewGroup) getView()).removeView(networkConnectUIController.getContainerView());
        }

        Bundle mArguments = getArguments();
        if (mArguments == null) {
            mArguments = new Bundle();
        }
        // New arguments are merged over the old ones and read by extractBundledMetadate before
        // initialize.
        mArguments.putAll(paramBundle);
        extractBundledMetadate(mArguments);
        initialize();
        // If focus is refused, the end status and the error are reported and the method returns,
        // leaving the newly built player unstarted.
        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10005));
            }
            return;
        } else {
            if (lifeCycleListener != null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_START);
            }
        }
        loadingProgressBar(true);
        if (player == null) {
            initPlayer();
        }
        player.setVideoPath(videoPath);
        player.playVideo();

    }

    /**
     * Releases the player but keeps the field. The null checks in onResume and elsewhere still see
     * a player, so no new one is created there.
     */
    @Override
    public void forceStop() {
        if (player!=null){
            player.release();
        }
    }

    /**
     * Only the full-screen button is forwarded; every other component is ignored. The method
     * returns true in all cases.
     */
    @Override
    public boolean setUIStatus(VideoPlayerUIComponent uiComponent, DisplayStatus status) {
        if (uiComponent == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            playerController.setViewStatus(uiComponent, status);
        }
        return true;
    }

    /**
     * Only events of the player UI controller's own type are passed on. Any other view event has
     * no effect here.
     */
    @Override
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
        if(viewEvent instanceof PlayerUIControllerViewEvent){
            if (playerController!=null){
                playerController.setViewVisibility(viewEvent,visibility);
            }
        }

    }

    /**
     * Always replaces the field with a new OctoshapePlayer. It reuses whatever surface
     * mVideoRendererView holds, so that view must already be found, and unlike
     * initPlayer(container) it adds no overlay views.
     */
    private void initPlayer() {
        player =new OctoshapePlayer(currentlyAssociatedActivity,playerController);
        player.setSurface(mVideoRendererView);
        player.setOnMediaPlayerListener(this);
        if (null != networkConnectUIController) {
            networkConnectUIController.setAdaptivePlayer(player);
        }

    }

    /**
     * Clears the static pause flag first, then requests focus. If focus is refused, the method
     * returns before registering the network controller and before resuming the renderer.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause=false;

        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10005));
            }
            return;
        }

        if (networkConnectUIController != null) {
            networkConnectUIController.register();
        }

        if (lifeCycleListener!=null) {
            lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_START);
        }

        if (mVideoRendererView != null ){
            mVideoRendererView.setVisibility(View.VISIBLE);
            mVideoRendererView.onResume();

        }

        // Takes the ad branch only while an ad is in progress in ad mode. For example, once stopAd
        // has cleared the flag, a resume takes the else branch and replays videoPath on the
        // existing NSPlayer.
        if ( isPlayingInstreamAd && !TextUtils.isEmpty(prerollAdTag)){

            Log.e(TAG,"this.isPlayingInstreamAd");
            // In the ad branch, nothing starts unless the renderer reports it is using OpenGL.
            // Otherwise playback is left to onSurfaceCreated.
            if (player!=null && mVideoRendererView!=null && mVideoRendererView.isUsingOpenGL()){
                if (player.isInPlaybackState()) {
                    player.resume();
                } else {
                    loadingProgressBar(true);
                    player.playVideo();
                }

            }


        }else {
            loadingProgressBar(true);
            Log.e(TAG,"!this.isPlayingInstreamAd");
            if (player==null){
                initPlayer();
            }
            player.setVideoPath(videoPath);
            player.playVideo();

        }

    }


    /**
     * Sets isCallinBackground so that the next focus gain does not restart playback on its own. An
     * ad is only paused, so it can resume, while the content player is released.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause=true;
        isCallinBackground=true;
        // Every step runs inside one try block. An exception at any step skips the steps after it,
        // including hiding the renderer and disabling the orientation listener, and is only
        // printed.
        try {
            if (networkConnectUIController != null) {
                networkConnectUIController.unregister();
            }
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }


            if (isPlayingInstreamAd ) {
                Log.e(TAG,"this.pause");
                player.pause();
            }else {
                Log.e(TAG,"this.release");
                if (player!=null){
                    player.release();
                }

            }

            if (mVideoRendererView != null) {
                mVideoRendererView.onPause();
                mVideoRendererView.setVisibility(View.GONE);
            }



            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Focus is abandoned first so that the listener no longer acts on the player. Then the end
     * status is sent and the player, IMA and controllers are released and dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mAm != null && this.afChangeListener != null) {
            this.mAm.abandonAudioFocus(this.afChangeListener);
        }
        if (lifeCycleListener!=null) {
            lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }

        if (player!=null){
            player.release();
            player=null;
        }

        if (imaManager!=null){
            imaManager.destory();
            imaManager=null;
        }
        if (networkConnectUIController != null) {
            networkConnectUIController.onDestroy();
            networkConnectUIController = null;
        }
        if (playerController != null) {
            playerController=null;
        }
    }


    /**
     * Maps raw sensor angles to a requested activity orientation. A reading is acted on only when
     * it differs from the last accepted angle by 45 to 270 degrees. For example, with lastPos at
     * 0, a reading of 92 selects landscape and becomes the new lastPos, a following reading of 100
     * (a difference of 8) is ignored, and a reading of 350 from 0 (a difference of 350) is ignored
     * as well.
     */
    private final void starOrientationtListener() {
        mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity,
                SensorManager.SENSOR_DELAY_NORMAL) {

            int lastPos = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                if (Math.abs(lastPos - orientation) >= 45
                        && Math.abs(lastPos - orientation) <= 270) {
                    // Portrait is the fallback. A reading of 20 after 92 matches none of the three
                    // ranges and ends up here.
                    int newOrien = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    isLand = false;

                    if (isInRange(orientation, 90)) {
                        newOrien = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        isLand = true;
                    } else if (isInRange(orientation, 180)) {
                        newOrien = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        isLand = false;
                    } else if (isInRange(orientation, 270)) {
                        newOrien = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        isLand = true;
                    }

                    lastPos = orientation;
                    currentlyAssociatedActivity.setRequestedOrientation(newOrien);
                }
            }
        };

        mOrientationListener.enable();
    }

    /**
     * True when the angle lies within 45 degrees of range, inclusive. A reading of 135 matches
     * both 90 and 180, and the caller's order makes 90 win.
     */
    private boolean isInRange(int fromDegrees, int range) {
        return Math.abs(range - fromDegrees) <= 45;
    }


    /**
     * Turns controller button clicks into actions for lifeCycleListener. Unlike the other
     * callbacks, this method does not check the listener for null. Learn More is also passed to
     * the player, but only when it is an OctoshapePlayer.
     */
    @Override
    public void onViewEvent(ViewEvent eventType, Object... args) {
        if (eventType == PlayerUIControllerViewEvent.FULL_SCREEN) {
            lifeCycleListener.onSoldaBexAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
        } else if (eventType ==PlayerUIControllerViewEvent.LEARN_MORE) {
            lifeCycleListener.onSoldaBexAction(VideoPlayerAction.LEARN_MORE_BUTTON_CLICKED);
            if (player instanceof OctoshapePlayer) {
                ((OctoshapePlayer)player).onLearnMore();
            }
        }else  if (eventType==PlayerUIControllerViewEvent.SETTING){
            lifeCycleListener.onSoldaBexAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
        }else  if (eventType==PlayerUIControllerViewEvent.CLOSE){
            lifeCycleListener.onSoldaBexAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
        }

    }


    /**
     * Handles three cases. A player already in playback is resumed with the spinner hidden. The
     * first surface in ad mode starts the ad agent and does not start the video. Any other surface
     * shows the spinner and starts the video, but only if a path has been set.
     */
    @Override
    public void onSurfaceCreated() {
        Log.e(TAG, "onSurfaceCreated()");
        if (player != null ) {
            if (player.isInPlaybackState() ) {
                System.err.println("onSurfaceCreated resume");
                loadingProgressBar(false);
                // MAIN_VIDEO_PLAY is reported only outside an ad, so an ad resuming on a new
                // surface does not count as content play.
                if (lifeCycleListener!=null && isPlayingInstreamAd == false) {
                    lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                }
                player.resume();
            } else  {
                // In content mode, initialize sets isFirst to true, so this branch is never taken
                // there.
                if (!isFirst){
                    // first surface with a preroll ad: start the IMA ad
                    isFirst=true;
                    System.err.println("onSurfaceCreated isFrist");
                    if (imaManager!=null){
                        imaManager.initAdAgent(prerollAdTag);
                    }
                }else{
                    System.err.println("onSurfaceCreated playvideo");
                    loadingProgressBar(true);
                    if (lifeCycleListener!=null && isPlayingInstreamAd == false) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                    }
                    if (!player.isInPlaybackState() && player.getVideoPath() != null){
                        player.playVideo();
                    }
                }


            }
        } else {
            System.err.println("onSurfaceCreated null");
        }
    }

    @Override
    public void onSizeChanged() {
        if ( networkConnectUIController!=null){
            networkConnectUIController.onConfigurationChanged();
        }
    }

    /**
     * The early return makes calls made before initView do nothing. Posting to mHandler means the
     * visibility change runs on the handler's thread, whichever thread calls this.
     */
    private void loadingProgressBar(final boolean show) {
        if (loadingProgressBar == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingProgressBar.setVisibility((show ? View.VISIBLE : View.GONE));
            }
        });

    }


    // MediaPlayer callback
    @Override
    public void onPrepared(AdaptivePlayer mp) {
        // Called once the player is ready. If the fragment is paused at that point, the player is
        // reset instead of started. In ad mode the IMA ad callback is told that playback began;
        // otherwise the playback controls are enabled. With the ad flag set but no IMAManager,
        // neither happens.
        Log.e(TAG, "onPrepared()");
        loadingProgressBar(false);
        if (mp != null) {
            if (isPause){
                mp.reset();
            }else {
                mp.resume();
            }

            if (imaManager!=null && isPlayingInstreamAd ==true) {
                imaManager.getAdPlayerCallback().onPlay();
            } else if (isPlayingInstreamAd == false) {
                playerController.enableUI();
            }

        }

    }


    @Override
    public void onPreViewStarted(AdaptivePlayer mp, long preTime) {

    }

    @Override
    public void onPreViewStopped(AdaptivePlayer mp, long preTime) {

    }

    /**
     * When an ad ends, IMA is told and IN_STREAM_AD_END is reported; otherwise the content end is
     * reported. No next step is started here, so content after an ad depends on IMAManager calling
     * back.
     */
    @Override
    public void onCompletion(AdaptivePlayer mp) {
        Log.e(TAG, "onCompletion()");
        if (imaManager!=null && isPlayingInstreamAd ==true) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STREAM_AD_END);

            }
        }else {
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }
        }
    }

    /**
     * Ad errors are reported to IMA as a normal end, followed by the ad error status. Content
     * errors report the end and then the error, with the player's error code as a string.
     */
    @Override
    public void onError(AdaptivePlayer mp, int what, int extra, int errorCode) {
        Log.e(TAG, "onError()");
        if (imaManager!=null && isPlayingInstreamAd ==true) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onSoldaBexError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode));

            }
        }else {
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
            }
        }
    }

    @Override
    public void onSeekStart(AdaptivePlayer mp) {

    }

    @Override
    public void onSeekError(AdaptivePlayer mp) {

    }

    @Override
    public void onSeekComplete(AdaptivePlayer mp) {

    }
    /**
     * Routed like onError, but no error code is sent to the listener in either branch.
     */
    @Override
    public void onCodedError(AdaptivePlayer mp, int what, int errorCode) {
        Log.e(TAG, "onCodedError()");
        if (imaManager!=null && isPlayingInstreamAd ==true) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
            }
        }else {
            if (lifeCycleListener!=null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }
        }

    }

    /**
     * Treated as a main-video error whatever the ad flag says, so a DRM error during an ad is
     * still reported as a content error.
     */
    @Override
    public void onDRMError(AdaptivePlayer mp, int what, int errorCode) {
        Log.e(TAG, "onDRMError()");
        if (lifeCycleListener!=null) {
            lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            lifeCycleListener.onSoldaBexError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
        }
    }

    // audio focus
    OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
        // Reacts to focus changes by whether an ad is playing. Content is released on any loss and
        // reopened from videoPath on gain, while an ad is paused on loss and resumed on gain. The
        // loss cases act only when the player is in its playback state.
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e(TAG, "AUDIOFOCUS_GAIN");
                    // A missing player is rebuilt as an OctoshapePlayer, whichever mode the
                    // fragment is in.
                    if (player == null) {
                        initPlayer();
                    }
                    if (lifeCycleListener != null && isPlayingInstreamAd == false) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_START);
                    }else if (lifeCycleListener != null && isPlayingInstreamAd == true){
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                    }
                    // Playback restarts only for a focus return that did not come after onPause.
                    // After a pause, the flag is cleared below and onResume starts playback
                    // instead.
                    if (player != null && !isCallinBackground && isPlayingInstreamAd ==false) {
                        loadingProgressBar(true);
                        player.setVideoPath(videoPath);
                        player.playVideo();
                    } else if (player != null && !isCallinBackground && isPlayingInstreamAd ==true) {
                        player.resume();
                    }

                    if (isCallinBackground) {
                        isCallinBackground = false;
                    }

                    break;


                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");

                    if (lifeCycleListener!=null && isPlayingInstreamAd == false ) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                    }else if (lifeCycleListener!=null && isPlayingInstreamAd ==true  ) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                    }


                    if (player != null
                            && player.isInPlaybackState() && isPlayingInstreamAd == false) {
                        player.release();
                    }else if ( player != null &&player.isInPlaybackState() && isPlayingInstreamAd == true) {
                        player.pause();
                    }

                    break;
                // Ducking is handled exactly like a transient loss: the content player is released
                // or the ad is paused, with no volume reduction.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");

                    if (lifeCycleListener!=null && isPlayingInstreamAd == false ) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                    }else if (lifeCycleListener!=null && isPlayingInstreamAd ==true  ) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                    }

                    if (player != null
                            && player.isInPlaybackState() && isPlayingInstreamAd == false) {
                        player.release();
                    }else if ( player != null &&player.isInPlaybackState() && isPlayingInstreamAd == true) {
                        player.pause();
                    }


                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e(TAG, "AUDIOFOCUS_LOSS");
                    // Focus is abandoned before anything else, so this listener gets no more
                    // callbacks until focus is requested again.
                    if (null != mAm) {
                        mAm.abandonAudioFocus(afChangeListener);
                    }

                    if (lifeCycleListener!=null && isPlayingInstreamAd == false ) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                    }else if (lifeCycleListener!=null && isPlayingInstreamAd ==true  ) {
                        lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                    }


                    if (player != null
                            && player.isInPlaybackState() && isPlayingInstreamAd == false) {
                        player.release();
                    }else if ( player != null &&player.isInPlaybackState() && isPlayingInstreamAd == true) {
                        player.pause();
                    }
                break;

            }
        }
    };

    /**
     * Asks for lasting focus on the music stream. It returns true only when the request is
     * granted; any other result counts as refused.
     */
    private boolean requestFocus() {
        int result = mAm.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.e(TAG, "requestFocus" + result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Returns false, so key events are never consumed here.
     */
    @Override
    public boolean onkeyevent(View view, int keyCode, KeyEvent event) {
        return false;
    }



    @Override
    public AdaptivePlayer getPlayer() {
        return this.player;
    }

    // player button event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_UP && getPlayer()!=null && getPlayer().isInPlaybackState() ) {
            if (null != playerController) {
                if (playerController.isShowing()) {
                    playerController.hide();
                } else {
                    playerController.show();
                }
            }
        }
        return true;
    }

    /**
     * Disables the controls instead of only hiding them, so a tap cannot bring them back until
     * onPrepared enables them after the ad.
     */
    public void hideAllController(){
        if (playerController!=null){
            playerController.disableUI();
        }
    }


    /**
     * Called by IMAManager with an ad URL. The content position is saved only when no ad is
     * already playing, so back-to-back ads keep the first content position.
     */
    @Override
    public void loadAd(String url, AdPodInfo clientAdPodInfo) {
        Log.e(TAG, "loadAd()");
        loadingProgressBar(true);

        if (player!=null && isPlayingInstreamAd ==false){
            startTime = player.getPosition();
        }
        hideAllController();
        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onSoldaBexError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(10005));
            }
            return;
        } else {
            if (lifeCycleListener != null) {
                lifeCycleListener.onSoldaBexChangeStatus(PlayerStatus.IN_STREAM_AD_START);
            }
        }

        // Turns the same player into the ad player: it sets the ad flag, zeroes the start time and
        // duration, disables DRM, clears subtitles, then plays the URL. If player is null, the
        // start status has already been sent but nothing plays.
        if (player!=null){
            isPlayingInstreamAd =true;
            player.setDuration(0);
            player.setStartTime(0);
            player.toggleDRM(false);
            player.setVideoPath(url);
            player.setSubtitle(null);
            player.playVideo();

        }

    }

    /**
     * Only logs. Ad playback actually begins in loadAd.
     */
    @Override
    public void playAd(int contentPosition) {
        Log.e(TAG, "playAd()");
    }

    @Override
    public void pauseAd() {
        Log.e(TAG, "pauseAd()");
    }

    /**
     * Clears the ad flag, so later player callbacks are routed as content. The content is not
     * started here.
     */
    @Override
    public void stopAd() {
        Log.e(TAG, "stopAd()");
        isPlayingInstreamAd =false;
    }

    /**
     * Has the same effect on routing as stopAd.
     */
    @Override
    public void onFinishedVideoAd() {
        Log.e(TAG, "onFinishedVideoAd()");
        isPlayingInstreamAd =false;


    }

    @Override
    public void onVideoAdFetchSuccess() {

    }

    /**
     * Falls back to the content when the ad cannot be fetched. The current player is released and
     * replaced by an OctoshapePlayer on the same surface, which then plays videoPath.
     */
    @Override
    public void onVideoAdFetchFailure(TVBAdError e) {
        Log.e(TAG, "onVideoAdFetchFailure()");
        loadingProgressBar(true);

        isPlayingInstreamAd =false;

        if (player != null) {
            player.release();
            player=null;
        }
        if(player==null) {
            initPlayer();
        }

        player.setVideoPath(videoPath);
        player.playVideo();

    }

    @Override
    public void onVideoAdsDataSendingRequest() {

    }

    @Override
    public void onVideoAdsDataResponese(boolean pass) {

    }

    @Override
    public void onVideoAdsEventResponse(boolean isLive, int adType, int videoType, int clickTimePosition, double time, String url) {

    }

    @Override
    public void onVideoAdClickThrough(AdEvent event) {

    }

    @Override
    public void onAdsTimeOut(String message) {

    }

    /**
     * Volume as an integer percentage. For example, a level of 7 out of 15 gives 700 / 15 = 46,
     * truncated by integer division. The max with 1 avoids dividing by zero, and a missing manager
     * gives 0.
     */
    @Override
    public int getVolume() {
        return mAm == null ? 0 : 100 * mAm.getStreamVolume(AudioManager.STREAM_MUSIC) / Math.max(1, mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * Always returns false.
     */
    @Override
    public boolean canLoadAd() {
        return false;
    }

    /**
     * Returns the content path, not the URL of an ad being played.
     */
    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void changeQuality(String qualityID, String qualityTitle, HashMap<String, String> otherParams) {

    }

    @Override
    public void onVideoAdsError(int errorCode) {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoStart() {

    }

    /**
     * Forwards a skip to the listener as an action. The player is not touched here.
     */
    @Override
    public void onVideoAdsSkip() {
        if (lifeCycleListener!=null) {
            lifeCycleListener.onSoldaBexAction(VideoPlayerAction.ADS_SKIP);
        }
    }

    /**
     * While the fragment is paused during an ad, fixed values are returned instead of querying the
     * player. Otherwise the player's duration is returned only while an ad is playing, and 0
     * otherwise.
     */
    @Override
    public int getAdDuration() {
        if ( isPause && isPlayingInstreamAd ){
            return 60;
        }
        if(player==null)
            return 0;
        return (isPlayingInstreamAd ? player.getDuration(): 0);
    }

    /**
     * Mirrors getAdDuration, using the player's position and a different fixed value while paused
     * during an ad.
     */
    @Override
    public int getAdCurrentPosition() {
        if(isPause && isPlayingInstreamAd ){
            return 10;
        }
        if(player==null)
            return 0;
        return (isPlayingInstreamAd ? player.getPosition(): 0 );
    }

    /**
     * The same fixed value as getAdDuration is returned while paused during an ad. Otherwise the
     * player's duration is returned whatever is playing, content or ad.
     */
    @Override
    public int getPlayerDuration() {
        if (isPause && isPlayingInstreamAd ){
            return 60;
        }
        if(player==null)
            return  0;
        return player.getDuration();
    }


    /**
     * Like getPlayerDuration, but for position, with getAdCurrentPosition's fixed value while
     * paused during an ad.
     */
    @Override
    public int getPlayerCurrentPosition() {
        if (isPause && isPlayingInstreamAd ){
            return 10;
        }
        if(player==null)
            return 0;
        return player.getPosition();
    }




    /**
     * Always returns 0, so it does not report the player's position; getPlayerCurrentPosition does
     * that.
     */
    @Override
    public int getPosition() {
        return 0;
    }


    /**
     * This and the three language getters below return null, not empty lists, so callers must
     * check for null.
     */
    @Override
    public List<String> getSubtitleLanguage() {
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        return null;
    }

    @Override
    public String getCurrentAudioLanguage() {
        return null;
    }

    /**
     * Returns null, so callers cannot reach the player controller through this method.
     */
    @Override
    public ViewController getController() {
        return null;
    }

    /**
     * Channel, quality and subtitle change requests, including the overload that takes extra
     * parameters, are accepted and ignored.
     */
    @Override
    public void changeVideoChannel(String channelID, String channelTitle) {

    }

    @Override
    public void changeVideoChannelTitle(String channelTitle) {

    }

    @Override
    public void changeQuality(String qualityID, String qualityTitle) {

    }

    @Override
    public void changeQualityTitle(String qualityTitle) {

    }

    @Override
    public void changeSubtitle(String subtitleID, String subtitleTitle) {

    }

    @Override
    public void changeSubtitleTitle(String subtitleTitle) {

    }


    /**
     * Ignores every component and argument.
     */
    @Override
    public void updateUI(VideoPlayerUIComponent componentId, Object... args) {

    }

}
