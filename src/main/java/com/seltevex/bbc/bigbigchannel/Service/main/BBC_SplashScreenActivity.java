/*
 * Shows the launch screen, applies a display language, secures storage permission, waits for a
 * push token and then signs the device in with the backend before opening the home or login
 * screen. onCreate applies the stored language or asks for one, then calls checkStoragePermission,
 * which runs initApp directly or after the permission callback. initApp checks Play Services,
 * registers tokenReceiver and starts RegistrationIntentService; the token broadcast triggers
 * checkAccess. ApiClient replies arrive in onResponse keyed by endpoint path, chaining
 * /devices/access to /devices/init to /devices/login. The fields and DeviceStore entries written
 * in one step are read by the next, so deviceStore must be created in initApp before any broadcast
 * or reply arrives.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailability;
import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Service.GCMService.RegistrationIntentService;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;

import hk.com.cydara.bigbigchannel.R;

import java.util.Locale;

import crypto.CryptoUtil;
import storage.DeviceStore;
import androidx.appcompat.app.AlertDialog;
import ui.FanFollowUser;

import org.json.JSONObject;

public class BBC_SplashScreenActivity extends FanFollowUser implements ApiResponseListener {

    /**
     * Shared between the broadcast and API callbacks: gcmToken is set by tokenReceiver and passed
     * to every initDevice and login call, while accessToken is set only from the /devices/access
     * reply and is still needed when the /devices/init reply is decrypted.
     */
    String deviceId,deviceHash,userHash,gcmToken,accessToken,sessionToken,registrationRequest;
    Handler handler;
    /**
     * Starts empty so that the isEmpty checks before opening the home page skip the extra when no
     * link came in; initApp may replace it with a null extra, which TextUtils.isEmpty also treats
     * as empty.
     */
    String deeplink = "";
    /**
     * Guards registerRegistrationReceiver so the local receiver is added at most once even if
     * initApp runs again.
     */
    private boolean registered;
    private BroadcastReceiver registrationReceiver;
    /**
     * Assigned in initApp; tokenReceiver, checkAccess and onResponse all dereference it, so they
     * depend on initApp having run first.
     */
    DeviceStore deviceStore;
    /**
     * Parallel arrays filled from resources: the index of the name tapped in the language dialog
     * selects the code at the same index, so both arrays must share length and order.
     */
    String[] languageNames;
    String[] languageCodes;
    String language;

    /**
     * Posted with a 2000 ms delay when the login reply has an empty user_hash; finish() removes
     * the splash screen so Back does not return to it.
     */
    Runnable navigateToLogin = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent( BBC_SplashScreenActivity.this, BBC_LoginActivity.class ));
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            finish();
        }
    };

    /**
     * Starts the sign-in chain once RegistrationIntentService broadcasts its token, keeping the
     * token in DeviceStore under gcm_token and in the application object.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gcmToken = intent.getStringExtra( "token" );
            deviceStore.putString("gcm_token",gcmToken);
            BBC_Application.getInstance().setGcmToken(gcmToken);
            Log.d( getClass().getSimpleName(), "Boardcast receiver = " + gcmToken );
            // Must run before checkAccess, because it registers this activity as the listener that
            // later receives every reply in onResponse.
            ApiClient.getInstance().initialize( BBC_SplashScreenActivity.this,BBC_SplashScreenActivity.this );
            // Without an active connection the chain stops; the dialog button only closes the
            // activity, with no retry.
            if(isNetworkAvailable()){
                checkAccess();
            }else{
                AlertDialogBuilder alertDialog = new AlertDialogBuilder(BBC_SplashScreenActivity.this);
                alertDialog.setMessage(getString(R.string.no_Internet));
                alertDialog.show();
                alertDialog.setOnButtonClickListener(new AlertDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // Unregisters itself so a later token broadcast cannot start the access and login
            // calls a second time.
            unregisterReceiver( tokenReceiver );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.bbc_splash_screen );
        // A stored language_id means the language was chosen on an earlier launch, so it is
        // applied without asking; otherwise the selection dialog is shown.
        if(null != new DeviceStore(this).getString("language_id")){
            language = new DeviceStore(this).getString("language_id");

            Locale newLocale = null;
            // Maps the stored code to a Locale: "hk" gives Locale.CHINESE, "cn" gives
            // Locale.SIMPLIFIED_CHINESE and "en" gives Locale.ENGLISH.
            if(language.equals("hk")){
                newLocale = Locale.CHINESE;
            }else if(language.equals("cn")){
                newLocale = Locale.SIMPLIFIED_CHINESE;
            }else if(language.equals("en")){
                newLocale = Locale.ENGLISH;
            }
            // Setting both the default Locale and the base context configuration makes later
            // getString calls, such as the dialog texts below, resolve in the chosen language.
            Locale.setDefault(newLocale);
            Configuration config = new Configuration();
            config.setLocale(newLocale);
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
            saveLanguage();
            checkStoragePermission();
        }else{
            // Loaded here only because the dialog needs them; the stored-language path never reads
            // these arrays.
            languageNames = getResources().getStringArray(R.array.language_list);
            languageCodes = getResources().getStringArray(R.array.language_code_list);
            //show Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.plaese_select_language));
            // The tapped position indexes languageCodes; for example tapping the second name sets
            // language to languageCodes[1] and applies that locale with the same mapping as above.
            builder.setItems(languageNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //set the language
                    language = languageCodes[which];
                    Locale newLocale = null;
                    if(language.equals("hk")){
                        newLocale = Locale.CHINESE;
                    }else if(language.equals("cn")){
                        newLocale = Locale.SIMPLIFIED_CHINESE;
                    }else if(language.equals("en")){
                        newLocale = Locale.ENGLISH;
                    }
                    Locale.setDefault(newLocale);
                    Configuration config = new Configuration();
                    config.setLocale(newLocale);
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    saveLanguage();

                    //store language id
                    new DeviceStore(BBC_SplashScreenActivity.this).putString("language_id", language);

                    checkStoragePermission();
                }
            });
            // The dialog cannot be dismissed with Back or an outside tap, so the flow only
            // continues once a language is picked.
            builder.setCancelable(false);

            builder.show();



        }


    }

    /**
     * Persists the current language field under language_id, which is what onCreate checks to skip
     * the dialog next time.
     */
    public void saveLanguage(){
        DeviceStore deviceStore = new DeviceStore(this);
        deviceStore.putString("language_id",language);
    }

    /**
     * Gates initApp behind READ_EXTERNAL_STORAGE. From API 23 a missing permission is requested
     * with code 112 and this method returns, leaving initApp to onRequestPermissionsResult; below
     * API 23 initApp runs at once.
     */
    public void checkStoragePermission(){
        Log.d(getClass().getSimpleName(),"splash screen!!! = " + getIntent().getData());
        // storage permission
        String[] PERMISSIONS_STORAGE_external = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // runtime permissions are needed from API 23 on
            if(!Analytics.hasPermissions(this, PERMISSIONS_STORAGE_external)){
                //stop for first time request permission. Will excute after get permission in onRequestPermissionsResult
                requestPermissions(PERMISSIONS_STORAGE_external, 112);
            }else{
                //continue executing
                initApp();
            }
        }else {
            initApp();
        }
    }

    private boolean isStartingApp = false;

    /**
     * Handles only request code 112. A grant runs initApp; a denial shows one of two dialogs,
     * depending on whether the system still allows asking, and either dialog can close the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // Only the first result is checked, because the request carries a single
                // permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted, continue executing
                    initApp();

                } else {
                    final  String[] PERMISSIONS_STORAGE_external = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                        //check whether the permission may still be asked for
                        boolean showAll = shouldShowRequestPermissionRationale(PERMISSIONS_STORAGE_external[0]);
                        if (showAll) {
                            // Ask for all permission again
                            if(!Analytics.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                                AlertDialog.Builder anywayBuilder = new AlertDialog.Builder(this);
                                anywayBuilder.setMessage(getString(R.string.deny_anyway_save_permission_text));
                                anywayBuilder.setNegativeButton(getString(R.string.deny_anyway_btn),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                anywayBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Requesting again with code 112 brings the answer
                                            // back into this method, so the user can loop between
                                            // denial and retry.
                                            requestPermissions(PERMISSIONS_STORAGE_external, 112);
                                        }
                                    }
                                });
                                anywayBuilder.show();
                            }
                        }else{
                            //set previously not ask again and set onClick redirect to setting page
                            AlertDialog.Builder neverAsk = new AlertDialog.Builder(this);
                            neverAsk.setMessage(getString(R.string.deny_anyway_save_permission_text2));
                            neverAsk.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system settings page; since onStop finishes
                                    // this activity, leaving for settings ends the splash screen
                                    // and the app must be relaunched after granting.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });

                            neverAsk.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            neverAsk.show();
                        }
                    }
                }
                return;
            }
        }
    }


    /**
     * Runs after permission is settled: reads any deep link, initialises AppConfig and
     * DeviceStore, registers receivers and, when Play Services is usable, starts the token
     * registration whose broadcast continues the flow.
     */
    public void initApp(){
        if( getIntent().getExtras() != null )
        {
            // When extras exist, the intent data URI overrides the "deeplink" extra; an intent
            // with data but no extras leaves deeplink as the empty string.
            deeplink = getIntent().getExtras().getString("deeplink");
            if(getIntent().getData() != null){
                deeplink = getIntent().getData().toString();
            }
        }

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        Log.d(getClass().getSimpleName(),"intent url = " + appLinkData);
        Log.d(getClass().getSimpleName(),"user type at appconfig = " + Analytics.userType);

        // Created here on the main thread, since initApp is reached from onCreate or the
        // permission callback; used only to post navigateToLogin.
        handler = new Handler();

        AppConfig.init();

        deviceStore = new DeviceStore(this);

        // This receiver only logs; it has no part in the sign-in chain.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d( getClass().getSimpleName(), "broadcast receiver" );
            }
        };

        registerRegistrationReceiver();
        if (checkPlayServices())
        {
            // Registered before the service starts so the token broadcast cannot be missed; when
            // Play Services is unavailable neither happens and the screen waits on the error
            // dialog or finishes.
            registerReceiver( tokenReceiver,new IntentFilter("com.seltevex.bbc.bigbigchannel.Service.RegIntentService") );
            Intent intent = new Intent( this, RegistrationIntentService.class );
            startService( intent );
        }
    }

    /**
     * Idempotent through the registered flag, so a repeated initApp adds no duplicate local
     * registration.
     */
    private void registerRegistrationReceiver()
    {
        if (!registered)
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
            registered = true;
        }
    }

    /**
     * A result of 0 is ConnectionResult.SUCCESS. A user-resolvable error shows Google's dialog
     * with request code 9000 and returns false while keeping the activity; any other error logs
     * and finishes.
     */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(BBC_SplashScreenActivity.this);
        if (resultCode != 0)
        {
            if (apiAvailability.isUserResolvableError(resultCode))
            {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            }
            else
            {
                Log.i( getClass().getSimpleName(), "This device is not supported." );
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * A stored BC_Access_token means /devices/init succeeded on an earlier launch, so the stored
     * id and hashes go straight to login; otherwise requestAccess begins the access, init and
     * login sequence. The language argument is always "hk" here.
     */
    public void checkAccess(){
        Log.d( getClass().getSimpleName(), "checking access key" );
        if(deviceStore.contains("BC_Access_token")){
            deviceId = deviceStore.getString("BC_device_id");
            deviceHash = deviceStore.getString("BC_device_hash");
            userHash = deviceStore.getString("BC_user_hash");
            ApiClient.getInstance().login(BBC_SplashScreenActivity.this,BBC_SplashScreenActivity.this,deviceId,deviceHash,gcmToken,userHash,"hk",false);
        }else{
            //no access token stored yet
            ApiClient.getInstance().requestAccess( this,this );
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Dispatches on the endpoint path that ApiClient reports. Each branch catches every exception
     * and only prints it, so a malformed reply stops the chain and leaves the splash screen
     * showing.
     */
    @Override
    public void onResponse(JSONObject response, String endPointType, String errorMessage) {
        if(endPointType.equals("/devices/access")){
            try {
                if(response != null){
                    // Kept in the field for the /devices/init step, which needs it both for
                    // storage and as the decryption input.
                    accessToken = response.getJSONObject("data").getString("access_token");
                    Log.d( getClass().getSimpleName(), "access token received" );
                    ApiClient.getInstance().initDevice(BBC_SplashScreenActivity.this,BBC_SplashScreenActivity.this,gcmToken,accessToken);
                }else{
                    Log.d( getClass().getSimpleName(), "error haha" );
                }
                if(errorMessage != null){
                    Log.d( getClass().getSimpleName(), "response message = " + errorMessage );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(endPointType.equals("/devices/init")){
            try {
                if(response != null){
                    if(response.has("data")){
                        // The access token is persisted only once init returns data, so the next
                        // launch takes the login path in checkAccess.
                        deviceStore.putString("BC_Access_token",accessToken);

                        deviceHash = response.getJSONObject("data").getString("device_hash");
                        deviceId = response.getJSONObject("data").getString("device_id");
                        userHash = response.getJSONObject("data").getString("user_hash");

                        deviceStore.putString("BC_device_id",deviceId);
                        deviceStore.putString("BC_device_hash",deviceHash);
                        deviceStore.putString("BC_user_hash",userHash);

                        // the device hash decrypts with the access token to JSON holding the user role
                        String decrypted = CryptoUtil.decrypt(accessToken.getBytes("UTF-8"), deviceHash);
                        JSONObject json = new JSONObject(decrypted);
                        Log.d(getClass().getSimpleName(), "json = " + json.toString());
                        deviceStore.putString("user_type", json.get("user_role").toString());

                        ApiClient.getInstance().login(BBC_SplashScreenActivity.this,BBC_SplashScreenActivity.this,deviceId,deviceHash,gcmToken,userHash,"hk",false);
                    }else{
                        // An init reply without data is read as an error; if its details carry
                        // force_update, a dialog that cannot be dismissed shows update_message and
                        // OK opens the store listing and closes the activity.
                        if(response.getJSONObject("error").getJSONObject("details").has("force_update")){
                            //launch dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(BBC_SplashScreenActivity.this);
                            builder.setMessage(response.getJSONObject("error").getJSONObject("details").getString("update_message"));
                            builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=hk.com.cydara.bigbigchannel"));
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                }
                if(errorMessage != null){
                    Log.d( getClass().getSimpleName(), "response message = " + errorMessage );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(endPointType.equals("/devices/login")){
            try {
                // A reply without an error object carries the session; an error object is handled
                // in the else branch further down.
                if(!response.has("error")){
                    if(response != null){
                        sessionToken = response.getJSONObject("data").getString("session_token");
                        deviceHash = response.getJSONObject("data").getString("device_hash");
                        registrationRequest = response.getJSONObject("data").getString("performer_registration_request");
                        BBC_Application.getInstance().setPerformerRegistrationRequest(registrationRequest);
                        deviceStore.putString("BC_session_token",sessionToken);
                        // An empty device_hash leaves the stored BC_device_hash unchanged instead
                        // of overwriting it.
                        if(!deviceHash.isEmpty()){
                            deviceStore.putString("BC_device_hash",deviceHash);
                        }
                        // An empty user_hash means the device has no signed-in user, so the login
                        // screen opens after the 2 second delay.
                        if(response.getJSONObject("data").getString("user_hash").isEmpty()){
                            handler.postDelayed( navigateToLogin, 2000 );
                        }else{
                            String newSessionToken = response.getJSONObject("data").getString("session_token");
                            String newDeviceHash = response.getJSONObject("data").getString("device_hash");
                            String newUserHash = response.getJSONObject("data").getString("user_hash");

                            // Uses the stored BC_Access_token rather than the accessToken field,
                            // because on the checkAccess login path that field was never set in
                            // this session.
                            String decrypted = CryptoUtil.decrypt(deviceStore.getString("BC_Access_token").getBytes("UTF-8"),newDeviceHash);
                            BBC_Application.getInstance().setGuestMode(false);

                            JSONObject json = new JSONObject(decrypted);
                            Log.d(getClass().getSimpleName(), "login json = " + json.toString());
                            deviceStore.putString("user_type", json.get("user_role").toString());

                            // Any role other than performer or user, including a missing match,
                            // sets Analytics.userType to visitor.
                            if(json.get("user_role").toString().equals("performer")){
                                Analytics.userType = "performer";
                            }else if(json.get("user_role").toString().equals("user")){
                                Analytics.userType = "user";
                            }else{
                                Analytics.userType = "visitor";
                            }

                            // The decrypted user hash is only logged; nothing else reads it.
                            String userHash_decrypted = CryptoUtil.decrypt(deviceStore.getString("BC_Access_token").getBytes(),newUserHash);
                            Log.d( getClass().getSimpleName(), "login user_hash = " + userHash_decrypted );

                            deviceStore.putString("BC_session_token",newSessionToken);
                            if(!newDeviceHash.isEmpty()){
                                deviceStore.putString("BC_device_hash",newDeviceHash);
                            }

                            if(!newUserHash.isEmpty()){
                                deviceStore.putString("BC_user_hash",newUserHash);
                            }

                            // An empty soft_update_message opens the home page at once, carrying
                            // any deep link; otherwise a dialog that cannot be dismissed shows the
                            // message and its OK button performs the same navigation.
                            if(response.getJSONObject("data").getString("soft_update_message").equals("")){
                                Intent intent = new Intent(this, BBC_HomePageActivity.class);
                                if(!TextUtils.isEmpty(deeplink)){
                                    intent.putExtra("deeplink", deeplink);
                                }
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                                // Called before finish on both navigation paths, so the
                                // application learns that login completed before the splash screen
                                // goes away.
                                BBC_Application.getInstance().onLoginCompleted();
                                finish();
                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(response.getJSONObject("data").getString("soft_update_message"));
                                builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(BBC_SplashScreenActivity.this, BBC_HomePageActivity.class);
                                        if(!TextUtils.isEmpty(deeplink)){
                                            intent.putExtra("deeplink", deeplink);
                                        }
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                                        BBC_Application.getInstance().onLoginCompleted();
                                        finish();
                                        return;
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            }

                        }
                    }
                }else{
                    // An error with details shows the force-update dialog only when force_update
                    // is present, and does nothing otherwise; an error without details calls
                    // requestAccess, restarting the sequence from /devices/access with new
                    // credentials.
                    if(response.getJSONObject("error").has("details")){
                        if(response.getJSONObject("error").getJSONObject("details").has("force_update")){
                            //launch dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(BBC_SplashScreenActivity.this);
                            builder.setMessage(response.getJSONObject("error").getJSONObject("details").getString("update_message"));
                            builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=hk.com.cydara.bigbigchannel"));
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }else{
                        ApiClient.getInstance().requestAccess( this,this );
                    }
                }
                if(errorMessage != null){
                    Log.d( getClass().getSimpleName(), "response message = " + errorMessage );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Finishing whenever the activity stops keeps the splash screen out of the back stack, but it
     * also ends the flow if the user leaves the app before navigation happens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
