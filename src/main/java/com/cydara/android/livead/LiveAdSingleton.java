/*
 * Turns the live ad breaks that LiveAdBreakLib reports for a stream URL into ad events for a
 * player fragment: new U-shape, new or inserted midroll, Gis span, cancel and seek. Break lists
 * arrive through the library callback or through updateAdBreak. Each list is scanned on a fresh
 * LiveAdThread against the player's program date time. timeShift resolves forward seeks inline and
 * passes backward seeks to the same kind of scan. Scans post Message objects to one LiveAdHandler,
 * which decodes the SCTE-35 cues and calls the single LiveAdCallback. The last announced U-shape,
 * midroll and Gis span are kept in shared fields for deduping, and init(fragment) must run before
 * setUrlAndStart will start anything.
 */
package com.cydara.android.livead;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cydara.android.livead.pojos.SpliceCommand;
import com.cydara.android.livead.pojos.SpliceInsert;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.Date;
import java.util.List;

/**
 * Process-wide instance obtained through getInstance. Its fields are read and written by
 * LiveAdThread workers, by LiveAdHandler and by the calling thread.
 */
public class LiveAdSingleton {

    private static final String TAG = "LiveAdSingleton";
    /**
     * Created with the no-argument Handler constructor while getInstance builds the instance, so
     * it binds to that thread's Looper. Every callback in this class is invoked from handleMessage
     * on that thread.
     */
    private LiveAdHandler mHandler = new LiveAdHandler();
    /**
     * Static field, so setLiveAdCallback, startAdBreak and stop all change the one receiver that
     * LiveAdHandler uses. After stop sets it to null, handled messages call nothing.
     */
    private static LiveAdCallback mCallback;
    private static LiveAdSingleton mInstance;
    /**
     * Latest list from the library or from updateAdBreak. The U-shape search stops at the first
     * break that ends after the target time, so the list is read as ordered by program date.
     */
    private List<LiveAdBreakLib.LiveAdBreak> mLiveAdBreakList;
    /**
     * In cues that decoded to SpliceInsert, one slot per break of the list last scanned by
     * LiveAdThread, with null where a cue does not decode that way. timeShift reads slot index-1
     * from it to learn whether the previous break was Gis, so it reflects the previous scan's
     * list.
     */
    private SpliceInsert[] mSpliceInsertArray;
    private LiveAdBreakLib mLiveAdBreakLib;

    /**
     * While true, LiveAdThread skips the new-midroll path; an insert-midroll on seek still goes
     * through. lock and unlock set it, and timeShift, stop, init and setUrlAndStart clear it.
     */
    private boolean hasLock = false;
    private boolean mStopped = false;

    private BaseVideoPlayerFragment mFragment;

    /**
     * mDfn, mPartNumber and mUShapeEndProgramDate hold the last U-shape announced, and a scan
     * posts a new U-shape only when one of the three differs. init and setUrlAndStart set the
     * numbers to -1, while onLiveAdEnd sets them to 0.
     */
    private Long mDfn;
    private Date mUShapeEndProgramDate;
    private Integer mPartNumber;
    /**
     * Start and end of the last midroll posted, after any Gis widening. A scan skips the midroll
     * target when its dates equal these, and timeShift clears them so that a seek can announce the
     * same break again.
     */
    private Date mMidrollStartProgramDate;
    private Date mMidrollEndProgramDate;
    /**
     * mGisStartProgramDate is the end of the U-shape break that opened the current Gis span, and
     * it keeps the same Gis event from being posted twice. mGisEndProgramDate is where that span
     * is taken to end.
     */
    private Date mGisEndProgramDate;
    private Date mGisStartProgramDate;
    /**
     * Out cue of a break reached by getEndProgramDateForGis. For midroll messages, LiveAdHandler
     * reports this cue's dfn, part and revert values instead of those of the message's own break,
     * then clears the field.
     */
    private String mProgramScte35OutAfterGis = null;
    /**
     * Stream URL given to LiveAdBreakLib.start, kept so that startAdBreak can restart the library
     * with a new callback.
     */
    private String mUrl;
    /**
     * Date range id of the break last announced as U-shape. Together with mNextDateRangeId it
     * makes the cancel event fire once for each following break whose start the reference time has
     * passed.
     */
    private String mPreviousTargetDateRangeId;
    private String mNextDateRangeId;

    /**
     * Bundle keys for the times carried in midroll and Gis messages, all epoch milliseconds from
     * Date.getTime or the player date time.
     */
    private static final String ARG_PLAYER_CURRENT_TIME = "ARG_PLAYER_CURRENT_TIME";
    private static final String ARG_AD_START_TIME = "ARG_AD_START_TIME";
    private static final String ARG_AD_END_TIME = "ARG_AD_END_TIME";

    /**
     * Message.what codes sent from the scans to LiveAdHandler, one for each LiveAdCallback method.
     */
    private static final int STATUS_CANCEL_LIVE_AD = 1;
    private static final int STATUS_NEW_U_SHAPE = 2;
    private static final int STATUS_NEW_MIDROLL = 3;
    private static final int STATUS_INSERT_MIDROLL = 4;
    private static final int STATUS_SEEK = 5;
    private static final int STATUS_GIS = 6;

    /**
     * Stores the fragment whose player supplies the program date time and whose controller decides
     * live mode. A null argument is ignored, so this cannot clear the fragment; stop does that.
     */
    public void init(BaseVideoPlayerFragment fragment) {
        if (fragment != null) {
            this.mFragment = fragment;
        }
    }

    /**
     * Creates the one instance lazily under a class lock. The first caller's thread also provides
     * the Looper that mHandler is bound to.
     */
    public static LiveAdSingleton getInstance() {
        synchronized (LiveAdSingleton.class) {
            if (mInstance == null) {
                mInstance = new LiveAdSingleton();
            }
            return mInstance;
        }
    }

    /**
     * Resets the U-shape trackers to -1 and clears the lock before starting, so the trackers hold
     * a sentinel rather than values from an earlier stream. Does nothing if the URL, the callback
     * or the stored fragment is null.
     */
    public void setUrlAndStart(String url, LiveAdCallback callback) {
        if (url != null && callback != null && mFragment != null) {
            this.mUrl = url;
            this.mDfn = -1L;
            this.mPartNumber = -1;
            this.hasLock = false;
            this.mStopped = false;
            startAdBreak(callback);
        }
    }

    /**
     * Any started library instance is stopped before a new one starts on mUrl, so only the newest
     * instance delivers breaks. Each onLiveAdBreaks call replaces the stored list and starts a
     * non-seek scan. When no player is attached, the list is only stored.
     */
    public void startAdBreak(LiveAdCallback callback) {
        if (mLiveAdBreakLib != null && mLiveAdBreakLib.isStarted()) {
            mLiveAdBreakLib.stop();
        }
        this.mCallback = callback;
        mLiveAdBreakLib = new LiveAdBreakLib();
        mLiveAdBreakLib.start(mUrl, null, new LiveAdBreakLib.Callback() {
            @Override public void onInitReady(boolean isLive, long initialPlaylistLength) {}

            @Override
            public void onLiveAdBreaks(List<LiveAdBreakLib.LiveAdBreak> liveAdBreaks) {
                mLiveAdBreakList = liveAdBreaks;
                if (mFragment != null && mFragment.getPlayer() != null) {
                    // The scan is pinned to the player date time at the moment the list is
                    // delivered, not the moment the thread runs.
                    LiveAdThread liveAdThread = new LiveAdThread(false, -1, mFragment.getPlayer().getCurrentDateTime(), liveAdBreaks);
                    liveAdThread.start();
                }
            }

            // Library errors and warnings are only logged; the callback is not told.
            @Override
            public void onError(LiveAdBreakLib.ERROR error, String message) {
                Log.e(TAG, "mLiveAdBreakLib.start onError: " + error + " " + message);
            }

            @Override
            public void onWarning(LiveAdBreakLib.WARNING warning, String message) {
                Log.w(TAG, "mLiveAdBreakLib.start onWarning: " + warning + " " + message);
            }
        });
    }

    /**
     * Replaces the shared callback without restarting the library, and returns the stored instance
     * for chaining.
     */
    public LiveAdSingleton setLiveAdCallback(LiveAdCallback callback) {
        this.mCallback = callback;
        return mInstance;
    }

    /**
     * Resets only the U-shape numbers and the lock flags. Midroll and Gis state and the running
     * library stay as they are.
     */
    public void init() {
        mDfn = -1L;
        mPartNumber = -1;

        hasLock = false;
        mStopped = false;
    }

    /**
     * Follows the same path as the library's onLiveAdBreaks: it replaces the list and scans at the
     * player's current date time on a new thread.
     */
    public void updateAdBreak(List<LiveAdBreakLib.LiveAdBreak> liveAdBreakList) {
        mLiveAdBreakList = liveAdBreakList;
        if (mFragment != null && mFragment.getPlayer() != null) {
            LiveAdThread liveAdThread = new LiveAdThread(false, -1, mFragment.getPlayer().getCurrentDateTime(), liveAdBreakList);
            liveAdThread.start();
        }
    }

    public void onLiveAdStart() {
    }

    /**
     * Clears every stored U-shape, midroll and Gis value, so the next scan posts events again for
     * breaks it had already reported. The numbers reset to 0 here, whereas init uses -1.
     */
    public void onLiveAdEnd() {
        mPreviousTargetDateRangeId = "";
        mDfn = 0L;
        mUShapeEndProgramDate = null;
        mPartNumber = 0;
        mMidrollStartProgramDate = null;
        mMidrollEndProgramDate = null;
        mGisEndProgramDate = null;
        mGisStartProgramDate = null;
        mProgramScte35OutAfterGis = null;
        mNextDateRangeId = "";
    }

    /**
     * This drops the reference to the list without changing it, so a LiveAdThread that is still
     * using it can finish its pass. Pending handler messages are dropped, so no callback fires
     * after stop.
     */
    public void stop() {
        // The library reference is cleared only when the library is still started; an instance
        // that is set but not started keeps its reference.
        if (mLiveAdBreakLib != null && mLiveAdBreakLib.isStarted()) {
            mLiveAdBreakLib.stop();
            mLiveAdBreakLib = null;
        }
        if (mLiveAdBreakList != null) {
            mLiveAdBreakList = null;
        }
        mStopped = true;
        // With the URL and fragment cleared, init(fragment) must be called again before
        // setUrlAndStart will do anything.
        mUrl = null;
        mFragment = null;
        mCallback = null;
        hasLock = false;
        // removeCallbacksAndMessages(null) removes every pending message and posted runnable for
        // this handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void lock() {
        hasLock = true;
    }

    public void unlock() {
        hasLock = false;
    }

    /**
     * Forward seeks, where the target is at or after the player's current date time, are resolved
     * here on the caller's thread. Backward seeks go to a LiveAdThread scan with isTimeShift set.
     * Either path ends in an insert-midroll or a seek event.
     */
    public void timeShift(final long seekTime) {
        // Returns without posting anything when there is no fragment or when the player reports
        // date time 0.
        if (!(mFragment != null && mFragment.getPlayer().getCurrentDateTime() != 0)) {
            return;
        }
        // Midroll and Gis trackers are cleared so the seek's result is posted even when it repeats
        // the last announced dates. The lock is released as well.
        mMidrollStartProgramDate = null;
        mMidrollEndProgramDate = null;
        mGisEndProgramDate = null;
        mGisStartProgramDate = null;
        mProgramScte35OutAfterGis = null;
        hasLock = false;
        // With no breaks known, the seek is reported as it is.
        if (mLiveAdBreakList == null || mLiveAdBreakList.size() == 0) {
            LogUtils.log(TAG, "onSeek: " + new Date(seekTime));

            Message message = new Message();
            message.what = STATUS_SEEK;
            message.obj = seekTime;

            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
            return;
        }
        // Forward branch, which also covers a target equal to the current time.
        if (mFragment.getPlayer().getCurrentDateTime() <= seekTime) {
            Date startDate = new Date(mFragment.getPlayer().getCurrentDateTime());
            Date endDate = new Date(seekTime);
            LiveAdBreakLib.LiveAdBreak crossedAdBreak = null;

            int crossedAdBreakIndex = 0;
            int index = 0;
            boolean isCrossedAdBreak = false;
            boolean isInAdBreak = false;

            Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = null;
            SpliceCommand splicer = null;
            // Walks the breaks in order. crossedAdBreak ends up as the last break whose start lies
            // strictly between the current time and the target, and the walk stops at the first
            // break that strictly contains the target. Example: current 10:00, target 10:20,
            // breaks 10:05-10:07 and 10:15-10:25. The first break is crossed at index 0, the
            // second overwrites it at index 1 and contains the target, so an insert-midroll for
            // 10:15-10:25 is posted.
            for (LiveAdBreakLib.LiveAdBreak liveAdBreak : mLiveAdBreakList) {
                if (liveAdBreak.getStartProgramDate().after(startDate) && liveAdBreak.getStartProgramDate().before(endDate)) {
                    crossedAdBreak = liveAdBreak;
                    isCrossedAdBreak = true;
                    crossedAdBreakIndex = index;
                }
                liveAdDecodeResult = null;
                // The out cue is decoded here, and revertProgram 1 in its result is what marks the
                // break as Gis in the checks below.
                splicer = Scte35Decoder.decode(liveAdBreak.getScte35Out());
                if (splicer != null && splicer instanceof SpliceInsert) {
                    liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber((SpliceInsert) splicer);
                }

                // The comparisons are strict, so a target exactly on a break's start or end is not
                // inside that break.
                if (endDate.after(liveAdBreak.getStartProgramDate()) && endDate.before(liveAdBreak.getEndProgramDate())) {
                    LogUtils.log(TAG, "onInsertMidroll: " + liveAdBreak.getStartProgramDate() + liveAdBreak.getEndProgramDate());

                    mMidrollStartProgramDate = liveAdBreak.getStartProgramDate();
                    mMidrollEndProgramDate = liveAdBreak.getEndProgramDate();
                    // If the out cue did not decode, the break's own dates are kept. If the break
                    // is Gis, the end moves to the end found by getEndProgramDateForGis when later
                    // breaks exist, or else to a fixed 10800000 ms (three hours) past the start.
                    // The start then moves back to the first break of the Gis run.
                    if (liveAdDecodeResult != null) {
                        if (liveAdDecodeResult.getRevertProgram() == 1) {
                            LogUtils.log(TAG, "onGis Forward seeking inAdBreak insert ad is gis");
                            if (mLiveAdBreakList.size() > index + 1) {
                                Date endProgramDateForGis = getEndProgramDateForGis(index, mLiveAdBreakList);
                                if (endProgramDateForGis != null) {
                                    mMidrollEndProgramDate = endProgramDateForGis;
                                }
                            } else {
                                mMidrollEndProgramDate = new Date(mMidrollStartProgramDate.getTime() + 10800000);
                            }
                            Date startProgramDateForGis = getStartProgramDateForGis(index, mLiveAdBreakList);
                            if (startProgramDateForGis != null) {
                                mMidrollStartProgramDate = startProgramDateForGis;
                            }
                        } else {
                            // Break not Gis but previous in cue Gis: only the start moves back, so
                            // the midroll covers that Gis run plus this break. Exceptions are
                            // printed; start unchanged.
                            try {
                                LogUtils.log(TAG, "onGis Forward seeking inAdBreak insert ad is not gis");
                                if (!(mSpliceInsertArray == null || mSpliceInsertArray.length <= 0)
                                        && ((index - 1) >= 0)) {
                                    Scte35Decoder.LiveAdDecodeResult liveAdDecodeResultPre = Scte35Decoder
                                        .getDfnAndPartNumber(mSpliceInsertArray[index - 1]);
                                    if (liveAdDecodeResultPre != null
                                            && liveAdDecodeResultPre.getRevertProgram() == 1) {
                                        LogUtils.log(TAG, "onGis Forward seeking inAdBreak insert ad previous is gis");
                                        Date startProgramDateForGis = getStartProgramDateForGis(index, mLiveAdBreakList);
                                        if (startProgramDateForGis != null) {
                                            mMidrollStartProgramDate = startProgramDateForGis;
                                        }
                                    } else {
                                        LogUtils.log(TAG, "onGis Forward seeking inAdBreak insert ad previous is not gis");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The player time is read again when posting. The break travels as msg.obj so
                    // that the handler can decode its cues.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putLong(ARG_AD_START_TIME, mMidrollStartProgramDate.getTime());
                    bundle.putLong(ARG_AD_END_TIME, mMidrollEndProgramDate.getTime());
                    bundle.putLong(ARG_PLAYER_CURRENT_TIME, mFragment.getPlayer().getCurrentDateTime());

                    message.what = STATUS_INSERT_MIDROLL;
                    message.obj = liveAdBreak;
                    message.setData(bundle);

                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                    isInAdBreak = true;
                    break;
                }
                index++;
            }

            // The target is past at least one break but inside none of them. The insert-midroll
            // then gets start and end equal to the target, unless the crossed break's out cue is
            // Gis; in that case both ends come from the Gis run around it. Example: current 10:00,
            // target 10:20, a single break 10:05-10:07: start = end = 10:20.
            if (isCrossedAdBreak && !isInAdBreak) {
                LogUtils.log(TAG, "onInsertMidroll: " + new Date(seekTime) + " " + new Date(seekTime));
                long midrollStartProgramTime = seekTime;
                long midrollEndProgramTime = seekTime;

                liveAdDecodeResult = null;
                if (mLiveAdBreakList != null && mLiveAdBreakList.size() > crossedAdBreakIndex
                        && mLiveAdBreakList.get(crossedAdBreakIndex) != null) {
                    splicer = Scte35Decoder.decode(mLiveAdBreakList.get(crossedAdBreakIndex).getScte35Out());
                    if (splicer != null && splicer instanceof SpliceInsert) {
                        liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber((SpliceInsert) splicer);
                    }
                }

                if (liveAdDecodeResult != null && liveAdDecodeResult.getRevertProgram() == 1) {
                    LogUtils.log(TAG, "onGis Forward seeking crossedAdBreak insert ad is gis");

                    Date startProgramDateForGis = getStartProgramDateForGis(crossedAdBreakIndex, mLiveAdBreakList);
                    if (startProgramDateForGis != null) {
                        midrollStartProgramTime = startProgramDateForGis.getTime();
                    }
                    Date endProgramDateForGis = getEndProgramDateForGis(crossedAdBreakIndex, mLiveAdBreakList);
                    if (endProgramDateForGis != null) {
                        midrollEndProgramTime = endProgramDateForGis.getTime();
                    }
                }

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putLong(ARG_AD_START_TIME, midrollStartProgramTime);
                bundle.putLong(ARG_AD_END_TIME, midrollEndProgramTime);
                bundle.putLong(ARG_PLAYER_CURRENT_TIME, mFragment.getPlayer().getCurrentDateTime());

                message.what = STATUS_INSERT_MIDROLL;
                message.obj = crossedAdBreak;
                message.setData(bundle);

                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            } else if (!isInAdBreak) {
                LogUtils.log(TAG, "onSeek: " + new Date(seekTime));

                Message message = new Message();
                message.what = STATUS_SEEK;
                message.obj = seekTime;

                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        } else {
            // A target earlier than the current time is scanned on a worker thread with the seek
            // time as reference point. That scan posts an insert-midroll or a seek.
            LiveAdThread liveAdThread = new LiveAdThread(true, seekTime, mFragment.getPlayer().getCurrentDateTime(), mLiveAdBreakList);
            liveAdThread.start();
        }
    }

    /**
     * One scan of a captured break list against a single reference time, posting its results only
     * through mHandler. isInsertMidroll records whether this pass posted an insert-midroll, so
     * that the trailing seek event is skipped.
     */
    private class LiveAdThread extends Thread {

        final List<LiveAdBreakLib.LiveAdBreak> liveAdBreakList;
        boolean isTimeShift = false;
        boolean isInsertMidroll = false;
        long seekEndTime;
        long currentDateTime;

        /**
         * seekEndTime is -1 for scans that are not seeks. currentDateTime is the player's date
         * time at the moment the scan was requested.
         */
        LiveAdThread(boolean isTimeShift, long seekEndTime, long currentDateTime, List<LiveAdBreakLib.LiveAdBreak> liveAdBreakList) {
            this.isTimeShift = isTimeShift;
            this.seekEndTime = seekEndTime;
            this.currentDateTime = currentDateTime;
            this.liveAdBreakList = liveAdBreakList;
        }

        @Override
        public void run() {
            super.run();
            // A player date time of 0 or an empty list makes the pass post nothing, not even the
            // seek event.
            if (currentDateTime != 0) {
                if (liveAdBreakList == null || liveAdBreakList.size() == 0) {
                    return;
                }

                Date dateTime;
                // Seek scans measure against the seek target; the others measure against the
                // player time.
                if (isTimeShift) {
                    dateTime = new Date(seekEndTime);
                } else {
                    dateTime = new Date(currentDateTime);
                }
                SpliceCommand splicer = null;
                Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = null;

                // Rebuilt on every pass from the in cues. timeShift later relies on it for the
                // previous break's Gis flag.
                mSpliceInsertArray = new SpliceInsert[liveAdBreakList.size()];

                LogUtils.log(TAG, "Current time: " + dateTime);
                for (int i = 0; i < liveAdBreakList.size(); i++) {
                    LiveAdBreakLib.LiveAdBreak liveAdBreak = liveAdBreakList.get(i);
                    String scte35InString = TextUtils.isEmpty(liveAdBreak.getScte35In()) ? ", SCTE35IN: null" : ", SCTE35IN: " + liveAdBreak.getScte35In();
                    splicer = null;
                    liveAdDecodeResult = null;

                    splicer = Scte35Decoder.decode(liveAdBreak.getScte35In());
                    if (splicer != null && splicer instanceof SpliceInsert) {
                        SpliceInsert spliceInsert = (SpliceInsert) splicer;
                        mSpliceInsertArray[i] = spliceInsert;
                        liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                    } else {
                        mSpliceInsertArray[i] = null;
                    }

                    try {
                        LogUtils.log(TAG, "Start Program Date: " + liveAdBreak.getStartProgramDate() + ", " +
                                "End Program Date: " + liveAdBreak.getEndProgramDate() + ", DFN:" + (liveAdDecodeResult != null ? liveAdDecodeResult.getDfn() : "") + ", Part:" +
                                (liveAdDecodeResult != null ? liveAdDecodeResult.getPartNumber() : "") + ", " +
                                "RevertProgram:" + (liveAdDecodeResult != null ? liveAdDecodeResult.getRevertProgram() : "") + scte35InString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared on each pass, so an out cue stored by an earlier pass's Gis lookup is
                // not sent with this pass's midroll.
                mProgramScte35OutAfterGis = null;

                // uShapeTargetIndex is the last break of the leading run whose end is not after
                // dateTime, and the walk stops at the first break still open or in the future.
                // Example: ends at 10:05, 10:15 and 10:30 with dateTime 10:20 give 1. A value of
                // -1 means no break has ended yet.
                int uShapeTargetIndex = -1;
                for (int i = 0; i < liveAdBreakList.size(); i++) {
                    if (!liveAdBreakList.get(i).getEndProgramDate().after(dateTime)) {
                        uShapeTargetIndex = i;
                    } else {
                        break;
                    }
                }

                // The midroll target is the break right after the U-shape: 2 in the example, 0
                // when no break has ended, and -1 when the last break has ended.
                int midRollTargetIndex = (uShapeTargetIndex + 1) < liveAdBreakList.size() ? uShapeTargetIndex + 1 : -1;

                LogUtils.log(TAG, "uShapeTargetIndex = " + uShapeTargetIndex);
                LogUtils.log(TAG, "midRollTargetIndex = " + midRollTargetIndex);

                boolean isUShapeLiveAdInGis = false;
                if (uShapeTargetIndex != -1) {
                    LiveAdBreakLib.LiveAdBreak uShapeLiveAdBreak = liveAdBreakList.get(uShapeTargetIndex);
                    // The U-shape's Gis flag and numbers come from its in cue, unlike the midroll
                    // checks below, which decode out cues.
                    Scte35Decoder.LiveAdDecodeResult uShapeDecodeResult = Scte35Decoder.getDfnAndPartNumber(
                            mSpliceInsertArray[uShapeTargetIndex]);

                    boolean isInNextMidGis = false;
                    if ((uShapeTargetIndex + 1) < liveAdBreakList.size()) {
                        // Midroll is presented
                        LiveAdBreakLib.LiveAdBreak nextMidrollBreak = liveAdBreakList.get(uShapeTargetIndex + 1);
                        // Cancel fires when three conditions hold: the break last announced as
                        // U-shape is still the target, the reference time is past the next break's
                        // start, and that next break has not already triggered a cancel.
                        // mNextDateRangeId records the break, so repeated scans stay quiet.
                        if (uShapeLiveAdBreak.getDateRangeId().equals(
                                mPreviousTargetDateRangeId) && dateTime.after(nextMidrollBreak.getStartProgramDate())
                                && !nextMidrollBreak.getDateRangeId().equals(mNextDateRangeId)) {
                            mNextDateRangeId = nextMidrollBreak.getDateRangeId();
                            LogUtils.log(TAG, "onCancelLiveAd: " + uShapeLiveAdBreak.toString());

                            Message message = new Message();
                            message.what = STATUS_CANCEL_LIVE_AD;

                            if (mHandler != null) {
                                mHandler.sendMessage(message);
                            }
                        }
                        // Check if player in next midroll but time not reach
                        if (dateTime.after(nextMidrollBreak.getStartProgramDate()) && dateTime.before(
                                nextMidrollBreak.getEndProgramDate())) {
                            // player is in midroll & update u shape will move to next u shape. so ignore update u shape.
                            isInNextMidGis = true;
                        }
                    }
                    // Checking U shape live ad is in gis or not
                    if (!isInNextMidGis && (!uShapeLiveAdBreak.getEndProgramDate().equals(mUShapeEndProgramDate)
                            || !uShapeDecodeResult.getPartNumber().equals(mPartNumber) || !uShapeDecodeResult.getDfn()
                            .equals(mDfn)) && uShapeDecodeResult.getRevertProgram() != 1) {
                        // The event is new u shape.
                        mUShapeEndProgramDate = liveAdBreakList.get(uShapeTargetIndex).getEndProgramDate();
                        // Reached for a non-Gis U-shape whose end, part or dfn differs from the
                        // last announced one, unless the time lies inside the next break. The end
                        // date is stored on the result so that the handler can pass it as
                        // progressTime.
                        uShapeDecodeResult.setEndProgramDate(mUShapeEndProgramDate);
                        mPartNumber = uShapeDecodeResult.getPartNumber();
                        mDfn = uShapeDecodeResult.getDfn();
                        mPreviousTargetDateRangeId = uShapeLiveAdBreak.getDateRangeId();
                        LogUtils.log(TAG, "onNewUShape: " + uShapeDecodeResult.toString());

                        Message message = new Message();
                        message.what = STATUS_NEW_U_SHAPE;
                        message.obj = uShapeDecodeResult;

                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    } else if (!isInNextMidGis && !uShapeLiveAdBreak.getEndProgramDate().equals(
                            mGisStartProgramDate) && uShapeDecodeResult.getRevertProgram() == 1) {
                        // The event is for gis.
                        LogUtils.log(TAG, "onGis 111111" + uShapeLiveAdBreak.toString());
                        // Reached instead when the U-shape is Gis and its end differs from the
                        // stored Gis start. The span starts at the U-shape's end and runs to the
                        // next break's end, or to a fixed 10800000 ms past its start when no break
                        // follows.
                        mGisStartProgramDate = uShapeLiveAdBreak.getEndProgramDate();

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putLong(ARG_AD_START_TIME, uShapeLiveAdBreak.getEndProgramDate().getTime());

                        if (midRollTargetIndex != -1 && liveAdBreakList.size() > midRollTargetIndex) {
                            LiveAdBreakLib.LiveAdBreak nextLiveAdBreak = liveAdBreakList.get(midRollTargetIndex);
                            LogUtils.log(TAG, "onGis next ad" + nextLiveAdBreak.toString());
                            mGisEndProgramDate = nextLiveAdBreak.getEndProgramDate();
                            bundle.putLong(ARG_AD_END_TIME, mGisEndProgramDate.getTime());
                        } else {
                            mGisEndProgramDate = new Date(mGisStartProgramDate.getTime() + 10800000);
                            LogUtils.log(TAG, "onGis not next ad" + mGisEndProgramDate);
                            bundle.putLong(ARG_AD_END_TIME, mGisEndProgramDate.getTime());
                        }
                        LogUtils.log(TAG, "onGis mGisStartProgramDate" + mGisStartProgramDate);
                        LogUtils.log(TAG, "onGis mGisEndProgramDate" + mGisEndProgramDate);
                        bundle.putLong(ARG_PLAYER_CURRENT_TIME, currentDateTime);

                        message.what = STATUS_GIS;
                        message.obj = liveAdBreakList.get(uShapeTargetIndex);
                        message.setData(bundle);

                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                        // Marks this pass as in Gis. The midroll logic below uses the flag to
                        // force an insert on seek and, in live mode, to report the Gis span as the
                        // midroll.
                        isUShapeLiveAdInGis = true;
                    }
                }
                if (midRollTargetIndex != -1) {
                    LiveAdBreakLib.LiveAdBreak midRollLiveAdBreak = liveAdBreakList.get(midRollTargetIndex);

                    // Skips the target when its own start and end equal the last midroll posted.
                    if (midRollLiveAdBreak.getStartProgramDate().equals(mMidrollStartProgramDate) && midRollLiveAdBreak.getEndProgramDate().equals(mMidrollEndProgramDate)) {
                        // Do nothing. No need to update insert midroll event
                    } else {
                        // The event is insert midroll.

                        splicer = null;
                        liveAdDecodeResult = null;

                        LiveAdBreakLib.LiveAdBreak liveAdBreak = liveAdBreakList.get(midRollTargetIndex);
                        String scte35InString = TextUtils.isEmpty(liveAdBreak.getScte35In()) ?
                                "" :
                                ", SCTE35IN: " + liveAdBreak.getScte35In();

                        // The midroll Gis checks decode the target break's out cue.
                        splicer = Scte35Decoder.decode(liveAdBreak.getScte35Out());
                        if (splicer != null && splicer instanceof SpliceInsert) {
                            SpliceInsert spliceInsert = (SpliceInsert) splicer;
                            liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                        }

                        // Insert path, taken by a seek scan whose target lies strictly inside the
                        // midroll break, or by any seek scan in which the U-shape was found to be
                        // Gis. Gis widening works as in timeShift's forward path.
                        if (isTimeShift && seekEndTime != -1
                                && ((new Date(seekEndTime).after(liveAdBreak.getStartProgramDate()) && new Date(
                                        seekEndTime).before(liveAdBreak.getEndProgramDate())) || isUShapeLiveAdInGis)) {
                            LogUtils.log(TAG, "onInsertMidroll: " + liveAdBreak.getStartProgramDate() + " " + liveAdBreak.getEndProgramDate());

                            mMidrollStartProgramDate = midRollLiveAdBreak.getStartProgramDate();
                            mMidrollEndProgramDate = midRollLiveAdBreak.getEndProgramDate();
                            if (liveAdDecodeResult != null) {
                                if (liveAdDecodeResult.getRevertProgram() == 1) {
                                    LogUtils.log(TAG, "onGis insert ad is gis");
                                    if (liveAdBreakList.size() > midRollTargetIndex + 1) {
                                        Date endProgramDateForGis = getEndProgramDateForGis(midRollTargetIndex, liveAdBreakList);
                                        if (endProgramDateForGis != null) {
                                            mMidrollEndProgramDate = endProgramDateForGis;
                                        }
                                    } else {
                                        mMidrollEndProgramDate = new Date(mMidrollStartProgramDate.getTime() + 10800000);
                                    }
                                    Date startProgramDateForGis = getStartProgramDateForGis( midRollTargetIndex, liveAdBreakList);
                                    if (startProgramDateForGis != null) {
                                        mMidrollStartProgramDate = startProgramDateForGis;
                                    }
                                } else {
                                    LogUtils.log(TAG, "onGis insert ad is not gis");
                                    if (mSpliceInsertArray != null && mSpliceInsertArray.length > 0
                                            && (midRollTargetIndex - 1) >= 0) {
                                        Scte35Decoder.LiveAdDecodeResult liveAdDecodeResultPre = Scte35Decoder.getDfnAndPartNumber(
                                                mSpliceInsertArray[midRollTargetIndex - 1]);
                                        if (liveAdDecodeResultPre != null && liveAdDecodeResultPre.getRevertProgram() == 1) {
                                            LogUtils.log(TAG, "onGis insert ad previous is gis");
                                            Date startProgramDateForGis = getStartProgramDateForGis( midRollTargetIndex, liveAdBreakList);
                                            if (startProgramDateForGis != null) {
                                                mMidrollStartProgramDate = startProgramDateForGis;
                                            }
                                        } else {
                                            LogUtils.log(TAG, "onGis insert ad previous is not gis");
                                        }
                                    }
                                }
                            }
                            // Set before posting, so the trailing seek event is not also sent.
                            isInsertMidroll = true;
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putLong(ARG_AD_START_TIME, mMidrollStartProgramDate.getTime());
                            bundle.putLong(ARG_AD_END_TIME, mMidrollEndProgramDate.getTime());
                            bundle.putLong(ARG_PLAYER_CURRENT_TIME, currentDateTime);

                            message.what = STATUS_INSERT_MIDROLL;
                            message.obj = liveAdBreak;
                            message.setData(bundle);

                            if (mHandler != null) {
                                mHandler.sendMessage(message);
                            }
                        } else if (!hasLock) {
                            LogUtils.log(TAG, "onNewMidroll: " + liveAdBreakList.get(midRollTargetIndex).toString());

                            Date startProgramDate = midRollLiveAdBreak.getStartProgramDate();
                            Date endProgramDate = midRollLiveAdBreak.getEndProgramDate();
                            if (liveAdDecodeResult != null) {
                                if (liveAdDecodeResult.getRevertProgram() == 1) {
                                    LogUtils.log(TAG, "onGis new ad is gis");
                                    Date endProgramDateForGis = getEndProgramDateForGis(midRollTargetIndex, liveAdBreakList);
                                    if (endProgramDateForGis != null) {
                                        endProgramDate = endProgramDateForGis;
                                    }

                                    Date startProgramDateForGis = getStartProgramDateForGis( midRollTargetIndex, liveAdBreakList);
                                    if (startProgramDateForGis != null) {
                                        startProgramDate = startProgramDateForGis;
                                    }
                                } else {
                                    LogUtils.log(TAG, "onGis new ad is not gis");
                                    if (mSpliceInsertArray != null && mSpliceInsertArray.length > 0
                                            && (midRollTargetIndex - 1) >= 0) {
                                        Scte35Decoder.LiveAdDecodeResult liveAdDecodeResultPre = Scte35Decoder.getDfnAndPartNumber(
                                                mSpliceInsertArray[midRollTargetIndex - 1]);
                                        if (liveAdDecodeResultPre != null && liveAdDecodeResultPre.getRevertProgram() == 1) {
                                            LogUtils.log(TAG, "onGis new ad previous is gis");
                                            Date startProgramDateForGis = getStartProgramDateForGis( midRollTargetIndex, liveAdBreakList);
                                            if (startProgramDateForGis != null) {
                                                startProgramDate = startProgramDateForGis;
                                            }
                                        } else {
                                            LogUtils.log(TAG, "onGis new ad previous is not gis");
                                        }
                                    }
                                }
                            }

                            // Live mode means the time-shift offset is below one minute
                            boolean isInLiveMode = false;
                            // Live mode needs a TimeShiftPlayerUIController. With any other
                            // controller, or with none, the player counts as not live.
                            if (mFragment != null && mFragment.getController() != null) {
                                if (mFragment.getController() instanceof TimeShiftPlayerUIController) {
                                    long displayOffset = (((TimeShiftPlayerUIController) mFragment.getController()).getOffset());
                                    if (displayOffset < 60000L) {
                                        isInLiveMode = true;
                                    }
                                    if (isUShapeLiveAdInGis && isInLiveMode) {
                                        startProgramDate = mGisStartProgramDate;
                                        endProgramDate = mGisEndProgramDate;
                                    }
                                }
                            }

                            // The dedupe compares the computed dates, which may already include
                            // Gis widening.
                            if (startProgramDate.equals(mMidrollStartProgramDate) && endProgramDate.equals(
                                    mMidrollEndProgramDate)) {
                                // Do nothing. Do not need to update live ad event
                            } else {
                                // Live and the midroll break itself is Gis: with a Gis U-shape the
                                // Gis span is used. Otherwise the midroll runs from the Gis
                                // break's end to the end from getEndProgramDateForGis, or 10800000
                                // ms later if none. Example: a Gis break at 10:30-10:32 followed
                                // by a normal break ending at 10:40 gives 10:32-10:40.
                                if (isInLiveMode && (liveAdDecodeResult != null && liveAdDecodeResult.getRevertProgram() == 1)) {
                                    LogUtils.log(TAG, "in Gis AdBreak for the channel is Live");
                                    if (isUShapeLiveAdInGis) {
                                        mMidrollStartProgramDate = startProgramDate;
                                        mMidrollEndProgramDate = endProgramDate;
                                    } else {
                                        mMidrollStartProgramDate = liveAdBreakList.get(midRollTargetIndex).getEndProgramDate();
                                        Date endProgramDateForGis = getEndProgramDateForGis(midRollTargetIndex, liveAdBreakList);
                                        if (endProgramDateForGis != null) {
                                            mMidrollEndProgramDate = endProgramDateForGis;
                                        } else {
                                            mMidrollEndProgramDate = new Date(mMidrollStartProgramDate.getTime() + 10800000);
                                        }
                                    }
                                } else {
                                    mMidrollStartProgramDate = startProgramDate;
                                    mMidrollEndProgramDate = endProgramDate;
                                }

                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putLong(ARG_AD_START_TIME, mMidrollStartProgramDate.getTime());
                                bundle.putLong(ARG_AD_END_TIME, mMidrollEndProgramDate.getTime());
                                bundle.putLong(ARG_PLAYER_CURRENT_TIME, currentDateTime);

                                message.what = STATUS_NEW_MIDROLL;
                                // The target break is sent so that the handler can read its cues.
                                // getEndProgramDateForGis may have left an out cue in
                                // mProgramScte35OutAfterGis, and the handler prefers that cue.
                                message.obj = liveAdBreakList.get(midRollTargetIndex);
                                message.setData(bundle);

                                if (mHandler != null) {
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                } else {
                    // no midroll is found. in live mode with gis, need to set end time for gis
                    if (isUShapeLiveAdInGis) {
                        // When no break follows the U-shape, a live player gets the Gis span as a
                        // new midroll carrying the U-shape break. A player that is not live gets
                        // nothing here.
                        if (mFragment != null && mFragment.getController() != null) {
                            if (mFragment.getController() instanceof TimeShiftPlayerUIController) {
                                long displayOffset = (((TimeShiftPlayerUIController) mFragment.getController()).getOffset());
                                if (displayOffset < 60000L) {
                                    mMidrollStartProgramDate = mGisStartProgramDate;
                                    mMidrollEndProgramDate = mGisEndProgramDate;

                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putLong(ARG_AD_START_TIME, mMidrollStartProgramDate.getTime());
                                    bundle.putLong(ARG_AD_END_TIME, mMidrollEndProgramDate.getTime());
                                    bundle.putLong(ARG_PLAYER_CURRENT_TIME, currentDateTime);

                                    LiveAdBreakLib.LiveAdBreak liveAdBreak = null;
                                    if (uShapeTargetIndex != -1 && liveAdBreakList != null
                                            && liveAdBreakList.size() > uShapeTargetIndex) {
                                        liveAdBreak = liveAdBreakList.get(uShapeTargetIndex);
                                    }
                                    message.what = STATUS_NEW_MIDROLL;
                                    message.obj = liveAdBreak;
                                    message.setData(bundle);

                                    if (mHandler != null) {
                                        mHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                    }
                }

                // A seek scan ends with a seek event unless it posted an insert-midroll; posting a
                // new midroll does not suppress it.
                if (isTimeShift && !isInsertMidroll) {
                    if (seekEndTime != -1) {
                        LogUtils.log(TAG, "onSeek: " + new Date(seekEndTime));
                        Message message = new Message();
                        message.what = STATUS_SEEK;
                        message.obj = seekEndTime;

                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks forward from the index over breaks whose out cue decodes to SpliceInsert, skipping the
     * others. A Gis break sets its end and the walk continues; the first non-Gis break sets its
     * end and stops the walk. A final Gis break gives its start plus 10800000 ms. Example: breaks
     * 2 and 3 Gis, 4 normal, from index 2 → break 4's end. Null if nothing decodes.
     */
    private Date getEndProgramDateForGis(int midRollTargetIndex, List<LiveAdBreakLib.LiveAdBreak> liveAdBreakList) {
        Date endProgramDate = null;
        if (liveAdBreakList == null || liveAdBreakList.size() == 0) {
            return endProgramDate;
        }
        for (int i = midRollTargetIndex; i < liveAdBreakList.size(); i++) {
            LiveAdBreakLib.LiveAdBreak liveAdBreak = liveAdBreakList.get(i);
            SpliceCommand splicer = Scte35Decoder.decode(liveAdBreak.getScte35Out());
            if (splicer != null && splicer instanceof SpliceInsert) {
                Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(
                        (SpliceInsert) splicer);
                try {
                    if (liveAdBreak != null) {
                        LogUtils.log(TAG, "getEndProgramDateForGis Start Program Date: " + liveAdBreak.getStartProgramDate() + ", " + "End Program Date: " + liveAdBreak
                                .getEndProgramDate() + ", DFN:" + (liveAdDecodeResult != null ? liveAdDecodeResult.getDfn() : "") + ", Part:" + (liveAdDecodeResult != null ? liveAdDecodeResult.getPartNumber() : "") + ", RevertProgram:" + (liveAdDecodeResult != null ?
                                liveAdDecodeResult.getRevertProgram() : ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (liveAdDecodeResult != null && liveAdDecodeResult.getRevertProgram() == 1) {
                    if (liveAdBreakList.size() <= (i + 1)) {
                        endProgramDate = new Date(liveAdBreak.getStartProgramDate().getTime() + 10800000);
                        break;
                    } else {
                        // Non-final breaks also store their out cue in mProgramScte35OutAfterGis,
                        // a side effect that LiveAdHandler reads later.
                        endProgramDate = liveAdBreak.getEndProgramDate();
                        mProgramScte35OutAfterGis = liveAdBreak.getScte35Out();
                    }
                } else {
                    // A non-Gis break ends the walk. When it is the starting break itself, its own
                    // end is returned.
                    endProgramDate = liveAdBreak.getEndProgramDate();
                    mProgramScte35OutAfterGis = liveAdBreak.getScte35Out();
                    break;
                }
            }
        }
        LogUtils.log(TAG, "getEndProgramDateForGis  endProgramDate: " + endProgramDate);
        return endProgramDate;
    }

    /**
     * Walks backward from the index down to index 1, so index 0 is never examined. Non-Gis breaks
     * met before any Gis break are passed over, each Gis break then moves the result to its start,
     * and the first non-Gis break after that ends the walk. Example: break 5 normal, 4 Gis, 3 Gis,
     * 2 normal, starting at 5, returns break 3's start. The result is null when no Gis break is
     * found, and callers then keep their own start.
     */
    private Date getStartProgramDateForGis(int midRollTargetIndex, List<LiveAdBreakLib.LiveAdBreak> liveAdBreakList) {
        Date startProgramDate = null;
        if (liveAdBreakList == null || liveAdBreakList.size() == 0) {
            return startProgramDate;
        }
        boolean inGis = false;
        for (int i = midRollTargetIndex; i > 0; i--) {
            LiveAdBreakLib.LiveAdBreak liveAdBreak = liveAdBreakList.get(i);
            SpliceCommand splicer = Scte35Decoder.decode(liveAdBreak.getScte35Out());
            if (splicer != null && splicer instanceof SpliceInsert) {
                Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(
                        (SpliceInsert) splicer);
                try {
                    if (liveAdBreak != null) {
                        LogUtils.log(TAG, "getStartProgramDateForGis Start Program Date: " + liveAdBreak.getStartProgramDate() + ", " + "End Program Date: " + liveAdBreak
                                .getEndProgramDate() + ", DFN:" + (liveAdDecodeResult != null ? liveAdDecodeResult.getDfn() : "") + ", Part:" + (liveAdDecodeResult != null ? liveAdDecodeResult.getPartNumber() : "") + ", RevertProgram:" + (liveAdDecodeResult != null ?
                                liveAdDecodeResult.getRevertProgram() : ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (liveAdDecodeResult != null && liveAdDecodeResult.getRevertProgram() == 1) {
                    inGis = true;
                    startProgramDate = liveAdBreak.getStartProgramDate();
                    // A value of i - 1 <= 0 means this was index 1, the lowest index the loop
                    // visits.
                    if (i - 1 <= 0) {
                        break;
                    }
                } else {
                    //find out the previous is not in Gis
                    if (inGis) {
                        break;
                    }
                }
            }
        }
        LogUtils.log(TAG, "getStartProgramDateForGis  startProgramDate: " + startProgramDate);
        return startProgramDate;
    }

    /**
     * Runs on mHandler's Looper thread and turns each status message into one LiveAdCallback call,
     * decoding the cues here rather than in the scans. Every case does nothing once stop has
     * cleared the callback.
     */
    private class LiveAdHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATUS_CANCEL_LIVE_AD:
                    if (mCallback != null) {
                        mCallback.onCancelLiveAd();
                    }
                    break;
                case STATUS_NEW_U_SHAPE:
                    if (mCallback != null) {
                        try {
                            // progressTime is the U-shape's end in epoch milliseconds. Any
                            // exception while reading the result is printed, and the callback is
                            // then skipped.
                            Scte35Decoder.LiveAdDecodeResult fromEnd = (Scte35Decoder.LiveAdDecodeResult) msg.obj;
                            mCallback.onNewUShape(fromEnd.getPartNumber(), fromEnd.getDfn(), fromEnd.getEndProgramDate().getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case STATUS_NEW_MIDROLL:
                    if (mCallback != null) {

                        LiveAdBreakLib.LiveAdBreak liveAdBreak = (LiveAdBreakLib.LiveAdBreak) msg.obj;

                        // These defaults are sent when the break is null or its cue does not
                        // decode to SpliceInsert: dfn -1, part -1, revertProgram 0 and
                        // spliceEventId -1.
                        long dfn = -1;
                        int partNumber = -1;
                        int revertProgram = 0;
                        int spliceEventId = -1;

                        boolean isNoSCTE35IN = true;

                        if (liveAdBreak != null) {

                            // Prefer the SCTE-35 out stored after a GIS break, if any
                            String programScte35OutAfterGis = TextUtils.isEmpty(mProgramScte35OutAfterGis) ?
                                    liveAdBreak.getScte35Out() :
                                    mProgramScte35OutAfterGis;

                            SpliceCommand splicer = Scte35Decoder.decode(programScte35OutAfterGis);
                            if (splicer != null && splicer instanceof SpliceInsert) {
                                SpliceInsert spliceInsert = (SpliceInsert) splicer;

                                Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                                if (liveAdDecodeResult != null) {
                                    dfn = liveAdDecodeResult.getDfn();
                                    partNumber = liveAdDecodeResult.getPartNumber();
                                    revertProgram = liveAdDecodeResult.getRevertProgram();
                                }

                                spliceEventId = spliceInsert.getSpliceEventID();
                            }

                            // True when the break carries a non-empty in cue; it also stays true
                            // when the break is null.
                            isNoSCTE35IN = !TextUtils.isEmpty(liveAdBreak.getScte35In());
                        }

                        //reset
                        mProgramScte35OutAfterGis = null;
                        // The stored out cue is cleared before this call, so it applies to one
                        // midroll message only. Bundle.getLong returns 0 for a key that was never
                        // put.
                        mCallback.onNewMidroll(msg.getData().getLong(ARG_PLAYER_CURRENT_TIME), msg.getData().getLong(ARG_AD_START_TIME), msg.getData().getLong(ARG_AD_END_TIME), dfn, partNumber, revertProgram, spliceEventId, isNoSCTE35IN);
                    }
                    break;
                case STATUS_INSERT_MIDROLL:
                    if (mCallback != null) {
                        // Decodes exactly as the new-midroll case does; only the callback differs.
                        LiveAdBreakLib.LiveAdBreak liveAdBreak = (LiveAdBreakLib.LiveAdBreak) msg.obj;

                        long dfn = -1;
                        int partNumber = -1;
                        int revertProgram = 0;
                        int spliceEventId = -1;

                        boolean isNoSCTE35IN = true;

                        if (liveAdBreak != null) {

                            // Prefer the SCTE-35 out stored after a GIS break, if any
                            String programScte35OutAfterGis = TextUtils.isEmpty(mProgramScte35OutAfterGis) ?
                                    liveAdBreak.getScte35Out() :
                                    mProgramScte35OutAfterGis;

                            SpliceCommand splicer = Scte35Decoder.decode(programScte35OutAfterGis);
                            if (splicer != null && splicer instanceof SpliceInsert) {
                                SpliceInsert spliceInsert = (SpliceInsert) splicer;

                                Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                                if (liveAdDecodeResult != null) {
                                    dfn = liveAdDecodeResult.getDfn();
                                    partNumber = liveAdDecodeResult.getPartNumber();
                                    revertProgram = liveAdDecodeResult.getRevertProgram();
                                }

                                spliceEventId = spliceInsert.getSpliceEventID();
                            }

                            isNoSCTE35IN = !TextUtils.isEmpty(liveAdBreak.getScte35In());
                        }
                        //reset
                        mProgramScte35OutAfterGis = null;
                        mCallback.onInsertMidroll(msg.getData().getLong(ARG_PLAYER_CURRENT_TIME), msg.getData().getLong(ARG_AD_START_TIME), msg.getData().getLong(ARG_AD_END_TIME), dfn, partNumber, revertProgram, spliceEventId, isNoSCTE35IN);
                    }
                    break;
                case STATUS_SEEK:
                    if (mCallback != null) {
                        // msg.obj is the boxed Long posted by timeShift or by a seek scan.
                        mCallback.onSeek((long) msg.obj);
                    }
                    break;
                case STATUS_GIS:
                    if (mCallback != null) {
                        // Gis messages decode only the U-shape break's out cue and pass no
                        // revertProgram. mProgramScte35OutAfterGis is neither read nor cleared
                        // here.
                        LiveAdBreakLib.LiveAdBreak liveAdBreak = (LiveAdBreakLib.LiveAdBreak) msg.obj;

                        long dfn = -1;
                        int partNumber = -1;
                        int spliceEventId = -1;

                        if (liveAdBreak != null) {
                            SpliceCommand splicer = Scte35Decoder.decode(liveAdBreak.getScte35Out());
                            if (splicer != null && splicer instanceof SpliceInsert) {
                                SpliceInsert spliceInsert = (SpliceInsert) splicer;

                                Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                                if (liveAdDecodeResult != null) {
                                    dfn = liveAdDecodeResult.getDfn();
                                    partNumber = liveAdDecodeResult.getPartNumber();
                                }

                                spliceEventId = spliceInsert.getSpliceEventID();
                            }
                        }
                        mCallback.onGis(msg.getData().getLong(ARG_PLAYER_CURRENT_TIME), msg.getData().getLong(ARG_AD_START_TIME), msg.getData().getLong(ARG_AD_END_TIME), dfn, partNumber, spliceEventId);
                    }
                    break;
            }
        }
    }

    /**
     * Receiver of the events. Every method is called on mHandler's thread, with times in epoch
     * milliseconds.
     */
    public interface LiveAdCallback {

        /**
         * progressTime is the end program date of the U-shape break.
         */
        void onNewUShape(int partNumber, long dfn, long progressTime);

        /**
         * Start and end may be widened over a Gis run. dfn, part and revertProgram come from the
         * out cue stored by the Gis end lookup when there is one, and otherwise from the break's
         * own out cue.
         */
        void onNewMidroll(long currentProgressTime, long midRollStartProgramTime, long midRollEndProgramTime, long dfn, int partNumber, int revertProgram, int spliceEventId,
                          boolean isNoSCTE35IN);

        /**
         * Fired for a seek that lands inside or jumps over a break, and for a backward-seek scan
         * while the U-shape is Gis.
         */
        void onInsertMidroll(long currentProgressTime, long midRollStartProgramTime, long midRollEndProgramTime, long dfn, int partNumber, int revertProgram, int spliceEventId,
                             boolean isNoSCTE35IN);

        /**
         * Fired once for each following break whose start playback has passed while the announced
         * U-shape is still the target.
         */
        void onCancelLiveAd();

        /**
         * The start is the Gis U-shape's end; the end is the next break's end, or 10800000 ms
         * after the start.
         */
        void onGis(long currentProgressTime, long midRollStartProgramTime, long midRollEndProgramTime, long dfn, int partNumber, int spliceEventId);

        /**
         * Fired for seeks that were not turned into an insert-midroll, including after a
         * backward-seek scan.
         */
        void onSeek(long seekEndTime);
    }

}
