/*
 * Wraps a NexPlayer engine behind a MediaPlayer-style API made of setter-held settings, DRM setup
 * and listener callbacks. The expected order is: setters first, then prepareAsync, which creates
 * the factory and player on first use, sets up VMX, Mps or Widevine DRM according to drmType and
 * opens the datasource. Then come start, pause, seekTo and stop, and finally release, which nulls
 * the player so a later prepareAsync initialises again. Engine events reach the private event
 * receiver. It updates shared fields such as video size, stream lists and program times, and
 * forwards most events to listeners by posting small Runnables to the static mHandler.
 */
package com.cydara.media.player.nexstreaming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.nexstreaming.httpretrievestoresample.TVBHTTPRetrieveDataManager;
import com.nexstreaming.httpretrievestoresample.TVBHTTPStoreDataManager;
import com.nexstreaming.nexplayerengine.INexDRMLicenseListener;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexHTTPUtil;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexStreamInformation;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.nexstreaming.nexplayerengine.NexWVDRM;
import com.cydara.drm.mps.MpsAppKind;
import com.cydara.drm.mps.MpsClientIdentity;
import com.cydara.drm.mps.MpsContext;
import com.cydara.drm.mps.MpsResult;
import com.cydara.drm.mps.MpsVideoUsage;
import com.cydara.media.enums.StoreFront;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.TVBMpsNexAdapter;
import com.cydara.media.util.Util;
import com.cydara.stb.sniper.SniperManager;

import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener calls take two routes: buffering, play, pause, seek completion, end of content,
 * prepared and ID3 events are posted through mHandler, while size, subtitle, thumbnail,
 * invalid-URL and preview events call listeners directly from the callback.
 */
public class NexStreamingVideoPlayerWrapper {
    public static final String TAG = NexStreamingVideoPlayerWrapper.class.getName();

    /**
     * Raw engine property id passed to player.setProperties. setWideVine and getDeviceId set it to
     * 1 on the path without the nexwvdrm library, and to 2 once a software NexWVDRM manager has
     * initialised.
     */
    private static final int NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM = 215;
    // 15 days in milliseconds
    private static final int DEVICE_ID_EXPIREDATE = 1296000000;
    /**
     * PLAIN matches none of the DRM branches in prepareAsync, so content opens without DRM setup
     * unless toggleDrmType changes this first.
     */
    private VideoPlayerFactory.DrmType drmType = VideoPlayerFactory.DrmType.PLAIN;
    /**
     * Static, so one Handler serves every wrapper, bound to the Looper of the thread that first
     * initialises this class; release clears pending posts for all instances, not only this one.
     */
    public static final Handler mHandler = new Handler();
    /**
     * Created by each loadMps call and given the preview listener; release releases it and then
     * nulls it.
     */
    private TVBMpsNexAdapter tvbMpsNexAdapter;
    /**
     * Read only by setDRM to choose the initVMDRM branch: "dev", "prod", or anything else
     * including null.
     */
    private String vmx_env;
    /**
     * Key server URI for Widevine. It is set as the media-DRM key server, given to NexWVDRM as its
     * proxy in setWideVine, and used by getHeaderForDeviceId to post the license request once a
     * device id is known.
     */
    private String wv_key_server;
    /**
     * URL that getDeviceId's license listeners post to, expecting an X-Auth-Device-ID response
     * header back.
     */
    private String device_id_server;


    /**
     * When storePath is also non-null, prepareAsync initialises and stop deinitialises the HTTP
     * store and retrieve managers; loadMps also passes this flag on as the Mps offline mode.
     */
    private boolean isOffline = false;
    /**
     * Its scheme picks the open flag in prepareAsync, and a ".mp4" substring anywhere in it adds a
     * socket timeout in setProperties.
     */
    String datasource;
    String subtitle;
    Context context;
    /**
     * Null before init and after release; nearly every public method checks it and silently does
     * nothing when it is null.
     */
    NexPlayer player;
    /**
     * Last video size seen. onContentOpen, onVideoSizeChange and onAspectRatioChange all write it,
     * so whichever event came last wins.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Only ever set to true, so initTextStream chooses the default subtitle once per wrapper
     * instance, even across later source opens.
     */
    private boolean isInitTextStream = false;
    private boolean isStreamRoot = false;

    /**
     * Sent to the engine as DYNAMIC_THUMBNAIL before open, and applied again at end of content
     * when isKaraoke is set.
     */
    private boolean mEnableThumbnail = false;
    /**
     * Raises the initial and re-buffering durations in setProperties and reapplies the thumbnail
     * property at end of content. The durations apply only if this is set before init or before a
     * later setProperties call.
     */
    private boolean isKaraoke = false;
    /**
     * Package-private because EndOfContentRunnable reads it. When true, end of content notifies
     * completion without queuing errorHandle's stop or close.
     */
    boolean noStopEndOfContent = false;

    /**
     * Sent as the Mps client username in loadMps unless setUserToken replaces it.
     */
    private String userToken = "client123456";

    /**
     * Audio entries of the current content, rebuilt in place by initAudioStream on each source
     * open; getAudioStream hands out this same list object.
     */
    private List<NexStreamInformation> audioStreams = new ArrayList<>();
    /**
     * Text entries, rebuilt in place by initTextStream; index i here matches index i of
     * subtitleLanguages.
     */
    private List<NexStreamInformation> textStreams = new ArrayList<>();
    /**
     * Language text of each entry in audioStreams at the same index, taken through
     * Util.getTextString.
     */
    private List<String> audioLanguages = new ArrayList<String>();
    private List<String> subtitleLanguages = new ArrayList<String>();

    /**
     * 0 means no pending error. init sets 10003 when the factory or player fails to initialise,
     * and prepareAsync reports it before any DRM or open work.
     */
    private int mError = 0;
    long mProgramTime = -1L;
    /**
     * Set from a six-part content date-time in onContentOpen and consumed once by
     * onGetProgramInfo, which copies it to mCurrentDateTime and resets it to -1; release also
     * resets it.
     */
    long mFirstProgramTime = -1L;
    /**
     * Program date-time as epoch milliseconds, either parsed from a four-part string or copied
     * from mFirstProgramTime; -1 until then.
     */
    long mCurrentDateTime = -1L;

    /**
     * True only after System.loadLibrary("nexwvdrm") succeeds. setWideVine and getDeviceId then
     * use a software NexWVDRM manager instead of the engine's media-DRM path.
     */
    boolean mWVLoadLibrary = false;
    /**
     * Chooses initDRMManager's last argument: 2 when true, 0 otherwise.
     */
    private boolean enableRetrieving = false;

    /**
     * Preferences file named after the package. It holds widevine_device_id and
     * last_time_for_get_device_id, which getHeaderForDeviceId writes and prepareAsync reads.
     */
    private SharedPreferences mSharedPreferences;

    public NexStreamingVideoPlayerWrapper(Context context) {
        Log.i(TAG, "start");
        // Keeps the application context so the wrapper does not hold on to an Activity or other
        // short-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the engine: the factory must be initialised and attached before player.init, and the
     * event receiver is registered last. On failure it returns early with mError set and the
     * player field non-null, so prepareAsync will not call init again for this instance.
     */
    public void init() {
        mError = 0;
        int logLevel = -1;
        // Only set-top devices read a configured log level. A non-numeric config value throws
        // NumberFormatException out of init, and through it out of prepareAsync.
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            logLevel = Integer.parseInt(SniperManager.getTVBConfig("nexplayer_log_level", "-1"));
        }
        // A negative value, including the "-1" default above, falls back to the fixed default
        // level.
        if (logLevel < 0) {
            //default if not configured
            logLevel = -268435456;
        }
        player = new NexPlayer();
        factory = new NexALFactory();
        // Requests a garbage collection before the native factory initialises; the runtime may
        // ignore the request.
        System.gc();
        Log.i(TAG, "NexALFactory.init()");
        // On failure mError becomes 10003 and init stops before player.init, so the player object
        // exists but is not initialised.
        if (!factory.init(context, Build.MODEL, "Auto", logLevel, 1)) {
            Log.i(TAG, "Cannot init factory");
            mError = 10003;
            return;
        }
        Log.i(TAG, "NexPlayer.setNexALFactory()");

        player.setNexALFactory(factory);
        Log.i(TAG, "NexPlayer.init()");
        // Uses the same error code as a factory failure; on both failure paths the event listener
        // is never registered.
        if (!player.init(context, -1)) {
            Log.i(TAG, "Cannot init player");
            mError = 10003;
            return;
        }

        // Applies the setter-held fields now. Setters called after init only take effect if
        // setProperties is called again.
        setProperties();

        Log.i(TAG, "NexPlayer.setListener()");
        // Any exception while building or registering the receiver is only printed. The player can
        // still open, but no engine events would reach listeners.
        try {
            addEventReceiver();
            player.setListener(mEventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "end");
    }

    /**
     * Pushes the wrapper's tuning fields into the engine. It does nothing without a player, and
     * init runs it, so it sees only the values set before init.
     */
    public void setProperties() {
        if (player != null) {

            // Karaoke content gets 30000 for both the initial and the re-buffering duration; other
            // content keeps the engine defaults.
            if (isKaraoke) {
                player.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, 30000);
                player.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, 30000);
            }

            player.setProperty(NexPlayer.NexProperty.START_WITH_AV, 1);

            if (datasource != null) {

                if (datasource.contains(".mp4")) {
                    player.setProperty(NexPlayer.NexProperty.SOCKET_OPERATION_TIMEOUT, 4000);
                }
            }

            // mMaxBW is taken as kbps and multiplied by 1024, so 2000 becomes 2,048,000; zero or
            // negative leaves the engine's limit unset here.
            if (mMaxBW > 0) {
                player.setProperty(NexPlayer.NexProperty.MAX_BW, mMaxBW * 1024);//kbps
            }

            // The data inactivity and source open timeouts are both fixed at 30000 for every kind
            // of content.
            player.setProperty(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT, 30000);
            player.setProperty(NexPlayer.NexProperty.SOURCE_OPEN_TIMEOUT, 30000);

            player.setProperty(NexPlayer.NexProperty.CHECK_HTTP_HEADER_LENGTH, 1);

            // Null or empty language preferences are skipped, so the engine keeps its own choice;
            // initTextStream also treats a text value of "off" specially.
            if (defaultLanguageAudio != null && !defaultLanguageAudio.equals("")) {
                player.setProperty(NexPlayer.NexProperty.PREFER_LANGUAGE_AUDIO, defaultLanguageAudio);
            }

            if (defaultLanguageText != null && !defaultLanguageText.equals("")) {
                player.setProperty(NexPlayer.NexProperty.PREFER_LANGUAGE_TEXT, defaultLanguageText);
            }
        }
    }

    private String uniqueID = null;

    /**
     * Asks the engine for the id once and caches it. The first call needs a non-null player, and
     * the cached value outlives release.
     */
    public String getUniqueID() {
        if (uniqueID == null) {
            uniqueID = player.getUniqueID(context);
            Log.i(TAG, "uniqueID:, " + uniqueID);
        }
        return uniqueID;
    }

    private StoreFront storeFrontType = null;

    /**
     * Any value other than "dev" or "prod" makes setDRM use its last branch.
     */
    public void toggleVMXEnv(String env) {
        this.vmx_env = env;
    }

    public void toggleWVKey(String use) {
        this.wv_key_server = use;
    }

    /**
     * Consulted only when prepareAsync finds no fresh cached device id and calls getDeviceId.
     */
    public void toggleDeviceId(String use) {
        this.device_id_server = use;
    }

    /**
     * Read once per prepareAsync call, so it must be set before that call.
     */
    public void toggleDrmType(VideoPlayerFactory.DrmType drmType) {
        this.drmType = drmType;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    private String storePath;

    /**
     * Used only when isOffline is true. Both must be set before prepareAsync and left unchanged
     * until stop, so that the managers are both initialised and deinitialised.
     */
    public void setStorePath(String path) {
        storePath = path;
    }

    public void setStreamRoot(boolean isStreamRoot) {
        this.isStreamRoot = isStreamRoot;
    }

    public void setEnableThumbnail(boolean mEnableThumbnail) {
        this.mEnableThumbnail = mEnableThumbnail;
    }

    public boolean getEnableThumbnail() {
        return this.mEnableThumbnail;
    }

    /**
     * Read by setProperties and by the end-of-content handler; set it before init for the
     * buffering durations to apply.
     */
    public void setKaraoke(boolean isKaraoke) {
        this.isKaraoke = isKaraoke;
    }

    public void setNoStopEndOfContent(boolean noStopEndOfContent) {
        this.noStopEndOfContent = noStopEndOfContent;
    }

    private String defaultLanguageAudio, defaultLanguageText;

    /**
     * Stored for setProperties as preferred languages; a text value of "off" also makes
     * initTextStream pick no subtitle stream.
     */
    public void setVideoAudioText(String language, String text) {
        defaultLanguageAudio = language;
        defaultLanguageText = text;
    }

    private int mMaxBW;

    /**
     * Takes kbps; see setProperties for the conversion.
     */
    public void setMaxBW(int max) {
        this.mMaxBW = max;
    }

    public void setUserToken(String token) {
        this.userToken = token;
    }

    public void setStoreFrontType(StoreFront type) {
        this.storeFrontType = type;
    }

    /**
     * Runs init if needed, reports a pending init error, prepares DRM for drmType, then opens the
     * datasource. The open is asynchronous: preparation finishes when the engine's onContentOpen
     * posts PreparedRunnable, and only a synchronous open failure is reported here, as error
     * 10011.
     */
    public void prepareAsync() throws Exception
    {
        Log.i(TAG, "prepareAsync start");

        // Runs only on first use or after release, which nulls the player; after a failed init the
        // player is non-null and mError carries the failure instead.
        if (player == null) {
            init();
        }

        // The init error code is passed as both what and errorCode, with extra 0, and errorHandle
        // then queues a stop or close.
        if (mError != 0 && onErrorListener != null) {
            onErrorListener.onError(this, mError, 0, mError);
            errorHandle();
            return;
        }

        if (player != null) {
            // Exactly one DRM branch runs; PLAIN and any other type skip DRM setup and go straight
            // to open.
            if (drmType == VideoPlayerFactory.DrmType.VMX) {
                setDRM();
            } else if (drmType == VideoPlayerFactory.DrmType.MPS) {
                loadMps();
            } else if (drmType == VideoPlayerFactory.DrmType.WIDEVINE) {
                try {
                    // Whether this native library loads decides the Widevine path. Success makes
                    // setWideVine and getDeviceId use a software NexWVDRM manager; failure keeps
                    // the engine's media-DRM path.
                    System.loadLibrary("nexwvdrm");
                    mWVLoadLibrary = true;
                } catch (UnsatisfiedLinkError ule) {
                    ule.printStackTrace();
                    Log.d(TAG, "Loading the library normally failed:" + Log.getStackTraceString(ule));
                }

                mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // Both keys are written only by getHeaderForDeviceId, after a successful device id
                // response.
                String device_id = mSharedPreferences.getString("widevine_device_id", null);
                Long last_time_for_get_device_id = mSharedPreferences.getLong("last_time_for_get_device_id", 0L);
                Long currentTime = System.currentTimeMillis();
                // The cached id is reused while younger than DEVICE_ID_EXPIREDATE. If it was
                // stored at time T, a call at T plus 10 days gives 864,000,000 < 1,296,000,000 and
                // goes to setWideVine. A call at T plus 16 days, a missing id or a zero timestamp
                // goes to getDeviceId instead.
                if (device_id != null && last_time_for_get_device_id > 0 && (currentTime - last_time_for_get_device_id) < DEVICE_ID_EXPIREDATE) {
                    Log.d(TAG, "device_id!=null&&not expired");
                    //can set wv_key_server
                    setWideVine();
                } else {
                    Log.d(TAG, "device_id=null || device id expired");
                    //can set device_id_server
                    getDeviceId();
                }
            }

            // The store and retrieve managers are initialised before open, and stop deinitialises
            // them under the same condition.
            if (isOffline && storePath != null) {
                TVBHTTPStoreDataManager.initManagerMulti(player, getEnginePath(), storePath);
                TVBHTTPRetrieveDataManager.initManagerMulti(player, getEnginePath(), storePath);
            }
            boolean isOffline = this.isOffline;
            // Flag 1 for http, https, rtsp and mms sources and 0 for anything else, such as a
            // local path; a null datasource keeps 1.
            int openFlag = 1;
            if (datasource != null && !datasource.startsWith("http://")
                    && !datasource.startsWith("https://")
                    && !datasource.startsWith("rtsp://")
                    && !datasource.startsWith("mms://")) {
                openFlag = 0;
            }

            // Headers from setHeader are added before open; a null or empty map adds nothing.
            addHTTPHeaderFields(headers);
            player.setProperty(NexPlayer.NexProperty.TIMED_ID3_META_KEY, "0CSS;0CTY;0CCB;0CPD;0CXL;TXXX");
            // Turns dynamic thumbnails on or off for this open, from mEnableThumbnail.
            player.setProperty(NexPlayer.NexProperty.DYNAMIC_THUMBNAIL, mEnableThumbnail ? 1 : 0);
            // A non-zero return is a synchronous open failure. The listener gets 10011, and
            // errorHandle runs only when a listener is set.
            int retval = player.open(datasource, null, null, openFlag, 0);
            if (retval != 0)
            {
                Log.i(TAG, "Cannot open stream, " + NexPlayer.NexErrorCode.fromIntegerValue(retval));
                if (onErrorListener != null) {
                    onErrorListener.onError(this, 10011, 0, 10011);
                    errorHandle();
                }
                return;
            }
        }

        Log.i(TAG, "prepareAsync end");
    }

    /**
     * Binds the renderer to the current player and shows it. Call it after init; without a player
     * the renderer is left untouched.
     */
    @SuppressLint("NewApi")
    public void setView(NexVideoRenderer renderer) {
        Log.i(TAG, "start");

        if (player != null) {
            Log.i(TAG, "NexVideoRenderer.init()");
            renderer.init(player);
            Log.i(TAG, "NexVideoRenderer.setVisibility()");
            renderer.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "end");
    }

    private View mFragmentView;

    /**
     * onContentOpen calls setVisibility on this view when video with a positive size arrives on a
     * surface the player did not inherit, so it must be set before content opens.
     */
    public void setFragmentView(View view) {
        this.mFragmentView = view;
    }

    private HashMap<String, String> headers;

    /**
     * Each entry is sent as "name:value" with no space, for example {"X-Token": "abc"} becomes
     * "X-Token:abc"; the arrays only hold values during the loop.
     */
    protected void addHTTPHeaderFields(HashMap<String, String> headerFields) {
        if (headerFields == null || headerFields.isEmpty()) return;

        String[] headerName = new String[headerFields.size()];
        String[] headerValue = new String[headerFields.size()];

        int idx = 0;
        for (Map.Entry<String, String> item : headerFields.entrySet()) {
            headerName[idx] = item.getKey();
            headerValue[idx] = item.getValue();
            player.addHTTPHeaderFields(headerName[idx] + ":" + headerValue[idx]);
            idx++;
        }
    }

    public String getDataSource() {
        return datasource;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDataSource(String datasource) {
        setDataSource(datasource, null);
    }

    /**
     * Only stores both values; prepareAsync later opens datasource, and getSubtitle returns the
     * stored subtitle.
     */
    public void setDataSource(String datasource, String subtitle) {
        this.datasource = datasource;
        this.subtitle = subtitle;
    }

    /**
     * Changes the engine's subtitle path, then asks the listener to clear the subtitle on screen
     * so text from the old path does not linger.
     */
    public void switchSubtitle(String subtitle) {
        if (player != null) {
            Log.i(TAG, "changeSubtitlePath: " + subtitle);
            player.changeSubtitlePath(subtitle);
            if (onSubtitleUpdateListener != null) {
                onSubtitleUpdateListener.onSubtitleClear(this);
            }
        }
    }

    public long getCurrentPosition() {
        if (player == null)
            return -1L;

        return player.getCurrentPosition();
    }

    /**
     * Returns -1 both without a player and while the engine returns no content information.
     */
    public long getDuration() {
        if (player == null || player.getContentInfo() == null)
            return -1L;

        return player.getContentInfo().mMediaDuration;
    }

    /**
     * Clamps to 0..1 before passing the value on: 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void setVolume(float playerVolume) {
        if (player == null) return;

        if (playerVolume < 0.0f) {
            playerVolume = 0.0f;
        } else if (playerVolume > 1.0f) {
            playerVolume = 1.0f;
        }
        player.setVolume(playerVolume);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns the live list, which initAudioStream clears and refills on each source open; a
     * caller that keeps it will see it change.
     */
    public List<NexStreamInformation> getAudioStream() {
        return audioStreams;
    }

    public List<NexStreamInformation> getTextStream() {
        return textStreams;
    }

    /**
     * Set by initAudioStream and initTextStream. mCurrentTextStream is null when subtitles are off
     * or no text stream has been chosen yet.
     */
    private NexStreamInformation mCurrentAudioStream;
    private NexStreamInformation mCurrentTextStream;

    public NexStreamInformation getCurrentAudioStream() {
        return mCurrentAudioStream;
    }

    public NexStreamInformation getCurrentTextStream() {
        return mCurrentTextStream;
    }

    /**
     * Set by the caller, or filled by initAudioStream only while empty, so an explicit choice
     * survives later source opens.
     */
    private String mCurrentAudioLanguage;

    public List<String> getAudioLanguage() {
        return audioLanguages;
    }

    private String mCurrentSubtitleLanguage;

    public List<String> getSubtitleLanguage() {
        return subtitleLanguages;
    }

    public void setCurrentAudioLanguage(String language) {
        this.mCurrentAudioLanguage = language;
    }

    public String getCurrentAudioLanguage() {
        return this.mCurrentAudioLanguage;
    }

    public void setCurrentSubtitleLanguage(String language) {
        this.mCurrentSubtitleLanguage = language;
    }

    public String getCurrentSubtitleLanguage() {
        return this.mCurrentSubtitleLanguage;
    }

    /**
     * Stored for prepareAsync, which sends them through addHTTPHeaderFields before open.
     */
    public void setHeader(HashMap<String, String> headers) {
        this.headers = headers;
    }


    private HashMap<String, String> widevine_key_headers;

    /**
     * This map is shared and changed in place: DRM setup removes Content-Type, license requests
     * add it back, and getHeaderForDeviceId adds X-Auth-Device-ID.
     */
    public void setWidevineKeyHeader(HashMap<String, String> headers) {
        this.widevine_key_headers = headers;
    }

    /**
     * Rebuilds audioStreams and audioLanguages from the engine's content information while holding
     * the lock on audioLanguages. It records the stream whose id equals mCurrAudioStreamID as the
     * current one. onSourceOpen calls it.
     */
    public void initAudioStream() {
        if (audioStreams == null)
            audioStreams = new ArrayList<NexStreamInformation>();
        if (audioLanguages == null)
            audioLanguages = new ArrayList<String>();

        synchronized (audioLanguages)
        {
            // Clearing first means a call without a player leaves both lists empty.
            audioStreams.clear();
            audioLanguages.clear();
            if (player != null) {
                NexContentInformation mContentInfo = player.getContentInfo();
                // Each entry has its own try, so an exception on one stream skips just that stream
                // and keeps the rest.
                for (int i = 0; i < mContentInfo.mStreamNum; i++) {
                    try {
                        // stream type 0 is audio
                        if (mContentInfo.mArrStreamInformation[i] != null && mContentInfo.mArrStreamInformation[i].mType == 0) {
                            Log.i(TAG, "AudioStream mName   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mName));
                            Log.i(TAG, "AudioStream mLanguage   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                            // The engine's current audio id marks which listed stream becomes
                            // mCurrentAudioStream.
                            if (mContentInfo.mCurrAudioStreamID == mContentInfo.mArrStreamInformation[i].mID) {
                                mCurrentAudioStream = mContentInfo.mArrStreamInformation[i];
                                // The language is taken from the engine only when none is set, so
                                // a value from setCurrentAudioLanguage is kept.
                                if (TextUtils.isEmpty(mCurrentAudioLanguage))
                                    mCurrentAudioLanguage = Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage);
                                Log.i(TAG, "AudioStream current mName " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mName));
                                Log.i(TAG, "AudioStream current mLanguage " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                            }
                            // Both lists gain one entry per audio stream, which keeps their
                            // indexes aligned.
                            audioStreams.add(mContentInfo.mArrStreamInformation[i]);
                            audioLanguages.add(Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds textStreams and subtitleLanguages as initAudioStream does. On its first effective
     * run it also picks the current subtitle by walking the streams in order: "off" selects none,
     * otherwise a stream whose language equals defaultLanguageText is chosen, otherwise the
     * engine's current text stream is chosen.
     */
    public void initTextStream() {
        if (textStreams == null)
            textStreams = new ArrayList<NexStreamInformation>();
        if (subtitleLanguages == null)
            subtitleLanguages = new ArrayList<String>();

        synchronized (subtitleLanguages) {
            textStreams.clear();
            subtitleLanguages.clear();
            if (player != null) {
                NexContentInformation mContentInfo = player.getContentInfo();
                for (int i = 0; i < mContentInfo.mStreamNum; i++) {
                    try {
                        // stream type 2 is text
                        if (mContentInfo.mArrStreamInformation[i] != null && mContentInfo.mArrStreamInformation[i].mType == 2) {
                            Log.i(TAG, "TextStream mName   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mName));
                            Log.i(TAG, "TextStream mLanguage   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                            // The first stream that meets any condition ends the choice. With
                            // defaultLanguageText "eng" and streams [chi (engine current), eng],
                            // index 0 already meets the third condition, so chi is chosen and eng
                            // is never compared. With "off", the first text stream sets the choice
                            // to none.
                            if (!isInitTextStream) {
                                if ((defaultLanguageText != null && defaultLanguageText.equals("off"))) {
                                    mCurrentTextStream = null;
                                    mCurrentSubtitleLanguage = defaultLanguageText;
                                    isInitTextStream = true;
                                } else if ((defaultLanguageText != null && defaultLanguageText.equals(Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage)))) {
                                    mCurrentTextStream = mContentInfo.mArrStreamInformation[i];
                                    mCurrentSubtitleLanguage = Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage);
                                    isInitTextStream = true;
                                } else if (mContentInfo.mCurrTextStreamID == mContentInfo.mArrStreamInformation[i].mID) {
                                    mCurrentTextStream = mContentInfo.mArrStreamInformation[i];
                                    mCurrentSubtitleLanguage = Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage);
                                    Log.i(TAG, "TextStream current mName " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mName));
                                    Log.i(TAG, "TextStream current mLanguage " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                                    isInitTextStream = true;
                                }
                            }
                            // Every text stream is listed whatever the choice, with its language
                            // at the same index.
                            textStreams.add(mContentInfo.mArrStreamInformation[i]);
                            subtitleLanguages.add(Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Switches audio by id. It returns if that id is already current and pauses before switching.
     * It asks the engine to keep the current video and text selections, or to keep them unselected
     * when they are -2. The engine result is only logged, and this method does not resume
     * playback.
     */
    public void setAudioStream(int streamid) {
        if (player != null) {
            Log.i(TAG, "setAudioStream" + streamid);
            NexContentInformation mContentInfo = player.getContentInfo();

            if (mContentInfo.mCurrAudioStreamID == streamid)
                return;

            onPause();

            // -2: stream not selected, -1: keep current stream
            int result = player.setMediaStream(streamid, mContentInfo.mCurrTextStreamID == -2 ? -2 : -1,
                    mContentInfo.mCurrVideoStreamID == -2 ? -2 : -1,
                    -1);
            Log.i(TAG, "setAudioStream result::" + result);
        }
    }

    /**
     * Switches to the first audio stream whose language text equals language. With no match, or a
     * null language whose equals call throws inside the per-stream try, the stream stays
     * unchanged.
     */
    public void setAudioStream(String language) {
        NexStreamInformation stream = null;
        if (player != null) {
            NexContentInformation mContentInfo = player.getContentInfo();
            for (int i = 0; i < mContentInfo.mStreamNum; i++) {
                try {
                    if (mContentInfo.mArrStreamInformation[i] != null && mContentInfo.mArrStreamInformation[i].mType == 0
                            && language.equals(Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage))) {

                        Log.i(TAG, "setAudioStream mName   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mName));
                        Log.i(TAG, "setAudioStream mLanguage   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                        stream = mContentInfo.mArrStreamInformation[i];
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (stream != null)
            setAudioStream(stream.mID);
    }

    /**
     * Unlike setAudioStream(int), it neither skips an unchanged id nor pauses; -2 turns text off,
     * which is how setTextStream("off") uses it.
     */
    public void setTextStream(int streamid) {
        if (player != null) {
            Log.i(TAG, "setTextStream" + streamid);
            NexContentInformation mContentInfo = player.getContentInfo();
            Log.i(TAG, "mContentInfo.mCurrTextStreamID" + mContentInfo.mCurrTextStreamID);
            int result = player.setMediaStream(mContentInfo.mCurrAudioStreamID == -2 ? -2 : -1,
                    streamid,
                    mContentInfo.mCurrVideoStreamID == -2 ? -2 : -1,
                    -1);
            Log.i(TAG, "setTextStream result::" + result);
        }
    }

    /**
     * Turns subtitles off for "off", or switches to the first text stream with a matching language
     * and records that language; an unknown or null language changes nothing.
     */
    public void setTextStream(String language) {
        NexStreamInformation stream = null;
        if (player != null) {
            NexContentInformation mContentInfo = player.getContentInfo();

            if (language != null && language.equals("off")) {
                // Already off, so there is nothing to do, and mCurrentSubtitleLanguage is left as
                // it was.
                if (mContentInfo.mCurrTextStreamID == -2)
                    return;
                else {
                    mCurrentSubtitleLanguage = language;
                    setTextStream(-2);
                    return;
                }
            }

            for (int i = 0; i < mContentInfo.mStreamNum; i++) {
                try {
                    if (mContentInfo.mArrStreamInformation[i] != null && mContentInfo.mArrStreamInformation[i].mType == 2
                            && language.equals(Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage))) {
                        Log.i(TAG, "setTextStream mName   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mName));
                        Log.i(TAG, "setTextStream mLanguage   " + Util.getTextString(mContentInfo.mArrStreamInformation[i].mLanguage));
                        stream = mContentInfo.mArrStreamInformation[i];
                        mCurrentSubtitleLanguage = language;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (stream != null)
            setTextStream(stream.mID);
    }

    /**
     * Resumes only from the paused state and ignores the call in any other state; start is what
     * begins playback.
     */
    public void resume() {
        Log.i(TAG, "start");

        // state 4 is paused
        if (player != null && player.getState() == 4) {
            player.resume();
        }

        Log.i(TAG, "end");
    }

    /**
     * Starts from timePosition. The engine's result code is only logged, so a failure never
     * reaches a listener.
     */
    public void start(int timePosition) {
        Log.i(TAG, "start");

        if (player != null) {
            int ret = player.start(timePosition);
            Log.i(TAG, "start error: " + NexPlayer.NexErrorCode.fromIntegerValue(ret));
        }
        Log.i(TAG, "end");
    }

    public void start(int timePosition, boolean forceSeek) {
        Log.i(TAG, "start");

        if (player != null) {
            int ret = player.start(timePosition, forceSeek);
            Log.i(TAG, "start error: " + NexPlayer.NexErrorCode.fromIntegerValue(ret));
        }
        Log.i(TAG, "end");
    }

    /**
     * Stops the engine, then blocks the calling thread, polling every 200 ms, until the engine is
     * back in the opened state or reports a state above 5. Nothing happens unless the player is
     * initialised, and the stop itself only runs above state 2. The offline managers are torn down
     * in either case.
     */
    public void stop() {
        Log.i(TAG, "stop start");

        if (player != null && player.isInitialized()) {
            Log.i(TAG, "NexPlayer.stop()" + player.getState());
            if (player.getState() > 2) {
                int result = player.stop();
                Log.i(TAG, "NexPlayer result" + result);
                try {
                    // wait until the player is back in the open state
                    while (player.getState() != 2 && player.getState() <= 5) {
                        Log.i(TAG, "NexPlayer.while()" + player.getState());
                        // An interrupt ends the wait early with a log line instead of propagating.
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Exception - stopPlayer() : " + e.getMessage());
                }
            }

            if (isOffline && storePath != null) {
                TVBHTTPStoreDataManager.deinitManagerMulti(player, getEnginePath());
                TVBHTTPRetrieveDataManager.deinitManagerMulti(player, getEnginePath());
            }
        }
        Log.i(TAG, "stop end");
    }

    /**
     * A non-zero return calls onSeekError directly on the caller's thread; success is reported
     * later through onSeekComplete, posted to mHandler.
     */
    public void seekTo(int ms) {
        Log.i(TAG, "start");
        if (player != null) {
            Log.i(TAG, "seek: " + ms);
            int ret = player.seek(ms);
            if (ret != 0) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekError(this);
                }
            }
            Log.i(TAG, "seek error: " + NexPlayer.NexErrorCode.fromIntegerValue(ret));
        }
        Log.i(TAG, "end");
    }

    public void pause() {
        Log.i(TAG, "start");

        if (player != null) {
            Log.i(TAG, "NexPlayer.pause()");
            player.pause();
        }

        Log.i(TAG, "end");
    }

    /**
     * Closes the content but keeps the engine and factory; release is what frees them.
     */
    public void reset() {
        Log.i(TAG, "reset start");

        if (player != null) {
            Log.i(TAG, "NexPlayer.close()");
            player.close();
        }

        Log.i(TAG, "reset end");
    }

    /**
     * Tears down in this order: stop, close when the state is above 1, the DRM manager, the
     * player, the factory, then pending handler posts and wrapper fields. Exceptions are caught
     * and logged. After a full run, player is null and the next prepareAsync starts with a fresh
     * init.
     */
    public void release() {
        Log.i(TAG, "release start");
        try {

            if (player != null) {
                stop();

                if (player.getState() > 1) {
                    reset();
                }

                // The software DRM manager is released before the player it was set up for.
                if (mNexWVDRM != null) {
                    mNexWVDRM.releaseDRMManager();
                }

                if (player != null) {
                    Log.i(TAG, "player release");
                    player.release();
                }

                if (factory != null) {
                    Log.i(TAG, "factory release");
                    factory.release();
                }
            }

            // mHandler is static, so this also drops pending posts queued by other wrapper
            // instances.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            NexPlayer.IListener tmpListener = mEventReceiver;

            player.setVideoRendererListener(null);
            player = null;
            factory = null;

            if (tvbMpsNexAdapter != null) {
                Log.i(TAG, "tvbMpsNexAdapter release");
                tvbMpsNexAdapter.release();
            }

            tvbMpsNexAdapter = null;
            preViewListener = null;
            mEventReceiver = null;
            // Clearing mError and mFirstProgramTime lets the next prepareAsync start without the
            // old error or program time.
            mError = 0;
            mFirstProgramTime = -1L;


        } catch (Exception e) {
            Log.e(TAG, "Exception - releasePlayer() : " + e.getMessage());
        }
        Log.i(TAG, "end");
    }

    /**
     * Queues, on mHandler, a stop for a playing or paused engine or a close for an opened one;
     * other states are left alone. Because it is posted, it runs after callbacks already queued,
     * so EndOfContentRunnable's completion call comes before the stop.
     */
    public void errorHandle() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks the player again when the post runs, since release may have nulled it in
                // between.
                if (player != null) {
                    int nState = player.getState();
                    Log.i(TAG, "onError state" + nState);
                    // 3: playing, 4: paused, 2: opened
                    if (nState == 3 || nState == 4) {
                        player.stop();
                    } else if (nState == 2) {
                        player.close();
                    }
                }
            }
        });
    }

    /**
     * Initialises VMX DRM with offline mode, offline key storage and logging all set to 0. It uses
     * the external storage path, or "/sdcard/" when that is null. On failure it reports 10021,
     * extended with the engine error code when possible.
     */
    public void setDRM() {
        if (player != null) {
            Log.i(TAG, "NexPlayer.initVMDRM()");
            player.setVMOfflineMode(0);
            player.storeVMOfflineKey(0);
            player.setVMLogging(context, 0);

            int result = -1;

            if (vmx_env != null && vmx_env.equals("dev")) {
                result = player.initVMDRM(context,
                        "acsm.vcas.example:80", "ExampleCo",
                        Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getPath() : "/sdcard/");
            } else if (vmx_env != null && vmx_env.equals("prod")) {
                result = player.initVMDRM(context,
                        "acsm.vcas.example:80", "ExampleCo",
                        Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getPath() : "/sdcard/");
            } else {
                result = player.initVMDRM(context,
                        "acsm.vcas.example:80", "ExampleCo",
                        Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getPath() : "/sdcard/");
            }

            if (result != 0) // 0 success
            {
                Log.i(TAG, "Cannot init VM DRM, " + NexPlayer.NexErrorCode.fromIntegerValue(result));
                int errorCode = 10021;
                try {
                    if (onErrorListener != null) {
                        // For a known engine code above -1610612736, the difference is appended to
                        // 10021 as digits: code -1610612730 gives a difference of 6 and error
                        // 100216. A difference such as 123456 gives "10021123456", which exceeds
                        // Integer.MAX_VALUE, so parseInt throws and the catch reports plain 10021.
                        if (NexPlayer.NexErrorCode.fromIntegerValue(result) != NexPlayer.NexErrorCode.UNKNOWN && NexPlayer.NexErrorCode.fromIntegerValue(result).getIntegerCode() > -1610612736)
                            errorCode = Integer.parseInt(Integer.toString(10021) + Integer.toString(NexPlayer.NexErrorCode.fromIntegerValue(result).getIntegerCode() - -1610612736));
                        onErrorListener.onError(this, errorCode, 0, errorCode);
                    }
                } catch (Exception e) {
                    if (onErrorListener != null)
                        onErrorListener.onError(this, errorCode, 0, errorCode);
                }
            }
        }
    }

    /**
     * Configures the Mps context for this player while holding the context singleton's lock, so
     * two wrappers cannot configure it at the same time. The store front picks the app kind, and
     * the new adapter carries the preview listener. A failed configuration is reported as 10022
     * followed by the result code.
     */
    private void loadMps() {
        final MpsContext mpsContext = MpsContext.getInstance();
        synchronized (mpsContext) {
            MpsClientIdentity clientIdentity = MpsClientIdentity.buildFrom(MpsClientIdentity.newBuilder()
                    .withDeviceModel(android.os.Build.MODEL)
                    .withSystemVersion("Android" + Build.VERSION.RELEASE)
                    .withUsername(userToken)
                    .withMode(MpsVideoUsage.Playback));

            MpsAppKind tvbAppKind = MpsAppKind.MyTVSuper;
            // A null or unmatched store front keeps the app kind assigned just above.
            if (StoreFront.MYTV_SUPER == storeFrontType)
                tvbAppKind = MpsAppKind.MyTVSuper;
            else if (StoreFront.MYTV4_0 == storeFrontType)
                tvbAppKind = MpsAppKind.MyTV4_0;
            else if (StoreFront.GOTV == storeFrontType)
                tvbAppKind = MpsAppKind.GOTV;

            tvbMpsNexAdapter = new TVBMpsNexAdapter(context);
            tvbMpsNexAdapter.setPreViewListener(preViewListener);

            // A custom device id is used only on set-top devices.
            MpsResult initRet = mpsContext.configureNex(mpsContext.newNexConfiguration(context)
                    .withClientIdentity(clientIdentity)
                    .withNexPlayer(player)
                    .withAppKind(tvbAppKind)
                    .useCustomDeviceId(VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB)
                    .withNexAdapter(tvbMpsNexAdapter));

            // Licenses are kept in a store folder under the app's data directory; download mode is
            // off and offline mode follows isOffline.
            mpsContext.setLicenseStore(context.getApplicationInfo().dataDir + "/store/");
            mpsContext.setDownloadMode(false);
            mpsContext.setOfflineMode(this.isOffline);

            if (!initRet.isOk()) {
                Log.e(TAG, "Failed to initialize loadmps: " + initRet.getCode());
                if (onErrorListener != null) {
                    // The result code's text is appended to 10022, so a code of 5 gives 100225.
                    int errorCode = 10022;
                    if (initRet != null)
                        errorCode = Integer.parseInt(Integer.toString(10022) + initRet.getCode());
                    onErrorListener.onError(this, errorCode, 0, errorCode);
                }
            } else {
                Log.i(TAG, "Initialize mps: " + initRet);
            }


        }

    }

    /**
     * Software Widevine manager. Each setWideVine or getDeviceId call on that path releases the
     * old manager and builds a new one, and release frees it.
     */
    private NexWVDRM mNexWVDRM;

    /**
     * Sets up Widevine when a cached device id is still valid. Without the nexwvdrm library, it
     * points the engine's media-DRM support at wv_key_server. With it, it creates a software
     * NexWVDRM manager that uses wv_key_server as its proxy, and only a zero init result goes on
     * to add listeners, headers and the property.
     */
    public void setWideVine() {
        if (!mWVLoadLibrary) {
            Log.d(TAG, " use media drm for widevine ");
            player.setNexMediaDrmKeyServerUri(wv_key_server);

            if (widevine_key_headers != null && !widevine_key_headers.isEmpty()) {
                // The header map is shared with the license-request listeners, which add
                // Content-Type; it is removed so it is not passed on as an optional header.
                if (widevine_key_headers.containsKey("Content-Type")) {
                    widevine_key_headers.remove("Content-Type");
                }
                player.setNexMediaDrmOptionalHeaderFields(widevine_key_headers);
                for (Map.Entry<String, String> item : widevine_key_headers.entrySet()) {
                    Log.d(TAG, "widevine_key_headers key===" + item.getKey() + ", value===" + item.getValue());
                }
            }
            player.setProperties(NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM, 1);
        } else {
            Log.d(TAG, " use sw for widevine ");
            if (mNexWVDRM != null) {
                mNexWVDRM.releaseDRMManager();
                mNexWVDRM = null;
            }

            checkCert();

            mNexWVDRM = new NexWVDRM();
            // The software manager keeps its persistent data in wvcert under the app's files
            // directory.
            String presistentDB = context.getFilesDir().getAbsolutePath() + "/wvcert";
            Log.d(TAG, "SWDRM: Proxy server addr is.. ( " + wv_key_server + " )");
            int initDRMValue = 0;
            if (enableRetrieving) {
                initDRMValue = 2;
            } else {
                initDRMValue = 0;
            }
            // A non-zero result leaves the manager created but without listeners or headers, skips
            // the property, and sends no error to onErrorListener.
            int ret = mNexWVDRM.initDRMManager(getEnginePath(), presistentDB, wv_key_server, initDRMValue);
            if (ret == 0) {
                mNexWVDRM.enableWVDRMLogs(true);
                mNexWVDRM.setListener(new NexWVDRM.IWVDrmListener() {
                    @Override
                    public String onModifyKeyAttribute(String inputKeyInfo) {
                        // Returns the first newline-separated line that contains "com.widevine",
                        // or the input unchanged if no line does. For "a\ncom.widevine.x\nb" the
                        // lines are a, com.widevine.x and b, so "com.widevine.x" is returned.
                        Log.d(TAG, "Key Attr: " + inputKeyInfo);
                        List<String> tempListKeyInfo = new ArrayList<String>();
                        String keyInfo = "";
                        String strLine = "";
                        int lineNbreak = 0;
                        strLine = inputKeyInfo;
                        lineNbreak = strLine.indexOf("\n");
                        // The loop also stops at a line break at index 0, so an empty line ends
                        // the split and everything after it is kept as one last piece.
                        while (lineNbreak != -1 && lineNbreak != 0) {
                            keyInfo = strLine.substring(0, lineNbreak);
                            tempListKeyInfo.add(keyInfo);
                            strLine = strLine.substring(lineNbreak + 1, strLine.length());
                            lineNbreak = strLine.indexOf("\n");
                        }
                        // Both branches add the remaining text as the last piece.
                        if ((lineNbreak == -1 || lineNbreak == 0) && !keyInfo.isEmpty()) {
                            strLine = strLine.substring(0, strLine.length());
                            tempListKeyInfo.add(strLine);
                        } else {
                            tempListKeyInfo.add(strLine);
                        }
                        for (int i = 0; i < tempListKeyInfo.size(); i++) {
                            String tmpStr = tempListKeyInfo.get(i);
                            if (tmpStr.indexOf("com.widevine") != -1) {
                                inputKeyInfo = tmpStr;
                                Log.d(TAG, "Found Key!");
                                break;
                            }
                        }
                        return inputKeyInfo;
                    }
                });
                if (widevine_key_headers != null && !widevine_key_headers.isEmpty()) {
                    if (widevine_key_headers.containsKey("Content-Type")) {
                        widevine_key_headers.remove("Content-Type");
                    }
                    mNexWVDRM.setNexWVDrmOptionalHeaderFields(widevine_key_headers);

                    for (Map.Entry<String, String> item : widevine_key_headers.entrySet()) {
                        Log.d(TAG, "widevine_key_headers key===" + item.getKey() + ", value===" + item.getValue());
                    }
                }
                player.setProperties(NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM, 2);
            }
        }
    }

    /**
     * setAudioStream(int) calls this to pause before switching; unlike pause, it logs nothing.
     */
    public void onPause() {
        if (player != null) {
            player.pause();
        }
    }

    public void onResume(NexVideoRenderer renderer) {
        if (player != null) {
        }
    }

    public void onSurfaceChanged() {
        if (player != null) {
        }
    }

    public void onSurfaceDestroyed() {
        if (player != null) {
        }
    }

    public NexPlayer getPlayer() {
        return player;
    }

    /**
     * Bridges the Mps adapter's preview and error callbacks to this wrapper; loadMps hands it to
     * the adapter and release nulls it.
     */
    TVBMpsNexAdapter.PreViewListener preViewListener = new TVBMpsNexAdapter.PreViewListener() {

        @Override
        public void onPreViewStart(long previewDurationMs) {
            if (onPreViewListener != null) {
                onPreViewListener.onPreViewStarted(NexStreamingVideoPlayerWrapper.this, previewDurationMs);
            }
        }

        @Override
        public void onPreViewStop(long previewDurationMs) {
            // The stop or close is queued first, then the listener is told that the preview
            // stopped.
            errorHandle();

            if (onPreViewListener != null) {
                onPreViewListener.onPreViewStopped(NexStreamingVideoPlayerWrapper.this, previewDurationMs);
            }
        }

        @Override
        public void onError(@Nullable MpsResult mpsResult) {
            // A null player means there is nothing to release, so the error is only logged.
            if (player == null) {
                Log.e(TAG, "Failed to initialize mps, but the player is null");
                return;
            }

            // Releases the whole wrapper before reporting, so the listener sees a released player.
            // The code is 10022 followed by the result code, or plain 10022 when no result is
            // given.
            release();

            int errorCode = 10022;
            if (mpsResult != null) {
                Log.e(TAG, "Failed to initialize mps: " + mpsResult.getCode());
                errorCode = Integer.parseInt(Integer.toString(10022) + mpsResult.getCode());
            }

            if (onErrorListener != null) {
                onErrorListener.onError(NexStreamingVideoPlayerWrapper.this, errorCode, 0, errorCode);
            }

        }
    };

    private NexALFactory factory;

    /**
     * Interrupts thd after timeout milliseconds unless this thread is itself interrupted while
     * sleeping; it must be started to have any effect.
     */
    public static class TimeoutThread extends Thread {
        public TimeoutThread(final Thread thd, final long timeout) {
            super(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(timeout);
                        thd.interrupt();
                    } catch (InterruptedException e) {
                    }
                }
            });
        }
    }

    public long getProgramTime() {
        return mProgramTime;
    }

    /**
     * Returns -1 after onGetProgramInfo has consumed the stored value, and after release.
     */
    public long getFirstProgramTime() {
        return mFirstProgramTime;
    }

    /**
     * Epoch milliseconds as set by onGetProgramInfo, or -1.
     */
    public long getCurrentDateTime() {
        return mCurrentDateTime;
    }

    // WIDGET LISTENERS
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public interface OnCompletionListener {
        void onCompletion(NexStreamingVideoPlayerWrapper np);
    }

    /**
     * Package-private so EndOfContentRunnable can call it.
     */
    OnCompletionListener onCompletionListener;


    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Of its three methods, only onError is called by this class, and always with extra 0 and what
     * equal to errorCode. The codes are 10003 for init failure, 10011 for open failure or an
     * invalid URL, and 10021 and 10022 for VMX and Mps errors, the last two possibly with extra
     * digits appended.
     */
    public interface OnErrorListener {
        boolean onError(NexStreamingVideoPlayerWrapper mp, int what, int extra, int errorCode);

        boolean onDRMError(NexStreamingVideoPlayerWrapper mp, int what, int extra);

        boolean onCodedError(NexStreamingVideoPlayerWrapper mp, int what, int extra);
    }

    OnErrorListener onErrorListener;


    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(NexStreamingVideoPlayerWrapper np);
    }

    /**
     * Called from PreparedRunnable once onContentOpen decides the content is ready.
     */
    OnPreparedListener onPreparedListener;

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NexStreamingVideoPlayerWrapper np);

        void onSeekError(NexStreamingVideoPlayerWrapper np);
    }

    /**
     * onSeekComplete arrives through mHandler, while seekTo calls onSeekError synchronously.
     */
    OnSeekCompleteListener onSeekCompleteListener;

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Called directly from the event receiver, not through mHandler, by onContentOpen,
     * onVideoSizeChange and onAspectRatioChange.
     */
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NexStreamingVideoPlayerWrapper np, int width, int height);
    }

    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
        onSubtitleUpdateListener = listener;
    }

    /**
     * All three methods are called directly from event callbacks; switchSubtitle also calls
     * onSubtitleClear.
     */
    public interface OnSubtitleUpdateListener {
        public void onSubtitleType(int subtitleType);

        public void onSubtitleUpdated(NexStreamingVideoPlayerWrapper np, int subtitleType, NexClosedCaption subtitle);

        public void onSubtitleClear(NexStreamingVideoPlayerWrapper np);
    }

    OnSubtitleUpdateListener onSubtitleUpdateListener;

    public void setOnVideoBufferingListener(OnVideoBufferingListener listener) {
        onVideoBufferingListener = listener;
    }

    /**
     * Both methods are called through mHandler by the buffering Runnables.
     */
    public interface OnVideoBufferingListener {
        void onVideoBufferingStarted(NexStreamingVideoPlayerWrapper np);

        void onVideoBufferingStopped(NexStreamingVideoPlayerWrapper np);
    }

    OnVideoBufferingListener onVideoBufferingListener;

    public void setOnPreViewListener(OnPreViewListener listener) {
        onPreViewListener = listener;
    }

    /**
     * Called directly from the Mps adapter's preview callbacks, with the duration the adapter
     * passes in.
     */
    public interface OnPreViewListener {
        void onPreViewStarted(NexStreamingVideoPlayerWrapper np, long previewDurationMs);

        void onPreViewStopped(NexStreamingVideoPlayerWrapper np, long previewDurationMs);
    }

    private OnPreViewListener onPreViewListener;

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    /**
     * onStart follows the engine's play event, while a single engine pause event calls onPlayPause
     * and then onResume; all three go through mHandler.
     */
    public interface OnPlayPauseListener {
        void onStart();

        void onPlayPause(NexStreamingVideoPlayerWrapper np);

        void onResume();
    }

    OnPlayPauseListener onPlayPauseListener;

    public void setOnDynamicThumbnailListener(OnDynamicThumbnailListener listener) {
        onDynamicThumbnailListener = listener;
    }

    /**
     * Called directly from the engine callback; the engine's bitmap object is cast to Bitmap.
     */
    public interface OnDynamicThumbnailListener {
        void onDynamicThumbnailData(int cts, Bitmap dynamicThumbnail);

        void onDynamicThumbnailRecvEnd();
    }

    private OnDynamicThumbnailListener onDynamicThumbnailListener;


    private NexPlayer.IListener mEventReceiver;

    /**
     * Builds the engine listener that init registers with the player. Most handlers only log; the
     * others update wrapper fields, call listeners directly, or post Runnables to mHandler.
     */
    protected void addEventReceiver() {
        mEventReceiver = new NexPlayer.IListener() {
            @Override
            public void onVideoRenderingStart() {
                Log.i(TAG, "APP LEVEL onVideoRenderingStart !!!!!!");
            }

            @Override
            public void onRegisterVMManager(NexPlayer nexPlayer, int vmAppID) {
                Log.i(TAG, "APP LEVEL onRegisterVMManager !!!!!!");
            }

            @Override
            public void onDeregisterVMManager(NexPlayer nexPlayer, int vmAppID) {
                Log.i(TAG, "APP LEVEL onDeregisterVMManager !!!!!!");
            }

            @Override
            public void onFirstFrameRender(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onFirstFrameRender !!!!!!");
            }

            @Override
            public void onInvalidURL(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onInValidURL !!!!!!");
                // Reported with the same 10011 as a synchronous open failure, but without queuing
                // errorHandle.
                if (onErrorListener != null)
                    onErrorListener.onError(NexStreamingVideoPlayerWrapper.this, 10011, 0, 10011);
            }

            @Override
            public boolean onCheckDownloadFileType(NexPlayer nexPlayer, int licenseExpiredStatus) {
                // Answers true for every license-expired status passed in.
                Log.i(TAG, "APP LEVEL onCheckDownloadFileType: " + licenseExpiredStatus);
                return true;
            }

            @Override
            public void onStartBuffering(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onStartBuffering !!!!!!");
                // Posted so that buffering listeners run through mHandler, in order with the other
                // posted events.
                mHandler.post(new BufferingStartRunnable(NexStreamingVideoPlayerWrapper.this));
            }

            @Override
            public void onEndBuffering(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onEndBuffering !!!!!!");
                mHandler.post(new BufferingStopRunnable(NexStreamingVideoPlayerWrapper.this));
            }

            @Override
            public void onEndOfContent(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onEndOfContent !!!!!!");

                // For karaoke content, the dynamic thumbnail setting is applied again from
                // mEnableThumbnail at end of content.
                if (isKaraoke) {
                    if (!mEnableThumbnail)
                        player.setProperty(NexPlayer.NexProperty.DYNAMIC_THUMBNAIL, 0);
                    else
                        player.setProperty(NexPlayer.NexProperty.DYNAMIC_THUMBNAIL, 1);
                }

                mHandler.post(new EndOfContentRunnable(NexStreamingVideoPlayerWrapper.this));
            }

            @Override
            public void onVideoSizeChange(NexPlayer nexPlayer, int width, int height) {
                Log.i(TAG, "APP LEVEL onVideoSizeChange !!!!!!");
                // The same fields are also written by onAspectRatioChange and onContentOpen.
                videoWidth = width;
                videoHeight = height;

                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(NexStreamingVideoPlayerWrapper.this, width, height);
                }
            }

            @Override
            public void onSessionConnecting(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onSessionConnecting !!!!!!");
            }

            @Override
            public void onSessionConnected(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onSessionConnected !!!!!!");
            }


            @Override
            public void onGetCurrentContentInfo(NexContentInformation info){
            }

            @Override
            public void onGetProgramInfo(String dateTime) {
                // Turns the program date-time text into mCurrentDateTime. The last two
                // space-separated parts are taken as date and time, slashes in the date become
                // dashes, every dot in the time becomes a colon, and the two are joined with a
                // dash before parsing with the yyyy-MM-dd-HH:mm:ss.SSSS pattern.
                Log.i("NexStreaminVideoPlayerWrapper", "onGetProgramInfo : " + dateTime);
                if (dateTime != null) {
                    if (dateTime.contains(" ")) {
                        String[] aa = dateTime.split(" ");
                        int aaLen = aa.length;
                        // Strings with fewer than three parts are ignored.
                        if (aaLen > 2) {
                            // the last two parts are the date and the time
                            String date = aa[aaLen - 2];
                            String time = aa[aaLen - 1];
                            date = date.replaceAll("/", "-");
                            String newTime = time.replaceAll("\\.", ":");
                            String newDate = date + "-" + newTime;
                            Log.i("NexStreaminVideoPlayerWrapper", "onGetProgramInfo  new date: " + newDate);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSS");
                            Date date1;

                            try {
                                // Only four-part strings are parsed. Six-part strings use the time
                                // stored by onContentOpen instead, and other lengths change
                                // nothing.
                                if (aaLen == 4) {
                                    date1 = formatter.parse(newDate);
                                    long utc_ms = date1.getTime();
                                    mCurrentDateTime = utc_ms;
                                    Log.i("NexStreaminVideoPlayerWrapper", "utc_ms: " + utc_ms);
                                }
                                else if (aaLen == 6)	// Date + Time (UTC Time)
                                {
                                    // Consumes the stored first program time once:
                                    // mCurrentDateTime takes it and the store resets to -1, so a
                                    // second six-part call sets mCurrentDateTime to -1.
                                    mCurrentDateTime = mFirstProgramTime;
                                    mFirstProgramTime = -1;
                                }
                            } catch (ParseException e) {
                                // A parse failure leaves mCurrentDateTime as it was.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onUpdateSubtitle(int subtitleType, NexClosedCaption subtitle) {
                Log.i(TAG, "APP LEVEL onUpdateSubtitle !!!!!!");
                if (onSubtitleUpdateListener != null) {
                    // A null caption means the display should be cleared.
                    if (subtitle != null) {
                        onSubtitleUpdateListener.onSubtitleUpdated(NexStreamingVideoPlayerWrapper.this, subtitleType, subtitle);
                    } else {
                        onSubtitleUpdateListener.onSubtitleClear(NexStreamingVideoPlayerWrapper.this);
                    }
                }
            }

            @Override
            public void onNotifySubtitleType(int subtitleType) {
                Log.i(TAG, "APP LEVEL onNotifySubtitleType !!!!!!");
                if (onSubtitleUpdateListener != null) {
                    onSubtitleUpdateListener.onSubtitleType(subtitleType);
                }
            }

            @Override
            public void onAspectRatioChange(int aspectWidth, int aspectHeight, int videoWidth, int videoHeight) {
                Log.i(TAG, "APP LEVEL onAspectRatioChange !!!!!!");
                // Keeps this event's video size as the stored size and ignores the aspect values
                // for it.
                NexStreamingVideoPlayerWrapper.this.videoWidth = videoWidth;
                NexStreamingVideoPlayerWrapper.this.videoHeight = videoHeight;

                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(NexStreamingVideoPlayerWrapper.this, videoWidth, videoHeight);
                }
            }

            @Override
            public void onAudioRenderingStart() {
                Log.i(TAG, "APP LEVEL onAudioRenderingStart !!!!!");
            }

            @Override
            public void onNotifyUpdatedAudioLevel(byte[] level) {
                Log.i(TAG, "APP LEVEL onNotifyUpdatedAudioLevel !!!!!!");
            }


            @Override
            public void onStop(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onStop !!!!!!");
            }

            @Override
            public void onPause(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onPause !!!!!!");

                mHandler.post(new PlayPauseRunnable(NexStreamingVideoPlayerWrapper.this));
            }

            @Override
            public void onBuffering(NexPlayer nexPlayer, int percent) {
                Log.i(TAG, "APP LEVEL onBuffering !!!!!! " + percent);
            }

            @Override
            public void onSeekComplete(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onSeekComplete !!!!!!");
                mHandler.post(new SeekCompleteRunnable(NexStreamingVideoPlayerWrapper.this));
            }

            @Override
            public void onPlay(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onPlay !!!!!!");

                mHandler.post(new PlayStartRunnable(NexStreamingVideoPlayerWrapper.this));
            }

            @Override
            public void onSetDataSource(NexPlayer nexPlayer, int errCode) {
                Log.i(TAG, "APP LEVEL onSetDataSource !!!!!!");
            }

            @Override
            public void onSourceOpen(NexPlayer nexPlayer, int errCode) {
                Log.i(TAG, "APP LEVEL onSourceOpen !!!!!! : " + errCode);

                // Stream lists are rebuilt on every source open, directly in this callback.
                initAudioStream();
                initTextStream();
            }

            // Logs every stream, stores the video size and shows the fragment view, records the
            // first program time from data streams, and posts PreparedRunnable when the content is
            // ready.
            @Override
            public void onContentOpen(NexPlayer nexPlayer, NexContentInformation content) {
                Log.i(TAG, "APP LEVEL onContentOpen !!!!!! ");

                if (content == null) {
                    Log.i(TAG, "APP LEVEL content is null !!!!!!");
                    return;
                }

                StringBuilder builder = new StringBuilder(256);
                builder.append("\n NexContentInformation  DURATION  " + content.mMediaDuration + " \n");
                // The stream array is logged in full first, then walked a second time for its
                // video and data streams.
                List<NexStreamInformation> nexStreamInformations = Arrays.asList(content.mArrStreamInformation);
                for (NexStreamInformation nexStreamInfo : nexStreamInformations) {
                    builder.append(nexStreamInfo.toString());
                    builder.append("\n");
                }
                for (NexStreamInformation nexStreamInfo : nexStreamInformations) {
                    if (nexStreamInfo.mType == NexContentInformation.NEX_STREAM_TYPE_VIDEO) {
                        videoWidth = nexStreamInfo.mVideoWidth;
                        videoHeight = nexStreamInfo.mVideoHeight;

                        // The fragment view is made visible only for a positive size on a surface
                        // the player did not inherit, and mFragmentView must be non-null at that
                        // point.
                        if (player.getInheritedSurface() == false && videoWidth > 0 && videoHeight > 0) {
                            mFragmentView.setVisibility(View.VISIBLE);
                        }

                        if (onVideoSizeChangedListener != null) {
                            onVideoSizeChangedListener.onVideoSizeChanged(NexStreamingVideoPlayerWrapper.this, videoWidth, videoHeight);
                        }

                    } else if (nexStreamInfo.mType == NexContentInformation.NEX_STREAM_TYPE_DATA) {
                        String dateTime = content.getDateTime();

                        Log.i("NexStreaminVideoPlayerWrapper", "dateTime: " + dateTime);
                        if (dateTime != null) {
                            if (dateTime.contains(" ")) {
                                String[] aa = dateTime.split(" ");
                                int aaLen = aa.length;
                                if (aaLen > 2) {
                                    // the last two parts are the date and the time
                                    String date = aa[aaLen - 2];
                                    String time = aa[aaLen - 1];
                                    date = date.replaceAll("/", "-");
                                    String newTime = time.replaceAll("\\.", ":");
                                    String newDate = date + "-" + newTime;
                                    Log.i("MediaPlayerManager", "onEPGInfoChange  new date: " + newDate);
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSS");
                                    Date date1;

                                    try {
                                        // A four-part value is parsed here only for the log. A
                                        // six-part value stores mFirstProgramTime, which
                                        // onGetProgramInfo later moves into mCurrentDateTime.
                                        if (aaLen == 4) {
                                            date1 = formatter.parse(newDate);
                                            long utc_ms = date1.getTime();
                                            Log.i("NexStreaminVideoPlayerWrapper", "utc_ms: " + utc_ms);
                                        } else if (aaLen == 6) {
                                            date1 = formatter.parse(newDate);
                                            mFirstProgramTime = date1.getTime();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // Ready means a known video size or a duration of at most 120000. A three-minute
                // audio-only item, 180000 with no recorded size, gets no prepared callback from
                // this event.
                if ((videoHeight > 0 && videoWidth > 0) || content.mMediaDuration <= 120000)    // 120sec
                    mHandler.post(new PreparedRunnable(NexStreamingVideoPlayerWrapper.this));

                Log.i(TAG, "APP LEVEL onContentOpen INFO() :" + builder.toString());
            }

            @Override
            public void onTimedMetaRenderRender(final NexID3TagInformation nexID3Tag) {
                // ID3 data is only logged, by TimedMetaRunnable on mHandler; no listener receives
                // it.
                mHandler.post(new TimedMetaRunnable(nexID3Tag));
            }

            @Override
            public void onDynamicThumbnailData(int width, int height, int cts, Object bitmap) {
                if (onDynamicThumbnailListener != null) {
                    onDynamicThumbnailListener.onDynamicThumbnailData(cts, (Bitmap) bitmap);
                }
            }

            @Override
            public void onDynamicThumbnailRecvEnd() {
                if (onDynamicThumbnailListener != null) {
                    onDynamicThumbnailListener.onDynamicThumbnailRecvEnd();
                }
            }

            @Override
            public void onNotifyEndOfContent(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onNotifyEndOfContent !!!!!!");
            }

            @Override
            public void onStarted(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onStarted !!!!!!");
            }

            @Override
            public void onPaused(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onPaused !!!!!!");
            }

            @Override
            public void onClosed(NexPlayer nexPlayer) {
                Log.i(TAG, "APP LEVEL onClosed !!!!!!");
            }

            @Override
            public void onBluRayPlayListEnd(NexPlayer nexPlayer, int NexPlayerReturnVal) {
                Log.i(TAG, "APP LEVEL onBluRayPlayListEnd !!!!!!");
            }

            @Override
            public boolean onUnknownEvent(int nexPlayerReturnValue) {
                Log.i(TAG, "APP LEVEL onUnknownEvent !!!!!!");
                // Returns false for every unknown event.
                return false;
            }
        };
    }

    /**
     * Upper-case hex digits, indexed by nibble value.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Turns each byte into two upper-case hex digits, high nibble first: {0x0A, (byte) 0xFF} gives
     * "0AFF", and an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255, both nibbles are 15,
            // and the output is "FF" rather than a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Finds the engine's native library path through the app's PathClassLoader. The fixed
     * dataDir/lib path is used only when the cast or the lookup throws; a null from findLibrary is
     * returned as is.
     */
    private String getEnginePath() {
        if (context == null) {
            return null;
        }

        try {
            PathClassLoader classLoader = (PathClassLoader) context.getClassLoader();
            return classLoader.findLibrary("nexplayerengine");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context.getApplicationInfo().dataDir + "/lib/libnexplayerengine.so";
    }

    /**
     * Sets up Widevine when no fresh device id is cached, so license requests go first to
     * device_id_server. Without the nexwvdrm library, it configures the engine's media-DRM path
     * plus a license listener. With it, a software NexWVDRM manager uses device_id_server as its
     * server and gets a license listener and the key-attribute filter. The listeners write into
     * widevine_key_headers, so that map must be non-null here.
     */
    private void getDeviceId() {
        if (!mWVLoadLibrary) {
            String mDrmServerURIData = device_id_server;

            // The key server and headers are set the same way as in setWideVine before the
            // listener is added.
            player.setNexMediaDrmKeyServerUri(wv_key_server);

            if (widevine_key_headers != null && !widevine_key_headers.isEmpty()) {
                if (widevine_key_headers.containsKey("Content-Type")) {
                    widevine_key_headers.remove("Content-Type");
                }
                player.setNexMediaDrmOptionalHeaderFields(widevine_key_headers);
                for (Map.Entry<String, String> item : widevine_key_headers.entrySet()) {
                    Log.d(TAG, "widevine_key_headers key===" + item.getKey() + ", value===" + item.getValue());
                }
            }
            player.setProperties(NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM, 1);
            player.setLicenseRequestListener(new INexDRMLicenseListener() {
                @Override
                public byte[] onLicenseRequest(byte[] requestBytes) {
                    byte[] responseBytes = null;
                    try {
                        // Content-Type is put back for this POST, and getHeaderForDeviceId removes
                        // it again when it forwards the request to the key server. An IOException
                        // gives the engine a null response.
                        widevine_key_headers.put("Content-Type", "application/octet-stream");
                        responseBytes = getHeaderForDeviceId(mDrmServerURIData, requestBytes, widevine_key_headers);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return responseBytes;
                }
            });
        } else {
            if (mNexWVDRM != null) {
                mNexWVDRM.releaseDRMManager();
                mNexWVDRM = null;
            }

            checkCert();

            mNexWVDRM = new NexWVDRM();
            String presistentDB = context.getFilesDir().getAbsolutePath() + "/wvcert";
            int initDRMValue = 0;
            if (enableRetrieving) {
                initDRMValue = 2;
            } else {
                initDRMValue = 0;
            }
            // The same URL as in the first branch, used both as the manager's server and by its
            // license listener.
            String mDrmServerURIData = device_id_server;
            int ret = mNexWVDRM.initDRMManager(getEnginePath(), presistentDB, mDrmServerURIData, initDRMValue);
            if (ret == 0) {
                mNexWVDRM.enableWVDRMLogs(true);
                mNexWVDRM.setLicenseRequestListener(new INexDRMLicenseListener() {
                    @Override
                    public byte[] onLicenseRequest(byte[] requestBytes) {
                        byte[] responseBytes = null;
                        try {
                            widevine_key_headers.put("Content-Type", "application/octet-stream");
                            responseBytes = getHeaderForDeviceId(mDrmServerURIData, requestBytes, widevine_key_headers);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return responseBytes;
                    }
                });

                // The same key-attribute filter as in setWideVine.
                mNexWVDRM.setListener(new NexWVDRM.IWVDrmListener() {
                    @Override
                    public String onModifyKeyAttribute(String inputKeyInfo) {
                        Log.d(TAG, "Key Attr: " + inputKeyInfo);

                        List<String> tempListKeyInfo = new ArrayList<String>();
                        String keyInfo = "";
                        String strLine = "";

                        int lineNbreak = 0;
                        strLine = inputKeyInfo;
                        lineNbreak = strLine.indexOf("\n");

                        while (lineNbreak != -1 && lineNbreak != 0) {
                            keyInfo = strLine.substring(0, lineNbreak);
                            tempListKeyInfo.add(keyInfo);
                            strLine = strLine.substring(lineNbreak + 1, strLine.length());
                            lineNbreak = strLine.indexOf("\n");
                        }

                        if ((lineNbreak == -1 || lineNbreak == 0) && !keyInfo.isEmpty()) {
                            strLine = strLine.substring(0, strLine.length());
                            tempListKeyInfo.add(strLine);
                        } else {
                            tempListKeyInfo.add(strLine);
                        }

                        for (int i = 0; i < tempListKeyInfo.size(); i++) {
                            String tmpStr = tempListKeyInfo.get(i);
                            if (tmpStr.indexOf("com.widevine") != -1) {
                                inputKeyInfo = tmpStr;
                                Log.d(TAG, "Found Key!");
                                break;
                            }
                        }

                        return inputKeyInfo;
                    }
                });

                if (widevine_key_headers != null && !widevine_key_headers.isEmpty()) {
                    if (widevine_key_headers.containsKey("Content-Type")) {
                        widevine_key_headers.remove("Content-Type");
                    }
                    mNexWVDRM.setNexWVDrmOptionalHeaderFields(widevine_key_headers);

                    for (Map.Entry<String, String> item : widevine_key_headers.entrySet()) {
                        Log.d(TAG, "widevine_key_headers: key===" + item.getKey() + ", value===" + item.getValue());
                    }
                }
                player.setProperties(NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM, 2);
            }
        }
    }

    /**
     * Deletes a cert.bin file at the root of external storage, only when that storage is mounted,
     * before a new NexWVDRM manager is created; a failed deletion is only printed.
     */
    private void checkCert() {
        String certPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            certPath = Environment.getExternalStorageDirectory().toString() + File.separator
                    + "cert.bin";
            try {
                File certFile = new File(certPath);
                if (certFile.exists()) {
                    certFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * POSTs the license request bytes, with the given headers, to defaultUrl. On a 200 response
     * carrying an X-Auth-Device-ID header, it stores the id and the current time in preferences.
     * If the shared header map still has Content-Type, it swaps that for the device id and posts
     * the same request to wv_key_server, returning that reply. Otherwise it returns the body from
     * defaultUrl.
     */
    public byte[] getHeaderForDeviceId(String defaultUrl, byte[] requestHeader, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = null;
        byte[] responseBytes = null;
        try {
            String tempDeviceId = null;
            Uri uri1 = Uri.parse(defaultUrl);
            URL serviceEndUrl = new URL(uri1.toString());
            conn = (HttpURLConnection) serviceEndUrl.openConnection();
            conn.setRequestMethod("POST");
            // Output is enabled only when there is a body to send.
            conn.setDoOutput(requestHeader != null);
            conn.setDoInput(true);

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (requestHeader != null) {
                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                try {
                    os.write(requestHeader);
                } finally {
                    os.close();
                }
            }
            int responseCode = conn.getResponseCode();
            // Any non-200 code, or a missing or empty X-Auth-Device-ID header, leaves tempDeviceId
            // null.
            if (responseCode == 200) {
                Map<String, List<String>> tempResponse = conn.getHeaderFields();
                if (tempResponse != null && tempResponse.containsKey("X-Auth-Device-ID")) {
                    if (conn.getHeaderFields().get("X-Auth-Device-ID").size() != 0) {
                        tempDeviceId = conn.getHeaderFields().get("X-Auth-Device-ID").get(0);
                    } else {
                        Log.e(TAG, "urlConnection.getHeaderFields().get(\"X-Auth-Device-ID\") error: " + conn.getHeaderFields().get("X-Auth-Device-ID"));
                    }
                } else {
                    Log.e(TAG, "urlConnection getHeaderFields error, or does not have device id key, tempResponse: " + tempResponse);
                }

            } else {
                Log.e(TAG, "urlConnection error, response code: " + conn.getResponseCode());
            }

            if (tempDeviceId != null) {
                // Saving the id and its time lets the next prepareAsync within
                // DEVICE_ID_EXPIREDATE go straight to setWideVine; commit writes synchronously.
                mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                Long last_time_for_get_device_id = System.currentTimeMillis();
                editor.putString("widevine_device_id", tempDeviceId);
                editor.putLong("last_time_for_get_device_id", last_time_for_get_device_id);
                boolean result = editor.commit();
                if (widevine_key_headers.containsKey("Content-Type")) {
                    widevine_key_headers.remove("Content-Type");
                    // The device id header stays in the shared map afterwards, so later setup that
                    // passes this map on carries it too.
                    widevine_key_headers.put("X-Auth-Device-ID", tempDeviceId);
                    byte[] responseBytesKey = NexHTTPUtil.executePost(wv_key_server, requestHeader, widevine_key_headers);
                    return responseBytesKey;
                }
            } else {
                Log.e(TAG, "Device id null error");
                responseBytes = null;
            }
            // Reached when no device id was found, or when one was found but Content-Type was
            // already gone. For an error status getInputStream throws IOException, which the
            // license listeners turn into a null response.
            InputStream is = new BufferedInputStream(conn.getInputStream());
            try {
                responseBytes = convertInputStreamToByteArray(is);
            } finally {
                is.close();
            }
        } finally {
            // The connection is disconnected on every path, including the early return after
            // forwarding to the key server.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseBytes;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns the bytes, closing the stream
     * itself; an empty stream gives an empty array.
     */
    private static byte[] convertInputStreamToByteArray(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        byte[] b = new byte[1024];
        while ((i = inputStream.read(b)) != -1) {
            bo.write(b, 0, i);
        }
        bo.flush();
        bo.close();
        inputStream.close();
        return bo.toByteArray();
    }

}
