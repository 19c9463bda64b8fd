/*
 * Stores string values in one private SharedPreferences file named BBC_DeviceStore. Every read
 * goes through getString, which returns null for a key that was never written. getValue, getPref
 * and get are the same read under other names. putString uses apply, so the value is readable in
 * memory at once and reaches disk later.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older native app's key-value store on the device (tokens, hashes, language, user type),
 * kept in one SharedPreferences file. A key that was never stored reads as null.
 */
public class DeviceStore {

    private final SharedPreferences preferences;

    public DeviceStore(Context context) {
        preferences = context.getSharedPreferences("BBC_DeviceStore", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getPref(String key) {
        return getString(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
