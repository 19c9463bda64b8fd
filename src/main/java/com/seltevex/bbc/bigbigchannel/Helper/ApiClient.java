package com.seltevex.bbc.bigbigchannel.Helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import storage.DeviceStore;

/**
 * The app API's client: each method posts a JSON body to one endpoint and hands the answer to the
 * listener with that endpoint's path. The server is the setting {@code bbc.api.host} (a system
 * property); requests carry the stored session token, or before sign-in the access token.
 */
public class ApiClient {

    public static final String API_HOST_SETTING = "bbc.api.host";
    private static final String DEFAULT_API_HOST = "https://mobileapp.bigbigchannel.com.hk/api";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ApiClient instance;

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceStore store;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void initialize(Context context, ApiResponseListener listener) {
        store = new DeviceStore(context.getApplicationContext());
    }

    public void init(Context context, ApiResponseListener listener) {
        initialize(context, listener);
    }

    // Devices

    public void requestAccess(Context context, ApiResponseListener listener) {
        post(context, listener, "/devices/access", new JSONObject());
    }

    public void initDevice(Context context, ApiResponseListener listener, String deviceToken, String accessToken) {
        post(context, listener, "/devices/init", body("access_token", accessToken, "device_token", deviceToken,
                "device_os", "android", "device_model", Build.MODEL));
    }

    public void login(Context context, ApiResponseListener listener, String deviceId, String deviceHash,
                      String deviceToken, String userHash, String deviceLanguage, boolean dump) {
        post(context, listener, "/devices/login", body("device_id", deviceId, "device_hash", deviceHash,
                "device_token", deviceToken, "user_hash", userHash, "device_language", deviceLanguage, "dump", dump));
    }

    // Users

    public void login(Context context, ApiResponseListener listener, String deviceId, String deviceHash,
                      String userCredentials, boolean dump) {
        post(context, listener, "/users/login", body("device_id", deviceId, "device_hash", deviceHash,
                "user_credentials", userCredentials, "dump", dump));
    }

    public void skipLogin(Context context, ApiResponseListener listener, String deviceId, String deviceHash, boolean skip) {
        post(context, listener, "/users/skip", body("device_id", deviceId, "device_hash", deviceHash, "skip", skip));
    }

    public void resendVerifyEmail(Context context, ApiResponseListener listener, String deviceId, String email) {
        post(context, listener, "/users/resendverify", body("device_id", deviceId, "email", email));
    }

    public void logout(Context context, ApiResponseListener listener, String deviceId, String deviceHash) {
        post(context, listener, "/users/logout", body("device_id", deviceId, "device_hash", deviceHash));
    }

    public void shareProfile(Context context, ApiResponseListener listener, String userId) {
        post(context, listener, "/users/profile/share", body("user_id", userId));
    }

    // Transport

    static JSONObject body(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    void post(Context context, final ApiResponseListener listener, final String endpoint, JSONObject body) {
        if (store == null && context != null) {
            store = new DeviceStore(context.getApplicationContext());
        }
        Request.Builder request = new Request.Builder()
                .url(System.getProperty(API_HOST_SETTING, DEFAULT_API_HOST) + endpoint)
                .post(RequestBody.create(JSON, body.toString()));
        String token = store == null ? null : store.contains("BC_session_token")
                ? store.getString("BC_session_token") : store.getString("BC_Access_token");
        if (token != null) {
            request.addHeader("Authorization", token);
        }
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ApiClient", endpoint + " failed", e);
                deliver(listener, null, endpoint, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject error = json.optJSONObject("error");
                    deliver(listener, json, endpoint, error == null ? null : error.optString("message", null));
                } catch (Exception e) {
                    deliver(listener, null, endpoint, text);
                }
            }
        });
    }

    private void deliver(final ApiResponseListener listener, final JSONObject json, final String endpoint,
                         final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(json, endpoint, errorMessage);
                listener.onApiResponse(json, endpoint, errorMessage);
                listener.onJsonResponse(json, endpoint, errorMessage);
                listener.handleApiResponse(json, endpoint, errorMessage);
                listener.onRequestResult(json, endpoint, errorMessage);
                listener.onPostRead(json, endpoint, errorMessage);
            }
        });
    }
}
