/*
 * Keeps one static reference to the resumed activity.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.app.Activity;

/** Which screen is in the foreground now (a screen registers as it resumes, and leaves as it pauses). */
public class WidgetLifecycle {

    private static Activity foreground;

    public static void register(Activity activity) {
        foreground = activity;
    }

    public static void unregister(Activity activity) {
        // Only the same instance clears it, so an old screen that pauses after a new one resumed
        // leaves the new one registered.
        if (foreground == activity) {
            foreground = null;
        }
    }
}
