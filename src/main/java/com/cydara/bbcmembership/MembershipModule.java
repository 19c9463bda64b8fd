/*
 * Bridges a React Native JavaScript layer to native membership features. Its @ReactMethod entry
 * points do one of three things: post JSON to a web service through WebserviceManager, start a
 * social sign-in (Facebook SDK, LINE SDK or an app deep link), or hand off to Membership for SSO
 * calls and login screens. Web-service calls park their promise in a per-URL-name FIFO queue in
 * mApiPromises, and BC_response later takes it out and settles it. Sign-in and login-page flows
 * keep one promise per key in mPromiseStore, settled later by SDK callbacks or by the activity
 * event listener registered in the constructor. Tracking broadcasts received while a login page is
 * open are re-emitted to JavaScript as tracking events.
 */
package com.cydara.bbcmembership;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.cydara.bbcmembership.apiUtil.JsonToMapUtil;
import tvb.org.membership.apiUtil.WebserviceInterface;
import com.cydara.bbcmembership.apiUtil.WebserviceManager;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Implements WebserviceInterface so that WebserviceManager can hand finished calls back to this
 * instance through BC_response.
 */
public class MembershipModule extends ReactContextBaseJavaModule implements WebserviceInterface{
  /**
   * Name under which JavaScript reaches this module, returned by getName.
   */
  private static final String REACT_MODULE_NAME = "RNBBCMembershipManager";
  /**
   * Keys into mPromiseStore. Each flow holds at most one pending promise, so a second call under
   * the same key replaces the earlier one, which is then never settled.
   */
  private static final String PROMISE_FACEBOOK = "bbc_register_facebook";
  private static final String PROMISE_LINE = "bbc_register_line";
  private static final String PROMISE_MYTVSUPPER = "bbc_register_mytvsuper";
  private static final String PROMISE_LOGIN = "bbc_showLoginPage";

  /**
   * Set by the most recent constructor call and read through getInstance, so native code outside
   * the bridge can reach the live module.
   */
  private static MembershipModule INSTANCE;

  /**
   * Created in facebookInit. facebookInitFaceBookCallback registers login callbacks against it,
   * and onActivityResult forwards to it the results it does not handle itself.
   */
  private CallbackManager callbackManager;

  /**
   * Pending sign-in and login promises, keyed by the PROMISE_ constants. rejectPromise,
   * resolvePromise and onActivityResult remove the entry as they settle it, so each promise
   * settles at most once.
   */
  private HashMap<String, Promise> mPromiseStore;
  /**
   * Per URL name, the promises waiting for a web-service answer, in call order. Every read and
   * write synchronizes on this map, so enqueueing in callApiInner and dequeueing in BC_response
   * never interleave.
   */
  private final HashMap<String, ArrayDeque<Promise>> mApiPromises = new HashMap<>();

  /**
   * Registered for the bbcl_membershipTracking local broadcast by showLoginPageSSO and
   * userCheckEU, and unregistered when the login page returns its result. Each broadcast is
   * forwarded to JavaScript.
   */
  private BroadcastReceiver handleTrackingSerial = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String serial = intent.getStringExtra("serial");
      Logger.d(serial);
      WritableMap params = Arguments.createMap();
      params.putString("serial", serial);
      // Expects the data extra to be a serialized HashMap<String, Object>. makeNativeMap turns it
      // into a bridge map nested under the key data.
      HashMap<String, Object> data = (HashMap<String, Object>) intent.getSerializableExtra("data");
      params.putMap("data", Arguments.makeNativeMap(data));
      // Emits through the device event emitter under the name tracking, so JavaScript listeners on
      // that event receive {serial, data}.
      getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("tracking", params);
    }
  };


  public MembershipModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Publishes this instance for getInstance. A later construction replaces it.
    INSTANCE = this;
    mPromiseStore = new HashMap<>();
    // Routes activity results and new intents from the host activity back into this module.
    reactContext.addActivityEventListener(mActivityResultListener);
    // The callback manager must exist before any Facebook login starts, because
    // facebookInitFaceBookCallback registers against it.
    facebookInit(reactContext);
    // Enables the Logger output used by the tracking receiver.
    Logger.addLogAdapter(new AndroidLogAdapter());
  }

  @Nullable
  public static MembershipModule getInstance() {
    return INSTANCE;
  }

  private static final String TAG = MembershipModule.class.getName();

  // ---------------------------------------------------------------------------
  // native module

  @Override
  public String getName() {
    return REACT_MODULE_NAME;
  }


  // ---------------------------------------------------------------------------
  // Inner Functions

  @Override
  public void BC_response(JSONObject jsonObject, String urlName, @Nullable String errorMsg, int httpCode) {
    Promise promise;
    synchronized (mApiPromises) {
      // Takes the oldest queued promise for this URL name. An unknown name gives null, and so does
      // poll on an empty queue, so an answer with no waiting caller is dropped.
      promise = mApiPromises.containsKey(urlName) ? mApiPromises.get(urlName).poll() : null;
    }
    if (promise == null) {
      return;
    }

    try {
      // A non-null JSON body means success, and the promise resolves with it. Otherwise the
      // promise is rejected with the error message.
      if (jsonObject != null) {
      Log.d(TAG, " BC_response: urlName= "+urlName+" ,responseCode="+httpCode);

        // JsonToMapUtil.toMap converts the JSON object into a map for makeNativeMap. If the
        // conversion throws, the catch below rejects the promise instead.
        WritableNativeMap nativeMap = Arguments.makeNativeMap(JsonToMapUtil.toMap(jsonObject));
        if (promise != null) {
          promise.resolve(nativeMap);
        }
      } else {
        Log.d(TAG, " BC_response: urlName= "+urlName+"  ,message="+errorMsg+" ,responseCode="+httpCode);
        // The rejection code has the form urlName|errorMsg, for example /users/login|timeout, so
        // JavaScript can tell which endpoint failed. errorMsg alone is the message.
        String msg = urlName + "|" + errorMsg;
        if (promise != null) {
          promise.reject(msg, errorMsg);
        }
      }
    } catch (Exception e) {
      // An exception while converting or settling still settles the promise, by rejecting it with
      // code urlName|exception text.
      e.printStackTrace();
      Log.d(TAG, " BC_response: catch exception:"+e.toString());
      String msg = urlName + "|" + e.toString();
      if (promise != null) {
        promise.reject(msg, e.toString());
      }
    }
  }

  private void callApiInner(String urlname, String url, ReadableMap params, Promise promise) {
    // Calls run one at a time in order, so each answer goes to the oldest waiting promise.
    synchronized (mApiPromises) {
      // Creates the queue for a URL name on first use. Queues stay in the map afterwards, even
      // when empty.
      if (!mApiPromises.containsKey(urlname)) {
        mApiPromises.put(urlname, new ArrayDeque<Promise>());
      }
      // The promise is enqueued before the request starts, so it is already waiting even if the
      // answer arrives at once.
      mApiPromises.get(urlname).add(promise);
    }

    // session_token travels separately. It is removed from the body map and passed to
    // makeAsyanApiCall as its own argument. For params {email: "a", session_token: "abc"}, the
    // body is {"email":"a"} and sessionToken is abc.
    HashMap<String, Object> hashMap = params.toHashMap();
    String sessionToken = null;
    if(params.hasKey("session_token")){
      sessionToken = params.getString("session_token");
      hashMap.remove("session_token");
    }

    // Passes this module as the callback target, so the answer returns through BC_response under
    // the same urlname.
    WebserviceManager.sharedManager().makeAsyanApiCall(this, url, new JSONObject(hashMap).toString(), urlname, sessionToken);
  }

  // ---------------------------------------------------------------------------
  // WebService API
  @ReactMethod
  public void device_access(String url, ReadableMap params, Promise promise) {
    // These web-service methods differ only in the URL name they pass to callApiInner. The answer
    // settles the promise through BC_response.
    callApiInner("/devices/access", url, params, promise);
  }

  @ReactMethod
  public void device_init(String url, ReadableMap params, Promise promise) {
    callApiInner("/devices/init", url, params, promise);
  }

  @ReactMethod
  public void device_login(String url, ReadableMap params, Promise promise) {
    callApiInner("/devices/login", url, params, promise);
  }

  @ReactMethod
  public void user_login(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/login", url, params, promise);
  }

  @ReactMethod
  public void user_skip(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/skip", url, params, promise);
  }

  @ReactMethod
  public void usersPasswordResetRequestPost(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/password/reset/request", url, params, promise);
  }

  @ReactMethod
  public void member_register(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/member/register", url, params, promise);

  }
  @ReactMethod
  public void logout(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/logout", url, params, promise);
  }
  @ReactMethod
  public void getRegisterDataWithFaceBook(Promise promise){


    // A fresh callback is registered on every call. Then the promise is stored and a
    // read-permission login for public_profile starts from the current activity.
    facebookInitFaceBookCallback();
    mPromiseStore.put(PROMISE_FACEBOOK, promise);
    // The SDK result comes back through onActivityResult, which forwards it to callbackManager and
    // from there to the callback registered above.
    LoginManager.getInstance().logInWithReadPermissions(
      getReactApplicationContext().getCurrentActivity(),
      Arrays.asList("public_profile"));

  }
  @ReactMethod
  public void getRegisterDataWithLine(Promise promise){
    // The LINE login screen starts with request code 2, which onActivityResult routes to
    // onLineActivityResult.
    mPromiseStore.put(PROMISE_LINE, promise);
    String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
    Intent loginIntent = LineLoginApi.getLoginIntent(getReactApplicationContext(), CHANNEL_ID);
        getReactApplicationContext().getCurrentActivity().startActivityForResult(loginIntent, 2);

  }

  @ReactMethod
  public void getRegisterDataWithMyTVsuper(Promise promise){
    try {
      // The promise is stored before launching. It is settled later by onMytvSuperResume when the
      // app comes back through a new intent carrying a token.
      mPromiseStore.put(PROMISE_MYTVSUPPER, promise);
    String mytvsuperDeeplink = "mytvsuper://requestUserToken?requestPath=bigbigchannel%3A%2F%2FsetmyTVSUPERToken&requestTokenParam=tok";
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(mytvsuperDeeplink));
      // Rejects at once, without launching, when no installed app can handle the deep link.
      if (intent.resolveActivity(getReactApplicationContext().getPackageManager()) != null) {
        getReactApplicationContext().getCurrentActivity().startActivity(intent);
      } else {
        if(promise != null) {
          promise.reject("getRegisterDataWithMyTVsuper| Activity not found!");
        }
      }
    } catch (ActivityNotFoundException ex) {
    }
  }
  /**
   * Called from onNewIntent with the token query parameter of the incoming URI. Resolves the
   * stored promise with that value, which is null when the URI has no token parameter.
   */
  public void onMytvSuperResume(String data)
  {
    resolvePromise(PROMISE_MYTVSUPPER, data);
  }

  @ReactMethod
  public void performerRegister(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register", url, params, promise);
  }

  @ReactMethod
  public void usersMemberRegisterAgreementsPost(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/member/register/agreements", url, params, promise);
  }

  @ReactMethod
  public void usersMemberRegisterPromotionsPost(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/member/register/promotions", url, params, promise);
  }

  @ReactMethod
  public void usersResendverifyPost(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/resendverify", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterAgreements(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/agreements", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterPersonalIdentityStart(String url, ReadableMap params, Promise promise)  {
    callApiInner("/users/performer/register/personal/identity/start", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterPersonalIdentityValidate(String url, ReadableMap params, Promise promise){
    callApiInner("/users/performer/register/personal/identity/validate", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterPersonalPaymentValidate(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/personal/payment/methods/validate", url, params, promise);
  }


  @ReactMethod
  public void usersPerformerRegisterMediaRequest(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/media/request", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterPersonalIdentitySubmit(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/personal/identity/submit", url, params, promise);
  }


  @ReactMethod
  public void usersPerformerRegisterCheck(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/check", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterStart(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/start", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterPersonalValidate(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/personal/validate", url, params, promise);
  }

  @ReactMethod
  public void usersPerformerRegisterSubmit(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/performer/register/submit", url, params, promise);
  }

  @ReactMethod
  public void usersEcommerceTncAccept(String url, ReadableMap params, Promise promise) {
    callApiInner("/users/ecommerce/tnc/accept", url, params, promise);
  }

  /**
   * Builds the Facebook login callback. On success it fetches the user's profile with a Graph me
   * request and resolves PROMISE_FACEBOOK with the profile JSON as a string. Cancel and error both
   * reject.
   */
  public void facebookInitFaceBookCallback(){
    FacebookCallback callback = new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {

        Log.d(TAG,"loginSuccess facebook!");
        GraphRequest request = GraphRequest.newMeRequest(
          loginResult.getAccessToken(),
          new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(
              JSONObject object,
              GraphResponse response) {
              // A null object means the Graph request failed. The promise is rejected with the
              // response error text, or with the string null when there is no response.
              if (object == null) {
                rejectPromise(PROMISE_FACEBOOK, String.valueOf(response != null ? response.getError() : null));
                // Logs out of the SDK on both outcomes, so the next registration call begins a new
                // login.
                LoginManager.getInstance().logOut();
                return;
              }
              Log.d(TAG,"facebook onCompleted: "+response.toString()+"  ||  "+ object.toString());
              resolvePromise(PROMISE_FACEBOOK, object.toString());
              LoginManager.getInstance().logOut();

            }
          });
        Bundle parameters = new Bundle();
        // Profile fields requested from the me request. The resolved string is the JSON object
        // Graph returns for them.
        parameters.putString("fields", "id,name,email,gender,picture, birthday,first_name,last_name,location,locale,timezone,updated_time,verified,cover");
        request.setParameters(parameters);
        request.executeAsync();
      }

      @Override
      public void onCancel() {
        rejectPromise(PROMISE_FACEBOOK, " user cancel!!!");
      }

      @Override
      public void onError(FacebookException exception) {
        exception.printStackTrace();
        Log.e(TAG,"facebook onError: "+exception.toString());
        rejectPromise(PROMISE_FACEBOOK, exception.toString());
      }
    };
    LoginManager.getInstance().registerCallback(callbackManager, callback);
  }

  /**
   * Removes and rejects the promise stored under promiseKey. For every key, the code is
   * getRegisterDataWithFaceBook|error and the message is error alone. Does nothing when no promise
   * is stored.
   */
  private void rejectPromise(String promiseKey, String error) {
    Promise promise = this.mPromiseStore.remove(promiseKey);
    if (promise != null)
      promise.reject("getRegisterDataWithFaceBook|"+error, error);

  }
  /**
   * Removing the promise before resolving means a later resolve or reject under the same key finds
   * nothing and is ignored.
   */
  private void resolvePromise(String promiseKey, String data) {
    Promise promise = this.mPromiseStore.remove(promiseKey);
    if (promise != null)
      promise.resolve(data);
  }

  /**
   * Creates the CallbackManager through which Facebook login results are delivered.
   */
  public void facebookInit(Context context){

    callbackManager = CallbackManager.Factory.create();



  }

    /**
     * Handles the LINE result delivered to onActivityResult with request code 2. Success resolves
     * PROMISE_LINE with the profile as a JSON string. Cancel and every other response code reject
     * it.
     */
    public void onLineActivityResult(Intent data) {

        final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {

            case SUCCESS:
                // Login successful
                Log.e(TAG, "LINE Login SUCCESS ,result : "+result.toString());
                    try {
                            // Profile serialization through JsonToMapUtil.toJSON can throw. The
                            // catch then rejects instead of resolving.
                            resolvePromise(PROMISE_LINE,JsonToMapUtil.toJSON(result.getLineProfile()).toString());
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                          rejectPromise(PROMISE_LINE,"getRegisterDataWithLine|"+e.toString());

                      }
                break;

            case CANCEL:
                // Login canceled by user
                Log.e(TAG, "LINE Login Canceled by user!!");
                // This text carries its own getRegisterDataWithLine| prefix, so the rejection code
                // becomes getRegisterDataWithFaceBook|getRegisterDataWithLine|LINE Login Canceled
                // by user!
                rejectPromise(PROMISE_LINE,"getRegisterDataWithLine|LINE Login Canceled by user!");
                break;

            default:
                // Login failed due to other error
                Log.e(TAG, "LINE Login FAILED! errorData: " + result.getErrorData().toString());
                rejectPromise(PROMISE_LINE,"getRegisterDataWithLine|LINE Login FAILED!"+result.getErrorData().toString());
        }
    }


  // ---------------------------------------------------------------------------
  // Activity Result Listener
  private final ActivityEventListener mActivityResultListener = new ActivityEventListener() {
    @Override
    public void onNewIntent(Intent intent) {
            // Any new intent with a data URI is treated as the return from the deep-link login,
            // and its token query parameter resolves PROMISE_MYTVSUPPER. Nothing happens if no
            // such promise is pending.
            System.out.println("============= onNewIntent =========intent: " + intent);
            Log.d(TAG,"on NEW intent");

            Uri data = intent.getData();
            if(data != null){
            Log.d(TAG,"onResume mytvsuper after onnewIntent");
              MembershipModule.this.onMytvSuperResume(data.getQueryParameter("token"));
            }
        }

    // Three flows share this listener. Membership.INTENT_CODE results settle PROMISE_LOGIN.
    // Request code 2 goes to the LINE handler. Every other code goes to the Facebook callback
    // manager, as do INTENT_CODE results that reach the end of their block without returning.
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      // INTENT_CODE: result of the membership login page
      if (Membership.INTENT_CODE == requestCode){
        // Stops forwarding tracking broadcasts once the login page has returned. This pairs with
        // the registration in showLoginPageSSO and userCheckEU.
        LocalBroadcastManager.getInstance(getReactApplicationContext().getCurrentActivity())
          .unregisterReceiver(handleTrackingSerial);
        // The promise is removed up front, so each path below settles it at most once. It is null
        // when no login was pending.
        Promise promise = mPromiseStore.remove(PROMISE_LOGIN);
           Bundle extras = data != null ? data.getExtras() : null;
           // No intent or no extras counts as a cancel.
           if(extras == null){
             if (promise != null) {
                promise.reject("", "showLoginPageSSO Canceled", (Throwable) null);
             }
             return;
           }
          // Success requires the json extra to parse and to have type user_login or user_skip. The
          // whole JSON then resolves as a map. Any other type, or a parse error, falls through to
          // the code check.
          if(extras.containsKey("json")){
            //成功
            String json = extras.getString("json");

            try {
              JSONObject jsonObject = new JSONObject(json);
              Log.v(getClass().toString(), "showLoginPage result: " + jsonObject);
              String t = jsonObject.getString("type");

              if("user_login".equals(t) || "user_skip".equals(t)){
                // With the HashMapTypeToken type, Gson gives nested objects as maps and JSON
                // numbers as doubles.
                Gson gson = new Gson();
                Type type = new HashMapTypeToken().getType();
                HashMap<String, Object> resultMap = gson.fromJson(json, type);

                WritableNativeMap nativeMap = Arguments.makeNativeMap(resultMap);
                if (promise != null) {
                  promise.resolve(nativeMap);
                }
                return;
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }

      // A code extra rejects with that value as the message and an empty code.
      if(extras.containsKey("code")){
        String errmsg = extras.getString("code");
        if (promise != null) {
          promise.reject("", errmsg, (Throwable) null);
        }
        return;
      }

      // Extras with neither an accepted json nor a code are rejected as a cancel.
      if (promise != null) {
        promise.reject("", "showLoginPageSSO Canceled111", (Throwable) null);
      }
      }
      // Runs for every request code, including INTENT_CODE when its block did not return.
      if(requestCode == 2){
        onLineActivityResult(data);
      }else {
        MembershipModule.this.callbackManager.onActivityResult(requestCode, resultCode, data);
      }
    }

    // Subclassing TypeToken keeps the generic type HashMap<String, Object> available at runtime
    // for Gson.
    class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {
    }


  };

  // ---------------------------------------------------------------------------
  // sso

  @ReactMethod
  public void deviceAccessSSO(String url, ReadableMap params, Promise promise) {
    // Each SSO method builds a new Membership on the current activity and maps its callbacks onto
    // the promise. The success map is converted with makeNativeMap, and errors pass code, message
    // and throwable through unchanged.
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());

    membership.deviceAccessSSO(result->{
      WritableNativeMap resultStr = Arguments.makeNativeMap(result);
      if (promise != null) {
        promise.resolve(resultStr);
      }
    },(String code,String message,@Nullable Throwable throwable)->{
      if (promise != null) {
        promise.reject(code,message,throwable);
      }
    });
    
  }

  @ReactMethod
  public void deviceInitSSO(String url, ReadableMap params, Promise promise) {
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    // Device fields are read from params by name with getString, in the order of
    // Membership.deviceInitSSO's parameters.
    membership.deviceInitSSO(
      result -> {
        WritableNativeMap resultStr = Arguments.makeNativeMap(result);
        if (promise != null) {

          promise.resolve(resultStr);
        }
      },
      (String code, String message, @Nullable Throwable throwable) -> {
        if (promise != null) {
          promise.reject(code, message, throwable);
        }
      },
      params.getString("app_type"),
      params.getString("app_version"),
      params.getString("device_language"),
      params.getString("device_token"),
      params.getString("device_type"),
        params.getString("access_token")
    );
  }

  @ReactMethod
  public void userSkipSSO(String url, ReadableMap params, Promise promise) {
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    // Reads device_language, device_hash and device_id from params and passes them in that order.
    membership.userSkipSSO(
      result -> {
        WritableNativeMap resultStr = Arguments.makeNativeMap(result);
        if (promise != null) {

          promise.resolve(resultStr);
        }
      },
      (String code, String message, @Nullable Throwable throwable) -> {
        if (promise != null) {
          promise.reject(code, message, throwable);
        }
      }, params.getString("device_language"), params.getString("device_hash"), params.getString("device_id")
    );
  }

  @ReactMethod
  public void userLogoutSSO(String url, ReadableMap params, Promise promise) {
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    // Reads device_hash, device_id and user_hash from params and passes them in that order.
    membership.userLogoutSSO(
      result -> {
        WritableNativeMap resultStr = Arguments.makeNativeMap(result);
        if (promise != null) {
          promise.resolve(resultStr);
        }
      },
      (String code, String message, @Nullable Throwable throwable) -> {
        if (promise != null) {
          promise.reject(code, message, throwable);
        }
      }, params.getString("device_hash"), params.getString("device_id"), params.getString("user_hash")
    );

  }

  @ReactMethod
  public void userRegisterCountrySSO(String url, ReadableMap params, Promise promise) {
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());

    // With an eu_region key, the overload that also takes that boolean is used. Without the key,
    // the overload taking only the device language is used.
    if (!params.hasKey("eu_region")) {
      membership.userRegisterCountrySSO(
        result -> {
          WritableNativeMap resultStr = Arguments.makeNativeMap(result);
          if (promise != null) {
            promise.resolve(resultStr);
          }
        },
        (String code, String message, @Nullable Throwable throwable) -> {
          if (promise != null) {
            promise.reject(code, message, throwable);
          }
        },
        params.getString("device_language")
      );
    } else {
      membership.userRegisterCountrySSO(
        result -> {
          WritableNativeMap resultStr = Arguments.makeNativeMap(result);
          if (promise != null) {
            promise.resolve(resultStr);
          }
        },
        (String code, String message, @Nullable Throwable throwable) -> {
          if (promise != null) {
            promise.reject(code, message, throwable);
          }
        },
        params.getString("device_language"),
        params.getBoolean("eu_region")
      );
    }
  }

  @ReactMethod
  public void loginOrSkip(ReadableMap params,Promise promise)
  {
    // The promise is settled only by the Membership.INTENT_CODE branch of onActivityResult, which
    // removes PROMISE_LOGIN. Unlike showLoginPageSSO, no tracking receiver is registered here.
    mPromiseStore.put(PROMISE_LOGIN, promise);
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    membership.loginOrSkipSSO(
      params.getString("app_type"),
      params.getString("app_version"),
      params.getString("device_language"),
      params.getString("device_token"),
      params.getString("device_type")

    );
  }

  @ReactMethod
  public void mytvsuperlogin(String url, ReadableMap params, Promise promise) {
    try {
      // Takes the token query parameter of url and opens BBCL_MebershipActivity with it in the
      // soical_data extra, using the same request code as the login page.
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(getReactApplicationContext().getCurrentActivity(), BBCL_MebershipActivity.class);
      intent.putExtra("soical_data",uri.getQueryParameter("token"));
      getReactApplicationContext().getCurrentActivity().startActivityForResult(intent, Membership.INTENT_CODE);
      // The promise resolves at once with params echoed back, not with the login outcome. Any
      // exception while launching rejects it with an empty code and message.
      WritableNativeMap resultStr = Arguments.makeNativeMap(params.toHashMap());
      if (promise != null) {
        promise.resolve(resultStr);
      }
    } catch (Exception e) {
      if (promise != null) {
        promise.reject("", "", e);
      }
    }

  }

  @ReactMethod
  public void configMembership(String url, ReadableMap params, Promise promise) {
    // Passes all params to Membership.configMembership, then resolves with the same params echoed
    // back as a map.
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    membership.configMembership(params.toHashMap());
    WritableNativeMap resultStr = Arguments.makeNativeMap(params.toHashMap());
    if (promise != null) {
      promise.resolve(resultStr);
    }
  }

  @ReactMethod
  public void showLoginPageSSO(String url, ReadableMap params, Promise promise) {
    // Stores the promise, then registers the tracking receiver before the page opens, so
    // broadcasts sent while the page is shown are forwarded. onActivityResult releases both the
    // promise and the receiver.
    mPromiseStore.put(PROMISE_LOGIN, promise);
    LocalBroadcastManager.getInstance(getReactApplicationContext().getCurrentActivity())
      .registerReceiver(handleTrackingSerial,
              new IntentFilter("bbcl_membershipTracking"));
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    membership.showLoginPageSSO(
      params.getString("app_type"),
      params.getString("app_version"),
      params.getString("device_language"),
      params.getString("device_token"),
      params.getString("device_type"),
      false
    );
  }

  @ReactMethod
  public void userCheckEU(String url, ReadableMap params, Promise promise) {
    // Same flow as showLoginPageSSO, with userCheckEU opening the page.
    mPromiseStore.put(PROMISE_LOGIN, promise);
    LocalBroadcastManager.getInstance(getReactApplicationContext().getCurrentActivity())
      .registerReceiver(handleTrackingSerial,
              new IntentFilter("bbcl_membershipTracking"));
    Membership membership = new Membership(getReactApplicationContext().getCurrentActivity());
    membership.userCheckEU(
      params.getString("app_type"),
      params.getString("app_version"),
      params.getString("device_language"),
      params.getString("device_token"),
      params.getString("device_type"),
      false
    );
  }

  /**
   * Resolves synchronously with the token that Membership returns, without using either promise
   * store.
   */
  @ReactMethod
  public void getUserToken(Promise promise) {
    Activity context = getReactApplicationContext().getCurrentActivity();
    Membership membership = new Membership(context);
    promise.resolve(membership.getUserToken());
  }

  /**
   * Same pattern as getUserToken, resolving with the device lifetime id.
   */
  @ReactMethod
  public void getLifetimeID(Promise promise) {
    Activity context = getReactApplicationContext().getCurrentActivity();
    Membership membership = new Membership(context);
    promise.resolve(membership.getDeviceLifetimeId());
  }


}
