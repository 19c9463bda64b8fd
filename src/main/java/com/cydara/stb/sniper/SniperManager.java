/*
 * Loads localized UI text and a config object as JSON from a content provider at one fixed URI,
 * and reads and writes single type/value rows there. initAppString must run first: it keeps the
 * context that every query and insert uses, picks "en" or "zh-Hant" from the system locale, then
 * loads the "resource" and "config" rows into static JsonObjects. The getAppString overloads look
 * a key up in the text object and take its entry for the current or given language, and
 * getTVBConfig reads a config entry's "value" field. UpdateReceiver reloads either object when a
 * broadcast names it in its "dbUpdate" extra. The other methods either query one row by type and
 * take column index 1 as its value, or insert a type/value row.
 */
package com.cydara.stb.sniper;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.fasterxml.uuid.EthernetAddress;
import com.fasterxml.uuid.Generators;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.Locale;

public class SniperManager {

    private static final String TAG = "SniperManager ";

    private static final String PROVIDER_NAME = "com.cydara.stb.utils.provider";
    private static final String URL = "content://" + PROVIDER_NAME + "/utils";
    /**
     * Every query and insert goes to this single URI; rows are told apart only by their "type"
     * column.
     */
    private static final Uri CONTENT_URI = Uri.parse(URL);

    /**
     * Values matched against the type column, each selecting one row; the public ones can also be
     * passed to getRemoteConfig.
     */
    private static final String TYPE_RESOURCE = "resource";
    private static final String TYPE_CONFIG = "config";
    private static final String TYPE_VERSION = "version";
    public static final String TYPE_DPID = "dpid";
    public static final String TYPE_ECID = "ecid";
    public static final String TYPE_IS_LAT = "isLat";
    private static final String TYPE_CURRENT_UI_DISPLAY_LEVEL = "currentUiDisplayLevel";
    private static final String TYPE_CURRENT_SUB_UI_DISPLAY_LEVEL = "currentSubUiDisplayLevel";

    private static final String COLUMN_TYPE = "type";
    public static final String COLUMN_VALUE = "value";

    /**
     * Set only by setLang, so it stays null until initAppString has run.
     */
    private static String lang;
    private static Context mContext;
    /**
     * Both objects stay null until a load parses successfully, and a later parse failure leaves
     * the previous object in place because assignment only happens on success.
     */
    private static JsonObject allText;
    private static JsonObject tvbConfig;

    /**
     * Created lazily on the first failed resource query; new Handler() binds to the Looper of the
     * thread that hit that failure, so retries run on that thread.
     */
    private static Handler retryHandler;
    /**
     * Each run calls setAllText, which schedules another run 5000 ms later on retryHandler if the
     * query fails.
     */
    private static final Runnable retrySetAllText = new Runnable() {
        // Catches anything setAllText throws besides SQLException so it does not escape the
        // handler callback.
        @Override
        public void run() {
            try {
                setAllText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The context must be stored before setAllText and setTvbConfig, because both query through
     * it, and lang must be set before any getAppString lookup that relies on it.
     */
    public static void initAppString(Context context) {
        mContext = context;
        setLang();
        setAllText();
        setTvbConfig();
    }

    /**
     * Reads the locale through reflection; if a class or method is absent or the call fails, it
     * falls back to the process default locale.
     */
    private static void setLang() {
        Locale locale;

        // Read the system-wide locale through the hidden activity manager API
        try {
            Class activityManagerNativeClass =
                    Class.forName("android.app.ActivityManagerNative");
            Class iActivityManagerClass =
                    Class.forName("android.app.IActivityManager");

            Method getDefaultMethod = activityManagerNativeClass
                    .getDeclaredMethod("getDefault");
            Method getConfigurationMethod = iActivityManagerClass
                    .getDeclaredMethod("getConfiguration");

            Object iActivityManager = getDefaultMethod
                    .invoke(activityManagerNativeClass);
            Configuration configuration = (Configuration) getConfigurationMethod
                    .invoke(iActivityManager);
            locale = configuration.locale;

            lang = getLangByLocale(locale);

        } catch (Exception e) {
            e.printStackTrace();
            lang = getLangByLocale(Locale.getDefault());
        }

        Log.d(TAG, "setLang: " + lang);
    }

    /**
     * Any English locale gives "en", whatever its country: Locale.US ("en_US") and Locale.UK too.
     * Every other language gives "zh-Hant".
     */
    public static String getLangByLocale(Locale l) {
        String lang = "zh-Hant";

        if (l.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            lang = "en";
        }

        return lang;
    }

    public static void setAllText() {
        try {
            // Only the first matching row is used, and column 1 of the "*" projection is read as
            // JSON text shaped like {"ok": {"en": "OK", "zh-Hant": "..."}}.
            Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_RESOURCE}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    JsonParser parser = new JsonParser();
                    cursor.moveToFirst();
                    String json = cursor.getString(1);
                    try {
                        // Malformed JSON and a non-object top level both throw RuntimeException
                        // subclasses, which are caught here, so allText keeps its earlier value.
                        allText = parser.parse(json).getAsJsonObject();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    if (allText != null) {
                        Log.d(TAG, "setAllTextResult: " + allText.toString());
                    }
                }
                cursor.close();
            }
            // Reached after any query that did not throw, including one with a null or empty
            // cursor. It removes every pending copy of the retry, so retrying stops.
            if (retryHandler != null) {
                retryHandler.removeCallbacks(retrySetAllText);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Retries repeat every 5000 ms for as long as the query keeps throwing SQLException.
            // Calling setAllText from elsewhere while a retry is pending can queue another copy,
            // and the next successful query removes both.
            if (retryHandler == null) {
                retryHandler = new Handler();
            }
            retryHandler.postDelayed(retrySetAllText, 5000);
        }
    }

    /**
     * Same load as setAllText but for the "config" row; a failed query is only logged and is not
     * retried.
     */
    public static void setTvbConfig() {
        try {
            Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_CONFIG}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    JsonParser parser = new JsonParser();
                    cursor.moveToFirst();
                    String json = cursor.getString(1);
                    try {
                        tvbConfig = parser.parse(json).getAsJsonObject();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    if (tvbConfig != null) {
                        Log.d(TAG, "setTvbConfigResult: " + tvbConfig.toString());
                    }
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up allText[resId][lang], so with lang "en" and the object above, getAppString("ok")
     * returns "OK". It returns "" when the text is not loaded or the key is absent.
     */
    public static String getAppString(String resId) {
        if (allText != null && allText.has(resId)) {
            return allText.get(resId).getAsJsonObject().get(lang).getAsString();
        }
        return "";
    }

    /**
     * Like the one-argument form, but returns defaultText instead of "" when the text is not
     * loaded or the key is absent.
     */
    public static String getAppString(String resId, String defaultText) {
        if (allText != null && allText.has(resId)) {
            return allText.get(resId).getAsJsonObject().get(lang).getAsString();
        }
        return defaultText;
    }

    /**
     * The language comes from the given locale rather than from lang, so Locale.UK selects the
     * "en" entry even when the system language is different.
     */
    public static String getAppString(String resId, Locale locale) {
        if (allText != null && allText.has(resId)) {
            return allText.get(resId).getAsJsonObject().get(getLangByLocale(locale)).getAsString();
        }
        return "";
    }

    public static String getAppString(String resId, String defaultText, Locale locale) {
        if (allText != null && allText.has(resId)) {
            return allText.get(resId).getAsJsonObject().get(getLangByLocale(locale)).getAsString();
        }
        return defaultText;
    }

    /**
     * Formats the stored string with the placeholders, so "%s of %s" with ("1", "3") gives "1 of
     * 3". defaultText is used only if the lookup or formatting throws, and "" is returned if
     * formatting defaultText also throws. When the text is not loaded or the key is absent, the
     * result is "".
     */
    public static String getAppString(String resId, String defaultText, String... placeholder) {
        try {
            if (allText != null && allText.has(resId)) {
                return String.format(allText.get(resId).getAsJsonObject().get(lang).getAsString(), (Object[]) placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return String.format(defaultText, (Object[]) placeholder);
            } catch (Exception e2) {
                e2.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Same as the placeholder form above, with the language entry chosen by
     * getLangByLocale(locale) instead of lang.
     */
    public static String getAppString(String resId, String defaultText, Locale locale, String... placeholder) {
        try {
            if (allText != null && allText.has(resId)) {
                return String.format(allText.get(resId).getAsJsonObject().get(getLangByLocale(locale)).getAsString(), (Object[]) placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return String.format(defaultText, (Object[]) placeholder);
            } catch (Exception e2) {
                e2.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Returns tvbConfig[resId]["value"] as a string, or defaultText when the config is not loaded
     * or has no such key.
     */
    public static String getTVBConfig(String resId, String defaultText) {
        if (tvbConfig != null && tvbConfig.has(resId)) {
            return tvbConfig.get(resId).getAsJsonObject().get(COLUMN_VALUE).getAsString();
        }
        return defaultText;
    }

    /**
     * Returns "" when the cursor is null or has no row; exceptions from the query are not caught
     * here.
     */
    public static String getVersion() {
        String result = "";
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_VERSION}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(1);
                Log.d(TAG, "getVersionResult: " + result.toString());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Accepts any type key. It returns "" when no row matches, but null when the query throws, so
     * callers can tell the two cases apart.
     */
    public static String getRemoteConfig(String key) {
        try {
            String result = "";
            Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{key}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(1);
                    Log.d(TAG, "getRemoteConfig: " + result.toString());
                }
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generates a time-based UUID seeded with a network interface's hardware address and inserts
     * it as the dpid row. Each call produces a new identifier.
     */
    public static void updateDPID() {
        String uniqueId = Generators.timeBasedGenerator(EthernetAddress.fromInterface()).generate().toString();
        Log.d(TAG, "uniqueId: " + uniqueId);
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, TYPE_DPID);
        values.put(COLUMN_VALUE, uniqueId);
        Uri returnUri = mContext.getContentResolver().insert(CONTENT_URI, values);
        if (returnUri != null) {
            Log.d(TAG, "updateDPID: " + returnUri.toString());
        }
    }

    /**
     * Reads back the row updateDPID inserts, or "" if there is none.
     */
    public static String getDPID() {
        String result = "";
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_DPID}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(1);
                Log.d(TAG, "getDPIDResult: " + result.toString());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Nothing shown here writes the ecid row; this only reads it, returning "" if it is absent.
     */
    public static String getECID() {
        String result = "";
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_ECID}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(1);
                Log.d(TAG, "getECIDResult: " + result.toString());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Toggles the stored flag: a current value of 0 is stored as "1", and any other value is
     * stored as "0". A missing or unparsable row reads as 0, so the first call stores "1".
     */
    public static void updateIsLat() {
        int isLat = getIsLat() == 0 ? 1 : 0;
        Log.d(TAG, "isLat: " + isLat);
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, TYPE_IS_LAT);
        values.put(COLUMN_VALUE, "" + isLat);
        Uri returnUri = mContext.getContentResolver().insert(CONTENT_URI, values);
        if (returnUri != null) {
            Log.d(TAG, "updateIsLat: " + returnUri.toString());
        }
    }

    /**
     * Returns 0 when the cursor is null, no row matches, or the value is not an integer. An empty
     * value makes parseInt throw, and that exception is caught.
     */
    public static int getIsLat() {
        String value = "";
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_IS_LAT}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(1);
                Log.d(TAG, "getIsLatResult: " + value.toString());
            }
            cursor.close();
        }

        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The level is inserted as an Integer, and getCurrentUiDisplayLevel reads it back as a string
     * and parses it.
     */
    public static void updateCurrentUiDisplayLevel(int currentUiLevel) {
        Log.d(TAG, "[updateCurrentUiLevel] start; currentUiDisplayLevel: " + currentUiLevel);
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, TYPE_CURRENT_UI_DISPLAY_LEVEL);
        cv.put(COLUMN_VALUE, currentUiLevel);
        Uri returnUri = mContext.getContentResolver().insert(CONTENT_URI, cv);
        if (returnUri != null) {
            Log.d(TAG, "[updateCurrentUiDisplayLevel] uri: " + returnUri.toString());
        }
        Log.d(TAG, "[updateCurrentUiDisplayLevel] end");
    }

    /**
     * Falls back to 0 when there is no row or the stored value does not parse.
     */
    public static int getCurrentUiDisplayLevel() {
        Log.d(TAG, "[getCurrentUiDisplayLevel] start");
        int result = 0;
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_CURRENT_UI_DISPLAY_LEVEL}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String value = cursor.getString(1);
                try {
                    result = Integer.parseInt(value);
                } catch (Exception e) {
                    Log.e(TAG, "[getCurrentUiDisplayLevel] can't parse to integer, dbValue: " + value, e);
                }
            }
            cursor.close();
        }
        Log.d(TAG, "[getCurrentUiDisplayLevel] end; result: " + result);
        return result;
    }

    /**
     * Mirrors updateCurrentUiDisplayLevel for the sub level's own row.
     */
    public static void updateCurrentSubUiDisplayLevel(int currentSubUiLevel) {
        Log.d(TAG, "[updateCurrentSubUiDisplayLevel] start; currentSubUiDisplayLevel: " + currentSubUiLevel);
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, TYPE_CURRENT_SUB_UI_DISPLAY_LEVEL);
        cv.put(COLUMN_VALUE, currentSubUiLevel);
        Uri returnUri = mContext.getContentResolver().insert(CONTENT_URI, cv);
        if (returnUri != null) {
            Log.d(TAG, "[updateCurrentSubUiDisplayLevel] uri: " + returnUri.toString());
        }
        Log.d(TAG, "[updateCurrentSubUiDisplayLevel] end");
    }

    public static int getCurrentSubUiDisplayLevel() {
        Log.d(TAG, "[getCurrentSubUiDisplayLevel] start");
        // The sub level defaults to 10, unlike the main level's 0, when the row is missing or
        // unparsable.
        int result = 10;
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_CURRENT_SUB_UI_DISPLAY_LEVEL}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String value = cursor.getString(1);
                try {
                    result = Integer.parseInt(value);
                } catch (Exception e) {
                    Log.e(TAG, "[getCurrentSubUiDisplayLevel] can't parse to integer, dbValue: " + value, e);
                }
            }
            cursor.close();
        }
        Log.d(TAG, "[getCurrentSubUiDisplayLevel] end; result: " + result);
        return result;
    }

    /**
     * Reloads the cached JSON when a broadcast reports that the provider's resource or config row
     * changed; it also supplies a context if initAppString has not run in this process.
     */
    public static class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a stored context, the setAllText and setTvbConfig calls below would have
            // nothing to query through.
            if (null == mContext) {
                mContext = context;
            }
            Log.d(TAG, "onReceiveA: " + context.getPackageName());

            // Intents without extras or without the "dbUpdate" key are ignored.
            if (null == intent || null == intent.getExtras() || !intent.hasExtra("dbUpdate")) {
                return;
            }

            Log.d(TAG, "onReceiveB: " + intent.getStringExtra("dbUpdate") + " " + context.getPackageName());

            // Only "resource" and "config" trigger a reload; any other value is logged and
            // ignored. A failed resource reload here schedules retries the same way it does at
            // startup.
            if (intent.getStringExtra("dbUpdate").equals(TYPE_RESOURCE)) {
                setAllText();
            } else if (intent.getStringExtra("dbUpdate").equals(TYPE_CONFIG)) {
                setTvbConfig();
            }

        }

    }

}
