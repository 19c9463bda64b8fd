/*
 * Sends GET and POST requests through OkHttp without blocking the caller. Each reply body is
 * parsed by Gson into a string-keyed map and handed to a resolve callback, or an error code and
 * message go to a reject callback. Every call builds its own client with a custom trust manager,
 * socket factory and the shared timeout from Constants, and the callbacks run on OkHttp's worker
 * thread, not the caller's. POST failures go through handleError, which takes a code and a
 * language-matched message from an "errors" JSON body. When that code equals the one checked there
 * and retries are allowed, Membership.deviceInitSSO runs and the POST is repeated once with the
 * device_id and device_hash it returns.
 */
package com.cydara.bbcmembership.components.HTTP;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.model.Constants;
import com.cydara.bbcmembership.model.RejectCallback;
import com.cydara.bbcmembership.model.ResolveCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPConnectionHelper {

    /**
     * A null activity makes this return at once without calling either callback; the activity is
     * kept because the callbacks read error strings from its resources. Unlike post, any parseable
     * body is resolved without checking for a data key, and failures go straight to reject with no
     * retry.
     */
    public static void get(Activity activity, final String url, final ResolveCallback<Map> resolve, final RejectCallback reject) {
        Activity context;
        if (activity == null) {
            return;
        } else {
            context = activity;
        }

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // A new client, trust manager and socket factory are built for every request, and the same
        // Constants.TIMEOUT_SECOND value bounds connecting, writing and reading separately.
        CustomX509TrustManager trustManager = new CustomX509TrustManager();
        httpBuilder.sslSocketFactory(new SSLSocketFactoryCompat(trustManager), trustManager)
                .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .writeTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS);

        OkHttpClient client = httpBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call _call, @NonNull IOException exception) {
                // The code passed here is the full request URL, and the exception passed on is a
                // new, empty IOException.
                reject.reject(_call.request().url().toString(), context.getString(R.string.bbcl_error_network), new IOException());
            }

            @Override
            public void onResponse(@NonNull Call _call, @NonNull Response response) {
                try {
                    String resData = (response.body()).string();
                    Logger.e(url);
                    Logger.e(resData);

                    // Gson fills a HashMap<String, Object>, so nested JSON objects arrive as maps,
                    // arrays as lists and numbers as Double.
                    Type mapType = new HashMapTypeToken().getType();
                    Map resultMap = new Gson().fromJson(resData, mapType);
                    resolve.resolve(resultMap);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Read or parse errors are reported with a code made of the HTTP status and
                    // the URL, so a 404 reply gives "404 " followed by the request URL.
                    reject.reject(String.format("%s %s" ,response.code() , response.request().url()), context.getString(R.string.bbcl_error_network), exception);
                }
            }
        });
    }

    public static void post(Activity activity, final String url, final JSONObject postContent, final ResolveCallback<Map> resolve, final RejectCallback reject) {
        // No Authorization header is sent, and one device-init retry is allowed.
        post(activity, url, postContent, resolve, reject, null, true);
    }

    public static void post(Activity activity, final String url, final JSONObject postContent, final ResolveCallback<Map> resolve, final RejectCallback reject, final String strToken, final boolean allowDeviceInit) {
        Activity context;
        if (activity == null) {
            return;
        } else {
            context = activity;
        }

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, postContent.toString());
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body);

        // The token is sent exactly as given, with no scheme prefix added; a null token leaves the
        // header out.
        if (strToken != null) {
            requestBuilder.addHeader("Authorization", strToken);
        }

        Request request = requestBuilder.build();

        CustomX509TrustManager trustManager = new CustomX509TrustManager();
        httpBuilder.sslSocketFactory(new SSLSocketFactoryCompat(trustManager), trustManager)
                .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .writeTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS);

        OkHttpClient client = httpBuilder.build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                handleError(context, url, postContent, strToken, resolve, reject, call.request().url().toString(), context.getString(R.string.bbcl_error_network), exception, allowDeviceInit);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    String resData = (response.body()).string();
                    Logger.e(url);
                    Logger.json(postContent.toString());
                    Logger.e(resData);

                    Type mapType = new HashMapTypeToken().getType();
                    Map resultMap = new Gson().fromJson(resData, mapType);
                    // A reply counts as success only when it parses to a map with a non-null
                    // "data" entry; for a body like {"errors":{...}} the raw body becomes the
                    // message so handleError can parse it.
                    if(resultMap == null || resultMap.get("data") == null) {
                        handleError(context, url, postContent, strToken, resolve, reject, String.format("%s %s" ,response.code() , response.request().url()), resData, new IOException(), allowDeviceInit);
                    } else {
                        resolve.resolve(resultMap);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    handleError(context, url, postContent, strToken, resolve, reject, String.format("%s %s" ,response.code() , response.request().url()), context.getString(R.string.bbcl_error_network), exception, allowDeviceInit);
                }
            }
        });
    }

    /**
     * Starts from the status-and-URL code and the given message; if the message parses as JSON
     * with an "errors" object, the code and message found there replace them before the reject or
     * retry decision.
     */
    private static void handleError(Activity activity, final String url, final JSONObject postContent, final String strToken, final ResolveCallback<Map> resolve, final RejectCallback reject, String strStatusCode, String strMessage, Exception exception, boolean allowDeviceInit) {
        String strCode = strStatusCode;
        // Falls back to the raw message when no localized one can be extracted
        String strErrorMessage = strMessage;
        try {
            JSONObject errorJson = new JSONObject(strMessage);
            JSONObject errors = (JSONObject) errorJson.get("errors");
            // org.json's get throws when a key is absent, so a body without "errors" or "code"
            // lands in the catch and both defaults stay; a failure later in the messages part
            // keeps the server code but the raw message.
            strCode = (errors.get("code") != null) ? errors.get("code").toString() : "";
            if(errors.has("messages")){
                String strLanguageCode = new StoreHelper(activity).getDeviceLanguageToWeb();
                JSONArray displayMessages = (JSONArray) ((JSONObject) errors.get("messages")).get("display");
                for(int i=0 ; i < displayMessages.length() ; i++){
                    JSONObject message = (JSONObject)displayMessages.get(i);
                    String strLang = message.getString("language");
                    // The loop does not stop on a match, so the last entry whose language equals
                    // the device's web language wins; with entries for "en" then "ko" and a device
                    // set to "ko", the second message is used, and with no match the raw body
                    // remains.
                    if(strLanguageCode.equals(strLang)){
                        strErrorMessage = message.getString("message");
                    }
                }
            } else {
                strErrorMessage = (errors.get("message") != null) ? errors.get("message").toString() : strErrorMessage;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        Logger.e(url);
        Logger.json(postContent.toString());
        Logger.e(strCode);
        Logger.e(strErrorMessage);
        Logger.e(exception.toString());

        // The retry passes false for allowDeviceInit, so a second failure with the same code is
        // rejected instead of starting another device init.
        if(allowDeviceInit & "A_00000001".equals(strCode)) {
            new Membership(activity).deviceInitSSO(deviceInitResult -> {
                try {
                    // These puts change the caller's JSONObject in place, so the retried request
                    // and any later use of that object carry the new device fields; if a put
                    // fails, the retry still goes out without that field.
                    postContent.put("device_id", deviceInitResult.deviceId);
                    postContent.put("device_hash", deviceInitResult.deviceHash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The retry reuses the original activity, URL, token and callbacks, so the
                // caller's resolve or reject receives the outcome of the second attempt.
                post(activity, url, postContent, resolve, reject, strToken, false);
            }, reject, new StoreHelper(activity).get("app_type"), new StoreHelper(activity).get("app_version"), new StoreHelper(activity).get("device_language"), new StoreHelper(activity).get("device_token"), new StoreHelper(activity).get("device_type"), new StoreHelper(activity).get("access_token"));
        } else {
            reject.reject(strCode, strErrorMessage, exception);
        }
    }

    /**
     * Subclassing TypeToken fixes the generic argument, so getType returns HashMap<String, Object>
     * rather than the raw HashMap type.
     */
    @SuppressWarnings("serial")
    private static class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {}
}
