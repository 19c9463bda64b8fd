/*
 * Wraps the membership server's frontend endpoints and the login-page entry points for one
 * Activity. Each request method builds a JSON payload and posts it through HTTPConnectionHelper to
 * a path resolved by StoreHelper.getApiHost. On success, most methods turn the response map into a
 * result object, store its tokens or ids under both a plain key and a "BC_"-prefixed key, and then
 * resolve the caller's callback. The login flows read back the access token, device hash and
 * device id stored by deviceAccessSSO and deviceInitSSO, preferring the plain keys. They
 * optionally ask MembershipPrivate.checkIP whether the client is in the EU, then hand everything
 * to MembershipPrivate.ssoLogic. Shared state lives in StoreHelper, in BBCL_ContentProviderHelper
 * (user hash and user token) and in the static hasLoggedIn flag.
 */
package com.cydara.bbcmembership;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.cydara.bbcmembership.components.AESHelper;
import com.cydara.bbcmembership.components.BBCL_ContentProviderHelper;
import com.cydara.bbcmembership.components.HTTP.HTTPConnectionHelper;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.utils.Storer;
import com.cydara.bbcmembership.model.Constants;
import com.cydara.bbcmembership.model.RejectCallback;
import com.cydara.bbcmembership.model.ResolveCallback;
import com.cydara.bbcmembership.model.apis.BBCL_DeviceAccessResult;
import com.cydara.bbcmembership.model.apis.BBCL_DeviceInitResult;
import com.cydara.bbcmembership.model.apis.BBCL_UserLogoutResult;
import com.cydara.bbcmembership.model.apis.BBCL_UserObject;
import com.cydara.bbcmembership.model.apis.BBCL_UserSkipResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Activity. Every method builds a fresh StoreHelper or MembershipPrivate around it,
 * so values written by one method reach another only through those stores.
 */
public class Membership {

    /**
     * Passed as the context to every helper and to MembershipPrivate, and kept for the object's
     * lifetime.
     */
    private final Activity activity;

    public static final String RESULT_USER_LOGIN = "user_login";
    public static final String RESULT_USER_SKIP = "user_skip";

    public static final String MEMBERSHIP_REGISTER_EMAIL = "bbcl_membershipRegisterEmail";
    public static final String MEMBERSHIP_REGISTER_SIMPLIFY = "bbcl_membershipRegisterSimplify";
    public static final String MEMBERSHIP_REGISTER_MODE_NORMAL = "bbcl_membershipRegisterNormal";
    public static final String TRACKER = "bbcl_membershipTracking";
    public static final int INTENT_CODE = 4321;

    public static final String DEVICE_TYPE_PRODUCTION = "Production";
    public static final String DEVICE_TYPE_STAGING = "Staging";

    public static final String DEVICE_TYPE_DEV = "dev";
    public static final String DEVICE_TYPE_QA = "qa";
    public static final String DEVICE_TYPE_PROD = "prod";

    public static final String APP_TYPE_HK = "HK";
    public static final String APP_TYPE_GLOBAL = "GLOBAL";
    public static final String APP_TYPE_SG = "SG";
    public static final String APP_TYPE_BBK = "BIGBIGK";

    /**
     * Sent as device_os in the deviceInitSSO payload.
     */
    private static final String DEVICE_OS = "android";

    /**
     * These static device values are read once when the class loads and sent with each
     * deviceInitSSO call. The lint suppression only silences the warning about reading a hardware
     * identifier.
     */
    @SuppressLint("HardwareIds")
    private static final String DEVICE_LIFETIME_ID = Build.SERIAL;
    private static final String DEVICE_MODEL = Build.MANUFACTURER;
    private static final String DEVICE_OS_VERSION = Build.VERSION.RELEASE;

    public Membership(Activity activity) {
        this.activity = activity;
    }

    public static final String MEMBERSHIP_FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Static, so it is shared by every instance. Within this class it is only ever set to false,
     * by the successful-logout callback.
     */
    public static boolean hasLoggedIn = false;

    /**
     * Posts an empty JSON body. The returned access token is stored as access_token and as
     * BC_Access_token (capital A) before the caller is resolved. The login flows fall back to
     * BC_Access_token when access_token is null or empty.
     */
    public void deviceAccessSSO(ResolveCallback<BBCL_DeviceAccessResult> resolveCallback, RejectCallback rejectCallback) {
        ResolveCallback<Map> result = map -> {
            BBCL_DeviceAccessResult object = new BBCL_DeviceAccessResult(map);
            new StoreHelper(activity).set("access_token", object.accessToken);
            new StoreHelper(activity).set("BC_Access_token", object.accessToken);
            resolveCallback.resolve(object);
        };

        HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/devices/access"), new JSONObject(), result, rejectCallback);
    }

    /**
     * The accessToken argument is sent in the payload alongside the static device fields. If
     * building the payload throws JSONException, the stack trace is printed and neither callback
     * runs.
     */
    public void deviceInitSSO(ResolveCallback<BBCL_DeviceInitResult> resolveCallback
            , RejectCallback rejectCallback
            , String appType
            , String appVersion
            , String deviceLanguage
            , String deviceToken
            , String deviceType
            ,String accessToken) {

        try {
            JSONObject payload = new JSONObject()
                    .put("access_token", accessToken)
                    .put("app_version", appVersion)
                    .put("device_language", deviceLanguage)
                    .put("device_model", DEVICE_MODEL)
                    .put("device_os", DEVICE_OS)
                    .put("device_os_version", DEVICE_OS_VERSION)
                    .put("device_token", deviceToken)
                    .put("device_type", deviceType)
                    .put("device_lifetime_id", DEVICE_LIFETIME_ID)
                    .put("app_type", appType);

            // Stores the device id and hash under both key sets. userCheckEU, showLoginPageSSO and
            // loginOrSkipSSO later read them back through the same plain-then-BC_ lookup.
            ResolveCallback<Map> result = map -> {
                BBCL_DeviceInitResult object = new BBCL_DeviceInitResult(map);
                new StoreHelper(activity).set("device_id", object.deviceId);
                new StoreHelper(activity).set("device_hash", object.deviceHash);
                new StoreHelper(activity).set("BC_device_id", object.deviceId);
                new StoreHelper(activity).set("BC_device_hash", object.deviceHash);
                resolveCallback.resolve(object);
            };

            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/devices/init"), payload, result, rejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a session without a user. The session token and the device hash returned by the
     * server replace the stored values under both key sets before the caller is resolved.
     */
    public void userSkipSSO(ResolveCallback<BBCL_UserSkipResult> resolveCallback, RejectCallback rejectCallback, String deviceLanguage, String deviceHash, String deviceId) {

        try {
            JSONObject payload = new JSONObject().put("device_hash", deviceHash).put("device_id", deviceId).put("device_language", deviceLanguage);

            ResolveCallback<Map> result = map -> {
                BBCL_UserSkipResult object = new BBCL_UserSkipResult(map);

                new StoreHelper(activity).set("session_token", object.sessionToken);
                new StoreHelper(activity).set("device_hash", object.deviceHash);
                // Writes an empty user hash, so a skipped session does not carry the user identity
                // of an earlier login into getUserHash or getUser.
                BBCL_ContentProviderHelper.setUserHash(activity, "");

                new StoreHelper(activity).set("BC_session_token", object.sessionToken);
                new StoreHelper(activity).set("BC_device_hash", object.deviceHash);

                resolveCallback.resolve(object);
            };

            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/users/skip"), payload, result, rejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's JSONObject.put removes the key when the value is null. So with euRegion null the
     * payload holds only device_language, the same as the two-argument overload. The raw response
     * map goes straight to the caller.
     */
    public void userRegisterCountrySSO(ResolveCallback<Map> resolveCallback, RejectCallback rejectCallback, String deviceLanguage, Boolean euRegion) {

        try {
            JSONObject payload = new JSONObject().put("device_language", deviceLanguage).put("eu_region", euRegion);
            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/countries/list"), payload, resolveCallback, rejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same endpoint without eu_region. Nothing is stored; the response map is handed to
     * resolveCallback unchanged.
     */
    public void userRegisterCountrySSO(ResolveCallback<Map> resolveCallback, RejectCallback rejectCallback, String deviceLanguage) {
            JSONObject payload = null;
        try {
            payload = new JSONObject().put("device_language", deviceLanguage);
            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/countries/list"), payload, resolveCallback, rejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload carries only device_id and user_hash. Both the success and the failure path
     * clear the local session and then resolve the caller.
     */
    public void userLogoutSSO(ResolveCallback<BBCL_UserLogoutResult> resolveCallback, RejectCallback rejectCallback, String accessToken, String deviceId, String userHash) {

        try {
            JSONObject payload = new JSONObject().put("device_id", deviceId).put("user_hash", userHash);


            ResolveCallback<Map> result = map -> {
                // Clears the stored flag, both session tokens, the user hash and the user token.
                // This is the only place hasLoggedIn is reset.
                new StoreHelper(activity).set("whatisTVBID", false);

                BBCL_UserLogoutResult object = new BBCL_UserLogoutResult(map);

                new StoreHelper(activity).set("session_token", "");

                new StoreHelper(activity).set("BC_session_token", "");

                BBCL_ContentProviderHelper.clearUserHash(activity);
                BBCL_ContentProviderHelper.set(activity, "user_token", "");

                hasLoggedIn = false;

                resolveCallback.resolve(object);
            };

            // A failed logout request still clears the local session and resolves
            RejectCallback userLogoutRejectCallback = (code, response, exception) -> {

                // Mirrors the success path but builds the result from an empty map, so the caller
                // gets an object with no server data. hasLoggedIn is left as it was.
                new StoreHelper(activity).set("whatisTVBID", false);

                Map map = new HashMap();

                BBCL_UserLogoutResult object = new BBCL_UserLogoutResult(map);

                new StoreHelper(activity).set("session_token", "");

                new StoreHelper(activity).set("BC_session_token", "");

                BBCL_ContentProviderHelper.clearUserHash(activity);
                BBCL_ContentProviderHelper.set(activity, "user_token", "");

                resolveCallback.resolve(object);
            };

            // The caller's rejectCallback is never handed on, so a request failure still reaches
            // the caller as a resolve. Only a JSONException while building the payload leaves both
            // callbacks uncalled.
            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/users/logout"), payload, result, userLogoutRejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts with AESHelper and then delegates to the plain-string overload below. encryptionKey
     * must be non-null, or getBytes throws before any request is made.
     */
    public void userChangePasswordSSO(ResolveCallback<Map> resolveCallback
            , RejectCallback rejectCallback
            , String deviceHash
            , String deviceId
            , String encryptionKey
            , String oldPassword
            , String newPassword) {

        // getBytes() with no argument uses the platform default charset, so the same key string
        // yields the same key bytes only on devices sharing that charset.
        String encryptedOldPassword = AESHelper.encrypt(encryptionKey.getBytes(), oldPassword);
        String encryptedNewPassword = AESHelper.encrypt(encryptionKey.getBytes(), newPassword);

        // Resolved by arity, not by type: this call has six arguments, so it reaches the overload
        // that posts the already-encrypted strings as they are.
        userChangePasswordSSO(resolveCallback, rejectCallback, deviceHash, deviceId, encryptedOldPassword, encryptedNewPassword);
    }

    /**
     * user_token is read from the content provider when the call is made, so it carries whatever
     * the last login stored there. After userLogoutSSO it is an empty string.
     */
    public void userChangePasswordSSO(ResolveCallback<Map> resolveCallback, RejectCallback rejectCallback, String deviceHash, String deviceId, String oldPassword, String newPassword) {

        try {
            JSONObject payload = new JSONObject()
                    .put("device_hash", deviceHash)
                    .put("device_id", deviceId)
                    .put("user_token", BBCL_ContentProviderHelper.get(activity, "user_token"))
                    .put("old_password", oldPassword)
                    .put("new_password", newPassword);

            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/users/change_password"), payload, resolveCallback, rejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The response map goes straight to the caller. The stored device values and the language used
     * by other calls are not changed.
     */
    public void devicesUpdateLanguage(ResolveCallback<Map> resolveCallback
            , RejectCallback rejectCallback
            , String deviceId
            , String language) {

        try {
            JSONObject payload = new JSONObject()
                    .put("device_id", deviceId)
                    .put("language", language);

            HTTPConnectionHelper.post(activity, new StoreHelper(activity).getApiHost("/frontend/devices/update_language"), payload, resolveCallback, rejectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The params map is expected to hold device_type as a String; any other type makes the cast
     * throw ClassCastException. Absent keys yield null, which is passed to StoreHelper.set as it
     * is.
     */
    public void configMembership(Map params) {
        // Called for its side effect of setting up the storage keys for this device type. The
        // boolean result is not used, so an unaccepted device type is still stored below.
        verifyDeviceType((String) params.get("device_type"));
        new StoreHelper(activity).set("hide_user_skip", params.get("hide_user_skip"));
        new StoreHelper(activity).set("hide_reset_pw", params.get("hide_reset_pw"));
        new StoreHelper(activity).set("hide_mytvsuperlogin", params.get("hide_mytvsuperlogin"));
        new StoreHelper(activity).set("hide_facebooklogin", params.get("hide_facebooklogin"));
        new StoreHelper(activity).set("hide_linelogin", params.get("hide_linelogin"));
        new StoreHelper(activity).set("hide_user_register", params.get("hide_user_register"));
        new StoreHelper(activity).set("hide_clear_sso", params.get("hide_clear_sso"));
        new StoreHelper(activity).set("register_mode", params.get("register_mode"));
        new StoreHelper(activity).set("skip_tos", params.get("skip_tos"));
        new StoreHelper(activity).set("checkEU", params.get("checkEU"));
        new StoreHelper(activity).set("device_type", params.get("device_type"));
        new StoreHelper(activity).set("LINE_CHANNEL_ID", params.get("LINE_CHANNEL_ID"));
    }

    /**
     * Resolves the stored ids, then lets the IP check choose the last ssoLogic argument. The tenth
     * argument is false here and chinaVersion is passed through. If checkIP resolves {"isEU":
     * true}, the last argument is true. A response of {"isEU": false}, or one without isEU, or any
     * rejection of checkIP all lead to false.
     */
    public void userCheckEU(String appType, String appVersion, String deviceLanguage, String deviceToken, String deviceType, boolean chinaVersion) {
        // Empty primary values fall back to the "BC_" prefixed keys
        final String accessTokenString = new StoreHelper(activity).get("access_token");
        // Example: if access_token is stored as "" or is absent, the BC_Access_token value is used
        // instead. A non-empty access_token always wins. The same rule applies to device hash and
        // device id.
        final String accessToken = accessTokenString == null || accessTokenString.isEmpty() ? new StoreHelper(activity).get("BC_Access_token") : accessTokenString;
        final String deviceHashString = new StoreHelper(activity).get("device_hash");
        final String deviceHash = deviceHashString == null || deviceHashString.isEmpty() ? new StoreHelper(activity).get("BC_device_hash") : deviceHashString;
        final String deviceIdString = new StoreHelper(activity).get("device_id");
        final String deviceId = deviceIdString == null || deviceIdString.isEmpty() ? new StoreHelper(activity).get("BC_device_id") : deviceIdString;
        // Read from the content provider, with no BC_ fallback, because the user hash is not kept
        // in StoreHelper.
        final String userHash = getUserHash();

        ResolveCallback<Map> resolveCallback = (map) -> {
            try {
                // getBoolean also accepts the strings "true" and "false". A missing or non-boolean
                // value throws, is printed, and falls through to the non-EU call below.
                boolean isEU = new JSONObject(map).getBoolean("isEU");
                if (isEU) {
                    (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, chinaVersion, true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, chinaVersion, false);
        };

        (new MembershipPrivate(activity)).checkIP(resolveCallback, (code, response, exception) -> {
            (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, chinaVersion, false);
        });
    }

    /**
     * Unlike the other overloads, this one skips both verifyAppType and the IP check. It always
     * calls ssoLogic with chinaVersion and the EU argument set to false.
     */
    public void showLoginPageSSO(String appType, String appVersion, String deviceLanguage, String deviceToken, String deviceType) {
        final String accessTokenString = new StoreHelper(activity).get("access_token");
        final String accessToken = accessTokenString == null || accessTokenString.isEmpty() ? new StoreHelper(activity).get("BC_Access_token") : accessTokenString;
        final String deviceHashString = new StoreHelper(activity).get("device_hash");
        final String deviceHash = deviceHashString == null || deviceHashString.isEmpty() ? new StoreHelper(activity).get("BC_device_hash") : deviceHashString;
        final String deviceIdString = new StoreHelper(activity).get("device_id");
        final String deviceId = deviceIdString == null || deviceIdString.isEmpty() ? new StoreHelper(activity).get("BC_device_id") : deviceIdString;
        final String userHash = getUserHash();

        (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, false, false);
    }

    /**
     * Returns true only when appType is non-empty and listed in Constants.ACCEPTED_APP_TYPES. The
     * buffered message is neither returned nor logged; only its length decides the result. Callers
     * in this class do not use the result.
     */
    private boolean verifyAppType(String appType) {
        StringBuffer stringBuffer = new StringBuffer();

        if (TextUtils.isEmpty(appType) || !Constants.ACCEPTED_APP_TYPES.contains(appType)) {
            stringBuffer.append("Wrong app type: " + appType + "! \n");
        }
        return stringBuffer.length() == 0;
    }

    /**
     * Same acceptance check against Constants.ACCEPTED_DEVICE_TYPES. The storage-key init runs
     * whatever the outcome, including for a null or empty device type.
     */
    private boolean verifyDeviceType(String deviceType) {
        StringBuffer stringBuffer = new StringBuffer();

        if (TextUtils.isEmpty(deviceType) || !Constants.ACCEPTED_DEVICE_TYPES.contains(deviceType)) {
            stringBuffer.append("Wrong device type: " + deviceType + "! \n");
        }

        // Runs before the result is returned, so the keys are set up even when the check fails.
        TVBID_StorageKeys.init(deviceType);

        return stringBuffer.length() == 0;
    }

    /**
     * Looks up the stored ids with the plain-then-BC_ fallback and delegates to the ten-argument
     * overload. verifyAppType therefore runs twice on this path.
     */
    public void showLoginPageSSO(String appType, String appVersion, String deviceLanguage, String deviceToken, String deviceType, boolean chinaVersion) {
        verifyAppType(appType);

        final String accessTokenString = new StoreHelper(activity).get("access_token");
        final String accessToken = accessTokenString == null || accessTokenString.isEmpty() ? new StoreHelper(activity).get("BC_Access_token") : accessTokenString;
        final String deviceHashString = new StoreHelper(activity).get("device_hash");
        final String deviceHash = deviceHashString == null || deviceHashString.isEmpty() ? new StoreHelper(activity).get("BC_device_hash") : deviceHashString;
        final String deviceIdString = new StoreHelper(activity).get("device_id");
        final String deviceId = deviceIdString == null || deviceIdString.isEmpty() ? new StoreHelper(activity).get("BC_device_id") : deviceIdString;
        final String userHash = getUserHash();

        showLoginPageSSO(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, chinaVersion);
    }

    /**
     * Uses the caller's ids as given, without storage lookups. It follows the same IP-check
     * branching as userCheckEU: the tenth argument is false and chinaVersion is passed through.
     */
    public void showLoginPageSSO(String appType, String appVersion, String deviceLanguage, String deviceToken, String deviceType, String accessToken, String deviceHash, String deviceId, String userHash, boolean chinaVersion) {
        verifyAppType(appType);

        ResolveCallback<Map> resolveCallback = (map) -> {
            try {
                boolean isEU = new JSONObject(map).getBoolean("isEU");
                if (isEU) {
                    (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, chinaVersion, true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, chinaVersion, false);
        };

        (new MembershipPrivate(activity)).checkIP(resolveCallback, (code, response, exception) -> {
            (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, false, chinaVersion, false);
        });
    }

    /**
     * Same flow as userCheckEU, except that the tenth ssoLogic argument is true and chinaVersion
     * is fixed at false on every branch.
     */
    public void loginOrSkipSSO(String appType, String appVersion, String deviceLanguage, String deviceToken, String deviceType) {
        verifyAppType(appType);


        final String accessTokenString = new StoreHelper(activity).get("access_token");
        final String accessToken = accessTokenString == null || accessTokenString.isEmpty() ? new StoreHelper(activity).get("BC_Access_token") : accessTokenString;
        final String deviceHashString = new StoreHelper(activity).get("device_hash");
        final String deviceHash = deviceHashString == null || deviceHashString.isEmpty() ? new StoreHelper(activity).get("BC_device_hash") : deviceHashString;
        final String deviceIdString = new StoreHelper(activity).get("device_id");
        final String deviceId = deviceIdString == null || deviceIdString.isEmpty() ? new StoreHelper(activity).get("BC_device_id") : deviceIdString;
        final String userHash = getUserHash();

        ResolveCallback<Map> resolveCallback = (map) -> {
            try {
                boolean isEU = new JSONObject(map).getBoolean("isEU");
                if (isEU) {
                    (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, true, false, true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, true, false, false);
        };

        (new MembershipPrivate(activity)).checkIP(resolveCallback, ((code, response, exception) ->
                (new MembershipPrivate(activity)).ssoLogic(appType, appVersion, deviceLanguage, deviceToken, deviceType, accessToken, deviceHash, deviceId, userHash, true, false, false)
        ));
    }

    /**
     * Decrypts the stored user hash using the plain access_token bytes as the key; there is no BC_
     * fallback. Example: with no stored access token, getBytes throws, the catch keeps decrypted
     * as "", and new JSONObject("") throws. The user is then built from an empty JSONObject rather
     * than null.
     */
    public BBCL_UserObject getUser() {
            final String accessToken = new StoreHelper(activity).get("access_token");
            final String userHash = getUserHash();
            String decrypted = "";

            try {
                // Any exception from the key or the decryption is caught here, so getUser itself
                // does not throw for bad stored data.
                decrypted = AESHelper.decrypt(accessToken.getBytes(), userHash);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject accessTokenObject = new JSONObject();

            try {
                // Non-JSON plaintext is handled the same way as a failed decryption: the empty
                // object built above is kept.
                accessTokenObject = new JSONObject(decrypted);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new BBCL_UserObject(accessTokenObject);
    }

    /**
     * Like the getters below, this reads only the plain key, without the BC_ fallback the login
     * flows use.
     */
    public String getAccessToken() {
        return new StoreHelper(activity).get("access_token");
    }

    /**
     * The user hash lives in the content provider, not in StoreHelper. It is cleared by logout and
     * set to "" by userSkipSSO.
     */
    public String getUserHash() {
        return BBCL_ContentProviderHelper.getUserHash(activity);
    }

    public String getDeviceHash() {
        return new StoreHelper(activity).get("device_hash");
    }

    public String getDeviceId() {
        return new StoreHelper(activity).get("device_id");
    }

    public String getSessionToken() {
        return new StoreHelper(activity).get("session_token");
    }

    /**
     * Reads hide_mobile_login through Storer, a key that configMembership does not write. It
     * returns the negation of Storer.getBoolean for that key.
     */
    public boolean isMobileLoginEnabled() {
        return (! new Storer(activity).getBoolean("hide_mobile_login"));
    }

    /**
     * Returns the value captured when the class loaded, the same one sent as device_lifetime_id.
     */
    public String getDeviceLifetimeId() {
        return DEVICE_LIFETIME_ID;
    }

    /**
     * Returns the value from the content provider, which userLogoutSSO sets to "" on both of its
     * paths.
     */
    public String getUserToken() {
        return BBCL_ContentProviderHelper.get(activity, "user_token");
    }
}
