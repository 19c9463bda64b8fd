/*
 * Exposes an analytics bridge to JavaScript under the name RNGATagManager. initializeContainer
 * must run first because it creates the Firebase Analytics instance that push depends on. When
 * dispatchNow is set, push converts the JavaScript map to strings and sends deviceID, deviceType
 * and userID as Firebase user properties. It also saves certain screen and content keys in default
 * shared preferences and logs the rest as event parameters. A separate in-memory map holds local
 * user properties under a fixed prefix; other static helpers substitute those values into maps or
 * truncate decimal strings to integers. Context, analytics and property state are static and
 * shared by all instances.
 */
package hk.com.cydara.bigbigchannel.gatagmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class RNGATagManagerModule extends ReactContextBaseJavaModule {
  private static final String DEVICE_ID = "deviceID";
  private static final String DEVICE_TYPE = "deviceType";
  private static final String USER_ID = "userID";
  private static final String TYPE = "type";
  private static final String LABEL = "label";
  private static final String ID = "ID";
  private static final String ECID = "ECID";
  private static final String BOSS_ID = "bossID";
  private static final String NETWORK_TYPE = "networkType";
  private static final String NETWORK_LABEL = "networkLabel";
  public static final String IP_ADDRESS = "ipAddress";
  private static final String CUSTOMER_STAGE = "customerStage";
  private static final String USER_LEVEL = "userLevel";
  private static final String ENTRY = "entry";
  private static final String LOCATION = "location";
  private static final String NETWORK = "network";
  private static final String GEO_COORDINATE = "geoCoordinate";
  private static final String GEO_LOCATION = "geoLocation";
  public static final String PLAY_HEAD_TIME = "playheadTime";
  public static final String VIDEO_DURATION = "videoDuration";
  private static final String RDID = "rdid";
  private static final String SCN_NAME = "scnName";
  private static final String SCN_ID = "scnID";
  private static final String RES_ID = "resID";
  public static final String VIDEO_SESSION_ID = "videoSessionId";

  /**
   * Set by each constructor; the preference helpers read it and fall back to defaults while it is
   * null.
   */
  private static Context context;
  private static FirebaseAnalytics mFirebaseAnalytics;
  private static final String TAG = RNGATagManagerModule.class.getSimpleName();
  /**
   * Per-instance switch read by info and push; it starts off.
   */
  private boolean loggingOn = false;
  private static final long kContainerOpenTimeoutMs = 2000;

  /**
   * setLocalProperties accepts only these keys; matching ignores case, but entries are stored
   * using the spelling in this array.
   */
  private static String[] localPropertiesSuffix = new String[] {ECID, DEVICE_ID, DEVICE_TYPE, BOSS_ID, NETWORK_TYPE, NETWORK_LABEL, IP_ADDRESS, CUSTOMER_STAGE, USER_LEVEL, ENTRY, LOCATION, NETWORK, GEO_COORDINATE, GEO_LOCATION, RDID};
  public static final String LOCAL_PROPERTY_PREFIX = "localUserProperty_";

  private static final String LOCAL_PROPERTIES_MAP = "localPropertiesMap";
  /**
   * Holds values keyed as LOCAL_PROPERTY_PREFIX plus a suffix; it lives only in memory, so it
   * starts empty in each new process.
   */
  private static HashMap<String, Object> localPropertiesMap = new HashMap<String, Object>();


  public RNGATagManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
  }

  private void info(String msg) {
    if (loggingOn) {
      Log.i(TAG, msg);
    }
  }

  @ReactMethod
  public void enableLogging(boolean on) {
    loggingOn = on;
  }

  @Override
  public String getName() {
    return "RNGATagManager";
  }

  @ReactMethod
  public void initializeContainer() {
    Log.d("tracking", "[TrackingManager] initializeContainer: ");

    // Must run before push is called with dispatchNow true, because push and callFAUserProperty
    // call methods on this static field without a null check.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getReactApplicationContext());
    // The instance itself is discarded; its constructor stores the logger in static fields of
    // FacebookTrackingHelper.
    new FacebookTrackingHelper(getReactApplicationContext());
  }

  @ReactMethod
  public void push(ReadableMap rmap, @Nullable boolean dispatchNow) {
    // Every value is read with getString, so the JavaScript side must send string values.
    Map<String, Object> kvs = fromJSMap(rmap);

    if (loggingOn) {
      info("GTM.push, kvs = " + new JSONObject(kvs));
      info("GTM.push, dispatchNow = " + dispatchNow);
    }

    // When this is false the map is only converted and optionally logged; nothing is sent and no
    // preferences are written.
    if (dispatchNow) {
      Bundle bundle = getTrackingBundleFromMap(kvs);

      //fall back to a default event name when none is given
      String customEvent = bundle.containsKey("event") ? bundle.getString("event", "") : "eventName";

      Log.d("tracking", "[TrackingManager] customEvent: " + customEvent);
      for (String key : bundle.keySet()) {
        Log.d("tracking", "[TrackingManager] Bundle Debug: " + key + " = \"" + bundle.get(key) + "\"");
      }
      // Example: {event: 'play', deviceID: 'd1', scnName: 'home'} sets user property deviceID=d1,
      // stores scnName=home in preferences, and logs event 'play' with the parameters event=play
      // and scnName=home.
      mFirebaseAnalytics.logEvent(customEvent, bundle);
    }
  }

  /**
   * This method and the two below only write to the debug log; nothing is stored or sent to
   * analytics.
   */
  @ReactMethod
  public void setPushToken(String token, String userId) {
    Log.d("tracking", "[TrackingManager] setPushToken: " + token + "; userId: " + userId);
  }

  @ReactMethod
  public void setUserId(String userId) {
    Log.d("tracking", "[TrackingManager] setUserId: " + userId);
  }

  @ReactMethod
  public void loginAsGuest() {
    Log.d("tracking", "[TrackingManager] loginAsGuest");
  }

  private Map<String, Object> fromJSMap(ReadableMap rmap) {
    HashMap<String, Object> map = new HashMap<>();
    ReadableMapKeySetIterator iterator = rmap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      map.put(key, rmap.getString(key));
    }
    return map;
  }

  /*Set global and custom params for app event*/
  private static Bundle getTrackingBundleFromMap(Map<String, Object> map) {
    Bundle b = new Bundle();

    // Order matters: user-property keys are taken out first, so deviceID, deviceType and userID
    // never reach the event parameters.
    Map<String, Object> FAUserProperty = callFAUserProperty(map);
    Map<String, Object> customizeParams = storeAndAccumulateSpecificParams(FAUserProperty);
    for (Map.Entry<String, Object> entry : customizeParams.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      // Null values are dropped, and every value that is kept is sent as a string parameter.
      if (value != null) { //skip it on custom parameter
        b.putString(key, value.toString()); //mapping here for String only
      }
    }

    return b;
  }

  private static Map<String, Object> callFAUserProperty(Map<String, Object> map) {
    Map<String, Object> customEvent = new HashMap<String, Object>();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      if (key.equals(DEVICE_ID) || key.equals(DEVICE_TYPE) || key.equals(USER_ID)) { //get specific params to set user property
        // value.toString() throws on a null value, so callers must not send null for deviceID, deviceType or userID.
        Log.d("tracking", "[TrackingManager] UserProperty Debug: " + key + " = \"" + value.toString() + "\"");
        mFirebaseAnalytics.setUserProperty(key, value.toString());
      } else { //use for custom key value
        // All other keys, null values included, pass through to storeAndAccumulateSpecificParams.
        customEvent.put(key, value == null ? null : value.toString());
      }
    }
    return customEvent;
  }

  /*Set specific parmas in playlist, video related and remember it when getTrackingBundleFromMap*/
  public static Map<String, Object> storeAndAccumulateSpecificParams (Map<String, Object> map) {
    Map<String, Object> out = new HashMap<String, Object>();

    for (Map.Entry<String, Object> entry : map.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      // videoSessionId passes this test and is logged, but no branch below handles it, so it is
      // only copied to the output and never stored.
      if (value != null && (key.equals(SCN_NAME) || key.equals(SCN_ID) || key.equals(RES_ID) || key.equals(TYPE) || key.equals(LABEL) || key.equals(ID) || key.equals(VIDEO_SESSION_ID))) {
        Log.d("tracking", "[TrackingManager] storeAndAccumulateSpecificParams store: " + key + " = \"" + value.toString() + "\"");
        if (key.equals(SCN_NAME)) {
          setAccumulatedParam(SCN_NAME, value.toString());
        } else if (key.equals(SCN_ID)) {
          setAccumulatedParam(SCN_ID, value.toString());
        } else if (key.equals(RES_ID)) {
          setAccumulatedParam(RES_ID, value.toString());
        } else if (key.equals(TYPE)) {
          setAccumulatedParam(TYPE, value.toString());
        } else if (key.equals(LABEL)) {
          setAccumulatedParam(LABEL, value.toString());
        } else if (key.equals(ID)) {
          setAccumulatedParam(ID, value.toString());
        }
      }
      // Every input entry is copied to the output, whether or not it was stored.
      out.put(key, value);
    }

    // After the loop, at most one remembered value is added back: the first key in this order
    // whose stored value reads as non-null. It overwrites any value this call supplied for that
    // key. For example, if scnName was never stored it reads as 'x', so scnName=x is added.
    if (getAccumulatedParam(SCN_NAME) != null) {
      out.put(SCN_NAME, getAccumulatedParam(SCN_NAME));
    } else if (getAccumulatedParam(SCN_ID) != null) {
      out.put(SCN_ID, getAccumulatedParam(SCN_ID));
    } else if (getAccumulatedParam(RES_ID) != null) {
      out.put(RES_ID, getAccumulatedParam(RES_ID));
    } else if (getAccumulatedParam(TYPE) != null) {
      out.put(TYPE, getAccumulatedParam(TYPE));
    } else if (getAccumulatedParam(LABEL) != null) {
      out.put(LABEL, getAccumulatedParam(LABEL));
    } else if (getAccumulatedParam(ID) != null) {
      out.put(ID, getAccumulatedParam(ID));
    }

    return out;
  }

  private static String getAccumulatedParam(String key) {
    if (context != null) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      // Missing keys read as 'x', and every key reads as 'x' while no context has been set.
      return sharedPreferences.getString(key, "x");
    } else {
      return "x";
    }
  }

  private static void setAccumulatedParam(String key, String value) {
    if (context != null) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(key, value);
      // commit writes on the calling thread and returns only after the write finishes.
      editor.commit();
    }
  }

  public static boolean isFloat(String s) {
    // Accepts optional leading and trailing control or space characters and a sign. The body is
    // NaN, Infinity, a decimal with an optional exponent, or a hexadecimal float with a binary
    // exponent, followed by an optional f or d suffix. For example '3.5', ' -2e3 ' and '0x1p3'
    // match, but '1,5' does not.
    String floatPattern = "[\\x00-\\x20]*[+-]?(NaN|Infinity|((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|"
            + "(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))[fFdD]?))[\\x00-\\x20]*";

    Pattern pattern = Pattern.compile(floatPattern);

    Matcher matcher = pattern.matcher(s);

    if (matcher.matches())
    {
      return true;
    }else {
      return false;
    }

  }

  public static boolean hasDecimal(String s) {
    // Both digit runs may be empty and no sign or exponent is allowed: '12.7' and '.' match, while
    // '12' and '-3.9' do not.
    String decimalPatttern = "([0-9]*)\\.([0-9]*)";
    return Pattern.matches(decimalPatttern, s);
  }

  public static Map<String, Object> updateFloatToInt(Map<String, Object> map) {
    // A null map gives null, not an empty map.
    if (map == null) return null;

    Map<String, Object> out = new HashMap<String, Object>();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      // A value is rewritten only when both tests pass. '12.7' becomes '12' because the int cast
      // truncates toward zero, while '12' and '-3.9' stay as they are. Every output value is a
      // string.
      if (isFloat(entry.getValue().toString()) && hasDecimal(entry.getValue().toString())) {
        out.put(entry.getKey(), String.valueOf((int)Float.parseFloat(entry.getValue().toString())));
        Log.d("tracking", "[TrackingManager] updateFloatToInt: " + entry.getKey() + " = \"" + (int)Float.parseFloat(entry.getValue().toString()) + "\"");
      } else {
        out.put(entry.getKey(), entry.getValue().toString());
      }
    }
    return out;
  }

  /*Get value of given localUserProperty key from local map*/
  public static Map<String, Object> updateLocalProperties(Map<String, Object> map) {
    Map<String, Object> out = new HashMap<String, Object>();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      boolean hit = false;
      // Fetched again for each entry; this is the live static map, not a copy.
      HashMap<String, Object> propertyMap = getLocalProperties();
      for (Map.Entry<String, Object> property : propertyMap.entrySet()) {
        // Matching is on the entry's value, not its key, and ignores case. With
        // localUserProperty_deviceID stored as 'abc', the entry {'dev':
        // 'LOCALUSERPROPERTY_DEVICEID'} becomes {'dev': 'abc'}.
        if (entry.getValue().toString().equalsIgnoreCase(property.getKey())) {
          out.put(entry.getKey(), property.getValue());
          hit = true;
          Log.d("tracking", "[TrackingManager] updateLocalProperty: " + entry.getKey() + " = \"" + property.getValue() + "\"");
          break;
        }
      }
      // When nothing matches, values that carry the prefix become 'x' and all other values are
      // copied as strings.
      if (!hit) {
        if (entry.getValue().toString().startsWith(LOCAL_PROPERTY_PREFIX)) { //don't set any localUserProperty
          out.put(entry.getKey(), "x");
          Log.d("tracking", "[TrackingManager] updateLocalProperty: " + entry.getKey() + " = \"" + "x" + "\"");
        } else {
          out.put(entry.getKey(), entry.getValue().toString());
        }
      }
    }
    return out;
  }

  public static HashMap<String, Object> getLocalProperties() {
    return getHashMap();
  }

  /**
   * Wraps one pair in a map so it passes through the same suffix filter as setLocalProperties.
   */
  public static void setLocalProperty(String key, Object value) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put(key, value);
    setLocalProperties(map);
  }

  public static void setLocalProperties(Map<String, Object> map) {
    // This is the same object that localPropertiesMap holds, so entries are added in place before
    // saveHashMap stores it again.
    HashMap<String, Object> out = getLocalProperties();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      for (int i = 0; i < localPropertiesSuffix.length; ++i) {
        // Keys outside localPropertiesSuffix are silently ignored. A key of 'DEVICEID' is stored
        // as localUserProperty_deviceID, and a repeated key replaces the earlier value.
        if (localPropertiesSuffix[i].equalsIgnoreCase(entry.getKey())) {
          Log.d("tracking", "[TrackingManager] setLocalProperties key: " + entry.getKey() + " = \"" + entry.getValue() + "\"");
          out.put(LOCAL_PROPERTY_PREFIX + localPropertiesSuffix[i], entry.getValue());
        }
      }
    }
    saveHashMap(out);
  }

  public static void saveHashMap(HashMap<String, Object> inputMap) {
    // Replaces the reference rather than merging, so a map passed here becomes the whole property
    // set.
    localPropertiesMap = inputMap;
  }

  public static HashMap<String, Object> getHashMap() {
    return localPropertiesMap;
  }

}
