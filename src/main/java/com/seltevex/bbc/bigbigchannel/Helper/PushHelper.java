/*
 * Push registration is only the start of the registration service, and each further call starts
 * that service again.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import android.app.Activity;
import android.content.Intent;

import com.seltevex.bbc.bigbigchannel.Service.GCMService.RegistrationIntentService;

/** Registers the device for push: the registration service fetches the GCM token and broadcasts it. */
public class PushHelper {

    public static void register(Activity activity) {
        activity.startService(new Intent(activity, RegistrationIntentService.class));
    }
}
