/*
 * Stores the context and a Facebook app-events logger in static fields, so each new instance
 * replaces whatever earlier instances set.
 */
package hk.com.cydara.bigbigchannel.gatagmanager;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookTrackingHelper {
  private static final String TAG = "FacebookTrackingHelper";
  protected static Context context;
  public static AppEventsLogger logger;

  public FacebookTrackingHelper(Context context) {
    this.context = context;
    this.logger = AppEventsLogger.newLogger(this.context);
  }

}
