/*
 * Reports video-playback tracking to a configured URL and to the Tag Manager data layer, keeping
 * all state in static fields shared by every instance. customVideoStart reads extra URL fragments
 * and mark intervals from the Tag Manager container and builds the base URL in tag.
 * customVideoAction then routes each player event to a handler that requests tag plus a fragment,
 * the event's pairs and the counted milliseconds. A one-second main-thread timer counts playback
 * seconds, pushes a heartbeat event every ten seconds and at each interval mark, and stops itself
 * once the count is back to zero.
 */
package com.cydara.reactnative.gatagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVBMobileTrackingAgent {

    /**
     * Seconds of counted playback since the first play. It is reset only by stop or finish, and a
     * nonzero value keeps the timer rescheduling.
     */
    protected static int timespend = 0;
    //counting the config interval time
    protected static int configTimespend = 0;
    //save the timer type for time interval if config sec or min time.
    protected static String timerType;
    /**
     * Pending mark lengths in seconds, head first. Minute entries are stored times 60, and the
     * timer only ever reads index 0.
     */
    protected static List<Integer> interval = new ArrayList<>();
    protected static boolean playing;
    protected static boolean seeking;
    protected static int configTimespend2 = 0;
    protected static int timespend2 = 0;
    protected static String tag;
    protected static Container container;
    protected static Context context;
    protected static String newQueryString;
    /**
     * Last configured mark; once one entry is left, the head is reset to this after every mark.
     */
    protected static int lastInterval;
    private static String SVExtraParm_PLAY;
    private static String SVExtraParm_PAUSE;
    private static String SVExtraParm_RESUME;
    private static String SVExtraParm_SEEKFROM;
    private static String SVExtraParm_SEEKTO;
    private static String SVExtraParm_STOP;
    private static String SVExtraParm_FINISH;
    private static String SVExtraParm_HEARTBEAT;
    private static Handler handler;
    private static String TAG = "TVBMobileTrackingAgent";

    /**
     * Context and handler are static, so each new instance replaces them for all instances; the
     * handler runs timer ticks on the main thread.
     */
    public TVBMobileTrackingAgent(Context ctx) {
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends one request to the tvbTrackingDomain value followed by the other entries as key=value
     * pairs joined with '&', with values URL-encoded. Input without that key throws a
     * NullPointerException.
     */
    public void customTag(Map<String, Object> options) {
        String tmpString = options.get("tvbTrackingDomain").toString();
        int i = 0;
        for (Map.Entry<String, Object> entry : options.entrySet()) {

            if (!entry.getKey().equals("tvbTrackingDomain")) {
                String tmpS = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString());
                tmpString = tmpString + (i == 0 ?
                        "" : "&") + tmpS;
                i++;
            }
        }

        doUrlRequest(tmpString);
    }

    /**
     * Must run before play. It resets the counters and the interval list, reloads the fragments
     * and builds tag, whose first pair follows the domain with no separator.
     */
    public void customVideoStart(Map<String, Object> options) {
        Log.e(TAG, "customVideoStart: " + options);
        timespend = 0;
        configTimespend = 0;
        newQueryString = "";
        interval.clear();
        //get timeinterval
        container = GTMContainerHolderSingleton.getContainerHolder().getContainer();
        SVExtraParm_PLAY = container.getString("SVExtraParm_PLAY");
        SVExtraParm_PAUSE = container.getString("SVExtraParm_PAUSE");
        SVExtraParm_RESUME = container.getString("SVExtraParm_RESUME");
        SVExtraParm_SEEKFROM = container.getString("SVExtraParm_SEEKFROM");
        SVExtraParm_SEEKTO = container.getString("SVExtraParm_SEEKTO");
        SVExtraParm_STOP = container.getString("SVExtraParm_STOP");
        SVExtraParm_FINISH = container.getString("SVExtraParm_FINISH");
        SVExtraParm_HEARTBEAT = container.getString("SVExtraParm_HEARTBEAT");
        String tmpString = options.get("tvbTrackingDomain").toString();
        int i = 0;
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            if (!entry.getKey().matches("^(tvbTrackingDomain)$")) {
                String tmpS = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString());
                tmpString = tmpString + (i == 0 ?
                        "" : "&") + tmpS;
                i++;
            }
        }
        tag = tmpString;
        // The string "null" means no interval was configured; pushDatalayer and the timer's mark
        // check both test for it.
        timerType = "null";

        String sec_interval = container.getString("sec_interval");
        String min_interval = container.getString("min_interval");
        //init the timer count interval
        if (!(sec_interval.split(",")[0].length() == 0)) {
            for (int j = 0; j < sec_interval.split(",").length; j++) {
                interval.add(Integer.parseInt(sec_interval.split(",")[j].trim()));
            }
            lastInterval = interval.get(interval.size() - 1);
            timerType = "sec";
        }
        if (!(min_interval.split(",")[0].length() == 0)) {
            for (int k = 0; k < min_interval.split(",").length; k++) {
                interval.add(Integer.parseInt(min_interval.split(",")[k].trim()) * 60);
            }
            lastInterval = interval.get(interval.size() - 1);
            timerType = "min";
        }
    }

    /**
     * Every entry except resType is appended as "&key=value", so the fragment starts with '&'. An
     * unknown resType matches no case and is ignored.
     */
    public void customVideoAction(Map<String, Object> options) {
        Log.e(TAG, "customVideoAction: " + options);
        String resType = options.get("resType").toString();
        String tmpString = "";

        for (Map.Entry<String, Object> entry : options.entrySet()) {
            if (!entry.getKey().equals("resType")) {
                tmpString =
                        tmpString + '&' + entry.getKey().toString() + '=' + URLEncoder.encode(entry.getValue().toString());
            }
        }
        switch (resType) {
            case "play":
                customVideoPlay(tmpString);
                break;
            case "pause":
                customVideoPause(tmpString);
                break;
            case "seekfrom":
                customVideoSeekFrom(tmpString);
                break;
            case "seekto":
                customVideoSeekTo(tmpString);
                break;
            case "stop":
                customVideoStop(tmpString);
                break;
            case "finish":
                customVideoFinish(tmpString);
                break;
            case "heartbeat":
                customVideoHeatBeat(tmpString);
                break;

        }
    }

    public void customVideoPlay(String tmpString) {
        //set the url for the api
        if (timespend == 0) {
            //first time call play function
            doUrlRequest(tag + SVExtraParm_PLAY + tmpString + "&spend=" + String.valueOf(timespend * 1000));
            // Drops any tick still queued before starting a new chain, so two timers never count
            // the same second. The first tick runs a second later, after playing is set below.
            handler.removeCallbacksAndMessages(null);
            timer();
        } else {
            //play again after pause or seek
            doUrlRequest(tag + SVExtraParm_RESUME + tmpString + "&spend=" + String.valueOf(timespend * 1000));
        }
        pushDatalayer("sdkFuncCall", timespend, configTimespend);
        if (!playing) {
            playing = true;
        }
    }

    /**
     * Like seekfrom and stop, it reports the counts from before the reset.
     */
    public void customVideoPause(String tmpString) {
        //set the url for the api
        doUrlRequest(tag + SVExtraParm_PAUSE + tmpString + "&spend=" + String.valueOf(timespend * 1000));
        //in case of interval, restored the config timespend due to pause has started the resume timing
        int tempTimespend = timespend;
        int tempconfigTimespend = configTimespend;
        // Pausing keeps the distance to the next mark: the seconds already counted are taken off
        // the head interval before the counter restarts, so with 30 pending and 12 counted the
        // next mark is 18 seconds after resume. An empty interval list is left as it is.
        if (!interval.isEmpty()) {
            interval.set(0, interval.get(0) - configTimespend);
        }
        configTimespend = 0;
        // The pushed interval is the count before the reset, so the event shows the seconds since
        // the last mark.
        pushDatalayer("sdkFuncCall", tempTimespend, tempconfigTimespend);
        playing = false;
    }

    /**
     * It leaves playing set; the seeking flag alone stops the timer from counting until seekto.
     */
    public void customVideoSeekFrom(String tmpString) {
        doUrlRequest(tag + SVExtraParm_SEEKFROM + tmpString + "&spend=" + String.valueOf(timespend * 1000));
        //in case of interval, restored the config timespend due to seekto has started the resume timing
        int tempTimespend = timespend;
        int tempconfigTimespend = configTimespend;
        if (!interval.isEmpty()) {
            interval.set(0, interval.get(0) - configTimespend);
        }
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", tempTimespend, tempconfigTimespend);
        seeking = true;
    }

    public void customVideoSeekTo(String tmpString) {
        //only report seek to after a seek from
        if (seeking) {
            doUrlRequest(tag + SVExtraParm_SEEKTO + tmpString + "&spend=" + String.valueOf(timespend * 1000));
            pushDatalayer("sdkFuncCall", timespend, configTimespend);
            seeking = false;
        }
    }

    /**
     * The data-layer push runs while timerType is still set, so the stop event is sent; clearing
     * timerType then stops later pushes until the next start.
     */
    public void customVideoStop(String tmpString) {
        doUrlRequest(tag + SVExtraParm_STOP + tmpString + "&spend=" + String.valueOf(timespend * 1000));
        int tempTimespend = timespend;
        int tempconfigTimespend = configTimespend;
        timespend = 0;
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", tempTimespend, tempconfigTimespend);
        timerType = "null";
        playing = false;
        //clear the url tag for the api and the intervals
        clearArray();
    }

    public void customVideoFinish(String tmpString) {
        doUrlRequest(tag + SVExtraParm_FINISH + tmpString + "&spend=" + String.valueOf(timespend * 1000));
        int tempTimespend = timespend;
        int tempconfigTimespend = configTimespend;
        timespend = 0;
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", tempTimespend, tempconfigTimespend);
        timerType = "null";
        playing = false;
        //clear the url tag for the api and the intervals
        clearArray();
    }

    /**
     * Heartbeat from the player side; it reads the counters without changing them.
     */
    public void customVideoHeatBeat(String tmpString) {
        doUrlRequest(tag + SVExtraParm_HEARTBEAT + tmpString + "&spend=" + String.valueOf(timespend * 1000));
        pushDatalayer("sdkHeartBeat", timespend, configTimespend);
    }

    /**
     * The parameters and headers are empty and the listener ignores the result and any error, so a
     * failed request has no effect on tracking state.
     */
    private static void doUrlRequest(String tmpString) {
        ServerTaskManager taskMgr = new ServerTaskManager();
        HashMap<String, Object> headers = new HashMap<>();

        HashMap<String, Object> parameters = new HashMap<>();

        taskMgr.startTask(tmpString, parameters, headers, new TVBServerTaskListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            public void onError(String error, String title, String message) {
            }

            public void onSuccess(String resultStr) {
            }
        });
    }

    /**
     * Each tick reschedules itself only while timespend is nonzero. A pause before the first tick
     * leaves it at 0 and ends the chain; the next play then starts again as a first play.
     */
    private static void timer() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (playing && !seeking) {
                    timespend++;
                    configTimespend++;
                    Log.e("time", "******timespend: " + String.valueOf(timespend) + " configTimespend: " + String.valueOf(configTimespend));
                    int temp;
                    // timerType is tested first, so an empty list after stop is never read. With
                    // [10, 30, 60], a mark at 10 leaves [30, 60], one at 30 leaves [60], and 60
                    // then repeats.
                    if (!timerType.equals("null") && configTimespend == interval.get(0)) {
                        temp = configTimespend;
                        configTimespend = 0;
                        //only get the last interval value when last few times
                        if (interval.size() > 1) {
                            interval.remove(0);
                        }
                        //restart the next config interval after configured value for last few times.
                        if (interval.size() == 1 && interval.get(0) != lastInterval) {
                            interval.set(0, lastInterval);
                        }
                    } else {
                        temp = 0;
                    }
                    //heartbeat every 10 secs, and at each interval mark so that its value is sent
                    if (timespend % 10 == 0 || temp != 0) {
                        TagManager.getInstance(App.curAct).getDataLayer().pushEvent("videoStateChange", DataLayer.mapOf(
                                "resCategory", "playback",
                                "resType", "heartbeat",
                                "interval", temp,
                                "duration", timespend,
                                "formatDuration", TVBMobileTrackingAgent.timeFormatted(timespend)));
                        TagManager.getInstance(App.curAct).dispatch();
                    }

                }
                if (timespend != 0) {
                    timer();
                }
            }
        }, 1000);
    }

    public void setNewQueryString(String query) {
        newQueryString = query;
    }

    /**
     * The fields read here and in the next two getters change nowhere else in this class.
     */
    public String getCustomDuration() {
        return String.valueOf(timespend2);
    }

    public String getCustomFormatDuration() {
        return timeFormatted(timespend2);
    }

    /**
     * Reading resets the value, so a second call returns 0 until it changes again.
     */
    public String getCustomInterval() {
        int temp = configTimespend2;
        configTimespend2 = 0;
        return String.valueOf(temp);
    }

    /**
     * SimpleDateFormat throws IllegalArgumentException for a bad pattern and formats in the
     * default time zone.
     */
    public String getCurrentTime(String inputFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
        Date curDate = new Date();
        return dateFormat.format(curDate);

    }

    /**
     * Only pushes when intervals were configured at start. The data-layer interval parameter hides
     * the static list inside this method.
     */
    private static void pushDatalayer(String evenName, int duration, int interval) {
        if (!timerType.equals("null")) {
            TagManager.getInstance(App.curAct).getDataLayer().pushEvent(evenName, DataLayer.mapOf(
                    "interval", interval,
                    "duration", duration,
                    "formatDuration", timeFormatted(duration)));
            TagManager.getInstance(App.curAct).dispatch();
        }

    }

    /**
     * Hours do not wrap, so 3725 gives 01:02:05 and 90000 gives 25:00:00.
     */
    private static String timeFormatted(int totalSecs) {

        int seconds = totalSecs % 60;
        int minutes = (totalSecs / 60) % 60;
        int hours = totalSecs
                / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private static void clearArray() {
        tag = "";
        interval.clear();
    }


    /**
     * Each other key is split on commas into regex patterns, and each pattern must fully match the
     * datalayer item at the same position.
     */
    public static void dynamicScnName(Map<String, Object> options) {
        String dataLayerName = options.get("datalayer").toString();
        // The limit -1 keeps trailing empty items, so "home," gives two items, the second empty.
        ArrayList<String> listDataLayer = new ArrayList<>(Arrays.asList(dataLayerName.split(",", -1)));
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            Boolean result = false;

            if (!entry.getKey().equals("datalayer")) {
                ArrayList<String> listInterator = new ArrayList<>(Arrays.asList(entry.getKey().split(",")));
                for (int f = 0; f < listInterator.size(); f++) {
                    // A failed first match leaves result false for that key. A key with more parts
                    // than the datalayer throws IndexOutOfBoundsException. For example, datalayer
                    // "home,news" matches key "home,.*".
                    if (listDataLayer.get(f).matches(listInterator.get(f)) && f == 0)
                        result = true;
                    else if (listDataLayer.get(f).matches(listInterator.get(f)))
                        result &= true;
                    else
                        result &= false;
                }
                // A matching key only logs its value; nothing is returned or stored.
                if (result)
                    Log.e("Result scnName", entry.getValue().toString());
            }

        }
    }
}
