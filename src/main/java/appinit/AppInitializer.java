/*
 * Passes the activity's Application to the Facebook SDK's AppEventsLogger.activateApp, which
 * begins app event logging.
 */
package appinit;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;

/** Starts the social SDKs' app tracking once the sign-in screen has initialized Facebook's SDK. */
public class AppInitializer {

    public static void initialize(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
    }
}
