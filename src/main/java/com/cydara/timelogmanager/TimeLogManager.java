/*
 * Schedules ad load and show callbacks against playback time. It fetches a JSON log sheet over
 * HTTP with OkHttp and Jackson, and combines it with event points supplied by the caller to build
 * Target entries that each carry a load time and a start time. In SCTE and VOD modes a runnable on
 * mVideoTimeHandler polls the VideoTimeProvider every 800 ms; NON_SCTE presets run on
 * IntervalTimer and LiveAdIntervalTimer clocks instead. Both paths send TimeLogHandler messages
 * that call the TimeLogListener, and mState gates each step, so the host must report progress
 * through loadAded, showAding and showAded or showLiveAded. A separate live-ad window is kept in
 * the mLiveAd* fields.
 */
package com.cydara.timelogmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cydara.timelogmanager.info.AdEventPoint;
import com.cydara.timelogmanager.pojo.General;
import com.cydara.timelogmanager.pojo.LogSheet;
import com.cydara.timelogmanager.pojo.Target;
import com.cydara.android.addownload.singleton.ObjectMapperSingleton;
import com.cydara.media.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TimeLogManager {

    private static final String TAG = "TimeLogManager";

    /**
     * Message codes handled by TimeLogHandler. Each sender removes pending messages with the same
     * code before sending, so at most one of each kind waits in the queue.
     */
    private static final int TIME_LOG_LOADAD = 1;
    private static final int TIME_LOG_SHOWAD = 2;
    private static final int TIME_LOG_SHOWLIVEAD = 3;
    private static final int TIME_LOG_LOADLIVEAD = 4;

    /**
     * In seconds. Synthesized SCTE targets use it as their event time, so their start is the
     * program end date plus 300 * 1000 ms.
     */
    public static final long SCTE_EVENT_TIME = 5 * 60L;  //default 5 minutes
    /**
     * In milliseconds, 90 * 60 * 1000 = 5,400,000. The polling tick re-fetches the log sheet once
     * this much wall time has passed since mLastUpdateTime.
     */
    public static final long PERIODIC_UPDATE_TIME = 90 * 60 * 1000L; //call ad api every 90 minutes

    private static ExecutorService FULL_TASK_EXECUTOR;

    /**
     * Built in a static initializer with the no-argument Handler constructor, so the thread that
     * first loads this class needs a Looper. It carries the polling runnable and the ticks of both
     * interval timers, and init and stop clear all of them together.
     */
    public static final Handler mVideoTimeHandler = new Handler();

    /**
     * NETWORK_ERROR is reported for transport failures and unsuccessful HTTP responses.
     * GENERAL_ERROR is reported for body or parse failures and for exceptions while building the
     * request.
     */
    public enum Error {
        NETWORK_ERROR,
        GENERAL_ERROR
    }

    /**
     * Tags where a Target came from: SCTE for log-sheet or synthesized entries, PRESET for preset
     * and VOD points, and FLASHSYNC for updateFlashSyncUwall. IntervalTimer uses the tag to pick
     * its clock and to decide whether to stop or pause after a show.
     */
    public enum UwallType {
        SCTE,
        PRESET,
        FLASHSYNC
    }

    /**
     * Selects how target times are computed and which clock drives them. The Ushape mode and the
     * live-ad mode are set independently.
     */
    public enum TimeLogMode {
        SCTE,
        NON_SCTE,
        VOD,
    }

    /**
     * The dispatch cycle runs INIT, then LOADING (load sent), LOADED (host confirmed), SHOWING,
     * and back to INIT from showAded. Load messages are sent only from INIT, and show messages
     * need LOADED (or LOADING in IntervalTimer).
     */
    public enum TimeLogState {
        ERROR,
        IDLE,
        START,
        UPDATING,
        UPDATED,
        INIT,
        LOADING,
        LOADED,
        SHOWING
    }

    private static TimeLogManager mInstance;
    private TimeLogListener mListener;
    private VideoTimeProvider mVideoTimeProvider;
    /**
     * Bound to the Looper of the thread that constructs the manager. Listener load and show
     * callbacks run there.
     */
    private TimeLogHandler mHandler = new TimeLogHandler();
    private Context mContext;
    private Call mGetListCall;

    /**
     * Set by cancelRefreshList so that a response which still arrives is not reported to the
     * listener. refreshAdList clears it again.
     */
    private boolean mIsListRefreshCancelled = false;
    /**
     * Allows one fetch at a time. notifyRefreshComplete, notifyRefreshError and cancelRefreshList
     * clear it.
     */
    private boolean mIsListRefreshing = false;

    /**
     * Keyed by the part number string concatenated with the dfn string, for example "2" + "500" =
     * "2500". It is rebuilt from scratch on each successful response.
     */
    private HashMap<String, List<Target>> mTargetMap = new HashMap<>();
    /**
     * Keyed by the dfn string. Each refresh appends to it without clearing, and custParam lookups
     * take the first entry stored for a dfn.
     */
    private HashMap<String, List<General>> mGeneralMap = new HashMap<>();

    /**
     * Copied into synthesized targets by updateUshapeContent, so a change only affects targets
     * built after it.
     */
    private long mEventTimeForSCTE = SCTE_EVENT_TIME; //unit second

    /**
     * VOD break points in seconds of media time. initVODTime turns them into targets.
     */
    private ArrayList<AdEventPoint> mBreakPointList = null; // for VOD

    /**
     * Preset points in seconds on IntervalTimer's elapsed clock. A time of -1 becomes a null
     * placeholder in mCurrentTargets.
     */
    private ArrayList<AdEventPoint> mPresetUwallAdEventPoints = null; // for non-scte case in interval(s)

    private ArrayList<AdEventPoint> mFlashSyncUwallAdEventPoints = null; // for flash sync in interval(s)

    /**
     * Live-ad preset points in seconds on LiveAdIntervalTimer's elapsed clock. A time of -1
     * becomes a null placeholder.
     */
    private ArrayList<AdEventPoint> mPresetRollAdEventPoints = null; // for non-scte case in liveAd interval(s)

    private TimeLogMode mCurrentUshapeMode = TimeLogMode.SCTE;
    private TimeLogMode mCurrentLiveAdMode = TimeLogMode.SCTE;

    /**
     * Targets scanned by the polling tick, or walked by index by IntervalTimer. In SCTE mode this
     * may be the same list object that is stored in mTargetMap.
     */
    private List<Target> mCurrentTargets;
    private List<Target> mCurrentFlashSyncTargets;
    private List<Target> mCurrentLiveAdTargets;

    /**
     * Base time in ms that SCTE start times are offset from.
     */
    private long mCurrentEndProgramDate;

    /**
     * True when the log sheet had entries for the current part and dfn key. It chooses between
     * initSCTETime and initSCTENoDFNPartNoTime.
     */
    private boolean hasDFNPartNo = false;

    /**
     * Stays 0 until the first successful parse, so the periodic refresh check (mLastUpdateTime >
     * 0) cannot fire before then.
     */
    private long mLastUpdateTime;
    private String mAdApiUrl;

    /**
     * Index of the last target the polling scan matched. showAded compares it with the list size
     * to decide whether to report onFinishedAd.
     */
    private int mSCTEIndex = 0;
    /**
     * Start time of the target the polling path last acted on. When it changes, a leftover LOADED
     * state is reset to INIT so the new target loads first.
     */
    private long mLastUshapeStartTime = -1;
    /**
     * Position in mCurrentTargets of the preset that IntervalTimer is currently running. showAded
     * advances it.
     */
    private int mIntervalIndex = 0;
    private int mLiveAdIntervalIndex = 0;

    /**
     * Start of the pending live-ad window; -1 means none is pending. updateLiveAd stores
     * video-time ms here, while LiveAdIntervalTimer.setContent stores elapsed-clock ms.
     */
    private long mLiveAdStartTime; //unit millisecond
    private long mLiveAdIntervalCurrentTime = -1;
    private long mLiveAdLoadTime;
    private long mLiveAdEndTime;
    /**
     * Passed to onFinishedLiveAd. showLiveAded adds to it the wall-clock ms that passed between
     * the show dispatch and the finish.
     */
    private long mEndTimeOffset = 0;
    /**
     * Wall-clock ms at which onShowLiveAd was last dispatched; -1 means not shown yet.
     */
    private long mLastTimeMillis = -1;
    /**
     * Start time most recently given to updateLiveAd. It is used to drop repeated identical
     * updates and to decide what showLiveAded clears.
     */
    private long mLastLiveAdStartTime = -1;
    private long mDfn;
    private int mPart;
    private int mRevertProgram;
    private int mEventID;
    /**
     * Together with mIsLiveAd, makes the live-ad load and show each dispatch once per window.
     * updateLiveAd and showLiveAded reset both.
     */
    private boolean mIsLoadAd = false;
    private boolean mIsLiveAd = false;

    /**
     * Set only when updateLiveAd receives true. It changes how showLiveAded clears the pending
     * window.
     */
    private boolean mIsInsertMidroll = false;

    private TimeLogState mState = TimeLogState.IDLE;

    /**
     * Loop condition for VideoTimeLogTask. stop sets it true and init sets it false.
     */
    private boolean isEnd = false;

    private IntervalTimer mInervalTimer;
    private LiveAdIntervalTimer mLiveAdInervalTimer;

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public static synchronized TimeLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new TimeLogManager();
        }
        return mInstance;
    }

    /**
     * Assigns a new cached thread pool to the static executor field each time an instance is
     * constructed.
     */
    public TimeLogManager() {
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }

    /**
     * A null listener is ignored, so this method cannot clear the listener; stop is what drops it.
     */
    public void setTimeLogListener(TimeLogListener listener) {
        if (listener == null) {
            return;
        }
        mListener = listener;
    }

    public void setVideoTimeProvider(VideoTimeProvider provider) {
        if (provider == null) {
            return;
        }
        mVideoTimeProvider = provider;
    }

    public void setEventTimeForSCTE(long value) {
        mEventTimeForSCTE = value;
    }

    /**
     * Set this before start, setInterval or updateUshapeContent, because they read the mode to
     * decide what to build and whether polling runs.
     */
    public void setUshapeMode(TimeLogMode mode) {
        mCurrentUshapeMode = mode;
    }


    public void setLiveAdMode(TimeLogMode mode) {
        mCurrentLiveAdMode = mode;
    }

    /**
     * Returns the same map that refreshAdList writes into, not a separate one.
     */
    public HashMap<String, List<General>> getGeneralMap() {
        return mGeneralMap;
    }

    /**
     * Replaces the targets with a new empty list and rebuilds them in initTime. VOD targets are
     * created only when the Ushape mode is VOD, and the state ends at INIT so the next poll can
     * load.
     */
    public void setBreakPointList(ArrayList<AdEventPoint> list) {
        Log.i(TAG, "setBreakPointList");
        mBreakPointList = list;
        mSCTEIndex = 0;
        mCurrentTargets = new ArrayList<>();
        mState = TimeLogState.UPDATED;
        initTime();
    }

    /**
     * Builds preset targets in initTime, which fills the new list only when the mode is NON_SCTE,
     * and then starts an IntervalTimer on entry 0. If entry 0 is a null placeholder, or the list
     * stays empty, no timer starts.
     */
    public void setInterval(ArrayList<AdEventPoint> list) {
        Log.i(TAG, "setInterval");
        mPresetUwallAdEventPoints = list;
        mIntervalIndex = 0;
        mCurrentTargets = new ArrayList<>();
        mState = TimeLogState.UPDATED;
        initTime();
        if (mInervalTimer != null) {
            mInervalTimer.stopTimer();
            mInervalTimer = null;
        }
        // This size check works only because initTime above has already filled the list. Before
        // that call the new list is empty.
        if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
            Target target = mCurrentTargets.get(mIntervalIndex);
            if (target != null) {
                mInervalTimer = new IntervalTimer();
                mInervalTimer.setContent(target);
                mInervalTimer.startTimer();
            }
        }
    }

    /**
     * Same flow as setInterval, but for the live-ad list and LiveAdIntervalTimer. Starting the
     * timer calls setContent, which copies the first target's load and start times into
     * mLiveAdLoadTime and mLiveAdStartTime.
     */
    public void setLiveAdInterval(ArrayList<AdEventPoint> list) {
        Log.i(TAG, "setLiveAdInterval");
        mPresetRollAdEventPoints = list;
        mLiveAdIntervalIndex = 0;
        mCurrentLiveAdTargets = new ArrayList<>();
        initLiveAdTime();
        if (mLiveAdInervalTimer != null) {
            mLiveAdInervalTimer.stopTimer();
            mLiveAdInervalTimer = null;
        }
        if (mCurrentLiveAdTargets != null && mCurrentLiveAdTargets.size() > 0) {
            Target target = mCurrentLiveAdTargets.get(mLiveAdIntervalIndex);
            if (target != null) {
                mLiveAdInervalTimer = new LiveAdIntervalTimer();
                mLiveAdInervalTimer.setContent(target);
                mLiveAdInervalTimer.startTimer();
            }
        }
    }

    /**
     * Last time value computed by an IntervalTimer tick: video time for a FLASHSYNC target,
     * otherwise the timer's own elapsed ms.
     */
    public long getLiveAdIntervalCurrentTime() {
        return mLiveAdIntervalCurrentTime;
    }

    /**
     * Keeps only the application context. init first clears timers, messages and any in-flight
     * fetch, then a new fetch starts. The first poll runs after 800 ms, and no poll is scheduled
     * in NON_SCTE mode because the interval timers drive timing there.
     */
    public void start(Context context, String adListUrl) {
        Log.i(TAG, "start adListUrl " + adListUrl);
        mContext = context.getApplicationContext();
        mAdApiUrl = adListUrl;
        init();
        mState = TimeLogState.START;
        refreshAdList(mContext, mAdApiUrl);
        if (mCurrentUshapeMode != TimeLogMode.NON_SCTE && mVideoTimeHandler != null) {
            mVideoTimeHandler.postDelayed(videoTimeLogAction, 800);
        }
    }

    /**
     * Only the NON_SCTE timers keep their own clock, so only they are paused here. The polling
     * path follows the provider's video time and needs no pause.
     */
    public void pause() {
        Log.i(TAG, "pause");
        if (mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
            if (mInervalTimer != null && mInervalTimer.isActivated() && !mInervalTimer.isPause()) {
                mInervalTimer.pauseTime();
            }
        }
        if (mCurrentLiveAdMode == TimeLogMode.NON_SCTE) {
            if (mLiveAdInervalTimer != null && mLiveAdInervalTimer.isActivated() && !mLiveAdInervalTimer.isPause()) {
                mLiveAdInervalTimer.pauseTime();
            }
        }
    }

    /**
     * Resumes only timers that are active and paused. The time spent paused is added to each
     * timer's offset.
     */
    public void resume() {
        Log.i(TAG, "resume");
        if (mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
            if (mInervalTimer != null && mInervalTimer.isActivated() && mInervalTimer.isPause()) {
                mInervalTimer.resumeTime();
            }
        }
        if (mCurrentLiveAdMode == TimeLogMode.NON_SCTE) {
            if (mLiveAdInervalTimer != null && mLiveAdInervalTimer.isActivated() && mLiveAdInervalTimer.isPause()) {
                mLiveAdInervalTimer.resumeTime();
            }
        }
    }

    /**
     * Resets playback state and cancels all scheduled work. The listener, provider, modes and both
     * maps are kept, so start can reuse them.
     */
    public void init() {
        Log.i(TAG, "init ");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoTimeHandler != null) {
            mVideoTimeHandler.removeCallbacksAndMessages(null);
        }
        cancelRefreshList();
        if (mInervalTimer != null) {
            mInervalTimer.stopTimer();
            mInervalTimer = null;
        }
        if (mLiveAdInervalTimer != null) {
            mLiveAdInervalTimer.stopTimer();
            mLiveAdInervalTimer = null;
        }
        mCurrentTargets = null;
        mCurrentFlashSyncTargets = null;
        mCurrentLiveAdTargets = null;
        mSCTEIndex = 0;
        mLastUshapeStartTime = -1;
        mIntervalIndex = 0;
        mLiveAdIntervalIndex = 0;
        mLiveAdStartTime = -1;
        mLiveAdEndTime = -1;
        mLiveAdLoadTime = -1;
        mLastLiveAdStartTime = -1;
        mDfn = -1;
        mPart = -1;
        mRevertProgram = -1;
        mEventID = -1;
        mIsLoadAd = false;
        mIsLiveAd = false;
        mEndTimeOffset = 0;
        mLastTimeMillis = -1;
        mState = TimeLogState.IDLE;
        isEnd = false;
    }

    /**
     * Does the same reset as init, but also drops the listener and provider and sets isEnd. The
     * maps and modes are kept, so a later start needs the listener and provider to be set again.
     */
    public void stop() {
        Log.i(TAG, "stop ");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoTimeHandler != null) {
            mVideoTimeHandler.removeCallbacksAndMessages(null);
        }
        cancelRefreshList();
        if (mInervalTimer != null) {
            mInervalTimer.stopTimer();
            mInervalTimer = null;
        }
        if (mLiveAdInervalTimer != null) {
            mLiveAdInervalTimer.stopTimer();
            mLiveAdInervalTimer = null;
        }
        mCurrentTargets = null;
        mCurrentFlashSyncTargets = null;
        mCurrentLiveAdTargets = null;
        mSCTEIndex = 0;
        mLastUshapeStartTime = -1;
        mIntervalIndex = 0;
        mLiveAdIntervalIndex = 0;
        mLiveAdStartTime = -1;
        mLiveAdEndTime = -1;
        mLiveAdLoadTime = -1;
        mLastLiveAdStartTime = -1;
        mDfn = -1;
        mPart = -1;
        mRevertProgram = -1;
        mEventID = -1;
        mIsLoadAd = false;
        mIsLiveAd = false;
        mEndTimeOffset = 0;
        mLastTimeMillis = -1;
        mListener = null;
        mVideoTimeProvider = null;
        mState = TimeLogState.IDLE;
        isEnd = true;
    }

    public void setEndTimeOffset(int offset) {
        mEndTimeOffset = offset;
    }

    /**
     * Only one fetch runs at a time; a second call while mIsListRefreshing is true returns at
     * once. OkHttp runs the callbacks on its own thread, so the maps are rebuilt and the listener
     * is notified from that thread, not from mHandler's.
     */
    public void refreshAdList(Context context, String url) {
        Log.d(TAG, "refreshAdList start");
        if (mIsListRefreshing) {
            return;
        }
        mIsListRefreshCancelled = false;
        mIsListRefreshing = true;
        try {
            OkHttpClient client = new OkHttpClient();
            mGetListCall = client.newCall(new Request.Builder()
                    .url(url)
                    .build());
            mGetListCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call ends here with no report. cancelRefreshList has already
                    // cleared mIsListRefreshing.
                    if (call.isCanceled()) {
                        return;
                    }
                    mGetListCall = null;
                    e.printStackTrace();
                    notifyRefreshError(Error.NETWORK_ERROR);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    mGetListCall = null;
                    if (!response.isSuccessful()) {
                        notifyRefreshError(Error.NETWORK_ERROR);
                    } else {
                        try {
                            // An IOException from reading the body or from Jackson parsing is
                            // reported as GENERAL_ERROR by the catch below.
                            LogSheet logSheet = ObjectMapperSingleton.getInstance().readValue(response.body().string(), new TypeReference<LogSheet>() {
                            });
                            Log.d(TAG, logSheet.toString());
                            // The target map is cleared only after a response is successful, so a
                            // failed refresh keeps the previous entries.
                            if (mTargetMap == null) {
                                mTargetMap = new HashMap<>();
                            } else {
                                mTargetMap.clear();
                            }

                            if (logSheet != null && logSheet.getContent() != null) {
                                if (logSheet.getContent().getTarget() != null && logSheet.getContent().getTarget().size() > 0) {
                                    for (Target target : logSheet.getContent().getTarget()) {
                                        // The same concatenation is used for lookup in
                                        // updateUshapeContent, for example part "2" and dfn "500"
                                        // give "2500".
                                        String key = target.getPartNum() + target.getDfn();
                                        target.setType(UwallType.SCTE);
                                        if (mTargetMap.containsKey(key)) {
                                            List<Target> list = mTargetMap.get(key);
                                            list.add(target);
                                            // Re-sorted after each insert using Target's natural
                                            // ordering, so each list stays ordered as entries
                                            // arrive.
                                            Collections.sort(list);
                                        } else {
                                            List<Target> targetList = new ArrayList<>();
                                            targetList.add(target);
                                            mTargetMap.put(key, targetList);
                                        }
                                    }
                                }
                                if (logSheet.getContent().getGeneral() != null && logSheet.getContent().getGeneral().size() > 0) {
                                    for (General general : logSheet.getContent().getGeneral()) {
                                        String key = general.getDfn();
                                        if (mGeneralMap.containsKey(key)) {
                                            List<General> list = mGeneralMap.get(key);
                                            list.add(general);
                                        } else {
                                            List<General> generalList = new ArrayList<>();
                                            generalList.add(general);
                                            mGeneralMap.put(key, generalList);
                                        }
                                    }
                                }
                            }
                            // Starts the 90-minute clock that the polling tick checks before
                            // re-fetching.
                            mLastUpdateTime = System.currentTimeMillis();
                            notifyRefreshComplete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            notifyRefreshError(Error.GENERAL_ERROR);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures such as a URL that Request.Builder rejects. They are
            // reported as GENERAL_ERROR.
            e.printStackTrace();
            notifyRefreshError(Error.GENERAL_ERROR);
        }
    }

    /**
     * Does nothing when no fetch is in flight. Otherwise it cancels the OkHttp call and marks the
     * fetch cancelled so late callbacks stay silent.
     */
    public void cancelRefreshList() {
        Log.d(TAG, "cancelRefreshList" + String.valueOf(mIsListRefreshing));
        if (!mIsListRefreshing) {
            return;
        }
        mIsListRefreshCancelled = true;
        if (mGetListCall != null) {
            mGetListCall.cancel();
            mGetListCall = null;
        }
        mIsListRefreshing = false;
    }

    /**
     * The host calls this after onLoadAd has loaded the ad. The polling path sends a show only
     * from LOADED.
     */
    public void loadAded() {
        Log.d(TAG, "loadAded");
        mState = TimeLogState.LOADED;
    }

    public void showAding() {
        Log.d(TAG, "showAding");
        mState = TimeLogState.SHOWING;
    }

    /**
     * Returns to INIT so the next target can load. In NON_SCTE mode a timer that is still
     * activated (a FLASHSYNC show pauses its timer rather than stopping it) is left in place.
     * Otherwise the next preset entry starts, or the last one restarts. In the other modes
     * onFinishedAd fires when the last matched index is the final entry.
     */
    public void showAded() {
        Log.d(TAG, "showAded");
        mState = TimeLogState.INIT;

        if (mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
            if (mInervalTimer != null && mInervalTimer.isActivated()) {
                return;
            }
            if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
                // With three entries and index 1, entry 2 starts. With index 2 the else branch
                // restarts entry 2.
                if ((mIntervalIndex + 1) < mCurrentTargets.size()) {
                    Target target = mCurrentTargets.get(mIntervalIndex + 1);
                    // A null placeholder stops advancement: the index stays the same and no timer
                    // runs until setInterval is called again.
                    if (target == null) {
                        return;
                    }
                    ++mIntervalIndex;
                    if (mInervalTimer != null) {
                        mInervalTimer.stopTimer();
                        mInervalTimer = null;
                    }
                    if (target != null) {
                        mInervalTimer = new IntervalTimer();
                        mInervalTimer.setContent(target);
                        mInervalTimer.startTimer();
                    }
                } else {
                    // The last entry restarts on a new timer whose elapsed clock begins at 0, so
                    // the same preset comes due again after its start time.
                    final Target target = mCurrentTargets.get(mIntervalIndex);
                    if (mInervalTimer != null) {
                        mInervalTimer.stopTimer();
                        mInervalTimer = null;
                    }
                    if (target != null) {
                        mInervalTimer = new IntervalTimer();
                        mInervalTimer.setContent(target);
                        mInervalTimer.startTimer();
                    }
                }
            }
        } else {
            if (mCurrentTargets != null) {
                // With two targets and mSCTEIndex 1, 1 + 1 >= 2, so onFinishedAd is sent.
                if (mSCTEIndex + 1 >= mCurrentTargets.size() && mListener != null) {
                    Log.d(TAG, "onFinishedAd");
                    mListener.onFinishedAd();
                }
            }
        }
    }

    /**
     * Captures the end time before the fields are cleared and reports it through onFinishedLiveAd.
     * A newer window set by updateLiveAd during a mid-roll is kept, and otherwise the pending
     * window is cleared. In NON_SCTE live-ad mode the next preset timer then starts, and its
     * setContent refills mLiveAdLoadTime and mLiveAdStartTime.
     */
    public void showLiveAded() {
        Log.d(TAG, "showLiveAded");
        long finishTime = mLiveAdEndTime;

        // During a mid-roll, a start time equal to the last one updateLiveAd received means no
        // newer window is pending, so the fields are cleared.
        if (mIsInsertMidroll && mLiveAdStartTime > 0 && mLastLiveAdStartTime > 0 && mLiveAdStartTime == mLastLiveAdStartTime) {
            mLiveAdStartTime = -1;
            mLiveAdEndTime = -1;
            mLiveAdLoadTime = -1;
            mDfn = -1;
            mPart = -1;
            mRevertProgram = -1;
            mEventID = -1;
        } else if (mIsInsertMidroll && mLiveAdStartTime > 0 && mLastLiveAdStartTime > 0 && mLiveAdStartTime != mLastLiveAdStartTime) {
            // a newer live ad is pending, keep its times
        } else {
            mLiveAdStartTime = -1;
            mLiveAdEndTime = -1;
            mLiveAdLoadTime = -1;
            mDfn = -1;
            mPart = -1;
            mRevertProgram = -1;
            mEventID = -1;
        }
        mLastLiveAdStartTime = -1;

        if (mListener != null && mIsLiveAd) {
            Log.d(TAG, "onFinishedLiveAd");
            if (mLastTimeMillis > 0) {
                // If the show was dispatched at wall time T and the finish comes at T + 30,000, an
                // offset of 0 becomes 30,000.
                mEndTimeOffset += System.currentTimeMillis() - mLastTimeMillis;
            }
            mListener.onFinishedLiveAd(finishTime, mEndTimeOffset);
        }
        mIsLiveAd = false;
        mIsLoadAd = false;
        mIsInsertMidroll = false;

        if (mCurrentLiveAdMode == TimeLogMode.NON_SCTE) {
            if (mCurrentLiveAdTargets != null && mCurrentLiveAdTargets.size() > 0) {
                // The same advance-or-restart rule as in showAded, with a null placeholder
                // stopping it. Unlike showAded, there is no check for a timer that is still
                // active.
                if ((mLiveAdIntervalIndex + 1) < mCurrentLiveAdTargets.size()) {
                    final Target target = mCurrentLiveAdTargets.get(mLiveAdIntervalIndex + 1);
                    if (target == null) {
                        return;
                    }
                    ++mLiveAdIntervalIndex;
                    if (mLiveAdInervalTimer != null) {
                        mLiveAdInervalTimer.stopTimer();
                        mLiveAdInervalTimer = null;
                    }
                    if (target != null) {
                        mLiveAdInervalTimer = new LiveAdIntervalTimer();
                        mLiveAdInervalTimer.setContent(target);
                        mLiveAdInervalTimer.startTimer();
                    }
                } else {
                    final Target target = mCurrentLiveAdTargets.get(mLiveAdIntervalIndex);
                    if (mLiveAdInervalTimer != null) {
                        mLiveAdInervalTimer.stopTimer();
                        mLiveAdInervalTimer = null;
                    }
                    if (target != null) {
                        mLiveAdInervalTimer = new LiveAdIntervalTimer();
                        mLiveAdInervalTimer.setContent(target);
                        mLiveAdInervalTimer.startTimer();
                    }
                }
            }
        }
    }

    /**
     * Removes every pending message, including live-ad ones. Outside NON_SCTE it also drops the
     * targets, so polling finds nothing until updateUshapeContent or setBreakPointList supplies
     * new ones. mState is left unchanged.
     */
    public void cancelAd() {
        Log.d(TAG, "cancelAd");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCurrentUshapeMode != TimeLogMode.NON_SCTE) {
            mCurrentTargets = null;
            mSCTEIndex = 0;
            mLastUshapeStartTime = -1;
        }
    }

    /**
     * Ignored in NON_SCTE mode. It takes the log-sheet list for the part and dfn key, or
     * synthesizes one target whose event time is mEventTimeForSCTE. initTime then times the
     * targets relative to endProgramDate, and mState passes UPDATING and UPDATED before ending at
     * INIT.
     */
    public void updateUshapeContent(int partNumber, long dfn, long endProgramDate) {
        Log.d(TAG, "updateUshapeContent partNumber:" + partNumber + "  dfn:" + dfn + "  endProgramDate:" + endProgramDate);
        if (mTargetMap == null || mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
            Log.d(TAG, "map:" + mTargetMap == null ? "null" : "activated" + "  mCurrentUshapeMode:" + mCurrentUshapeMode);
            return;
        }
        mState = TimeLogState.UPDATING;
        mSCTEIndex = 0;
        // Built like the refresh keys: part 2 and dfn 500 give "2500".
        String key = partNumber + "" + dfn;
        mCurrentEndProgramDate = endProgramDate;
        if (mTargetMap.containsKey(key)) {
            List<Target> list = mTargetMap.get(key);
            if (list != null && list.size() > 0) {
                // This is the list stored in the map, so initTime writes start and load times into
                // the map's own Target objects.
                mCurrentTargets = list;
                hasDFNPartNo = true;
            } else {
                Target target = new Target();
                target.setPartNum(String.valueOf(partNumber));
                target.setDfn(String.valueOf(dfn));
                target.setAction("x");
                target.setEventTime(((int) mEventTimeForSCTE));
                target.setType(UwallType.SCTE);
                mCurrentTargets = new ArrayList<>();
                mCurrentTargets.add(target);
                hasDFNPartNo = false;
            }
        } else {
            Target target = new Target();
            target.setPartNum(String.valueOf(partNumber));
            target.setDfn(String.valueOf(dfn));
            target.setAction("x");
            target.setEventTime(((int) mEventTimeForSCTE));
            target.setType(UwallType.SCTE);
            mCurrentTargets = new ArrayList<>();
            mCurrentTargets.add(target);
            hasDFNPartNo = false;
        }
        mState = TimeLogState.UPDATED;
        initTime();
    }

    /**
     * Rebuilds the flash-sync targets from event points given in seconds of video time and sorts
     * them by start time. The polling tick and IntervalTimer take the first target whose start +
     * 8000 ms has not yet passed, and that choice depends on this order.
     */
    public void updateFlashSyncUwall(ArrayList<AdEventPoint> flashsyncList) {
        mFlashSyncUwallAdEventPoints = flashsyncList;
        if (mCurrentFlashSyncTargets != null) {
            mCurrentFlashSyncTargets.clear();
        } else {
            mCurrentFlashSyncTargets = new ArrayList<>();
        }

        if (mFlashSyncUwallAdEventPoints != null && mFlashSyncUwallAdEventPoints.size() > 0) {
            for (AdEventPoint e : mFlashSyncUwallAdEventPoints) {
                Target target = new Target();
                // For a point at 120.5 s, startTime is 120,500.
                long startTime = (long) (e.getTime() * 1000);
                // random load time within the 30 seconds before start
                long loadTime = (startTime - 30 * 1000) + ((long) (Math.random() * (startTime - (startTime - 30 * 1000))));
                target.setStartTime(startTime);
                target.setLoadTime(loadTime);
                target.setType(UwallType.FLASHSYNC);
                target.setAdditionalCustParam(e.getAdditionalCustParam());
                Log.d(TAG, "updateFlashSyncUwall adEventPoint startTime:" + Util.stringForHHMMSSProgramTime(startTime) + " loadTime:" + Util.stringForHHMMSSProgramTime(loadTime));
                mCurrentFlashSyncTargets.add(target);
            }
        }

        if (mCurrentFlashSyncTargets != null) {
            // Ascending by start. Ties return -1, so the comparator never reports two targets as
            // equal.
            Collections.sort(mCurrentFlashSyncTargets, new Comparator<Target>() {
                @Override
                public int compare(Target t1, Target t2) {
                    if (t1.getStartTime() > t2.getStartTime()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    /**
     * Chooses the timing scheme from the Ushape mode and the log-sheet match, then sets INIT even
     * when no scheme built anything.
     */
    private void initTime() {
        Log.d(TAG, "initTime mode" + mCurrentUshapeMode);
        if (mCurrentUshapeMode == TimeLogMode.SCTE && hasDFNPartNo) {
            initSCTETime();
        } else if (mCurrentUshapeMode == TimeLogMode.SCTE && !hasDFNPartNo) {
            initSCTENoDFNPartNoTime();
        } else if (mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
            initNONSCTE();
        } else if (mCurrentUshapeMode == TimeLogMode.VOD) {
            initVODTime();
        }
        mState = TimeLogState.INIT;
    }

    /**
     * Live-ad preset targets are built only in NON_SCTE live-ad mode. In other modes the list
     * stays empty.
     */
    private void initLiveAdTime() {
        Log.d(TAG, "initLiveAdTime mode" + mCurrentLiveAdMode);
        if (mCurrentLiveAdMode == TimeLogMode.NON_SCTE) {
            initLiveAdNONSCTE();
        }
    }

    /**
     * Each target starts at the program end date plus its event time, and loads at a random point
     * in the 60 s before that.
     */
    private void initSCTETime() {
        Log.d(TAG, "initSCTETime");
        if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
            for (Target target : mCurrentTargets) {
                if (target != null) {
                    int eventTime = target.getEventTime(); //seconds
                    // With an end date of 1,000,000 and an event time of 300 s, start is 1,300,000
                    // and load falls in [1,240,000, 1,300,000).
                    long startTime = mCurrentEndProgramDate + (eventTime * 1000);
                    long loadTime = (startTime - 60 * 1000) + ((long) (Math.random() * (startTime - (startTime - 60 * 1000))));
                    target.setStartTime(startTime);
                    target.setLoadTime(loadTime);
                    target.setType(UwallType.SCTE);
                    Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " UshapeLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                }
            }
        } else {
            Log.d(TAG, "initSCTETime content null");
        }
    }

    /**
     * The load time is picked from the gap between the current video time and the start. Without a
     * provider, or with a video time of 0 or less, the load time stays -1, and the loadTime > 0
     * checks then skip this target.
     */
    private void initSCTENoDFNPartNoTime() {
        Log.d(TAG, "initSCTENoDFNPartNoTime");
        if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
            for (Target target : mCurrentTargets) {
                if (target != null) {
                    int eventTime = target.getEventTime(); //seconds
                    long startTime = mCurrentEndProgramDate + (eventTime * 1000);
                    long loadTime = -1;
                    if (mVideoTimeProvider != null && mVideoTimeProvider.getVideoTime() > 0) {
                        long currentVideoTime = mVideoTimeProvider.getVideoTime();
                        if (startTime > currentVideoTime) {
                            long delta = startTime - currentVideoTime; //time gap
                            long lowRange = delta / 3L; // 1/3 gap
                            long highRange = delta - (delta / 5L); // 4/5 gap
                            // With video time 1,000,000 and start 1,300,000: delta 300,000, low
                            // 100,000, high 240,000, so load falls in [1,100,000, 1,340,000).
                            // Written as offsets from video time, that is [100,000, 240,000) ms
                            // ahead.
                            loadTime = currentVideoTime + (lowRange + ((long) (Math.random() * (highRange - lowRange))));
                        } else {
                            // When the start has already passed, the load goes before the start by
                            // between 1/3 and 4/5 of the event duration. For 300 s that is 100,000
                            // to 240,000 ms earlier.
                            long lowRange = (eventTime * 1000) / 3L; // 1/3 of event time
                            long highRange = (eventTime * 1000) - ((eventTime * 1000) / 5L); // 4/5 of event time
                            loadTime = startTime - (lowRange + ((long) (Math.random() * (highRange - lowRange))));
                        }
                    }
                    target.setStartTime(startTime);
                    target.setLoadTime(loadTime);
                    target.setType(UwallType.SCTE);
                    Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " UshapeLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                }
            }
        } else {
            Log.d(TAG, "initSCTETime content null");
        }
    }

    /**
     * Appends to an existing mCurrentTargets, which setInterval creates beforehand. Times are on
     * IntervalTimer's elapsed clock. A point of -1 adds null so that list indexes still match the
     * preset order.
     */
    private void initNONSCTE() {
        Log.i(TAG, "initNONSCTE");
        if (mPresetUwallAdEventPoints != null && mPresetUwallAdEventPoints.size() > 0) {
            if (mCurrentTargets != null) {
                for (AdEventPoint e : mPresetUwallAdEventPoints) {
                    if (e != null) {
                        if (e.getTime() == -1) {
                            mCurrentTargets.add(null);
                        } else {
                            Target target = new Target();
                            long startTime = (long) (e.getTime() * 1000);
                            // The load falls between start/5 and 2/3 of start. For start 60,000
                            // the subtracted amount is 20,000 to 48,000, so the load is in
                            // (12,000, 40,000].
                            long loadTime = startTime - (startTime / 3 + ((long) (Math.random() * ((startTime - startTime / 5) - startTime / 3))));
                            target.setStartTime(startTime);
                            target.setLoadTime(loadTime);
                            target.setPartNum("x");
                            target.setDfn("x");
                            target.setAction(TextUtils.isEmpty(e.getKeyword()) ? "x" : e.getKeyword());
                            target.setType(UwallType.PRESET);
                            mCurrentTargets.add(target);
                            Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same construction as initNONSCTE for the live-ad presets, except that no type is set on the
     * targets.
     */
    private void initLiveAdNONSCTE() {
        Log.i(TAG, "initNONSCTE");
        if (mPresetRollAdEventPoints != null && mPresetRollAdEventPoints.size() > 0) {
            if (mCurrentLiveAdTargets != null) {
                for (AdEventPoint e : mPresetRollAdEventPoints) {
                    if (e != null) {
                        if (e.getTime() == -1) {
                            mCurrentLiveAdTargets.add(null);
                        } else {
                            Target target = new Target();
                            long startTime = (long) (e.getTime() * 1000);
                            long loadTime = startTime - (startTime / 3 + ((long) (Math.random() * ((startTime - startTime / 5) - startTime / 3))));
                            target.setStartTime(startTime);
                            target.setLoadTime(loadTime);
                            target.setPartNum("x");
                            target.setDfn("x");
                            target.setAction(TextUtils.isEmpty(e.getKeyword()) ? "x" : e.getKeyword());
                            mCurrentLiveAdTargets.add(target);
                            Log.e(TAG, "LiveAdStartTime:" + Util.stringForTime((int) startTime) + " LiveAdEndTime: " + Util.stringForTime((int) loadTime));
                        }
                    }
                }
            }
        }
    }

    /**
     * Each break point in seconds becomes a PRESET target whose load time is random within the 60
     * s before the break. Unlike the preset builders, this loop does not skip null points.
     */
    private void initVODTime() {
        Log.i(TAG, "initVODTime");
        if (mBreakPointList != null && mBreakPointList.size() > 0) {
            if (mCurrentTargets != null) {
                for (AdEventPoint e : mBreakPointList) {
                    Target target = new Target();
                    long startTime = (long) (e.getTime() * 1000);
                    long loadTime = (startTime - 60 * 1000) + ((long) (Math.random() * (startTime - (startTime - 60 * 1000))));
                    target.setStartTime(startTime);
                    target.setLoadTime(loadTime);
                    target.setPartNum("x");
                    target.setDfn("x");
                    target.setAction(TextUtils.isEmpty(e.getKeyword()) ? "x" : e.getKeyword());
                    target.setType(UwallType.PRESET);
                    mCurrentTargets.add(target);
                    Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                }
            }
        }
    }

    /**
     * Clears the in-flight flag before the cancel check, so even a cancelled fetch frees
     * refreshAdList for the next call. It runs on OkHttp's callback thread.
     */
    private void notifyRefreshComplete() {
        Log.d(TAG, "notifyRefreshComplete");
        mIsListRefreshing = false;
        if (mListener == null || mIsListRefreshCancelled) {
            return;
        }
        mListener.onRefreshComplete();
    }

    /**
     * Same flag handling as notifyRefreshComplete. It also runs on the callback thread, except
     * when called from refreshAdList's own catch.
     */
    private void notifyRefreshError(Error errorCode) {
        Log.d(TAG, "notifyRefreshError:" + errorCode);
        mIsListRefreshing = false;
        if (mListener == null || mIsListRefreshCancelled) {
            return;
        }
        mListener.onRefreshError(errorCode);
    }

    /**
     * Stores one pending live-ad window on the video-time scale. A repeat call with the same start
     * and end is dropped, while a changed end with the same start is accepted. Both dispatch flags
     * are reset so the new window can load and show. For a mid-roll, load and show are posted at
     * once instead of waiting for the polling tick.
     */
    public void updateLiveAd(final long liveAdStartTime, final long liveAdEndTime, long endTimeOffset, boolean isInsertMidroll, long dfn, int part, int revertProgram, int eventID) {
        Log.i(TAG, "updateLiveAd");

        if (mLastLiveAdStartTime != liveAdStartTime) {
            mLastLiveAdStartTime = liveAdStartTime;
        } else {
            if (mLastLiveAdStartTime > 0 && liveAdStartTime > 0 && liveAdStartTime == mLastLiveAdStartTime && mLiveAdEndTime == liveAdEndTime) {
                return;
            }
        }

        this.mLiveAdStartTime = liveAdStartTime;
        this.mLiveAdEndTime = liveAdEndTime;
        this.mEndTimeOffset = endTimeOffset;
        //load 10 seconds before start
        mLiveAdLoadTime = liveAdStartTime - 10 * 1000 >= 0 ? liveAdStartTime - 10 * 1000 : 0;
        this.mDfn = dfn;
        this.mPart = part;
        this.mRevertProgram = revertProgram;
        this.mEventID = eventID;
        this.mIsLoadAd = false;
        this.mIsLiveAd = false;

        if (isInsertMidroll) {
            this.mIsInsertMidroll = isInsertMidroll;
            //mock onLoad when first time EVENT
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    InsertMidRoll(liveAdStartTime, liveAdEndTime, dfn, part, revertProgram, eventID);
                }
            });
        }
    }

    /**
     * Sets mIsLoadAd and mIsLiveAd before each callback so the polling tick does not dispatch the
     * same window again. initSeconds is the whole seconds already elapsed: video time 5,012,000
     * with start 5,000,000 gives 12. onShowLiveAd gets isActive true here, while the handler path
     * passes false.
     */
    private void InsertMidRoll(long liveAdStartTime, long liveAdEndTime, long dfn, int part, int revertProgram, int eventID) {
        //mock onLoad when first time EVENT
        this.mIsLoadAd = true;
        if (mListener != null) {
            Log.d(TAG, "onProgressUpdate: onLoadLiveAd:");
            HashMap<String, String> custParam = null;
            if (mGeneralMap != null && mGeneralMap.containsKey(String.valueOf(dfn)) && mGeneralMap.get(String.valueOf(dfn)).size() > 0) {
                custParam = mGeneralMap.get(String.valueOf(dfn)).get(0).getCustParam();
            }
            int initSeconds = 0;
            if (mVideoTimeProvider != null) {
                initSeconds = (int) ((mVideoTimeProvider.getVideoTime() - liveAdStartTime) / 1000);
            }
            mListener.onLoadLiveAd(dfn, part, revertProgram, eventID, custParam, initSeconds);
        }
        //mock onShow when first time EVENT
        this.mIsLiveAd = true;
        if (mListener != null) {
            Log.d(TAG, "onProgressUpdate: onShowLiveAd:");
            mLastTimeMillis = System.currentTimeMillis();
            mListener.onShowLiveAd(liveAdStartTime, liveAdEndTime, true, dfn, part, revertProgram, eventID);
        }
    }

    /**
     * Load and show callbacks arrive on mHandler's thread. onRefreshComplete and onRefreshError
     * arrive on OkHttp's callback thread. onFinishedAd and onFinishedLiveAd run on whatever thread
     * calls showAded or showLiveAded.
     */
    public interface TimeLogListener {
        void onRefreshComplete();

        void onLoadAd(long loadTime, long startTime, UwallType type, String partNum, String dfn, String action, HashMap<String, String> custParam, HashMap<String, String> additionalCustParam);

        void onShowAd();

        void onFinishedAd();

        void onLoadLiveAd(long dfn, int part, int revertProgram, int eventID, HashMap<String, String> custParam, int initSeconds);

        void onShowLiveAd(long startTime, long endTime, boolean isActive, long dfn, int part, int revertProgram, int eventID);

        void onFinishedLiveAd(long finishTime, long endTimeOffset);

        void onRefreshError(Error errorCode);
    }

    /**
     * getVideoTime is read as ms, and values of 0 or less are treated as unavailable by most
     * checks. canShowLiveAd must return true before any live-ad load or show is dispatched from
     * polling or the live-ad timer.
     */
    public interface VideoTimeProvider {
        long getVideoTime();

        boolean canShowLiveAd();
    }

    /**
     * One polling tick. It handles the live-ad window first, then the periodic refresh, and then
     * chooses one Ushape target to load or show. A show sets lockUshapeTime to the target's start,
     * so the same start is not shown again until the video time leaves [start, start + 8000].
     */
    public void getVideoTimeLog() {
        if (mVideoTimeProvider == null) {
            return;
        }
        long currentDateTime = mVideoTimeProvider.getVideoTime();
        if (currentDateTime < 0) {
            return;
        }

        try {
            Log.d(TAG, "onProgressUpdate: currentDateTime:" + Util.stringForHHMMSSProgramTime(currentDateTime));

            if (mVideoTimeProvider != null) {
                Log.d(TAG, "Live mid-roll: mIsLiveAd:" + mIsLiveAd + " mIsLoadAd:" + mIsLoadAd + " canShowLiveAd" + mVideoTimeProvider.canShowLiveAd());
            }

            Log.d(TAG, "Live mid-roll: mLiveAdStartTime:" + mLiveAdStartTime + " mLiveAdEndTime:" + mLiveAdEndTime);

            // Loads once when the time is within [load, end). For load 4,990,000, start 5,000,000
            // and time 4,995,000, initSeconds is -5 because int division truncates toward zero.
            if (!mIsLiveAd && !mIsLoadAd && mLiveAdStartTime > 0 && mLiveAdEndTime > 0 && mLiveAdLoadTime > 0 && currentDateTime >= mLiveAdLoadTime && currentDateTime < mLiveAdEndTime && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
                mIsLoadAd = true;
                int initSeconds = (int) ((currentDateTime - mLiveAdStartTime) / 1000);
                Message message = mHandler.obtainMessage(TIME_LOG_LOADLIVEAD);
                message.obj = initSeconds;
                mHandler.removeMessages(TIME_LOG_LOADLIVEAD);
                mHandler.sendMessage(message);
            } else if (!mIsLiveAd && mLiveAdStartTime > 0 && mLiveAdEndTime > 0 && currentDateTime >= mLiveAdStartTime && currentDateTime < mLiveAdEndTime && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
                mIsLiveAd = true;
                Message message = mHandler.obtainMessage(TIME_LOG_SHOWLIVEAD);
                mHandler.removeMessages(TIME_LOG_SHOWLIVEAD);
                mHandler.sendMessage(message);
            } else if (!mIsLiveAd && mLiveAdStartTime > 0 && currentDateTime > 0 && mLiveAdStartTime >= currentDateTime && mLiveAdStartTime - currentDateTime < 1000) {
                nextSleep = mLiveAdStartTime - currentDateTime;
            }

            if (mContext != null && !TextUtils.isEmpty(mAdApiUrl)) {
                // The timestamp is reset before the fetch, so a failed fetch also waits another 90
                // minutes. This tick returns without handling Ushape targets.
                if (mLastUpdateTime > 0 && ((System.currentTimeMillis() - mLastUpdateTime) >= PERIODIC_UPDATE_TIME)) {
                    mLastUpdateTime = System.currentTimeMillis();
                    refreshAdList(mContext, mAdApiUrl);
                    return;
                }
            }

            Target uwallTarget = null;
            Target flashSyncUwallTarget = null;

            // Takes the first flash-sync target, in start order, whose start + 8000 ms has not
            // passed.
            if (mCurrentUshapeMode != TimeLogMode.VOD && mCurrentFlashSyncTargets != null && mCurrentFlashSyncTargets.size() > 0) {
                for (Target flashSyncUwallTargetTemp : mCurrentFlashSyncTargets) {
                    if (currentDateTime > (flashSyncUwallTargetTemp.getStartTime() + 8000)) {
                        continue;
                    }
                    flashSyncUwallTarget = flashSyncUwallTargetTemp;
                    Log.e(TAG, "flashSyncUwallTarget:" + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getLoadTime()));
                    break;
                }
            }

            // Releases the lock once the time leaves [lock, lock + 8000], for example after a
            // seek. A leftover LOADED state goes back to INIT.
            if (lockUshapeTime > 0) {
                if (currentDateTime < lockUshapeTime || currentDateTime > lockUshapeTime + 8000) {
                    lockUshapeTime = -1;
                    if (mState == TimeLogState.LOADED) {
                        mState = TimeLogState.INIT;
                    }
                }
            }

            if (mCurrentTargets != null) {
                for (int i = 0; i < mCurrentTargets.size(); ++i) {
                    Target target = mCurrentTargets.get(i);
                    if (target != null) {
                        long loadTime = target.getLoadTime();
                        long startTime = target.getStartTime();
                        // The loop does not break, so when several windows overlap the last
                        // matching target in list order wins. mSCTEIndex records its index.
                        if (startTime != lockUshapeTime && loadTime > 0 && currentDateTime >= loadTime && currentDateTime <= startTime + 8000) {
                            uwallTarget = target;
                            if (i != mSCTEIndex) {
                                mSCTEIndex = i;
                            }
                        }
                    }
                }
            }

            if (mCurrentUshapeMode != TimeLogMode.VOD) {
                if (flashSyncUwallTarget != null && uwallTarget != null) {
                    Log.e(TAG, "flashSyncUwallTarget:" + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getLoadTime()));
                    Log.e(TAG, "uwallTarget:" + Util.stringForHHMMSSProgramTime(uwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(uwallTarget.getLoadTime()));
                    // The earlier start wins, and a tie goes to flash sync. Flash start 200,000
                    // against regular start 180,000 keeps the regular target.
                    uwallTarget = flashSyncUwallTarget.getStartTime() > uwallTarget.getStartTime() ? uwallTarget : flashSyncUwallTarget;
                } else if (flashSyncUwallTarget != null) {
                    uwallTarget = flashSyncUwallTarget;
                }
            }

            if (uwallTarget != null) {

                long startTime = uwallTarget.getStartTime();
                long loadTime = uwallTarget.getLoadTime();

                // Checked again because a flash-sync target chosen above has not yet been tested
                // against its load time or the lock.
                if (startTime != lockUshapeTime && loadTime > 0 && currentDateTime >= loadTime && currentDateTime <= startTime + 8000) {

                    if (mLastUshapeStartTime != startTime) {
                        mLastUshapeStartTime = startTime;
                        if (mState == TimeLogState.LOADED) {
                            mState = TimeLogState.INIT;
                        }
                    }

                    // Only INIT sends a load. The switch to LOADING stops later ticks from sending
                    // it again while the host loads.
                    if (mState == TimeLogState.INIT) {

                        if (mCurrentUshapeMode == TimeLogMode.VOD) {
                            Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                        } else {
                            Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                        }

                        mState = TimeLogState.LOADING;

                        Message message = mHandler.obtainMessage(TIME_LOG_LOADAD);
                        message.obj = uwallTarget;

                        mHandler.removeMessages(TIME_LOG_LOADAD);
                        mHandler.sendMessage(message);

                    }
                }

                if (startTime != lockUshapeTime && startTime > 0) {
                    long delta = currentDateTime - startTime;
                    // Shows only after the host has called loadAded and only within 8000 ms after
                    // the start. Setting the lock makes this show send once.
                    if (delta >= 0 && delta <= 8000 && mState == TimeLogState.LOADED) {
                        if (mCurrentUshapeMode == TimeLogMode.VOD) {
                            Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                        } else {
                            Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                        }

                        lockUshapeTime = startTime;

                        Message message = mHandler.obtainMessage(TIME_LOG_SHOWAD);
                        message.obj = uwallTarget;

                        mHandler.removeMessages(TIME_LOG_SHOWAD);
                        mHandler.sendMessage(message);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reschedules itself after each tick: 800 ms normally, or a one-off shorter delay set by the
     * tick. It keeps running until init or stop clears mVideoTimeHandler.
     */
    private final Runnable videoTimeLogAction = new Runnable() {
        @Override
        public void run() {
            getVideoTimeLog();
            mVideoTimeHandler.postDelayed(videoTimeLogAction, nextSleep >= 0 ? nextSleep : 800);
            if (nextSleep >= 0) {
                nextSleep = -1;
            }
        }
    };

    /**
     * Shared between getVideoTimeLog and videoTimeLogAction. -1 means no value is set.
     */
    long nextSleep = -1;
    long lockUshapeTime = -1;

    /**
     * An AsyncTask form of the polling loop. A background thread publishes the video time every
     * 800 ms until isEnd is set or the task is cancelled, and onProgressUpdate runs the same
     * checks as getVideoTimeLog on the UI thread. Its own nextSleep and lockUshapeTime fields hide
     * the outer ones.
     */
    protected class VideoTimeLogTask extends AsyncTask<String, Long, Object> {

        boolean running = false;
        long nextSleep = -1;
        long lockUshapeTime = -1;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // stop sets isEnd, which ends this loop. The inner catch keeps exceptions from
                // sleep or the provider from ending it early.
                while (!isEnd) {
                    try {
                        if (mVideoTimeProvider != null && mVideoTimeProvider.getVideoTime() > 0) {
                            publishProgress(mVideoTimeProvider.getVideoTime());
                        }
                        Thread.sleep(nextSleep >= 0 ? nextSleep : 800);
                        if (nextSleep >= 0) {
                            nextSleep = -1;
                        }
                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

        }

        @Override
        protected void onProgressUpdate(Long... progresses) {
            if (progresses == null) {
                return;
            }
            // Skips an update while the previous one is still being processed. running is cleared
            // at the end of the normal path and on the early refresh return.
            if (running) {
                return;
            }
            running = true;
            long currentDateTime = progresses[0];
            try {
                Log.d(TAG, "onProgressUpdate: currentDateTime:" + Util.stringForHHMMSSProgramTime(currentDateTime));

                if (mVideoTimeProvider != null) {
                    Log.d(TAG, "Live mid-roll: mIsLiveAd:" + mIsLiveAd + " mIsLoadAd:" + mIsLoadAd + " canShowLiveAd" + mVideoTimeProvider.canShowLiveAd());
                }

                Log.d(TAG, "Live mid-roll: mLiveAdStartTime:" + mLiveAdStartTime + " mLiveAdEndTime:" + mLiveAdEndTime);

                if (!mIsLiveAd && !mIsLoadAd && mLiveAdStartTime > 0 && mLiveAdEndTime > 0 && mLiveAdLoadTime > 0 && currentDateTime >= mLiveAdLoadTime && currentDateTime < mLiveAdEndTime && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
                    mIsLoadAd = true;
                    int initSeconds = (int) ((currentDateTime - mLiveAdStartTime) / 1000);
                    Message message = mHandler.obtainMessage(TIME_LOG_LOADLIVEAD);
                    message.obj = initSeconds;
                    mHandler.removeMessages(TIME_LOG_LOADLIVEAD);
                    mHandler.sendMessage(message);
                } else if (!mIsLiveAd && mLiveAdStartTime > 0 && mLiveAdEndTime > 0 && currentDateTime >= mLiveAdStartTime && currentDateTime < mLiveAdEndTime && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
                    mIsLiveAd = true;
                    Message message = mHandler.obtainMessage(TIME_LOG_SHOWLIVEAD);
                    mHandler.removeMessages(TIME_LOG_SHOWLIVEAD);
                    mHandler.sendMessage(message);
                } else if (!mIsLiveAd && mLiveAdStartTime > 0 && currentDateTime > 0 && mLiveAdStartTime >= currentDateTime && mLiveAdStartTime - currentDateTime < 1000) {
                    nextSleep = mLiveAdStartTime - currentDateTime;
                }

                if (mContext != null && !TextUtils.isEmpty(mAdApiUrl)) {
                    // Unlike getVideoTimeLog, mLastUpdateTime is not reset here; it changes only
                    // when a fetch parses successfully.
                    if (mLastUpdateTime > 0 && ((System.currentTimeMillis() - mLastUpdateTime) >= PERIODIC_UPDATE_TIME)) {
                        refreshAdList(mContext, mAdApiUrl);
                        running = false;
                        return;
                    }
                }

                Target uwallTarget = null;
                Target flashSyncUwallTarget = null;

                if (mCurrentUshapeMode != TimeLogMode.VOD && mCurrentFlashSyncTargets != null && mCurrentFlashSyncTargets.size() > 0) {
                    for (Target flashSyncUwallTargetTemp : mCurrentFlashSyncTargets) {
                        if (currentDateTime > (flashSyncUwallTargetTemp.getStartTime() + 8000)) {
                            continue;
                        }
                        flashSyncUwallTarget = flashSyncUwallTargetTemp;
                        Log.e(TAG, "flashSyncUwallTarget:" + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getLoadTime()));
                        break;
                    }
                }

                // Uses this task's own lock field, not the manager's lockUshapeTime.
                if (lockUshapeTime > 0) {
                    if (currentDateTime < lockUshapeTime || currentDateTime > lockUshapeTime + 8000) {
                        lockUshapeTime = -1;
                        if (mState == TimeLogState.LOADED) {
                            mState = TimeLogState.INIT;
                        }
                    }
                }

                if (mCurrentTargets != null) {
                    for (int i = 0; i < mCurrentTargets.size(); ++i) {
                        Target target = mCurrentTargets.get(i);
                        if (target != null) {
                            long loadTime = target.getLoadTime();
                            long startTime = target.getStartTime();
                            if (startTime != lockUshapeTime && loadTime > 0 && currentDateTime >= loadTime && currentDateTime <= startTime + 8000) {
                                uwallTarget = target;
                                if (i != mSCTEIndex) {
                                    mSCTEIndex = i;
                                }
                            }
                        }
                    }
                }

                if (mCurrentUshapeMode != TimeLogMode.VOD) {
                    if (flashSyncUwallTarget != null && uwallTarget != null) {
                        Log.e(TAG, "flashSyncUwallTarget:" + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getLoadTime()));
                        Log.e(TAG, "uwallTarget:" + Util.stringForHHMMSSProgramTime(uwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(uwallTarget.getLoadTime()));
                        uwallTarget = flashSyncUwallTarget.getStartTime() > uwallTarget.getStartTime() ? uwallTarget : flashSyncUwallTarget;
                    } else if (flashSyncUwallTarget != null) {
                        uwallTarget = flashSyncUwallTarget;
                    }
                }

                if (uwallTarget != null) {

                    long startTime = uwallTarget.getStartTime();
                    long loadTime = uwallTarget.getLoadTime();

                    if (startTime != lockUshapeTime && loadTime > 0 && currentDateTime >= loadTime && currentDateTime <= startTime + 8000) {

                        if (mLastUshapeStartTime != startTime) {
                            mLastUshapeStartTime = startTime;
                            if (mState == TimeLogState.LOADED) {
                                mState = TimeLogState.INIT;
                            }
                        }

                        if (mState == TimeLogState.INIT) {

                            if (mCurrentUshapeMode == TimeLogMode.VOD) {
                                Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                            } else {
                                Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                            }

                            mState = TimeLogState.LOADING;

                            Message message = mHandler.obtainMessage(TIME_LOG_LOADAD);
                            message.obj = uwallTarget;

                            mHandler.removeMessages(TIME_LOG_LOADAD);
                            mHandler.sendMessage(message);

                        }
                    }

                    if (startTime != lockUshapeTime && startTime > 0) {
                        long delta = currentDateTime - startTime;
                        if (delta >= 0 && delta <= 8000 && mState == TimeLogState.LOADED) {
                            if (mCurrentUshapeMode == TimeLogMode.VOD) {
                                Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                            } else {
                                Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                            }

                            lockUshapeTime = startTime;

                            Message message = mHandler.obtainMessage(TIME_LOG_SHOWAD);
                            message.obj = uwallTarget;

                            mHandler.removeMessages(TIME_LOG_SHOWAD);
                            mHandler.sendMessage(message);
                        }
                    }
                }
                running = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each message into a listener call on mHandler's thread. When there is no listener or
     * no target, the load case marks LOADED itself, so the state does not stay stuck in LOADING.
     */
    private class TimeLogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Target item = null;
            if (msg.obj != null && msg.obj instanceof Target) {
                item = (Target) msg.obj;
            }

            switch (msg.what) {
                case TIME_LOG_LOADAD:
                    if (mListener != null && item != null) {
                        Log.d(TAG, "onProgressUpdate: onLoadAd:");
                        HashMap<String, String> custParam = null;
                        // Looks up custParam by the target's dfn string. PRESET targets carry dfn
                        // "x", so they find an entry only if the log sheet has that key.
                        if (mGeneralMap != null && mGeneralMap.containsKey(item.getDfn()) && mGeneralMap.get(item.getDfn()).size() > 0) {
                            custParam = mGeneralMap.get(item.getDfn()).get(0).getCustParam();
                        }
                        mListener.onLoadAd(item.getLoadTime(), item.getStartTime(), item.getType(), item.getPartNum(), item.getDfn(), item.getAction(), custParam, item.getAdditionalCustParam());
                    } else {
                        mState = TimeLogState.LOADED;
                    }
                    break;
                case TIME_LOG_SHOWAD:
                    if (mListener != null && item != null) {
                        Log.d(TAG, "onProgressUpdate: onShowAd:");
                        mListener.onShowAd();
                    }
                    break;
                case TIME_LOG_SHOWLIVEAD:
                    if (mListener != null) {
                        Log.d(TAG, "onProgressUpdate: onShowLiveAd:");
                        mLastTimeMillis = System.currentTimeMillis();
                        // Records the wall time of the show so that showLiveAded can add the
                        // elapsed time to the end offset.
                        mListener.onShowLiveAd(mLiveAdStartTime, mLiveAdEndTime, false, mDfn, mPart, mRevertProgram, mEventID);
                    }
                    break;
                case TIME_LOG_LOADLIVEAD:
                    if (mListener != null) {
                        Log.d(TAG, "onProgressUpdate: onLoadLiveAd:");
                        HashMap<String, String> custParam = null;
                        if (mGeneralMap != null && mGeneralMap.containsKey(String.valueOf(mDfn)) && mGeneralMap.get(String.valueOf(mDfn)).size() > 0) {
                            custParam = mGeneralMap.get(String.valueOf(mDfn)).get(0).getCustParam();
                        }
                        int initSeconds = 0;
                        // The polling paths attach the elapsed seconds as an Integer.
                        // LiveAdIntervalTimer attaches nothing, so its loads report 0.
                        if (msg.obj != null) {
                            initSeconds = (Integer) msg.obj;
                        }
                        mListener.onLoadLiveAd(mDfn, mPart, mRevertProgram, mEventID, custParam, initSeconds);
                    }
                    break;
            }
        }
    }

    /**
     * A 1000 ms tick clock on mVideoTimeHandler whose elapsed time is the wall time since
     * startTimer minus the time spent paused. PRESET targets are compared with this elapsed time,
     * and FLASHSYNC targets with the provider's video time.
     */
    private class IntervalTimer {
        private Target mTarget;
        private int mTaskPeriod;
        private long mInitTimeMillis;
        /**
         * Total ms spent paused, subtracted from the elapsed time.
         */
        private long mOffset;
        private Runnable mTask;
        private long mPuaseTimeMillis;
        private boolean mPause;
        private boolean mActivated;

        protected IntervalTimer() {
            this.mOffset = 0;
            this.mPause = false;
            this.mTaskPeriod = 1000;
            this.mActivated = false;
        }

        /**
         * The first tick runs one period after the start time is recorded. mActivated stays true
         * until stopTimer, even while paused.
         */
        protected void startTimer() {
            setupTask();
            mInitTimeMillis = System.currentTimeMillis();
            if (mVideoTimeHandler != null && mTask != null) {
                mVideoTimeHandler.postDelayed(mTask, mTaskPeriod);
            }
            mActivated = true;
        }

        /**
         * Setting mTask to null also stops a tick that is already running from rescheduling,
         * because each reschedule checks mTask.
         */
        protected void stopTimer() {
            if (mVideoTimeHandler != null && mTask != null) {
                mVideoTimeHandler.removeCallbacks(mTask);
            }
            mTask = null;
            mActivated = false;
        }

        /**
         * While paused, ticks still fire but return after rescheduling, and the elapsed time does
         * not advance.
         */
        protected void pauseTime() {
            Log.i(TAG, "IntervalTimer pauseTime");
            mPause = true;
            mPuaseTimeMillis = System.currentTimeMillis();
        }

        /**
         * Pausing at wall time 10,000 and resuming at 13,500 adds 3,500 to the offset. Before any
         * pause mPuaseTimeMillis is 0, so the call returns early.
         */
        protected void resumeTime() {
            Log.i(TAG, "IntervalTimer resumeTime");
            if (mPuaseTimeMillis <= 0) {
                return;
            }
            mPause = false;
            mOffset += (System.currentTimeMillis() - mPuaseTimeMillis);
            mPuaseTimeMillis = -1;
        }

        protected boolean isPause() {
            return mPause;
        }

        protected boolean isActivated() {
            return mActivated;
        }

        protected void setTaskDuration(int mills) {
            this.mTaskPeriod = mills;
        }

        protected void setContent(Target target) {
            this.mTarget = target;
        }

        private void setupTask() {
            this.mTask = getTask();
        }

        private Runnable getTask() {
            return new Runnable() {
                @Override
                public void run() {
                    if (mPause) {
                        if (mVideoTimeHandler != null && mTask != null) {
                            mVideoTimeHandler.postDelayed(mTask, mTaskPeriod);
                        }
                        return;
                    }
                    // Elapsed time on this timer's clock. PRESET start and load times are on this
                    // scale.
                    long currentDateTime = System.currentTimeMillis() - mInitTimeMillis - mOffset;
                    Target target = mTarget;

                    // Stays 0 when the video time is unavailable, and the flash-sync substitution
                    // below is then skipped.
                    long currentVideoTime = 0;
                    if (mVideoTimeProvider != null && mVideoTimeProvider.getVideoTime() > 0) {
                        currentVideoTime = mVideoTimeProvider.getVideoTime();
                    }

                    Target flashSyncUwallTarget = null;

                    if (mCurrentUshapeMode != TimeLogMode.VOD && mCurrentFlashSyncTargets != null && mCurrentFlashSyncTargets.size() > 0) {
                        for (Target flashSyncUwallTargetTemp : mCurrentFlashSyncTargets) {
                            if (currentVideoTime > (flashSyncUwallTargetTemp.getStartTime() + 8000)) {
                                continue;
                            }
                            flashSyncUwallTarget = flashSyncUwallTargetTemp;
                            Log.e(TAG, "flashSyncUwallTarget:" + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getStartTime()) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(flashSyncUwallTarget.getLoadTime()));
                            break;
                        }
                    }

                    if (currentVideoTime > 0) {
                        if (flashSyncUwallTarget != null && target != null) {
                            long flashSyncDelta = (flashSyncUwallTarget.getStartTime() + 8000) - currentVideoTime;
                            // Both deltas measure the time left until each target's show window
                            // closes. With flash start 100,000 at video time 95,000 (13,000 left)
                            // and preset start 60,000 at elapsed 50,000 (18,000 left), the
                            // flash-sync target is chosen.
                            long targetDelta = (target.getStartTime() + 8000) - currentDateTime;
                            // the interval target stays unless the flash sync target is due first
                            if (flashSyncDelta >= 0 && targetDelta >= 0 && flashSyncDelta <= targetDelta) {
                                target = flashSyncUwallTarget;
                            } else if (flashSyncDelta >= 0 && targetDelta < 0) {
                                target = flashSyncUwallTarget;
                            }
                        } else if (flashSyncUwallTarget != null) {
                            target = flashSyncUwallTarget;
                        }
                    }

                    if (target != null) {
                        long loadTime = target.getLoadTime();
                        long startTime = target.getStartTime();

                        // A flash-sync target's times are in video time, so the comparison
                        // switches to the video clock for this tick.
                        if (target.getType() == UwallType.FLASHSYNC) {
                            Log.e(TAG, "IntervalTimer currentTime:" + Util.stringForHHMMSSProgramTime(currentVideoTime));
                            mLiveAdIntervalCurrentTime = currentVideoTime;
                            currentDateTime = currentVideoTime;
                        } else {
                            Log.e(TAG, "IntervalTimer currentTime:" + Util.stringForTime((int) currentDateTime));
                            mLiveAdIntervalCurrentTime = currentDateTime;
                        }

                        // Load requires INIT, as on the polling path, and then moves to LOADING.
                        if (loadTime > 0 && currentDateTime >= loadTime && currentDateTime <= startTime + 8000 && mState == TimeLogState.INIT) {

                            if (mCurrentUshapeMode == TimeLogMode.VOD || mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
                                Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                            } else {
                                Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                            }

                            mState = TimeLogState.LOADING;

                            Message message = mHandler.obtainMessage(TIME_LOG_LOADAD);
                            message.obj = target;

                            mHandler.removeMessages(TIME_LOG_LOADAD);
                            mHandler.sendMessage(message);

                        }

                        if (startTime > 0) {
                            long delta = currentDateTime - startTime;
                            // Unlike polling, a show is also sent from LOADING, before the host
                            // calls loadAded. A PRESET target stops the timer so showAded can
                            // start the next entry. Other targets pause it, and it stays activated
                            // until resume.
                            if (delta >= 0 && delta <= 8000 && (mState == TimeLogState.LOADING || mState == TimeLogState.LOADED)) {
                                if (mCurrentUshapeMode == TimeLogMode.VOD || mCurrentUshapeMode == TimeLogMode.NON_SCTE) {
                                    Log.e(TAG, "UshapeStartTime:" + Util.stringForTime((int) startTime) + " UshapeLoadTime: " + Util.stringForTime((int) loadTime));
                                } else {
                                    Log.e(TAG, "UshapeStartTime:" + Util.stringForHHMMSSProgramTime(startTime) + " mLiveAdLoadTime: " + Util.stringForHHMMSSProgramTime(loadTime));
                                }

                                Message message = mHandler.obtainMessage(TIME_LOG_SHOWAD);
                                message.obj = target;

                                mHandler.removeMessages(TIME_LOG_SHOWAD);
                                mHandler.sendMessage(message);

                                if (target.getType() == UwallType.PRESET) {
                                    stopTimer();
                                } else {
                                    pauseTime();
                                }
                            }
                        }
                    }

                    // Reschedules only while mTask is set, so a stopTimer call earlier in this
                    // tick ends the timer.
                    if (mVideoTimeHandler != null && mTask != null) {
                        mVideoTimeHandler.postDelayed(mTask, mTaskPeriod);
                    }
                }
            };
        }
    }

    /**
     * A tick clock like IntervalTimer, driving the NON_SCTE live-ad presets. Its times are written
     * into the shared mLiveAd* fields, and the dispatch flags are shared with the polling path.
     */
    private class LiveAdIntervalTimer {
        private Target mTarget;
        private int mTaskPeriod;
        private long mInitTimeMillis;
        private long mOffset;
        private long mPuaseTimeMillis;
        private Runnable mTask;
        private boolean mPause;
        private boolean mActivated;

        protected LiveAdIntervalTimer() {

            this.mOffset = 0;
            this.mPause = false;
            this.mTaskPeriod = 1000;
            this.mActivated = false;
        }

        protected void startTimer() {
            setupTask();
            mInitTimeMillis = System.currentTimeMillis();
            if (mVideoTimeHandler != null && mTask != null) {
                mVideoTimeHandler.postDelayed(mTask, mTaskPeriod);
            }
            mActivated = true;
        }

        protected void stopTimer() {
            if (mVideoTimeHandler != null && mTask != null) {
                mVideoTimeHandler.removeCallbacks(mTask);
            }
            mTask = null;
            mActivated = false;
        }

        protected void pauseTime() {
            Log.i(TAG, "LiveAdIntervalTimer pauseTime");
            mPause = true;
            mPuaseTimeMillis = System.currentTimeMillis();
        }

        protected void resumeTime() {
            Log.i(TAG, "LiveAdIntervalTimer resumeTime");
            if (mPuaseTimeMillis <= 0) {
                return;
            }
            mPause = false;
            mOffset += (System.currentTimeMillis() - mPuaseTimeMillis);
            mPuaseTimeMillis = -1;
        }

        protected boolean isPause() {
            return mPause;
        }

        protected boolean isActivated() {
            return mActivated;
        }

        protected void setTaskDuration(int mills) {
            this.mTaskPeriod = mills;
        }

        protected void setContent(Target target) {
            this.mTarget = target;
            // Overwrites the manager's live-ad load and start times with this target's
            // elapsed-clock values.
            mLiveAdLoadTime = mTarget.getLoadTime();
            mLiveAdStartTime = mTarget.getStartTime();
        }

        private void setupTask() {
            this.mTask = getTask();
        }


        private Runnable getTask() {
            return new Runnable() {
                @Override
                public void run() {

                    if (mPause) {
                        if (mVideoTimeHandler != null && mTask != null) {
                            mVideoTimeHandler.postDelayed(mTask, mTaskPeriod);
                        }
                        return;
                    }
                    long currentTime = System.currentTimeMillis() - mInitTimeMillis - mOffset;
                    Log.e(TAG, "LiveAdIntervalTimer currentTime:" + Util.stringForTime((int) currentTime));
                    Target target = mTarget;
                    if (target != null) {
                        VideoTimeProvider provider = mVideoTimeProvider;
                        // Loads once when the time is within [load, start + 8000) and live ads are
                        // allowed. The message carries no initSeconds.
                        if (!mIsLiveAd && !mIsLoadAd && mLiveAdStartTime > 0 && mLiveAdLoadTime > 0 && currentTime >= mLiveAdLoadTime && currentTime < mLiveAdStartTime + 8000 && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
                            mIsLoadAd = true;
                            Message msg = mHandler.obtainMessage(TIME_LOG_LOADLIVEAD);
                            mHandler.removeMessages(TIME_LOG_LOADLIVEAD);
                            mHandler.sendMessage(msg);
                        } else if (!mIsLiveAd && mLiveAdStartTime > 0 && currentTime >= mLiveAdStartTime && currentTime < mLiveAdStartTime + 8000 && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
                            mIsLiveAd = true;
                            Message msg = mHandler.obtainMessage(TIME_LOG_SHOWLIVEAD);
                            mHandler.removeMessages(TIME_LOG_SHOWLIVEAD);
                            mHandler.sendMessage(msg);
                            stopTimer();
                        }
                    }
                    if (mVideoTimeHandler != null && mTask != null) {
                        mVideoTimeHandler.postDelayed(mTask, mTaskPeriod);
                    }
                }
            };
        }
    }

}
