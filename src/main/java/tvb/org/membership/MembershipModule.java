/*
 * Bridges React Native calls to native web-service requests and third-party sign-in flows,
 * returning every result through a Promise. Web-service methods all go through callApiInner, which
 * queues the caller's promise under an endpoint key in mApiPromises and hands a JSON body to
 * WebserviceManager. WebserviceManager later calls BC_response with the same key, which takes the
 * oldest queued promise and resolves or rejects it. Sign-in flows park their promise in
 * mPromiseStore under a fixed key, start an external activity or an SDK login, and settle it from
 * the activity listener or from SDK callbacks. The constructor registers that listener and creates
 * the Facebook callbackManager, so both exist before any login can start.
 */
package tvb.org.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

import com.cydara.bbcmembership.apiUtil.JsonToMapUtil;
import tvb.org.membership.apiUtil.WebserviceInterface;
import tvb.org.membership.apiUtil.WebserviceManager;

/**
 * Implements WebserviceInterface so that callApiInner can pass this module to WebserviceManager as
 * the target for replies.
 */
public class MembershipModule extends ReactContextBaseJavaModule implements WebserviceInterface {
    private static final String TAG = MembershipModule.class.getName();

    /**
     * Holds at most one pending promise per sign-in key. A second call for the same key replaces
     * the earlier promise, which is then no longer reachable by resolvePromise or rejectPromise.
     */
    private HashMap<String, Promise> mPromiseStore;
    /**
     * Keeps a FIFO queue of waiting promises for each endpoint key. Every read and write is inside
     * synchronized(mApiPromises), because both callApiInner and BC_response change it.
     */
    private final HashMap<String, ArrayDeque<Promise>> mApiPromises = new HashMap<>();

    private static final String
            PROMISE_FACEBOOK = "bbc_register_facebook",
            PROMISE_LINE = "bbc_register_line",
            PROMISE_MYTVSUPPER = "bbc_register_mytvsuper",
            REACT_MODULE_NAME = "RNBBCMembershipManager";

    /**
     * Holds the last constructed module. Each construction overwrites it, and it is null until a
     * constructor has run.
     */
    private static MembershipModule INSTANCE;

    /**
     * Routes activity results and new intents delivered to the React context into the LINE,
     * Facebook and PROMISE_MYTVSUPPER sign-in flows.
     */
    private final ActivityEventListener mActivityResultListener = new ActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent)
        {
            // Request code 2 is the one getRegisterDataWithLine passes to startActivityForResult,
            // so that result goes to the LINE handler. Every other result is forwarded to the
            // Facebook callbackManager.
            if (requestCode == 2) {
                onLineActivityResult(intent);
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, intent);
            }
        }

        @Override
        public void onNewIntent(final Intent intent)
        {
            System.out.println("============= onNewIntent =========intent: " + intent);
            Log.d(TAG, "on NEW intent = " + intent.getData());

            // An intent with no data is ignored. A link without a "token" query parameter gives
            // null from getQueryParameter, so the pending promise resolves with null.
            Uri deeplink = intent.getData();
            if (deeplink != null) {
                Log.d(TAG, "onResume mytvsuper after onnewIntent, deeplink: " + deeplink.toString() + " , getQueryParameter" + deeplink.getQueryParameter("token"));
                onMytvSuperResume(deeplink.getQueryParameter("token"));
            }
        }
    };

    /**
     * Created in facebookInit during construction. It must exist before registerCallback runs and
     * before onActivityResult forwards any result to it.
     */
    private CallbackManager callbackManager; //FaceBook Callback



    public MembershipModule(ReactApplicationContext reactContext) {
        super(reactContext);
        INSTANCE = this;
        mPromiseStore = new HashMap<String, Promise>();
        reactContext.addActivityEventListener(mActivityResultListener);
        facebookInit(reactContext);
    }

    @Override
    public String getName() {
        return REACT_MODULE_NAME;
    }


    /**
     * Marked Nullable because INSTANCE stays null until a module has been constructed.
     */
    @Nullable
    public static MembershipModule getInstance() {
        return INSTANCE;
    }



    /**
     * Callback for requests sent by callApiInner, keyed by the same endpoint string. A non-null
     * jsonObject means success and is converted to a native map for JS. A null one means failure
     * and rejects with code "key|errorMsg": key "/users/login" with errorMsg "timeout" gives code
     * "/users/login|timeout". responseCode is only logged.
     */
    @Override
    public void BC_response(JSONObject jsonObject, String apiNativeKey, String errorMsg, int responseCode)
    {
        Promise promise;
        synchronized (mApiPromises) {
            // Polls the head of the key's queue, so replies pair with promises in submission
            // order. A reply for a key with no queue, or with an empty queue, gets null and is
            // dropped silently.
            promise = mApiPromises.containsKey(apiNativeKey) ? mApiPromises.get(apiNativeKey).poll() : null;
        }
        if (promise != null) {

            // success response Promise.resolve jsonObject
            try {
                if (jsonObject != null) {
                    Log.d(TAG, " BC_response: " + "urlName= "+ apiNativeKey + " ,responseCode=" + responseCode);
                    // If the conversion throws, the catch below turns it into a rejection, so the
                    // promise still settles.
                    Map<String, Object> map = JsonToMapUtil.toMap(jsonObject);
                    WritableNativeMap writableMap  = Arguments.makeNativeMap(map);
                    promise.resolve(writableMap);
                } else {
                    // Error response , Promise.reject errorMsg
                    Log.d(TAG, " BC_response: " + "urlName= "+ apiNativeKey +
                            "  ,message=" + errorMsg + " ,responseCode=" + responseCode);
                    String code = apiNativeKey + "|" + errorMsg;
                    promise.reject(code, errorMsg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, " BC_response: " + "catch exception:" + e.toString());
                String code = apiNativeKey + "|" + e.toString();
                promise.reject(code, e.toString());
            }
        }
    }


    /**************************************************************************
     **************************************************************************
     **
     ** Network calling Methods, from React native / nodejs
     **
     **************************************************************************
     **************************************************************************/




    private void callApiInner(String apiNativeKey, String url, ReadableMap paramMap, Promise promise) {
        // Calls run one at a time in order, so each answer goes to the oldest waiting promise.
        synchronized (mApiPromises) {
            // Creates the queue lazily the first time an endpoint key is used. The promise is
            // queued before the request is sent, so even a reply delivered at once finds it.
            if (!mApiPromises.containsKey(apiNativeKey)) {
                mApiPromises.put(apiNativeKey, new ArrayDeque<Promise>());
            }
            mApiPromises.get(apiNativeKey).add(promise);
        }
        String sessionToken = null;

        // Copies every parameter into the request body except session_token. That value is removed
        // from the body and passed to the manager as a separate argument.
        HashMap<String, Object> hasMap = paramMap.toHashMap();

        if (paramMap.hasKey("session_token")) {
            sessionToken = paramMap.getString("session_token");
            hasMap.remove("session_token");
        }

        // For example, {email:"a", session_token:"t"} sends body {"email":"a"} with session token
        // "t". A map without session_token sends the full body with a null token.
        JSONObject jsonObject = new JSONObject(hasMap);

        WebserviceManager.sharedManager().makeAsyanApiCall(this, url, jsonObject.toString(), apiNativeKey, sessionToken);
    }




    /**
     * The bridged web-service methods differ only in the endpoint key they bind. The url and
     * parameters pass through unchanged, and the promise is settled later by BC_response.
     */
    @ReactMethod
    public void device_access(String url, ReadableMap paramMap, Promise promise)
    {
        callApiInner("/devices/access", url, paramMap, promise);
    }


    @ReactMethod
    public void device_init(String url, ReadableMap paramMap, Promise promise)
    {
        callApiInner("/devices/init", url, paramMap, promise);
    }

    @ReactMethod
    public void device_login(String url, ReadableMap paramMap, Promise promise)
    {
        callApiInner("/devices/login", url, paramMap, promise);
    }

    @ReactMethod
    public void user_login(String url, ReadableMap paramMap, Promise promise)
    {
        callApiInner("/users/login", url, paramMap, promise);
    }


    @ReactMethod
    public void user_skip(String url, ReadableMap paramMap, Promise promise)
    {
        callApiInner("/users/skip", url, paramMap, promise);
    }


    @ReactMethod
    public void usersPasswordResetRequestPost(String url, ReadableMap paramMap, Promise promise)
    {
        callApiInner("/users/password/reset/request", url, paramMap, promise);
    }




    @ReactMethod
    public void member_register(String url, ReadableMap paramMap, Promise promise)
    {

        callApiInner("/users/member/register", url, paramMap, promise);
    }

    @ReactMethod
    public void logout(String url, ReadableMap paramMap, Promise promise)
    {

        callApiInner("/users/logout", url, paramMap, promise);
    }




    /**************************************************************************
     **************************************************************************
     **
     ** 3th part Register with Facebook, Line, mytvSuper
     **
     **************************************************************************
     **************************************************************************/


    /**********  FACEBOOK  start **********/
    @ReactMethod
    public void getRegisterDataWithFaceBook(Promise promise)
    {
        // Registers a new callback before storing the promise and starting the login, so the login
        // result has a handler that can reach the stored promise.
        facebookInitFaceBookCallback();

        mPromiseStore.put(PROMISE_FACEBOOK, promise);
        // Requests only the public_profile read permission. The login starts from the current
        // activity, and its result comes back through onActivityResult to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(getReactApplicationContext().getCurrentActivity(), Arrays.asList("public_profile"));
    }

    public void facebookInitFaceBookCallback() {

        FacebookCallback<LoginResult> mFbLoginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
                Log.d(TAG, "loginSuccess facebook!");

                 // After a successful login, requests the user's own profile using the new access
                 // token. The promise is settled only when this request completes, not at the
                 // moment of login success.
                 GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null object means the profile request failed. The promise is
                                // rejected with the response's error text, or "null" when there is
                                // no response, and the session is logged out on this path as well
                                // as on success.
                                if (object == null) {
                                    rejectPromise(PROMISE_FACEBOOK, String.valueOf(response != null ? response.getError() : null));
                                    LoginManager.getInstance().logOut();
                                    return;
                                }
                                Log.d(TAG, "facebook onCompleted: " + response.toString() + "  ||  " + object.toString());
                                // Resolves with the raw JSON text rather than a map, so the JS
                                // side receives a string.
                                resolvePromise(PROMISE_FACEBOOK, object.toString());

                                // logOut
                                LoginManager.getInstance().logOut();
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields","id,name,email,gender,picture, birthday,first_name,last_name,location,locale,timezone,updated_time,verified,cover");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel()
            {
                // Cancelling the login dialog rejects the pending Facebook promise and removes it
                // from the store.
                rejectPromise(PROMISE_FACEBOOK, " user cancel!!!");
            }

            @Override
            public void onError(FacebookException error)
            {
                error.printStackTrace();
                Log.e(TAG, "facebook onError: " + error.toString());
                rejectPromise(PROMISE_FACEBOOK, error.toString());
            }
        };


        // Binds the callback to callbackManager. Results reach it only through the forwarding in
        // onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager,mFbLoginCallback);
    }

    /**
     * Removes the promise before rejecting it, so each sign-in promise settles at most once; a
     * missing key does nothing. The code is prefixed with "getRegisterDataWithFaceBook|": message
     * " user cancel!!!" gives code "getRegisterDataWithFaceBook| user cancel!!!".
     */
    private void rejectPromise(String promiseKey, String message) {
        Promise promise = mPromiseStore.remove(promiseKey);
        if (promise != null) {
            promise.reject("getRegisterDataWithFaceBook|" + message, message);
        }
    }

    /**
     * Follows the same remove-then-settle rule as rejectPromise, so a late or repeated result for
     * a key that is already settled does nothing.
     */
    private void resolvePromise(String promiseKey, String resData) {
        Promise promise = mPromiseStore.remove(promiseKey);
        if (promise != null) {
            promise.resolve(resData);
        }
    }

    /**
     * Runs from the constructor. It starts the SDK and app activation logging, then creates the
     * CallbackManager that every later Facebook login uses.
     */
    public void facebookInit(Context context) {
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        callbackManager = CallbackManager.Factory.create();
    }
    /**********  FACEBOOK END **********/






    /**********  LINE start **********/
    @ReactMethod
    public void getRegisterDataWithLine(Promise promise)
    {
        // The promise is stored before the login screen launches, so onLineActivityResult can find
        // it when the result arrives.
        mPromiseStore.put(PROMISE_LINE, promise);

        // --Line std register start
        Intent loginIntent = LineLoginApi.getLoginIntent(getReactApplicationContext(), "YOUR_LINE_CHANNEL_ID");

        // The value 2 must match the check in onActivityResult, or the LINE result is passed to
        // the Facebook callbackManager instead.
        getReactApplicationContext().getCurrentActivity().startActivityForResult(loginIntent, 2);
        // --Line std register end
    }


    public void onLineActivityResult(Intent data) {
        // SUCCESS resolves the promise with the LINE profile converted to a JSON string. CANCEL
        // and every other response code reject it.
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {

            case SUCCESS:
                Log.e(TAG, "LINE Login SUCCESS ,result : " + result.toString());

                try {
                    // A failure while converting the profile is caught and turned into a
                    // rejection, so the promise does not stay pending.
                    resolvePromise(PROMISE_LINE, JsonToMapUtil.toJSON(result.getLineProfile()).toString());
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                    rejectPromise(PROMISE_LINE, "getRegisterDataWithLine|" +  e.toString());
                }
                break;

            case CANCEL:
                Log.e(TAG, "LINE Login Canceled by user!!");
                rejectPromise(PROMISE_LINE, "getRegisterDataWithLine|LINE Login Canceled by user!");

                break;

            default:
                // The default branch covers every response code other than SUCCESS and CANCEL, and
                // it adds the SDK's error data to both the log and the rejection message.
                Log.e(TAG, "LINE Login FAILED!" + " errorData: " + result.getErrorData().toString());
                rejectPromise(PROMISE_LINE, "getRegisterDataWithLine|LINE Login FAILED!" + result.getErrorData().toString());

                break;
        }
    }
    /**********  LINE end **********/



    /**********  MyTVSupper start **********/
    @ReactMethod
    public void getRegisterDataWithMyTVsuper(Promise promise)
    {
        // The return deep link and the name of the token parameter are sent to the other app as
        // query parameters. requestPath is URL-encoded because it contains "://".
        String requestPath = "bigbigchannel://setmyTVSUPERToken";
        String requestTokenParam = "tok";

        // Stored before launch, because the token arrives later through onNewIntent and
        // onMytvSuperResume instead of through this call.
        mPromiseStore.put(PROMISE_MYTVSUPPER, promise);

        String myTVsuperDeepLink = "mytvsuper://requestUserToken";
        myTVsuperDeepLink += "?" + "requestPath=" + Uri.encode(requestPath);
        myTVsuperDeepLink += "&" + "requestTokenParam="  + requestTokenParam;

        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(myTVsuperDeepLink));

        // Starts the external activity only when some installed app can handle the scheme;
        // otherwise the promise is rejected at once.
        if (myIntent.resolveActivity(getReactApplicationContext().getPackageManager()) != null) {
            getReactApplicationContext().getCurrentActivity().startActivity(myIntent);
        } else {
            promise.reject("getRegisterDataWithMyTVsuper| Activity not found!");
        }
    }



    /**
     * Reached from onNewIntent with the deep link's token, which may be null. It does nothing if
     * no PROMISE_MYTVSUPPER promise is pending.
     */
    public void onMytvSuperResume(String queryParameterToken) {
            resolvePromise(PROMISE_MYTVSUPPER, queryParameterToken);
    }
    /**********  MyTVSupper end **********/




    /**************************************************************************
     **************************************************************************
     **
     ** Webservice callings & Response to RN ***
     **
     **************************************************************************
     **************************************************************************/


    @ReactMethod public void performerRegister(String url, ReadableMap paramMap, Promise promise) {
        // Follows the same pattern as the earlier web-service methods: each binds a fixed endpoint
        // key, and BC_response for that key settles the promise.
        callApiInner("/users/performer/register", url, paramMap, promise);
    }

    @ReactMethod public void usersMemberRegisterAgreementsPost(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/member/register/agreements", url, paramMap, promise);
    }

    @ReactMethod public void usersMemberRegisterPromotionsPost(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/member/register/promotions", url, paramMap, promise);
    }

    @ReactMethod public void usersResendverifyPost(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/resendverify", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterAgreements(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/agreements", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterPersonalIdentityStart(String url, ReadableMap paramMap, Promise promise) {
        // Identity start, validate and submit use three separate keys. Their queues are
        // independent, so a reply for one never settles another's promise.
        callApiInner("/users/performer/register/personal/identity/start", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterPersonalIdentityValidate(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/personal/identity/validate", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterPersonalPaymentValidate(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/personal/payment/methods/validate", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterMediaRequest(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/media/request", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterPersonalIdentitySubmit(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/personal/identity/submit", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterCheck(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/check", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterStart(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/start", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterPersonalValidate(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/personal/validate", url, paramMap, promise);
    }

    @ReactMethod public void usersPerformerRegisterSubmit(String url, ReadableMap paramMap, Promise promise) {
        callApiInner("/users/performer/register/submit", url, paramMap, promise);
    }

    @ReactMethod public void usersEcommerceTncAccept(String url, ReadableMap paramMap, Promise promise) {
        // Like the other bridged calls, this returns at once. The result arrives asynchronously
        // through BC_response.
        callApiInner("/users/ecommerce/tnc/accept", url, paramMap, promise);
    }


}
