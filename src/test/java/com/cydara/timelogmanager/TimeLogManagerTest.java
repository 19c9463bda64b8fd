/*
 * Serves a log sheet from a local HTTP server and starts the TimeLogManager singleton against it.
 * A fake video clock is then stepped through U-wall ads in SCTE, VOD and NON_SCTE modes, and
 * through a live mid-roll ad. The listener writes each callback as a short string into events.
 * at() clears that list, moves the clock and runs the main looper so one poll fires, so each
 * assertion compares the strings from a single step. The test calls loadAded, showAding, showAded
 * and showLiveAded in the player's place, and these decide which callback the next poll gives.
 */
package com.cydara.timelogmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cydara.timelogmanager.info.AdEventPoint;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TimeLogManager scheduling U-wall and live mid-roll ads from a log sheet served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TimeLogManagerTest {
    /**
     * A programme end time in milliseconds. Every SCTE and live time below is an offset from it.
     */
    private static final long END = 1800000000000L;
    private final List<String> events = new ArrayList<>();
    /**
     * A one-element array, so the anonymous time provider can read a value the test keeps
     * changing.
     */
    private final long[] now = {0};

    /** Sets the video time and lets the 800 ms poll run. */
    private String at(long videoTime) {
        events.clear();
        now[0] = videoTime;
        // 900 ms is just over one 800 ms poll period, so each step sees one poll at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        return events.toString();
    }

    private static ArrayList<AdEventPoint> points(double time, String keyword) {
        AdEventPoint point = new AdEventPoint();
        point.init(time, keyword, null);
        return new ArrayList<>(Arrays.asList(point));
    }

    @Test
    public void schedulesUwallAndLiveMidrollAdsInEachMode() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logsheet", exchange -> {
            // The dfn 1001 part 2 targets are listed out of order (120 s before 60 s), and one
            // target belongs to another dfn, 1002. The general entry gives dfn 1001 the cust_param
            // genre=drama, which appears in every later load.
            byte[] body = ("{\"content\":{\"target\":["
                    + "{\"dfn\":\"1001\",\"part_num\":\"2\",\"event_time\":120,\"ad_type\":\"u\",\"action\":\"second\"},"
                    + "{\"dfn\":\"1001\",\"part_num\":\"2\",\"event_time\":60,\"ad_type\":\"u\",\"action\":\"first\"},"
                    + "{\"dfn\":\"1002\",\"part_num\":\"1\",\"event_time\":30,\"ad_type\":\"u\",\"action\":\"other\"}],"
                    + "\"general\":[{\"dfn\":\"1001\",\"prog_no\":\"P1\",\"epi_no\":\"7\",\"cust_param\":{\"genre\":\"drama\"}}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        TimeLogManager manager = TimeLogManager.getInstance();
        manager.setTimeLogListener(new TimeLogManager.TimeLogListener() {
            public void onRefreshComplete() {
                events.add("refreshed");
            }
            public void onLoadAd(long loadTime, long startTime, TimeLogManager.UwallType type, String partNum, String dfn,
                    String action, HashMap<String, String> custParam, HashMap<String, String> additionalCustParam) {
                events.add("load " + type + " " + partNum + " " + dfn + " " + action + " " + custParam);
            }
            public void onShowAd() {
                events.add("show");
            }
            public void onFinishedAd() {
                events.add("finished");
            }
            public void onLoadLiveAd(long dfn, int part, int revertProgram, int eventID, HashMap<String, String> custParam, int initSeconds) {
                events.add("load live " + dfn + " " + part + " " + eventID + " " + custParam + " " + initSeconds);
            }
            public void onShowLiveAd(long startTime, long endTime, boolean isActive, long dfn, int part, int revertProgram, int eventID) {
                events.add("show live " + (endTime - startTime) + " " + eventID);
            }
            public void onFinishedLiveAd(long finishTime, long endTimeOffset) {
                events.add("finished live");
            }
            public void onRefreshError(TimeLogManager.Error errorCode) {
                events.add(errorCode.name());
            }
        });
        manager.setVideoTimeProvider(new TimeLogManager.VideoTimeProvider() {
            public long getVideoTime() {
                return now[0];
            }
            public boolean canShowLiveAd() {
                return true;
            }
        });
        manager.setUshapeMode(TimeLogManager.TimeLogMode.SCTE);
        manager.setLiveAdMode(TimeLogManager.TimeLogMode.SCTE);
        manager.start(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/logsheet");
        // The fetch goes over a real socket, so this waits in real time, up to 100 × 50 ms, rather
        // than idling the looper.
        for (int i = 0; i < 100 && !events.contains("refreshed"); i++) {
            Thread.sleep(50);
        }
        // The server stops once the sheet is loaded, so every later step works from what was
        // already fetched.
        server.stop(0);
        assertEquals("[refreshed]", events.toString());

        // SCTE: the programme part that ended at END has two targets, 60 s and 120 s after it.
        manager.updateUshapeContent(2, 1001L, END);
        assertEquals("[]", at(END - 1000));
        // The 60 s target comes first even though the sheet lists the 120 s one first, and the dfn
        // 1002 target is never loaded.
        assertEquals("[load SCTE 2 1001 first {genre=drama}]", at(END + 60000));
        manager.loadAded();
        // After loadAded, the same time gives show rather than another load.
        assertEquals("[show]", at(END + 60000));
        manager.showAding();
        manager.showAded();
        // Once the show has ended, the next poll loads the 120 s target.
        assertEquals("[load SCTE 2 1001 second {genre=drama}]", at(END + 120000));
        manager.loadAded();
        // A part that the log sheet does not list gets the default target, 300 s after its end.
        manager.updateUshapeContent(3, 1001L, END + 3600000);
        // END + 3600000 + 300000 = END + 3900000. The default target's action is x.
        assertEquals("[load SCTE 3 1001 x {genre=drama}]", at(END + 3900000));

        // A live mid-roll loads 10 s before its start and shows at its start.
        long start = END + 7200000;
        // The live ad runs from start to start + 30000, and 77 is its event id.
        manager.updateLiveAd(start, start + 30000, 0, false, 1001L, 2, 0, 77);
        // At 5 s before start the load is already due. Its last field, -5, matches the clock being
        // 5 s before the start.
        assertEquals("[load live 1001 2 77 {genre=drama} -5]", at(start - 5000));
        // 30000 is endTime minus startTime.
        assertEquals("[show live 30000 77]", at(start));
        manager.showLiveAded();
        // showLiveAded reports at once: "finished live" comes after the "show live" entry that
        // at(start) left at index 0.
        assertEquals("[finished live]", events.subList(1, 2).toString());

        // VOD: a break point 600 s into the video.
        manager.setUshapeMode(TimeLogManager.TimeLogMode.VOD);
        manager.setBreakPointList(points(600, "vod"));
        // 600 s is 600000 ms of video time. A preset load carries x for part and dfn and has no
        // cust params.
        assertEquals("[load PRESET x x vod null]", at(600000));
        manager.loadAded();
        assertEquals("[show]", at(600000));

        // Preset intervals (NON_SCTE) count from when they are set.
        manager.setUshapeMode(TimeLogManager.TimeLogMode.NON_SCTE);
        manager.setInterval(points(3, "preset"));
        events.clear();
        now[0] = 0;
        // Polls in 100 ms steps for up to 6 s, long enough for the 3 s interval, until show
        // arrives. No loadAded is called here, yet both the load and the show are expected.
        for (int i = 0; i < 60 && !events.contains("show"); i++) {
            ProgramStart.idle(100);
        }
        assertEquals("[load PRESET x x preset null, show]", events.toString());
        manager.stop();
    }
}
