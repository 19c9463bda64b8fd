/*
 * Reads and writes string and boolean values in one named SharedPreferences file. Each caller key
 * is first translated through TVBID_StorageKeys. Every method checks the context first and, when
 * it is null, returns null, the given default or false, or does nothing.
 */
package com.cydara.bbcmembership.components.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydara.bbcmembership.TVBID_StorageKeys;

public class Storer {
    /**
     * Name of the single preferences file that every read and write uses.
     */
    private static final String KEY = "BCPreferenceKey";
    private final Context context;

    public Storer(Context c) {
        context = c;
    }

    public String get(String key) {
        if (context == null) return null;
        // The caller's key is mapped to the stored name. Reads and writes use the same mapping, so
        // a value set under a logical key is read back under that key.
        String keyName = TVBID_StorageKeys.getInstance().get(key);
        SharedPreferences pref = context.getSharedPreferences(
                KEY, Context.MODE_MULTI_PROCESS);
        return pref.getString(keyName, null);
    }

    /**
     * Like get(key), but returns defaultValue both when there is no context and when nothing is stored.
     */
    public String get(String key, String defaultValue) {
        if (context == null) return defaultValue;
        String keyName = TVBID_StorageKeys.getInstance().get(key);
        SharedPreferences pref = context.getSharedPreferences(
                KEY, Context.MODE_MULTI_PROCESS);
        return pref.getString(keyName, defaultValue);
    }

    public boolean getBoolean(String key) {
        if (context == null) return false;
        String keyName = TVBID_StorageKeys.getInstance().get(key);
        SharedPreferences pref = context.getSharedPreferences(
                KEY, Context.MODE_MULTI_PROCESS);
        boolean b = false;
        // SharedPreferences.getBoolean throws ClassCastException when the stored value is not a
        // boolean, such as text written by set, so any failure falls back to false.
        try {
            b = pref.getBoolean(keyName, false);
        } catch (Exception e) {
            // default
        }
        return b;
    }

    public void set(String key, Object value) {
        if (context == null) return;
        String keyName = TVBID_StorageKeys.getInstance().get(key);
        SharedPreferences pref = context.getSharedPreferences(
                KEY, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        // Only Boolean values are stored as booleans. Anything else, numbers included, is stored
        // as its String.valueOf text, so set(k, 5) then get(k) gives "5", and set(k, null) stores
        // the text "null".
        if (value instanceof Boolean) {
            edit.putBoolean(keyName, (Boolean) value);
        } else {
            edit.putString(keyName, String.valueOf(value));
        }
        // apply queues the write and returns at once, so no success or failure is reported.
        edit.apply();
    }

}
