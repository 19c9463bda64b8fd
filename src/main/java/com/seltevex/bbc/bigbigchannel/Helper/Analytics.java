/*
 * Each logging call looks up the application context again and does nothing if it is null;
 * otherwise it fills a Bundle and logs through FirebaseAnalytics. logEvent, logScreen and
 * trackView only forward to trackEvent or trackScreen. The permission checks go through
 * ContextCompat and keep no state. userType and userRole are plain static fields that any code may
 * read or overwrite.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;

/**
 * The older screens' tracking (events and screens, sent to Firebase Analytics once a screen has
 * handed BBC_Application the context) and their permission checks. userType is the signed-in
 * user's role as the screens last set it.
 */
public class Analytics {

    /**
     * Starts as "visitor" in each process and keeps whatever was last assigned until the process
     * ends.
     */
    public static String userType = "visitor";
    /**
     * A separate field from userType, with the same starting value.
     */
    public static String userRole = "visitor";

    public static void trackEvent(String category, String action, String label) {
        // BBC_Application.getInstance() must already return the application object; only a null
        // context is guarded.
        Context context = BBC_Application.getInstance().getApplicationContext();
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", label);
            // category becomes the Firebase event name, so it has to meet Firebase's event-name
            // rules; action and label go as string parameters.
            FirebaseAnalytics.getInstance(context).logEvent(category, bundle);
        }
    }

    public static void logEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void trackScreen(String screenName) {
        Context context = BBC_Application.getInstance().getApplicationContext();
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            // Uses Firebase's standard screen_view event and screen_name parameter names.
            FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
        }
    }

    public static void logScreen(String screenName) {
        trackScreen(screenName);
    }

    public static void trackView(String screenName) {
        trackScreen(screenName);
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted; a denied or unknown permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted, and an empty array gives true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
