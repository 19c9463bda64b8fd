/*
 * Tests UploadVideoModule's multipart upload against an HTTPS server on localhost. Before each
 * test, keytool makes a self-signed localhost key, and one TLS context both serves the server and
 * becomes HttpsURLConnection's default; after each test the old default comes back. upload writes
 * a seeded random file, builds one URL per part and waits for an event. The tests then compare the
 * stored parts, the ETags and the events' progress.
 */
package tvb.react.uploadvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UploadVideoModule as JS calls it, uploading to a server on this machine (the pre-signed
 * multipart URLs' server is outside code): an HTTPS server that stores each part PUT to it and
 * answers the part's MD5 as its ETag, or a wrong one for the part at wrongETagPath.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoModuleTest {
    /**
     * Maps each request path to its body; the server's handler threads write it while the test
     * thread reads it.
     */
    private final Map<String, byte[]> parts = new ConcurrentHashMap<>();
    /**
     * Set on the test thread and read on the server's threads; while it is null, every part gets
     * its true MD5.
     */
    private volatile String wrongETagPath;
    private HttpsServer server;
    /**
     * Saved before the test replaces it, so that stopServer can put it back.
     */
    private final SSLSocketFactory defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private ProgramStart program;
    private UploadVideoModule module;

    /**
     * Signum 1 keeps the digest positive and %032x pads it to 32 hex digits, so a digest whose
     * first byte is 0x0a still starts with "0a".
     */
    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Before
    public void startServerAndProgram() throws Exception {
        File store = new File(Files.createTempDirectory("upload").toFile(), "localhost.p12");
        store.getParentFile().deleteOnExit();
        store.deleteOnExit();
        // waitFor holds the test until keytool has written the store; SAN dns:localhost lets URLs
        // on localhost pass the host name check.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "password", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost")
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "password".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "password".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusting the same store makes connections accept the server's self-signed certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // Port 0 takes any free port; upload reads it back from getAddress().
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] part = exchange.getRequestBody().readAllBytes();
            parts.put(path, part);
            try {
                // The wrong ETag is the MD5 of no bytes, which differs from that of any non-empty
                // part.
                String etag = path.equals(wrongETagPath) ? md5(new byte[0]) : md5(part);
                exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        program = ProgramStart.start();
        module = program.module("UploadVideoModule");
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
    }

    /** Writes a file of the given size, asks the module to upload it to one URL a part, and waits for the given event. */
    private byte[] upload(int size, int urls, String awaitedEvent) throws Exception {
        byte[] video = new byte[size];
        // Seeding with the size gives the same bytes for the same size on every run.
        new Random(size).nextBytes(video);
        File file = File.createTempFile("video", ".mp4");
        file.deleteOnExit();
        Files.write(file.toPath(), video);
        JavaOnlyArray uploadUrls = new JavaOnlyArray();
        for (int i = 1; i <= urls; i++) {
            uploadUrls.pushString("https://localhost:" + server.getAddress().getPort() + "/part/" + i);
        }
        JavaOnlyMap params = JavaOnlyMap.of("video_upload_urls", uploadUrls, "video_upload_id", "upload-1",
                "upload_filepath", file.getPath(), "post_id", "7", "video_title", "My video");
        ProgramStart.Answer answer = new ProgramStart.Answer();

        module.uploadFileWithUrlsMap(params, answer.promise);

        // Only the promise is awaited here; the loop below then polls up to 250 times, with
        // idle(20) each time, until the awaited event has been sent.
        assertTrue(answer.await(1000).settled);
        for (int i = 0; i < 250 && program.events(awaitedEvent).isEmpty(); i++) {
            ProgramStart.idle(20);
        }
        return video;
    }

    private ReadableMap last(String event) {
        List<JSCall> calls = program.events(event);
        // Returns the second argument of the latest call for that event, read as a map.
        return (ReadableMap) calls.get(calls.size() - 1).args.get(1);
    }

    @Test
    public void eachChunkGoesToItsUrlAndTheUploadFinishesWithTheETags() throws Exception {
        module.setUploadChunkSize(1000);

        byte[] video = upload(2500, 3, "onUploadVideoFinish");

        List<Object> etags = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // With 2500 bytes and chunks of 1000, part 1 is bytes 0 to 999, part 2 is bytes 1000
            // to 1999, and part 3 is the last 500, bytes 2000 to 2499.
            byte[] chunk = Arrays.copyOfRange(video, (i - 1) * 1000, Math.min(i * 1000, video.length));
            assertArrayEquals(chunk, parts.get("/part/" + i));
            etags.add(md5(chunk));
        }
        assertEquals(3, program.events("onUploadProgressChange").size());
        // Progress 3 equals the number of parts finished, each of which sent one progress event.
        assertEquals(3, last("onUploadVideoFinish").getInt("progress"));
        assertEquals(etags, last("onUploadVideoFinish").getArray("ETags").toArrayList());
        assertTrue(program.events("onUploadVideoFailed").isEmpty());
    }

    @Test
    public void aPartAnsweredWithAWrongETagFails() throws Exception {
        module.setUploadChunkSize(1000);
        wrongETagPath = "/part/2";

        upload(2000, 2, "onUploadVideoFailed");

        // Only part 1 was accepted before part 2's wrong ETag failed the upload.
        assertEquals(1, last("onUploadVideoFailed").getInt("progress"));
        assertTrue(program.events("onUploadVideoFinish").isEmpty());
    }

    @Test
    public void aCancelStopsTheUploadBeforeTheNextPart() throws Exception {
        module.setUploadChunkSize(1000);
        module.didCancel(true);

        upload(2000, 2, "onUploadVideoFailed");

        // The cancel set before the upload stops it before the first part: progress is 0 and no
        // request reached the server.
        assertEquals(0, last("onUploadVideoFailed").getInt("progress"));
        assertTrue(parts.isEmpty());
    }
}
