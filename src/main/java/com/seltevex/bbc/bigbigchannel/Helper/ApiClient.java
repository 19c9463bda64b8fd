/*
 * Every public method ends in post, either directly or through postAsDevice, which first adds the
 * stored device id and hash. post builds a JSON POST to apiHost() plus the path, adds the
 * Authorization header from the DeviceStore and queues the call on a dispatcher that runs one call
 * at a time. deliver then hands the parsed answer, or the failure, to every callback of the
 * listener on the main thread. The singleton shares one store, made lazily from the first context
 * it gets, and many public methods are plain aliases of others.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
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

    /**
     * apiHost reads this on every request, so setting the property changes the server for calls
     * made afterwards; calls already queued keep the URL they were built with.
     */
    public static final String API_HOST_SETTING = "bbc.api.host";
    private static final String DEFAULT_API_HOST = "https://mobileapp.bigbigchannel.com.hk";
    /**
     * Content type of every request body; the charset makes OkHttp encode body.toString() as
     * UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance and never replaced, so every caller shares the same store
     * and the same one-call queue.
     */
    private static ApiClient instance;

    /**
     * Each call gets 30 seconds to connect and 30 seconds between reads; past either limit OkHttp
     * calls onFailure, and the listener gets a null answer. Field initialisers and the instance
     * block run in textual order, so this client exists before the block below limits its
     * dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    {
        // One request at a time, in the order made, so a screen's answers come in the order it asked
        // (e.g. the country list before the stored number that is labelled from it).
        httpClient.dispatcher().setMaxRequests(1);
    }

    /**
     * OkHttp runs callbacks on its own threads; this handler moves each answer onto the main
     * thread so listeners can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until initialize, post or postAsDevice gets a non-null context. Until then requests
     * carry no Authorization header and postAsDevice adds no device fields. It is built from the
     * application context, so it holds on to no screen.
     */
    private DeviceStore store;

    /**
     * synchronized so that two threads racing on the first call cannot build two clients, each
     * with its own queue and store.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Replaces any store already made, building a new one from the application context.
     */
    public void initialize(Context context, ApiResponseListener listener) {
        store = new DeviceStore(context.getApplicationContext());
    }

    public void init(Context context, ApiResponseListener listener) {
        initialize(context, listener);
    }

    // Devices

    public void requestAccess(Context context, ApiResponseListener listener) {
        // Sends an empty JSON object; only the header, when a store exists, tells the server who
        // is asking.
        post(context, listener, "/devices/access", new JSONObject());
    }

    public void initDevice(Context context, ApiResponseListener listener, String deviceToken, String accessToken) {
        // device_os is always "android" and device_model is this handset's Build.MODEL, read at
        // call time.
        post(context, listener, "/devices/init", body("access_token", accessToken, "device_token", deviceToken,
                "device_os", "android", "device_model", Build.MODEL));
    }

    /**
     * Told apart from the /users/login overload below only by its parameter list, eight against
     * six, so the argument count picks the endpoint.
     */
    public void login(Context context, ApiResponseListener listener, String deviceId, String deviceHash,
                      String deviceToken, String userHash, String deviceLanguage, boolean dump) {
        // dump goes out as a JSON boolean, not a string.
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

    public void logout(Context context, ApiResponseListener listener, String userHash, String token) {
        post(context, listener, "/users/logout", body("user_hash", userHash, "token", token));
    }

    /**
     * Same endpoint as checkLogin, but with the token also in the body.
     */
    public void getUserInfo(Context context, ApiResponseListener listener, String token) {
        post(context, listener, "/users/me", body("token", token));
    }

    /**
     * Empty body, so the only identity sent is the stored token in the header; with no store yet
     * the request carries none.
     */
    public void checkLogin(Context context, ApiResponseListener listener) {
        post(context, listener, "/users/me", new JSONObject());
    }

    public void checkPerformerRegister(Context context, ApiResponseListener listener, String token, boolean check) {
        post(context, listener, "/users/performer/register/check", body("token", token));
    }

    public void requestProfiles(Context context, ApiResponseListener listener, List<String> userIds) {
        // new JSONArray(userIds) turns the list into a JSON array: ids "7" and "9" give
        // {"user_ids":["7","9"]}.
        post(context, listener, "/users/profile/picture", body("user_ids", new JSONArray(userIds)));
    }

    public void requestUserProfile(Context context, ApiResponseListener listener, String userId, boolean quick) {
        // Wraps the one id, so userId "7" goes to the picture endpoint as {"user_ids":["7"]}.
        requestProfiles(context, listener, Collections.singletonList(userId));
    }

    // Messages

    public void getMessages(Context context, ApiResponseListener listener, String conversationId, String userId,
                            String datetime, boolean older) {
        post(context, listener, "/users/message/read", body("conversation_id", conversationId, "user_id", userId,
                "datetime", datetime));
    }

    public void sendMessage(Context context, ApiResponseListener listener, String conversationId, String content) {
        post(context, listener, "/users/message/send", body("conversation_id", conversationId, "message_content", content));
    }

    public void markMessageRead(Context context, ApiResponseListener listener, String messageId) {
        post(context, listener, "/users/message/receive", body("message_id", messageId));
    }

    // Posts

    public void fetchPost(Context context, ApiResponseListener listener, String token, String postId) {
        // Overload resolution picks the four-argument fetchPost(Context, listener, String,
        // boolean) below. The request carries only post_id plus the stored device id and hash.
        fetchPost(context, listener, postId, true);
    }

    public void getCategoryList(Context context, ApiResponseListener listener) {
        post(context, listener, "/posts/category/list", new JSONObject());
    }

    public void requestUpload(Context context, ApiResponseListener listener, String deviceId) {
        // Same endpoint as uploadCover; this one names the caller by device_id, that one by token.
        post(context, listener, "/live/media/request", body("device_id", deviceId));
    }

    public void publishPost(Context context, ApiResponseListener listener, String deviceId, String mediaId, String title,
                            String tags, List<String> categories, String coverWidth, String coverHeight) {
        // categories become a JSON array, and the cover sizes go as the strings given.
        post(context, listener, "/posts/video/upload/create", body("device_id", deviceId, "media_id", mediaId,
                "post_title", title, "post_tags", tags, "categories", new JSONArray(categories),
                "cover_width", coverWidth, "cover_height", coverHeight));
    }

    public void requestUploadUrls(Context context, ApiResponseListener listener, String postId, String fileName,
                                  String chunkCount) {
        // chunk_count goes as the string passed, for example "4", not as a JSON number.
        post(context, listener, "/posts/video/upload/request", body("post_id", postId, "file_name", fileName,
                "chunk_count", chunkCount));
    }

    /** Completes a chunked upload; the background service calls it with no screen. */
    public void submitUpload(Context context, ApiResponseListener listener, JSONObject upload) {
        // The caller builds the whole body, and it is sent unchanged. Since context may be null
        // here, the store must already exist for the header to be set.
        post(context, listener, "/posts/video/upload/submit", upload);
    }

    // Live

    public void checkLive(Context context, ApiResponseListener listener, String token) {
        post(context, listener, "/live/check", body("token", token));
    }

    public void cancelLive(Context context, ApiResponseListener listener, String token) {
        post(context, listener, "/live/cancel", body("token", token));
    }

    public void uploadCover(Context context, ApiResponseListener listener, String token) {
        post(context, listener, "/live/media/request", body("token", token));
    }

    public void createLive(Context context, ApiResponseListener listener, String token, String mediaId, String title,
                           String tags, List<String> categories, String latitude, String longitude, boolean publish) {
        // The same fields as updateLive without post_id; latitude and longitude go as strings, and
        // a null one is left out of the body.
        post(context, listener, "/live/create", body("token", token, "media_id", mediaId, "post_title", title,
                "post_tags", tags, "categories", new JSONArray(categories), "latitude", latitude, "longitude", longitude));
    }

    public void updateLive(Context context, ApiResponseListener listener, String token, String mediaId, String title,
                           String tags, List<String> categories, String latitude, String longitude, String postId,
                           boolean publish) {
        post(context, listener, "/live/update", body("token", token, "media_id", mediaId, "post_title", title,
                "post_tags", tags, "categories", new JSONArray(categories), "latitude", latitude, "longitude", longitude,
                "post_id", postId));
    }

    public void startLive(Context context, ApiResponseListener listener, String token, String postId, String status,
                          String deviceHash, boolean start) {
        post(context, listener, "/live/start", body("token", token, "post_id", postId, "status", status,
                "device_hash", deviceHash));
    }

    public void endLive(Context context, ApiResponseListener listener, String token, String postId, String liveId,
                        boolean end) {
        post(context, listener, "/live/end", body("token", token, "post_id", postId, "live_id", liveId));
    }

    public void fetchLiveReady(Context context, ApiResponseListener listener, String token, String postId) {
        post(context, listener, "/live/ready", body("token", token, "post_id", postId));
    }

    public void checkReady(Context context, ApiResponseListener listener) {
        // Same endpoint as fetchLiveReady but with an empty body, so only the header identifies
        // the caller.
        post(context, listener, "/live/ready", new JSONObject());
    }

    public void continueQueue(Context context, ApiResponseListener listener, String deviceId) {
        post(context, listener, "/live/publish", body("device_id", deviceId));
    }

    public void requestIis(Context context, ApiResponseListener listener, String token, boolean refresh) {
        post(context, listener, "/live/gifts/icons/get", body("token", token));
    }

    public void shareProfile(Context context, ApiResponseListener listener, String userId) {
        post(context, listener, "/users/profile/share", body("user_id", userId));
    }

    // Transport

    /** The API's base URL: the setting, or the app's own site. */
    public static String apiHost() {
        // Host and path are joined as they are, and every path starts with "/", so a host ending
        // in a slash would give a doubled slash before the path.
        return System.getProperty(API_HOST_SETTING, DEFAULT_API_HOST);
    }

    /**
     * Takes alternating keys and values: body("a", "1", "b", true) gives {"a":"1","b":true}.
     * JSONObject.put with a null value removes the key, so null arguments stay out of the request.
     * An odd count reads past the end; that exception, like a key that is not a String, is caught
     * and printed, and the pairs put before it are kept.
     */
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

    /**
     * Builds and queues one request and returns at once; the answer comes later through deliver.
     * context may be null once the store exists.
     */
    void post(Context context, final ApiResponseListener listener, final String endpoint, JSONObject body) {
        if (store == null && context != null) {
            store = new DeviceStore(context.getApplicationContext());
        }
        Request.Builder request = new Request.Builder()
                .url(apiHost() + endpoint)
                .post(RequestBody.create(JSON, body.toString()));
        // Nested ternary: with no store there is no token. Otherwise the session token is used
        // whenever the store has that key, and the header value is the raw token with no scheme
        // prefix.
        String token = store == null ? null : store.contains("BC_session_token")
                ? store.getString("BC_session_token") : store.getString("BC_Access_token");
        // A null token leaves the header off rather than sending an empty value.
        if (token != null) {
            request.addHeader("Authorization", token);
        }
        // enqueue returns at once; with one request allowed, calls run one after another in the
        // order they were queued.
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ApiClient", endpoint + " failed", e);
                // No answer reached the app, for example after a timeout or with no network: json
                // is null and the exception's message stands as the error.
                deliver(listener, null, endpoint, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status lands here. string() reads the whole body and closes it, and
                // only its content is judged, never the status code.
                String text = response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject error = json.optJSONObject("error");
                    // A JSON answer reaches the listener even when it carries an error object; the
                    // error text is that object's "message", or null when it has none. An "error"
                    // that is not an object counts as no error.
                    deliver(listener, json, endpoint, error == null ? null : error.optString("message", null));
                } catch (Exception e) {
                    // A body that is not a JSON object, such as an HTML page or a JSON array,
                    // gives a null json with the raw text as the error message.
                    deliver(listener, null, endpoint, text);
                }
            }
        });
    }

    private void deliver(final ApiResponseListener listener, final JSONObject json, final String endpoint,
                         final String errorMessage) {
        // Every answer, success or failure, reaches all six callbacks in this fixed order, each
        // with the same three values, on the main thread; listener must therefore be non-null.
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

    // Menu, profile, wallet, search and web screens: requests of the signed-in device

    /** Posts as the stored device (its id and hash), so that the server knows the user. */
    void postAsDevice(Context context, ApiResponseListener listener, String endpoint, JSONObject body) {
        // The same lazy store creation as post, so the device fields below can be read before the
        // request is built.
        if (store == null && context != null) {
            store = new DeviceStore(context.getApplicationContext());
        }
        try {
            // Fills only what the caller left out. changePassword passes its own device_id and
            // device_hash, and those stay. This writes into the caller's own JSONObject.
            if (!body.has("device_id") && store != null) {
                body.put("device_id", store.getString("BC_device_id"));
            }
            if (!body.has("device_hash") && store != null) {
                body.put("device_hash", store.getString("BC_device_hash"));
            }
        } catch (Exception e) {
            // A failed put is printed, and the request still goes out with whatever the body
            // holds.
            e.printStackTrace();
        }
        post(context, listener, endpoint, body);
    }

    public void request(Context context, ApiResponseListener listener, String endpoint, boolean refresh) {
        postAsDevice(context, listener, endpoint, new JSONObject());
    }

    public void requestUrl(Context context, ApiResponseListener listener, String endpoint, boolean refresh) {
        request(context, listener, endpoint, refresh);
    }

    public void requestWithParam(Context context, ApiResponseListener listener, String endpoint, String lastDatetime,
                                 boolean refresh) {
        // last_datetime is the only field besides the device ones; a null value leaves just those.
        postAsDevice(context, listener, endpoint, body("last_datetime", lastDatetime));
    }

    public void requestNotifications(Context context, ApiResponseListener listener, String endpoint,
                                     String lastDatetime, boolean refresh) {
        requestWithParam(context, listener, endpoint, lastDatetime, refresh);
    }

    public void removeFavorites(Context context, ApiResponseListener listener, org.json.JSONArray postIds) {
        // The given JSONArray is put as it is, so the ids go out in the caller's order.
        postAsDevice(context, listener, "/users/profile/me/posts/favorites/remove", body("post_ids", postIds));
    }

    public void fetchPostHistory(Context context, ApiResponseListener listener, String userToken,
                                 String lastDatetime, boolean refresh) {
        requestWithParam(context, listener, "/users/profile/me/posts/history", lastDatetime, refresh);
    }

    public void removePostHistory(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        postAsDevice(context, listener, "/users/profile/me/posts/history/remove", body("post_id", postId));
    }

    public void removeAllPostHistory(Context context, ApiResponseListener listener, String userToken, boolean refresh) {
        request(context, listener, "/users/profile/me/posts/history/remove/all", refresh);
    }

    public void fetchPost(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        // Goes through postAsDevice, unlike requestPostInfo, so the server gets the stored device
        // id and hash beside post_id.
        postAsDevice(context, listener, "/posts/view", body("post_id", postId));
    }

    public void changePassword(Context context, ApiResponseListener listener, String deviceHash, String deviceId,
                               String oldPassword, String newPassword, boolean refresh) {
        // Passes device_id and device_hash itself, so postAsDevice keeps these and reads neither
        // from the store.
        postAsDevice(context, listener, "/users/profile/me/personal/password/update", body("device_id", deviceId,
                "device_hash", deviceHash, "old_password", oldPassword, "new_password", newPassword));
    }

    public void getCountries(Context context, ApiResponseListener listener, String language) {
        postAsDevice(context, listener, "/users/countries/list", body("language", language));
    }

    public void requestCountryList(Context context, ApiResponseListener listener, String language) {
        getCountries(context, listener, language);
    }

    public void fetchMobile(Context context, ApiResponseListener listener, String deviceId, boolean refresh) {
        request(context, listener, "/users/profile/me/personal/mobile/read", refresh);
    }

    public void updateMobile(Context context, ApiResponseListener listener, String deviceId, String countryCode,
                             String mobile, boolean refresh) {
        // Only country_code and user_mobile go in the body; postAsDevice adds the device fields.
        postAsDevice(context, listener, "/users/profile/me/personal/mobile/update",
                body("country_code", countryCode, "user_mobile", mobile));
    }

    public void requestProfile(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/read", true);
    }

    public void requestMediaUpload(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/media/request", true);
    }

    public void requestMedia(Context context, ApiResponseListener listener, String deviceId) {
        requestMediaUpload(context, listener, deviceId);
    }

    /** The eight fields after the Weibo link are sent by no screen: they stay out of the request. */
    public void updateProfile(Context context, ApiResponseListener listener, String deviceId, String mediaId,
                              String nickname, String description, String birthday, String horoscope, String country,
                              String homepage, String facebook, String instagram, String weibo, String... unused) {
        // Each null argument drops its key, so the server sees only the fields the screen set;
        // postAsDevice then adds device_id and device_hash.
        postAsDevice(context, listener, "/users/profile/update", body("media_id", mediaId, "user_nickname", nickname,
                "user_description", description, "user_birthday", birthday, "user_horoscope", horoscope,
                "user_country", country, "user_homepage", homepage, "user_facebook", facebook,
                "user_instagram", instagram, "user_weibo", weibo));
    }

    public void getProfileBackgrounds(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/background/read", true);
    }

    public void updateBackground(Context context, ApiResponseListener listener, String mediaId) {
        postAsDevice(context, listener, "/users/profile/background/update", body("media_id", mediaId));
    }

    public void getFollowedUsers(Context context, ApiResponseListener listener, String userId, String lastDate,
                                 boolean refresh) {
        postAsDevice(context, listener, "/users/profile/view/followed/list", body("user_id", userId));
    }

    public void getFollowingUsers(Context context, ApiResponseListener listener, String userId, String lastDate,
                                  boolean refresh) {
        postAsDevice(context, listener, "/users/profile/view/following/list", body("user_id", userId));
    }

    public void searchFollowedUsers(Context context, ApiResponseListener listener, String userId, String query,
                                    boolean refresh) {
        postAsDevice(context, listener, "/users/profile/view/followed/search", body("user_id", userId, "q", query));
    }

    public void searchFollowingUsers(Context context, ApiResponseListener listener, String userId, String query,
                                     boolean refresh) {
        postAsDevice(context, listener, "/users/profile/view/following/search", body("user_id", userId, "q", query));
    }

    public void fetchVirtualCoins(Context context, ApiResponseListener listener, String deviceId, boolean refresh) {
        request(context, listener, "/virtual/coins/list", refresh);
    }

    public void fetchCoinBalance(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/me/coins", true);
    }

    public void fetchFaqs(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/virtual/coins/faqs", true);
    }

    public void submitPurchase(Context context, ApiResponseListener listener, String sku, String orderId,
                               String purchaseToken, boolean refresh) {
        postAsDevice(context, listener, "/virtual/coins/iab/purchase",
                body("sku", sku, "order_id", orderId, "purchase_token", purchaseToken));
    }

    public void getDiamondBalance(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/me/diamonds", true);
    }

    public void getRedeemHistory(Context context, ApiResponseListener listener, String deviceId, String lastDate) {
        postAsDevice(context, listener, "/users/profile/me/diamonds/redeem/history/list", body("last_date", lastDate));
    }

    public void getRedeemFaqs(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/me/diamonds/redeem/faqs", true);
    }

    public void redeemDiamond(Context context, ApiResponseListener listener, String deviceId, String amount) {
        // The amount goes as the string given, for example "100", alongside the stored device
        // fields.
        postAsDevice(context, listener, "/users/profile/me/diamonds/redeem/request", body("redeem_amount", amount));
    }

    public void readRedeemRequest(Context context, ApiResponseListener listener, String deviceId, String redeemId) {
        postAsDevice(context, listener, "/users/profile/me/diamonds/redeem/read",
                body("redeem_transaction_id", redeemId));
    }

    public void getRedeemRules(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/me/diamonds/redeem/rules", true);
    }

    public void submitRedeemRequest(Context context, ApiResponseListener listener, String deviceId, String amount,
                                    String redeemId, String paymentMethodId) {
        // The amount, the transaction id from an earlier redeem step and the payment method id all
        // go as strings.
        postAsDevice(context, listener, "/users/profile/me/diamonds/redeem/submit", body("redeem_amount", amount,
                "redeem_transaction_id", redeemId, "payment_method_id", paymentMethodId));
    }

    public void cancelRedeemRequest(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/users/profile/me/diamonds/redeem/cancel", true);
    }

    public void fetchPaymentMethod(Context context, ApiResponseListener listener, String paymentMethodId,
                                   boolean refresh) {
        postAsDevice(context, listener, "/users/profile/me/personal/payment/method/read",
                body("payment_method_id", paymentMethodId));
    }

    public void createPaymentMethod(Context context, ApiResponseListener listener, String paymentType,
                                    String isHongKong, String ownerName, String ownerAddress, String bankName,
                                    String accountNumber, String bankCountry, String swiftCodeType,
                                    String swiftCodeNumber, String bankAddress, String bankCurrency,
                                    String middleBankInfo, boolean refresh) {
        // The bank fields come from paymentMethod, which updatePaymentMethod also uses, so both
        // send the same keys.
        postAsDevice(context, listener, "/users/profile/me/personal/payment/method/add",
                paymentMethod(paymentType, isHongKong, ownerName, ownerAddress, bankName, accountNumber, bankCountry,
                        swiftCodeType, swiftCodeNumber, bankAddress, bankCurrency, middleBankInfo));
    }

    public void updatePaymentMethod(Context context, ApiResponseListener listener, String paymentMethodId,
                                    String paymentType, String isHongKong, String ownerName, String ownerAddress,
                                    String bankName, String accountNumber, String bankCountry, String swiftCodeType,
                                    String swiftCodeNumber, String bankAddress, String bankCurrency,
                                    String middleBankInfo, boolean refresh) {
        JSONObject method = paymentMethod(paymentType, isHongKong, ownerName, ownerAddress, bankName, accountNumber,
                bankCountry, swiftCodeType, swiftCodeNumber, bankAddress, bankCurrency, middleBankInfo);
        try {
            // The id is added after the shared fields; if this put fails, the update goes out
            // without it.
            method.put("payment_method_id", paymentMethodId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postAsDevice(context, listener, "/users/profile/me/personal/payment/method/update", method);
    }

    private static JSONObject paymentMethod(String paymentType, String isHongKong, String ownerName,
                                            String ownerAddress, String bankName, String accountNumber,
                                            String bankCountry, String swiftCodeType, String swiftCodeNumber,
                                            String bankAddress, String bankCurrency, String middleBankInfo) {
        // All twelve values go as the strings given, is_hong_kong included, and null ones are left
        // out.
        return body("payment_method_type", paymentType, "is_hong_kong", isHongKong,
                "bank_account_owner_name", ownerName, "bank_account_owner_address", ownerAddress,
                "bank_name", bankName, "bank_account_number", accountNumber, "bank_country", bankCountry,
                "swift_code_type", swiftCodeType, "swift_code_number", swiftCodeNumber, "bank_address", bankAddress,
                "bank_currency", bankCurrency, "middle_bank_info", middleBankInfo);
    }

    public void fetchHotSearch(Context context, ApiResponseListener listener, String deviceId) {
        request(context, listener, "/search/hot", true);
    }

    public void search(Context context, ApiResponseListener listener, String query, String type) {
        // q and type go beside the stored device fields; a null type drops that key.
        postAsDevice(context, listener, "/search/submit", body("q", query, "type", type));
    }

    public void fetchFilters(Context context, ApiResponseListener listener, String accessToken) {
        request(context, listener, "/posts/filter/types", true);
    }

    public void readPromo(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        postAsDevice(context, listener, "/posts/promos/read", body("post_id", postId));
    }

    public void readEvent(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        postAsDevice(context, listener, "/posts/events/read", body("post_id", postId));
    }

    // Posts and users seen from the video, cookbook and contacts screens

    /** The post's info for the signed-in user: a view of the post that the screen shows. */
    public void requestPostInfo(Context context, ApiResponseListener listener, String token, boolean refresh) {
        // Uses post, not postAsDevice: the body holds only the token, with no device id or hash,
        // though fetchPost uses the same endpoint.
        post(context, listener, "/posts/view", body("token", token));
    }

    public void requestQuickProfile(Context context, ApiResponseListener listener, String userId, boolean quick,
                                    boolean refresh) {
        // A plain post, so user_id and the header are all the server gets.
        post(context, listener, "/users/profile/quick", body("user_id", userId));
    }

    public void followUser(Context context, ApiResponseListener listener, String userId, boolean refresh) {
        // toggleFollow sends this same request.
        post(context, listener, "/users/follow", body("user_id", userId));
    }

    public void toggleFollow(Context context, ApiResponseListener listener, String userId, boolean refresh) {
        followUser(context, listener, userId, refresh);
    }

    public void addBookmark(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        // addFavorite and addToCollection send this same request.
        post(context, listener, "/posts/favorites/add", body("post_id", postId));
    }

    public void addFavorite(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        addBookmark(context, listener, postId, refresh);
    }

    public void addToCollection(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        addBookmark(context, listener, postId, refresh);
    }

    public void sharePost(Context context, ApiResponseListener listener, String postId) {
        // share and reportShare send this same request.
        post(context, listener, "/posts/share", body("post_id", postId));
    }

    public void share(Context context, ApiResponseListener listener, String postId) {
        sharePost(context, listener, postId);
    }

    public void reportShare(Context context, ApiResponseListener listener, String postId) {
        sharePost(context, listener, postId);
    }

    public void reportPost(Context context, ApiResponseListener listener, String reportKey, String postId,
                           boolean refresh) {
        // report_key goes beside post_id in a plain post, with no device fields added.
        post(context, listener, "/posts/report", body("post_id", postId, "report_key", reportKey));
    }

    public void deletePost(Context context, ApiResponseListener listener, String postId, boolean refresh) {
        // A plain post to the owner's remove path; unlike removePostHistory, it adds no device
        // fields.
        post(context, listener, "/users/profile/me/posts/remove", body("post_id", postId));
    }

    public void requestViralDownload(Context context, ApiResponseListener listener, String token, String postId,
                                     boolean refresh) {
        // Sends the token in the body as well as, through post, in the header when a store exists.
        post(context, listener, "/posts/viral/request", body("token", token, "post_id", postId));
    }

    // The contacts page's names for the same lists

    public void getFollowedList(Context context, ApiResponseListener listener, String userId, String lastDate,
                                boolean refresh) {
        // These four delegate to the postAsDevice versions above, so they carry the stored device
        // id and hash.
        getFollowedUsers(context, listener, userId, lastDate, refresh);
    }

    public void getFollowingList(Context context, ApiResponseListener listener, String userId, String lastDate,
                                 boolean refresh) {
        getFollowingUsers(context, listener, userId, lastDate, refresh);
    }

    public void searchFollowed(Context context, ApiResponseListener listener, String userId, String query,
                               boolean refresh) {
        searchFollowedUsers(context, listener, userId, query, refresh);
    }

    public void searchFollowing(Context context, ApiResponseListener listener, String userId, String query,
                                boolean refresh) {
        searchFollowingUsers(context, listener, userId, query, refresh);
    }
}
