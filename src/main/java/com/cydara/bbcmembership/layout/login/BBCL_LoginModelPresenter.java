/*
 * Runs the login screen's logic. It routes email, Facebook and LINE sign-ins through one
 * MembershipPrivate.userLoginSSO call, checks the returned account's privacy and terms acceptance,
 * and then either asks the view for a consent screen or finishes the hosting activity with the
 * result. A Bundle shared by all methods carries input flags such as isEU, showEU and isSkip,
 * collects the login JSON, and becomes the extras of the result Intent. initFb must run before
 * onFbResult, because it creates the callback manager that onFbResult forwards to.
 */
package com.cydara.bbcmembership.layout.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.orhanobut.logger.Logger;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.components.StoreHelper;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class BBCL_LoginModelPresenter implements BBCL_LoginModel.MPresenter {

    /**
     * Login type codes passed to userLoginSSO, and passed to showRegister as a string. FACEBOOK is
     * used only inside this class.
     */
    public static final int EMAIL = 1;
    private static final int FACEBOOK = 2;
    public static final int LINE = 3;
    public static final int MYTVSUPER = 5;

    private final BBCL_LoginModel.MView view;
    private final Activity getActivity;
    /**
     * Never null after construction, because a missing bundle is replaced by an empty one. Lookups
     * of absent keys therefore return defaults such as false.
     */
    private Bundle bundle;

    /**
     * Created by initFb and null until then.
     */
    private CallbackManager callbackManager;

    BBCL_LoginModelPresenter(BBCL_LoginModel.MView view, Activity getActivity, @Nullable Bundle bundle) {
        this.view = view;
        this.getActivity = getActivity;
        this.bundle = new Bundle();
        if (bundle != null) {
            this.bundle = bundle;
        }
    }


    /**
     * Resumes a login already recorded in the bundle: a pending skip is resolved at once, and
     * stored login JSON is checked again through loginSuccess. Returns true when the activity is
     * being finished or handed to a consent screen, and false when nothing was stored or the
     * stored JSON cannot be parsed.
     */
    @Override
    public boolean checkDeviceLogin() {
        view.showLoading();
        if (bundle != null) {
            Logger.e(bundle.toString());
            try {
                if (bundle.containsKey("isSkip")) {
                    // The isSkip flag is removed before resolving, so the skip is used only once,
                    // since this same bundle becomes the result extras.
                    bundle.remove("isSkip");
                    String jsonObject = bundle.getString("jsonObject");

                    // A missing or malformed jsonObject entry throws here, the catch below handles
                    // it, and the method returns false.
                    closeAndResolve(new JSONObject(jsonObject), "user_skip", bundle.getBoolean("isEU"));
                    return true;
                } else if (bundle.containsKey("jsonObject")) {
                    String jsonObject = bundle.getString("jsonObject");
                    return loginSuccess(new JSONObject(jsonObject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shows loading, then sends the credentials to userLoginSSO. For Facebook and LINE, the email
     * argument carries the provider's profile JSON and the password is empty. On success the
     * response is saved under jsonObject, so checkDeviceLogin can replay it later, and is then
     * passed to loginSuccess.
     */
    @Override
    public void callLogin(String email, String password, int type) {
        view.showLoading();
        new MembershipPrivate(getActivity).userLoginSSO(result -> {
            try {
                view.stopLoading();
                JSONObject object = new JSONObject(result);
                bundle.putString("jsonObject", object.toString());
                loginSuccess(object);

            } catch (Exception ignored) {
            }
        }, (errorCode, errorMessage, error) -> {
            view.stopLoading();
            // Known server error codes each choose a follow-up screen, and registration receives
            // the email and the type code. Any other code shows the server's message.
            if ("A_10001001".equals(errorCode)) {
                view.showRegister(email, String.valueOf(type));
            } else if ("A_10001002".equals(errorCode)) {
                view.showResentDialog();
            } else if ("A_10001014".equals(errorCode)) {
                view.showForgotDialog();
            } else {
                view.showAlert(errorMessage);
            }
        }, email, password, type);
    }

    /**
     * Decides the next step for a login response. It returns true for any non-null object, whether
     * it finished the login or opened a consent screen.
     */
    private boolean loginSuccess(JSONObject object) {
        if (object != null) {
            try {
                JSONObject jsonObject = object.getJSONObject("data");
                // These logs print the stored checkEU flag and each of the three EU cases tested
                // below.
                Logger.e("" + new StoreHelper(getActivity).getBoolean("checkEU"));
                Logger.e("" + (bundle.getBoolean("isEU") && !jsonObject.getBoolean("acceptance_of_privacy_notice")));
                Logger.e("" + (bundle.containsKey("showEU") && !jsonObject.getBoolean("acceptance_of_privacy_notice")));
                Logger.e("" + ((!bundle.getBoolean("isEU") && !bundle.containsKey("showEU")) && !jsonObject.getBoolean("acceptance_of_privacy_notice") && !jsonObject.getBoolean("acceptance_of_pics")));

                // The EU screen appears only when the stored checkEU flag is on and one of three
                // cases holds: isEU is set and the privacy notice is not accepted; a showEU key
                // exists and the privacy notice is not accepted; or neither is present and both
                // the privacy notice and pics are not accepted. For example, isEU false, no
                // showEU, privacy false and pics true gives no EU screen, so acceptance_of_tos is
                // checked next.
                if (new StoreHelper(getActivity).getBoolean("checkEU") && ((bundle.getBoolean("isEU") && !jsonObject.getBoolean("acceptance_of_privacy_notice")) || (bundle.containsKey("showEU") && !jsonObject.getBoolean("acceptance_of_privacy_notice")) || ((!bundle.getBoolean("isEU") && !bundle.containsKey("showEU")) && !jsonObject.getBoolean("acceptance_of_privacy_notice") && !jsonObject.getBoolean("acceptance_of_pics")))) {
//                user didn't accept EU
                    view.showGlobalEU();
                } else if (!jsonObject.getBoolean("acceptance_of_tos")) {
//                user didn't accept TNC but accepted EU
                    view.showGlobalTNC();
                } else {
//                    user accepted TNC And EU
                    closeAndResolve(object, "user_login", bundle.getBoolean("isEU"));
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when data, or one of the flags read from it, is missing or not a
            // boolean. The login is then finished as user_login without any consent screen.
            closeAndResolve(object, "user_login", bundle.getBoolean("isEU"));
            return true;
        }
        return false;
    }

    /**
     * Registers the device as a skipped user, using the stored language, hash and id. Success and
     * failure both finish the activity as user_skip, the failure with an empty object.
     */
    @Override
    public void userSkip() {
        view.showLoading();
        new Membership(getActivity).userSkipSSO(result -> {
            view.stopLoading();
            closeAndResolve(new JSONObject(result), "user_skip", bundle.getBoolean("isEU"));

        }, (errorCode, errorMessage, ex) -> {
            view.stopLoading();
            closeAndResolve(new JSONObject(), "user_skip", bundle.getBoolean("isEU"));
        }, new StoreHelper(getActivity).get("device_language"), new StoreHelper(getActivity).get("device_hash"), new StoreHelper(getActivity).get("device_id"));
    }

    /**
     * Adds the stored access_token, device_id and isEU to the response's data object, tags the
     * response with the status, and stores it under json in the bundle. The whole bundle is then
     * returned as an OK result. If the object has no data entry, the JSONException skips all of
     * this, so the result has no json entry, but the activity still finishes.
     */
    @Override
    public void closeAndResolve(JSONObject object, String status, Boolean isEU) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            JSONObject jsonObject = object.getJSONObject("data");
            jsonObject.put("access_token", new StoreHelper(getActivity).get("access_token"));
            jsonObject.put("device_id", new StoreHelper(getActivity).get("device_id"));
            jsonObject.put("isEU", isEU);
            object.put("data", jsonObject);
            object.put("type", status);
            bundle.putString("json", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity.setResult(Activity.RESULT_OK, intent);
        // Finishes any activity this one started with request code Membership.INTENT_CODE, then
        // finishes this activity.
        getActivity.finishActivity(Membership.INTENT_CODE);
        getActivity.finish();
    }

    @Override
    public void initFb() {

        // An application id is set before the SDK is initialised. The Graph callback below later
        // sets it again from the manifest meta-data key com.facebook.sdk.ApplicationId.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getActivity);
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.d("loginSuccess facebook");
                        // After a Facebook login succeeds, a Graph me request fetches the listed
                        // profile fields, and their JSON goes to callLogin as type FACEBOOK. A
                        // null profile skips the login call but still logs out.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                (object, response) -> {
                                    Logger.e("response: %s", String.format("%s  |  %s", response, object));

                                    if (object != null) {
                                        callLogin(object.toString(), "", FACEBOOK);
                                    }

                                    // Logging out after each callback leaves no Facebook session
                                    // held by LoginManager.
                                    LoginManager.getInstance().logOut();

                                    try {
                                        FacebookSdk.setApplicationId(String.valueOf(getActivity.getPackageManager().getApplicationInfo(getActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.get("com.facebook.sdk.ApplicationId")));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,email,first_name,gender,last_name,name,picture");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // A cancelled Facebook login changes nothing, so the login screen stays as it
                    // was.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void onFbResult(int requestCode, int resultCode, Intent data) {
        // Throws NullPointerException if initFb has not run, because callbackManager is created
        // there.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the LINE result from the returned intent. Any code other than SUCCESS is ignored, and
     * a result missing either the profile or the credential also leads to no login.
     */
    @Override
    public void onLineResult(int requestCode, int resultCode, Intent data) {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        if (LineApiResponseCode.SUCCESS == result.getResponseCode()) {
            try {
                Logger.e("LINE Login result : %s", result.getLineProfile());
                LineProfile profile = result.getLineProfile();
                LineCredential credential = result.getLineCredential();
                if (profile != null && credential != null) {
                    Class cls = profile.getClass();
                    JSONObject object = new JSONObject();
                    // Every declared field of the profile class is copied as its string value,
                    // private ones included through setAccessible. The JSON keys therefore follow
                    // the SDK class's field names rather than a fixed schema.
                    for (Field f : cls.getDeclaredFields()) {
                        f.setAccessible(true);
                        object.put(f.getName(), String.valueOf(f.get(result.getLineProfile())));
                    }

                    callLogin(object.toString(), "", LINE);

                    Logger.e("requestCode %s", requestCode);
                    Logger.e("resultCode %s", resultCode);
                    Logger.e("data %s", data);
                    Logger.e(result.getErrorData().toString());
                }
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
