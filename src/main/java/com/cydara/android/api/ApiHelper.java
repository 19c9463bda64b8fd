/*
 * Sends HTTP calls whose shape comes from a subclass's hooks. execute builds the URL on the
 * caller's thread. request then opens the connection, reads the body and parses it on a new worker
 * thread, and the result returns through the main-looper Handler. All subclasses share one static
 * cache and one Handler, and every access to the cache holds its lock. Every hook except
 * generateURL is called on the worker thread, so those hooks run off the main thread.
 */
package com.cydara.android.api;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the API calls: a subclass gives the URL, method, headers, body and parser of one
 * call; execute sends it off the main thread, parses the answer and hands the result (null when
 * the call or the parsing fails) to the callback on the main thread. Answers of calls with a
 * cache expiration time are kept in memory for that long, by URL.
 */
public abstract class ApiHelper {

    public interface Callback {
        void onCallback(Object obj);
    }

    public interface ApiParser<T> {
        T parse(String response, ResponseFormat format) throws Exception;
    }

    public enum RequestMethod {
        GET, POST
    }

    public enum ResponseFormat {
        JSON, XML
    }

    /**
     * Each entry is {expiry in epoch milliseconds as a Long, parsed result}, keyed by URL alone,
     * so helpers that build the same URL share an entry. An expired entry is not removed; it stays
     * until the next successful call overwrites it.
     */
    private static final Map<String, Object[]> CACHE = new HashMap<>();
    /**
     * Posts every callback onto the main looper, so onCallback runs on the UI thread whichever
     * thread called execute.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract ApiParser<?> getApiParser();

    protected abstract String generateURL(Object... object);

    protected abstract String getURLTemplate();

    protected RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    /**
     * Zero, the default, turns the cache off both ways: request neither reads nor writes an entry.
     * A positive value is the lifetime in milliseconds.
     */
    protected long getCacheExpirationTime() {
        return 0L;
    }

    protected ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    protected HashMap<String, String> getExtraHttpHeaders() {
        return null;
    }

    /**
     * Read only for POST calls; a GET sends no body even when this returns one.
     */
    protected HttpEntity getHttpEntity() {
        return null;
    }

    /**
     * Does nothing here; a subclass may override it to take extra values.
     */
    public void setExtraInfo(Object... object) {
    }

    public void execute(final Callback callback, Object... object) {
        // Built before the worker starts, so generateURL sees the arguments as they are at the
        // moment of the call.
        final String url = generateURL(object);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call gets its own thread, with no queue and no limit on how many run at
                // once.
                final Object result = request(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still makes the request, which can fill the cache.
                        if (callback != null) {
                            callback.onCallback(result);
                        }
                    }
                });
            }
        }).start();
    }

    private Object request(String url) {
        long expiration = getCacheExpirationTime();
        synchronized (CACHE) {
            Object[] cached = CACHE.get(url);
            // A hit needs a positive expiration and an entry that has not expired. For example, an
            // entry stored at t=1000 with expiration 500 holds 1500 and serves calls up to t=1499.
            // A cached null result is returned as null.
            if (expiration > 0 && cached != null && (Long) cached[0] > System.currentTimeMillis()) {
                return cached[1];
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(getRequestMethod().name());
            HashMap<String, String> headers = getExtraHttpHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getRequestMethod is asked again here, so a POST body is fetched only when the method
            // is POST.
            HttpEntity entity = getRequestMethod() == RequestMethod.POST ? getHttpEntity() : null;
            if (entity != null) {
                connection.setDoOutput(true);
                // Set after the extra headers, so the entity's Content-Type replaces one given by
                // getExtraHttpHeaders.
                if (entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection's getInputStream throws on HTTP error statuses, which ends in the
            // catch below.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The bytes are decoded as UTF-8, whatever charset the server names.
            Object result = getApiParser().parse(body.toString("UTF-8"), getResponseFormat());
            // Only a successful parse is cached; a failure leaves any old entry as it was.
            if (expiration > 0) {
                synchronized (CACHE) {
                    CACHE.put(url, new Object[] {System.currentTimeMillis() + expiration, result});
                }
            }
            return result;
        } catch (Exception e) {
            // Every failure becomes a null result for the callback: connection, HTTP status,
            // reading, or the parser's own exception.
            e.printStackTrace();
            return null;
        }
    }
}
