/*
 * Keeps static playback statistics for one video player fragment and publishes them once a second
 * as string maps on a shared RxJava subject that subscribers read through getEvents. startTracking
 * holds the fragment weakly and starts a single timer. Each tick bumps a counter and publishes the
 * rounded playhead with it, and the timer stops itself once the fragment is collected.
 * pauseTracking only cancels the timer, while stopTracking also drops the reference and resets all
 * counters.
 */
package com.soldabex.react.tracking;

import com.cydara.media.fragment.BaseVideoPlayerFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RNPlayerTracking {

    public static final String ACTION = "RNPlayerTracking";

    public static final String VIDEO_PROGRESS_DATA = "videoDuration";

    private static WeakReference<BaseVideoPlayerFragment> fragmentRef;

    private static long currentPlayHeadTime = 0;

    public static final String TIME_STAMP = "timeStamp";
    public static final String PLAY_HEAD_TIME = "playheadTime";
    public static final String VIDEO_DURATION = "videoDuration";

    private static Timer timer;

    public static class MyRxBus {
        private static MyRxBus instance;
        /**
         * Creates the bus on first call and then returns that same instance, so publishers and
         * subscribers share one subject.
         */
        public static MyRxBus instanceOf() {
            if (instance == null) {
                instance = new MyRxBus();
            }
            return instance;
        }

        /**
         * A PublishSubject only delivers maps sent after a subscriber joins; earlier ones are not
         * replayed.
         */
        private PublishSubject<Map<String, Object>> subject = PublishSubject.create();

        public void setParam(Map<String, Object> data) {
            subject.onNext(data);
        }

        public Observable<Map<String, Object>> getEvents(){
            return  subject;
        }
    }

    private static int accumulatedPlayBackDuration = 0;

    public static void clearStats() {
        accumulatedPlayBackDuration = 0;
        isLive = false;
        currentPlayHeadTime = 0;
    }

    public static void sendBoardCast(Map<String, Object> data) {
        MyRxBus.instanceOf().setParam(data);
    }

    public static void startTracking(BaseVideoPlayerFragment baseVideoPlayerFragment) {
        fragmentRef = new WeakReference<>(baseVideoPlayerFragment);

        // A repeat call while the timer runs only swaps the fragment reference, so ticks are never
        // doubled.
        if (timer == null) {
            timer = new Timer();
            // The first tick runs at once, then every 1000 ms on the timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BaseVideoPlayerFragment baseVideoPlayerFragment = fragmentRef.get();
                    if (baseVideoPlayerFragment != null) {
                        trackProgress();
                    } else {
                        stopTracking();
                    }
                }
            }, 0, 1000);
        }
    }

    public static void trackProgress() {
        //Sending stats update to RN
        accumulatedPlayBackDuration++;

        Map<String, Object> broadcastParams = new HashMap<>();
        broadcastParams.put(PLAY_HEAD_TIME, getPlayHeadTime());
        broadcastParams.put(VIDEO_DURATION, accumulatedPlayBackDuration + "");
        sendBoardCast(broadcastParams);
    }

    private static boolean isLive;

    public static String getCurrentTimeStamp() {
        Long tsLong = System.currentTimeMillis()/1000;
        return tsLong.toString();
    }

    public static String getPlayHeadTime() {
        // Integer division drops sub-second milliseconds, e.g. 12345 gives 12, then "12000".
        return isLive ? "0" : (currentPlayHeadTime / 1000l) * 1000 + "";
    }

    public static void setPlayHeadTime(long playheadTime) {
        // In live mode updates are ignored and the playhead reads as "0".
        if (!isLive) {
            currentPlayHeadTime = playheadTime;
        }
    }

    public static void stopTracking() {
        stopTrackingProgress();
        if (fragmentRef != null) {
            fragmentRef.clear();
        }
        clearStats();
    }

    public static void pauseTracking() {
        stopTrackingProgress();
    }

    private static void stopTrackingProgress() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void setIsLive(boolean live) {
        isLive = live;
    }
}
