/*
 * A callback interface with six same-shaped methods, all defaulting to doing nothing, so an
 * implementation reacts only to the spelling its caller invokes and ignores the rest.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import org.json.JSONObject;

/**
 * Receives each ApiClient answer on the main thread: the response body (null when the request
 * failed), the endpoint path it answers, and the server's error message (null when there is none).
 * The screens implement it under six spellings; each overrides the one it uses.
 */
public interface ApiResponseListener {

    /**
     * Every default is empty, so overriding a spelling the caller does not invoke compiles without
     * error and is simply never reached.
     */
    default void onResponse(JSONObject response, String endpoint, String errorMessage) {
    }

    default void onApiResponse(JSONObject response, String endpoint, String errorMessage) {
    }

    default void onJsonResponse(JSONObject response, String endpoint, String errorMessage) {
    }

    default void handleApiResponse(JSONObject response, String endpoint, String errorMessage) {
    }

    default void onRequestResult(JSONObject response, String endpoint, String errorMessage) {
    }

    default void onPostRead(JSONObject response, String endpoint, String errorMessage) {
    }
}
