/*
 * Serves a master and a media playlist from a local HttpServer. The first media request fails, so
 * the library must report the initial download error and retry after the 300 ms set in Pref. Later
 * responses carry two date ranges, and from the third request on a third range appears, so
 * continued polling must deliver the longer break list.
 */
package com.cydara.liveadbreaklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiveAdBreakLib polling a live HLS playlist with SCTE-35 date ranges served from this machine. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdBreakLibTest {
    /**
     * The only variable part is %03X, three hex digits of the event number at offset 35, which
     * onLiveAdBreaks cuts back out.
     */
    private static final String CUE = "0xFC302000000000000000FFF00F0500000%03X7FDF000100000000000000000000";

    /**
     * Builds one date range line whose start and end are given as seconds within the same minute.
     */
    private static String range(String id, String start, String end, int event) {
        return "#EXT-X-DATERANGE:ID=\"" + id + "\",START-DATE=\"2026-12-14T10:00:" + start + "Z\",END-DATE=\"2026-12-14T10:00:"
                + end + "Z\",SCTE35-OUT=" + String.format(CUE, event) + "\n";
    }

    @Test
    public void deliversSortedScte35BreaksAndPollsWhileLive() throws Exception {
        final AtomicInteger mediaRequests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nmedia.m3u8\n";
            if (exchange.getRequestURI().getPath().endsWith("media.m3u8")) {
                // Requests are handled on the server's thread, so they are counted with an
                // AtomicInteger.
                int n = mediaRequests.incrementAndGet();
                StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
                // b2 is written before b1 although it starts later, so expecting b1 first shows
                // that the library orders breaks by start.
                playlist.append(range("b2", "06", "08", 2)).append(range("b1", "02", "04", 1));
                if (n > 2) {
                    playlist.append(range("b3", "13", "15", 3));
                }
                for (int i = 0; i < (n > 2 ? 5 : 4); i++) {
                    playlist.append(String.format("#EXT-X-PROGRAM-DATE-TIME:2026-12-14T10:00:%02dZ\n#EXTINF:4.0,\nseg%d.ts\n", 4 * i, i));
                }
                // Request 1 gets null, hence 404. Request 2 gets b1 and b2 with four segments, and
                // request 3 onward adds b3 and a fifth segment. No EXT-X-ENDLIST is ever written,
                // which keeps the playlist live in HLS terms.
                body = n == 1 ? null : playlist.toString();
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();

        final List<String> events = new ArrayList<>();
        LiveAdBreakLib lib = new LiveAdBreakLib();
        lib.start("http://127.0.0.1:" + server.getAddress().getPort() + "/live/master.m3u8",
                new LiveAdBreakLib.Pref().setInitialPlaylistRetryTime(300), new LiveAdBreakLib.Callback() {
            public void onWarning(LiveAdBreakLib.WARNING warning, String message) {}
            public void onError(LiveAdBreakLib.ERROR error, String message) {
                events.add(error.name());
            }
            public void onInitReady(boolean isLive, long length) {
                events.add("live " + isLive);
            }
            public void onLiveAdBreaks(List<LiveAdBreakLib.LiveAdBreak> breaks) {
                StringBuilder ids = new StringBuilder();
                for (LiveAdBreakLib.LiveAdBreak adBreak : breaks) {
                    // For b1 the cue's digits are 001, so it contributes b1001.
                    ids.append(adBreak.getDateRangeId()).append(adBreak.getScte35Out().substring(35, 38));
                }
                events.add(ids.toString());
            }
        });
        // Waits at most 100 steps of 50 ms for the list that includes b3.
        for (int i = 0; i < 100 && !events.contains("b1001b2002b3003"); i++) {
            ProgramStart.idle(50);
        }
        lib.stop();
        server.stop(0);
        assertEquals("INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR", events.get(0));
        // The init report and the first break list may arrive in either order, so both are looked
        // for among the two events after the error.
        assertTrue(events.toString(), events.subList(1, 3).contains("live true"));
        assertTrue(events.toString(), events.subList(1, 3).contains("b1001b2002"));
        assertEquals("b1001b2002b3003", events.get(events.size() - 1));
    }
}
