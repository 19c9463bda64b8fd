/*
 * Sends one blocking request through HttpURLConnection: POST when data is non-null, GET otherwise,
 * with 10 s connect and read timeouts; any non-200 status or exception gives null, and an opened
 * connection is disconnected.
 */
package com.nexstreaming.nexplayerengine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for NexPlayer's HTTP helper (see NexPlayer): plain HTTP requests.
 */
public class NexHTTPUtil {

    /** POSTs the data with the headers; the answer's body, or null when it fails. */
    public static byte[] executePost(String url, byte[] data, Map<String, String> headers) {
        return execute(url, data, headers);
    }

    static String executeGet(String url, Map<String, String> headers) {
        byte[] body = execute(url, null, headers);
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    static byte[] execute(String url, byte[] data, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (data != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
