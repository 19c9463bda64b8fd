/*
 * Fetches a GCM registration token on the IntentService worker thread and broadcasts it under the
 * "token" extra. It records in the default shared preferences whether the server hand-off went
 * through. Every run ends with a local "registrationComplete" broadcast.
 */
package com.seltevex.bbc.bigbigchannel.Service.GCMService;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    Intent broadcastIntent;
    private static final String[] TOPICS = {"global"};
    private final Handler handler = new Handler();

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One intent per service instance. Receivers match on its action, and each fetched token
        // is put on it as an extra.
        broadcastIntent = new Intent("com.seltevex.bbc.bigbigchannel.Service.RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String token;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does blocking network work, which is allowed here because onHandleIntent
            // runs off the main thread.
            token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);
            Log.i("RegIntentService", "GCM Registration Token received");
            broadcastIntent.putExtra("token", token);
            // A system-wide sendBroadcast, unlike the completion signal below, which stays
            // in-process through LocalBroadcastManager.
            sendBroadcast(broadcastIntent);

            // TODO: Implement this method to send any registration to your app's servers.
            sendTokenToServer(token);

            // Remember whether the generated token has been sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            // Any failure, including a getToken error, sets the flag to false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent after both success and failure, so listeners must read sentTokenToServer to learn
        // the outcome.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    //region ## Private ##

    private void sendTokenToServer(String token) {
    }

    //endregion

}
