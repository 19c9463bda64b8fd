/*
 * Configures a Youbora Plugin for one playback session and turns player events into the plugin's
 * fire calls. Callers set the key, the flags, the player type, the activity and the IMA loader,
 * then call setYouboraContentInfo to build the Options. startMonitor then creates the Plugin and
 * attaches an adapter. The handler methods fire start, stop, pause and resume only when videoState
 * and isStart allow it, which keeps events in order. stopMonitor detaches everything so a later
 * startMonitor begins a new session.
 */
package com.cydara.media.youbora;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.npaw.ima.ImaAdapter;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.cydara.media.fragment.VideoPlayerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class YouboraManager {
    public static final String TAG = "YouboraManager";

    /**
     * One bandwidth meter is shared by every ExoPlayer adapter that startMonitor creates.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER =
            new DefaultBandwidthMeter();

    /**
     * getInstance builds this from the application context, so the Activity context passed in is
     * not kept here.
     */
    private static YouboraManager MANAGER;
    /**
     * Only EXOPLAYER gets an adapter in startMonitor; the other types leave the adapter null.
     */
    private PlayerType playerType = PlayerType.NEXSTREAMING;

    private LinkedHashMap<String, Object> youboraConfig;
    private Context mContext;
    public enum VideoState {
        IDLE, PLAYING, PAUSED, STOP
    }

    public enum PlayerType{
        NATIVE, NEXSTREAMING, EXOPLAYER
    }

    private Options youboraOptions;
    private Plugin plugin;
    /**
     * This is static, so every instance shares it. It is null until setCustomerKey is called and
     * is read only when setYouboraContentInfo builds the Options.
     */
    private static String CUSTOMER_KEY;
    private static final String TEST_KEY = "<YOUBORA_ACCOUNT_CODE>";
    private Activity mActivity;
    private AdsLoader mAdsLoader;
    private boolean isPlayingInstreamAd = false;
    /**
     * The flag is copied into the Options only by setYouboraContentInfo, so it must be set before
     * that call to take effect.
     */
    private boolean isOpen = false;
    private boolean isTest = false;
    /**
     * Moves to PLAYING on start or resume, to PAUSED on pause, to STOP after the content ends, and
     * back to IDLE on stopMonitor.
     */
    private VideoState videoState = VideoState.IDLE;
    /**
     * True only between startMonitor and stopMonitor; most handlers do nothing while it is false.
     */
    private boolean isStart = false;


    public YouboraManager(Context context){
        this.mContext = context;
    }

    public static YouboraManager getInstance(Context context){
        if (MANAGER == null){
            synchronized (YouboraManager.class){
                if (MANAGER == null){
                    MANAGER = new YouboraManager(context.getApplicationContext());
                }
            }
        }
        return MANAGER;
    }
    public void setPlayerType(PlayerType type) {
        playerType = type;
    }

    public void setEnabled(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    public void setActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * A null key falls back to TEST_KEY.
     */
    public void setCustomerKey(String key){
        if (key != null) {
            CUSTOMER_KEY = key;
        } else {
            CUSTOMER_KEY = TEST_KEY;
        }
    }

    /**
     * Builds a new Options on every call. If a Plugin already exists, startMonitor reuses it and
     * does not pass it these new Options.
     */
    public void setYouboraContentInfo(
            String title, String streamingUrl, boolean isLive, String originCode, String username, String json,
            Map<String, String> customInfo
    ) {
        debugLog("setYouboraContentInfo");
        if (isTest) {
            YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);
        }

        // Player metadata
        youboraOptions = new Options();
        youboraOptions.setAccountCode(CUSTOMER_KEY);
        youboraOptions.setEnabled(isOpen);
        youboraOptions.setUsername(username);
        youboraOptions.setHttpSecure(true);
        youboraOptions.setHost("youbora.media.example");

        // Content metadata
        youboraOptions.setContentResource(streamingUrl);
        youboraOptions.setContentIsLive(isLive);
        youboraOptions.setContentTitle(title);
        youboraOptions.setContentPlaybackType(isLive ? "Live" : "VOD");

        Bundle bundle = new Bundle();
        bundle.putString("filename", title);
        // With customInfo null, only the filename and custom dimension 1 are set. A key missing
        // from the map yields null for that dimension.
        if(customInfo != null) {
            bundle.putString("content_id", customInfo.get("videoId"));// video id
        }
        youboraOptions.setContentMetadata(bundle);
        youboraOptions.setContentCustomDimension1(originCode);
        if(customInfo != null) {
            // drm and program are set only when their key is present, while dimensions 2 to 11 are
            // set even when their value is null.
            if(customInfo.containsKey("drm")) {
                youboraOptions.setContentDrm(customInfo.get("drm")); // drm
            }
            if(customInfo.containsKey("program")) {
                youboraOptions.setProgram(customInfo.get("program"));
            }
            youboraOptions.setContentCustomDimension2(customInfo.get("deviceId")); // device id
            youboraOptions.setContentCustomDimension3(customInfo.get("customer_stage")); // customer stage
            youboraOptions.setContentCustomDimension4(customInfo.get("video_stage")); // video stage
            youboraOptions.setContentCustomDimension5(customInfo.get("network_type")); // network type
            youboraOptions.setContentCustomDimension6(customInfo.get("resolution")); // resolution
            youboraOptions.setContentCustomDimension7(customInfo.get("quality_label")); // quality label
            youboraOptions.setContentCustomDimension8(customInfo.get("advertisingId")); // advertisingId
            youboraOptions.setContentCustomDimension9(customInfo.get("stb_ver"));
            youboraOptions.setContentCustomDimension10(customInfo.get("app_ver"));
            youboraOptions.setContentCustomDimension11(customInfo.get("launcher_ver"));
        }

        // A device type matching none of these branches leaves the device code and type unset.
        // Tablets and phones report the same device type with different codes.
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.TABLET) {
            youboraOptions.setDeviceCode("AndroidTablet");
            youboraOptions.setDeviceType("smartphone");
        } else if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.MOBILE) {
            youboraOptions.setDeviceCode("AndroidPhone");
            youboraOptions.setDeviceType("smartphone");
        }else if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB){
            youboraOptions.setDeviceCode("STB");
            youboraOptions.setDeviceType("stb");
        }

    }

    public void startMonitor(Object obj){

        debugLog("startMonitor");

        // Pre-Lollipop devices get a TLS-only default socket factory
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsOnlySocketFactory(sslContext.getSocketFactory()));
            } catch (Exception e1) { e1.printStackTrace(); }
        }

        // The Plugin is kept across calls until stopMonitor sets it back to null.
        if(plugin == null) {
            plugin = new Plugin(youboraOptions, mContext);
        }

        debugLog("startMonitoring");

        PlayerAdapter<Player> player = null;

        if (playerType == PlayerType.EXOPLAYER) {
            // For EXOPLAYER, obj must be a SimpleExoPlayer or the cast throws ClassCastException.
            player = new CustomExoplayer2Adapter((SimpleExoPlayer) obj);
            Exoplayer2Adapter ad = (Exoplayer2Adapter) player;
            ad.setBandwidthMeter(BANDWIDTH_METER);
            player.setPlayer((SimpleExoPlayer) obj);
            videoState = VideoState.PLAYING;
        }

        plugin.setActivity(mActivity);
        plugin.setAdapter(player);

        // The IMA loader must be supplied through updateIMA before this call for ads to be
        // tracked.
        if (mAdsLoader != null) {
            // IMA
            plugin.setAdsAdapter(new ImaAdapter(mAdsLoader));
        }
        isStart = true;
    }

    /**
     * Swaps the player on an adapter that already exists; it does nothing before startMonitor.
     */
    public void updatePlayer(Object obj) {
        if (playerType == PlayerType.EXOPLAYER) {
            if (plugin != null && isStart){
                plugin.getAdapter().setPlayer((SimpleExoPlayer) obj);
            }
        }
    }

    public void updateIMA(AdsLoader mAdsLoader){
        this.mAdsLoader = mAdsLoader;
    }

    /**
     * Changes only videoState and fires nothing. After this call, pauseHandler skips its content
     * pause because the state is no longer PLAYING.
     */
    public void pauseMonitor() {
        debugLog("pauseMonitor");
        if (plugin != null && isStart){
            videoState = VideoState.PAUSED;
        }
    }

    public void resumeMonitor() {
        debugLog("resumeMonitor");
        if (plugin != null && isStart){
            videoState = VideoState.PLAYING;
        }
    }

    /**
     * mAdsLoader is cleared even when no Plugin exists. The Options are kept for the next
     * startMonitor.
     */
    public void stopMonitor(){
        debugLog("stopMonitor");
        if(plugin != null) {
            plugin.removeAdsAdapter();
            plugin.removeAdapter();
            videoState = VideoState.IDLE;
            mActivity = null;
            isStart = false;
            plugin = null;
        }
        mAdsLoader = null;
    }

    /**
     * Fires stop from any state except IDLE. Then playHandler, which acts only from STOP, can fire
     * start again: PLAYING, then ended fires stop and sets STOP, then play fires start and sets
     * PLAYING.
     */
    public void endedHandler() {
        debugLog("endedHandler");
        if (plugin != null && plugin.getAdapter() != null && videoState != VideoState.IDLE && isStart) {
            plugin.getAdapter().fireStop();
            videoState = VideoState.STOP;
        }
    }

    public void playHandler() {
        debugLog("playHandler");
        if (plugin != null && plugin.getAdapter() != null &&  videoState == VideoState.STOP && isStart) {
            plugin.getAdapter().fireStart();
            videoState = VideoState.PLAYING;
        }
    }

    public void pauseHandler() {
        debugLog("pauseHandler");
        if (plugin != null) {
            if (plugin.getAdapter() != null &&  videoState == VideoState.PLAYING && isStart) {
                plugin.getAdapter().firePause();
                videoState = VideoState.PAUSED;
            }
            // Whenever an ads adapter exists, pausing content fires ad start regardless of
            // videoState or isStart, and resumeHandler mirrors this by firing ad stop.
            if (plugin.getAdsAdapter() != null) {
                plugin.getAdsAdapter().fireStart();
            }
        }
    }

    public void resumeHandler() {
        debugLog("resumeHandler");
        if (plugin != null) {
            if (plugin.getAdapter() != null &&  videoState == VideoState.PAUSED && isStart) {
                plugin.getAdapter().fireResume();
                videoState = VideoState.PLAYING;
            }
            if (plugin.getAdsAdapter() != null) {
                plugin.getAdsAdapter().fireStop();
            }
        }
    }

    /**
     * Does nothing without a Plugin.
     */
    public void errorHandler(ExoPlaybackException playbackException) {
        debugLog("errorHandler");
        if (plugin == null)  return;
        if (playbackException == null || !(plugin.getAdapter() instanceof Exoplayer2Adapter)) {
            // With no exception, or no ExoPlayer adapter, a generic fatal error with code -1 is sent.
            plugin.fireFatalError("-1", "Unknown error", null, null);
        } else {
            ((Exoplayer2Adapter) plugin.getAdapter()).onPlayerError(playbackException);
        }

    }

    /**
     * Apart from logging, this and ignoredAdHandler do nothing.
     */
    public void ignoringAdHandler() {
        debugLog("ignoringAdHandler");
        if (plugin == null) return;

        // ignore the ad events from player adapter.
    }

    public void ignoredAdHandler() {
        debugLog("ignoredAdHandler");
        if (plugin == null) return;
    }

    /**
     * The flag is only stored here and returned by getPlayingInstreamAdStatus.
     */
    public void setPlayingInstreamAdStatus(boolean isPlayingInstreamAd) {
        this.isPlayingInstreamAd = isPlayingInstreamAd;
    }

    public VideoState getVideoState() {
        return this.videoState;
    }

    public boolean getPlayingInstreamAdStatus() {
        return this.isPlayingInstreamAd;
    }

    public void debugLog(String str){
        Log.i(TAG,str);
    }

}
