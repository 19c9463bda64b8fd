/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the app's AdaptivePlayer and MediaPlayerControl
 * interfaces, adding IMA ads, Widevine DRM, side-loaded TTML subtitles and SCTE-35 live ad-break
 * extraction. Callers first set the path, play mode, DRM and header fields, surface and UI
 * controllers through the setters. Then initializePlayer builds the track selector, data sources,
 * DRM session manager, optional ads loader, load control and player, and playVideo adds the media
 * item and prepares it. Player callbacks feed state back into the fields: track lists and current
 * formats from onTracksChanged, one-time setup on the first READY, and live ad breaks pushed to
 * LiveAdSingleton from onTimelineChanged. Extra ad clips are queued as playlist items whose
 * mediaId contains "Ads", and hasAds, isAdPlaying, playAds, resumeContent and onPlayerError
 * recognise them by that id.
 */
package com.cydara.media.player.exoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.CustomLoadControl;
import com.google.android.exoplayer2.CustomRenderersFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.android.livead.LogUtils;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.api.dataobject.SubtitleItemObject;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.fragment.VideoPlayerFactory.PlayMode;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class ExoAdaptivePlayer extends AdaptivePlayer implements Player.EventListener, MediaPlayerControl, MetadataOutput {
    /**
     * Scale modes for setPlayerOutputPosition. Only SCALE_FIT_TO_SCREEN and SCALE_ZOOM_TO_FILL
     * change the view and player there; the other two values are just recorded in mScaleMode.
     */
    public static final int SCALE_FIT_TO_SCREEN = 0;
    public static final int SCALE_ORIGINAL = 1;
    public static final int SCALE_STRETCH_TO_SCREEN = 2;
    public static final int SCALE_ZOOM_TO_FILL = 3;
    private static final String TAG = ExoAdaptivePlayer.class.getCanonicalName();
    private static final int MIN_RETRY_COUNT = 6;

    // currently selected audio and text tracks, currently only support one of each audio/text track
    private Format currentAudioFormat;
    /**
     * Set by onTracksChanged to the format of the selected text track. It is not cleared when no
     * text track is selected, so it keeps the last selected format; getCurrentSubtitleLanguage
     * reads it.
     */
    private Format currentSubtitleFormat;
    /**
     * Replaced as a whole list in onTracksChanged with the formats the renderer reports as
     * FORMAT_HANDLED. getAudioLanguage and the automatic audio pick on first READY and on
     * CONTENT_RESUME_REQUESTED read this list; it stays null until the first track change.
     */
    private ArrayList<Format> availableAudioTracks;
    private ArrayList<Format> availableSubtitleTracks;
    private ArrayList<Format> availableVideoTracks;
    /**
     * Formats from the metadata renderer; onTracksChanged stores them and only logs their
     * metadata.
     */
    private ArrayList<Format> availableSCTETracks;

    private PlayerView playerView;
    /**
     * Updated by setPlayerOutputPosition, and only while playerView is set.
     */
    public int mScaleMode = SCALE_FIT_TO_SCREEN;

    /**
     * Built in the constructor and used only by createLeafMediaSource for DASH sources.
     * initializePlayer declares a local variable with the same name, which shadows this field
     * there.
     */
    private final DataSource.Factory dataSourceFactory;
    private NexStreamingPlayerUIController playerController;
    private STBPlayerUIController stbPlayerUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    private Context context;
    /**
     * Passed to the IMA SDK settings in getAdsLoader when non-null; it takes effect only when the
     * ads loader is first built.
     */
    private String mImaPpid;
    /**
     * Null-ness of this id gates several paths: the ad tag and ads loader provider, the
     * start-position seek in playVideo, the callbacks in onSeekProcessed, Youbora monitoring and
     * the choice of DRM callback. initializePlayer overwrites it with the value persisted in
     * SharedPreferences, so a value assigned here without setAuthDeviceId does not survive the
     * next initialisation.
     */
    public String authDeviceId;
    /**
     * Server used by CustomHttpMediaDrmCallback when authDeviceId is null. Its emptiness also
     * gates ads, and it allows the start seek when no device id exists.
     */
    private String deviceIdServer;
    private String drmLicenseUrl;
    private String  audioLanguage;
    private String subtitleLanguage;
    private String subtitlePath;
    /**
     * Null means plain content; toggleDrmType sets the Widevine UUID, and getDrmSessionManager
     * reads it.
     */
    private UUID drmTypeUUID;

    private ArrayList<SubtitleItemObject> subtitleList;
    private VideoPlayerFactory.PlayMode playMode;
    /**
     * Playback speed applied in initializePlayer and after ads. Values of zero or less, including
     * the default 0, mean normal speed 1.0.
     */
    private float playSpeed;

    /**
     * Extra headers for license requests, copied into whichever DRM callback
     * buildDrmSessionManager creates.
     */
    private HashMap<String,String> wideVineKeyHeaders;
    /**
     * Extra headers added to every HTTP data source created by the factory lambda in
     * initializePlayer.
     */
    private HashMap<String,String> wideVineStreamHeaders;

    // Channel starting point
    private long startPosition;

    /**
     * Kept apart from the player's own flag. resume, pause, stop and setAutoPlay set it, and
     * releasePlayer copies the player's value into it. onPlaybackStateChanged reads this field,
     * not the player, when deciding whether to call onVideoStart.
     */
    private boolean playWhenReady = false;
    /**
     * Set by playVideo and cleared on the first READY outside an ad, or on
     * CONTENT_RESUME_REQUESTED. It makes the prepared-time work (audio pick, onPrepared,
     * controller binding) run once per playVideo.
     */
    private boolean isPreparing = false;

    private SimpleExoPlayer player;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;

    /**
     * Position and window index captured by releasePlayer just before the player is released.
     */
    private long playbackPosition;
    private int currentWindow;

    private String mediaPath;
    private String mAdTag;
    private ImaAdsLoader mAdsLoader;
    private AdPlayerControl adPlayerControl;
    /**
     * Reusable Period passed to Timeline.getPeriod so getCurrentDateTime does not allocate on each
     * call; created lazily.
     */
    private Timeline.Period timelinePeriodHolder;

    public OnMediaPlayerListener mOnMediaPlayerListener;
    /**
     * Mirrors the last state delivered to onPlaybackStateChanged; getPlayerState returns it.
     */
    private int playerState = Player.STATE_IDLE;
    /**
     * Null until setWakeMode is called; until then stayAwake does nothing.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Duration supplied by the caller. getDuration prefers it for VOD content when it is positive.
     */
    private int duration;
    /**
     * Only stores the context and builds a default data source factory. The player itself is
     * created later by initializePlayer, so methods that dereference player without a check, such
     * as playVideo, need that call first.
     */
    public ExoAdaptivePlayer(Context context) {
        super();
        this.context = context;
        // The user agent passes the fixed application name "Android TV" to Util.getUserAgent.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Android TV"));
    }


    @Override
    public Object getBasePlayer() {
        // Returns the SimpleExoPlayer, or null before initializePlayer and after release.
        return player;
    }

    /**
     * @param videoPath path of the stream
     */
    @Override
    public void setVideoPath(String videoPath) {
        this.mediaPath = videoPath;
    }

    /**
     *
     * @return the mediaPath
     */
    @Override
    public String getVideoPath(){
        return this.mediaPath;
    }

    /**
     * The ad tag is used only when authDeviceId is non-null and deviceIdServer is non-empty. Set
     * it before initializePlayer, which installs the ads loader provider, and before playVideo,
     * which attaches the tag to the media item.
     */
    public void setAdTag(String adTag) {
        this.mAdTag = adTag;
    }

    public void setPpid(String ppid) {
        mImaPpid = ppid;
    }

    @Override
    public void setSubtitle(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public void setSubtitleList(ArrayList<SubtitleItemObject> subtitleList) {
        this.subtitleList = subtitleList;
    }

    /**
     * With "off" the stored language becomes "off" and the text renderer is disabled. Otherwise
     * the URL is looked up in subtitleList, and the matching entry's language is stored and
     * applied with force on and disable off, which re-enables a disabled text renderer. A URL with
     * no matching entry changes nothing. While no player exists the language is only stored, and
     * the next initializePlayer uses it as the preferred text language.
     */
    @Override
    public void switchSubtitle(String subtitleUrl){
        if(!TextUtils.isEmpty(subtitleUrl) && subtitleUrl.equals("off")){
            subtitleLanguage = "off";
            applyTrackSelection(C.TRACK_TYPE_TEXT, "off", true, true);
        }else if(subtitleList != null && subtitleList.size() >0){
            for (SubtitleItemObject subtitleItemObject: subtitleList){
               if(subtitleItemObject != null){
                   Log.i(TAG, "[exoplayer] subtitleItemObject getLanguage:" + subtitleItemObject.getLanguage() + " getUrl:" + subtitleItemObject.getUrl());
                   // Matching is by exact URL equality; the first entry that matches wins, and the
                   // loop returns so later duplicates are ignored.
                   if(subtitleItemObject.getUrl() != null && subtitleItemObject.getUrl().equals(subtitleUrl)){
                       subtitleLanguage = subtitleItemObject.getLanguage();
                       if(player != null){
                           applyTrackSelection(C.TRACK_TYPE_TEXT, subtitleLanguage, true, false);
                       }
                       return;
                   }
               }
            }
        }
    }

    @Override
    public void setStartTime(int startTimeMs) {
        // Stored as a long and applied by playVideo as a seek before preparing; 0 or negative
        // values are skipped there.
        this.startPosition = startTimeMs;
    }

    @Override
    public void playVideo(){
        // Each side-loaded subtitle entry becomes a TTML MediaItem.Subtitle with the default
        // selection flag, and its language becomes the track language that applyTrackSelection
        // later compares against.
        List<MediaItem.Subtitle> subtitles = new ArrayList<>();
        if(subtitleList != null && subtitleList.size() >0){
            for (SubtitleItemObject subtitleItemObject: subtitleList){
                Log.i(TAG, "[exoplayer] subtitleItemObject getLanguage:" + subtitleItemObject.getLanguage() + " getUrl:" + subtitleItemObject.getUrl());
                MediaItem.Subtitle subtitle = new MediaItem.Subtitle(
                        Uri.parse(subtitleItemObject.getUrl()),
                        MimeTypes.APPLICATION_TTML,
                        subtitleItemObject.getLanguage(), // The subtitle language. May be null.
                        C.SELECTION_FLAG_DEFAULT // Selection flags for the track.
                );
                subtitles.add(subtitle);
            }

        }
        // For modes other than LIVE, a placeholder subtitle entry with an empty Uri and the
        // language "off" is appended to the side-loaded list.
        if(playMode != PlayMode.LIVE) {
            MediaItem.Subtitle subtitle = new MediaItem.Subtitle(
                    Uri.EMPTY,
                    MimeTypes.APPLICATION_TTML,
                    "off",
                    C.SELECTION_FLAG_DEFAULT
            );
            subtitles.add(subtitle);
        }

        Log.d(TAG, "playVideo mAdTag" + mAdTag);
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                .setUri(mediaPath)
                .setSubtitles(subtitles);
        // For live playback with a time-shift controller, the target live offset is four thirds of
        // the controller's buffer time; for example, 9000 ms gives 9000/3*4 = 12000 ms behind the
        // live edge.
        if(playMode == PlayMode.LIVE && timeShiftPlayerUIController != null){
            mediaItemBuilder.setLiveTargetOffsetMs(timeShiftPlayerUIController.LIVE_NEED_BUFFER_TIME/3*4);
        }

        // Same three-part condition as the ads loader provider in initializePlayer, so a media
        // item carries an ad tag only when a provider exists to handle it.
        if(!TextUtils.isEmpty(mAdTag) && null != authDeviceId && !TextUtils.isEmpty(deviceIdServer)) {
            mediaItemBuilder.setAdTagUri(mAdTag);
        }

        // Youbora monitoring starts or rebinds only outside an in-stream ad and when a device id
        // exists. When the manager is idle it starts monitoring this player; otherwise it switches
        // to the current instance, which changes whenever initializePlayer rebuilds the player.
        YouboraManager youboraManager = YouboraManager.getInstance(context);

        if (!youboraManager.getPlayingInstreamAdStatus() && null != authDeviceId) {
            if (youboraManager.getVideoState() == YouboraManager.VideoState.IDLE) {
                youboraManager.startMonitor(player);
            } else {
                youboraManager.updatePlayer(player);
            }
        }

        Log.d(TAG, "startPosition:" + startPosition);
        // The start seek is issued before the item is added and prepared. It is skipped when
        // startPosition is 0, negative or C.TIME_UNSET, and when a device id server is set but no
        // device id is known yet.
        if(null != authDeviceId || TextUtils.isEmpty(deviceIdServer)) {
            if (startPosition != C.TIME_UNSET && startPosition > 0) {
                player.seekTo(startPosition);
            }
        }
        // addMediaItem appends to the playlist rather than replacing it. With playWhenReady true,
        // playback starts as soon as the player reaches READY, and isPreparing arms the one-time
        // setup in onPlaybackStateChanged.
        player.addMediaItem(mediaItemBuilder.build());
        player.setPlayWhenReady(true);
        player.prepare();
        isPreparing = true;

    }

    /**
     * Queues an ad clip as a playlist item with mediaId "Ads-<pod position>", or "Ads" without pod
     * info. When content is already in the playlist, the clip is appended, an http(s) URL is
     * prefetched into the download cache on a background thread, and playAds(false, -1, -1)
     * restarts the player if it is idle. When the playlist is empty, the clip is added and
     * prepared to play at once. Nothing happens while player is null.
     */
    public void preloadAd(String adsmediaPath, AdPodInfo adPodInfo){
        Log.d(TAG, "Add video" + adsmediaPath);
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        if(adPodInfo != null) {
            // For example, a pod at ad position 2 gets the id "Ads-2"; playAds and onPlayerError
            // recover the 2 by splitting on "-".
            mediaItemBuilder.setMediaId("Ads-" + adPodInfo.getAdPosition());
        }else{
            mediaItemBuilder.setMediaId("Ads");
        }
        mediaItemBuilder.setUri(adsmediaPath);
        if(player != null && player.getMediaItemCount() >0) {
            Log.d(TAG, "player.getMediaItemCount() before:" + player.getMediaItemCount() );
            Log.d(TAG, "preloadAd");
            // Build the media item.
            MediaItem mediaItem = mediaItemBuilder.build();
            player.addMediaItem(mediaItem);
            Log.d(TAG, "player.getMediaItemCount() after addMediaItem:" + player.getMediaItemCount() );
            // A prefix check for "http" also accepts "https" URLs; other schemes are played
            // without prefetching.
            if(!TextUtils.isEmpty(adsmediaPath) && (adsmediaPath.startsWith("http") || adsmediaPath.startsWith("https"))) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri uri = Uri.parse(adsmediaPath);

                            DataSpec dataSpec = new DataSpec(uri);
                            // This reads through a CacheDataSource backed by ExoUtil's download
                            // cache and a plain DefaultHttpDataSource, so the prefetch request
                            // does not carry the stream headers added in initializePlayer. For
                            // modes other than VOD, initializePlayer reads from the same cache.
                            CacheDataSource dataSource = new CacheDataSource(ExoUtil.getDownloadCache(context),  new DefaultHttpDataSource.Factory().createDataSource());

                            // Create a cache writer instance.
                            CacheWriter cacheWriter =
                                    new CacheWriter(
                                            dataSource,
                                            dataSpec,
                                            /* temporaryBuffer= */ null,
                                            /* progressListener= */ new CacheWriter.ProgressListener() {
                                                @Override
                                                public void onProgress(
                                                        long requestLength, long bytesCached, long newBytesCached) {
                                                    // do nothing
                                                }
                                            });
                            // CacheWriter.cache blocks until the whole resource is written, which
                            // is why it runs on its own thread. Any failure is only printed, and
                            // playback then fetches the clip normally.
                            cacheWriter.cache();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                thread.start();
            }
            Log.d(TAG, "player.getPlaybackState()" + player.getPlaybackState());
            // With position -1 the non-forced branch of playAds does nothing, so this call only
            // matters when the player is IDLE; it then advances to the next item if one exists and
            // prepares.
            playAds(false, -1, -1);
        }else if(player != null){
            Log.d(TAG, "preloadAd and prepare");
            MediaItem mediaItem = mediaItemBuilder.build();
            player.addMediaItem(mediaItem);
            player.setPlayWhenReady(true);
            player.prepare();
        }

    }

    /**
     * Checks for "Ads-" with the dash, so an ad queued without pod info (id "Ads") is not counted
     * here, although isAdPlaying counts it.
     */
    public boolean hasAds(){
        if(player != null && player.getCurrentMediaItem() != null &&
                player.getCurrentMediaItem().mediaId != null
                && player.getCurrentMediaItem().mediaId.contains("Ads-")){
            return true;
        }
        return false;
    }

    /**
     * play ads
     * @param forcePlay
     * @return true if playback was forced to the next media item
     */
    public boolean playAds(boolean forcePlay, int position, int cancelPosition){
        // Returns true only when forcePlay is set and the player advanced to a next item. When the
        // player is IDLE, it advances if possible and prepares. In the non-forced case with a
        // position: from a content item it jumps to the start of the next window; from an ad item
        // with cancelPosition set, it also jumps to the next window; otherwise it moves to the
        // item "Ads-<position>" when a different ad is playing. For example, while playing "Ads-1"
        // with position 2, it finds the index of "Ads-2" and seeks there.
        Log.d(TAG, "playAds");
        if(player == null){
            return false;
        }else if(player.getPlaybackState() == Player.STATE_IDLE){
            if(player != null && player.hasNext()) {
                player.next();
            }
            player.setPlayWhenReady(true);
            player.prepare();
        }else if(player != null && forcePlay) {
            if(player.hasNext()) {
                player.next();
                return true;
            }
        }else if(!forcePlay){
            if(position != -1 && player != null) {
                Log.d(TAG, "player.getCurrentWindowIndex()" + player.getCurrentWindowIndex());
                Log.d(TAG, "player.getNextWindowIndex()" + player.getNextWindowIndex());
                Log.d(TAG, "adPosition:" + position);
                Log.d(TAG, "pendingAdPrepareErrorAdPosition:" + cancelPosition);
                if (player.getCurrentMediaItem() != null) {
                    Log.d(TAG, "player.getCurrentMediaItem().mediaId" + player.getCurrentMediaItem().mediaId);
                    // A content item is any item whose non-null mediaId does not contain "Ads";
                    // the next window index is -1 (C.INDEX_UNSET) at the end of the playlist,
                    // hence the >= 0 check.
                    if (player.getCurrentMediaItem().mediaId != null && !player.getCurrentMediaItem().mediaId.contains("Ads")) {
                        if (player.getNextWindowIndex() >= 0) {
                            Log.d(TAG, "seekTo player.getNextWindowIndex()" + player.getNextWindowIndex());
                            player.seekTo(player.getNextWindowIndex(), 0);
                        }
                    }else{
                        if(cancelPosition != -1){
                            if (player.getNextWindowIndex() >= 0) {
                                Log.d(TAG, "seekTo player.getNextWindowIndex()" + player.getNextWindowIndex());
                                player.seekTo(player.getNextWindowIndex(), 0);
                            }
                        }else {
                            try {
                                if (player.getCurrentMediaItem().mediaId != null && player.getCurrentMediaItem().mediaId.contains("Ads")) {
                                    // Parses the number after the first "-". An id of plain "Ads"
                                    // leaves currentPlayingPosition at 0, so no jump is made. A
                                    // non-numeric suffix throws and is caught below.
                                    String[] array = player.getCurrentMediaItem().mediaId.split("-");
                                    int currentPlayingPosition = 0;
                                    if (array != null && array.length > 1) {
                                        currentPlayingPosition = Integer.parseInt(array[1]);
                                    }
                                    if (currentPlayingPosition > 0 && currentPlayingPosition != position) {
                                        int index = -1;
                                        for (int i = 0; i < player.getMediaItemCount(); i++) {
                                            MediaItem mediaItem = player.getMediaItemAt(i);
                                            if (mediaItem != null && mediaItem.mediaId.equals("Ads-" + position)) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index >= 0) {
                                            player.seekTo(index, 0);
                                        }
                                        return false;
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Delegates to the IMA loader; does nothing when no ads loader has been built.
     */
    public void adsSkip() {
        if(mAdsLoader != null){
            mAdsLoader.skipAd();
        }
    }

    public void resumeContent() {
        // Removes every item whose mediaId contains "Ads", scanning from the last index down so
        // each removal does not shift the indices still to be visited. For example, [content,
        // Ads-1, Ads-2] removes index 2, then 1, and keeps 0. The rest of the method only logs.
        for(int i = player.getMediaItemCount() -1;i >=0 ; i--){
            Log.d(TAG,"index:" + i + " mediaId:" + player.getMediaItemAt(i).mediaId);
            if(player.getMediaItemAt(i).mediaId.contains("Ads")){
                player.removeMediaItem(i);
            }
        }

        if(player != null ) {
            Log.d(TAG," getContentPosition:" + player.getContentPosition());
            Log.d(TAG," getCurrentWindowIndex:" + player.getCurrentWindowIndex());
            if(player.getCurrentMediaItem() != null){
                Log.d(TAG," mediaId:" + player.getCurrentMediaItem().mediaId);

            }
        }
    }

    @Override
    // Play
    public void resume() {
        // Sets the stored flag and the player's flag, notifies the listener, refreshes the
        // controllers' play/pause state and acquires the wake lock if setWakeMode created one.
        Log.d(TAG, "resume");
        playWhenReady = true;
        if(player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
        if(mOnMediaPlayerListener !=null){
            mOnMediaPlayerListener.onVideoResume();
        }
        toggleControllerPlayPause();
        stayAwake(true);
    }

    @Override
    public void pause() {
        // Unlike resume, no listener callback is made; the wake lock is released so the screen may
        // turn off while paused.
        Log.d(TAG, "pause");
        playWhenReady = false;
        if(player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
        toggleControllerPlayPause();
        stayAwake(false);

    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        playWhenReady = false;
        if(player != null) {
            // stop
            player.setPlayWhenReady(playWhenReady);
            // stop(false) halts playback without resetting the player's playlist.
            player.stop(false);
        }
        toggleControllerPlayPause();
        stayAwake(false);
    }

    @Override
    public void start(boolean useUI){}

    @Override
    public void release() {
        // Passing false also releases the ads loader and clears the ad overlay views; the wake
        // lock is dropped afterwards.
        releasePlayer(false);
        stayAwake(false);
    }

    /**
     * The listener's onSeekStart fires even when no player exists. A negative target seeks to the
     * default position (the live edge for live streams). In LIVE mode the player is also set to
     * play, so a seek on a paused live stream resumes it.
     */
    @Override
    public void seekTo(int seek) {
        if(mOnMediaPlayerListener != null){
            mOnMediaPlayerListener.onSeekStart(this);
        }
        if(player != null){
            if(seek >= player.getDuration() && playMode == PlayMode.VOD) {
                if (mAdsLoader != null) {

                }
            }
            Log.d(TAG, "[exoplayer] seekTo: " + seek);
            if(seek <0){
                player.seekToDefaultPosition();
            }else {
                if(playMode == PlayMode.LIVE){
                    player.setPlayWhenReady(true);
                }
                player.seekTo(seek);
            }
        }
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    // NexContoller request start
    @Override
    public void controlstart() {
        resume();
    }

    // NexContoller request pause
    @Override
    public void controlpause() {
        pause();
    }

    /**
     * Ads and live streams report the player's own duration, cast from long to int. VOD content
     * prefers the duration set through setDuration when it is positive, and otherwise falls back
     * to the player's value.
     */
    @Override
    public int getDuration() {
        if(player == null){
            return 0;
        }
        if(isAdPlaying()){
            return (int) player.getDuration();
        }else if(playMode == PlayMode.LIVE){
            return (int) player.getDuration();
        }else {
            if(duration > 0) {
                return duration;
            }else{
                return (int) player.getDuration();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        if(player == null){
            return 0;
        }
        return (int) player.getCurrentPosition();
    }

    /**
     * Same value as getCurrentPosition; both return 0 before a player exists.
     */
    @Override
    public int getPosition() {
        if(player == null){
            return 0;
        }
        return (int) player.getCurrentPosition();
    }

    @Override
    public void toggleVMXEnv(String env){
    }

    /**
     * License server URL read by buildDrmSessionManager and passed to
     * ExoUtil.getDrmSessionManager; set it before initializePlayer.
     */
    @Override
    public void toggleWVKeyServer(String keyServer){
        drmLicenseUrl = keyServer;
    }

    /**
     * Stored for the custom DRM callback. An empty value also blocks ads and, together with a null
     * device id, changes the start-seek and seek-complete gates.
     */
    @Override
    public void toggleWVDeviceIdServer(String deviceIdServer){
        Log.d(TAG, "toggleWVDeviceIdServer " + deviceIdServer);
        this.deviceIdServer = deviceIdServer;
    }

    /**
     * Only PLAIN and WIDEVINE change the field; any other value leaves the previous UUID in place.
     */
    @Override
    public void toggleDrmType(VideoPlayerFactory.DrmType drmType){
        switch (drmType){
            case PLAIN:
                drmTypeUUID = null;
                break;
            case WIDEVINE:
                drmTypeUUID = C.WIDEVINE_UUID;
                break;
        }
    }


    /**
     * The view must be a PlayerView, or the cast throws. The built-in controller is turned off
     * because playback is driven through the external UI controllers; content is kept on player
     * reset and the shutter is made transparent.
     */
    @Override
    public void setSurface(View surface) {
        playerView = (PlayerView) surface;
        if(mOnMediaPlayerListener != null){
            mOnMediaPlayerListener.onSurfaceCreated();
        }
        playerView.setUseController(false);
        playerView.setKeepContentOnPlayerReset(true);
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);

        if(playerView.getAdViewGroup() != null){
            // WebViews that IMA adds to the ad view group lose focusability, so remote-control
            // focus stays on the app's own views.
            playerView.getAdViewGroup().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // if you add an overlay Webview
                    // disable the focus receive on this Webview or it will intercept focus
                    if(child instanceof WebView) {
                        ((WebView) child).setFocusable(false);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }
    }

    @Override
    public View getSurface() {
        return playerView;
    }

    /**
     * At most one of the two controller kinds is stored per call, and a controller of another type
     * is ignored. Storing one does not clear the other field, and the helper methods below prefer
     * playerController when both are set.
     */
    @Override
    public void setPlayerController(ViewController viewController) {
        if(viewController != null &&viewController instanceof NexStreamingPlayerUIController){
            this.playerController = (NexStreamingPlayerUIController)viewController;
        }else if(viewController != null &&viewController instanceof STBPlayerUIController){
            this.stbPlayerUIController = (STBPlayerUIController)viewController;
        }
    }

    @Override
    public void setTimeShiftPlayerController(TimeShiftPlayerUIController viewController) {
        this.timeShiftPlayerUIController = viewController;
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener listener){
        mOnMediaPlayerListener = listener;
    }

    /**
     * Buffering counts as not playing: this needs both playWhenReady and STATE_READY.
     */
    @Override
    public boolean isPlaying(){
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean canPause(){
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean canSeekBackward(){
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean canSeekForward(){
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public void reset() {

    }

    /**
     * For DASH this is the manifest publish time. For HLS it is the media playlist's start time
     * plus its duration, converted to ms; for example, startTimeUs 5,000,000 and durationUs
     * 60,000,000 give 5000 + 60000 = 65000. Other manifests, and no player, give 0.
     */
    @Override
    public long getProgramTime() {
        if(player == null){
            return 0;
        }
        if(player.getCurrentManifest() instanceof DashManifest){
            DashManifest manifest  = (DashManifest)player.getCurrentManifest();
            if(manifest != null) {
                return manifest.publishTimeMs;
            }
        }else if(player.getCurrentManifest() instanceof HlsManifest){
            HlsManifest manifest = (HlsManifest) player.getCurrentManifest();
            if(manifest != null){
                if(manifest.mediaPlaylist != null) {
                   return C.usToMs(manifest.mediaPlaylist.startTimeUs) + C.usToMs(manifest.mediaPlaylist.durationUs);
                }
            }
        }

        return 0;
    }

    /**
     * True while BUFFERING or READY; IDLE, ENDED or no player give false.
     */
    @Override
    public boolean isInPlaybackState(){
       if(player == null){
            return false;
        }
        return player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
    }

    /**
     * The audio preference is applied first, then the subtitle one; each is stored even when no
     * player exists yet.
     */
    @Override
    public void setVideoAudioText(String audioLang,String textLang){
        setAudioLanguage(audioLang);
        setSubtitleLanguage(textLang);
    }



    /**
     * Falls back to the player's current audio format and caches it while none is known; once
     * onTracksChanged selects an audio track, that format is used instead.
     */
    @Override
    public String getCurrentAudioLanguage() {
        if(player ==null){
            return null;
        }
        if(currentAudioFormat ==null) {
            currentAudioFormat = player.getAudioFormat();
        }
        return currentAudioFormat == null? null :currentAudioFormat.language;
    }

    /**
     * Returns null while no text format has been selected, even if "off" was chosen. Otherwise it
     * returns "off" when subtitles were turned off, or the selected format's language.
     */
    @Override
    public String getCurrentSubtitleLanguage() {
        return currentSubtitleFormat == null? null :
                "off".equals(subtitleLanguage) ? subtitleLanguage : currentSubtitleFormat.language;
    }


    //get all audio language
    @Override
    public List<String> getAudioLanguage() {
        List<String> audioLanguages = new ArrayList<>();
        if(availableAudioTracks != null) {
            for (Format format : availableAudioTracks) {
                audioLanguages.add(format.language);
            }
        }
        return audioLanguages;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        List<String> subtitleLanguages = new ArrayList<>();
        if(availableSubtitleTracks != null) {
            for (Format format : availableSubtitleTracks) {
                subtitleLanguages.add(format.language);
            }
        }
        return subtitleLanguages;
    }




    /**
     * The stored value is also the preferred audio language at the next initializePlayer. Applying
     * without force keeps the audio renderer's current enabled or disabled state.
     */
    @Override
    public void setAudioLanguage(String language) {
        Log.d(TAG, "setAudioLanguage:" + language);
        this.audioLanguage = language;
        if(player != null) {
            applyTrackSelection(C.TRACK_TYPE_AUDIO, language);
        }
    }

    /**
     * "off" disables the text renderer. Any other language re-enables it and looks for a matching
     * track; with no match, the overrides are cleared and the selector falls back to its preferred
     * text language.
     */
    @Override
    public void setSubtitleLanguage(String language) {
        Log.d(TAG, "setSubtitleLanguage:" + language);
        this.subtitleLanguage = language;
        if(player != null) {
            if (!TextUtils.isEmpty(language) && language.equals("off")) {
                applyTrackSelection(C.TRACK_TYPE_TEXT, "off", true, true);
            } else {
                applyTrackSelection(C.TRACK_TYPE_TEXT, language, true, false);
            }

        }
    }


    /**
     * playMode selects cache use, whether text and metadata renderers are disabled (LIVE),
     * subtitle padding, the live offset and how getDuration behaves.
     */
    @Override
    public void setPlayMode(PlayMode playMode) {
        super.setPlayMode(playMode);
        this.playMode = playMode;
    }

    /**
     * Converts the current position to program time by anchoring at the end of the window. For
     * example, a program time of 65000, a duration of 60000 and a position of 20000 give 65000 -
     * 60000 + 20000 = 25000. It returns 0 when no player exists.
     */
    @Override
    public long getCurrentDateTime() {
        if(timelinePeriodHolder ==null){
            timelinePeriodHolder = new Timeline.Period();
        }
        if(player == null){
            return 0;
        }

        long timelineStartPosition = player.getCurrentPosition();
        Timeline currentTimeline  = player.getCurrentTimeline();
        if (!currentTimeline.isEmpty()) {
            timelineStartPosition = currentTimeline.getPeriod(
                    player.getCurrentPeriodIndex(), timelinePeriodHolder).getPositionInWindowMs();
        }


        long result = getProgramTime()  -player.getDuration() + player.getCurrentPosition();

        return result;
    }

    @Override
    public void setUserToken(String token){

    }


    /**
     * The factory lambda in initializePlayer reads this map each time it creates a data source, so
     * a later replacement applies to sources created afterwards.
     */
    @Override
    public void setHeaders(HashMap<String,String> wideVineStreamHeaders){
        this.wideVineStreamHeaders = wideVineStreamHeaders;
    }

    @Override
    public void setWideVineKeyHeaders(HashMap<String,String> wideVineKeyHeaders){
        this.wideVineKeyHeaders = wideVineKeyHeaders;
    }

    @Override
    public void onPause() {
        pause();
    }

    /**
     * Hides the controllers so they are laid out again on the next show.
     */
    @Override
    public void onConfigurationChanged() {
        hideController();
    }

    /**
     * Controllers are always refreshed. The listener's seek-complete callback and the STB drag
     * reset run only when a device id exists or no device id server is configured, the same gate
     * playVideo uses for the start seek. mSeekLock keeps the STB controller's drag state during a
     * locked seek.
     */
    @Override
    public void onSeekProcessed() {
        Log.w(TAG, "onSeekProcessed");
        toggleControllerPlayPause();
        if(null != authDeviceId || TextUtils.isEmpty(deviceIdServer)) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekComplete(this);
            }

            if (stbPlayerUIController != null) {
                if (!stbPlayerUIController.mSeekLock) {
                    stbPlayerUIController.mDragging = false;
                    stbPlayerUIController.mSeekTime = 0;
                }
            }
        }
    }


    /**
     * Recovers the ad pod position from an "Ads-n" id, so "Ads-3" gives 3 and content gives -1,
     * then reports the error to Youbora, starting its monitor first when it is idle. The listener
     * gets code 99 when the message contains "cryptoexception" in any letter case, and the
     * ExoPlaybackException type otherwise. The wake lock is released.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "[exoplayer] onPlayerError error:" + error + " type:" + error.type + "message: " + error.getMessage());

        int adsPosition = -1;
        if(player != null && player.getCurrentMediaItem()!= null &&
                player.getCurrentMediaItem().mediaId != null
                && player.getCurrentMediaItem().mediaId.contains("Ads")){
            String[] array = player.getCurrentMediaItem().mediaId.split("-");
            if(array != null && array.length >1){
                adsPosition = Integer.parseInt(array[1]);
            }
        }
        YouboraManager youboraManager = YouboraManager.getInstance(context);
        if(youboraManager.getVideoState() == YouboraManager.VideoState.IDLE){
           youboraManager.startMonitor(player);
           youboraManager.errorHandler(error);
        }else {
            youboraManager.errorHandler(error);
        }
        if (mOnMediaPlayerListener != null) {
            if(error.getMessage().toLowerCase().contains(("cryptoexception").toLowerCase())) {
                mOnMediaPlayerListener.onError(this, 0, adsPosition, 99);
            }else{
                mOnMediaPlayerListener.onError(this, 0, adsPosition, error.type);
            }
        }
        stayAwake(false);
    }

    /**
     * Forwards the discontinuity reason to the listener unchanged.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        if(mOnMediaPlayerListener !=null){
            mOnMediaPlayerListener.onPositionDiscontinuity(reason);
        }
    }

    /**
     * Rebuilds the full list of live ad breaks on every timeline change and pushes it to
     * LiveAdSingleton. Manifests other than DASH or HLS push an empty list, replacing earlier
     * breaks.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Log.d(TAG, "onTimelineChanged timeline:" + timeline + " reason:" + reason);
        LogUtils.setVerbosity(LogUtils.Verbosity.DEBUG);

        ArrayList<LiveAdBreakLib.LiveAdBreak> liveAdBreaks = new ArrayList<>();
        if(player !=null && player.getCurrentManifest() != null && player.getCurrentManifest() instanceof DashManifest) {
            DashManifest manifest = (DashManifest) player.getCurrentManifest();
            if (manifest != null) {
                Log.d(TAG, "onTracksChanged publishTimeMs:" + com.cydara.media.util.Util.stringForHHMMSSProgramTime(manifest.publishTimeMs));
                for (int i = 0; i < manifest.getPeriodCount(); i++) {
                    Period period = manifest.getPeriod(i);

                    if(period != null){
                        // Each DASH event becomes a break spanning its period, from period start
                        // to start plus period duration. When the period duration is unknown (<=
                        // 0), the event's duration is used and the break is marked not fixed.
                        // Because periodDurationMs is reassigned inside the loop, later events of
                        // the same period keep that first event's duration and count as fixed.
                        long periodStartMs = period.startMs;
                        long periodDurationMs = manifest.getPeriodDurationMs(i);
                        for (EventStream eventStream : period.eventStreams) {
                            for (int j = 0; j < eventStream.events.length; j++) {
                                EventMessage eventMessage = eventStream.events[j];
                                long presentationTimeUs = eventStream.presentationTimesUs[j];

                                boolean fixedDuration = true;
                                long startMs = periodStartMs;
                                if (periodDurationMs <= 0) {
                                    periodDurationMs = eventMessage.durationMs;
                                    fixedDuration = false;
                                }
                                long endMs = periodStartMs + periodDurationMs;
                                // The SCTE-35 Binary element's Base64 payload is re-encoded as
                                // upper-case hex with a "0x" prefix; for example, bytes 0xFC 0x30
                                // give "0xFC30". If several elements match, the last one wins, and
                                // the cue stays null when none matches.
                                String raw = new String(eventMessage.messageData);
                                String pattern = "<scte35:Binary>([\\s\\S]*)</scte35:Binary>";
                                Pattern r = Pattern.compile(pattern);
                                Matcher m = r.matcher(raw);
                                String cue = null;
                                while (m.find()) {
                                    byte[] decoded = Base64.decode(m.group(1), Base64.DEFAULT);
                                    StringBuilder str = new StringBuilder();
                                    for (byte b : decoded) {
                                        str.append(String.format("%02X", b & 0xFF));
                                    }
                                    cue = "0x" + str.toString();
                                }
                                // The event id becomes the break id; the fifth argument gets the
                                // cue only for fixed-duration breaks and is null otherwise.
                                LiveAdBreakLib.LiveAdBreak liveAdBreak = new LiveAdBreakLib.LiveAdBreak(new Date(startMs), new Date(endMs), eventMessage.id+"", cue, fixedDuration ? cue : null);
                                liveAdBreaks.add(liveAdBreak);
                            }
                        }
                    }
                }

            }
        }else if(player !=null && player.getCurrentManifest() != null && player.getCurrentManifest() instanceof HlsManifest) {
            HlsManifest manifest = (HlsManifest) player.getCurrentManifest();
            if (manifest != null && manifest.masterPlaylist != null) {
                StringBuffer buffer = new StringBuffer();
                // HLS breaks come from the media playlist's #EXT-X-DATERANGE tags, joined with the
                // platform line separator and handed to HlsScteParse.
                for (String line : manifest.mediaPlaylist.tags) {
                    if (line.startsWith("#EXT-X-DATERANGE")) {
                        buffer.append(line);
                        buffer.append(System.getProperty("line.separator"));
                    }
                }
                liveAdBreaks = (ArrayList<LiveAdBreakLib.LiveAdBreak>) HlsScteParse.parse(buffer.toString());
            }
        }

        LiveAdSingleton.getInstance().updateAdBreak(liveAdBreaks);
    }


    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Log.d(TAG, "onPlayWhenReadyChanged playWhenReady:" + playWhenReady + " reason: " + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }


    /**
     * Logs only; here playWhenReady is the callback's parameter, not the field.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged playbackState:" + playbackState + " isAdPlaying" + isAdPlaying() + " playWhenReady:" + playWhenReady);
    }

    /**
     * Buffering is reported to the listener as a seek start, and READY, ENDED and IDLE as seek
     * completion, so every buffering spell is bracketed by the pair. ENDED also reports
     * completion. The listener's onVideoStart on READY depends on the stored playWhenReady field.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d(TAG, "onPlaybackStateChanged playbackState:" + playbackState + " isAdPlaying" + isAdPlaying() + " playWhenReady:" + playWhenReady);
        playerState = playbackState;
        switch(playbackState) {
            case Player.STATE_ENDED:
                if (mOnMediaPlayerListener != null) {
                    mOnMediaPlayerListener.onCompletion(this);
                }
                hideController();
                if(mOnMediaPlayerListener != null){
                    mOnMediaPlayerListener.onSeekComplete(this);
                }
                break;
            case Player.STATE_IDLE:
                hideController();
                if(mOnMediaPlayerListener != null){
                    mOnMediaPlayerListener.onSeekComplete(this);
                }
                break;
            case Player.STATE_BUFFERING:
                if(mOnMediaPlayerListener != null){
                    mOnMediaPlayerListener.onSeekStart(this);
                }
                break;
            case Player.STATE_READY:
                if(mOnMediaPlayerListener != null && playWhenReady){
                    mOnMediaPlayerListener.onVideoStart();
                }
                // Runs once after playVideo, on the first READY that is not an ad. It picks an
                // audio track, reports onPrepared, binds the controllers and starts playback.
                if(isPreparing && !isAdPlaying()) {

                    // Picks an audio track when no preference exists, or when a non-empty
                    // preference differs from the current track's language. In both cases the
                    // first non-null available format wins; for example, a stored "eng" while
                    // playing "zho" switches to the first listed track, whatever its language.
                    if(audioLanguage == null || (!TextUtils.isEmpty(audioLanguage) && currentAudioFormat != null && !audioLanguage.equals(currentAudioFormat.language))) {
                        if (availableAudioTracks != null) {
                            for (Format format : availableAudioTracks) {
                                if (format != null) {
                                    Log.d(TAG, "availableAudioTracks:" + format.language);
                                    setAudioLanguage(format.language);
                                    break;
                                }
                            }
                        }
                    }
                    if (mOnMediaPlayerListener != null) {
                        mOnMediaPlayerListener.onPrepared(this);
                    }
                    initializeInternalComponents();
                    hideController();
                    isPreparing = false;
                    player.setPlayWhenReady(true);
                }else if(isAdPlaying()){
                    hideController();
                    player.setPlayWhenReady(true);
                }

                // Clears the STB controller's drag state unless a seek lock holds it, then
                // refreshes play/pause and tells the time-shift controller the seek finished.
                if(stbPlayerUIController != null ) {
                    if (!stbPlayerUIController.mSeekLock) {
                        stbPlayerUIController.mDragging = false;
                        stbPlayerUIController.mSeekTime = 0;
                    }
                }

                if(playerController != null){
                    playerController.updatePausePlay();
                }else if(stbPlayerUIController != null ) {
                    stbPlayerUIController.updatePausePlay();
                }

                if(timeShiftPlayerUIController != null ) {
                    timeShiftPlayerUIController.seekComplete();
                }
                if(mOnMediaPlayerListener != null){
                    mOnMediaPlayerListener.onSeekComplete(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For each renderer that has track groups, marks the selected format as the current audio or
     * text format and rebuilds that type's available list from formats the device reports as
     * FORMAT_HANDLED. A renderer with no groups leaves its list untouched. If several renderers
     * share a type, the later renderer's list replaces the earlier one's.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged");

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null?trackSelector.getCurrentMappedTrackInfo():null;

        if (null != mappedTrackInfo) {

            int rendererCount = mappedTrackInfo.getRendererCount();

            for (int renderIndex = 0; renderIndex < rendererCount; renderIndex++) {
                int rendererType = player.getRendererType(renderIndex);
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(renderIndex);
                TrackSelection trackSelection = trackSelections.get(renderIndex);
                if (trackGroupArray.length > 0) {
                    // This renderer has available tracks

                    ArrayList<Format> supportedFormats = new ArrayList<>();

                    for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                        TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                        for (int formatIndex = 0; formatIndex < trackGroup.length; formatIndex++) {
                            // Selection is tested per format against this renderer's
                            // TrackSelection, so only the track in use updates currentAudioFormat
                            // or currentSubtitleFormat.
                            Format format = trackGroup.getFormat(formatIndex);
                            // Check if this track is currently selected
                            if (isTrackSelected(trackSelection, trackGroup, formatIndex)) {
                                // update what's the current format
                                switch(rendererType) {
                                    case C.TRACK_TYPE_AUDIO:
                                        currentAudioFormat = format;
                                        break;
                                    case C.TRACK_TYPE_TEXT:
                                        currentSubtitleFormat = format;
                                        break;
                                }
                            }

                            int status = mappedTrackInfo.getTrackSupport(renderIndex, groupIndex, formatIndex);
                            if (status == C.FORMAT_HANDLED) {
                                // this track is supported, add it to the list of available tracks
                                Format.toLogString(trackGroup.getFormat(formatIndex));
                                supportedFormats.add(format);
                            }
                        }
                    }

                    // Once we have tracks, update the respective track lists
                    switch(rendererType) {
                        case C.TRACK_TYPE_AUDIO:
                            availableAudioTracks = supportedFormats;
                            break;
                        case C.TRACK_TYPE_TEXT:
                            availableSubtitleTracks = supportedFormats;
                            break;
                        case C.TRACK_TYPE_VIDEO:
                            availableVideoTracks = supportedFormats;
                            break;
                        // Metadata formats are only logged.
                        case C.TRACK_TYPE_METADATA:
                            availableSCTETracks = supportedFormats;
                            for (Format format : availableSCTETracks) {
                                printMetadata(format.metadata, "");
                            }
                            Log.w(TAG, "TRACK_TYPE_METADATA");
                            break;
                    }
                }
            }


        }
    }

    /**
     * Covers both IMA ads inserted by ExoPlayer (isPlayingAd) and clips queued by preloadAd, whose
     * mediaId contains "Ads".
     */
    public boolean isAdPlaying(){
        if(player == null){
            return false;
        }
        boolean isAdsMediaItem =  player.getCurrentMediaItem() != null && player.getCurrentMediaItem().mediaId.contains("Ads");
        return  player.isPlayingAd() || isAdsMediaItem;
    }

    /**
     * Changes only the stored flag: it affects onVideoStart on READY and is overwritten by
     * releasePlayer, but does not reach the player directly.
     */
    public void setAutoPlay(boolean playWhenReady){
        this.playWhenReady = playWhenReady;
    }

    /**
     * Non-empty ids are persisted with commit, which writes synchronously, under the key
     * widevine_device_id together with the time they were stored. initializePlayer reads that key
     * back. Null or empty ids are not persisted, so an earlier stored id stays in effect at the
     * next initialisation.
     */
    public void setAuthDeviceId(String authDeviceId){
        this.authDeviceId = authDeviceId;
        Log.d(TAG, "authDeviceId:" + authDeviceId);
        if(!TextUtils.isEmpty(authDeviceId)){
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            SharedPreferences.Editor editor = prefs.edit();
            Long currentTime = System.currentTimeMillis();
            editor.putString("widevine_device_id",authDeviceId);
            editor.putLong("last_time_for_get_device_id", currentTime);
            editor.commit();
        }

    }

    /**
     * Passing false releases any existing ads loader, so a fresh one is built for the new player.
     */
    public void initializePlayer(){
      initializePlayer(false);
    }

    /**
     * Order matters: controllers are bound, the old player is released, and only then is a new one
     * built. With forceInitAds the ads loader survives the release and getAdsLoader rebinds it to
     * the new player. An empty media path reports onError(0, 0, 0) and leaves player null. The
     * bandwidth meter and track selector are created once and reused across calls.
     */
    public void initializePlayer(boolean forceInitAds) {
        Log.d(TAG, "initializePlayer");
        initializeInternalComponents();
        releasePlayer(forceInitAds);

        if(TextUtils.isEmpty(mediaPath)){
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onError(this, 0, 0,0);
            }
        }else {
            if (bandwidthMeter == null) {
                bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            }

            if (trackSelector == null) {
                trackSelector = new DefaultTrackSelector(context);
            }
            // A fresh ParametersBuilder replaces the whole parameter set, dropping
            // renderer-disabled flags and overrides from earlier sessions. Stored languages become
            // preferences, text with an undetermined language may be selected, and subtitle-role
            // text is preferred.
            DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder(context)
                    .setSelectUndeterminedTextLanguage(true)
                    .setPreferredTextRoleFlags(C.ROLE_FLAG_SUBTITLE)
                    .setPreferredTextLanguage(subtitleLanguage)
                    .setPreferredAudioLanguage(audioLanguage)
                    .setAllowVideoMixedMimeTypeAdaptiveness(true)
                    .setAllowAudioMixedMimeTypeAdaptiveness(true)
                    .build();
            trackSelector.setParameters(parameters);

            // Each created HTTP source comes from ExoUtil's OkHttp factory, with the stream
            // headers copied in as request properties.
            DataSource.Factory httpDataSourceFactory  = () -> {
                HttpDataSource dataSource = ExoUtil.getOKHttpDataSourceFactory(context.getApplicationContext()).createDataSource();
                if (null != wideVineStreamHeaders) {
                    for (Map.Entry<String, String> entry : wideVineStreamHeaders.entrySet()) {
                        dataSource.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                return dataSource;
            };

            // DefaultDataSourceFactory serves local and content URIs itself and delegates network
            // URIs to the header-adding factory above.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context.getApplicationContext(), httpDataSourceFactory);
            // Any mode other than VOD, including an unset one, reads through a read-only view of
            // the download cache, where preloadAd's prefetched ad clips are stored.
            if(playMode != PlayMode.VOD){
                dataSourceFactory = ExoUtil.buildReadOnlyCacheDataSource(dataSourceFactory, ExoUtil.getDownloadCache(context.getApplicationContext()));
            }



            // authDeviceId is replaced by the persisted id, or null if none was ever stored.
            // Everything below that depends on it, including DRM and ads, sees the persisted
            // value.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            authDeviceId = prefs.getString("widevine_device_id", null);

            DrmSessionManager drmSessionManagerMediaFactory = ExoUtil.getDrmSessionManager(context, this, authDeviceId, deviceIdServer, drmLicenseUrl, wideVineKeyHeaders);
            MediaSourceFactory mediaSourceFactory;
            // Ads are enabled only with an ad tag, a device id and a device id server. For each
            // ads configuration the provider calls getAdsLoader, and the PlayerView hosts the ad
            // UI.
            if (!TextUtils.isEmpty(mAdTag) && null != authDeviceId && !TextUtils.isEmpty(deviceIdServer)) {

                mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManagerMediaFactory)
                        .setAdsLoaderProvider(adsConfiguration -> {
                            return getAdsLoader(adsConfiguration);
                        })
                        .setAdViewProvider(playerView);

            } else {
                mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManagerMediaFactory);

            }

            LoadControl loadControl;

            // On the device whose Util.DEVICE equals the listed name, a DefaultLoadControl with
            // 800 preallocated segments buffers 15 to 50 s, and the player uses
            // CustomRenderersFactory. Other devices use CustomLoadControl with 15 to 30 s. In both
            // cases playback starts after 2.5 s of buffer and resumes after 5 s following a
            // rebuffer. A target of -1 lets the byte target come from the selected tracks; with
            // time not prioritised, loading stops once that byte target is reached.
            if ("a11_02s".equals(Util.DEVICE)) {
                DefaultAllocator defaultAllocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE,800);
                DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
                builder.setAllocator(defaultAllocator);
                builder.setBufferDurationsMs(15000, 50000, 2500,(int)5000);
                builder.setTargetBufferBytes(-1);
                builder.setPrioritizeTimeOverSizeThresholds(false);
                loadControl = builder.build();
                player = new SimpleExoPlayer.Builder(context, new CustomRenderersFactory(context))
                        .setTrackSelector(trackSelector)
                        .setMediaSourceFactory(mediaSourceFactory)
                        .setLoadControl(loadControl)
                        .setBandwidthMeter(bandwidthMeter)
                        .setReleaseTimeoutMs(3000)
                        .build();
            } else {
                DefaultAllocator defaultAllocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
                CustomLoadControl.Builder builder = new CustomLoadControl.Builder();
                builder.setAllocator(defaultAllocator);
                builder.setBufferDurationsMs(15000, 30000, 2500,(int)5000);
                builder.setTargetBufferBytes(-1);
                builder.setPrioritizeTimeOverSizeThresholds(false);
                loadControl = builder.build();
                player = new SimpleExoPlayer.Builder(context)
                        .setTrackSelector(trackSelector)
                        .setMediaSourceFactory(mediaSourceFactory)
                        .setLoadControl(loadControl)
                        .setBandwidthMeter(bandwidthMeter)
                        .setReleaseTimeoutMs(3000)
                        .build();
            }
            // Text and metadata renderers are disabled in LIVE mode and enabled otherwise. This
            // builds on the parameters set above, so the language preferences are kept.
            DefaultTrackSelector.ParametersBuilder rendererParams = trackSelector.buildUponParameters();
            for (int i = 0; i < player.getRendererCount(); i++) {
                int rendererType = player.getRendererType(i);
                if (rendererType == C.TRACK_TYPE_TEXT || rendererType == C.TRACK_TYPE_METADATA) {
                    rendererParams.setRendererDisabled(i, playMode == PlayMode.LIVE);
                }
            }
            trackSelector.setParameters(rendererParams);
            // Subtitles use white text with an outline on no background, ignoring the stream's own
            // styles and font sizes. Text size is the system caption scale times the default
            // fraction times 1.2; for example, scale 1.5 gives 1.8 times the default size.
            if (playerView != null) {
                playerView.setPlayer(player);
                playerView.getSubtitleView().setApplyEmbeddedStyles(false);
                playerView.getSubtitleView().setApplyEmbeddedFontSizes(false);
                playerView.getSubtitleView().setStyle(new CaptionStyleCompat( Color.WHITE, 0, 0, CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                        Color.BLACK,null));
                Log.d(TAG, "getFontScale():" + getFontScale());
                playerView.getSubtitleView().setFractionalTextSize(getFontScale() * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * 1.2f);
                // Not applied for VOD
                if(playMode != PlayMode.VOD) {
                    // Bottom padding is 8% of the subtitle view's current height; for example, a
                    // 1000 px view gives 80 px.
                    playerView.getSubtitleView().setPadding(0, 0, 0, subtitlePaddingBottom());
                }
                playerView.setBackgroundColor(Color.BLACK);
            }

            // This object receives player events and metadata; EventLogger adds library logging.
            // Audio focus is handled by the player, and the speed falls back to 1.0 when playSpeed
            // is not positive. Media is added and prepared later by playVideo, which must follow
            // this method.
            player.addListener(this);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addMetadataOutput(this);
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            PlaybackParameters param = new PlaybackParameters(playSpeed > 0.0f? playSpeed:1.0f);
            player.setPlaybackParameters(param);
            Log.d(TAG, "addMediaItem and prepare");
        }

    }

    /**
     * Builds the IMA ads loader once and reuses it afterwards, so settings built on later calls
     * (language, PPID) are discarded. The SDK language is language-country, for example "en-US",
     * and plain "zh" without a country becomes "zh-TW". Ad media is limited to MP4, with 10-second
     * media and VAST load timeouts, and the skip button is not auto-focused.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        if(Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("")){
            settings.setLanguage(Locale.getDefault().getLanguage() + "-TW");
        }else{
            settings.setLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        }

        if(mImaPpid != null){
            settings.setPpid(mImaPpid);
        }

        if (mAdsLoader == null) {
            List<String> adMediaMimeTypes = new ArrayList<>();
            adMediaMimeTypes.add(MimeTypes.VIDEO_MP4);

            mAdsLoader =
                    new ImaAdsLoader.Builder(context.getApplicationContext())
                            .setAdEventListener(
                                    new AdEvent.AdEventListener() {
                                        @Override
                                        public void onAdEvent(AdEvent adEvent) {
                                            Log.d(TAG, "[exoplayer] Event: " + adEvent.getType());
                                            switch (adEvent.getType()) {
                                                // The STARTED event is passed to
                                                // adPlayerControl.onVideoAdClickThrough.
                                                case STARTED: {
                                                    if (adPlayerControl != null) {
                                                        adPlayerControl.onVideoAdClickThrough(adEvent);
                                                    }
                                                    break;
                                                }
                                                // Before an ad, speed returns to 1.0 and the fetch
                                                // success is reported. The first text renderer is
                                                // disabled and its overrides cleared, so content
                                                // subtitles do not render over the ad.
                                                case CONTENT_PAUSE_REQUESTED:
                                                    if (player != null && player.getPlaybackParameters() != null && player.getPlaybackParameters().speed != 1) {
                                                        PlaybackParameters parameters = new PlaybackParameters(1);
                                                        player.setPlaybackParameters(parameters);
                                                    }
                                                    if (adPlayerControl != null) {
                                                        adPlayerControl.onVideoAdFetchSuccess();
                                                    }
                                                    if (trackSelector != null) {
                                                        for (int i = 0; i < player.getRendererCount(); i++) {
                                                            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                                                                DefaultTrackSelector.ParametersBuilder params =  trackSelector.buildUponParameters();
                                                                params.setRendererDisabled(i, true);
                                                                params.clearSelectionOverrides(i);
                                                                trackSelector.setParameters(params);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                // After an ad, this restores the stored speed and
                                                // re-enables the controllers. It re-runs the audio
                                                // pick used on first READY and reapplies the
                                                // subtitle choice, which re-enables the text
                                                // renderer unless the choice is "off". It then
                                                // finishes the prepared-time work normally done on
                                                // READY and resumes playback. Finally it reports
                                                // onVideoAdFetchFailure with ADS_NORMRL to
                                                // adPlayerControl.
                                                case CONTENT_RESUME_REQUESTED: {

                                                    if (player != null && player.getPlaybackParameters() != null && player.getPlaybackParameters().speed != playSpeed) {
                                                        PlaybackParameters parameters = new PlaybackParameters(playSpeed > 0.0f? playSpeed:1.0f);
                                                        player.setPlaybackParameters(parameters);
                                                    }

                                                    enableController();
                                                    if(audioLanguage == null || (!TextUtils.isEmpty(audioLanguage) && currentAudioFormat != null && !audioLanguage.equals(currentAudioFormat.language))) {
                                                        if (availableAudioTracks != null) {
                                                            for (Format format : availableAudioTracks) {
                                                                if (format != null) {
                                                                    Log.d(TAG, "availableAudioTracks:" + format.language);
                                                                    setAudioLanguage(format.language);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(!TextUtils.isEmpty(subtitleLanguage) && subtitleLanguage.equals("off")){
                                                        applyTrackSelection(C.TRACK_TYPE_TEXT, "off", true, true);
                                                    }else{
                                                        applyTrackSelection(C.TRACK_TYPE_TEXT, subtitleLanguage, true, false);
                                                    }
                                                    if (mOnMediaPlayerListener != null) {
                                                        mOnMediaPlayerListener.onPrepared(ExoAdaptivePlayer.this);
                                                    }
                                                    hideController();
                                                    isPreparing = false;
                                                    if(player !=null) {
                                                        player.setPlayWhenReady(true);
                                                    }
                                                    if(adPlayerControl != null){
                                                        adPlayerControl.onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL);
                                                    }
                                                    break;
                                                }

                                                case LOG: {
                                                    if (adEvent.getAdData() != null) {
                                                        Log.d(TAG, "LOG: " + adEvent.getAdData().toString());
                                                    }
                                                    break;
                                                }
                                                // Each skippable-state change is forwarded as
                                                // onVideoAdsSkip; COMPLETED and ALL_ADS_COMPLETED
                                                // map to stopAd and onFinishedVideoAd.
                                                case SKIPPABLE_STATE_CHANGED: {
                                                    if (adPlayerControl != null) {
                                                        adPlayerControl.onVideoAdsSkip();
                                                    }
                                                    break;
                                                }

                                                case COMPLETED:
                                                    if (adPlayerControl != null) {
                                                        adPlayerControl.stopAd();
                                                    }
                                                    break;

                                                case ALL_ADS_COMPLETED:
                                                    if (adPlayerControl != null) {
                                                        adPlayerControl.onFinishedVideoAd();
                                                    }
                                                    break;

                                                default:break;
                                            }
                                        }
                                    }
                            )
                            .setFocusSkipButtonWhenAvailable(false)
                            .setMediaLoadTimeoutMs(10000) // (10seconds)
                            .setVastLoadTimeoutMs(10000)
                            .setImaSdkSettings(settings)
                            .setAdMediaMimeTypes(adMediaMimeTypes)
                            .build();
        }
        // The loader is rebound to the current player on every call; this is needed because
        // initializePlayer builds a new player while a loader kept with forceInitAds survives.
        // Youbora is also given the IMA loader for ad tracking.
        mAdsLoader.setSupportedContentTypes(C.TYPE_OTHER);
        mAdsLoader.setPlayer(player);
        YouboraManager youboraManager = YouboraManager.getInstance(context);
        youboraManager.updateIMA(mAdsLoader.getAdsLoader());
        return mAdsLoader;
    }

    /**
     * Eight percent of the subtitle view's measured height, truncated to whole pixels.
     */
    private int subtitlePaddingBottom(){
        return (int) (playerView.getSubtitleView().getHeight() * 0.08f);
    }

    /**
     * From API 19 the user's system caption font scale is used; older releases get 1.
     */
    private float getFontScale() {
        if (Util.SDK_INT >= 19) {
            return getUserCaptionFontScaleV19();
        } else {
            return 1;
        }
    }

    @TargetApi(19)
    private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    /**
     * The same controller priority as the UI helpers: playerController if set, else the STB
     * controller, plus the time-shift controller.
     */
    private void initializeInternalComponents() {
        if (playerController != null) {
            playerController.setMediaPlayerControl(this);
        }else if (stbPlayerUIController != null) {
            stbPlayerUIController.setMediaPlayerControl(this);
        }
        if (timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.setMediaPlayerControl(this);
        }
    }

    /**
     * Chooses the license path by authDeviceId. When it is null, CustomHttpMediaDrmCallback talks
     * to deviceIdServer. Otherwise a standard HttpMediaDrmCallback posts to licenseServer over
     * OkHttp with 30-second timeouts and adds the X-Auth-Device-ID header. Both paths add the key
     * headers and share one FrameworkMediaDrm instance, which the provider acquires again before
     * handing it out each time. FrameworkMediaDrm.newInstance throws UnsupportedDrmException when
     * the scheme is not supported.
     */
    private DefaultDrmSessionManager buildDrmSessionManager(@NonNull UUID uuid, String licenseServer, String deviceIdServer) throws UnsupportedDrmException {
        DefaultDrmSessionManager drmSessionManager = null;
        FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(uuid);
        if(authDeviceId == null) {
            Log.d(TAG, "deviceIdServer" + deviceIdServer);
            CustomHttpMediaDrmCallback drmCallback = new CustomHttpMediaDrmCallback(deviceIdServer, this, context);
            if(wideVineKeyHeaders != null && !wideVineKeyHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : wideVineKeyHeaders.entrySet()) {
                    drmCallback.setKeyRequestProperty(entry.getKey(),entry.getValue());
                }
            }
            drmSessionManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.Provider() {
                @Override
                public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
                    mediaDrm.acquire();
                    return mediaDrm;
                }
            }).build(drmCallback);
        }else{
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
            httpClientBuilder.callTimeout(30000, TimeUnit.MILLISECONDS);
            httpClientBuilder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(30000, TimeUnit.MILLISECONDS);

            OkHttpClient httpClient = httpClientBuilder .build();
            OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(httpClient, TAG);
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseServer, dataSourceFactory);
            if(wideVineKeyHeaders != null && !wideVineKeyHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : wideVineKeyHeaders.entrySet()) {
                    drmCallback.setKeyRequestProperty(entry.getKey(),entry.getValue());
                }
            }
            if(authDeviceId != null) {
                drmCallback.setKeyRequestProperty("X-Auth-Device-ID", authDeviceId);
            }
            drmSessionManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.Provider() {
                @Override
                public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
                    mediaDrm.acquire();
                    return mediaDrm;
                }
            }).build(drmCallback);
        }
        return drmSessionManager;
    }

    /**
     * The group is compared by reference, so only the exact TrackGroup instance the selection was
     * built from counts as selected.
     */
    private static boolean isTrackSelected(
            @Nullable TrackSelection selection, TrackGroup group, int trackIndex) {
        return selection != null
                && selection.getTrackGroup() == group
                && selection.indexOf(trackIndex) != C.INDEX_UNSET;
    }

    /**
     * Without force, the renderer's current enabled or disabled state is kept, as used for audio.
     */
    private void applyTrackSelection(int trackTypeId, String language) {
        applyTrackSelection(trackTypeId, language, false, false);
    }

    /**
     * Only the first renderer of the given type is changed. With force, the renderer's disabled
     * flag becomes disable, so "off" passes true to disable text. Without force, the current
     * flag is kept. A language match, exact or after normalising the code, becomes an override. No
     * match clears the overrides and leaves the choice to the selector's preferences. Failures are
     * only printed, for example when there is no mapped track info yet.
     */
    private void applyTrackSelection(int trackTypeId, String language, boolean force, boolean disable) {
        // Exceptions from a missing player, a missing selector or missing track info are caught
        // below, and no parameters change.
        try{
            // check all renderer type (video, audio and text)
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == trackTypeId) {
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
                    DefaultTrackSelector.SelectionOverride selectionOverride = null;
                    TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);

                    boolean wasDisabled = trackSelector.getParameters().getRendererDisabled(i);
                    // try to find a suitable track and generate a SelectionOverride for this track
                    for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                        TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                            Format trackFormat = trackGroup.getFormat(trackIndex);
                            // The requested language and its normalised code are both compared. A
                            // track whose language is null throws here, so the whole call ends in
                            // the catch without changing the selection.
                            Log.d(TAG, "[exoplayer] applyTrackSelection trackFormat: " + trackFormat.language + " selected: " + language);

                            // also match the normalized ISO 639 language code
                            if (trackFormat.language.equals(language) || trackFormat.language.equals(Util.normalizeLanguageCode(language))) {
                                // Found a suitable track, make a note of the group index and track index
                                // within the group and build a SelectionOverride for it
                                selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                                break;
                            }
                        }

                        // If we've found a track, no need to keep searching
                        if (selectionOverride != null) {
                            break;
                        }
                    }

                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                    // "off" passes force and disable as true; subtitle choices pass force with
                    // disable false, which re-enables a text renderer disabled during an ad.
                    parametersBuilder.setRendererDisabled(i, force ? disable : wasDisabled);


                    if (selectionOverride != null) {
                        parametersBuilder.setSelectionOverride(i, trackGroupArray, selectionOverride);
                    } else {
                        parametersBuilder.clearSelectionOverrides(i);
                    }

                    trackSelector.setParameters(parametersBuilder);
                    // Only the first renderer of the requested type is updated, even if the player
                    // has several of that type.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like the other UI helpers below, this prefers playerController over the STB controller and
     * also drives the time-shift controller when present.
     */
    private void hideController(){
        if(playerController != null) {
            playerController.hide();
        }else if(stbPlayerUIController != null) {
            stbPlayerUIController.hide();
        }
        if(timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.hide();
        }
    }

    public void disableController(){
        if(playerController != null) {
            playerController.disableUI();
        }else if(stbPlayerUIController != null) {
            stbPlayerUIController.disableUI();
        }

        if(timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.disableUI();
        }
    }

    private void enableController(){
        if(playerController != null) {
            playerController.enableUI();
        }else if(stbPlayerUIController != null) {
            stbPlayerUIController.enableUI();
        }
        if(timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.enableUI();
        }

    }

    private void toggleControllerPlayPause(){
        if(playerController != null) {
            playerController.updatePausePlay();
        }else if(stbPlayerUIController != null) {
            stbPlayerUIController.updatePausePlay();
        }
        if(timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.updatePausePlay();
        }
    }

    /**
     * Captures position, window and playWhenReady before releasing the player. Unless forceInitAds
     * is set, the ads loader is detached, released and nulled, and leftover overlay views are
     * removed; with forceInitAds the loader survives for getAdsLoader to rebind.
     */
    private void releasePlayer(boolean forceInitAds) {
        Log.d(TAG, "releasePlayer");
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }

        if(!forceInitAds) {
            if (mAdsLoader != null) {
                if (mAdsLoader != null) {
                    mAdsLoader.setPlayer(null);
                    mAdsLoader.release();
                    mAdsLoader = null;
                }
                try {
                    if (null != playerView) {
                        playerView.getOverlayFrameLayout().removeAllViews();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onMetadata(Metadata metadata) {
        Log.d(TAG, "onMetadata [");
        printMetadata(metadata, "  ");
        Log.d(TAG, "]");
    }

    /**
     * Logs SCTE-35 splice commands by class name and EMSG entries with scheme, id and value; other
     * entries are logged only by their class.
     */
    private void printMetadata(Metadata metadata, String prefix) {
        if(metadata == null){
            return ;
        }
        for (int i = 0; i < metadata.length(); i++) {
            Log.d(TAG, "printMetadata  " + i +  " [");
            Metadata.Entry entry = metadata.get(i);
            Log.d(TAG,"printMetadata entry type " + entry.getClass() + " [");
            if (entry instanceof SpliceCommand) {
                String spliceCommandStr = String.format("SCTE-35 splice command: type=%s.", entry.getClass().getSimpleName());
                Log.d(TAG, prefix + spliceCommandStr);
            }

            if (entry instanceof EventMessage) {
                EventMessage emsg = (EventMessage) entry;
                String emsgStr = String.format(
                        "EMSG: scheme=%s, id=%d, value=%s",
                        emsg.schemeIdUri, emsg.id, emsg.value);
                Log.d(TAG, prefix + emsgStr);
            }
        }
    }

    /**
     * Chooses a source factory by the content type inferred from the URI and extension. DASH uses
     * the factory built in the constructor. Progressive media uses an OkHttp client with 30-second
     * timeouts, the bandwidth meter and a SharedPreferences-backed cookie jar; if the jar cannot
     * be created, the client runs without cookies. Other types, such as HLS, throw
     * IllegalStateException.
     */
    private MediaSource createLeafMediaSource(Uri uri, @Nullable String overrideExtension, @Nullable DrmSessionManager drmSessionManager) {
        Log.d(TAG, "uri" + uri);

        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                if(drmSessionManager != null) {
                    return new DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                }else{
                    return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                }
            case C.TYPE_OTHER:
                PersistentCookieJar cookieJar = null;

                try {
                    cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext()));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
                httpClientBuilder.callTimeout(30000, TimeUnit.MILLISECONDS);
                httpClientBuilder.connectTimeout(30000, TimeUnit.MILLISECONDS);
                httpClientBuilder.readTimeout(30000, TimeUnit.MILLISECONDS);
                if (cookieJar != null) {
                    httpClientBuilder.cookieJar(cookieJar);
                }
                OkHttpClient httpClient = httpClientBuilder .build();

                OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(httpClient, TAG, bandwidthMeter);

                if(drmSessionManager != null) {
                    return new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                }else{
                    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                }

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    public void setAdPlayerControl(AdPlayerControl adPlayerControl) {
        this.adPlayerControl = adPlayerControl;
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * With a DRM UUID set, builds the manager and returns null if the scheme is unsupported.
     * Without one, it returns null after storing a fixed non-empty id through setAuthDeviceId.
     * That id is persisted, so the next initializePlayer reads it back, and the checks that test
     * authDeviceId for null then pass.
     */
    public DrmSessionManager getDrmSessionManager(){

        DrmSessionManager drmSessionManager = null;
        try {
            if(drmTypeUUID != null) {
                drmSessionManager = buildDrmSessionManager(drmTypeUUID, drmLicenseUrl, deviceIdServer);
            } else {
                setAuthDeviceId("dummy");
            }
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        if (drmSessionManager == null) {
            Log.i(TAG, "This device does not support the required DRM scheme. Will ignore and continue to init player.");
        }

        return drmSessionManager;
    }

    /**
     * Replaces any previous lock and re-acquires the new one if the old one was held.
     * ON_AFTER_RELEASE is added to the given mode. The lock is not reference-counted, so a single
     * release frees it however many times it was acquired.
     */
    public void setWakeMode(Context context, int mode) {
        boolean wasHeld = false;
        if (this.mWakeLock != null) {
            if (this.mWakeLock.isHeld()) {
                wasHeld = true;
                this.mWakeLock.release();
            }
            this.mWakeLock = null;
        }
        this.mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, ExoAdaptivePlayer.class.getName());
        this.mWakeLock.setReferenceCounted(false);
        if (wasHeld) {
            this.mWakeLock.acquire();
        }
    }

    /**
     * Acquires only when not held and releases only when held, so repeated calls from resume,
     * pause and stop are harmless.
     */
    private void stayAwake(boolean awake) {
        if (this.mWakeLock != null) {
            if (awake && !this.mWakeLock.isHeld()) {
                Log.e(TAG, "wake lock acquire media player");
                this.mWakeLock.acquire();
            } else if (!awake && this.mWakeLock.isHeld()) {
                Log.e(TAG, "wake lock release media player");
                this.mWakeLock.release();
            }
        }
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        Log.d(TAG, "onMediaItemTransition:" + mediaItem + " reason:" + reason);

    }

    /**
     * Fit maps to RESIZE_MODE_FIT with plain scaling, and zoom to RESIZE_MODE_FILL with cropping.
     * Other values change nothing but are still recorded in mScaleMode. Nothing changes, not even
     * mScaleMode, while playerView is null.
     */
    public void setPlayerOutputPosition(int scale){
        Log.d(TAG, "setPlayerOutputPosition:" + scale);
        if(playerView != null) {
            if (scale == SCALE_FIT_TO_SCREEN) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            } else if (scale == SCALE_ZOOM_TO_FILL) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }

            mScaleMode = scale;
        }
    }

    @Override
    public void setStoreFrontType(String storeFrontType) {
        //do nothing now
    }
    @Override
    public void setPlayerGesture(PlayerGesture gesture) {
//    do nothing now
    }

    @Override
    public void setSoftWare(boolean isUseSoftWare) {
        //do nothing now
    }

    /**
     * Buffer percentage is not tracked and is reported as 0.
     */
    @Override
    public int getBufferPercentage(){
        return 0;
    }

    @Override
    public String getUniqueID(){
        return null;
    }

    /**
     * Returns this wrapper itself, not the underlying ExoPlayer; getBasePlayer returns that.
     */
    @Override
    public AdaptivePlayer getPlayer() {
        return this;
    }
}
