/*
 * Runs AdDownloadManager end to end against a local HttpServer. refreshAdList fetches a JSON ad
 * list, downloads each active ad's MP4 into getFilesDir and reports per-file results and
 * completion to a listener. getAd then maps ad URLs to stored paths, and the in_stream_ad table
 * holds one row per stored ad. AdStreamingServer serves a stored file on port 8080, and
 * houseKeepFromJson removes an ad that a later list marks inactive. All steps share the manager
 * singleton and the events list, so they must run in this order.
 */
package com.cydara.android.addownload.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.cydara.android.addownload.AdStreamingServer;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** An ad list and its MP4s served from this machine, stored, cleaned, looked up and streamed. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadManagerTest {
    /**
     * Every listener callback appends here: a file name with its success flag, an AdError name, or
     * "complete".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by getAd's callback and read straight after the call.
     */
    private String[] answer;

    /**
     * This relies on getAd calling back before it returns; a null path comes back as null, and an
     * error comes back as its AdError name.
     */
    private String getAd(Context context, String url) {
        answer = null;
        AdDownloadManager.getInstance().getAd(context, url, new AdDownloadManager.GetAdCallback() {
            public void onAdDownloadComplete(String fullPath) {
                answer = new String[] {fullPath};
            }
            public void onAdDownloadError(AdDownloadManager.AdError adError) {
                answer = new String[] {adError.name()};
            }
        });
        return answer[0];
    }

    /**
     * Builds one list entry as JSON with type OTHERS and campaign 7; every end time used here is
     * in the year 2999, so no entry has expired.
     */
    private static String ad(String url, boolean active, String end) {
        return "{\"url\":\"" + url + "\",\"active\":" + active + ",\"end\":\"" + end + "\",\"type\":\"OTHERS\",\"campaign\":7}";
    }

    @Test
    public void downloadsActiveAdsStoresCleansAndStreamsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives Robolectric's StatFs nonzero free and available blocks for the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The list has four entries: a1 and a2 are served, gone.mp4 is active but answers 404, and
        // off.mp4 is inactive.
        final String list = "[" + ad(base + "/ads/a1.mp4", true, "2999-01-01T00:00:00.000") + ","
                + ad(base + "/ads/a2.mp4", true, "2999-06-01T00:00:00.000") + ","
                + ad(base + "/ads/gone.mp4", true, "2999-01-01T00:00:00.000") + ","
                + ad(base + "/ads/off.mp4", false, "2999-01-01T00:00:00.000") + "]";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /list, /ads/a1.mp4 and /ads/a2.mp4 have bodies; any other path gets 404 with
            // length -1, meaning no body.
            byte[] body = path.equals("/list") ? list.getBytes(StandardCharsets.UTF_8)
                    : path.matches("/ads/a[12].mp4") ? ("mp4 of " + path).getBytes(StandardCharsets.UTF_8) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();

        AdDownloadManager manager = AdDownloadManager.getInstance();
        manager.addAdRefreshStateChangeListener(new AdDownloadManager.AdRefreshStateChangeListener() {
            public void onAdRefreshComplete() {
                events.add("complete");
            }
            public void onAdRefreshError(AdDownloadManager.AdError adError) {
                events.add(adError.name());
            }
            public void onAdProcess(String type, String adFilename, boolean success) {
                events.add(adFilename + " " + success);
            }
        });
        manager.refreshAdList(context, base + "/list");
        // Polls up to 100 times, idling 50 ms each time (about 5 s), until "complete" appears.
        for (int i = 0; i < 100 && !events.contains("complete"); i++) {
            ProgramStart.idle(50);
        }
        // The server stops here, so every later step can only use files already stored.
        server.stop(0);
        assertTrue(events.toString(), events.containsAll(List.of("a1.mp4 true", "a2.mp4 true", "gone.mp4 false", "complete")));
        // Exactly four events arrive, which means the inactive entry reports nothing at all.
        assertEquals(4, events.size());
        String a1 = context.getFilesDir() + "/a1.mp4";
        // A stored ad resolves to its file name under getFilesDir.
        assertEquals(a1, getAd(context, base + "/ads/a1.mp4"));
        // The inactive ad was never stored, so its lookup completes with a null path.
        assertNull(getAd(context, base + "/ads/off.mp4"));
        try (Cursor rows = new AdDbHelper(context).getReadableDatabase().rawQuery("SELECT url, type FROM in_stream_ad", null)) {
            // Only the two downloaded ads have rows; the 404 entry and the inactive entry have
            // none.
            assertEquals(2, rows.getCount());
        }

        AdStreamingServer streaming = new AdStreamingServer(a1);
        streaming.start();
        try {
            HttpURLConnection served = (HttpURLConnection) new URL("http://127.0.0.1:8080" + a1).openConnection();
            assertEquals("mp4 of /ads/a1.mp4", new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("video/mp4", served.getContentType());
            HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:8080/data/a2.mp4").openConnection();
            assertEquals(404, other.getResponseCode());
        } finally {
            streaming.stop();
        }

        // The new list marks a1 inactive, and housekeeping deletes its file and its lookup while
        // a2 stays. The done callback must run before the call returns, because the next line
        // checks for it immediately.
        manager.houseKeepFromJson(context, "STB", "[" + ad(base + "/ads/a1.mp4", false, "2999-01-01T00:00:00.000") + "]",
                () -> events.add("housekept"));
        assertTrue(events.contains("housekept"));
        assertFalse(new File(a1).exists());
        assertNull(getAd(context, base + "/ads/a1.mp4"));
        assertEquals(context.getFilesDir() + "/a2.mp4", getAd(context, base + "/ads/a2.mp4"));
    }
}
