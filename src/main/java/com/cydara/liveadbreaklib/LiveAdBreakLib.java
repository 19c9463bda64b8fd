/*
 * Watches an HLS playlist for EXT-X-DATERANGE entries and reports the ones carrying SCTE-35 data
 * as ad breaks, polling on a private HandlerThread and delivering results on the Looper that
 * called start. The initial stage downloads the given URL; a master playlist leads to its first
 * resolvable variant, a media playlist goes to handleMainMediaPlaylist, and any failure reports an
 * error and goes through retryGetInitialPlaylist. Each handled media playlist is merged into
 * mBreaks, pruned against the playlist's time window and published through the callback. Ongoing
 * playlists are then re-read via scheduleNextRunForLive and playlistIteration, which share
 * mScheduledRunTime, mLastTimeout and mConsecutiveErrors across reads. Finished playlists stop
 * after one read, and stop or stopAll clears pending work and quits the thread.
 */
package com.cydara.liveadbreaklib;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.iheartradio.m3u8.WriteUtil;
import com.iheartradio.m3u8.data.DateRange;
import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.PlaylistData;
import com.iheartradio.m3u8.data.TrackData;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A standalone and simple library designed for detecting SCTE-35 ad breaks contained in HLS playlist.
 */
public class LiveAdBreakLib {
    /**
     * Set once in the constructor and handed to every PlaylistDownloadAndParse created here.
     */
    private final String LOGTAG;
    /**
     * Registry of instances between start and stop, read by stopAll; every add and remove also
     * holds the list's own lock.
     */
    private static final List<LiveAdBreakLib> sActiveLibs = Collections.synchronizedList(new ArrayList<LiveAdBreakLib>());
    /**
     * Bound in start to the calling thread's Looper; every Callback method and every error report
     * is posted through it, never called from the handler thread.
     */
    private Handler mCallingThreadHandler;
    /**
     * True from a successful start until stop; start refuses to run again while it, mHandlerThread
     * or mHandler is set.
     */
    private boolean mStarted = false;
    /**
     * Never reset once stop sets it; every posted runnable and download callback checks it first,
     * so work already queued when stop runs returns without effect.
     */
    private boolean mStopped = false;
    /**
     * Background thread owning all downloads, parsing, date-range merging and scheduling; created
     * in start and quit from a runnable posted by stop.
     */
    private HandlerThread mHandlerThread = null;
    /**
     * Set to null by stop, so the code posts to it only after a null check, and inside
     * synchronized blocks where the check and the post must not be split by a concurrent stop.
     */
    private Handler mHandler = null;
    /**
     * Final URL, after redirects, of the media playlist most recently read; written on each
     * successful media read.
     */
    private String mMainMediaPlaylistUrl = null;
    /**
     * Result of MediaPlaylist.isOngoing() from the last handled read; true schedules another read,
     * false makes the next step call stop.
     */
    private boolean mIsLive = false;
    /**
     * Target duration of the last changed playlist in milliseconds, e.g. 6 seconds becomes 6000;
     * it sets the refresh period, the retry delays and the tolerance used when pruning ranges.
     */
    private long mTargetDuration = 0;
    /**
     * Media sequence number of the last handled playlist, -1 before any read; together with
     * mLastNumSeg it detects a playlist that did not change between reads.
     */
    private int mLastMediaSeqNum = -1;
    /**
     * Segment count of the last handled playlist; a read with the same sequence number and the
     * same count, e.g. 100 and 5 twice, counts as not updated.
     */
    private int mLastNumSeg = -1;
    /**
     * Time window of the last handled playlist in milliseconds: epoch times from program date
     * times, or 0 to the summed segment durations when the first segment has none.
     */
    private long mCurrentPlaylistStart = 0, mCurrentPlaylistEnd = 0;
    /**
     * Stays false until scheduleNextRunForLive first runs, so onInitReady is sent only after the
     * first successful read.
     */
    private boolean mIsFirstPlaylistHandled = false;
    /**
     * Status for scheduleNextRunForLive after a successful read: wait one target duration and
     * reset mConsecutiveErrors to 0.
     */
    private static final int SCHEDULE_NOT_RETRY = 0;
    /**
     * Status after a download that ended in a timeout: retry after half a target duration with a
     * timeout that grows on each such retry.
     */
    private static final int SCHEDULE_RETRY_TIMEOUT = 1;
    /**
     * Status after any other failure or an unchanged playlist: retry after half a target duration
     * with a fixed timeout; counts as a consecutive error.
     */
    private static final int SCHEDULE_RETRY_OTHER_ERROR = 2;
    /**
     * mScheduledRunTime is the wall-clock time a read was planned to start; delays are computed
     * from it rather than from when a read finished, so refreshes keep a steady period.
     * mLastStartTime records when each scheduled read actually began.
     */
    private long mLastStartTime = 0, mScheduledRunTime = 0;
    /**
     * Number of failed reads since the last successful one, shared by the initial and live stages;
     * compared with Pref.mMaxConsecutiveErrors before each retry is scheduled.
     */
    private int mConsecutiveErrors = 0;
    /**
     * Timeout given to the last scheduled download, -1 before any; the initial retries and the
     * timeout retries grow it step by step.
     */
    private long mLastTimeout = -1;
    /**
     * Tracked date ranges keyed by their ID; the merge and pruning on the handler thread and
     * getAvailableAdBreaks both hold this map's lock.
     */
    private final Map<String, AdBreakRange> mBreaks =
            Collections.synchronizedMap(new HashMap<String, AdBreakRange>());

    /**
     * Constructor, using the simple class name as logging tag.
     */
    public LiveAdBreakLib() {
        // A null tag selects the simple class name in the other constructor.
        this(null);
    }

    /**
     * Constructor, with user specified logging tag.
     * @param tag Value as the logging tag.
     */
    public LiveAdBreakLib(String tag) {
        // Any non-null tag, including an empty one, is used as given.
        if (tag != null) {
            LOGTAG = tag;
        } else {
            LOGTAG = LiveAdBreakLib.class.getSimpleName();
        }
    }

    /**
     * Start processing.
     *
     * Callbacks are delivered on the Looper of the calling thread.
     *
     * @param url The url of the HLS's initial playlist, alternate stream or master playlist.
     *            If <code>null</code> is passed, this method is a no op (silently ignored).
     * @param pref Optional preference object. If <code>null</code>, default values are loaded.
     * @param callback Optional callback, can be <code>null</code>.
     */
    public synchronized void start(final String url, Pref pref, final Callback callback) {
        // A null URL returns before any state changes, so no callback is made and the object can
        // still be started later.
        if (url == null) {
            return;
        }

        // A repeated start is rejected synchronously on the calling thread, without posting, and
        // leaves the running processing untouched.
        if (mHandlerThread != null || mHandler != null || mStarted) {
            if (callback != null) {
                callback.onError(ERROR.ALREADY_STARTED, null);
            }
            return;
        }
        // Marked started before any work is posted, so a concurrent second start sees it; start
        // and stop are both synchronized on this instance.
        mStarted = true;
        synchronized (sActiveLibs) {
            sActiveLibs.add(this);
        }
        // The no-argument Handler binds to the current thread's Looper, so start must be called
        // from a thread that has one, such as the main thread.
        mCallingThreadHandler = new Handler();

        // A null preference gets a fresh Pref with all defaults rather than a shared instance.
        final Pref runPref;
        if (pref == null) {
            runPref = new Pref();
        } else {
            runPref = pref;
        }

        // Begin new thread.

        mHandlerThread = new HandlerThread("LiveAdBreakLib " + new Date(),
                                           Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper can return its Looper for the handler below.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // The first download is posted so it runs on the handler thread, and start itself returns
        // without waiting on the network.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Can be stopped before the thread starts running.
                // In this case, do not execute.
                if (mStopped) {
                    return;
                }
                // A negative initial timeout means no timeout (-1); otherwise it is raised to the
                // minimum, e.g. initial 3000 with minimum 10000 gives 10000, and the defaults of
                // 10000 and 10000 give 10000.
                final long initialTimeout;
                if (runPref.mInitialDownloadParseTimeout < 0) {
                    initialTimeout = -1;
                } else {
                    initialTimeout = Math.max(runPref.mInitialDownloadParseTimeout,
                                              runPref.mMinDownloadParseTimeout);
                }
                // After the first successful read, the playlist is read again roughly
                // once per target duration.
                getInitialPlaylist(url, initialTimeout, runPref, callback);
            }
        });
    }

    /**
     * Downloads and parses the given URL for the initial stage: a master playlist goes to
     * handleMasterPlayist, a media playlist to handleMainMediaPlaylist, and every failure posts
     * onError to the caller's Looper, which then posts retryGetInitialPlaylist back to the handler
     * thread. That chain makes the error callback arrive before the retry is queued.
     */
    private void getInitialPlaylist(final String url, final long timeout,
            final Pref pref, final Callback callback) {
        new PlaylistDownloadAndParse(LOGTAG).startDownloadAndParse(url, pref.mMaxRedirect, timeout,
                new PlaylistDownloadAndParse.Callback() {
            @Override
            public void onDone(final Playlist playlist,
                    Map<String, List<String>> headerFields, boolean redirectsLimitReached,
                    final String finalUrl) {
                // Covers a stop that happened while the download was running; nothing is reported
                // or retried after it.
                if (mStopped) {
                    return;
                }

                // A playlist without the extended M3U header is an initial-stage error, and the
                // retry restarts from the original url, not finalUrl.
                if (!playlist.isExtended()) {
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) {
                                    callback.onError(
                                            ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST,
                                            "Error URL: " + finalUrl);
                                }
                                // Retry mechanism should run on separate HandlerThread.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override public void run() {
                                            retryGetInitialPlaylist(url, pref, callback);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return;
                }

                // The variant is handled in a separate runnable on the handler thread rather than
                // inside this download callback.
                if (playlist.hasMasterPlaylist()) {
                    // Pick a media playlist from the master playlist and download it.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleMasterPlayist(playlist, url, finalUrl, pref, callback);
                            }
                        });
                    }
                    return;
                }
                if (playlist.hasMediaPlaylist()) {
                    // The read time becomes the schedule anchor, so the first refresh comes one
                    // target duration after this moment.
                    mMainMediaPlaylistUrl = finalUrl;
                    mScheduledRunTime = new Date().getTime();
                    handleMainMediaPlaylist(playlist, finalUrl, pref, callback);
                } else {
                    // A playlist that is extended but neither master nor media gets the same error
                    // code as a non-extended one.
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) {
                                    callback.onError(
                                            ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST,
                                            "Error URL: " + finalUrl);
                                }
                                // Retry mechanism should run on separate HandlerThread.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override public void run() {
                                            retryGetInitialPlaylist(url, pref, callback);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            // An HTTP error status from the initial download is reported with that status and
            // retried like the other failures.
            @Override
            public void onHTTPError(final int error, boolean redirectsLimitReached,
                    final String finalUrl) {
                if (mStopped) {
                    return;
                }

                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onError(
                                        ERROR.INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR,
                                        "Error URL: " + finalUrl + ", HTTP status: " + error);
                            }
                            // Retry mechanism should run on separate HandlerThread.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override public void run() {
                                        retryGetInitialPlaylist(url, pref, callback);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            // The message carries the download error's enum name and text; a timeout is not
            // treated differently at this stage.
            @Override
            public void onOtherError(final PlaylistDownloadAndParse.ERROR error,
                    final String errorMessage, boolean redirectsLimitReached, final String finalUrl) {
                if (mStopped) {
                    return;
                }

                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onError(
                                        ERROR.INITIAL_PLAYLIST_DOWNLOAD_PARSE_OTHER_ERROR,
                                        "Error URL: " + finalUrl + ", Err: " + error.name() +
                                                ", Message: " + errorMessage);
                            }
                            // Retry mechanism should run on separate HandlerThread.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override public void run() {
                                        retryGetInitialPlaylist(url, pref, callback);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Picks one variant of the master playlist and downloads it as the main media playlist;
     * relative variant URIs are resolved against finalUrl, the master playlist's address after
     * redirects. Any failure in this step reports an error and restarts the whole initial stage
     * from the original url.
     */
    private void handleMasterPlayist(
            Playlist playlist,
            final String url,
            final String finalUrl,
            final Pref pref, final Callback callback) {
        MasterPlaylist masterPlaylist = playlist.getMasterPlaylist();
        // Handle the first media playlist whose URI can be resolved, discard the rest.
        String resolvedUrl = null;

        // An empty variant list leaves resolvedUrl null and falls through to the
        // MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS report.
        if (!masterPlaylist.getPlaylists().isEmpty()) {
            for (PlaylistData playlistData : masterPlaylist.getPlaylists()) {
                // Variants with a missing or empty URI are skipped, so a later variant can still
                // be chosen.
                if (playlistData.getUri() == null || playlistData.getUri().isEmpty()) {
                    continue;
                }

                // Checked inside the loop so a stop during a long variant list ends the work
                // before any download starts.
                if (mStopped) {
                    return;
                }

                // A URI that cannot be parsed skips only that variant; the first one that resolves
                // ends the loop through the break.
                try {
                    resolvedUrl = new URI(finalUrl).resolve(playlistData.getUri()).toASCIIString();
                } catch (URISyntaxException e) {
                    continue;
                }
                break;
            }
        }

        // Null here means no variant had a usable URI, whether the list was empty or every entry
        // was skipped.
        if (resolvedUrl == null) {
            if (mCallingThreadHandler != null) {
                mCallingThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !mStopped) {
                            callback.onError(
                                    ERROR.MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS,
                                    "Error URL: " + finalUrl);
                        }
                        // Retry mechanism should run on separate HandlerThread.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override public void run() {
                                    retryGetInitialPlaylist(url, pref, callback);
                                }
                            });
                        }
                    }
                });
            }
            return;
        }

        // The variant download takes its timeout straight from pref, computed as in start, not the
        // retry-grown timeout passed to getInitialPlaylist.
        new PlaylistDownloadAndParse(LOGTAG).startDownloadAndParse(
                resolvedUrl, pref.mMaxRedirect,
                pref.mInitialDownloadParseTimeout < 0 ? -1 : Math.max(
                        pref.mInitialDownloadParseTimeout,
                        pref.mMinDownloadParseTimeout),
                new PlaylistDownloadAndParse.Callback() {
            @Override
            public void onDone(final Playlist playlist,
                    Map<String, List<String>> headerFields, boolean redirectsLimitReached,
                    final String finalUrl) {
                if (mStopped) {
                    return;
                }

                // The variant's failures use the same initial-stage error codes and the same retry
                // path as the master download.
                if (!playlist.isExtended()) {
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) {
                                    callback.onError(
                                            ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST,
                                            "Error URL: " + finalUrl);
                                }
                                // Retry mechanism should run on separate HandlerThread.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override public void run() {
                                            retryGetInitialPlaylist(url, pref, callback);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return;
                }

                // Only one level of master playlist is followed; a master reached through a master
                // is reported as MASTER_PLAYLIST_UNEXPECTED and the initial stage is retried.
                if (playlist.hasMasterPlaylist()) {
                    // A media playlist was expected here.
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) {
                                    callback.onError(
                                            ERROR.MASTER_PLAYLIST_UNEXPECTED,
                                            "Error URL: " + finalUrl);
                                }
                                // Retry mechanism should run on separate HandlerThread.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override public void run() {
                                            retryGetInitialPlaylist(url, pref, callback);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return;
                }
                // The variant's final URL becomes the URL for all later refreshes; the master
                // playlist is not read again unless the initial stage is retried.
                if (playlist.hasMediaPlaylist()) {
                    mMainMediaPlaylistUrl = finalUrl;
                    mScheduledRunTime = new Date().getTime();
                    handleMainMediaPlaylist(playlist, finalUrl, pref, callback);
                    return;
                }

                // Extended but neither master nor media: reported like a non-extended playlist.
                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onError(
                                        ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST,
                                        "Error URL: " + finalUrl);
                            }
                            // Retry mechanism should run on separate HandlerThread.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override public void run() {
                                        retryGetInitialPlaylist(url, pref, callback);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onHTTPError(final int error, boolean redirectsLimitReached,
                    final String finalUrl) {
                if (mStopped) {
                    return;
                }

                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onError(
                                        ERROR.INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR,
                                        "Error URL: " + finalUrl + ", HTTP status: " + error);
                            }
                            // Retry mechanism should run on separate HandlerThread.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override public void run() {
                                        retryGetInitialPlaylist(url, pref, callback);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onOtherError(final PlaylistDownloadAndParse.ERROR error,
                    final String errorMessage, boolean redirectsLimitReached, final String finalUrl) {
                if (mStopped) {
                    return;
                }

                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onError(
                                        ERROR.INITIAL_PLAYLIST_DOWNLOAD_PARSE_OTHER_ERROR,
                                        "Error URL: " + finalUrl + ", Err: " + error.name() +
                                                ", Message: " + errorMessage);
                            }
                            // Retry mechanism should run on separate HandlerThread.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override public void run() {
                                        retryGetInitialPlaylist(url, pref, callback);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Merges one media playlist's date ranges into mBreaks, prunes ranges outside its window,
     * publishes the result and then schedules the next read or stops. The post happens under the
     * instance lock so stop, which is synchronized and nulls mHandler, cannot run between the
     * check and the post.
     */
    private void handleMainMediaPlaylist(
            final Playlist playlist,
            final String url, final Pref pref, final Callback callback) {
        synchronized (this) {
            if (mHandler == null || mStopped) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked inside the runnable because stop may have run after the post.
                    if (mStopped) {
                        return;
                    }

                    // All reads of the parsed playlist happen here on the handler thread; the
                    // Playlist object is captured from the download callback.
                    MediaPlaylist mediaPlaylist = playlist.getMediaPlaylist();
                    int currentMediaSeqNum = mediaPlaylist.getMediaSequenceNumber();
                    int currentNumSegs = mediaPlaylist.getTracks().size();

                    // No new tracks added (meaning in between refreshes the playlist seem not
                    // to change). Retry reading as if it had an error.
                    if (mLastMediaSeqNum == currentMediaSeqNum && mLastNumSeg == currentNumSegs) {
                        // An unchanged playlist is not merged again; a warning goes to the caller,
                        // and a live playlist is retried as an error, so a stream stuck on the
                        // same content counts toward mMaxConsecutiveErrors.
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStopped) {
                                        return;
                                    }

                                    if (callback != null) {
                                        callback.onWarning(WARNING.LIVE_EVENT_PLAYLIST_NOT_UPDATED,
                                                "Warning URL: " + url);
                                    }

                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Retry
                                                if (mIsLive) {
                                                    // Uses mIsLive from the previous changed read, since
                                                    // this branch does not update it.
                                                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                                                } else {
                                                    stop();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        // Stored only when the playlist changed; an unchanged read keeps the
                        // previous target duration for its retry delay.
                        mTargetDuration = mediaPlaylist.getTargetDuration() * 1000L;
                        mLastMediaSeqNum = currentMediaSeqNum;
                        mLastNumSeg = currentNumSegs;

                        List<DateRange> dateRanges = mediaPlaylist.getDateRanges();
                        List<TrackData> tracks = mediaPlaylist.getTracks();
                        long playlistStart, playlistEnd;
                        final long playlistDuration;
                        // With program date times on the first segment the window runs from the
                        // first segment's date to the last segment's date plus its duration, e.g.
                        // first at T, last at T+54000 with duration 6.0 gives T to T+60000 and a
                        // duration of 60000.
                        if (!tracks.isEmpty()) {
                            TrackData firstTrack = tracks.get(0);
                            if (firstTrack.hasProgramDateTime()) {
                                TrackData lastTrack = tracks.get(tracks.size() - 1);
                                playlistStart = firstTrack.getProgramDateTime().getTime();
                                playlistEnd = lastTrack.getProgramDateTime().getTime();
                                // Only a positive duration extends the end; seconds are multiplied
                                // by 1000 and truncated, so 5.9994 adds 5999.
                                if (lastTrack.hasTrackInfo() && lastTrack.getTrackInfo().duration > 0) {
                                    playlistEnd += (long) (lastTrack.getTrackInfo().duration * 1000);
                                }
                                playlistDuration = playlistEnd - playlistStart;
                            } else {
                                // Without program date times the range is the sum of segment durations.
                                playlistStart = 0;
                                playlistEnd = 0;
                                for (TrackData track : tracks) {
                                    playlistEnd += track.hasTrackInfo() && track.getTrackInfo().duration > 0 ? (long) (track.getTrackInfo().duration * 1000) : 0;
                                }
                                playlistDuration = playlistEnd;
                            }
                        } else {
                            // An empty playlist gives a zero-length window at 0 and a reported
                            // duration of 0.
                            playlistStart = playlistEnd = playlistDuration = 0;
                        }

                        // Held across both the merge and the pruning so getAvailableAdBreaks never
                        // sees a half-updated map.
                        synchronized (mBreaks) {
                            for (DateRange dr : dateRanges) {
                                // A range already tracked is updated field by field: the start
                                // date is filled only when still missing, and duration and planned
                                // duration are replaced only by positive values, so an unknown
                                // value (-1) in a later read never erases a known one.
                                if (mBreaks.containsKey(dr.getID())) {
                                    AdBreakRange adBreak = mBreaks.get(dr.getID());
                                    if (dr.hasStartDate() && adBreak.startProgramDate == null) {
                                        adBreak.startProgramDate = dr.getStartDate();
                                    }
                                    if (dr.getDuration() > 0) {
                                        adBreak.duration = dr.getDuration();
                                    }
                                    if (dr.getPlannedDuration() > 0) {
                                        adBreak.plannedDuration = dr.getPlannedDuration();
                                    }
                                    // An END-DATE replaces the stored end and, when the start is
                                    // known, recomputes the duration, e.g. start S and end S+30000
                                    // give 30000.
                                    if (dr.hasEndDate()) {
                                        adBreak.endProgramDate = dr.getEndDate();
                                        if (adBreak.startProgramDate != null) {
                                            adBreak.duration = adBreak.endProgramDate.getTime() -
                                                    adBreak.startProgramDate.getTime();
                                        }
                                    } else if (adBreak.startProgramDate != null && adBreak.duration >= 0) {
                                        // No END-DATE: derive it from start date and duration.
                                        adBreak.endProgramDate = new Date(adBreak.startProgramDate.getTime()
                                                + adBreak.duration);
                                    }
                                    // Derives a missing start from end minus duration, e.g. end E
                                    // with duration 30000 gives E-30000; the duration check
                                    // excludes -1, which means unknown.
                                    if (adBreak.startProgramDate == null && adBreak.duration >= 0 && adBreak.endProgramDate != null) {
                                        adBreak.startProgramDate = new Date(adBreak.endProgramDate.getTime() - adBreak.duration);
                                    }

                                    // isScte35 is only ever set to true, never cleared, so a range
                                    // stays an ad break once either marker has been seen; the hex
                                    // strings are replaced by the latest values.
                                    if (dr.hasScte35Out()) {
                                        adBreak.hasScte35Out = true;
                                        adBreak.isScte35 = true;
                                        adBreak.scte35Out = WriteUtil.writeHexadecimal(dr.getScte35Out());
                                        if (dr.hasScte35In()) {
                                            adBreak.isScte35 = true;
                                            adBreak.scte35In = WriteUtil.writeHexadecimal(dr.getScte35In());
                                        }
                                    } else if (dr.hasScte35In()) {
                                        adBreak.isScte35 = true;
                                        adBreak.scte35In = WriteUtil.writeHexadecimal(dr.getScte35In());
                                    }
                                    // The update time drives the expiry below for ranges that stay
                                    // undated or without SCTE-35 data.
                                    adBreak.abBreakLastModifiedTime = new Date().getTime();
                                    mBreaks.put(dr.getID(), adBreak);
                                } else if (dr.hasScte35Out()) {
                                    AdBreakRange adBreak = new AdBreakRange();
                                    adBreak.id = dr.getID();
                                    // Fields are copied as given, so an unknown duration or
                                    // planned duration stays at the -1 the range reports.
                                    adBreak.endProgramDate = dr.getEndDate();
                                    adBreak.duration = dr.getDuration();
                                    adBreak.plannedDuration = dr.getPlannedDuration();
                                    if (dr.hasStartDate()) {
                                        adBreak.startProgramDate = dr.getStartDate();
                                    } else if (adBreak.endProgramDate != null && adBreak.duration >= 0) {
                                        // No START-DATE: derive it from end date and duration.
                                        adBreak.startProgramDate = new Date(adBreak.endProgramDate.getTime()
                                                - adBreak.duration);
                                    }
                                    adBreak.hasScte35Out = true;
                                    adBreak.isScte35 = true;
                                    adBreak.scte35Out = WriteUtil.writeHexadecimal(dr.getScte35Out());
                                    if (dr.hasScte35In()) {
                                        adBreak.isScte35 = true;
                                        adBreak.scte35In = WriteUtil.writeHexadecimal(dr.getScte35In());
                                    }
                                    adBreak.id = dr.getID();
                                    adBreak.abBreakLastModifiedTime = new Date().getTime();
                                    mBreaks.put(dr.getID(), adBreak);
                                } else {
                                    AdBreakRange adBreak = new AdBreakRange();
                                    adBreak.id = dr.getID();
                                    adBreak.endProgramDate = dr.getEndDate();
                                    adBreak.duration = dr.getDuration();
                                    adBreak.plannedDuration = dr.getPlannedDuration();
                                    if (dr.hasStartDate()) {
                                        adBreak.startProgramDate = dr.getStartDate();
                                    } else if (adBreak.endProgramDate != null && adBreak.duration >= 0) {
                                        // No START-DATE: derive it from end date and duration.
                                        adBreak.startProgramDate = new Date(adBreak.endProgramDate.getTime()
                                                - adBreak.duration);
                                    }
                                    if (dr.hasScte35In()) {
                                        adBreak.isScte35 = true;
                                        adBreak.scte35In = WriteUtil.writeHexadecimal(dr.getScte35In());
                                    }
                                    adBreak.id = dr.getID();
                                    adBreak.abBreakLastModifiedTime = new Date().getTime();
                                    mBreaks.put(dr.getID(), adBreak);
                                }
                            }
                            // Keys are copied first because entries are removed during the loop.
                            List<String> removeKeyList = new ArrayList<>(mBreaks.keySet());
                            for (String key : removeKeyList) {
                                // Each range faces three checks in turn: expiry for ranges without
                                // dates or without SCTE-35 data, removal of start-less ranges
                                // whose end has passed, and removal of dated ranges outside the
                                // window.
                                AdBreakRange range = mBreaks.get(key);
                                // List out each criteria to be removed.
                                if ((range.startProgramDate == null && range.endProgramDate == null) || !range.isScte35) {
                                    // Ranges without any dates or without SCTE-35 data are kept only
                                    // for a limited time after their last update.
                                    long retryTimeForUnknowingRangeIds = pref.mMaxUndeterminedAdBreakStayTime >= 0 ?
                                            pref.mMaxUndeterminedAdBreakStayTime :
                                            Math.max(playlistEnd - playlistStart,
                                                    mediaPlaylist.getTargetDuration() > 0 ? mediaPlaylist.getTargetDuration() * 1000L * 30L : 0);
                                    // After an expiry the loop still tests the same range object;
                                    // a second remove of a key no longer present changes nothing.
                                    if (new Date().getTime() >= range.abBreakLastModifiedTime + retryTimeForUnknowingRangeIds) {
                                        mBreaks.remove(key);
                                    }
                                }
                                // A range with only an end date is removed once that end is at
                                // least one target duration before the window start, e.g. window
                                // start P and target 6000 remove ends at or before P-6000;
                                // start-less ranges skip the window checks below.
                                if (range.startProgramDate == null) {
                                    if (range.endProgramDate != null &&
                                            range.endProgramDate.getTime() <= playlistStart - mTargetDuration) {
                                        // ENDDATE has passed.
                                        mBreaks.remove(key);
                                    }
                                    continue;
                                }
                                // The range end is the END-DATE if known, else start plus
                                // duration, else start plus planned duration, and Long.MAX_VALUE
                                // when neither duration is known, which never triggers the first
                                // removal test.
                                long rangeStart = range.startProgramDate.getTime();
                                long rangeEnd;
                                if (range.endProgramDate != null) {
                                    rangeEnd = range.endProgramDate.getTime();
                                } else if (range.duration >= 0) {
                                    rangeEnd = rangeStart + range.duration;
                                } else if (range.plannedDuration < 0) {
                                    rangeEnd = Long.MAX_VALUE;
                                } else {
                                    rangeEnd = rangeStart + range.plannedDuration;
                                }
                                // A range goes when it ends at least one target duration before
                                // the window start, or, for a playlist that is not ongoing, starts
                                // at least one target duration after the window end; e.g. window P
                                // to P+60000 with target 6000 removes an end at P-6000 but keeps
                                // one at P-5999.
                                if (rangeEnd <= playlistStart - mTargetDuration ||
                                        (rangeStart >= playlistEnd + mTargetDuration &&
                                                !mediaPlaylist.isOngoing())) {
                                    // Range lies outside the current playlist window.
                                    mBreaks.remove(key);
                                }
                            }
                        }

                        // The window and live flag are stored for getAvailableAdBreaks and for the
                        // list built on the caller's Looper below.
                        mCurrentPlaylistStart = playlistStart;
                        mCurrentPlaylistEnd = playlistEnd;
                        mIsLive = mediaPlaylist.isOngoing();

                        // Results are posted to the caller's Looper, and the next step is posted
                        // from there back to the handler thread, so a refresh is scheduled only
                        // after the callback has returned.
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStopped) {
                                        return;
                                    }

                                    if (callback != null) {
                                        // The list is built on the caller's thread from the stored
                                        // window, using the map as it stands when the runnable
                                        // runs.
                                        callback.onLiveAdBreaks(
                                                getAvailableAdBreaksInRange(mCurrentPlaylistStart, mCurrentPlaylistEnd, mIsLive));

                                        // onInitReady follows the first onLiveAdBreaks and carries
                                        // this read's duration; later reads skip it once
                                        // scheduleNextRunForLive has set the flag.
                                        if (!mIsFirstPlaylistHandled) {
                                            callback.onInitReady(mIsLive, playlistDuration);
                                        }
                                    }

                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Schedule the next refresh.
                                                if (mIsLive) {
                                                    // A successful live read schedules the regular
                                                    // refresh, which also resets the consecutive error
                                                    // count.
                                                    scheduleNextRunForLive(url, pref, SCHEDULE_NOT_RETRY, callback);
                                                } else {
                                                    // A playlist that is not ongoing is read once and
                                                    // processing stops after its breaks are reported.
                                                    stop();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Get whether this object is started (processing active, but not necessarily downloading).
     * @return Whether this object is started.
     */
    public boolean isStarted() {
        // Plain unsynchronized read of the flag; becomes false again after stop.
        return mStarted;
    }

    /**
     * Get whether this object is stopped (no longer processing).
     * @return Whether this object is stopped.
     */
    public boolean isStopped() {
        // Once true it stays true for this instance.
        return mStopped;
    }

    /**
     * Get all ad breaks at this point of time.
     */
    public List<LiveAdBreak> getAvailableAdBreaks() {
        // Guard against concurrent updates from the handler thread.
        synchronized (mBreaks) {
            // Uses the window and live flag of the last changed playlist; before any read the
            // window is 0 to 0.
            return getAvailableAdBreaksInRange(mCurrentPlaylistStart, mCurrentPlaylistEnd, mIsLive);
        }
    }

    /**
     * Schedules another initial-stage attempt after a failure, spacing attempts by
     * mInitialPlaylistRetryTime from the last planned run and growing the download timeout on each
     * attempt. It runs on the handler thread, posted there by the error paths.
     */
    private void retryGetInitialPlaylist(final String url, final Pref pref, final Callback callback) {
        if (mStopped) {
            return;
        }

        // A retry time of 0 (the setter maps negatives to 0) queues a stop; stop, once it runs,
        // clears the handler queue and sets mStopped.
        if (pref.mInitialPlaylistRetryTime <= 0) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
        }

        // A negative limit disables the check; with a limit of 3, three retries are scheduled and
        // the fourth failure reports TOO_MANY_CONSECUTIVE_ERRORS and stops.
        if (pref.mMaxConsecutiveErrors >= 0 &&
                mConsecutiveErrors >= pref.mMaxConsecutiveErrors) {
            if (mCallingThreadHandler != null) {
                mCallingThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !mStopped) {
                            callback.onError(ERROR.TOO_MANY_CONSECUTIVE_ERRORS, null);
                        }
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override public void run() {
                                    stop();
                                }
                            });
                        }
                    }
                });
            }
            return;
        }

        // The delay is measured from the planned run: scheduled at T with a 4000 retry time, a
        // failure at T+1500 waits 2500 and the new plan is T+4000, while a failure at T+5000
        // retries at once and re-anchors at now. Before any media read the anchor is 0, so the
        // first retry is immediate.
        final long now = new Date().getTime();
        long delay = mScheduledRunTime + pref.mInitialPlaylistRetryTime - now;
        if (delay <= 0) {
            mScheduledRunTime = now;
            delay = 0;
        } else {
            mScheduledRunTime = now + delay;
        }
        // The timeout grows by half the retry time per attempt with the minimum as floor, e.g.
        // retry 4000 and minimum 10000: -1+2000 gives 10000, then 12000, then 14000.
        final long nextTimeoutL = Math.max(mLastTimeout + pref.mInitialPlaylistRetryTime / 2,
                                           pref.mMinDownloadParseTimeout);
        mLastTimeout = nextTimeoutL;
        // Incremented on every scheduled retry, so the limit check above counts the earlier
        // attempts.
        mConsecutiveErrors++;
        if (delay > 0) {
            // Locked like handleMainMediaPlaylist so a concurrent stop cannot null mHandler
            // between the check and the post.
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLastStartTime = new Date().getTime();
                            getInitialPlaylist(url, nextTimeoutL, pref, callback);
                        }
                    }, delay);
                }
            }
        } else {
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLastStartTime = new Date().getTime();
                            getInitialPlaylist(url, nextTimeoutL, pref, callback);
                        }
                    });
                }
            }
        }
    }

    // Next timer value depends on the status.
    private void scheduleNextRunForLive(final String url, final Pref pref, final int status, final Callback callback) {
        // Returns before touching any counter once stopped, so a late failure after stop neither
        // reports nor reschedules.
        if (mStopped) {
            return;
        }

        // Only the two retry statuses can hit the limit; a successful read always schedules
        // normally and resets the count in its branch.
        if (pref.mMaxConsecutiveErrors >= 0 && isRetryStatus(status) &&
                mConsecutiveErrors >= pref.mMaxConsecutiveErrors) {
            if (mCallingThreadHandler != null) {
                mCallingThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !mStopped) {
                            callback.onError(ERROR.TOO_MANY_CONSECUTIVE_ERRORS, null);
                        }
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override public void run() {
                                    stop();
                                }
                            });
                        }
                    }
                });
            }
            return;
        }
        final long timeout;
        final long now = new Date().getTime();
        // Each branch picks a delay from mScheduledRunTime, a download timeout and a new count,
        // then posts playlistIteration, delayed when the delay is positive and directly otherwise.
        switch (status) {
            case SCHEDULE_RETRY_TIMEOUT:
                // A timed-out read is retried half a target duration after its planned run, e.g.
                // target 6000 planned at T and now T+2000 gives a delay of 1000.
                long delayTimeout = mScheduledRunTime + mTargetDuration / 2 - now;
                if (delayTimeout <= 0) {
                    mScheduledRunTime = now;
                    delayTimeout = 0;
                } else {
                    mScheduledRunTime = now + delayTimeout;
                }
                // Grow the timeout by a quarter of the target duration on each timeout.
                timeout = Math.max(mLastTimeout + mTargetDuration / 4, pref.mMinDownloadParseTimeout);
                // The grown timeout is stored for the next step, e.g. target 6000 and minimum
                // 10000 with last timeout 10000 give 11500, then 13000.
                mLastTimeout = timeout;
                // In this branch the status is always a retry code, so the count rises.
                if (isRetryStatus(status)) {
                    mConsecutiveErrors++;
                } else {
                    mConsecutiveErrors = 0;
                }

                // Set in every branch so onInitReady is sent only for the first read.
                mIsFirstPlaylistHandled = true;

                if (delayTimeout > 0) {
                    // Locked on the instance for the same reason as the other posts: stop nulls
                    // mHandler while holding this lock.
                    synchronized (LiveAdBreakLib.this) {
                        if (mHandler != null) {
                            mHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mLastStartTime = new Date().getTime();
                                            playlistIteration(url, timeout,
                                                    pref, callback);
                                        }
                                    }, delayTimeout);
                        }
                    }
                } else {
                    synchronized (LiveAdBreakLib.this) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLastStartTime = new Date().getTime();
                                    playlistIteration(url, timeout,
                                            pref, callback);
                                }
                            });
                        }
                    }
                }
                return;
            // Other failures and unchanged playlists also retry half a target duration after the
            // planned run.
            case SCHEDULE_RETRY_OTHER_ERROR:
                long delayAfterError = mScheduledRunTime + mTargetDuration / 2 - now;
                if (delayAfterError <= 0) {
                    mScheduledRunTime = now;
                    delayAfterError = 0;
                } else {
                    mScheduledRunTime = now + delayAfterError;
                }

                // A fixed timeout replaces any grown one: half the target minus 200, floored at
                // the minimum, e.g. target 6000 gives 2800, raised to 10000 with the default
                // minimum.
                timeout = Math.max(mTargetDuration / 2 + 0 - 200, pref.mMinDownloadParseTimeout);
                mLastTimeout = timeout;
                if (isRetryStatus(status)) {
                    mConsecutiveErrors++;
                } else {
                    mConsecutiveErrors = 0;
                }

                mIsFirstPlaylistHandled = true;

                if (delayAfterError > 0) {
                    synchronized (LiveAdBreakLib.this) {
                        if (mHandler != null) {
                            mHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mLastStartTime = new Date().getTime();
                                            playlistIteration(url, timeout,
                                                    pref, callback);
                                        }
                                    }, delayAfterError);
                        }
                    }
                } else {
                    synchronized (LiveAdBreakLib.this) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLastStartTime = new Date().getTime();
                                    playlistIteration(url, timeout,
                                            pref, callback);
                                }
                            });
                        }
                    }
                }
                return;
            // A successful read waits one target duration from its planned run: planned at T with
            // target 6000 and done at T+1200 waits 4800 and plans T+6000; a read that took 7000
            // starts the next one at once and re-anchors at now.
            case SCHEDULE_NOT_RETRY:
            default:
                long delay = mScheduledRunTime + mTargetDuration - now;
                if (delay > 0) {
                    mScheduledRunTime = now + delay;
                    // Both paths use half the target duration, floored at the minimum, e.g. 3000
                    // raised to 10000 with the defaults.
                    timeout = Math.max(mTargetDuration / 2, pref.mMinDownloadParseTimeout);
                } else {
                    mScheduledRunTime = now;
                    timeout = Math.max(mTargetDuration / 2 + 0, pref.mMinDownloadParseTimeout);
                    delay = 0;
                }
                mLastTimeout = timeout;
                // The default branch also receives unknown status values, which are not retry
                // codes and so reset the count.
                if (isRetryStatus(status)) {
                    mConsecutiveErrors++;
                } else {
                    mConsecutiveErrors = 0;
                }

                mIsFirstPlaylistHandled = true;

                if (delay > 0) {
                    synchronized (LiveAdBreakLib.this) {
                        if (mHandler != null) {
                            mHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mLastStartTime = new Date().getTime();
                                            playlistIteration(url, timeout,
                                                    pref, callback);
                                        }
                                    }, delay);
                        }
                    }
                } else {
                    synchronized (LiveAdBreakLib.this) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLastStartTime = new Date().getTime();
                                    playlistIteration(url, timeout,
                                            pref, callback);
                                }
                            });
                        }
                    }
                }
                return;
        }
    }

    /**
     * Performs one refresh read of the media playlist. The URL is the previous read's final URL,
     * so a redirect carries forward into later reads. A changed or unchanged media playlist goes
     * to handleMainMediaPlaylist; every other outcome sends a warning to the caller's Looper and
     * schedules a retry, without the error callbacks of the initial stage.
     */
    private void playlistIteration(final String url, final long timeout,
                                      final Pref pref, final Callback callback) {
        // Checked before starting a download, since this runs from posted, possibly delayed
        // runnables.
        if (mStopped) {
            return;
        }
        new PlaylistDownloadAndParse(LOGTAG).startDownloadAndParse(url, pref.mMaxRedirect, timeout,
                new PlaylistDownloadAndParse.Callback() {
            @Override
            public void onDone(final Playlist playlist,
                    Map<String, List<String>> headerFields, boolean redirectsLimitReached, final String finalUrl) {
                if (mStopped) {
                    return;
                }

                // Warnings are posted to the caller while the retry is scheduled directly here, so
                // the two are not ordered against each other.
                if (!playlist.isExtended()) {
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) {
                                    callback
                                            .onWarning(WARNING.NOT_EXTENDED_PLAYLIST,
                                                    "Warning URL: " + finalUrl);
                                }
                            }
                        });
                    }
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                    return;
                }
                // A master playlist at refresh time is not followed as in the initial stage; it is
                // only warned about and retried.
                if (playlist.hasMasterPlaylist()) {
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) {
                                    callback
                                            .onWarning(WARNING.NOT_MEDIA_PLAYLIST,
                                                    "Warning URL: " + finalUrl);
                                }
                            }
                        });
                    }
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                    return;
                }
                // handleMainMediaPlaylist posts its own runnable, which later schedules the next
                // read or stops.
                if (playlist.hasMediaPlaylist()) {
                    mMainMediaPlaylistUrl = finalUrl;
                    handleMainMediaPlaylist(playlist, finalUrl, pref, callback);
                    return;
                }
                // Extended but neither master nor media is reported with the non-extended warning.
                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onWarning(WARNING.NOT_EXTENDED_PLAYLIST,
                                        "Warning URL: " + finalUrl);
                            }
                        }
                    });
                }
                scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
            }

            // HTTP errors are retried with the fixed-timeout status, not the growing one.
            @Override
            public void onHTTPError(final int error,
                    boolean redirectsLimitReached, final String finalUrl) {
                if (mStopped) {
                    return;
                }

                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onWarning(WARNING.DOWNLOAD_HTTP_ERROR,
                                        "Warning URL: " + finalUrl + ", HTTP status: " + error);
                            }
                        }
                    });
                }
                scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
            }

            // Only a TIMEOUT error selects the retry whose timeout grows; all other download or
            // parse errors use the fixed timeout.
            @Override
            public void onOtherError(final PlaylistDownloadAndParse.ERROR error, final String errorMessage,
                    boolean redirectsLimitReached, final String finalUrl) {
                if (mStopped) {
                    return;
                }

                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) {
                                callback.onWarning(WARNING.DOWNLOAD_PARSE_OTHER_ERROR,
                                        "Warning URL: " + finalUrl +
                                                ", Error: " + error.name() + ", Message: " + errorMessage);
                            }
                        }
                    });
                }
                if (error.equals(PlaylistDownloadAndParse.ERROR.TIMEOUT)) {
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_TIMEOUT, callback);
                } else {
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                }
            }
        });
    }

    /**
     * Stop processing and quit the internal thread. Subsequent calls do nothing.
     */
    public synchronized void stop() {
        // Only the first call after a start does anything; later calls and calls on a
        // never-started object return at once.
        if (mStarted && !mStopped) {
            mStarted = false;

            // Set before the handler is cleared so runnables already executing see it and return
            // at their next check.
            mStopped = true;

            synchronized (sActiveLibs) {
                sActiveLibs.remove(this);
            }

            if (mHandler != null) {
                // Removes every pending runnable, including delayed refreshes and retries, before
                // the quit is queued.
                mHandler.removeCallbacksAndMessages(null);
                // The quit is itself posted, so it runs on the handler thread after any runnable
                // already executing there returns; it locks the instance because it clears
                // mHandlerThread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LiveAdBreakLib.this) {
                            // quitSafely is available only from API level 18; older devices use
                            // quit.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mHandlerThread.quitSafely();
                            } else {
                                mHandlerThread.quit();
                            }
                            mHandlerThread = null;
                        }
                    }
                });
                // Cleared at once so every later post attempt, all of which check for null, is
                // skipped.
                mHandler = null;
            }
        }
    }

    /**
     * Stop all libraries. See [LiveAdBreakLib.stop] for more details.
     */
    public static void stopAll() {
        // Works on a snapshot, so instances started during the loop are not stopped by this call.
        List<LiveAdBreakLib> liveAdBreakLibs;
        synchronized (sActiveLibs) {
            // stop() removes the object from sActiveLibs, so the loop runs over a copy. The list
            // lock is released before stopping, as stop() takes the instance lock first.
            liveAdBreakLibs = new ArrayList<>(sActiveLibs);
        }
        for (LiveAdBreakLib liveAdBreakLib : liveAdBreakLibs) {
            liveAdBreakLib.stop();
        }
        // Clears only the local copy; the registry is emptied by each stop call.
        liveAdBreakLibs.clear();
    }

    // Tracked state of one date range.
    private class AdBreakRange{
        /**
         * Start of the range; null until a START-DATE is seen or it can be derived from end and
         * duration.
         */
        private Date startProgramDate = null;
        /**
         * End of the range; set from END-DATE or derived from start plus duration.
         */
        private Date endProgramDate = null;
        /**
         * Duration in milliseconds, -1 when unknown; updated only by positive values or by an
         * END-DATE with a known start.
         */
        private long duration = -1;
        /**
         * Planned duration in milliseconds, -1 when unknown; used for the end when neither
         * END-DATE nor duration is known.
         */
        private long plannedDuration = -1;
        private String id = null;
        /**
         * Wall-clock time of the last merge; every range gets a real value before it enters the
         * map.
         */
        private long abBreakLastModifiedTime = Long.MIN_VALUE;
        /**
         * Set when SCTE-35-OUT was seen; isScte35 is set when either OUT or IN was seen, and only
         * ranges with isScte35 are reported.
         */
        private boolean hasScte35Out = false;
        private boolean isScte35 = false;
        /**
         * Hex strings of the SCTE-35 attributes from the latest read that carried them, or null.
         */
        private String scte35In = null;
        private String scte35Out = null;
    }

    /**
     * Builds the reported list from ranges with SCTE-35 data that overlap the window from start to
     * end, then sorts it. Ranges with both dates use a half-open overlap test, e.g. window P to
     * P+60000 keeps a break ending at P+1 but drops one ending at P. Start-only breaks use planned
     * duration when known, and end-only breaks without a positive planned duration are reported
     * with no window test.
     */
    private List<LiveAdBreak> getAvailableAdBreaksInRange(long start, final long end, final boolean isOngoing) {
        List<LiveAdBreak> adBreaks = new ArrayList<>();
        for (AdBreakRange breakRange : mBreaks.values()) {
            // Missing dates become the extreme long values so the comparisons below treat them as
            // unbounded.
            final long abStart = breakRange.startProgramDate != null ? breakRange.startProgramDate.getTime() : Long.MIN_VALUE;
            final long abEnd = breakRange.endProgramDate != null ? breakRange.endProgramDate.getTime() : Long.MAX_VALUE;
            if (breakRange.isScte35) {
                if (breakRange.startProgramDate != null) {
                    if (breakRange.endProgramDate != null) {
                        if (abStart < end && abEnd > start) {
                            adBreaks.add(new LiveAdBreak(breakRange.startProgramDate, breakRange.endProgramDate, breakRange.id, breakRange.scte35Out, breakRange.scte35In));
                        }
                    } else {
                        // With start and planned duration the end is derived, e.g. start P+50000
                        // with planned 30000 in window P to P+60000 is reported ending at P+80000.
                        if (breakRange.plannedDuration >= 0) {
                            if (abStart < end && abStart + breakRange.plannedDuration > start) {
                                adBreaks.add(new LiveAdBreak(breakRange.startProgramDate, new Date(abStart + breakRange.plannedDuration), breakRange.id, breakRange.scte35Out, breakRange.scte35In));
                            }
                        } else {
                            // With neither end nor planned duration the break is open-ended and
                            // reported with a null end when it starts before the window end.
                            if (abStart < end) {
                                adBreaks.add(new LiveAdBreak(breakRange.startProgramDate, null, breakRange.id, breakRange.scte35Out, breakRange.scte35In));
                            }
                        }
                    }
                } else {
                    // An end with a positive planned duration yields a derived start, e.g. end E
                    // with planned 20000 gives E-20000, and a normal overlap test.
                    if (breakRange.endProgramDate != null && breakRange.plannedDuration > 0) {
                        if (abEnd > start && abEnd - breakRange.plannedDuration < end) {
                            adBreaks.add(new LiveAdBreak(new Date(abEnd - breakRange.plannedDuration), breakRange.endProgramDate, breakRange.id, breakRange.scte35Out, breakRange.scte35In));
                        }
                    } else {
                        // Ranges with neither start nor end are skipped here even when they carry
                        // SCTE-35 data.
                        if (breakRange.endProgramDate != null) {
                            adBreaks.add(new LiveAdBreak(null, breakRange.endProgramDate, breakRange.id, breakRange.scte35Out, breakRange.scte35In));
                        }
                    }
                }
            }
        }

        // Orders breaks without a start first, then by ascending start; for equal starts a break
        // without an end goes after one with an end.
        Collections.sort(adBreaks, new Comparator<LiveAdBreak>() {
            @Override
            public int compare(LiveAdBreak rOne, LiveAdBreak rTwo) {
                if (rOne.startProgramDate == null) {
                    // Regardless of their dateRangeIds, the ENDDATE-only ones should always be first.
                    return -1;
                }
                if (rTwo.startProgramDate == null) {
                    // Regardless of their dateRangeIds, the ENDDATE-only ones should always be first.
                    return 1;
                }
                // Ascending order of start dates.
                long oneStartTime = rOne.startProgramDate.getTime(),
                        twoStartTime = rTwo.startProgramDate.getTime();
                // Start dates are compared as raw milliseconds, so dates that differ only below a
                // second still order correctly.
                if (oneStartTime < twoStartTime) {
                    return -1;
                } else if (oneStartTime > twoStartTime) {
                    return 1;
                } else {
                    // Both STARTDATEs are identical, attempt ENDDATE.
                    if (rTwo.endProgramDate == null) {
                        // Ranges without ENDDATE come last.
                        return -1;
                    }
                    if (rOne.endProgramDate == null) {
                        // Ranges without ENDDATE come last.
                        return 1;
                    }
                    // Same start date with both end dates known: not ordered further.
                    return -1;
                }
            }
        });
        return adBreaks;
    }

    /**
     * True for the timeout and other-error statuses, which raise mConsecutiveErrors;
     * SCHEDULE_NOT_RETRY and unknown values reset it.
     */
    private boolean isRetryStatus(int status) {
        return status == SCHEDULE_RETRY_TIMEOUT || status == SCHEDULE_RETRY_OTHER_ERROR;
    }

    /**
     * Class for callbacks. All methods are called on the same Looper as the Looper which
     * the LiveAdBreakLib object's start call is made in.
     */
    public interface Callback {
        /**
         * Called with warning detail. Encountering warnings does not automatically end playlist
         * processing.
         * @param warning Warning value.
         * @param warningMessage Supplementary warning message, may be <code>null</code>.
         */
        void onWarning(WARNING warning, String warningMessage);

        /**
         * Called with error detail. Encountering certain errors (not all) automatically
         * end playlist processing.
         * @param error Error value.
         * @param handlingAdvice Supplementary error message, may be <code>null</code>.
         */
        void onError(ERROR error, String handlingAdvice);

        /**
         * Called once when the first media playlist has been read.
         * @param isLive Whether the input playlist is a live playlist, detected at runtime.
         * @param initialPlaylistLength Duration of the first media playlist in milliseconds.
         */
        void onInitReady(boolean isLive, long initialPlaylistLength);

        /**
         * Called with the ad breaks available in the current media playlist after each
         * successful read. Consecutive calls may contain the same ad breaks.
         *
         * @param liveAdBreaks The list of detected ad breaks.
         */
        void onLiveAdBreaks(List<LiveAdBreak> liveAdBreaks);
    }

    /**
     * Warning codes for use in onWarning listener (none of which automatically ends processing of
     * playlists).
     */
    public enum WARNING {
        /**
         * A playlist has become non-master non-media playlist.
         */
        NOT_EXTENDED_PLAYLIST,

        /**
         * A master playlist was received where a media playlist was expected. Retry scheduled.
         * Additional warning message contains the URL.
         */
        NOT_MEDIA_PLAYLIST,

        /**
         * Playlist has returned an error status according to HTTP standards. Retry scheduled.
         * Additional warning message contains the URL and the HTTP status code.
         */
        DOWNLOAD_HTTP_ERROR,

        /**
         * Playlist cannot be successfully downloaded or parsed. Retry scheduled.
         * Additional warning message contains the URL, the error name and the error message.
         */
        DOWNLOAD_PARSE_OTHER_ERROR,

        /**
         * A playlist with ongoing event is updated, but its segment entries are not changed.
         * Application will try again at the next scheduled time. Additional warning message contains
         * the playlist URL.
         */
        LIVE_EVENT_PLAYLIST_NOT_UPDATED,

        /**
         * Playlist has taken too much time to download and parse. Retry scheduled.
         */
        RESPONSE_TOO_SLOW,
    }

    /**
     * Error codes for use in onError listener.
     */
    public enum ERROR {
        /**
         * The object has already been started.
         */
        ALREADY_STARTED,

        /**
         * The initial playlist downloaded turns out to be non-master non-media playlist.
         * Additional message contains the URL.
         */
        INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST,

        /**
         * The initial playlist download returned an error status according to HTTP standards.
         * Additional message contains the URL and the HTTP status code.
         */
        INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR,

        /**
         * The initial playlist cannot be successfully downloaded or parsed.
         */
        INITIAL_PLAYLIST_DOWNLOAD_PARSE_OTHER_ERROR,

        /**
         * Playlist has returned too many errors consecutively; processing is stopped.
         */
        TOO_MANY_CONSECUTIVE_ERRORS,

        /**
         * The master playlist read from the initial playlist stage contains no usable
         * media playlist URI.
         * Additional message contains the URL of the master playlist.
         */
        MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS,

        /**
         * A playlist referenced by the master playlist turned out to be another master playlist.
         * Additional message contains the URL of that playlist.
         */
        MASTER_PLAYLIST_UNEXPECTED,
    }

    /**
     * Preferences for processing. All values can be set through the provided methods.
     * Times are in milliseconds.
     */
    public static class Pref {
        /**
         * Maximum number of redirects to be followed.
         */
        int mMaxRedirect = DEFAULT_MAX_REDIRECT;
        /**
         * For date ranges without any dates or without SCTE-35 data, how long they are kept after
         * their last update. Default to 30 minutes. When disabled (-1), the larger of the playlist
         * duration and 30 times the target duration is used.
         */
        long mMaxUndeterminedAdBreakStayTime = DEFAULT_MAX_UNDETERMINED_ADBREAK_STAY_TIME;

        /**
         * Timeout for downloading and parsing the initial playlist; raised to
         * mMinDownloadParseTimeout if smaller. -1 disables the timeout.
         */
        long mInitialDownloadParseTimeout = DEFAULT_INITIAL_DOWNLOAD_PARSE_TIMEOUT;

        /**
         * Lower bound for all download and parse timeouts.
         */
        long mMinDownloadParseTimeout = DEFAULT_MIN_DOWNLOAD_PARSE_TIMEOUT;

        /**
         * Maximum number of consecutive errors before processing stops.
         * Default to -1 (to disable).
         */
        int mMaxConsecutiveErrors = DEFAULT_MAX_CONSECUTIVE_ERRORS;

        /**
         * Delay between retries of reading the initial playlist after an error.
         * 0 stops processing instead of retrying.
         * Default to 4 seconds.
         */
        long mInitialPlaylistRetryTime = DEFAULT_INITIAL_PLAYLIST_RETRY_TIME;

        public Pref() {
        }

        /**
         * A negative limit disables the consecutive-error check in both retry paths.
         */
        public static final int DEFAULT_MAX_CONSECUTIVE_ERRORS = -1;
        public static final int DEFAULT_MAX_REDIRECT = 5;
        /**
         * Milliseconds, i.e. 10 seconds; at use the effective timeout is the larger of this and
         * the minimum.
         */
        public static final long DEFAULT_INITIAL_DOWNLOAD_PARSE_TIMEOUT = 10000;
        /**
         * Milliseconds between planned initial-stage attempts, i.e. 4 seconds.
         */
        public static final long DEFAULT_INITIAL_PLAYLIST_RETRY_TIME = 4000;
        /**
         * 1800000 milliseconds is 30 minutes.
         */
        public static final long DEFAULT_MAX_UNDETERMINED_ADBREAK_STAY_TIME = 1800000;
        /**
         * Floor for every download timeout, initial and live, i.e. 10 seconds.
         */
        public static final long DEFAULT_MIN_DOWNLOAD_PARSE_TIMEOUT = 10000;

        /**
         * Any negative value restores the default of -1, which disables the limit; 0 makes the
         * first retry check fail and stop.
         */
        public Pref setMaxConsecutiveErrors(int maxConsecutiveErrors) {
            if (maxConsecutiveErrors >= 0) {
                mMaxConsecutiveErrors = maxConsecutiveErrors;
            } else {
                mMaxConsecutiveErrors = DEFAULT_MAX_CONSECUTIVE_ERRORS;
            }
            return this;
        }

        /**
         * Zero or negative values become 0; the value is handed unchanged to
         * PlaylistDownloadAndParse.
         */
        public Pref setMaxRedirect(int maxRedirect) {
            if (maxRedirect > 0) {
                mMaxRedirect = maxRedirect;
            } else {
                mMaxRedirect = 0;
            }
            return this;
        }

        /**
         * 0 is stored as given and later raised to the minimum; any negative value becomes -1,
         * meaning no timeout.
         */
        public Pref setInitialDownloadParseTimeout(long initialDownloadParseTimeout) {
            if (initialDownloadParseTimeout >= 0) {
                mInitialDownloadParseTimeout = initialDownloadParseTimeout;
            } else {
                mInitialDownloadParseTimeout = -1;
            }
            return this;
        }

        /**
         * Zero or negative values become 0, which makes any initial-stage failure stop processing
         * instead of retrying.
         */
        public Pref setInitialPlaylistRetryTime(long initialPlaylistRetryTime) {
            if (initialPlaylistRetryTime > 0) {
                mInitialPlaylistRetryTime = initialPlaylistRetryTime;
            } else {
                mInitialPlaylistRetryTime = 0;
            }
            return this;
        }

        /**
         * Zero or negative values are ignored and the previous minimum stays.
         */
        public Pref setMinDownloadParseTimeout(long minDownloadParseTimeout) {
            if (minDownloadParseTimeout > 0) {
                mMinDownloadParseTimeout = minDownloadParseTimeout;
            }
            return this;
        }

        /**
         * Zero or negative values become -1, which selects the computed fallback of window length
         * or 30 target durations.
         */
        public Pref setMaxUndeterminedAdBreakStayTime(long maxUndeterminedAdBreakStayTime) {
            if (maxUndeterminedAdBreakStayTime > 0) {
                mMaxUndeterminedAdBreakStayTime = maxUndeterminedAdBreakStayTime;
            } else {
                mMaxUndeterminedAdBreakStayTime = -1;
            }
            return this;
        }
    }

    /**
     * Ad break structure. Only contains ad breaks of which it is for sure that it has SCTE-35 data.
     */
    public final static class LiveAdBreak {
        /**
         * Leaves all fields null.
         */
        public LiveAdBreak() {
        }

        /**
         * Stores the given values as passed; any of them may be null, e.g. the start of an
         * end-only break or the end of an open-ended one.
         */
        public LiveAdBreak(Date startProgramDate, Date endProgramDate,
                String dateRangeId, String scte35Out, String scte35In) {
            this.startProgramDate = startProgramDate;
            this.endProgramDate = endProgramDate;
            this.dateRangeId = dateRangeId;
            this.scte35Out = scte35Out;
            this.scte35In = scte35In;
        }

        /**
         * May be null when only the end date is known.
         */
        Date startProgramDate;
        /**
         * Null for an open-ended break whose end and planned duration are unknown.
         */
        Date endProgramDate;
        /**
         * The EXT-X-DATERANGE ID the break was built from.
         */
        String dateRangeId;
        /**
         * Hex text of the SCTE-35-OUT and SCTE-35-IN attributes; either may be null.
         */
        String scte35Out;
        String scte35In;

        public Date getStartProgramDate() {
            return startProgramDate;
        }

        public Date getEndProgramDate() {
            return endProgramDate;
        }

        public String getDateRangeId() {
            return dateRangeId;
        }

        public String getScte35Out() {
            return scte35Out;
        }

        public String getScte35In() {
            return scte35In;
        }

        @Override
        public String toString() {
            // Null fields print as the text null inside the quotes.
            return "[LiveAdBreak \"" + dateRangeId + "\" \"" + startProgramDate + "\" \"" + endProgramDate + "\" \"" + scte35Out + "\" \"" + scte35In + "\"]";
        }

        @Override
        public boolean equals(Object obj) {
            // Also covers null, since instanceof is false for it.
            if (!(obj instanceof LiveAdBreak)) {
                return false;
            }
            LiveAdBreak another = (LiveAdBreak) obj;
            // Each field matches when both are null or both are set and equal; dates are compared
            // by their millisecond value, so a null start never equals a set one.
            if ((startProgramDate != null || another.startProgramDate != null) && !(startProgramDate != null && another.startProgramDate != null
                    && startProgramDate.getTime() == another.startProgramDate.getTime())) {
                return false;
            }
            if ((endProgramDate != null || another.endProgramDate != null) && !(endProgramDate != null && another.endProgramDate != null
                    && endProgramDate.getTime() == another.endProgramDate.getTime())) {
                return false;
            }
            if ((dateRangeId != null || another.dateRangeId != null) &&
                    !(dateRangeId != null && dateRangeId.equals(another.dateRangeId))) {
                return false;
            }
            if ((scte35Out != null || another.scte35Out != null) &&
                    !(scte35Out != null && scte35Out.equals(another.scte35Out))) {
                return false;
            }
            if ((scte35In != null || another.scte35In != null) &&
                    !(scte35In != null && scte35In.equals(another.scte35In))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Date.hashCode() depends only on the millisecond value, matching equals().
            int result = startProgramDate != null ? startProgramDate.hashCode() : 0;
            // Combines the fields with the usual multiply-by-31 scheme, with 0 for a null field,
            // so equal breaks give equal hashes.
            result = 31 * result + (endProgramDate != null ? endProgramDate.hashCode() : 0);
            result = 31 * result + (dateRangeId != null ? dateRangeId.hashCode() : 0);
            result = 31 * result + (scte35Out != null ? scte35Out.hashCode() : 0);
            result = 31 * result + (scte35In != null ? scte35In.hashCode() : 0);
            return result;
        }
    }
}
