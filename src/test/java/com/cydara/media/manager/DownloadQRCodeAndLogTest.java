/*
 * Runs HTTPDownloadWithRedirect against a JDK HttpServer on the loopback address, for a direct
 * file, a chain of redirects and a 404. It then checks QRCodeManager's bitmap for size, a white
 * corner and dark modules across its middle row. Last, it checks that LogManager writes lines to a
 * file on external storage. The download callbacks arrive asynchronously, so download turns each
 * into one string through a blocking queue.
 */
package com.cydara.media.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cydara.httpdownloadwithredirect.HTTPDownloadWithRedirect;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** HTTPDownloadWithRedirect against a server on this machine, QRCodeManager and LogManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQRCodeAndLogTest {

    /** Downloads url and answers the body, or "HTTP <code> <url>" on an HTTP error. */
    private static String download(String url) throws Exception {
        // Capacity one, since each download ends in exactly one callback; the test thread blocks
        // on it below.
        final BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        new HTTPDownloadWithRedirect().getDownloadInputStream(url, 3, 5000, new HTTPDownloadWithRedirect.DownloadCallback() {
            public void onOtherError(HTTPDownloadWithRedirect.ERROR err, String message, boolean isRedirect, String url) {
                answer.add(err + " " + url);
            }
            public void onHTTPError(int error, boolean isRedirect, String url) {
                // Only the last path segment is kept, so the answer doesn't depend on the random
                // port.
                answer.add("HTTP " + error + " " + isRedirect + " " + url.replaceAll(".*/", ""));
            }
            public void onInputStreamReady(BufferedInputStream is, Map<String, List<String>> headerFields, boolean isRedirect, String url) {
                try {
                    // The body is followed by whether the stream was reached through a redirect.
                    answer.add(new String(is.readAllBytes(), StandardCharsets.UTF_8) + " " + isRedirect);
                } catch (Exception e) {
                    answer.add(e.toString());
                }
            }
        });
        // Gives null after 10 s with no callback, which then fails the caller's comparison.
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsThroughRedirectsDrawsQRCodesAndAppendsLogLines() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/hop")) {
                // The number after /hop counts the hops left: /hop2 redirects to /hop1, then
                // /hop0, then /file.txt, three redirects in all.
                int left = Integer.parseInt(path.substring(4));
                exchange.getResponseHeaders().add("Location", left > 0 ? "/hop" + (left - 1) : "/file.txt");
                // -1 sends no response body.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/file.txt")) {
                byte[] body = "payload".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("payload false", download(base + "/file.txt"));
            // The final body is the same, but it was reached through redirects.
            assertEquals("payload true", download(base + "/hop2"));
            assertEquals("HTTP 404 false missing.txt", download(base + "/missing.txt"));
        } finally {
            // Stopped even when an assertion fails, so the port is not left bound.
            server.stop(0);
        }

        Bitmap qr = QRCodeManager.getInstance().createQRCode("https://ads.example/landing?id=7", 120, 120);
        assertEquals(120, qr.getWidth());
        // The top-left pixel is white and the middle row has more than ten black ones, so the
        // bitmap holds a code rather than a blank.
        assertEquals(0xffffffff, qr.getPixel(0, 0));
        int dark = 0;
        for (int x = 0; x < 120; x++) {
            dark += qr.getPixel(x, 60) == 0xff000000 ? 1 : 0;
        }
        assertTrue(dark > 10);
        // Empty content gives no bitmap.
        assertNull(QRCodeManager.getInstance().createQRCode("", 120, 120));

        // Set mounted before initLog, so that the log can go to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogManager.getInstance().initLog("player-log");
        LogManager.getInstance().getString("first line");
        LogManager.getInstance().getString("second line");
        File log = new File(Environment.getExternalStorageDirectory(), "player-log.txt");
        // The file is named after initLog plus .txt, with each line ending in CR LF, in call
        // order.
        assertEquals("first line\r\nsecond line\r\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }
}
