/*
 * Holds every request body in uploads, keyed by request path, for tests to read back after the app
 * has sent them. The constructor builds one TLS context from a newly made key pair. It gives that
 * context both to the server and to HttpsURLConnection as the JVM default, so the server has to
 * exist before the code under test opens its connections. stop frees the port.
 */
package com.seltevex.bbc.bigbigchannel.Service;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A storage server on this machine that takes PUT uploads over HTTPS and answers each with the MD5
 * of what it got as ETag. Its certificate, which the JDK's keytool makes, is for 127.0.0.1, and the
 * program's HTTPS connections are set to trust it.
 */
public class UploadServer {

    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public UploadServer() throws Exception {
        File store = File.createTempFile("upload", ".p12");
        // Removed so that keytool creates the key store at that path rather than finding an empty
        // file there.
        store.delete();
        // The store password "uploads" must match the one used to load the store and to initialize
        // the key manager below.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "upload",
                "-keyalg", "EC", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "uploads",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "uploads".toCharArray());
        }
        // The keys are in memory now, so the file is no longer needed.
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "uploads".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // This replaces the default for every later HttpsURLConnection in the JVM, not only the
        // connections to this server.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 means the
        // system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // Any method is accepted; a second request to the same path replaces the bytes stored
            // before.
            uploads.put(exchange.getRequestURI().getPath(), body.toByteArray());
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body.toByteArray()) + "\"");
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public static String md5(byte[] bytes) {
        try {
            // Signum 1 reads the digest as positive, and %032x pads to 32 hex digits, so a digest
            // starting with byte 0x0f keeps its leading zero instead of printing 31 digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
