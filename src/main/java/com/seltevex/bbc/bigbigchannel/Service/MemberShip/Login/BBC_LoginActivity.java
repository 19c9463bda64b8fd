/*
 * Presents the sign-in screen and turns each sign-in route into one encrypted payload for the
 * login API: email and password, Facebook, LINE, and the mytv app or its web page. Every route
 * ends in buildLoginPayload and then sendLoginRequest. The API answers asynchronously through
 * onApiResponse, which branches on the request tag to registration, an email-verification prompt,
 * a repeat-login confirmation, or handleLoginSuccess. Shared fields carry state between those
 * steps: encryptedPayload lets a confirmed repeat login resend the same credentials, verifyEmail
 * feeds the resend calls, and pendingUri holds a link from onNewIntent until onResume uses it.
 * onCreate sets the locale and social SDKs before inflating the layout, and initViews must run
 * after setContentView.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import crypto.CryptoUtil;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Common.FormValidator;
import com.seltevex.bbc.bigbigchannel.Common.JsonParser;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Helper.PushHelper;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register.BBC_RegisterActivity;
import com.seltevex.bbc.bigbigchannel.Service.main.BBC_HomePageActivity;

import hk.com.cydara.bigbigchannel.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import appinit.AppInitializer;

/**
 * Implements ApiResponseListener because initViews registers this activity with ApiClient, so
 * every API reply for this screen arrives in onApiResponse.
 */
public class BBC_LoginActivity extends BaseActivity implements ApiResponseListener {
    EditText emailField, passwordField;
    TextView skipButton, forgetPwdButton, registerNowText;
    Button loginButton;
    ImageButton facebookLoginButton, lineLoginButton, mytvLoginButton, weChatLoginButton, closeMytvButton;
    Button okButton, resendButton;
    /**
     * encryptedPayload always holds the most recently built login payload, so the repeat-login
     * dialog can resend it unchanged. verifyEmail is filled from the server reply and read by both
     * resend-verification handlers.
     */
    String encryptedPayload, verifyEmail;
    /**
     * Built once in initVerifyDialog. Its OK button dismisses it, and its resend button dismisses
     * it after requesting a new verification email.
     */
    Dialog verifyEmailDialog;
    RelativeLayout rootLayout;
    WebView mytvWebView;
    FrameLayout webViewFrame;

    // Facebook Login Start
    CallbackManager callbackManager;
    /**
     * Both trackers have empty callbacks. They exist so onDestroy can stop them, which relies on
     * initSocialSdks having created them.
     */
    AccessTokenTracker accessTokenTracker;
    ProfileTracker profileTracker;
    FacebookCallback<LoginResult> facebookCallback;
    /**
     * Starts as whatever token the SDK already holds, and is replaced after each successful
     * Facebook login.
     */
    AccessToken facebookAccessToken;

    // Facebook Login End
    private HashMap<Integer, String> loginTypeCodes;
    LoginClickListener clickListener;

    /**
     * Holds a link delivered through onNewIntent. onResume consumes it and clears it only after
     * the login request is sent without throwing.
     */
    Uri pendingUri;

    /**
     * These ints are the keys of loginTypeCodes. lineLoginType, which is 3, is also the request
     * code for the LINE activity, which is how onActivityResult tells a LINE result from a
     * Facebook one.
     */
    private int emailLoginType = 1;
    private int facebookLoginType = 2;
    private int lineLoginType = 3;
    private int weChatLoginType = 4;
    private int mytvLoginType = 5;
    public static String prefilledValue;
    /**
     * Static so another screen can set it before this one resumes. onResume applies it once and
     * then resets it to "".
     */
    public static String prefilledEmail;

    /**
     * Both flags are recomputed on every email login attempt, so an earlier failure does not carry
     * over.
     */
    boolean passwordValid = true;
    boolean emailValid = true;
    /**
     * Read from the launching intent. When true, initViews clicks the register link itself, so
     * registration opens straight away.
     */
    boolean skipRegister = false;

    FormValidator formValidator;

    public static void setPrefilledValue(String mPrefilledValue) {
        prefilledValue = mPrefilledValue;
    }

    public static void setPrefilledEmail(String mPrefilledEmail) {
        prefilledEmail = mPrefilledEmail;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps the stored language id to a locale: "hk" gives CHINESE, "cn" gives
        // SIMPLIFIED_CHINESE, "en" gives ENGLISH, and any other value keeps the device default.
        String language_code = preferences.getString("language_id");
        Log.d(logTag, "language code = " + language_code);

        Log.d(logTag, "default language code = " + Locale.getDefault().getLanguage().toString());

        Locale locale = Locale.getDefault();

        if (language_code.equals("hk")) {
            locale = Locale.CHINESE;
        } else if (language_code.equals("cn")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language_code.equals("en")) {
            locale = Locale.ENGLISH;
        }

        // Sets both the JVM default and the application resources' configuration. This has to
        // happen before setContentView so the inflated layout picks up strings in the chosen
        // language.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.setLocale(locale);

        getApplicationContext().getResources().getConfiguration().setLocale(locale);
        getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Analytics.trackScreen("Login");

        // 1. Initialize Social Sdks included in this app.
        initSocialSdks();

        // 2. Initialize defaults
        initDefaults();

        // 3. Set the content view of the activity
        setContentView(R.layout.bbc_login_page);
        // Read after the layout is set but before initViews, which acts on the flag.
        if (getIntent().getExtras() != null) {
            skipRegister = getIntent().getExtras().getBoolean("skipRegister");
        }

        AppConfig.init();
        PushHelper.register(this);

        // initViews finds views in the inflated layout, so it must follow setContentView.
        // initVerifyDialog builds the dialog that uses deviceId, which initViews loads.
        initViews();
        initVerifyDialog();
    }

    /**
     * The Facebook SDK is initialized before the CallbackManager is created and the callback is
     * registered, because LoginManager results reach facebookCallback only through that manager.
     */
    public void initSocialSdks() {

        // General Facebook Initializations
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppInitializer.initialize(this);
        callbackManager = CallbackManager.Factory.create();

        // Initialization for Facebook Login
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(this.getClass().getSimpleName(), "loginSuccess facebook");

                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                Log.e("response: ", response + "  |  " + object);
                                try {
                                    // response to users/login
                                    encryptedPayload = buildLoginPayload(object.toString(), "", facebookLoginType);
                                    // Runs inside the Graph callback, so the login request is sent
                                    // only after the profile arrives.
                                    sendLoginRequest(deviceId, deviceHash, encryptedPayload.trim(), false);

                                    // Clears the SDK's current Facebook login once the request is
                                    // sent. The app's own session comes from the server reply, not
                                    // from the Facebook token.
                                    LoginManager.getInstance().logOut();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // The fields parameter picks which profile attributes the Graph request asks for.
                // Whatever JSON object comes back is passed on as-is.
                parameters.putString("fields", "id,name,email,gender,picture, birthday,first_name,last_name,location,locale,timezone,updated_time,verified,cover");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();

                // This line runs right after executeAsync returns, which is before onCompleted
                // fires.
                facebookAccessToken = loginResult.getAccessToken();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        };

        // Results reach this callback only when onActivityResult forwards them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        facebookAccessToken = AccessToken.getCurrentAccessToken();

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
    }

    public void initDefaults() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code of 3 means the LINE activity. Every other code goes to the Facebook
        // callback manager in the else branch.
        if (requestCode == lineLoginType) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            switch (result.getResponseCode()) {
                case SUCCESS:
                    Log.e("SUCCESS", "LINE Login result : " + result.getLineProfile().toString());
                    try {
                        // response to users/login
                        encryptedPayload = buildLoginPayload(JsonParser.toJson(result.getLineProfile()).toString(), "", lineLoginType);
                        sendLoginRequest(deviceId, deviceHash, encryptedPayload, false);

                        LoginManager.getInstance().logOut();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CANCEL:
                    Log.e("ERROR", "LINE Login Canceled by user!!");
                    break;
                // Any response code other than SUCCESS or CANCEL counts as a failure, and only its
                // error data is logged.
                default:
                    Log.e("ERROR", "LINE Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
            }

        } else {
            Log.d(this.getClass().getSimpleName(), "onActivity result FB : " + resultCode + "   | result code = " + (data != null ? data.getExtras() : null));
            // Lets the Facebook SDK match the request code and call facebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Loads the device id and hash into the inherited fields used by the social routes and resend
     * calls. It registers this activity as the API listener and wires every button to the shared
     * click listener.
     */
    private void initViews() {

        formValidator = new FormValidator(this);

        deviceId = preferences.getString("BC_device_id");
        deviceHash = preferences.getString("BC_device_hash");

        ApiClient.getInstance().init(this, this);

        // Example: emailLoginType 1 maps to "1" and mytvLoginType 5 maps to "5". These strings are
        // what the server receives as "t".
        loginTypeCodes = new HashMap<>();
        loginTypeCodes.put(emailLoginType, "1");
        loginTypeCodes.put(facebookLoginType, "2");
        loginTypeCodes.put(lineLoginType, "3");
        loginTypeCodes.put(weChatLoginType, "4");
        loginTypeCodes.put(mytvLoginType, "5");

        // View declaration
        clickListener = new LoginClickListener();
        loginButton = ((Button) findViewById(R.id.bc_LoginBtn));
        registerNowText = (TextView) findViewById(R.id.bc_register_now);
        skipButton = (TextView) findViewById(R.id.login_skip_btn);
        facebookLoginButton = (ImageButton) findViewById(R.id.bc_facebook_Login);
        lineLoginButton = (ImageButton) findViewById(R.id.bc_line_Login);
        weChatLoginButton = (ImageButton) findViewById(R.id.bc_weChat_Login);
        mytvLoginButton = (ImageButton) findViewById(R.id.bc_mytv_Login);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLogin_view);
        mytvWebView = (WebView) findViewById(R.id.mytvWebView);
        closeMytvButton = (ImageButton) findViewById(R.id.close_mytv_button);
        webViewFrame = (FrameLayout) findViewById(R.id.webView_Frame);

        // View on click listener.
        loginButton.setOnClickListener(clickListener);
        registerNowText.setOnClickListener(clickListener);
        registerNowText.setFocusable(false);
        skipButton.setOnClickListener(clickListener);
        facebookLoginButton.setOnClickListener(clickListener);
        lineLoginButton.setOnClickListener(clickListener);
        weChatLoginButton.setOnClickListener(clickListener);
        mytvLoginButton.setOnClickListener(clickListener);
        // Closing only hides the frame. The WebView keeps its current page.
        closeMytvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewFrame.setVisibility(View.GONE);
            }
        });

        emailField = (EditText) findViewById(R.id.bc_email);
        passwordField = (EditText) findViewById(R.id.bc_pwd);

        forgetPwdButton = (TextView) findViewById(R.id.forget_pwd_btn);
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BBC_LoginActivity.this, BBC_Forget_Pwd_Activity.class);
                startActivity(intent);
                Analytics.trackEvent("Login", "tap", "ForgetPassword");
            }
        });

        // Runs last so that the click listener is already attached when the click is simulated.
        if (skipRegister) {
            registerNowText.performClick();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onNewIntent only stores the link, and the login is started here once the activity is
        // resumed. The token is taken from the "token" query parameter and sent with type code
        // "5".
        if (pendingUri != null) {
            Log.d(getClass().getSimpleName(), "linklink mytvsuper after onnewIntent - " + pendingUri);

            try {
                encryptedPayload = buildLoginPayload(pendingUri.getQueryParameter("token"), "", mytvLoginType);
                sendLoginRequest(deviceId, deviceHash, encryptedPayload, false);

                pendingUri = null;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Puts the handed-over email into the field and blanks the password, then resets the
        // static value so later resumes leave the fields alone.
        if (!TextUtils.isEmpty(prefilledEmail)) {
            ((EditText) findViewById(R.id.bc_email)).setText(prefilledEmail);
            prefilledEmail = "";
            ((EditText) findViewById(R.id.bc_pwd)).setText("");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(logTag, "on NEW intent = " + intent.getData());
        // If the new intent has no data, pendingUri becomes null and onResume does nothing.
        pendingUri = intent.getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the trackers created in initSocialSdks.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * Sends each button to its login route according to the view id. Ids not listed here are
     * ignored.
     */
    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bc_LoginBtn: {
                    performLogin(emailLoginType);
                    break;
                }

                case R.id.login_skip_btn: {
                    skipLogin();
                    break;
                }

                case R.id.bc_facebook_Login: {

                    Analytics.trackEvent("Login", "tap", "FBLogin");
                    // Asks only for public_profile. The outcome returns through onActivityResult,
                    // then callbackManager, then facebookCallback.
                    LoginManager.getInstance().logInWithReadPermissions(BBC_LoginActivity.this,
                            Arrays.asList(new String[]{"public_profile"}));

                    break;
                }

                case R.id.bc_line_Login: {

                    try {
                        Analytics.trackEvent("Login", "tap", "LineLogin");
                        Intent lineIntent = LineLoginApi.getLoginIntent(view.getContext(), "YOUR_LINE_CHANNEL_ID");
                        // The request code lineLoginType, which is 3, matches the check in
                        // onActivityResult.
                        startActivityForResult(lineIntent, lineLoginType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case R.id.bc_mytv_Login: {
                    try {
                        Analytics.trackEvent("Login", "tap", "MyTVSuperLogin");

                        // Asks another app to handle a custom-scheme request for a user token. Any
                        // link later delivered to this activity through onNewIntent is treated as
                        // the token reply in onResume.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("mytvsuper://requestUserToken?requestPath=bigbigchannel%3A%2F%2FsetmyTVSUPERToken&requestTokenParam=tok"));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // The app is not installed, so log in through the web page instead.

                        webViewFrame.setVisibility(View.VISIBLE);
                        // Watches page navigation in the in-app web login for the callback URL
                        // that carries the token.
                        mytvWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                // The default implementation of this overload forwards the URL to
                                // the String overload below, so both navigation paths reach the
                                // callback check.
                                return super.shouldOverrideUrlLoading(view, request);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Log.d(logTag, "url intercept = " + url);
                                // Example: a callback URL whose path segments are ["cb", "abc"]
                                // has size 2, so get(1) yields "abc", which is sent with type code
                                // "5".
                                if (url.startsWith("http://token-callback.example")) {
                                    webViewFrame.setVisibility(View.GONE);
                                    Uri callbackUri = Uri.parse(url);
                                    callbackUri.getPathSegments();
                                    try {
                                        // The token is the last path segment of the callback URL.
                                        encryptedPayload = buildLoginPayload(callbackUri.getPathSegments().get(callbackUri.getPathSegments().size() - 1), "", mytvLoginType);

                                        sendLoginRequest(deviceId, deviceHash, encryptedPayload.trim(), false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Returning true stops the WebView from loading the callback
                                    // URL itself.
                                    return true;
                                } else {
                                    return super.shouldOverrideUrlLoading(view, url);
                                }

                            }
                        });
                        String targetUrl;

                        // An app language of "en" picks the English page. Every other language
                        // gets the other variant.
                        if (BBC_Application.getInstance().getLanguage().equals("en")) {
                            targetUrl = "https://reg.mytvsuper.com/en/bbcl";
                        } else {
                            targetUrl = "https://reg.mytvsuper.com/tc/bbcl";
                        }

                        mytvWebView.loadUrl(targetUrl);
                    }


                    break;
                }

                case R.id.bc_register_now: {
                    Analytics.trackEvent("Login", "tap", "Register");
                    // true marks this as a fresh registration, and no verification email is
                    // passed.
                    openRegister(true, null);
                    break;
                }
            }

        }
    }

    /**
     * Reads session_token, device_hash and user_hash from "data". It decrypts the stored access
     * token, using the new device hash as the second argument, to get user_role. A missing key or
     * a failed decrypt throws into the catch, which stops the rest of the steps, including opening
     * the home page.
     */
    private void handleLoginSuccess(JSONObject result) {
        try {
            String session_token = result.getJSONObject("data").getString("session_token");
            // Overwrites the deviceHash field, so later resend and repeat-login calls use the hash
            // from the server.
            deviceHash = result.getJSONObject("data").getString("device_hash");
            String skimmedJson = CryptoUtil.decrypt(preferences.getString("BC_Access_token").getBytes("UTF-8"), deviceHash);
            JSONObject skimmedDetails = new JSONObject(skimmedJson);
            Log.d(getClass().getSimpleName(), "skip json = " + skimmedDetails.toString());

            preferences.putString("user_type", skimmedDetails.get("user_role").toString());
            setUserType(skimmedDetails.get("user_role").toString());
            BBC_Application.getInstance().setLoggedIn(true);

            userHash = result.getJSONObject("data").getString("user_hash");

            preferences.putString("BC_session_token", session_token);

            // Empty hashes leave the previously stored values in place.
            if (!deviceHash.isEmpty()) {
                preferences.putString("BC_device_hash", deviceHash);
            }

            if (!userHash.isEmpty()) {
                preferences.putString("BC_user_hash", userHash);
            }

            openHomePage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiResponse(JSONObject result, String requestTag, String requestId) {
        if (requestTag.equals("/users/login")) {
            try {
                // Replies that contain "error", or that lack "is_registered", fall through with no
                // message shown.
                if (!result.has("error")) {
                    if (result.getJSONObject("data").has("is_registered")) {
                        // "0" means the social account is not yet registered, so registration
                        // opens with the social info and id from the server.
                        if (result.getJSONObject("data").getString("is_registered").equals("0")) {
                            String social_media_info = result.getJSONObject("data").getString("social_media_info");
                            String social_media_id = result.getJSONObject("data").getString("social_media_id");
                            Intent registerIntent = new Intent(BBC_LoginActivity.this, BBC_RegisterActivity.class);
                            registerIntent.putExtra("isSocialLogin", true);
                            registerIntent.putExtra("social_media_info", social_media_info);
                            registerIntent.putExtra("social_media_id", social_media_id);
                            startActivity(registerIntent);
                        } else if (result.getJSONObject("data").getString("is_registered").equals("1")) {
                            // The "verify" key is checked before "user_multiple_login", so a reply
                            // carrying both never reaches the repeat-login prompt.
                            if (result.getJSONObject("data").has("verify")) {
                                // "0" means the email is unverified. The dialog's negative button
                                // resends the verification email to the address the server
                                // returned.
                                if (result.getJSONObject("data").getString("verify").equals("0")) {
                                    verifyEmail = result.getJSONObject("data").getString("email");
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                                    alertDialog.setTitle(R.string.verify_email_title);
                                    alertDialog.setMessage(R.string.verify_email_content);
                                    alertDialog.setPositiveButton(R.string.ok, null);
                                    alertDialog.setNegativeButton(R.string.resend_verify_email, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ApiClient.getInstance().resendVerifyEmail(BBC_LoginActivity.this, BBC_LoginActivity.this, deviceId, verifyEmail);
                                        }
                                    });
                                    alertDialog.show();

                                } else if (result.getJSONObject("data").getString("verify").equals("1")) {
                                    handleLoginSuccess(result);
                                }
                            } else if (result.getJSONObject("data").has("user_multiple_login")) {
                                // Asks the user to confirm. OK resends the same encryptedPayload
                                // with the last argument set to true.
                                AlertDialog.Builder builder = new AlertDialog.Builder(BBC_LoginActivity.this);
                                builder.setMessage(getString(R.string.multi_login));
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the deviceId and deviceHash fields, not the values
                                        // performLogin read from preferences.
                                        sendLoginRequest(deviceId, deviceHash, encryptedPayload, true);
                                    }
                                });
                                builder.setNegativeButton(R.string.cancel, null);
                                builder.show();
                            } else {
                                handleLoginSuccess(result);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestTag.equals("/users/skip")) {

            // Does the same steps as handleLoginSuccess, but keeps the hashes in locals, so the
            // deviceHash and userHash fields are left unchanged.
            try {
                String session_token = result.getJSONObject("data").getString("session_token");
                String device_hash = result.getJSONObject("data").getString("device_hash");
                String skimmedJson = CryptoUtil.decrypt(preferences.getString("BC_Access_token").getBytes("UTF-8"), device_hash);
                JSONObject skimmedDetails = new JSONObject(skimmedJson);
                Log.d(getClass().getSimpleName(), "skip json = " + skimmedDetails.toString());

                preferences.putString("user_type", skimmedDetails.get("user_role").toString());
                setUserType(skimmedDetails.get("user_role").toString());
                BBC_Application.getInstance().setLoggedIn(true);

                String user_hash = result.getJSONObject("data").getString("user_hash");

                preferences.putString("BC_session_token", session_token);
                if (!device_hash.isEmpty()) {
                    preferences.putString("BC_device_hash", device_hash);
                }

                if (!user_hash.isEmpty()) {
                    preferences.putString("BC_user_hash", user_hash);
                }

                String device_id = preferences.getString("BC_device_id");

                openHomePage();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestTag.equals("/posts/home")) {

            try {
                Log.d(getClass().getSimpleName(), result.toString());
                // Opens the home page only when the reply has "data".
                if (result != null && result.has("data")) {

                    openHomePage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestTag.equals("/users/resendverify")) {
            // Example: with "u1" in the email field, the message is the sent-notice string, a
            // newline, then "u1". An empty field gives the notice alone.
            if (result != null && result.has("data")) {
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                String message;
                if (TextUtils.isEmpty(emailField.getText().toString())) {
                    message = getString(R.string.verify_email_sent);
                } else {
                    message = getString(R.string.verify_email_sent) + "\n" + emailField.getText().toString();
                }
                dialog.setMessage(message);
                dialog.setPositiveButton(R.string.ok, null);
                dialog.show();
            }
        }
    }

    /**
     * Starts the home screen, tells the application login is finished, and finishes this activity
     * so Back does not return to the login screen.
     */
    private void openHomePage() {

        Intent i = new Intent(this, BBC_HomePageActivity.class);
        startActivity(i);
        BBC_Application.getInstance().onLoginFinished();
        finish();
    }

    /**
     * Passes the new-request flag, an optional email to verify, and a fixed false for
     * "isFromNonPerformer".
     */
    private void openRegister(boolean isNewRequest, String verifyEmail) {
        Intent i = new Intent(this, BBC_RegisterActivity.class);
        i.putExtra("BC_USER_STATUS", isNewRequest);
        i.putExtra("VerifyEmail", verifyEmail);
        i.putExtra("isFromNonPerformer", false);
        startActivity(i);

    }

    /**
     * Sends the stored device id and hash to the skip endpoint. The reply is handled in the
     * "/users/skip" branch of onApiResponse.
     */
    private void skipLogin() {
        try {

            String storedDeviceId = preferences.getString("BC_device_id");
            String storedDeviceHash = preferences.getString("BC_device_hash");

            ApiClient.getInstance().skipLogin(this, this, storedDeviceId, storedDeviceHash, true);
            Analytics.trackEvent("Login", "tap", "Skip");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the email type does any work here. The social types start from their own buttons and
     * callbacks.
     */
    private void performLogin(int loginType) {

        try {
            Analytics.trackEvent("Login", "tap", "Login");
            String storedDeviceId = preferences.getString("BC_device_id");
            String storedDeviceHash = preferences.getString("BC_device_hash");

            if (loginType == emailLoginType) {

                Log.d(getClass().getSimpleName(), "Login deviceID = " + storedDeviceId);
                Log.d(getClass().getSimpleName(), "Login deviceHash = " + storedDeviceHash);

                // Both fields are checked before anything is shown, so an attempt with both fields
                // blank collects both errors into one message.
                if (TextUtils.isEmpty(emailField.getText())) {
                    formValidator.addError(0, getResources().getString(R.string.warning_emailformat));
                    emailValid = false;
                } else {
                    emailValid = true;
                }

                if (TextUtils.isEmpty(passwordField.getText())) {
                    formValidator.addError(0, getResources().getString(R.string.warning_password));
                    passwordValid = false;
                } else {
                    passwordValid = true;
                }

                if (passwordValid && emailValid) {

                    // Example: user "u1" with password "pw1" gives {"t":"1","u":"u1","p":"pw1"}
                    // before encryption.
                    encryptedPayload = buildLoginPayload(emailField.getText().toString(), passwordField.getText().toString(), emailLoginType);

                    sendLoginRequest(storedDeviceId, storedDeviceHash, encryptedPayload.trim(), false);

                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    // The errors are read for the message and then cleared, so the next attempt
                    // starts with an empty list.
                    alertDialog.setMessage(formValidator.getErrorMessage());
                    formValidator.clearErrors();
                    alertDialog.setPositiveButton(R.string.ok, null);
                    alertDialog.show();
                }

            } else if (loginType == facebookLoginType) {

            } else if (loginType == lineLoginType) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A thin pass-through to ApiClient. The reply is handled in the "/users/login" branch of
     * onApiResponse.
     */
    public void sendLoginRequest(String deviceId, String deviceHash, String encryptedPayload, boolean dump) {

        ApiClient.getInstance().login(this, this, deviceId, deviceHash, encryptedPayload, dump);
    }

    /**
     * Builds a JSON object of type code, user id and password, and encrypts it with the bytes of
     * the stored access token as the first argument. If any step throws, the method returns "".
     */
    private String buildLoginPayload(String user_id, String password, int loginType) {
        String result = "";
        try {
            JSONObject credentials = new JSONObject();
            credentials.put("t", loginTypeCodes.get(loginType));
            credentials.put("u", user_id);
            credentials.put("p", password);
            result = CryptoUtil.encrypt(preferences.getString("BC_Access_token").getBytes(), credentials.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void initVerifyDialog() {
        // A translucent dialog with no title bar, whose content comes from the verify-email
        // layout.
        verifyEmailDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        verifyEmailDialog.setCancelable(true);
        View v = getLayoutInflater().inflate(R.layout.bbc_verify_email_dialog, null);
        resendButton = (Button) v.findViewById(R.id.dialog_resend);
        okButton = (Button) v.findViewById(R.id.dialog_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyEmailDialog.dismiss();
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().resendVerifyEmail(BBC_LoginActivity.this, BBC_LoginActivity.this, deviceId, verifyEmail);
                verifyEmailDialog.dismiss();
            }
        });

        // The animation style is set on the window attributes before the content view and width
        // are applied.
        verifyEmailDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        verifyEmailDialog.setContentView(v);

        Window window = verifyEmailDialog.getWindow();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Stretches the dialog to the full display width. The attributes take effect through
        // setAttributes on the next line.
        wlp.width = display.getWidth();

        window.setAttributes(wlp);
    }

    /**
     * Sets both Analytics.userType and the inherited userType. Example: "performer" stays
     * "performer", while "admin" or any other unknown role becomes "visitor".
     */
    private void setUserType(String userTypeString) {
        if (userTypeString.equals("performer")) {
            Analytics.userType = "performer";
            userType = "performer";
        } else if (userTypeString.equals("user")) {
            Analytics.userType = "user";
            userType = "user";
        } else {
            Analytics.userType = "visitor";
            userType = "visitor";
        }
    }

    @Override
    public void onBackPressed() {
        // While the web login frame is showing, Back only hides it. Otherwise the normal back
        // behavior runs.
        if (webViewFrame.getVisibility() == View.VISIBLE) {
            webViewFrame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
