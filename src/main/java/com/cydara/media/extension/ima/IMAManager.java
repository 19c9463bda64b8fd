/*
 * Bridges the IMA SDK to the app's own player. IMA gets a VideoAdPlayer whose load, play, pause
 * and stop calls go to an AdPlayerControl, and a ContentProgressProvider that reads content time
 * from that same control. The host player reports its ad playback events through the nested
 * PlayerCallback. Those events are posted to a shared static Handler and relayed to the registered
 * IMA callbacks for the ad media last passed to playAd. A TVBMobileVideoAdAgent, built by
 * initAdAgent around this adapter, reports fetch, finish, timeout and skip events back through the
 * listener methods, which mostly update the ad-displayed flag and forward to the control. While an
 * ad plays, a timer pushes ad progress to IMA and also raises the skip notice once the skip offset
 * is reached.
 */
package com.cydara.media.extension.ima;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.extension.ima.listener.TVBMobileVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IMAManager implements TVBMobileVideoAdListener {

    /**
     * Delay and period, in milliseconds, of the ad-progress timer started by startTracking.
     */
    private static final int AD_PROGRESS_UPDATE_INTERVAL = 250;
    /**
     * Static, so one Handler is shared by every instance. It is bound to the Looper of the thread
     * that first initializes this class, and all posted runnables run on that thread.
     */
    private static final Handler mHandler = new Handler();
    public final String TAG = IMAManager.class.getName();
    private Context mContext;
    private ViewGroup mAdUiContainer;
    private View mSkipAdTitle;
    private VideoAdPlayer mVideoAdPlayer;
    /**
     * Created by initAdAgent with mVideoAdPlayer and this listener; set back to null by
     * destory(boolean).
     */
    private TVBMobileVideoAdAgent tvbMobileVideoAdAgent;
    private String language = "zh-TW";
    private String adsite;
    private String ppid;
    /**
     * IMA callbacks registered through the adapter's addCallback; every ad event and progress
     * update is fanned out to each entry.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks =
            new ArrayList<>(1);
    /**
     * Maps each ad media passed to loadAd to its position in the pod, so playAd can restore
     * currentAdPosition for it; loading the same media again overwrites its entry.
     */
    private HashMap<AdMediaInfo, Integer> adPositionByAdMediaInfo;
    private boolean isSkip = false;
    /**
     * One-shot flag set by checkSkipMid; the next loadAd that gets past the isEnd and null checks
     * clears it and drops that ad instead of loading it.
     */
    private boolean shouldSkipAdBreak = false;
    /**
     * Only when both offline and withoutNetwork are true does an ended event with no ad displayed
     * get turned into a fetch failure.
     */
    private boolean offline = false;
    private boolean withoutNetwork = false;
    /**
     * Set by onEnd; afterwards loadAd ignores every request and pauseAd stops tracking without
     * pausing the control.
     */
    private boolean isEnd = false;
    private AudioManager am;
    /**
     * While true, getContentProgress reports not-ready even if content is playing; toggled by
     * contentProgressLock and contentProgressUnLock.
     */
    private boolean contentProgressLock = false;
    /**
     * Set once per ad by getAdProgress when the playhead passes the skip offset; adsSkip does
     * nothing until it is true.
     */
    public boolean mIsSkiped = false;
    public boolean mIsSkippable = false;
    private boolean enableOMID = false;
    /**
     * Skip offset of the current ad in milliseconds, converted from seconds in onVideoAdsSkip; -1
     * means none reported, and playAd resets it to -1.
     */
    private long mSkipTimeOffset = -1;

    /**
     * Pod position of the playing ad, passed to the control's playAd and compared with
     * pendingAdPrepareErrorAdPosition.
     */
    public int currentAdPosition = 0;
    /**
     * Position of an ad whose preparation failed, set from outside; -1 means none. When playAd
     * reaches the same position, it reports an error to IMA and does not leave the ad displayed.
     */
    public int pendingAdPrepareErrorAdPosition = -1;
    /**
     * True while an ad counts as on screen; it gates PlayerCallback forwarding, ad progress,
     * content progress, pause and resume.
     */
    private boolean mIsAdDisplayed;
    private PlayerCallback videoAdPlayerCallback;
    private Timer timer;
    private ContentProgressProvider mContentProgressProvider;
    private AdPlayerControl adPlayerControl;

    /**
     * Ad media from the latest playAd; PlayerCallback events and progress updates are reported
     * against it.
     */
    private AdMediaInfo imaAdMediaInfo;

    public void setAdUiContainer(ViewGroup adUiContainer) {
        this.mAdUiContainer = adUiContainer;
    }

    public void setSkipAdTitle(View skipAdTitle) {
        this.mSkipAdTitle = skipAdTitle;
    }

    public void setAdPlayerControl(AdPlayerControl adPlayerControl) {
        this.adPlayerControl = adPlayerControl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAdSite(String adsite) {
        this.adsite = adsite;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getAdSite() {
        return this.adsite;
    }

    public void setSkipMid(boolean isSkip) {
        this.isSkip = isSkip;
    }

    public boolean isSkipMid() {
        return this.isSkip;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setWithOutNetwork(boolean withoutNetwork) {
        this.withoutNetwork = withoutNetwork;
    }

    public void setEnableOMID(boolean enableOMID) {
        this.enableOMID = enableOMID;
    }

    /**
     * Caches the AudioManager for getVolume and builds the adapter objects at once, so
     * getAdPlayerCallback and getContentProgressProvider work before any agent exists.
     */
    public IMAManager(Context context) {
        this.mContext = context;
        this.am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        init();
    }

    public TVBMobileVideoAdAgent getTvbMobileVideoAdAgent() {
        return this.tvbMobileVideoAdAgent;
    }

    /**
     * Builds three adapters over this instance's state: the VideoAdPlayer handed to the agent, the
     * PlayerCallback the host player drives, and the ContentProgressProvider that IMA polls.
     */
    private void init() {
        this.adPositionByAdMediaInfo = new HashMap<>();
        this.currentAdPosition = 0;
        this.pendingAdPrepareErrorAdPosition = -1;

        this.mIsAdDisplayed = false;

        mVideoAdPlayer = new VideoAdPlayer() {

            @Override
            public void addCallback(final VideoAdPlayer.VideoAdPlayerCallback callback) {

                Log.i(TAG, "addCallback");

                if (mAdCallbacks != null) {
                    mAdCallbacks.add(callback);
                }
            }

            @Override
            public void removeCallback(final VideoAdPlayer.VideoAdPlayerCallback callback) {

                Log.i(TAG, "removeCallback");

                if (mAdCallbacks != null) {
                    mAdCallbacks.remove(callback);
                }
            }

            @Override
            public VideoProgressUpdate getAdProgress() {

                Log.d(TAG, "getAdProgress" + mIsAdDisplayed + " adPlayerControl:" + adPlayerControl);
                if (adPlayerControl != null) {
                    Log.d(TAG, "adPlayerControl.getAdDuration:" + adPlayerControl.getAdDuration());
                }


                // Progress is reported only when an ad is displayed, a control is set and that
                // control knows a positive duration; otherwise IMA gets VIDEO_TIME_NOT_READY.
                if (!mIsAdDisplayed) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                } else {
                    if (adPlayerControl == null) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    } else {
                        if (adPlayerControl.getAdDuration() <= 0) {
                            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                        } else {
                            if (adPlayerControl != null) {
                                Log.d(TAG, "adPlayerControl.getAdCurrentPosition:" + adPlayerControl.getAdCurrentPosition());
                            }
                            // The skip check rides on progress polling. With an offset of 5000 ms,
                            // the first poll at position 5000 or later sets mIsSkiped and notifies
                            // the control once; later polls pass over it because mIsSkiped stays
                            // true until the next playAd.
                            if (mIsSkippable) {
                                if (mSkipTimeOffset >= 0 && adPlayerControl.getAdCurrentPosition() >= mSkipTimeOffset && !mIsSkiped) {
                                    mIsSkiped = true;
                                    adPlayerControl.onVideoAdsSkip();
                                }
                            }
                            return new VideoProgressUpdate(adPlayerControl.getAdCurrentPosition(), adPlayerControl.getAdDuration());
                        }
                    }
                }

            }

            @Override
            public int getVolume() {

                if (am != null) {
                    // Volume is a whole percentage of the music stream, truncated: 7 of 15 gives
                    // 46.66, returned as 46. A zero maximum or a missing AudioManager yields 0.
                    double currentVolume = am.getStreamVolume(am.STREAM_MUSIC);
                    double maxVolume = am.getStreamMaxVolume(am.STREAM_MUSIC);
                    if (maxVolume > 0) {
                        Log.d(TAG, "getVolume:" + (int) (currentVolume / maxVolume * 100));
                        return (int) (currentVolume / maxVolume * 100);
                    } else {
                        Log.d(TAG, "getVolume: 0");
                        return 0;
                    }
                } else {
                    Log.d(TAG, "getVolume: 0");
                    return 0;
                }

            }

            @Override
            public void loadAd(final AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {

                Log.i(TAG, "loadAd");

                // Order matters: an ended session or null media returns before the skip flag is
                // checked, so the flag survives those calls and is consumed only by a real ad
                // load.
                if (isEnd) {
                    return;
                }

                if (adMediaInfo == null) {
                    return;
                }

                if (shouldSkipAdBreak) {
                    shouldSkipAdBreak = false;
                    return;
                }

                adPositionByAdMediaInfo.put(adMediaInfo, adPodInfo.getAdPosition());


                if (adPlayerControl != null) {
                    adPlayerControl.loadAd(adMediaInfo.getUrl(), adPodInfo);
                }

            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {

                Log.i(TAG, "playAd");

                // Skip state is per ad; clearing it here lets onVideoAdsSkip and getAdProgress
                // start fresh for the new ad.
                mIsSkiped = false;
                mIsSkippable = false;
                mSkipTimeOffset = -1;

                if (tvbMobileVideoAdAgent != null) {
                    tvbMobileVideoAdAgent.setCurrentAdVideoPath(adMediaInfo.getUrl());
                }

                imaAdMediaInfo = adMediaInfo;

                // If this media never went through loadAd, currentAdPosition keeps its previous
                // value.
                if (adPositionByAdMediaInfo != null && adPositionByAdMediaInfo.containsKey(adMediaInfo)) {
                    currentAdPosition = adPositionByAdMediaInfo.get(adMediaInfo);
                }

                mIsAdDisplayed = true;
                if (adPlayerControl != null) {
                    adPlayerControl.playAd(currentAdPosition);
                }

                Log.d(TAG, "pendingAdPrepareErrorAdPosition:" + pendingAdPrepareErrorAdPosition);
                Log.d(TAG, "currentAdPosition:" + currentAdPosition);
                // The control is still asked to play first. If the pending prepare-error position
                // matches, for example pending 2 and current 2, the ad is marked not displayed and
                // each IMA callback gets onError for it.
                if (pendingAdPrepareErrorAdPosition != -1 && (pendingAdPrepareErrorAdPosition == currentAdPosition)) {
                    mIsAdDisplayed = false;
                    for (final VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onError(adMediaInfo);
                    }
                }

                // Tracking starts even after the error branch, where getAdProgress returns
                // not-ready because mIsAdDisplayed is false; if a timer already runs,
                // startTracking keeps it.
                startTracking();

            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {

                Log.i(TAG, "pauseAd");

                // Tracking stops before the isEnd check, so an ended session still stops its
                // timer; the control's pause runs later on the handler thread.
                stopTracking();
                if (isEnd){
                    return;
                }

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adPlayerControl != null) {
                                adPlayerControl.pauseAd();
                            }
                        }
                    });
                }

            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {

                // Tracking stops synchronously, while the control's stop is posted and runs after
                // any handler work already queued.
                stopTracking();

                Log.i(TAG, "stopAd");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adPlayerControl != null) {
                                adPlayerControl.stopAd();
                            }
                        }
                    });
                }

            }

            @Override
            public void release() {
                // nothing
            }

        };

        // Each event is posted to the handler. When it runs, it is forwarded only while an ad is
        // displayed and a current media exists, so events that arrive with no ad displayed are
        // dropped, except for the offline case in onEnded.
        videoAdPlayerCallback = new PlayerCallback() {
            @Override
            public void onLoaded() {
                // Forward the loaded event to the registered IMA callbacks.
                Log.i(TAG, "onLoaded");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsAdDisplayed) {
                                return;
                            } else {
                                if (imaAdMediaInfo == null) {
                                    return;
                                }
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                                    callback.onLoaded(imaAdMediaInfo);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onPlay() {
                Log.i(TAG, "onPlay");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsAdDisplayed) {
                                return;
                            } else {
                                if (imaAdMediaInfo == null) {
                                    return;
                                }
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                                    callback.onPlay(imaAdMediaInfo);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onPause() {
                Log.i(TAG, "onPause");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsAdDisplayed) {
                                return;
                            } else {
                                if (imaAdMediaInfo == null) {
                                    return;
                                }
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                                    callback.onPause(imaAdMediaInfo);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onResume() {
                Log.i(TAG, "onResume");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsAdDisplayed) {
                                return;
                            } else {
                                if (imaAdMediaInfo == null) {
                                    return;
                                }
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                                    callback.onResume(imaAdMediaInfo);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onEnded() {
                Log.i(TAG, "onEnded");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no ad displayed, an ended event while offline and without
                            // network becomes an ADS_NORMRL fetch failure, which posts again,
                            // clears mIsAdDisplayed and forwards to the control.
                            if (!mIsAdDisplayed) {
                                if (offline && withoutNetwork) {
                                    onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL);
                                }
                            } else {
                                if (imaAdMediaInfo == null) {
                                    return;
                                }
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                                    callback.onEnded(imaAdMediaInfo);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                Log.i(TAG, "onError");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsAdDisplayed) {
                                return;
                            } else {
                                if (imaAdMediaInfo == null) {
                                    return;
                                }
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                                    callback.onError(imaAdMediaInfo);
                                }
                            }
                        }
                    });
                }
            }
        };

        // IMA polls this for content time. It reports not-ready while an ad is displayed, when no
        // control is set, before the control knows a positive duration, or while
        // contentProgressLock is held.
        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Return the current progress of the content video to IMA.
                if (mIsAdDisplayed || adPlayerControl == null || adPlayerControl.getPlayerDuration() <= 0 || contentProgressLock) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                } else {
                    Log.i(TAG, "getContentProgress" + " getPlayerCurrentPosition:" + adPlayerControl.getPlayerCurrentPosition() + " getPlayerDuration:" + adPlayerControl.getPlayerDuration());
                    return new VideoProgressUpdate(adPlayerControl.getPlayerCurrentPosition(),
                            adPlayerControl.getPlayerDuration());
                }
            }
        };

    }

    /**
     * The Timer thread fires every 250 ms after a 250 ms delay, but each tick posts to the
     * handler, so getAdProgress and the IMA callbacks run on the handler's thread. The null check
     * keeps a single timer across repeated calls.
     */
    private void startTracking() {
        if (timer != null) return;

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imaAdMediaInfo == null) {
                            return;
                        }
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                            callback.onAdProgress(imaAdMediaInfo, mVideoAdPlayer.getAdProgress());
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, AD_PROGRESS_UPDATE_INTERVAL, AD_PROGRESS_UPDATE_INTERVAL);
    }

    /**
     * Nulling the cancelled timer lets the next startTracking build a fresh one, since a cancelled
     * Timer cannot be scheduled again.
     */
    private void stopTracking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Creates an agent with the current language and ppid and registers this listener, but neither
     * initializes its ads loader nor requests ads; ad site, OMID and preload are not passed.
     */
    public void initAdAgent() {
        shouldSkipAdBreak = false;
        tvbMobileVideoAdAgent = new TVBMobileVideoAdAgent(mContext, mVideoAdPlayer, language, ppid);
        tvbMobileVideoAdAgent.setVideoAdListener(this);
    }

    public void initAdAgent(String adTagURL) {
        initAdAgent(adTagURL, null, false);
    }

    /**
     * Settings are read at this point, so setLanguage, setPpid, setAdSite and setEnableOMID must
     * come first. Clearing shouldSkipAdBreak keeps an earlier discard from dropping this session's
     * first load, and the loader is initialized before the request.
     */
    public void initAdAgent(String adTagURL, HashMap<String, String> custParam, boolean isPrefetch) {
        shouldSkipAdBreak = false;
        tvbMobileVideoAdAgent = new TVBMobileVideoAdAgent(mContext, mVideoAdPlayer, language, ppid);
        tvbMobileVideoAdAgent.setAdSite(getAdSite());
        tvbMobileVideoAdAgent.setEnableOMID(enableOMID);
        tvbMobileVideoAdAgent.setPreload(isPrefetch);
        if (custParam != null) {
            tvbMobileVideoAdAgent.setCustParam(custParam);
        }
        tvbMobileVideoAdAgent.setVideoAdListener(this);
        tvbMobileVideoAdAgent.initAdsLoader();
        tvbMobileVideoAdAgent.requestVideoAdByAdTagURL(adTagURL, "");
    }

    /**
     * After this, loadAd drops every ad, and nothing in this class sets isEnd back to false.
     */
    public void onEnd(){
        Log.d(TAG,"onEnd");
        isEnd = true;
    }

    /**
     * Reads the agent's public flag; false when no agent exists.
     */
    public boolean hasPostRoll() {
        if (tvbMobileVideoAdAgent != null && tvbMobileVideoAdAgent.hasPostRoll) {
            return true;
        }
        return false;
    }

    /**
     * The listener callbacks change mIsAdDisplayed only on the handler thread, which keeps those
     * changes ordered with the PlayerCallback runnables.
     */
    @Override
    public void onFinishedVideoAd() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIsAdDisplayed = false;
                    if (adPlayerControl != null) {
                        adPlayerControl.onFinishedVideoAd();
                    }
                }
            });
        }
    }

    /**
     * Success sets mIsAdDisplayed to true, while failure, timeout and finish set it to false.
     */
    @Override
    public void onVideoAdFetchSuccess() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIsAdDisplayed = true;
                    if (adPlayerControl != null) {
                        adPlayerControl.onVideoAdFetchSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoAdFetchFailure(final TVBMobileVideoAdAgent.TVBAdError error) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIsAdDisplayed = false;
                    if (adPlayerControl != null) {
                        adPlayerControl.onVideoAdFetchFailure(error);
                    }
                }
            });
        }
    }

    @Override
    public void onAdsTimeOut(final String message) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIsAdDisplayed = false;
                    if (adPlayerControl != null) {
                        adPlayerControl.onAdsTimeOut(message);
                    }
                }
            });
        }
    }

    @Override
    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    @Override
    public View getSkipAdTitle() {
        return mSkipAdTitle;
    }

    /**
     * The host player must report its ad playback through this object for IMA to see loaded, play,
     * pause, resume, ended and error events.
     */
    public PlayerCallback getAdPlayerCallback() {
        return videoAdPlayerCallback;
    }

    @Override
    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    /**
     * Called only from checkSkipMid, right after shouldSkipAdBreak is set, so the next real loadAd
     * is dropped as well.
     */
    private void discardAdBreak() {
        if (tvbMobileVideoAdAgent != null) {
            System.err.println("discardAdBreak");
            tvbMobileVideoAdAgent.discardAdBreak();
        }
    }

    /**
     * Forwards a skip to the agent only after getAdProgress has seen the playhead pass the skip
     * offset; earlier calls are ignored.
     */
    public void adsSkip() {
        if (tvbMobileVideoAdAgent != null && mIsSkippable && mIsSkiped) {
            tvbMobileVideoAdAgent.adsSkip();
        }
    }

    public boolean IsSkiped() {
        return mIsSkiped;
    }


    public boolean isSkippable() {
        return mIsSkippable;
    }

    private List<Float> getAdCuePoints() {
        if (tvbMobileVideoAdAgent != null) {
            return tvbMobileVideoAdAgent.getAdCuePoints();
        } else {
            return null;
        }
    }

    public void contentProgressLock() {
        contentProgressLock = true;
    }

    public void contentProgressUnLock() {
        contentProgressLock = false;
    }

    /**
     * The check runs once until setSkipMid(false), because the flag is set before the cue points
     * are read. With cue points [0, 600] and a duration of 900000, 900000 >= 600 * 1000, so the
     * break is discarded and the next load is dropped. A non-positive second cue point never
     * triggers it.
     */
    public void checkSkipMid(int duration) {
        if (isSkipMid()) return;

        setSkipMid(true);

        List<Float> adCuePoints = this.getAdCuePoints();
        if (adCuePoints != null && adCuePoints.size() > 1) {
            float mid_roll_time = adCuePoints.get(1);
            Log.d(TAG, "mid_roll_time:" + mid_roll_time);
            if ((duration >= mid_roll_time * 1000) && (mid_roll_time > 0)) {
                shouldSkipAdBreak = true;
                this.discardAdBreak();
            }
        }
    }

    /**
     * Pause and resume reach the agent only while an ad is displayed and an agent exists.
     */
    public void pause() {
        if (tvbMobileVideoAdAgent != null && mIsAdDisplayed) {
            tvbMobileVideoAdAgent.pause();
        }
    }

    public void resume() {
        if (tvbMobileVideoAdAgent != null && mIsAdDisplayed) {
            tvbMobileVideoAdAgent.resume();
        }
    }

    /**
     * Null when no agent exists, such as before initAdAgent or after destory.
     */
    public AdsManager getAdsManager() {
        if (tvbMobileVideoAdAgent != null) {
            return tvbMobileVideoAdAgent.getAdsManager();
        }
        return null;
    }

    /**
     * Shorthand for destory(false).
     */
    public void destory() {
        Log.d(TAG, "destory");
        destory(false);
    }

    /**
     * Passes mIsAdDisplayed to the agent before dropping it, then stops the progress timer.
     */
    public void destory(boolean isDestroy) {
        Log.d(TAG, "destory isDestory:" + isDestroy);
        shouldSkipAdBreak = false;
        if (tvbMobileVideoAdAgent != null) {
            tvbMobileVideoAdAgent.destory(isDestroy, mIsAdDisplayed);
            tvbMobileVideoAdAgent = null;
        }
        stopTracking();
        // Because the handler is static, removeCallbacksAndMessages(null) clears runnables posted
        // by every instance of this class, not only this one.
        if (mHandler != null) {
            // The progress timer is stopped above, before pending messages are removed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Has no effect when no agent exists.
     */
    public void contentComplete() {
        if (tvbMobileVideoAdAgent != null) {
            tvbMobileVideoAdAgent.contentComplete();
        }
    }

    private AdMediaInfo getCurrentAdMediaInfo() {
        return null;
    }

    /**
     * Implemented in init and handed out by getAdPlayerCallback; the host player calls these as
     * its ad playback changes, and each call reaches IMA asynchronously.
     */
    public interface PlayerCallback {
        void onLoaded();

        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }

    /**
     * These three forwards run on the caller's thread, unlike the listener callbacks above that
     * post to the handler.
     */
    @Override
    public void onVideoAdsDataSendingRequest() {
        if (adPlayerControl != null) {
            adPlayerControl.onVideoAdsDataSendingRequest();
        }
    }

    @Override
    public void onVideoAdsDataResponese(boolean hasAds) {
        if (adPlayerControl != null) {
            adPlayerControl.onVideoAdsDataResponese(hasAds);
        }
    }

    @Override
    public void onVideoAdsEventResponse(boolean success, int eventAdPlayId, int currentAdPlayIdPosition, int adRollCount, double adRollDuration, String adUrl) {
        if (adPlayerControl != null) {
            adPlayerControl.onVideoAdsEventResponse(success, eventAdPlayId, currentAdPlayIdPosition, adRollCount, adRollDuration, adUrl);
        }
    }

    /**
     * Converts the offset from seconds to whole milliseconds by truncation: 5.5 gives 5500 and
     * 5.0009 gives 5000. It only stores state; the skip itself is signalled later by
     * getAdProgress.
     */
    @Override
    public void onVideoAdsSkip(boolean isSkippable, double skipTimeOffset) {
        mIsSkippable = isSkippable;
        mSkipTimeOffset = (long)(skipTimeOffset * 1000);
        System.err.println("onVideoAdsSkip isSkippable:" + isSkippable + " skipTimeOffset:" + skipTimeOffset);
    }


}
