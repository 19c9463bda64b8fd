/*
 * Static helpers that build an OkHttp request and enqueue it on one shared client, returning the
 * Call so the caller can cancel it. The Callback runs on OkHttp's worker thread, not the UI
 * thread.
 */
package com.cydara.media.util;

import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Gets, or posts JSON, with OkHttp; the answer goes to the callback.
 */
public class OkHttpTool {
    /**
     * A single client serves every request, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Call get(String url, Headers headers, Callback callback) {
        Call call = CLIENT.newCall(new Request.Builder().url(url).headers(headers).build());
        call.enqueue(callback);
        return call;
    }

    public static Call post(String url, String json, Callback callback) {
        // Posts with no extra headers.
        return post(url, json, Collections.<String, String>emptyMap(), callback);
    }

    public static Call post(String url, String json, Map<String, String> headers, Callback callback) {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value of the same name, so each map entry sets exactly
            // one header.
            request.header(header.getKey(), header.getValue());
        }
        Call call = CLIENT.newCall(request.build());
        call.enqueue(callback);
        return call;
    }
}
