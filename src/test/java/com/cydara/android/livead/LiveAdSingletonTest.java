package com.cydara.android.livead;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.soldabex.react.player.SoldaBexPlayerViewManager;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live ad events from the SCTE-35 date ranges that ExoAdaptivePlayer finds in a live HLS playlist. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdSingletonTest {

    /** A splice_info_section with a splice insert: event id, programme (dfn), part and revert. */
    private static String cue(int eventId, int dfn, int part, int revert) {
        return String.format("0xFC302000000000000000FFF00F05%08X7FDF%04X%02X%02X00000000000000", eventId, dfn, part, revert);
    }

    private static String range(String id, String start, String end, String out, String in) {
        return "#EXT-X-DATERANGE:ID=\"" + id + "\",START-DATE=\"2026-12-14T10:00:" + start + "Z\",END-DATE=\"2026-12-14T10:00:"
                + end + "Z\",SCTE35-OUT=" + out + (in == null ? "" : ",SCTE35-IN=" + in) + "\n";
    }

    @Test
    public void turnsTheTimelinesScte35BreaksIntoLiveAdEvents() throws Exception {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        // A break whose SCTE-35 is no splice_info_section, one that ended with programme 1001 part 2,
        // and one to come, before part 3.
        playlist.append(range("b0", "01", "02", "0x00FF", null))
                .append(range("b1", "04", "08", cue(1, 1001, 1, 0), cue(11, 1001, 2, 0)))
                .append(range("b2", "30", "40", cue(2, 1001, 3, 0), null));
        for (int i = 0; i < 10; i++) {
            playlist.append(String.format("#EXT-X-PROGRAM-DATE-TIME:2026-12-14T10:00:%02d.000Z\n#EXTINF:2.0,\nseg%d.ts\n", 2 * i, i));
        }
        final byte[] body = playlist.toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean media = exchange.getRequestURI().getPath().endsWith(".m3u8");
            exchange.sendResponseHeaders(200, media ? body.length : -1);
            if (media) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ProgramStart program = ProgramStart.start();
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        FrameLayout view = (FrameLayout) manager.createView(
                new ThemedReactContext((ReactApplicationContext) program.context, program.activity), null, null, null);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(view);
        manager.setVideo(view, JavaOnlyMap.of("video_path", "http://127.0.0.1:" + server.getAddress().getPort() + "/live.m3u8",
                "is_live", true, "drm_type", "PLAIN", "player_type", "exo"));
        ProgramStart.idle(50);
        BaseVideoPlayerFragment fragment = (BaseVideoPlayerFragment) program.activity.getSupportFragmentManager().findFragmentById(view.getId());
        LiveAdSingleton.getInstance().init(fragment);
        LiveAdSingleton.getInstance().init();
        LiveAdSingleton.getInstance().setLiveAdCallback(new LiveAdSingleton.LiveAdCallback() {
            public void onNewUShape(int partNumber, long dfn, long progressTime) {
                events.add("u-shape " + dfn + " part " + partNumber + " after " + progressTime % 60000);
            }
            public void onNewMidroll(long current, long start, long end, long dfn, int part, int revertProgram, int spliceEventId, boolean hasIn) {
                events.add("midroll " + start % 60000 + "-" + end % 60000 + " " + dfn + " part " + part + " event " + spliceEventId);
            }
            public void onInsertMidroll(long current, long start, long end, long dfn, int part, int revertProgram, int spliceEventId, boolean hasIn) {
                events.add("insert midroll " + start % 60000 + "-" + end % 60000 + " event " + spliceEventId);
            }
            public void onCancelLiveAd() {
                events.add("cancel");
            }
            public void onGis(long current, long start, long end, long dfn, int part, int spliceEventId) {
                events.add("gis");
            }
            public void onSeek(long seekEndTime) {
                events.add("seek");
            }
        });
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            ProgramStart.idle(50);
        }
        assertTrue(events.toString(), events.contains("u-shape 1001 part 2 after 8000"));
        assertTrue(events.toString(), events.contains("midroll 30000-40000 1001 part 3 event 2"));

        events.clear();
        LiveAdSingleton.getInstance().timeShift(fragment.getPlayer().getCurrentDateTime() + 25000);
        for (int i = 0; i < 40 && events.isEmpty(); i++) {
            ProgramStart.idle(50);
        }
        LiveAdSingleton.getInstance().stop();
        fragment.forceStop();
        server.stop(0);
        assertTrue(events.toString(), events.contains("insert midroll 30000-40000 event 2"));
    }
}
