/*
 * Runs one ad session through the IMA SDK and turns its events into calls on a
 * TVBMobileVideoAdListener. initAdsLoader (also run by getAdsLoader) builds the SDK settings, the
 * display container and the AdsLoader. requestVideoAdByAdTagURL then sends a tag URL, often one
 * built by getAdTagURL. AdsLoadedListener takes the resulting AdsManager, notes post-roll cue
 * points and attaches handlers, then either inits the manager or tears it down if destory already
 * ran. STARTED events fill an Info record and may show a learn-more overlay, and most listener
 * calls are posted through one shared Handler. The display container is built only if
 * setVideoAdListener ran before initAdsLoader.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.cydara.media.extension.ima.listener.TVBMobileVideoAdListener;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.view.controller.impl.QRCodeUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * TVB Mobile Video Ad agent to control video ad
 *
 * @package com.cydara.media.extension.ima.agent
 */
public class TVBMobileVideoAdAgent extends TVBMobileAd {
    /**
     * Preferences file name.
     */
    private static final String PREFS_NAME = "TimeslotPrefsFile";
    /**
     * Shared by every instance. The no-argument constructor binds it to the looper of the thread
     * that first initialises this class, so every posted listener callback runs on that thread.
     */
    private static final Handler mHandler = new Handler();

    /**
     * Holds details of the ad now playing. The STARTED handler fills it through videoAdClickThroug
     * and COMPLETED sets it to null. Id fields default to "0" and the path fields to empty
     * strings, while type and adParameters stay null until a STARTED event sets them.
     */
    public static class Info {
        /**
         * Chosen from an action= entry in the ad's trafficking parameters. NORMAL is used when no
         * entry matches.
         */
        public enum Type {
            NORMAL, OCB, OKBUY, UNILINK, TCOMM
        }

        private String orderId = "0";
        private String advertiserId = "0";
        private String vastAdId = "0";
        private String creativeId = "0";
        /**
         * Set through setCurrentAdVideoPath and passed to onAdsTimeOut when a LOG event reports
         * error code "402".
         */
        private String assetPath = "";
        /**
         * Holds the adurl query parameter of the click-through URL, or the whole click-through URL
         * when that parameter is absent.
         */
        private String destUrl = "";
        /**
         * Null until videoAdClickThroug runs for an ad.
         */
        private Type type;//ocb , okbuy, other(顯示時間日期)
        /**
         * Each key=value entry of the trafficking parameters, split on commas. Entries without a
         * key before '=' are left out.
         */
        private HashMap<String, String> adParameters;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getAdvertiserId() {
            return advertiserId;
        }

        public void setAdvertiserId(String advertiserId) {
            this.advertiserId = advertiserId;
        }

        public String getVastAdId() {
            return vastAdId;
        }

        public void setVastAdId(String vastAdId) {
            this.vastAdId = vastAdId;
        }

        public String getCreativeId() {
            return creativeId;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public String getAssetPath() {
            return assetPath;
        }

        public void setAssetPath(String assetPath) {
            this.assetPath = assetPath;
        }

        public String getDestUrl() {
            return destUrl;
        }

        public void setDestUrl(String destUrl) {
            this.destUrl = destUrl;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public HashMap<String, String> getAdParameters() {
            return adParameters;
        }

        public void setAdParameters(HashMap<String, String> adParameters) {
            this.adParameters = adParameters;
        }
    }

    /**
     * ADs Customized Parameter
     */
    private HashMap<String, String> custParam;
    /**
     * ADs SDK ENTRY POINT
     */
    private ImaSdkFactory mSdkFactory;
    /**
     * ADs Loader
     */
    private AdsLoader mAdsLoader;
    /**
     * ADs Container
     */
    private AdDisplayContainer mAdDisplayContainer;
    /**
     * ADs Player
     */
    protected VideoAdPlayer videoAdPlayer;
    /**
     * ADs manager
     */
    private AdsManager mAdsManager;
    /**
     * ADs flag to show ad is playing
     */
    private boolean mIsAdPlaying;
    /**
     * ADs flag to show ad tag
     */
    private String mAdTag;
    /**
     * ADs flag to show ad type
     */
    private String videoAdType;
    /**
     * ADs listener
     */
    private TVBMobileVideoAdListener videoAdListener;

    /**
     * ima ppid
     */
    private String imaPpid;

    /**
     * ima info
     */
    private Info info;

    /**
     * ADs site id
     */
    private String adSite = null;

    /**
     * ADs language
     */
    private String language = "zh-TW";

    /**
     * True from a request made while a listener is set until the loader's first success or error
     * callback. This makes onVideoAdsDataResponese fire at most once per request.
     */
    private boolean isRequest = false;

    /**
     * Once destory has run, a late onAdsManagerLoaded tears the new manager down instead of
     * initialising it. A new ad request sets it back to false.
     */
    private boolean isEnd = false;

    /**
     * Reset only in initAdsLoader. It is set when a loaded manager reports a cue point of -1, the
     * value IMA uses for a post-roll, so it can stay true across later requests on the same
     * loader.
     */
    public boolean hasPostRoll = false;

    /**
     * 是否支援omid
     */
    private boolean enableOMID = false;

    /**
     * 是否支援preload
     */
    private boolean preload = false;

    /**
     * Read by reflection on each STARTED event. It drives isBlank, click and showLearnMore.
     */
    private String mClickThroughUrl = null;

    /**
     * One-shot flag set by discardAdBreak. It is consumed by the next CONTENT_PAUSE_REQUESTED
     * whose pod index is above 0.
     */
    private boolean shouldSkipAdBreak = false;

    /**
     * TVB ADS Error Detail
     */
    public enum TVBAdError {
        /**
         * TVB empty ads
         */
        PLAYLIST_EMPTY(),
        /**
         * TVB ads playlist has error
         */
        PLAYLIST_ERROR(),
        /**
         * TVB ads manager has error
         */
        ADS_ERROR(),
        /**
         * TVB ads play normally
         */
        ADS_NORMRL(),
        /**
         * TVB ads no pre-roll
         */
        ADS_NO_PREROLL()
    }


    /**
     * Instantiates a new tVB mobile video ad agent.
     *
     * @param context the context
     */
    public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer) {
        super(context);
        // info stays null here until initAdsLoader or setCurrentAdVideoPath creates one.
        this.videoAdPlayer = videoAdPlayer;
    }

    public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language) {
        super(context);
        this.videoAdPlayer = videoAdPlayer;
        this.language = language;
    }

    public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language, String imaPpid) {
        super(context);
        this.videoAdPlayer = videoAdPlayer;
        this.language = language;
        this.imaPpid = imaPpid;
        // Only this constructor creates an Info up front. initAdsLoader replaces it anyway.
        this.info = new Info();
    }

    /**
     * Initializes a new ads loader and returns it.
     */
    public AdsLoader getAdsLoader() {
        // Each call builds a new loader and resets hasPostRoll, mIsAdPlaying and info. Calling it
        // again therefore replaces the loader an earlier request was sent on.
        initAdsLoader();
        return mAdsLoader;
    }

    /**
     * Sets the ad site.
     *
     * @param adSite the new ad site
     */
    public void setAdSite(String adSite) {
        // Must be set before getAdTagURL. StringBuffer writes a null site as the text "null" in
        // the ad unit path.
        this.adSite = adSite;
    }

    public void setEnableOMID(boolean enable) {
        this.enableOMID = enable;
    }

    public void setPreload(boolean preload) {
        // Passed to setEnablePreloading when a loaded manager is initialised, so it only affects
        // managers loaded after this call.
        this.preload = preload;
    }


    public void setCustParam(HashMap<String, String> param) {
        // The map is stored as given.
        this.custParam = param;
    }

    /**
     * Gets the custParam
     *
     * @return the custParam
     */
    public HashMap<String, String> getCustParam() {
        return custParam;
    }

    /**
     * Get AD TAG URL
     *
     * @param adUnitKey    the adUnitKey.
     * @param param <code>custom parameters</code>
     * @return value of ad link
     */
    protected String getAdTagURL(String adUnitKey, String param) {
        // The URL is built in this order: the size from getVideoAdSize, the ad unit path
        // /NETWORK_CODE/<adSite>/<adUnitKey>, fixed VAST3 query flags, the app referrer, a
        // correlator, and finally cust_params. param is appended exactly as passed, so it must
        // already be in URL query form.
        StringBuffer tag = new StringBuffer("");

        tag.append("http://pubads.g.doubleclick.net/gampad/ads?")
                .append("sz=")
                .append(getVideoAdSize())
                .append("&iu=/NETWORK_CODE/").append(adSite)
                .append("/")
                .append(adUnitKey)
                .append("&ciu_szs=&env=vp&gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&m_ast=vast")
                .append("&url=")
                .append(getReferrelUrl());

        // The correlator is the local time as 14 digits in the default time zone. Two tags built
        // within the same second share a correlator.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();

        tag
                .append("&correlator=")
                .append(dateFormat.format(date))
                .append("&cust_params=")
                .append(param)
                .append("&");
        // The trailing '&' stays on the returned string.
        return tag.toString();
    }

    /**
     * Get AD TAG URL
     *
     * @param adUnitKey    the adUnitKey.
     * @param param <code>custom parameters</code>
     * @return value of ad link
     */
    protected String getAdTagURL(String adUnitKey, String param, HashMap<String,String> omidCustParam) {
        // Builds the same string as the two-argument overload.
        StringBuffer tag = new StringBuffer("");

        tag.append("http://pubads.g.doubleclick.net/gampad/ads?")
                .append("sz=")
                .append(getVideoAdSize())
                .append("&iu=/NETWORK_CODE/").append(adSite)
                .append("/")
                .append(adUnitKey)
                .append("&ciu_szs=&env=vp&gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&m_ast=vast")
                .append("&url=")
                .append(getReferrelUrl());

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();

        tag
                .append("&correlator=")
                .append(dateFormat.format(date))
                .append("&cust_params=")
                .append(param)
                .append("&");
        return tag.toString();
    }

    /**
     * Request video ad.
     *
     * @param adTagURL the ad tag url
     * @param type     <code>preroll or midroll</code>
     */
    public void requestVideoAdByAdTagURL(String adTagURL, String type) {
        log("VIDEO_AD:::requestVideoAdByAdtagURL:::adTagUrl is:::" + adTagURL);
        log("VIDEO_AD:::requestVideoAdByAdtagURL:::adType is:::" + type);
        // Only "preroll" or "midroll" update the ad type. Any other value, including null, keeps
        // the type from the previous request.
        if (type != null && (type.equals("preroll")
                || type.equals("midroll"))) {
            setVideoAdType(type);
        }
        // destroy ad manager
        if (mAdsManager != null) {
            // Destroys the previous manager so its event handlers stop reacting. The field keeps
            // pointing at it until onAdsManagerLoaded replaces it.
            mAdsManager.destroy();
        }
        // mSdkFactory and mAdsLoader come from initAdsLoader, so that method must run before any
        // request.
        AdsRequest request = mSdkFactory.createAdsRequest();

        // Cleared so that the manager this request produces is initialised instead of being torn
        // down as a late arrival after destory.
        isEnd = false;
        mAdTag = adTagURL;
        request.setAdTagUrl(adTagURL);

        if (getVideoAdListener() != null) {
            // Lets the SDK follow content playback time when it schedules ad breaks.
            request.setContentProgressProvider(getVideoAdListener().getContentProgressProvider());
        }
        mAdsLoader.requestAds(request);
        if (getVideoAdListener() != null) {
            // Raised only when a listener exists. Without one, neither the sending call nor the
            // later data-response call happens.
            isRequest = true;
            getVideoAdListener().onVideoAdsDataSendingRequest();
        }
    }

    /**
     * Intialize our AdsLoader object.
     */
    public void initAdsLoader() {
        hasPostRoll = false;
        mIsAdPlaying = false;
        info = new Info();
        ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        // The SDK language comes from the device locale, not from the language field. For example,
        // an en_US locale gives "en-US", and a locale with no country gives "en-".
        imaSdkSettings.setLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        // A PPID is set only when a non-empty one was given to the constructor.
        if (!TextUtils.isEmpty(imaPpid)) {
            imaSdkSettings.setPpid(imaPpid);
        }
        mSdkFactory = ImaSdkFactory.getInstance();
        // Without a listener the previous container, or null, is handed to the new loader.
        if (getVideoAdListener() != null) {
            mAdDisplayContainer = ImaSdkFactory.createAdDisplayContainer(getVideoAdListener().getAdUiContainer(), videoAdPlayer);
        }
        mAdsLoader = mSdkFactory.createAdsLoader(getContext().getApplicationContext(), imaSdkSettings, mAdDisplayContainer);
        // Passes each new loader to updateIMA on the YouboraManager instance.
        YouboraManager.getInstance(getContext()).updateIMA(mAdsLoader);
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                // Loader errors answer the pending request with false, but only once per request.
                if (getVideoAdListener() != null && isRequest) {
                    isRequest = false;
                    getVideoAdListener().onVideoAdsDataResponese(false);
                }
                log("AdsLoader Ad Error: " + adErrorEvent.getError().getMessage());
                log("AdsLoader Ad Error: " + adErrorEvent.getError().getErrorCodeNumber());
                log("AdsLoader Ad Error: " + adErrorEvent.getError().getErrorCode());
                // UNKNOWN_AD_RESPONSE is reported as PLAYLIST_EMPTY and every other loader error
                // as PLAYLIST_ERROR. Both reach onVideoAdFetchFailure on the handler thread.
                if (adErrorEvent != null && adErrorEvent.getError() != null && adErrorEvent.getError().getErrorCode() == AdError.AdErrorCode.UNKNOWN_AD_RESPONSE) {
                    resumeContent(TVBAdError.PLAYLIST_EMPTY);
                } else {
                    resumeContent(TVBAdError.PLAYLIST_ERROR);
                }
            }
        });

        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());
    }

    /**
     * Receives each AdsManager the loader produces. It attaches error and event handlers and scans
     * the cue points, then inits the manager or tears it down, depending on isEnd.
     */
    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
            // events for ad playback and errors.
            log("Ad onAdsManagerLoaded: ");
            // Replaces the field. The manager from the previous request was destroyed in
            // requestVideoAdByAdTagURL.
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            if (getVideoAdListener() != null && isRequest){
                isRequest = false;
                getVideoAdListener().onVideoAdsDataResponese(true);
            }
            // Attach event and error event listeners.
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent error) {
                    log("Ad Error: " + error.getError().getMessage());
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onVideoAdsEventResponse(false, 0, 0, 0, 0, null);
                    }
                    resumeContent(TVBAdError.ADS_ERROR);
                }
            });

            // Only the -1 cue point is checked. hasPostRoll is never cleared here, so it stays
            // true once any loaded manager has a post-roll.
            for (Float progress : mAdsManager.getAdCuePoints()) {
                log("getAdCuePoints: " + progress);
                if (progress == -1f) {
                    hasPostRoll = true;
                }
            }
            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(final AdEvent event) {

                    log("Event: " + event.getType());

                    switch (event.getType()) {
                        case LOADED:
                            /*****************************************************************
                             * ads fetch success
                             ****************************************************************/
                            // AdEventType.LOADED will be fired when ads are ready to be played.
                            // AdsManager.start() begins ad playback. This method is ignored for VMAP or
                            // ad rules playlists, as the SDK will automatically start executing the
                            // playlist.
                            if (mAdsManager != null) {
                                mAdsManager.start();
                            }
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                            // ad is played.
                            /*****************************************************************
                             * ads normal > pause movie > call advertising listener
                             ****************************************************************/
                            if(mAdsManager != null && mAdsManager.getCurrentAd() != null && mAdsManager.getCurrentAd().getAdPodInfo() != null && mAdsManager.getCurrentAd().getAdPodInfo().getPodIndex() > 0) {
                                log("Event: discardAdBreak" + mAdsManager.getCurrentAd().getAdPodInfo().getPodIndex());
                                // Pod index 0 is the pre-roll, so only later breaks can be
                                // dropped. When the flag is set, the break is discarded and
                                // pauseContent is skipped, which leaves the content playing.
                                if (shouldSkipAdBreak) {
                                    shouldSkipAdBreak = false;
                                    mAdsManager.discardAdBreak();
                                    return;
                                }
                            }
                            // Posts onVideoAdFetchSuccess. mIsAdPlaying becomes true only when
                            // that posted task runs.
                            pauseContent();
                            break;
                        // mIsAdPlaying picks the reason passed on. If pauseContent ran and the ad
                        // was not left paused, the reason is ADS_NORMRL. If the ad was paused
                        // (PAUSED clears the flag) or no ad started, it is ADS_NO_PREROLL.
                        case CONTENT_RESUME_REQUESTED:
                            // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                            // and you should start playing your content.
                            /*****************************************************************
                             * ads normal > start movie
                             ****************************************************************/
                            resumeContent(mIsAdPlaying ? TVBAdError.ADS_NORMRL : TVBAdError.ADS_NO_PREROLL);
                            break;
                        // PAUSED and RESUMED toggle mIsAdPlaying. destory reads it to choose
                        // immediate or delayed teardown.
                        case PAUSED:
                            /*****************************************************************
                             * ads pause
                             ****************************************************************/
                            mIsAdPlaying = false;
                            break;
                        case RESUMED:
                            /*****************************************************************
                             * ads resume
                             ****************************************************************/
                            mIsAdPlaying = true;
                            break;
                        // After this, getInfo returns null and a LOG timeout reports an empty path
                        // until the next STARTED or setCurrentAdVideoPath.
                        case COMPLETED:
                            /*****************************************************************
                             * one ad complete, clear the current ad info.
                             ****************************************************************/
                            info = null;
                            break;
                        case STARTED:
                            /*****************************************************************
                             * one ad starts playing, collect its info.
                             ****************************************************************/
                            //Report skip ad info, and show the learn more button
                            mClickThroughUrl = null;
                            // Clearing the URL first means an event without an ad cannot keep the
                            // previous ad's URL for isBlank, click or showLearnMore.
                            videoAdClickThroug(event);
                            break;
                        case ALL_ADS_COMPLETED:
                            /*****************************************************************
                             * no ads will complete.
                             ****************************************************************/
                            // AdEventType.ALL_ADS_COMPLETED is fired when all ads have completed, the ads manager can be released.
                            if (mHandler != null) {
                                // The listener is told through the handler. The manager is
                                // destroyed and nulled at once, so later pause, resume, skip and
                                // getAdCuePoints calls do nothing or return null.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getVideoAdListener() != null) {
                                            getVideoAdListener().onFinishedVideoAd();
                                        }
                                    }
                                });
                            }

                            if (mAdsManager != null) {
                                mAdsManager.destroy();
                                mAdsManager = null;
                            }
                            break;
                        case LOG:
                            if (event.getAdData() != null) {
                                log("LOG: " + event.getAdData().toString());
                                // Only a LOG event whose errorCode entry equals the string "402"
                                // reaches adsTimeOut. The current asset path is passed when info
                                // still exists.
                                if (event.getAdData().containsKey("errorCode") && "402".equals(event.getAdData().get("errorCode"))) {
                                    String path = "";
                                    if(info != null){
                                        path = info.getAssetPath();
                                    }
                                    adsTimeOut(path);
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            });

            if (isEnd) {
                // destory already ran while this manager was loading. The call destroys the new
                // manager at once unless mIsAdPlaying is set, in which case it discards the break
                // and destroys it 500 ms later.
                destory(false, false);
            } else {
                AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
                ArrayList<String> mimeTypes = new ArrayList<String>();
                String mimeType = "video/mp4";
                mimeTypes.add(mimeType);
                // Sets a 30000 ms timeout for loading each ad's media and accepts only MP4 files.
                adsRenderingSettings.setLoadVideoTimeout(30000);
                adsRenderingSettings.setMimeTypes(mimeTypes);
                adsRenderingSettings.setFocusSkipButtonWhenAvailable(false);
                adsRenderingSettings.setEnablePreloading(preload);
                // init comes after every handler is attached, so no early events are missed.
                mAdsManager.init(adsRenderingSettings);
            }
        }
    }

    /**
     * The result is the app name wrapped in a fixed prefix and suffix; for example, "news" becomes
     * app.news.android.example. When there is no app name it returns null, which the tag builder
     * writes as "null".
     */
    private String getReferrelUrl() {
        if (getAppName() != null) {
            return "app." + getAppName() + ".android.example";
        } else {
            return null;
        }
    }

    public String getClickThroughUrl(){
        // Null before the first STARTED event and reset at each STARTED event.
        return mClickThroughUrl;
    }

    /**
     * Get Video Ad Size
     *
     * @return video ad size
     */
    private String getVideoAdSize() {
        // isTablet chooses between the two sizes.
        String size = "480x320";
        if (isTablet) {
            size = "1024x768";
        }
        return size;
    }

    /**
     * Sets the video ad listener.
     *
     * @param videoAdListener the new video ad listener
     */
    public void setVideoAdListener(TVBMobileVideoAdListener videoAdListener) {
        // Must be set before initAdsLoader for the display container to be built. destory clears
        // it.
        this.videoAdListener = videoAdListener;
    }

    /**
     * Gets the video ad listener.
     *
     * @return the video ad listener
     */
    protected TVBMobileVideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    /**
     * Gets the video ad type.
     *
     * @return <code>pre-roll or mid-roll</code>
     */
    protected String getVideoAdType() {
        return videoAdType;
    }

    /**
     * Sets the video ad type
     *
     * @param videoAdType the new video type , <code>preroll or midroll</code>
     */
    protected void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    /**
     * Gets the ad tag url, set in requestVideoAdByAdTagURL.
     *
     * @return the ad tag
     */
    public String getAdTag() {
        // The tag stored by the last request, or by setAdTag.
        return mAdTag;
    }

    /**
     * Sets the video ad url.
     *
     * @param adTag the ad tag url
     */
    public void setAdTag(String adTag) {
        this.mAdTag = adTag;
    }

    public void setCurrentAdVideoPath(String path) {
        // Recreates info after COMPLETED cleared it. A recreated record has only its asset path
        // set, and the other fields keep their defaults.
        if (info == null) {
            info = new Info();
        }
        info.setAssetPath(path);
    }

    public Info getInfo() {
        // May be null between COMPLETED and the next STARTED or setCurrentAdVideoPath.
        return info;
    }

    /**
     * pause movie and call ad manager play ad
     */
    private void pauseContent() {
        // The flag changes on the handler thread after the listener call. A
        // CONTENT_RESUME_REQUESTED handled before this task runs still sees it as false.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onVideoAdFetchSuccess();
                    }
                    // now we can start playing the ad.
                    mIsAdPlaying = true;
                }
            });
        }
    }

    /**
     * notify the listener that the content can resume
     *
     * @param error, 錯誤訊息顯示的類型
     */
    private void resumeContent(final TVBAdError error) {
        // Used both for errors and for normal resumes; the error value tells the listener which
        // case applies. In every case the flag is cleared after the callback.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onVideoAdFetchFailure(error);
                    }
                    mIsAdPlaying = false;
                }
            });
        }
    }

    /**
     * Posted so that onAdsTimeOut runs on the handler thread like the other callbacks.
     */
    private void adsTimeOut(final String path) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onAdsTimeOut(path);
                    }
                }
            });
        }
    }

    /**
     * In some case, after the movie seek point,
     * we will discard the next mid-roll ad break without playing any of the discarded ads.
     */
    public void discardAdBreak() {
        // Only raises the flag. The next CONTENT_PAUSE_REQUESTED with pod index above 0 does the
        // discard, and pre-rolls never consume it.
        shouldSkipAdBreak = true;
    }

    /**
     * skip the current ad
     */
    public void adsSkip() {
        if (mAdsManager != null) {
            // No-op before a manager loads or after ALL_ADS_COMPLETED has nulled it.
            mAdsManager.skip();
        }
    }

    public List<Float> getAdCuePoints() {
        // Null when no manager exists.
        if (mAdsManager != null) {
            return mAdsManager.getAdCuePoints();
        }
        return null;
    }

    /**
     * get current ad ad total ad、ad position、pod index、ad max time
     *
     * @param event
     */
    public void videoAdClickThroug(AdEvent event) {
        // Runs for every STARTED event. It reports skip data, parses trafficking parameters into
        // Info, reads the click-through URL and may style the learn-more overlay. It ends with an
        // event response that carries pod counts when available. Example: parameters
        // "orderId=12,advertiserId=34,action=okbuy" give orderId "12", advertiserId "34", type
        // OKBUY, and all three pairs in adParameters.
        String surveyUrl = null;
        if (event.getAd() != null) {
            double skipTime = event.getAd().getSkipTimeOffset();
            boolean skip = event.getAd().isSkippable();
            surveyUrl = event.getAd().getSurveyUrl();
            log("surveryUrl: " + surveyUrl);

            if (getVideoAdListener() != null) {
                // Skip data goes to the listener before any parsing, using the SDK's skip offset
                // and skippable flag.
                getVideoAdListener().onVideoAdsSkip(skip, skipTime);
            }
            HashMap<String, String> adParameters = new HashMap<>();
            Info.Type type = Info.Type.NORMAL;
            String orderId = "0";
            String advertiserId = "0";
            String tp = event.getAd().getTraffickingParameters();
            if (!TextUtils.isEmpty(tp)) {
                String[] params = tp.split(",");
                for (String p : params) {
                    if (!TextUtils.isEmpty(p) && p.indexOf("=") > 0) {
                        // Text after a second '=' is dropped: "a=b=c" stores a → b.
                        String[] kv = p.split("=");
                        if (kv.length > 1) {
                            log("Key:" + kv[0] + " value:" + kv[1]);
                            adParameters.put(kv[0], kv[1]);
                        }
                    }
                    // Any entry containing "orderId" (or "advertiserId" below) has only that
                    // prefix removed. The rest of the entry becomes the id, and a later matching
                    // entry overwrites an earlier one.
                    if (p.contains("orderId")) {
                        orderId = p.replace("orderId=", "");
                    }
                    if (p.contains("advertiserId")) {
                        advertiserId = p.replace("advertiserId=", "");
                    }
                    // Within one entry, action checks run in the order shown. Across entries, the
                    // last entry that matches sets the type.
                    if (p.contains("action=ocb")) {
                        type = Info.Type.OCB;
                    } else if (p.contains("action=okbuy")) {
                        type = Info.Type.OKBUY;
                    } else if (p.contains("action=unilink")) {
                        type = Info.Type.UNILINK;
                    } else if (p.contains("action=unilink")) {
                        type = Info.Type.UNILINK;
                    } else if (p.contains("action=tcomm")) {
                        type = Info.Type.TCOMM;
                    }
                }
            }

            //為了汰性APP需求, 記錄目前廣外資訊
            if (info == null) {
                info = new Info();
            }
            // Every field except the asset path is overwritten here. The asset path therefore
            // keeps its value from setCurrentAdVideoPath.
            info.setOrderId(orderId);
            info.setAdvertiserId(advertiserId);
            info.setVastAdId(event.getAd().getAdId());
            info.setCreativeId(event.getAd().getCreativeId());
            info.setType(type);
            info.setAdParameters(adParameters);
            // Reads a field named clickThroughUrl declared directly on the Ad object's runtime
            // class. The result is null when that class has no such field.
            mClickThroughUrl =
                    (String) getObjFromFields(event.getAd(), "clickThroughUrl");
            // The overlay logic is skipped while QRCodeUIController reports it is showing, and
            // destUrl is not updated then either.
            if (!TextUtils.isEmpty(mClickThroughUrl) && !QRCodeUIController.mShowing) {
                //Get real url
                Uri uri = Uri.parse(mClickThroughUrl);
                // When the click URL carries an adurl query parameter, its value becomes the
                // destination. Otherwise the whole click URL is used.
                String realUrl = uri.getQueryParameter("adurl");
                if (TextUtils.isEmpty(realUrl)) {
                    realUrl = mClickThroughUrl;
                }
                info.setDestUrl(realUrl);
                // The overlay is shown only on STB devices, only when the listener provides a
                // skip-ad view, and only when isBlank is false.
                if (getVideoAdListener() != null && getVideoAdListener().getSkipAdTitle() != null && VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && !isBlank()) {
                    getVideoAdListener().getSkipAdTitle().setVisibility(View.VISIBLE);
                    View learnMoreContainer = getVideoAdListener().getSkipAdTitle().findViewById(R.id.learn_more_container);
                    View skipAdContainer = getVideoAdListener().getSkipAdTitle().findViewById(R.id.skip_ad_container);
                    ImageView learnMoreLogo = (ImageView) getVideoAdListener().getSkipAdTitle().findViewById(R.id.learn_more_logo);
                    if (skipAdContainer != null) {
                        // The skip container is hidden so the learn-more container takes its
                        // place.
                        skipAdContainer.setVisibility(View.GONE);
                    }
                    // OKBUY and TCOMM ads get the larger layout. The container is 75 px high with
                    // a 15 px bottom margin and 4 px vertical padding, against 67, 6 and 0
                    // otherwise. All layout values here are pixels.
                    boolean shouldAdjustSize = type == Info.Type.OKBUY || type == Info.Type.TCOMM;
                    /**顯示learn more 訊息**/
                    if (learnMoreContainer != null) {
                        TextView title1 = (TextView) learnMoreContainer.findViewById(R.id.learn_more_title1);
                        TextView title2 = (TextView) learnMoreContainer.findViewById(R.id.learn_more_title2);
                        if (type == Info.Type.OCB) {
                            title1.setText(getContext().getResources().getString(R.string.ocb_press));
                            title2.setText(getContext().getResources().getString(R.string.ocb_to_buy));
                        } else if (type == Info.Type.OKBUY || type == Info.Type.TCOMM) {
                            // For these two types only the second title is set. The first title
                            // keeps whatever text it already had.
                            title2.setText(getContext().getResources().getString(R.string.ok_buy_msg));
                        } else {
                            title1.setText(getContext().getResources().getString(R.string.learn_more_press));
                            title2.setText(getContext().getResources().getString(R.string.learn_more_msg));
                        }
                        learnMoreContainer.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) learnMoreContainer.getLayoutParams();
                        lp.height = shouldAdjustSize ? 75 : 67;
                        lp.bottomMargin = shouldAdjustSize ? 15 : 6;
                        lp.gravity = Gravity.CENTER;
                        learnMoreContainer.setLayoutParams(lp);
                        ((LinearLayout) learnMoreContainer).setGravity(Gravity.CENTER);
                        learnMoreContainer.setPadding(0, shouldAdjustSize ? 4 : 0, 0, shouldAdjustSize ? 4 : 0);
                    }
                    /**轉型號商, 更改logo icon**/
                    if (learnMoreLogo != null) {
                        // OKBUY and TCOMM ads use their own icon, a 82 px tall logo aligned to the
                        // top. Other ads get a 65 px logo that is centred.
                        learnMoreLogo.setImageDrawable(getContext().getResources().getDrawable(shouldAdjustSize ? R.drawable.ok_buy_icon : R.drawable.ok_btn));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) learnMoreLogo.getLayoutParams();
                        params.height = shouldAdjustSize ? 82 : 65;
                        params.gravity = shouldAdjustSize ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
                        learnMoreLogo.setLayoutParams(params);
                        learnMoreLogo.setScaleType(shouldAdjustSize ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);
                    }
                    /**轉型廣告, 更改outline**/
                    View adLayout = getVideoAdListener().getSkipAdTitle().findViewById(R.id.ad_container);
                    // The outline background and a 55 px bottom margin are applied to the ad
                    // container whenever it exists.
                    if (adLayout != null) {
                        adLayout.setBackground(getContext().getResources().getDrawable(R.drawable.skip_ad_bg01));
                        LinearLayout.LayoutParams adLayoutParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
                        adLayoutParams.bottomMargin = 55;
                        adLayout.setLayoutParams(adLayoutParams);
                    }
                }
            }
            log("getDuration(): " + event.getAd().getDuration());
            log("getTraffickingParameters: " + event.getAd().getTraffickingParameters());
            log("getAdId: " + event.getAd().getAdId());
            log("getCreativeId: " + event.getAd().getCreativeId());
            log("getCreativeAdId: " + event.getAd().getCreativeAdId());
        }
        // With pod info, the listener receives the total ads, position, pod index and max
        // duration. Otherwise it receives zeros and false. The survey URL is passed either way and
        // is null when the event has no ad.
        if (event.getAd() != null && event.getAd().getAdPodInfo() != null) {

            int totalAd = event.getAd().getAdPodInfo().getTotalAds();
            int adPos = event.getAd().getAdPodInfo().getAdPosition();
            int podIndex = event.getAd().getAdPodInfo().getPodIndex();
            double maxTime = event.getAd().getAdPodInfo().getMaxDuration();

            log("totalAds: " + totalAd);
            log("adPosition: " + adPos);
            log("podIndex: " + podIndex);
            log("maxDuration: " + maxTime);

            if (getVideoAdListener() != null) {
                getVideoAdListener().onVideoAdsEventResponse(true, totalAd, adPos, podIndex, maxTime, surveyUrl);
            }
        } else {
            if (getVideoAdListener() != null) {
                getVideoAdListener().onVideoAdsEventResponse(false, 0, 0, 0, 0, surveyUrl);
            }
        }
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses. Any
     * exception, including a missing field or a null object, is printed and null is returned. When
     * the field's access flag was changed, it is set back afterwards.
     */
    public Object getObjFromFields(Object object, String fieldName) {

        Object result = null;
        Field field = null;

        try {
            field = object.getClass().getDeclaredField(fieldName);
            field.getName();

            boolean access = field.isAccessible();
            if (!access) {
                field.setAccessible(true);
            }

            result = field.get(object);
            if (!access) {
                field.setAccessible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void log(String msg) {
        // Writes to standard error with the class name as prefix.
        System.err.println(TVBMobileVideoAdAgent.class.getSimpleName() + ": " + msg);
    }

    public void contentComplete() {
        // Tells the loader that content has finished, which lets the SDK play a post-roll. No-op
        // before initAdsLoader.
        if (mAdsLoader != null) {
            mAdsLoader.contentComplete();
        }
    }

    public AdsManager getAdsManager() {
        return mAdsManager;
    }

    public void pause() {
        // The PAUSED and RESUMED events these calls produce update mIsAdPlaying.
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
    }

    public void resume() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public void click() {
        // After a click, the overlay and its learn-more container are hidden, but only when a
        // click-through URL exists.
        if (!TextUtils.isEmpty(mClickThroughUrl) && getVideoAdListener() != null && getVideoAdListener().getSkipAdTitle() != null) {
            getVideoAdListener().getSkipAdTitle().setVisibility(View.GONE);
            View container = getVideoAdListener().getSkipAdTitle().findViewById(R.id.learn_more_container);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    public void showLearnMore() {
        // Re-shows the overlay under the same conditions as STARTED, minus the device check. It
        // restores only visibility and the ad container margin, not the type-specific styling.
        if (!TextUtils.isEmpty(mClickThroughUrl) && getVideoAdListener() != null && getVideoAdListener().getSkipAdTitle() != null && !isBlank()) {
            getVideoAdListener().getSkipAdTitle().setVisibility(View.VISIBLE);
            View container = getVideoAdListener().getSkipAdTitle().findViewById(R.id.learn_more_container);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            /**轉型廣告, 更改outline**/
            View adLayout = getVideoAdListener().getSkipAdTitle().findViewById(R.id.ad_container);
            if (adLayout != null) {
                LinearLayout.LayoutParams adLayoutParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
                adLayoutParams.bottomMargin = 55;
                adLayout.setLayoutParams(adLayoutParams);
            }
        }
    }

    /**
     * Returns true when there is no click-through URL. It also returns true when the destination
     * contains the checked host marker, either as written or in its URLEncoder form, where the
     * colon and slashes become %3A%2F%2F. Otherwise it returns false.
     */
    public boolean isBlank(){
        if (!TextUtils.isEmpty(mClickThroughUrl)) {
            //Get real url
            Uri uri = Uri.parse(mClickThroughUrl);
            String realUrl = uri.getQueryParameter("adurl");
            if (TextUtils.isEmpty(realUrl)) {
                realUrl = mClickThroughUrl;
            }
            try {
                if(realUrl.contains("://blank.org") || realUrl.contains(URLEncoder.encode("://blank.org","UTF-8"))){
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Destory ad manager and remove all components
     *
     * @param isDestory     true, release the ad display container; false, reattach it to the ad ui container
     * @param keepAdManager true, discard the ad break and destroy the ad manager after a delay
     *                      <p>
     *                      false. destroy directly unless an ad is playing
     */
    public void destory(final boolean isDestory, boolean keepAdManager) {
        log("destory");
        // Set first so that a manager still loading is torn down by onAdsManagerLoaded instead of
        // being initialised.
        isEnd = true;
        if (mAdsManager != null) {
            // Teardown is immediate only when no ad is marked playing and keepAdManager is false.
            // The listener is still set at this point, so with isDestory false the container is
            // reattached to the listener's ad UI container.
            if (!mIsAdPlaying && !keepAdManager) {
                mAdsManager.destroy();
                mAdsManager = null;
                if (mAdDisplayContainer != null) {
                    mAdDisplayContainer.destroy();
                    mAdDisplayContainer.unregisterAllVideoControlsOverlays();
                    if(mAdDisplayContainer.getAdContainer()!=null){
                        mAdDisplayContainer.getAdContainer().removeAllViews();
                    }
                    if(isDestory){
                        mAdDisplayContainer = null;
                    }else if(getVideoAdListener()!=null){
                        mAdDisplayContainer.setAdContainer(getVideoAdListener().getAdUiContainer());
                    }
                }
            } else {
                /*****************************************************************
                 * discard the current ad break and destroy the ad manager later.
                 ****************************************************************/
                mAdsManager.discardAdBreak();
                // The break is discarded now and teardown runs 500 ms later. By then this method
                // has cleared videoAdListener, so the container is reattached only if a new
                // listener was set in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                        }
                        if (mAdDisplayContainer != null) {
                            mAdDisplayContainer.destroy();
                            mAdDisplayContainer.unregisterAllVideoControlsOverlays();
                            if(mAdDisplayContainer.getAdContainer()!=null){
                                mAdDisplayContainer.getAdContainer().removeAllViews();
                            }
                            if (isDestory) {
                                mAdDisplayContainer = null;
                            } else if (getVideoAdListener() != null) {
                                mAdDisplayContainer.setAdContainer(getVideoAdListener().getAdUiContainer());
                            }
                        }
                    }
                }, 500);
            }
        }
        // Cleared on every path, even when no manager exists. Callbacks posted earlier find no
        // listener and skip the call.
        videoAdListener = null;
    }
}
