/*
 * Runs the membership sign-on flow against a backend. Most methods build a JSON body from their
 * arguments plus device identity read through Membership and StoreHelper, then post it with
 * HTTPConnectionHelper to a path under the stored API host, and pass the response to the caller's
 * resolve or reject callback. Successful logins write the session token, device hash, user hash
 * and user token to StoreHelper and BBCL_ContentProviderHelper and set Membership.hasLoggedIn, and
 * later requests read those values back. ssoLogic is the entry point: it stores the app and device
 * settings, picks a login by user token, by user hash, or a new device access and init followed by
 * a recursive retry, and most of its paths end in createPage, which opens BBCL_MebershipActivity.
 * Two error codes make resolveLoginIssue wipe the stored identity and redo device access and init.
 */
package com.cydara.bbcmembership;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.logger.Logger;
import com.cydara.bbcmembership.components.AESHelper;
import com.cydara.bbcmembership.components.BBCL_ContentProviderHelper;
import com.cydara.bbcmembership.components.HTTP.HTTPConnectionHelper;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;
import com.cydara.bbcmembership.model.RejectCallback;
import com.cydara.bbcmembership.model.ResolveCallback;
import com.cydara.bbcmembership.model.apis.BBCL_DeviceLoginResult;
import com.cydara.bbcmembership.model.apis.BBCL_UserLoginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance keeps only the activity. Shared state lives in StoreHelper,
 * BBCL_ContentProviderHelper and the static Membership.hasLoggedIn, so separate instances around
 * the same activity see the same stored tokens. Helpers are created fresh on each use.
 */
public class MembershipPrivate {

    private static final String DEVICE_OS = "android";
    /**
     * These device identity constants are read once, when the class loads, and only
     * deviceInitLifetimeSSO sends them.
     */
    @SuppressLint("HardwareIds")
    private static final String DEVICE_LIFETIME_ID = Build.SERIAL;
    private static final String DEVICE_MODEL = Build.MANUFACTURER;
    private static final String DEVICE_OS_VERSION = Build.VERSION.RELEASE;

    /**
     * Context for storage, HTTP calls and the alert dialog. It also starts BBCL_MebershipActivity
     * with startActivityForResult, so the page's result returns to this activity under
     * Membership.INTENT_CODE.
     */
    private final Activity activity;

    public MembershipPrivate(Activity activity){
        this.activity = activity;
    }

    /**
     * Registers a new user. Phone and password are encrypted with the access token as key, and the
     * rest goes in clear. Optional fields are added only when present: nickname when it is not "",
     * social data with user type when socialData is not empty, and the privacy notice flag only
     * when PNTickBox is true. socialData and PNTickBox must not be null, because they are
     * dereferenced and unboxed. The raw response map goes to the callbacks, and nothing is stored
     * here.
     */
    public void userRegisterSSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String yearBirth,
            String monthBirth,
            String countryCode,
            String email,
            String gender,
            String firstName,
            String tos,
            String news,
            String phone,
            String nickname,
            String password,
            String lastName,
            String socialData,
            String userType,
            Boolean PNTickBox
    ) {
        // With these empty defaults, an exception from encryption still lets the request go out,
        // with blank mobile_number and password fields.
        String encryptedPhone = "";
        String encryptedPassword = "";
        try{
            // The bytes of the current access token string serve as the AES key for both fields. A
            // new Membership is created for each read, so both encryptions use whatever token is
            // available at that moment.
            encryptedPhone = AESHelper.encrypt(
                    new Membership(this.activity).getAccessToken().getBytes(),
                    phone
            );
            encryptedPassword = AESHelper.encrypt(
                    new Membership(this.activity).getAccessToken().getBytes(),
                    password
            );
        }catch (Exception ignored){

        }
        JSONObject params = new JSONObject();
        try {
            params.put("year_of_birth", yearBirth)
                    .put("month_of_birth", monthBirth)
                    .put("country_code", countryCode)
                    .put("device_hash", new Membership(this.activity).getDeviceHash())
                    .put("device_id", new Membership(this.activity).getDeviceId())
                    .put("device_language", new StoreHelper(this.activity).get("device_language"))
                    .put("email", email)
                    .put("gender", gender)
                    .put("first_name", firstName)
                    .put("acceptance_of_tos", tos)
                    .put("acceptance_of_news", news)
                    .put("mobile_number", encryptedPhone)
                    .put("password", encryptedPassword)

                    .put("last_name", lastName);
            // A null nickname passes this test, and the Android JSONObject.put with a null value
            // removes the key, so the nickname field is still left out.
            if(!"".equals(nickname)){
                params.put("nickname", nickname);
            }
            // An empty socialData means a plain registration: both social_data and user_type are
            // left out of the body.
            if (!socialData.isEmpty()) {
                params.put("social_data", socialData)
                        .put("user_type", userType);
            }
            // acceptance_of_pics is "1" in both branches. Only acceptance_of_privacy_notice
            // depends on the tick box, and it is left out when the box is false.
            if(PNTickBox) {
                params.put("acceptance_of_privacy_notice", "1")
                        .put("acceptance_of_pics", "1");
            }else{
                params.put("acceptance_of_pics", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post runs even if building params threw partway. Any fields added before the
        // exception are still sent.
        HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/register/v2"), params, resolveCallback, rejectCallback);
    }

    /**
     * Credential login for callers outside this class. It fills surname, given name, nickname, new
     * email and subscription flag with empty strings and forwards to the private overload on a new
     * instance around the same activity.
     */
    public void userLoginSSO(
            ResolveCallback<BBCL_UserLoginResult> resolveCallback,
            RejectCallback rejectCallback,
            String email,
            String password,
            int type
    ) {
        new MembershipPrivate(this.activity).userLoginSSO(
                resolveCallback,
                rejectCallback,
                "",
                "",
                "",
                "",
                "",
                email,
                password,
                type
        );
    }

    /**
     * Posts a login with confirm_login set to "1", the device identity, the profile fields and an
     * encrypted credential blob. On success it stores the returned tokens and resolves with the
     * parsed result. If the failure code is one of the two handled by resolveLoginIssue, the
     * identity is reset and this same method runs again with the same arguments. Any other error
     * goes to rejectCallback, which may be null.
     */
    private void userLoginSSO(
            ResolveCallback<BBCL_UserLoginResult> resolveCallback,
            RejectCallback rejectCallback,
            String surname,
            String given_name,
            String nickname,
            String new_email,
            String is_subscribed,
            String email,
            String password,
            int type
    ) {
        try {
            // The whole body is built when this call is made, including the credentials encrypted
            // with the current access token. A retry after a reset therefore rebuilds it with the
            // new device hash, device id and token.
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/login"),
                    new JSONObject()
                            .put("confirm_login", "1")
                            .put("device_hash", new Membership(this.activity).getDeviceHash())
                            .put("device_id", new Membership(this.activity).getDeviceId())
                            .put("device_language", new StoreHelper(this.activity).get("device_language"))
                            .put("given_name", given_name)
                            .put("is_subscribed", is_subscribed)
                            .put("new_email", new_email)
                            .put("new_nickname", nickname)
                            .put("surname", surname)
                            .put("user_credentials", createUserCredentials(
                                    email,
                                    password,
                                    type,
                                    new Membership(this.activity).getAccessToken()
                            )),
                    map -> {
                        // Session token and device hash are written under both the plain keys and
                        // the BC_ keys. User hash and user token go to the content provider. The
                        // login flag is set before resolve runs, so the caller already sees the
                        // logged-in state.
                        BBCL_UserLoginResult result = new BBCL_UserLoginResult(map);
                        new StoreHelper(activity).set("session_token", result.sessionToken);
                        new StoreHelper(activity).set("device_hash", result.deviceHash);
                        BBCL_ContentProviderHelper.setUserHash(activity, result.userHash);
                        new StoreHelper(activity).set("BC_session_token", result.sessionToken);
                        new StoreHelper(activity).set("BC_device_hash", result.deviceHash);
                        BBCL_ContentProviderHelper.set(activity, "user_token", result.userToken);
                        Membership.hasLoggedIn = true;
                        resolveCallback.resolve(result);
                    },
                    new RejectCallback() {
                        @Override
                        public void reject(String code, String messages, Throwable e) {
                            if (shouldResolveLoginIssue(code)) {
                                // The retry re-enters this method, not the HTTP call, so the new
                                // identity is picked up. If the reset itself fails, only an alert
                                // with that failure's code and message is shown, and the caller's
                                // rejectCallback is not called on that path.
                                resolveLoginIssue(
                                        code,
                                        messages,
                                        e,
                                        object -> userLoginSSO(
                                                resolveCallback,
                                                rejectCallback,
                                                surname,
                                                given_name,
                                                nickname,
                                                new_email,
                                                is_subscribed,
                                                email,
                                                password,
                                                type
                                        ),
                                        (code1, messages1, e1) -> showErrorMessage(code1, messages1)
                                );
                                // The return keeps a handled code from also reaching the caller's
                                // rejectCallback.
                                return;
                            }
                            // rejectCallback may be null here, which lets callers ignore login
                            // failures.
                            if (rejectCallback != null) {
                                rejectCallback.reject(code, messages, e);
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Device login that presents the user token stored in the content provider, together with the
     * given device fields. Success stores the session token, device hash and user hash the same
     * way the user login does, but leaves user_token unchanged. Errors go straight to
     * rejectCallback; ssoLogic adds its own recovery around this call.
     */
    public void deviceLoginByUserSSO(
            ResolveCallback<BBCL_DeviceLoginResult> resolveCallback,
            RejectCallback rejectCallback,
            String appVersion,
            String deviceLanguage,
            String deviceToken,
            String deviceType,
            String deviceHash,
            String deviceId
    ) {
        // The token is read before the body is built. If it is null, JSONObject.put drops the
        // user_token key from the request.
        String userToken = BBCL_ContentProviderHelper.get(this.activity, "user_token");
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/devices/login_by_user"),
                    new JSONObject()
                            .put("app_version", appVersion)
                            .put("device_hash", deviceHash)
                            .put("device_id", deviceId)
                            .put("device_language", deviceLanguage)
                            .put("device_token", deviceToken)
                            .put("device_type", deviceType)
                            .put("user_token", userToken)
                    ,
                    map -> {
                        // Unlike the other two login handlers, this one does not rewrite
                        // user_token, so the token just sent stays stored.
                        BBCL_DeviceLoginResult result = new BBCL_DeviceLoginResult(map);
                        new StoreHelper(activity).set("session_token", result.sessionToken);
                        new StoreHelper(activity).set("device_hash", result.deviceHash);
                        BBCL_ContentProviderHelper.setUserHash(activity, result.userHash);
                        new StoreHelper(activity).set("BC_session_token", result.sessionToken);
                        new StoreHelper(activity).set("BC_device_hash", result.deviceHash);
                        Membership.hasLoggedIn = true;
                        resolveCallback.resolve(result);
                    },
                    rejectCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Device login by a known user hash instead of a user token. It stores the same values as the
     * user login, including the user token the response returns.
     */
    private void deviceLoginSSO(
            ResolveCallback<BBCL_DeviceLoginResult> resolveCallback,
            RejectCallback rejectCallback,
            String appVersion,
            String deviceLanguage,
            String deviceToken,
            String deviceType,
            String deviceHash,
            String deviceId,
            String userHash
    ) {
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/devices/login"),
                    new JSONObject()
                            .put("app_version", appVersion)
                            .put("device_hash", deviceHash)
                            .put("device_id", deviceId)
                            .put("device_language", deviceLanguage)
                            .put("device_token", deviceToken)
                            .put("device_type", deviceType)
                            .put("user_hash", userHash)
                    ,
                    map -> {
                        BBCL_DeviceLoginResult result = new BBCL_DeviceLoginResult(map);
                        new StoreHelper(activity).set("session_token", result.sessionToken);
                        new StoreHelper(activity).set("device_hash", result.deviceHash);
                        BBCL_ContentProviderHelper.setUserHash(activity, result.userHash);
                        new StoreHelper(activity).set("BC_session_token", result.sessionToken);
                        new StoreHelper(activity).set("BC_device_hash", result.deviceHash);
                        // Storing the user token here lets a later ssoLogic run take the
                        // user-token branch instead of the user-hash branch.
                        BBCL_ContentProviderHelper.set(activity, "user_token", result.userToken);
                        Membership.hasLoggedIn = true;
                        resolveCallback.resolve(result);
                    },
                    rejectCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the device's lifetime details: the build serial, manufacturer, OS name and OS
     * version constants, together with the access token and device fields. The response passes
     * through unchanged and nothing is stored.
     */
    private void deviceInitLifetimeSSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String appType,
            String appVersion,
            String deviceLanguage,
            String deviceToken,
            String deviceType,
            String accessToken,
            String deviceId
    ) {
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/devices/init_lifetime"),
                    new JSONObject()
                            .put("access_token", accessToken)
                            .put("app_type", appType)
                            .put("app_version", appVersion)
                            .put("device_language", deviceLanguage)
                            .put("device_lifetime_id", DEVICE_LIFETIME_ID)
                            .put("device_model", DEVICE_MODEL)
                            .put("device_os", DEVICE_OS)
                            .put("device_os_version", DEVICE_OS_VERSION)
                            .put("device_token", deviceToken)
                            .put("device_type", deviceType)
                            .put("device_id", deviceId)
                    ,
                    resolveCallback,
                    rejectCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the backend to start a password reset for email. The request carries the current device
     * id and hash, and the raw response map goes to the callbacks.
     */
    public void userForgetPasswordSSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String email
    ) {
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/forget_password"),
                    new JSONObject()
                            .put("device_id", new Membership(this.activity).getDeviceId())
                            .put("device_hash", new Membership(this.activity).getDeviceHash())
                            .put("email", email)
                    ,
                    resolveCallback,
                    rejectCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a verification email. Unlike the password reset, only the device id and email are
     * sent, with no device hash.
     */
    public void userRequestEmailVerifySSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String email
    ) {
        try {
        HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/request_email_verify"),
                    new JSONObject()
                            .put("device_id", new Membership(this.activity).getDeviceId())
                            .put("email", email),
                    resolveCallback,
                    rejectCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token argument is encrypted with the access_token value read directly from StoreHelper,
     * not through Membership, and is sent with the given device id. Only a JSONException is caught
     * here.
     */
    public void getMytvsuperAccountInfo(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String deviceID,
            String token
    ) {
        try{
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/get_mytvsuper_account_info"),
                    new JSONObject()
                            .put("device_id", deviceID)
                            .put("token", AESHelper.encrypt(
                                    new StoreHelper(activity).get("access_token").getBytes(),
                                    token
                            ))
                    ,
                    resolveCallback,
                    rejectCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three profile updates share this endpoint and differ only in the fields of the nested
     * account object. Each passes the session token and true to a post overload that the device
     * calls do not use. This one sends the caller's tos and news values.
     */
    public void userUpdateTNCSSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String sessionToken,
            String tos,
            String news
    ) {
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/update_profile"),
                    new JSONObject()
                            .put("account",new JSONObject()
                                    .put("acceptance_of_tos", tos)
                                    .put("acceptance_of_news", news)
                                    ),
                    resolveCallback,
                    rejectCallback,
                    sessionToken,
                    true
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the privacy notice and pics acceptances to "1".
     */
    public void userUpdateEUSSSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String sessionToken
    ) {
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/update_profile"),
                    new JSONObject()
                            .put("account",new JSONObject()
                                    .put("acceptance_of_privacy_notice", "1")
                                    .put("acceptance_of_pics", "1")
                            ),
                    resolveCallback,
                    rejectCallback,
                    sessionToken,
                    true
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the pics acceptance to "1" and leaves the privacy notice untouched.
     */
    public void userUpdatePICSSSO(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback,
            String sessionToken
    ) {
        try {
            HTTPConnectionHelper.post(this.activity, new StoreHelper(activity).getApiHost("/frontend/users/update_profile"),
                    new JSONObject()
                            .put("account",new JSONObject()
                                    .put("acceptance_of_pics", "1")
                            ),
                    resolveCallback,
                    rejectCallback,
                    sessionToken,
                    true
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a GET to the check-IP host and reduces the reply to a map with one key, isEU. For
     * example, {"is_europe": false} gives {isEU=false}. A reply with the key missing or not
     * boolean gives {isEU=true}, so a parse failure counts as Europe.
     */
    public void checkIP(
            ResolveCallback<Map> resolveCallback,
            RejectCallback rejectCallback
    ) {
        HTTPConnectionHelper.get(this.activity, new StoreHelper(activity).getCheckIPApiHost(),
                map -> {
                    Map returnMap = new HashMap();
                    try{
                        JSONObject resObj = new JSONObject(map);
                        returnMap.put("isEU", resObj.getBoolean("is_europe"));
                    }catch (JSONException e){
                        e.printStackTrace();
                        // The fallback is true: an unreadable reply is treated as coming from
                        // Europe.
                        returnMap.put("isEU", true);
                    }
                    resolveCallback.resolve(returnMap);
                },
                rejectCallback
        );
    }


    /**
     * Entry point. It stores the settings, then chooses a path. If access token, device hash and
     * device id are all present, it logs in with the stored user token if there is one, otherwise
     * with userHash if given, otherwise it opens the page with no result. If any of the three is
     * missing, it gets a new device through deviceAccessSSO and deviceInitSSO and then calls
     * itself again.
     */
    public void ssoLogic(
            String appType,
            String appVersion,
            String deviceLanguage,
            String deviceToken,
            String deviceType,
            String accessToken,
            String deviceHash,
            String deviceId,
            String userHash,
            boolean isSkip,
            boolean showEU,
            boolean isEU
    ) {
        // These values are stored first because later steps read them back from StoreHelper, not
        // from the arguments. Examples are resolveLoginIssue's device init and createPage's skip
        // request.
        new StoreHelper(activity).set("app_type", appType);
        new StoreHelper(activity).set("app_version", appVersion);
        // Only the converted language is stored and passed to the device calls. The recursive call
        // below passes the raw deviceLanguage again, so the conversion runs afresh on each entry.
        String deviceLanguageToAPI = new StoreHelper(activity).getDeviceLanguageToAPI(deviceLanguage);
        new StoreHelper(activity).set("device_language", deviceLanguageToAPI);
        new StoreHelper(activity).set("device_token", deviceToken);
        new StoreHelper(activity).set("device_type", deviceType);
        // All three values must be non-null and non-empty. An empty string counts the same as a
        // missing value and sends control to the new-device path.
        if (
                accessToken != null && !accessToken.isEmpty() &&
                        deviceHash != null && !deviceHash.isEmpty() &&
                        deviceId != null && !deviceId.isEmpty()) {
            new StoreHelper(activity).set("access_token", accessToken);
            new StoreHelper(activity).set("device_hash", deviceHash);
            new StoreHelper(activity).set("device_id", deviceId);
            String userToken = BBCL_ContentProviderHelper.get(this.activity, "user_token");
            // The literal text "null" is also treated as no token.
            if (userToken != null && !userToken.isEmpty() && !"null".equals(userToken)) {
                deviceLoginByUserSSO(
                        result -> {
                            loginCheck(result, accessToken, deviceId, showEU, isEU);
                        },
                        (errorCode, errorMessage, e) -> {
                            // For the two reset codes, the login page opens whether or not the
                            // reset succeeds. After a successful reset it shows the original error
                            // code and message; after a failed reset it shows the reset's own
                            // error.
                            if (shouldResolveLoginIssue(errorCode)) {
                                this.resolveLoginIssue(
                                        errorCode,
                                        errorMessage,
                                        e,
                                        new ResolveCallback() {
                                            @Override
                                            public void resolve(Object o) {
                                                showLogin(errorCode, errorMessage, isSkip, showEU, isEU);
                                            }
                                        },
                                        new RejectCallback() {
                                            @Override
                                            public void reject(String code, String messages, Throwable e) {
                                                showLogin(code, messages, isSkip, showEU, isEU);
                                            }
                                        }
                                );
                                return;
                            }
                            if ("A_10102002".equals(errorCode)) {
                                BBCL_ContentProviderHelper.set(this.activity, "user_token", "");
                            }
                            // For codes that are not reset, this error path opens the membership
                            // page with an empty JSON object.
                            Bundle bundle = new Bundle();
                            bundle.putString("jsonObject", new JSONObject().toString());
                            // The activity start is posted to the UI thread, whichever thread
                            // delivers this callback.
                            activity.runOnUiThread(() -> {
                                Intent intent = new Intent(activity, BBCL_MebershipActivity.class)
                                        .putExtras(bundle);
                                activity.startActivityForResult(intent, Membership.INTENT_CODE);
                            });
                        },
                        appVersion,
                        deviceLanguageToAPI,
                        deviceToken,
                        deviceType,
                        deviceHash,
                        deviceId
                );
                // This return means the user-hash branch is never tried once a user token exists,
                // even if that login fails.
                return;
            }
            if (userHash != null && !userHash.isEmpty()) {
                // The given user hash is stored before the request, so it is already in the
                // content provider even if the login fails.
                BBCL_ContentProviderHelper.setUserHash(activity, userHash);
                deviceLoginSSO(
                        result -> {
                            Map data = (Map) result.get("data");
                            // String.valueOf covers a missing key, a Boolean and a string alike. A
                            // missing key gives "null", which parses to false and starts the
                            // lifetime init; true or "true" skips it. loginCheck runs right away
                            // without waiting for the init. The init's success is ignored, and its
                            // failure opens the page through createPage on its own.
                            if (data != null && !Boolean.parseBoolean(String.valueOf(data.get("with_lifetime_id")))) {
                                deviceInitLifetimeSSO(
                                        result1 -> {
                                        },
                                        (code, message, e) -> {
                                            createPage(null, code, message, isSkip, showEU, isEU);
                                        },
                                        appType,
                                        appVersion,
                                        deviceLanguageToAPI,
                                        deviceToken,
                                        deviceType,
                                        accessToken,
                                        deviceId
                                );
                            }
                            loginCheck(result, accessToken, deviceId, showEU, isEU);
                        },
                        (errorCode, errorMessage, e) -> {
                            if (shouldResolveLoginIssue(errorCode)) {
                                this.resolveLoginIssue(
                                        errorCode,
                                        errorMessage,
                                        e,
                                        new ResolveCallback() {
                                            @Override
                                            public void resolve(Object o) {
                                                showLogin(errorCode, errorMessage, isSkip, showEU, isEU);
                                            }
                                        },
                                        new RejectCallback() {
                                            @Override
                                            public void reject(String code, String messages, Throwable e) {
                                                showLogin(code, messages, isSkip, showEU, isEU);
                                            }
                                        }
                                );
                                return;
                            }
                            // Any other device-login error opens the membership page with that
                            // code and message.
                            createPage(null, errorCode, errorMessage, isSkip, showEU, isEU);
                        },
                        appVersion,
                        deviceLanguageToAPI,
                        deviceToken,
                        deviceType,
                        deviceHash,
                        deviceId,
                        userHash
                );
                return;
            }
            // The device is known but no user is: the page opens with no result object, error code
            // or message.
            createPage(null, null, null, isSkip, showEU, isEU);
        } else {
            // The access result's token goes straight to deviceInitSSO. When init succeeds, the
            // retry reads token, hash, id and user hash back through Membership, so it takes the
            // device branch only if those now come back non-empty.
            new Membership(activity).deviceAccessSSO(
                    result -> {
                        new Membership(activity).deviceInitSSO(
                                result1 -> {
                                    ssoLogic(
                                            appType,
                                            appVersion,
                                            deviceLanguage,
                                            deviceToken,
                                            deviceType,
                                            new Membership(activity).getAccessToken(),
                                            new Membership(activity).getDeviceHash(),
                                            new Membership(activity).getDeviceId(),
                                            new Membership(activity).getUserHash(),
                                            isSkip,
                                            showEU,
                                            isEU
                                    );
                                },
                                (code, message, e) -> {
                                    createPage(null, code, message, isSkip, showEU, isEU);
                                },
                                appType,
                                appVersion,
                                deviceLanguageToAPI,
                                deviceToken,
                                deviceType,
                                result.accessToken
                        );
                    },
                    (errorCode, errorMessage, e) -> {
                        createPage(null, errorCode, errorMessage, isSkip, showEU, isEU);
                    }
            );
        }
    }

    /**
     * Adds the access token, device id and isEU to the response's data object, tags the result
     * type user_login, and opens the membership page with that result and isSkip false. A missing
     * data object or acceptance key throws, which skips to the final createPage.
     */
    private void loginCheck(Map result, String accessToken, String deviceId, Boolean showEU, Boolean isEU){
        JSONObject resultObj = new JSONObject(result);
        try {
            JSONObject data = resultObj.getJSONObject("data");
            data.put("access_token", accessToken);
            data.put("device_id", deviceId);
            data.put("isEU", isEU);
            resultObj.put("data", data);
            resultObj.put("type", "user_login");

            // These log lines call getBoolean for the acceptance keys before the decision does. A
            // missing key therefore already throws here and goes to the catch.
            Logger.e(new StoreHelper(activity).getBoolean("checkEU") + "");
            Logger.e((isEU && !data.getBoolean("acceptance_of_privacy_notice")) + "");
            Logger.e((showEU && !data.getBoolean("acceptance_of_privacy_notice")) + "");
            Logger.e((!isEU && !showEU && !data.getBoolean("acceptance_of_privacy_notice") && !data.getBoolean("acceptance_of_pics")) + "");

            // The EU tests apply only when checkEU is stored true. In that case the else branch
            // runs when the privacy notice is not accepted while isEU or showEU is set, or when
            // neither flag is set and both the privacy notice and pics are unaccepted. Example:
            // checkEU true, isEU false, showEU false, privacy false, pics true makes all three
            // inner tests false, so only the tos check runs.
            if (!new StoreHelper(activity).getBoolean("checkEU") || (
                !(isEU && !data.getBoolean("acceptance_of_privacy_notice")) &&
                !(showEU && !data.getBoolean("acceptance_of_privacy_notice")) &&
                !(!isEU && !showEU && !data.getBoolean("acceptance_of_privacy_notice") && !data.getBoolean("acceptance_of_pics"))
            )) {
                if (!data.getBoolean("acceptance_of_tos")) {
                    createPage(resultObj, null, null, false, showEU, isEU);
                    return;
                }
            } else {
                createPage(resultObj, null, null, false, showEU, isEU);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when no early return happened, for example when tos is accepted, or after a JSON
        // error.
        createPage(resultObj, null, null, false, showEU, isEU);
    }

    /**
     * Opens BBCL_MebershipActivity with request code INTENT_CODE. With isSkip set, it first calls
     * userSkipSSO and passes its enriched result, or an empty JSON object on failure, and code,
     * message, showEU, isEU and resultObj are not added. Otherwise the given values go into the
     * bundle, skipping null or false ones.
     */
    private void createPage(JSONObject resultObj, String code, String message, boolean isSkip, boolean showEU, boolean isEU){
        // A single bundle is filled later inside the skip callbacks, so it is complete only when
        // one of them runs.
        Bundle bundle = new Bundle();
        if (isSkip) {
            new Membership(activity).userSkipSSO(
                    result->{
                        JSONObject resultObj1 = new JSONObject(result);
                        try {
                            JSONObject data = resultObj1.getJSONObject("data");
                            // The skip result takes the access token and device id from
                            // StoreHelper, not from a caller, and is tagged user_skip instead of
                            // user_login.
                            data.put("access_token", new StoreHelper(activity).get("access_token"));
                            data.put("device_id", new StoreHelper(activity).get("device_id"));
                            data.put("isEU", isEU);
                            resultObj1.put("data", data);
                            resultObj1.put("type", "user_skip");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("jsonObject", resultObj1.toString());
                        if (isSkip) {
                            bundle.putBoolean("isSkip", isSkip);
                        }
                        activity.runOnUiThread(() -> {
                            Intent intent = new Intent(activity, BBCL_MebershipActivity.class)
                                    .putExtras(bundle);
                            activity.startActivityForResult(intent, Membership.INTENT_CODE);
                        });
                    },
                    (code1,messages1,e) -> {
                        e.printStackTrace();
                        bundle.putString("jsonObject", new JSONObject().toString());
                        if (isSkip) {
                            bundle.putBoolean("isSkip", isSkip);
                        }
                        activity.runOnUiThread(() -> {
                            Intent intent = new Intent(activity, BBCL_MebershipActivity.class)
                                    .putExtras(bundle);
                            activity.startActivityForResult(intent, Membership.INTENT_CODE);
                        });
                    },
                    new StoreHelper(this.activity).get("device_language"),
                    new Membership(this.activity).getDeviceHash(),
                    new Membership(this.activity).getDeviceId()
            );
        } else {
            if (code != null) {
                bundle.putString("code", code);
            }
            if (message != null) {
                bundle.putString("message", message);
            }
            if (showEU) {
                bundle.putBoolean("showEU", showEU);
            }
            if (isEU) {
                bundle.putBoolean("isEU", isEU);
            }
            if (resultObj != null) {
                bundle.putString("jsonObject", resultObj.toString());
            }
            activity.runOnUiThread(() -> {
                // An exception while starting the activity is caught and dropped. In that case no
                // page opens and no error reaches any caller.
                try{
                    Intent intent = new Intent(activity, BBCL_MebershipActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP applies only on this path. If an instance of the
                    // page is already in the task, the activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, Membership.INTENT_CODE);
                }catch (Exception e){
                }
            });
        }
    }

    /**
     * Builds {"t": type digit, "u": email, "p": password}, encrypts its JSON text with the access
     * token bytes as key, and returns the trimmed ciphertext. Example: type 2 gives "t":"2". A
     * type outside 1 to 5 maps to null, and put then drops "t". Any exception, including a null
     * access token, makes the method return an empty string.
     */
    @SuppressLint("UseSparseArrays")
    private static String createUserCredentials(String email, String password, int type, String accessToken) {
        Map<Integer, String> map = new HashMap<>();
        map.put(1, "1");
        map.put(2, "2");
        map.put(3, "3");
        map.put(4, "4");
        map.put(5, "5");
        JSONObject rawObject = new JSONObject();
        String encryptedContent = "";
        try {
            rawObject.put("t", map.get(type));
            rawObject.put("u", email);
            rawObject.put("p", password);
            encryptedContent = AESHelper.encrypt(accessToken.getBytes(), rawObject.toString());

            Logger.w("createUserCredentials encrypt %s", encryptedContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Trimming removes leading or trailing whitespace from the encryption output before it is
        // placed in the request.
        return encryptedContent.trim();
    }

    /**
     * Returns true when the package manager knows packageName and false on NameNotFoundException.
     * The activity flag asks for extra detail, but only whether the lookup succeeds matters here.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Code and messages are joined with no separator; for example "E1" and "Bad" show "E1Bad". The
     * OK button has no listener and only dismisses the dialog.
     */
    public void showErrorMessage(String code, String messages){
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(code + messages)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        alertDialog.show();
    }

    /**
     * Acts only for the two codes accepted by shouldResolveLoginIssue. For any other code it
     * returns without calling either callback. It clears the stored device id, access token, user
     * token and user hash, then runs deviceAccessSSO and deviceInitSSO with the settings saved by
     * ssoLogic. A null resolveCallback means a successful reset is silently ignored.
     */
    public void resolveLoginIssue(String errorCode, String errorMessage, Throwable e, ResolveCallback resolveCallback, RejectCallback rejectCallback){
        if (shouldResolveLoginIssue(errorCode)) {
            StoreHelper storeHelper = new StoreHelper(activity);
            storeHelper.set("device_id", "");
            storeHelper.set("access_token", "");
            BBCL_ContentProviderHelper.set(activity, "user_token", "");
            BBCL_ContentProviderHelper.clearUserHash(this.activity);
            Membership membership = new Membership(this.activity);
            membership.deviceAccessSSO(
                    result -> membership.deviceInitSSO(
                            result1 -> {
                                if (resolveCallback != null){
                                    resolveCallback.resolve(result1);
                                    return;
                                }
                            },
                            rejectCallback,
                            storeHelper.get("app_type"),
                            storeHelper.get("app_version"),
                            storeHelper.get("device_language"),
                            storeHelper.get("device_token"),
                            storeHelper.get("device_type"),
                            storeHelper.get("access_token")
                    ),
                    rejectCallback
            );
        }
    }

    /**
     * Case is ignored, so "a_00000032" matches too. A null code returns false, because
     * equalsIgnoreCase(null) is false.
     */
    public boolean shouldResolveLoginIssue(String errorCode){
        if ("A_00000032".equalsIgnoreCase(errorCode) || "A_10102002".equalsIgnoreCase(errorCode)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Opens the membership page with the error code and message and no result object, by passing
     * the skip and EU flags straight to createPage.
     */
    final void showLogin(String errorCode, String errorMessage, boolean isSkip, boolean showEU, boolean isEU) {
        this.createPage(null, errorCode, errorMessage, isSkip, showEU, isEU);
    }
}
